/*
 * The type that every channel plug-in must have: SysaRiaSDK casts the configured class to it and
 * sends login, logout, init and exit through it.
 */
package com.sysaria.sdk.base;

import android.app.Activity;

import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZRoleInfo;

public interface ILoginPlugin extends IPlugin {

    void login(Activity activity, IPluginCallback callback, SZRoleInfo roleInfo);

    void logout(Activity activity, IPluginCallback callback);

    void thirdLogin(int type, Activity activity, IPluginCallback callback, SZRoleInfo roleInfo);
}
