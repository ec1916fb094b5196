/*
 * Application start hooks; SysaRiaSDK calls a plug-in's attach hook first and then its create
 * hook.
 */
package com.sysaria.sdk.base;

import android.app.Application;
import android.content.Context;

public interface IApplication {

    void onAppCreate(Application application);

    void onAppAttachBaseContext(Context base, Application application);
}
