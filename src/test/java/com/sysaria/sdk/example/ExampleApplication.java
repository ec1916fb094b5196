/*
 * Passes the Application's two earliest hooks to the SDK singleton, each after the superclass
 * call: attachBaseContext gets both the base context and the app, and then onCreate follows.
 */
package com.sysaria.sdk.example;

import android.app.Application;
import android.content.Context;

import com.sysaria.sdk.SysaRiaSDK;

/** The example game's Application: hands its start to the SDK. */
public class ExampleApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SysaRiaSDK.getInstance().onAppAttachBaseContext(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SysaRiaSDK.getInstance().onAppCreate(this);
    }
}
