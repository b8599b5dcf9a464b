/*
 * Wraps a server reply already parsed into a Map, pulling out success, msg and code. data is kept
 * as text so getObj and getObjList can parse it into typed objects later.
 */
package com.meldarix.wlhy.vhc.entity;

import com.meldarix.wlhy.vhc.common.util.GsonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * 服务器统一返回 {"success","code","msg","data"}；data 为对象或数组时保存 JSON 文本，否则保存其文本值
 */
public class BaseResponse {

    public boolean success;
    public String msg;
    public String data;
    private int code;

    public BaseResponse(Map<String, Object> raw) {
        if (raw == null) return;
        // Only a real Boolean true counts; the string "true", a missing key or a null map all give
        // false.
        success = Boolean.TRUE.equals(raw.get("success"));
        Object m = raw.get("msg");
        msg = m == null ? null : m.toString();
        Object c = raw.get("code");
        // Gson parses JSON numbers in a Map as Double, so 200 arrives as 200.0 and intValue()
        // gives 200.
        code = c instanceof Number ? ((Number) c).intValue() : 0;
        Object d = raw.get("data");
        if (d instanceof Map || d instanceof Collection) {
            data = GsonUtils.toJson(d);
        } else if (d != null) {
            data = String.valueOf(d);
        }
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public <T> T getObj(Class<T> clz) {
        return GsonUtils.fromJson(data, clz);
    }

    public <T> ArrayList<T> getObjList(Class<T> clz) {
        return (ArrayList<T>) GsonUtils.fromJsonList(data, clz);
    }
}
