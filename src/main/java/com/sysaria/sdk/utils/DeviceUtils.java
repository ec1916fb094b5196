package com.sysaria.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {

    private static final String SP_GUID = "sp_device_guid";

    /** A UUID made on the first call and kept in SPUtils, so the device keeps one id. */
    public static String getGuid(Context context) {
        String guid = (String) SPUtils.get(context, SP_GUID, "");
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            SPUtils.put(context, SP_GUID, guid);
        }
        return guid;
    }
}
