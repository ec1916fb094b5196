/*
 * Sells in-app products through Google Play Billing and has the game server verify each purchase
 * before it is consumed. init builds the BillingClient and connects. Then, on each successful
 * connection, on each onResume and on ITEM_ALREADY_OWNED, payQueryPurchase sends unacknowledged
 * purchases to the server again and consumes acknowledged ones. pay stores the server URL and
 * result callback, looks up the product and launches the purchase screen. Play's reply lands in
 * the purchases-updated listener, which posts each token through payCallbackToServer; server code
 * 0 leads to payConsume, and results reach the caller through callbackResult as 10000 or 10001.
 */
package com.sysaria.sdk.external.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.sysaria.sdk.base.IActivity;
import com.sysaria.sdk.base.IPlugin;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.api.RestApiService;
import com.sysaria.sdk.utils.CommonUtils;
import com.sysaria.sdk.utils.DeviceUtils;
import com.sysaria.sdk.utils.JSONUtils;
import com.sysaria.sdk.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GooglePay implements IPlugin, IActivity
{
    private final String TAG = "GooglePay";

    private Activity mActivity;
    /**
     * Set by pay and replaced on each call; callbackResult drops results while it is null, so
     * purchases recovered before the first pay are reported to no one.
     */
    private IPluginCallback payCallback;

    /**
     * Verification endpoint, empty until the first pay call supplies it; payCallbackToServer posts
     * to whatever value it holds at that moment.
     */
    private String payCallbackUrl = "";

    private BillingClient billingClient;

    /**
     * Play's reply to a purchase flow. For example, OK with two purchases posts two tokens, each
     * starting at try 0, while a user cancel reports 10001 with the code followed by " cancel".
     * ITEM_ALREADY_OWNED runs recovery type 2 so the owned item can be consumed, and any other
     * code is only logged.
     */
    private PurchasesUpdatedListener googlePurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if(billingResult != null) {
                int code = billingResult.getResponseCode();
                SGameLog.e(TAG,"google channel pay update code:" + billingResult.getResponseCode() +" msg:" + billingResult.getDebugMessage());
                if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        payCallbackToServer(1,0,purchase.getPurchaseToken());
                    }

                }else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                    SGameLog.e(TAG, "google channel pay response cancel");
                    callbackResult(10001,code + " cancel");
                } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    //需要检查已购买商品 补消耗
                    payQueryPurchase(2);
                }
            }
        }
    };

    /**
     * Only an OK setup triggers recovery type 3, and a failed setup is only logged. On disconnect
     * it reconnects with this same listener, so recovery runs again after each successful
     * reconnect.
     */
    private BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            //请求连接结果
            SGameLog.e(TAG,"google channel pay billing connect " + billingResult.getResponseCode());
            if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                SGameLog.e(TAG,"google channel pay billing connect ing call payQueryPurchase");
                // The BillingClient is ready. You can query purchases here.
                //需要检查已购买商品 补上报 、补消耗
                payQueryPurchase(3);
            }
        }
        @Override
        public void onBillingServiceDisconnected() {
            // Reconnect right away if the client is not ready
            //断开连接
            if(billingClient != null && !billingClient.isReady()){
                billingClient.startConnection(billingClientStateListener);
            }
        }
    };

    public GooglePay(Activity activity)
    {
        this.mActivity = activity;
    }

    private void callbackResult(int resultCode,String data)
    {
        if(payCallback != null){
            payCallback.onFinished(resultCode,data);
        }
    }

    /**
     * Posts a JSON body with token, package name and productId to payCallbackUrl, using
     * buildHttpHeaders. Server code 0 leads to payConsume, and any other code reports 10001.
     * Network errors retry while curReqTryNum + 1 < 3: tries 0, 1 and 2 make three attempts, after
     * which the third failure gives 2 + 1 = 3 and 10001 is reported. The type argument is passed
     * unchanged through every retry.
     */
    private void payCallbackToServer(final int type, final int curReqTryNum, final String token)
    {
        SGameLog.e(TAG,"google channel payCallbackToServer token:" + token);
        Map<String,Object> map = new HashMap<>();
        map.put("token",token);
        map.put("packageName", mActivity.getPackageName());
        map.put("productId",token);
        String postData = CommonUtils.convertMap2Json(map);

        RestApiService.getInstance().doPostStr(payCallbackUrl, buildHttpHeaders(mActivity), postData, new INetworkListener() {
            @Override
            public void onFinished(JSONObject jsonObject) {
                SGameLog.e(TAG,"google channel payCallbackToServer jsonObject:" + jsonObject);
                int code = JSONUtils.getInt(jsonObject, "code");
                if (code == 0) {
                    //发起consume token
                    payConsume(token);
                } else {
                    callbackResult(10001, null);
                }
            }

            @Override
            public void onError(String msg) {
                SGameLog.e(TAG,"google channel payCallbackToServer error " + curReqTryNum);
                if (curReqTryNum + 1 < 3) {
                    payCallbackToServer(type,curReqTryNum + 1,token);
                }else{
                    callbackResult(10001, null);
                }
            }
        });
    }

    /**
     * Runs only on a ready client; otherwise nothing is consumed and nothing is reported.
     */
    private void payConsume(final String purchaseToken)
    {
        SGameLog.e(TAG,"google channel pay consume");
        if (null != billingClient && billingClient.isReady()) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String outToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        //Consume消耗成功
                        SGameLog.e(TAG, "google channel pay consume success");

                    }
                }
            };
            billingClient.consumeAsync(consumeParams, listener);
            // 10000 is reported as soon as the consume is queued, and the consume response itself
            // is only logged.
            callbackResult(10000, null);
        }
    }

    /**
     * queryPurchases is synchronous and covers INAPP items only. Each acknowledged purchase is
     * consumed directly, and each unacknowledged one goes to server verification from try 0 with
     * the given type (2 for already owned, 3 for connect or resume). A client that is not ready,
     * or a null list, does nothing.
     */
    private void payQueryPurchase(int type)
    {
        if (null != billingClient && billingClient.isReady()) {
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> purchases = purchasesResult.getPurchasesList();
            if(purchases != null) {
                for (int i = 0; i < purchases.size(); i++) {
                    if (purchases.get(i).isAcknowledged()) {
                        payConsume(purchases.get(i).getPurchaseToken());
                    } else {
                        payCallbackToServer(type,0, purchases.get(i).getPurchaseToken());
                    }
                }
            }
        }
    }

    /**
     * Headers for the verification request: device IP, the fixed OS value "android", device GUID,
     * and the channel code from the SDK base info.
     */
    public Map<String, Object> buildHttpHeaders(Context context) {
        Map<String, Object> headers = new HashMap<>();
        headers.put("xf-ip", NetUtils.getIPAddress(context));
        headers.put("xf-os", "android");
        headers.put("xf-deviceId", DeviceUtils.getGuid(context));
        headers.put("xf-channelCode", SZSDK.getInstance().getSdkBaseInfo().getPackageChannel());

        return headers;
    }

    /*******************IPlugin Start *******************/
    @Override
    public void init(Activity activity, IPluginCallback cb) {
        // Setup a new billing client. PurchasesUpdatedListener is an interface you
        // can implement to handle purchase updates from Google Play.
        billingClient = BillingClient.newBuilder(mActivity)
                .setListener(googlePurchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // The connection is asynchronous, so the client becomes usable only when
        // billingClientStateListener reports OK, which also starts purchase recovery.
        billingClient.startConnection(billingClientStateListener);
    }

    /**
     * init must have run, because querySkuDetailsAsync is called on billingClient without a null
     * check. The product is looked up as an INAPP SKU, and the purchase result arrives later in
     * googlePurchasesUpdatedListener rather than here.
     */
    public void pay(final Activity activity, final String productId, String payCallbackUrl, final IPluginCallback payCallback) {
        SGameLog.e(TAG,"google pay procutId:" + productId);
        this.payCallbackUrl = payCallbackUrl;
        this.payCallback = payCallback;

        if (null != billingClient) {
            // The outcome of this check is only logged and does not affect the flow.
            BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.INAPP_ITEMS_ON_VR);
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                SGameLog.e(TAG,"google pay support iab");
            }else{
                SGameLog.e(TAG,"google pay not support iab");
            }
        }

        // Starting a connection does not wait for it; the SKU query below is sent whether or not
        // the client has become ready.
        if (null != billingClient && !billingClient.isReady()) {
            billingClient.startConnection(billingClientStateListener);
        }
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder skuParams = SkuDetailsParams.newBuilder();
        skuParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // query SkuDetails list by async method
        // pay
        billingClient.querySkuDetailsAsync(skuParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (SkuDetails details : list) {
                        String coProductId = details.getSku();
                        SGameLog.e(TAG, "google channel pay querySku " + coProductId);
                        //设置参数
                        if (productId.equals(coProductId)) {
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(details)
                                    .build();
                            billingClient.launchBillingFlow(activity, billingFlowParams);
                        }else{
                            SGameLog.e(TAG, "google channel pay querySku:" + coProductId + " !=  productId" + productId);
                            // 服务器上没有配置该商品 不能支付
                            callbackResult(10001,null);
                        }

                    }
                } else {
                    //查询商品失败
                    callbackResult(10001,billingResult.getResponseCode() + "");
                }
            }
        });
    }

    @Override
    public void exit(final Activity activity, final IPluginCallback cb) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * endConnection runs only on a ready client; afterwards isReady is false, so a later onResume
     * recovery returns without doing anything.
     */
    @Override
    public void onDestroy(Activity activity) {
        // 在Activity退出时断开连接
        if (null != billingClient && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    /**
     * Recovery type 3 runs on every resume, so a purchase finished while the app was in the
     * background is still verified and consumed.
     */
    @Override
    public void onResume(Activity activity) {
        if(billingClient != null){
            payQueryPurchase(3);
        }
    }
    /*******************IPlugin End *******************/

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    /**
     * Like the other empty lifecycle hooks, this does nothing, since billing depends only on
     * onResume and onDestroy.
     */
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }
}
