/*
 * Wraps one shared Gson instance, which is thread-safe, for parsing and serializing.
 */
package com.meldarix.wlhy.vhc.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 解析，格式不对时返回 null
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clz) {
        try {
            // Gson also returns null for a null or empty string, so null covers those inputs as
            // well.
            return gson.fromJson(json, clz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clz) {
        try {
            // A parameterized ArrayList type is built because List<T> is erased; with the Class
            // alone, the elements would come back as maps instead of T.
            return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clz).getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
