package com.sysaria.sdk.internal;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sysaria.sdk.base.SGameLog;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class SZSDKHelper {

    private static final String TAG = "SZSDKHelper";
    private static final String CONFIG_FILE = "szsdk_config.json";

    /** The SDK's settings file from assets; an empty object when it can't be read. */
    public static JsonObject getConfig(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            SGameLog.e(TAG, "read " + CONFIG_FILE + " failed " + e.getMessage());
            return new JsonObject();
        }
    }

    /** The plug-in's own settings, the settings file's "thirdConfig" object. */
    public static <T> T getThirdConfig(Context context, Class<T> configClass) {
        return new Gson().fromJson(getConfig(context).get("thirdConfig"), configClass);
    }
}
