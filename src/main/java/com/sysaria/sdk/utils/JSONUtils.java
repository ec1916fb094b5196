package com.sysaria.sdk.utils;

import org.json.JSONObject;

public class JSONUtils {

    /** The int under key, -1 when the object or the key is missing or the value is no number. */
    public static int getInt(JSONObject object, String key) {
        return object == null ? -1 : object.optInt(key, -1);
    }

    public static JSONObject getJSONObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }
}
