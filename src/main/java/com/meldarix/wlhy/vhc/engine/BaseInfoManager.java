/*
 * Persists the basic and special configuration as raw JSON text in the private "base_info"
 * preferences file and parses it back through GsonUtils on every read. No parsed copy is cached,
 * so each getter reflects the last saved text.
 */
package com.meldarix.wlhy.vhc.engine;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldarix.wlhy.vhc.common.util.GsonUtils;
import com.meldarix.wlhy.vhc.entity.BasicConfig;
import com.meldarix.wlhy.vhc.entity.SpecialConfig;

/**
 * 基础配置和特殊配置，由 BaseDataService 从服务器取得后以 JSON 保存；没有时返回 null
 */
public class BaseInfoManager {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("base_info", Context.MODE_PRIVATE);
    }

    public static BasicConfig getBasicConfig(Context context) {
        return GsonUtils.fromJson(sp(context).getString("basic_config", null), BasicConfig.class);
    }

    public static SpecialConfig getSpecialConfig(Context context) {
        return GsonUtils.fromJson(sp(context).getString("special_config", null), SpecialConfig.class);
    }

    /**
     * The text is stored unparsed; it is only parsed when getBasicConfig is called.
     */
    public static void saveBasicConfig(Context context, String json) {
        sp(context).edit().putString("basic_config", json).apply();
    }

    public static void saveSpecialConfig(Context context, String json) {
        sp(context).edit().putString("special_config", json).apply();
    }
}
