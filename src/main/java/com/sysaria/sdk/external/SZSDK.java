/*
 * Holds the SDK-wide state in one lazily created instance: the settings, the game's login
 * callback, the current role and user, the internal user callback, the shared login object and at
 * most one loading dialog. SysaRiaSDK, the plug-ins and b read and write these fields through the
 * getters and setters, so the last writer wins.
 */
package com.sysaria.sdk.external;

import android.app.Activity;
import android.app.ProgressDialog;

import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.external.b.b;
import com.sysaria.sdk.internal.IInternalUserCallback;
import com.sysaria.sdk.internal.SZSDKBaseInfo;

/** The SDK's state that the plug-ins read: settings, the game's login callback, the role and the user. */
public class SZSDK {

    private static SZSDK instance;
    /**
     * One login object per SDK, created with the instance; SysaRiaSDK.login reaches it through
     * getLoginPlugin.
     */
    private final b loginPlugin = new b();
    private ProgressDialog loadingDialog;
    private IPluginCallback loginCallback;
    private SZSDKBaseInfo sdkBaseInfo;
    private SZRoleInfo roleInfo;
    private SZUserInfo userInfo;
    /**
     * Optional; b.a notifies it before it answers the game's callback, and skips it while it is
     * null.
     */
    private IInternalUserCallback internalUserCallback;

    private SZSDK() {
    }

    public static SZSDK getInstance() {
        if (instance == null) {
            synchronized (SZSDK.class) {
                if (instance == null)
                    instance = new SZSDK();
            }
        }
        return instance;
    }

    public void showLoadingDialog(Activity activity) {
        // Closing any earlier dialog first keeps at most one on screen and keeps the field
        // pointing at the dialog that is shown.
        dismissLoadingDialog();
        loadingDialog = new ProgressDialog(activity);
        // Back cannot close it; only dismissLoadingDialog does.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field makes a second dismiss call do nothing.
            loadingDialog = null;
        }
    }

    public b getLoginPlugin() {
        return loginPlugin;
    }

    public IPluginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(IPluginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public SZSDKBaseInfo getSdkBaseInfo() {
        return sdkBaseInfo;
    }

    public void setSdkBaseInfo(SZSDKBaseInfo sdkBaseInfo) {
        this.sdkBaseInfo = sdkBaseInfo;
    }

    public SZRoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(SZRoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public SZUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(SZUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public IInternalUserCallback getInternalUserCallback() {
        return internalUserCallback;
    }

    public void setInternalUserCallback(IInternalUserCallback internalUserCallback) {
        this.internalUserCallback = internalUserCallback;
    }
}
