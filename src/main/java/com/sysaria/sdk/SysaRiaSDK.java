/*
 * Reads the settings file in onAppCreate, fills SZSDK's base info and the server addresses, then
 * creates the channel plug-in once and keeps it as the target of every later call. The game's
 * init, login, logout, pay, role update and exit calls go to that plug-in. Login is finished by
 * SZSDK's own login object, so the SDK user and its JSON are built the same way for every channel.
 * onAppCreate must run before init, login, logout, pay or exit, because until then the plug-in
 * field is null.
 */
package com.sysaria.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sysaria.sdk.base.IActivity;
import com.sysaria.sdk.base.IAnalyticPlugin;
import com.sysaria.sdk.base.IApplication;
import com.sysaria.sdk.base.ILoginPlugin;
import com.sysaria.sdk.base.IPayPlugin;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.api.HttpUrlConstants;
import com.sysaria.sdk.external.platform.SZPlatform;
import com.sysaria.sdk.internal.SZSDKBaseInfo;
import com.sysaria.sdk.internal.SZSDKHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's entry to the SDK: loads the channel plug-in named in assets/szsdk_config.json
 * (SZPlatform when none is named) and hands it the game's calls.
 */
public class SysaRiaSDK implements IApplication, IActivity {

    private final String TAG = "SysaRiaSDK";
    /**
     * Created on the first getInstance call; the private constructor leaves getInstance as the
     * only source.
     */
    private static SysaRiaSDK instance;
    /**
     * Set only by onAppCreate; the methods below test it with instanceof for the optional
     * IApplication, IActivity, IPayPlugin and IAnalyticPlugin sides.
     */
    private ILoginPlugin plugin;

    private SysaRiaSDK() {
    }

    public static SysaRiaSDK getInstance() {
        if (instance == null) {
            synchronized (SysaRiaSDK.class) {
                if (instance == null)
                    instance = new SysaRiaSDK();
            }
        }
        return instance;
    }

    @Override
    public void onAppCreate(Application application) {
        // A missing or unreadable settings file yields an empty object, so every key below reads
        // as "" and SZPlatform is chosen.
        JsonObject config = SZSDKHelper.getConfig(application);
        SZSDK.getInstance().setSdkBaseInfo(new Gson().fromJson(config, SZSDKBaseInfo.class));
        // Written before the plug-in is created and started, so the plug-in's own onAppCreate
        // already sees both addresses.
        HttpUrlConstants.COMM_BASE_URL = getString(config, "baseUrl");
        HttpUrlConstants.COMM_PAY_URL = getString(config, "payUrl");

        String pluginName = getString(config, "plugin");
        SGameLog.e(TAG, "plugin " + pluginName);
        try {
            // The named class needs a no-argument constructor and must implement ILoginPlugin; a
            // missing class, a failing constructor or a wrong type all end in the
            // IllegalStateException below, which stops the app's start.
            plugin = TextUtils.isEmpty(pluginName) ? SZPlatform.getInstance()
                    : (ILoginPlugin) Class.forName(pluginName).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("plugin " + pluginName + " can't be created", e);
        }
        // The plug-in gets attach and then create, both here, since it did not exist yet when the
        // application's attachBaseContext ran.
        if (plugin instanceof IApplication) {
            ((IApplication) plugin).onAppAttachBaseContext(application.getBaseContext(), application);
            ((IApplication) plugin).onAppCreate(application);
        }
    }

    /** The plug-in is created in onAppCreate, which hands it the base context. */
    @Override
    public void onAppAttachBaseContext(Context base, Application application) {
        SGameLog.e(TAG, "attachBaseContext");
    }

    /**
     * A missing key or a JSON null gives "", so {"plugin": null} selects SZPlatform just as a
     * missing plugin key does.
     */
    private static String getString(JsonObject config, String key) {
        JsonElement value = config.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public void init(Activity activity, IPluginCallback callback) {
        plugin.init(activity, callback);
    }

    /**
     * The role handed to the plug-in is whatever updateRoleInfo last stored, and null before the
     * first call.
     */
    public void login(Activity activity, final IPluginCallback callback) {
        SZSDK.getInstance().setLoginCallback(callback);
        plugin.login(activity, new IPluginCallback() {
            @Override
            public void onFinished(int resultCode, String result) {
                // Any code other than 10000 reaches the game unchanged, together with the
                // plug-in's result.
                if (resultCode != 10000) {
                    callback.onFinished(resultCode, result);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // On success the result must be JSON with uid and token; a then builds the SDK
                    // user with an empty ext and type 0 and answers 10000 with the user's JSON. A
                    // missing key lands in the catch and answers 10001.
                    SZSDK.getInstance().getLoginPlugin().a(json.getString("uid"), json.getString("token"), "", 0, callback);
                } catch (JSONException e) {
                    SGameLog.e(TAG, "login result exception " + e.getMessage());
                    callback.onFinished(10001, null);
                }
            }
        }, SZSDK.getInstance().getRoleInfo());
    }

    public void logout(Activity activity, IPluginCallback callback) {
        plugin.logout(activity, callback);
    }

    public void pay(Activity activity, SZOrderInfo orderInfo, IPluginCallback callback) {
        // IPayPlugin is tested first, so a plug-in that is both an IPayPlugin and an SZPlatform
        // takes this branch.
        if (plugin instanceof IPayPlugin) {
            ((IPayPlugin) plugin).pay(activity, callback, orderInfo);
        } else if (plugin instanceof SZPlatform) {
            // SZPlatform gets a product id and a notification address; a payUrl of P gives
            // P/payment/google/notify.
            String productId;
            try {
                // itemJson must look like {"sign_resource":{"product_id":"…"}}; a missing key
                // answers 10001 and no purchase starts.
                productId = new JSONObject(orderInfo.getItemJson()).getJSONObject("sign_resource").getString("product_id");
            } catch (JSONException e) {
                SGameLog.e(TAG, "pay itemJson exception " + e.getMessage());
                callback.onFinished(10001, null);
                return;
            }
            ((SZPlatform) plugin).pay(activity, productId, HttpUrlConstants.COMM_PAY_URL + "/payment/google/notify", callback);
        }
    }

    public void updateRoleInfo(Boolean isFirst, SZRoleInfo roleInfo, IPluginCallback callback) {
        // Stored before the plug-in test, so a later login carries the role even when the plug-in
        // does no analytics.
        SZSDK.getInstance().setRoleInfo(roleInfo);
        if (plugin instanceof IAnalyticPlugin) {
            ((IAnalyticPlugin) plugin).updateRoleInfo(isFirst, roleInfo, callback);
        }
    }

    public void exit(Activity activity, IPluginCallback callback) {
        plugin.exit(activity, callback);
    }

    public SZUserInfo getUserInfo() {
        return SZSDK.getInstance().getUserInfo();
    }

    /** The plug-in as an IActivity, or null when it has no lifecycle of its own. */
    private IActivity activityPlugin() {
        return plugin instanceof IActivity ? (IActivity) plugin : null;
    }

    /**
     * Each lifecycle method below forwards only when the plug-in implements IActivity. A call made
     * before onAppCreate finds a null plug-in and also does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityPlugin() != null) {
            activityPlugin().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (activityPlugin() != null) {
            activityPlugin().onConfigurationChanged(configuration);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (activityPlugin() != null) {
            activityPlugin().onCreate(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (activityPlugin() != null) {
            activityPlugin().onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (activityPlugin() != null) {
            activityPlugin().onNewIntent(intent);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (activityPlugin() != null) {
            activityPlugin().onPause(activity);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityPlugin() != null) {
            activityPlugin().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (activityPlugin() != null) {
            activityPlugin().onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (activityPlugin() != null) {
            activityPlugin().onResume(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (activityPlugin() != null) {
            activityPlugin().onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (activityPlugin() != null) {
            activityPlugin().onStop(activity);
        }
    }
}
