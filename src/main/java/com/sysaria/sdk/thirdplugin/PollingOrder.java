package com.sysaria.sdk.thirdplugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.external.api.HttpUrlConstants;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.api.RestApiService;
import com.sysaria.sdk.utils.CommonUtils;
import com.sysaria.sdk.utils.JSONUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PollingOrder {

    private final String TAG = "PollingOrder";
    private MyHandler myHandler;
    private long startTime;

    /**
     * Message code for a polling tick; every message posted with it carries the order id in obj,
     * which the handler compares against this instance's orderId.
     */
    private int HANDLER_QUERY_ORDER = 2011;
    private Activity mActivity;
    private HONGHUPlugin honghuPlugin;
    private String orderId;
    private double money;

    /**
     * Cap on total polling time in milliseconds, measured from startTime: 1800000 ms is 30
     * minutes, after which the handler stops rescheduling.
     */
    private int pollingMaxTime = 1800000;//半小时
    /**
     * Delay chosen on each tick for the next check; it grows with elapsed time.
     */
    private int currentDelayed = 0;

    public PollingOrder(Activity act, HONGHUPlugin honghuPlugin, String orderId, double money) {
        this.mActivity = act;
        this.honghuPlugin = honghuPlugin;
        this.orderId = orderId;
        this.money = money;
    }

    /**
     * Begins polling by resetting startTime and posting the first tick after 5 seconds. An
     * existing handler is reused, so a second call adds another pending tick rather than replacing
     * the first.
     */
    public void start(){

        if (myHandler == null){
            myHandler = new MyHandler();
        }
        startTime = System.currentTimeMillis();
        Message msg = Message.obtain();
        msg.what = HANDLER_QUERY_ORDER;
        msg.obj = orderId;
        myHandler.sendMessageDelayed(msg, 5000);
    }


    /**
     * Posts the order id to the checkPay endpoint. A data.pay_result of 1 ends polling and fires
     * the pay-count, amount and first-charge events exactly once for this instance. Any other
     * value, a missing field or an error leaves the scheduled ticks running.
     */
    private void queryOrder(String orderId) {
        String urlStr = HttpUrlConstants.COMM_PAY_URL + "/payment/a_honghu/checkPay";
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("order_id", orderId);
        String json = CommonUtils.convertMap2Json(paramsMap);
        RestApiService.getInstance().doPostStr(urlStr, honghuPlugin.buildHttpHeaders(mActivity), json, new INetworkListener() {
            @Override
            public void onFinished(JSONObject json) {
                SGameLog.e(TAG, "honghu queryOrder pay " + json);
                JSONObject data = JSONUtils.getJSONObject(json,"data");
                if (data!=null){
                    try {
                        // getInt throws when pay_result is absent or not numeric; the catch below
                        // swallows it, so polling simply continues.
                        int payResult = data.getInt("pay_result");
                        SGameLog.e(TAG, "honghu queryOrder pay result " + payResult);
                        if (payResult == 1){
                            if (myHandler != null){
                                // Cancels the already scheduled next tick, because handleMessage
                                // posts it before this response arrives.
                                myHandler.removeCallbacksAndMessages(null);
                            }
                            // Nulling the handler also makes any tick still in progress skip
                            // rescheduling, since handleMessage checks for null before posting.
                            myHandler = null;
                            honghuPlugin.event(honghuPlugin.thirdConfig.getAd_pay_num(),"充值次数");
                            honghuPlugin.payEvent(money, honghuPlugin.thirdConfig.getAd_pay_amount());//充值金额回调
                            honghuPlugin.event(honghuPlugin.thirdConfig.getAd_first_charge(),"首冲");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String error) {
                SGameLog.e(TAG, "honghu queryOrder pay failed " + error);
            }
        });
    }

    /**
     * Sends the order id plus the current user's uid as login_account, or an empty string when
     * there is no user info. Only logs data.is_first and does not change polling state.
     */
    private void queryFirstPay(String orderId) {
        String urlStr = HttpUrlConstants.COMM_PAY_URL + "/payment/a_honghu/query";
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("order_id", orderId);

        String uid = "";

        SZUserInfo userData = SysaRiaSDK.getInstance().getUserInfo();
        if (userData != null){
            uid = userData.getUid();
        }
        SGameLog.e(TAG, "honghu query first pay uid:" + uid + " " + urlStr);
        paramsMap.put("login_account", uid);

        String json = CommonUtils.convertMap2Json(paramsMap);
        RestApiService.getInstance().doPostStr(urlStr, honghuPlugin.buildHttpHeaders(mActivity), json, new INetworkListener() {
            @Override
            public void onFinished(JSONObject json) {
                SGameLog.e(TAG, "honghu query first pay " + json);
                JSONObject data = JSONUtils.getJSONObject(json,"data");
                if (data!=null){
                    try {
                        int first = data.getInt("is_first");
                        SGameLog.e(TAG, "honghu query first pay first " + first);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String error) {
                SGameLog.e(TAG, "honghu query first pay failed " + error);
            }
        });
    }

    /**
     * Created with the no-arg Handler constructor, so ticks run on the Looper of the thread that
     * first called start.
     */
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            if (msg == null){
                return;
            }
            if (msg.what == HANDLER_QUERY_ORDER){
                String tOrderId = (String) msg.obj;
                SGameLog.e(TAG, "honghu handler message " + " orderId:" + orderId + " -- tOrderId:" + tOrderId + ", " + money);

                // Drops ticks whose payload is not this instance's order, so a stray message
                // cannot trigger a query.
                if (!orderId.equals(tOrderId)){
                    SGameLog.e(TAG, "honghu handler message no orderId==");
                    return;
                }
                boolean stop = false;
                long currentTime = System.currentTimeMillis();
                // Elapsed time picks the next delay. For example, the first tick at about 5 s
                // schedules the next at 20 s. A tick at 3 min waits 60 s, and a tick at 10 min
                // waits 120 s. At 30 min or later, polling stops without a final query.
                if (currentTime - startTime < 60 * 2 * 1000L){//2分钟
                    SGameLog.e(TAG, "honghu handler message 15");
                    currentDelayed = 15 * 1000;
                }else if (currentTime - startTime < 60 * 5 * 1000L){//5分钟
                    SGameLog.e(TAG, "honghu handler message 60");
                    currentDelayed = 60 * 1000;
                }else if (currentTime - startTime < pollingMaxTime){//超时时间
                    SGameLog.e(TAG, "honghu handler message 120");
                    currentDelayed = 120 * 1000;
                }else {
                    SGameLog.e(TAG, "honghu handler message stop");
                    // Resets the timing fields and drops the handler. Polling can only resume
                    // through start, which creates a new handler.
                    startTime = 0;
                    currentDelayed = 15 * 1000;
                    if (myHandler != null){
                        myHandler.removeCallbacksAndMessages(null);
                    }
                    myHandler = null;
                    stop = true;
                }

                // The query is sent before the next tick is scheduled, so ticks follow the fixed
                // delay and never wait for a response.
                if (!stop){
                    queryOrder(orderId);
                    // Guards against posting on a handler that a stop or a successful check has
                    // already cleared.
                    if (myHandler != null){
                        Message msg1 = Message.obtain();
                        msg1.what = HANDLER_QUERY_ORDER;
                        msg1.obj = orderId;
                        myHandler.sendMessageDelayed(msg1, currentDelayed);
                    }
                }
            }
        }
    }

}
