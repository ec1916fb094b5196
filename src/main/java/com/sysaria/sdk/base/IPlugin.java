/*
 * Start-up and exit calls shared by the login and payment plug-ins.
 */
package com.sysaria.sdk.base;

import android.app.Activity;

import com.sysaria.sdk.base.callback.IPluginCallback;

public interface IPlugin {

    void init(Activity activity, IPluginCallback callback);

    void exit(Activity activity, IPluginCallback callback);
}
