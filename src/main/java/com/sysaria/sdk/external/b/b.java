/*
 * Finishes sign-in for the SDK. c shows a two-item dialog, runs the chosen third-party login
 * through SZPlatform, saves the choice in SPUtils and then calls a. a stores the new user in SZSDK
 * and reports its JSON to the internal user callback and then to the caller. d clears the user.
 * SysaRiaSDK.login also calls a directly with a plug-in's uid and token.
 */
package com.sysaria.sdk.external.b;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.platform.SZPlatform;
import com.sysaria.sdk.internal.IInternalUserCallback;
import com.sysaria.sdk.internal.InternalUserInfo;
import com.sysaria.sdk.utils.ResourceUtils;
import com.sysaria.sdk.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** The SDK's own account login: the Facebook / Google choice, the SDK user and its logout. */
public class b {

    private final String TAG = "SZLogin";

    /** Shows the login choice; a pick signs in through SZPlatform (type 1 Facebook, 2 Google). */
    public void c(final Activity activity, final IPluginCallback cb) {
        // The order of these items decides the login type, so reordering them changes which type
        // each choice sends.
        String[] items = {
                activity.getString(ResourceUtils.getStringByName(activity, "szsdk_text_login_facebook")),
                activity.getString(ResourceUtils.getStringByName(activity, "szsdk_text_login_google"))};
        new AlertDialog.Builder(activity)
                .setTitle(ResourceUtils.getStringByName(activity, "szsdk_text_login_title"))
                .setCancelable(false)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dialog positions start at 0, so the first item (which 0) gives type 1
                        // and the second gives type 2.
                        final int type = which + 1;
                        SZPlatform.getInstance().thirdLogin(type, activity, new IPluginCallback() {
                            @Override
                            public void onFinished(int resultCode, String result) {
                                // Any loading dialog is closed before either outcome is handled.
                                SZSDK.getInstance().dismissLoadingDialog();
                                if (resultCode != 10000) {
                                    cb.onFinished(resultCode, result);
                                    return;
                                }
                                // Saved only after a successful login, so a failed attempt keeps
                                // the earlier values.
                                SPUtils.put(activity, "sp_third_platform_login", true);
                                SPUtils.put(activity, "sp_third_platform_login_way", type);
                                try {
                                    JSONObject json = new JSONObject(result);
                                    // uid and token are required, and a missing one answers 10001;
                                    // ext is optional, and optString turns a missing ext into "".
                                    a(json.getString("uid"), json.getString("token"), json.optString("ext"), type, cb);
                                } catch (JSONException e) {
                                    SGameLog.e(TAG, "third login result exception " + e.getMessage());
                                    cb.onFinished(10001, null);
                                }
                            }
                        }, null);
                    }
                })
                .show();
    }

    /** Makes the SDK user, tells the internal user callback and answers cb with the user's JSON. */
    public void a(String uid, String token, String ext, int type, IPluginCallback cb) {
        SZUserInfo userInfo = new SZUserInfo();
        userInfo.setUid(uid);
        userInfo.setToken(token);
        // The user is stored before any callback runs, so a callback can already read it from
        // SZSDK.
        SZSDK.getInstance().setUserInfo(userInfo);

        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("token", token);
            // org.json drops a key whose value is null, so a null ext leaves out the ext field;
            // from SysaRiaSDK.login the result is {"uid":…,"token":…,"ext":"","type":0}.
            json.put("ext", ext);
            json.put("type", type);
        } catch (JSONException e) {
            SGameLog.e(TAG, "user json exception " + e.getMessage());
        }
        IInternalUserCallback internalUserCallback = SZSDK.getInstance().getInternalUserCallback();
        // Both listeners are optional, and both receive the same JSON text.
        if (internalUserCallback != null) {
            internalUserCallback.result(new InternalUserInfo(json.toString()));
        }
        if (cb != null) {
            cb.onFinished(10000, json.toString());
        }
    }

    /** Logs the SDK user out. */
    public void d(Activity activity, IPluginCallback cb) {
        // Only the stored user is cleared; the SPUtils login flag and the login way written by c
        // stay as they were.
        SZSDK.getInstance().setUserInfo(null);
        if (cb != null) {
            cb.onFinished(10000, null);
        }
    }
}
