package com.sysaria.sdk.base.callback;

public interface IPluginCallback {

    /** resultCode 10000 is success, 10001 failure. */
    void onFinished(int resultCode, String result);
}
