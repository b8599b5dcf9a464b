/*
 * Reads the shared code and operateUserId fields from a push message's extras JSON. A field stays
 * null or 0 when its key is missing or holds JSON null.
 */
package com.meldarix.wlhy.vhc.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 推送的公共部分，从推送附加字段(JSON)中读取
 */
public class BasePush {
    private String code;
    private int operateUserId;

    public BasePush(String extrasJson) {
        try {
            JsonObject obj = JsonParser.parseString(extrasJson).getAsJsonObject();
            JsonElement c = obj.get("code");
            if (c != null && !c.isJsonNull()) {
                code = c.getAsString();
            }
            JsonElement op = obj.get("operateUserId");
            if (op != null && !op.isJsonNull()) {
                // A failure partway through keeps what was already read:
                // {"code":"a","operateUserId":"x"} sets code, then getAsInt throws and
                // operateUserId stays 0.
                operateUserId = op.getAsInt();
            }
        } catch (RuntimeException e) {
            // 附加字段为空或不是 JSON 对象时没有 code，消息被丢弃
        }
    }

    public String getCode() {
        return code;
    }

    public int getOperateUserId() {
        return operateUserId;
    }
}
