/*
 * Turns a string-keyed map into its JSON text through org.json's JSONObject.
 */
package com.sysaria.sdk.utils;

import org.json.JSONObject;

import java.util.Map;

public class CommonUtils {

    public static String convertMap2Json(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
