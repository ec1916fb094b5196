package com.sysaria.sdk.utils;

import android.content.Context;

public class ResourceUtils {

    /** The id of the string resource with that name, 0 when there is none. */
    public static int getStringByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
