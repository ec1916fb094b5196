/*
 * Reads and writes a single private preferences file, picking the typed getter or putter from the
 * runtime class of the value or the default.
 */
package com.sysaria.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's SharedPreferences; a value's type follows the default given (Boolean, Integer, String). */
public class SPUtils {

    private static final String FILE_NAME = "szsdk_sp";

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default fixes the read type: get(ctx, key, true) reads a boolean and get(ctx, key,
        // 0) reads an int, so a key stored with another type throws ClassCastException.
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        }
        // Any other default, null included, reads a string.
        return sp.getString(key, (String) defaultObject);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else {
            // Values that are not Boolean or Integer must be Strings or null.
            editor.putString(key, (String) object);
        }
        // apply changes the in-memory values at once and writes them to disk in the background, so
        // a following get already sees the new value.
        editor.apply();
    }
}
