/*
 * Connects the SDK's login, payment, role-report and analytics interfaces to a sign-in activity
 * (F1Main), a PurchaseControl purchase flow and Adjust event tracking. onAppCreate must run first:
 * it loads the HONGHUConfig and starts Adjust, and later event calls read their tokens from that
 * config. init stores the activity, starts CheckService and creates PurchaseControl. login and pay
 * each launch an activity and raise a flag (isLogin or isPay) so that onActivityResult knows which
 * flow the returning result belongs to. A successful login keeps the uid in mSdkUid for later
 * purchases, and a finished purchase starts a PollingOrder with the saved order id and amount.
 */
package com.sysaria.sdk.thirdplugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.f1game.sdk.F1Main;
import com.f1game.sdk.util.CheckService;
import com.f1game.sdk.util.PurchaseControl;
import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.IActivity;
import com.sysaria.sdk.base.IAnalyticPlugin;
import com.sysaria.sdk.base.IApplication;
import com.sysaria.sdk.base.ILoginPlugin;
import com.sysaria.sdk.base.IPayPlugin;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZPayChannelInfo;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.api.HttpUrlConstants;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.api.RestApiService;
import com.sysaria.sdk.internal.IInternalUserCallback;
import com.sysaria.sdk.internal.InternalUserInfo;
import com.sysaria.sdk.internal.SZSDKBaseInfo;
import com.sysaria.sdk.internal.SZSDKHelper;
import com.sysaria.sdk.utils.CommonUtils;
import com.sysaria.sdk.utils.DeviceUtils;
import com.sysaria.sdk.utils.NetUtils;
import com.sysaria.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HONGHUPlugin implements IApplication, IActivity, ILoginPlugin, IPayPlugin, IAnalyticPlugin {

    private final String TAG = "HONGHUPlugin";
    /**
     * Set in init; doLogin, PollingOrder and the role report headers all use it, so init must run
     * before them.
     */
    private Activity mActivity;
    private IPluginCallback initCallback;
    private SZPayChannelInfo payChannelInfo;
    private IPluginCallback loginCallback;
    private IPluginCallback logoutCallback;
    private IPluginCallback payCallback;
    private IPluginCallback exitCallback;
    /**
     * Null until init; both pay and the payment branch of onActivityResult call it.
     */
    public PurchaseControl mPurchaseControl;
    /**
     * Raised just before an activity is launched and cleared on the next onActivityResult, so the
     * first result after a launch is taken as that flow's reply.
     */
    private boolean isPay = false;
    private boolean isLogin = false;
    /**
     * Null until a login succeeds; pay passes it to PurchaseFlow as is.
     */
    private String mSdkUid;
    /**
     * Reset to an empty string at the start of every pay and then filled from the item JSON; the
     * payment result hands it to PollingOrder.
     */
    String orderId;
    private PollingOrder pollingOrder;
    /**
     * Only overwritten when the order carries a non-empty amount, so an order without one keeps
     * the previous value (0.0 before any payment).
     */
    private double payMoney;

    /**
     * Loaded in onAppCreate and read by event, updateRoleInfo and the registration callback.
     */
    HONGHUConfig thirdConfig;

    @Override
    public void onAppCreate(Application application) {
        SGameLog.e(TAG, "honghu application onCreate");
        thirdConfig = SZSDKHelper.getThirdConfig(application, HONGHUConfig.class);
        SGameLog.e(TAG, "honghu application onCreate " + thirdConfig.toString());
        String appToken = thirdConfig.getAd_appId();
        // Always the production environment; nothing here selects a sandbox.
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(application, appToken, environment);
        Adjust.onCreate(config);

        // Registered on the Application, so Adjust hears about the resume and pause of every
        // activity in the app.
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    @Override
    public void onAppAttachBaseContext(Context base, Application application) {
        SGameLog.e(TAG, "honghu application attachBaseContext");
    }

    @Override
    public void init(Activity activity, IPluginCallback initCallback) {
        this.mActivity = activity;
        this.initCallback = initCallback;
        payChannelInfo = new SZPayChannelInfo();

        SGameLog.e(TAG, "honghu init()");
        // Started once here and stopped in onDestroy.
        mActivity.startService(new Intent(mActivity, CheckService.class));
        SZSDK.getInstance().setInternalUserCallback(new IInternalUserCallback() {
            @Override
            public void result(InternalUserInfo info) {
                if (info != null) {
                    JSONObject jsonObject = null;
                    // The registration event is sent only when getOriginalJson parses as a JSON
                    // object; a parse failure is logged and no event goes out.
                    try {
                        jsonObject = new JSONObject(info.getOriginalJson());
                        // 注册 监测
                        String register = thirdConfig.getAd_register();
                        event(register, "注册");
                    } catch (JSONException e) {
                        SGameLog.e(TAG, "honghu get isRegister exception " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        });
        mPurchaseControl = new PurchaseControl(mActivity);
        // Init reports 10000 right away, without waiting for CheckService or any login.
        if (this.initCallback != null) {
            this.initCallback.onFinished(10000, null);
        }
    }

    @Override
    public void exit(Activity activity, IPluginCallback exitCallback) {
        this.exitCallback = exitCallback;
        // Back is consumed by the key listener and the dialog is not cancelable, so it closes only
        // through one of its two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // 设置对话框消息内容
        builder.setMessage(ResourceUtils.getStringByName(activity, "szsdk_text_exit_game"));
        // 设置是否可以通过点击Back键取消
        builder.setCancelable(false);

        // 设置Back键监听
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        // 设置确认按钮
        builder.setPositiveButton(ResourceUtils.getStringByName(activity, "text_confirm"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ends the whole process; System.exit is called as a second step in case
                // killProcess returns.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });

        // 设置取消按钮
        builder.setNeutralButton(ResourceUtils.getStringByName(activity, "szsdk_text_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // 创建对话框
        AlertDialog dialog = builder.create();
        // 显示对话框
        dialog.show();
    }

    @Override
    public void login(Activity activity, IPluginCallback loginCallback, SZRoleInfo roleInfo) {
        this.loginCallback = loginCallback;
        // Raised before launching, so if startActivityForResult throws, the flag stays set and the
        // next activity result is handled as a login reply. Request code 0 must match the check in
        // onActivityResult.
        isLogin = true;
        try {
            Intent intent = new Intent();
            intent.setClass(activity, F1Main.class);
            activity.startActivityForResult(intent, 0);
        } catch (Exception e) {
            SGameLog.e(TAG, "honghu login exception:" + e.getMessage());
        }
    }

    /**
     * Uses the same id as both uid and token, so a uid of 123 gives the callback
     * {"uid":"123","token":"123"} with code 10000.
     */
    private void doLogin(Activity activity, String userId) {
        SGameLog.e(TAG, "honghu doLogin userId:" + userId);
        JSONObject object = new JSONObject();
        try {
            object.put("uid", userId);
            object.put("token", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (this.loginCallback != null) {
            this.loginCallback.onFinished(10000, object.toString());
        }
    }

    @Override
    public void logout(Activity activity, IPluginCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
        // Logout reports 10000 at once; mSdkUid and the other login state are left unchanged.
        if (this.logoutCallback != null) {
            this.logoutCallback.onFinished(10000, null);
        }
    }

    public void updateRoleInfo(Boolean isFirst, SZRoleInfo roleInfo, IPluginCallback callback) {
        // Type 2 only fires the Adjust login event, and type 1 only posts a role report; any other
        // type does nothing.
        if (roleInfo == null) {
            return;
        }
        SGameLog.e(TAG, "honghu updateRoleInfo type:" + roleInfo.getType());
        if (roleInfo.getType() == 2) {
            SGameLog.e(TAG, "honghu updateRoleInfo type enter");
            //登入
            event(thirdConfig.getAd_login(), "登入");
        }
        if (roleInfo.getType() == 1) {
            String url = HttpUrlConstants.COMM_BASE_URL + "/report/channel";
            SGameLog.e(TAG, "honghu updateRoleInfo type support " + url);
            Map<String, Object> params = new HashMap<>();
            SZSDKBaseInfo szsdkBaseInfo = SZSDK.getInstance().getSdkBaseInfo();
            params.put("package_id", szsdkBaseInfo.getPackageId());
            params.put("game_id", szsdkBaseInfo.getGameId());
            SZUserInfo userInfo = SysaRiaSDK.getInstance().getUserInfo();
            params.put("userId", userInfo == null ? "" : userInfo.getUid());
            // Missing values get fixed defaults: a server id of 0 becomes "1" while 12 stays "12";
            // an empty server name, role id, level or vip becomes "1", an empty coin becomes "0"
            // and an empty ce becomes "1000".
            params.put("gameServerId", roleInfo.getRoleServerId() == 0 ? "1" : roleInfo.getRoleServerId() + "");
            params.put("gameServerName", TextUtils.isEmpty(roleInfo.getServerName()) ? "1" : roleInfo.getServerName());
            params.put("roleId", TextUtils.isEmpty(roleInfo.getRoleId()) ? "1" : roleInfo.getRoleId());
            params.put("roleName", TextUtils.isEmpty(roleInfo.getRoleName()) ? "" : roleInfo.getRoleName());
            params.put("partyId", TextUtils.isEmpty(roleInfo.getPartyId()) ? "" : roleInfo.getPartyId());
            params.put("partyName", TextUtils.isEmpty(roleInfo.getPartyName()) ? "" : roleInfo.getPartyName());
            params.put("level", TextUtils.isEmpty(roleInfo.getRoleLevel()) ? "1" : roleInfo.getRoleLevel());
            // Every type 1 report claims a new role that has not been guided.
            params.put("newRole", "1");//是否新建角色： 0-否, 1-是
            params.put("isGuide", "0");
            params.put("coin", !TextUtils.isEmpty(roleInfo.getCoin()) ? roleInfo.getCoin() : "0");
            params.put("vip", !TextUtils.isEmpty(roleInfo.getVipLevel()) ? roleInfo.getVipLevel() : "1");
            params.put("ce", TextUtils.isEmpty(roleInfo.getCe()) ? "1000" : roleInfo.getCe());
            params.put("time", "" + System.currentTimeMillis());

            String data = CommonUtils.convertMap2Json(params);

            // Headers are built from mActivity, so this needs init to have run; the server reply
            // is only logged.
            RestApiService.getInstance().doPostStr(url, buildHttpHeaders(mActivity), data, new INetworkListener() {
                @Override
                public void onFinished(JSONObject object) {
                    SGameLog.e(TAG, "honghu update role success " + object);
                }

                @Override
                public void onError(String reason) {
                    SGameLog.e(TAG, "honghu update role failed" + reason);
                }
            });
        }
    }

    public Map<String, Object> buildHttpHeaders(Context context) {
        // Each request is tagged with the device IP, OS, device GUID and package channel.
        Map<String, Object> headers = new HashMap<>();
        headers.put("xf-ip", NetUtils.getIPAddress(context));
        headers.put("xf-os", "android");
        headers.put("xf-deviceId", DeviceUtils.getGuid(context));
        headers.put("xf-channelCode", SZSDK.getInstance().getSdkBaseInfo().getPackageChannel());
        return headers;
    }

    @Override
    public void thirdLogin(int type, Activity activity, IPluginCallback loginCallback, SZRoleInfo roleInfo) {

    }

    @Override
    public void pay(Activity activity, IPluginCallback payCallback, SZOrderInfo orderInfo) {
        this.payCallback = payCallback;
        SGameLog.e(TAG, "honghu call pay " + Thread.currentThread().getName());
        String itemJson = orderInfo.getItemJson();
        String order_id = "";
        String product_id = "";
        String amount = "";
        this.orderId = "";
        try {
            // Expects {"order_id":..,"amount":..,"sign_resource":{"product_id":..}}; getString
            // throws on a missing key, and the rest of the block is skipped. For example, if
            // amount is missing, order_id is kept but product_id stays "".
            JSONObject object = new JSONObject(itemJson);
            order_id = object.getString("order_id");
            this.orderId = order_id;
            amount = object.getString("amount");
            JSONObject sign_resource = object.getJSONObject("sign_resource");
            product_id = sign_resource.getString("product_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(amount)) {
            // Only JSONException is caught above, so a non-numeric amount makes parseDouble throw
            // NumberFormatException out of pay.
            payMoney = Double.parseDouble(amount);
        }
        SGameLog.e(TAG, "honghu pay double money " + payMoney);

        SZRoleInfo roleInfo = SZSDK.getInstance().getRoleInfo();

        String serverId = "";
        String roleId = "";
        if (roleInfo != null) {
            // The order's ids win over the current role's, which win over the defaults: with role
            // server 0 and no order server id the result is "1", and an order server id of "7"
            // gives "7"; with neither role id set, roleId stays "".
            serverId = roleInfo.getRoleServerId() == 0 ? "1" : roleInfo.getRoleServerId() + "";
            roleId = TextUtils.isEmpty(roleInfo.getRoleId()) ? roleId : roleInfo.getRoleId();
        }
        serverId = TextUtils.isEmpty(orderInfo.getServerId()) ? serverId : orderInfo.getServerId();
        roleId = TextUtils.isEmpty(orderInfo.getRoleId()) ? roleId : orderInfo.getRoleId();

        SGameLog.e(TAG, "honghu pay order_id:" + order_id + ", productId:" + product_id + ", uid:" + mSdkUid
                + ", serverId:" + serverId + ", roleId:" + roleId);
        // Set before PurchaseFlow so the activity result it produces is routed to the payment
        // branch.
        isPay = true;
        try {
            mPurchaseControl.PurchaseFlow(product_id, mSdkUid, serverId, roleId, order_id);
        } catch (Exception e) {
            SGameLog.e(TAG, "honghu pay PurchaseFlow exception " + e.getMessage());
        }
    }

    @Override
    public SZPayChannelInfo getPayChannelInfo() {
        return payChannelInfo;
    }

    @Override
    public boolean isSupportPay(Activity activity) {
        // Payment is always reported as supported, whatever the activity.
        return true;
    }

    @Override
    public void trackEvent(String event, Map<String, Object> params) {

    }

    @Override
    public void onCreate(Activity activity) {
        SGameLog.e(TAG, "honghu onCreate()");
    }

    @Override
    public void onStart(Activity activity) {
        SGameLog.e(TAG, "honghu onStart()");
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        SGameLog.e(TAG, "honghu onResume()");
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Stops the service that init started.
        activity.stopService(new Intent(activity, CheckService.class));
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login is handled first, and success returns early, so the payment branch is skipped on
        // that call. For example, requestCode 0 with RESULT_OK and a uid extra of "123" leads to
        // doLogin; any other result reports 10001 and then falls through to the payment check.
        if (isLogin) {
            SGameLog.e(TAG, "honghu onActivityResult login " + requestCode + "-" + resultCode);
            isLogin = false;
            if (0 == requestCode && Activity.RESULT_OK == resultCode) {
                SGameLog.e(TAG, "honghu onActivityResult login 2");
                Bundle extras = data.getExtras();
                // 获取F1sdk登录返回user的信息
                if (extras != null) {
                    String sdkUid = extras.getString("uid");// 用户ID 不为空 登陆成功
                    if (!TextUtils.isEmpty(sdkUid)) {
                        SGameLog.e(TAG, "honghu login success " + sdkUid);
                        mSdkUid = sdkUid;
                        doLogin(mActivity, mSdkUid);
                        return;
                    }
                }
            }

            SGameLog.e(TAG, "honghu login failed");
            if (this.loginCallback != null) {
                this.loginCallback.onFinished(10001, null);
            }
        }

        if (isPay) {
            isPay = false;
            // The raw result goes to PurchaseControl first, then a PollingOrder starts with the
            // saved orderId and payMoney. payCallback then gets 10000 straight away, whatever the
            // resultCode, without waiting for the polling.
            mPurchaseControl.getHasActivityResult(requestCode, resultCode, data);
            SGameLog.e(TAG, "honghu pay onActivityResult");
            new PollingOrder(mActivity, this, orderId, payMoney).start();

            if (this.payCallback != null) {
                this.payCallback.onFinished(10000, null);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    /**
     * The token is taken from the config; name only appears in the log.
     */
    void event(String event, String name) {
        SGameLog.e(TAG, "honghu event code:" + event + ", msg:" + name);
        AdjustEvent adjustEvent = new AdjustEvent(event);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Here the name itself is the Adjust event token, and money is attached as revenue in the
     * "TWD" currency code.
     */
    void payEvent(double money, String name) {
        SGameLog.e(TAG, "honghu pay event " + name);
        AdjustEvent adjustEvent = new AdjustEvent(name);
        adjustEvent.setRevenue(money, "TWD");
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Passes only resume and pause of each activity on to Adjust; the other callbacks do nothing.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
