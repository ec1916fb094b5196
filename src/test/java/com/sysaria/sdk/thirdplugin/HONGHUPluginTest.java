/*
 * Tests the HONGHU plug-in through SysaRiaSDK under settings that name it. Adjust events are read
 * back from the Adjust stub's log tag, F1 screens are answered with Robolectric's receiveResult,
 * and order polling is driven by stepping the main looper's clock one second at a time. Polling
 * queries reach the test server at /payment/a_honghu/checkPay, and role reports reach it at
 * /report/channel.
 */
package com.sysaria.sdk.thirdplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.f1game.sdk.F1Main;
import com.f1game.sdk.util.CheckService;
import com.sysaria.sdk.SdkTestCase;
import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.external.SZSDK;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** PollingOrder reads System.currentTimeMillis: instrumented, it reads Robolectric's clock. */
@Config(instrumentedPackages = "com.sysaria.sdk.thirdplugin")
public class HONGHUPluginTest extends SdkTestCase {

    private final SysaRiaSDK sdk = SysaRiaSDK.getInstance();
    /**
     * Seconds of looper time advanced so far in this test; advanceTo counts on from here, so time
     * only moves forward.
     */
    private long elapsedSeconds;

    /** The F1 screen that the last call opened answers with resultCode and data. */
    private Intent f1Answers(int resultCode, Intent data) {
        // Answers the screen as it would answer itself, by delivering the result to the activity,
        // then idles so that the callbacks posted in response run.
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(screen, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private void pay(String orderId) {
        SZOrderInfo order = new SZOrderInfo();
        order.setItemJson("{\"order_id\":\"" + orderId + "\",\"amount\":\"30\",\"sign_resource\":{\"product_id\":\"gem_30\"}}");
        sdk.pay(activity, order, callback);
        // The pay screen gets the order id as extra order_id; closing it with RESULT_OK answers
        // success before any payment is confirmed.
        assertEquals(orderId, f1Answers(Activity.RESULT_OK, null).getStringExtra("order_id"));
        assertEquals("10000 null", lastAnswer());
    }

    /** Lets game time pass, one second at a time, to the given second after the pay screen closed. */
    private void advanceTo(long second) {
        // Steps one second at a time, so each scheduled poll runs at its own second and can
        // schedule the next; advanceTo(5) from 0 runs five one-second idles.
        for (; elapsedSeconds < second; elapsedSeconds++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private void awaitQueries(int count) throws InterruptedException {
        await(() -> requests("/payment/a_honghu/checkPay").size() == count);
    }

    /** No query is sent any more: after a while, still count queries. */
    private void assertQueriesStay(int count) throws InterruptedException {
        // Half a second gives any query still in flight on another thread time to arrive before
        // counting.
        Thread.sleep(500);
        assertEquals(count, requests("/payment/a_honghu/checkPay").size());
    }

    @Test
    public void appCreateReadsTheSettingsAndStartsAdjust() {
        assertEquals("honghu", SZSDK.getInstance().getSdkBaseInfo().getPackageChannel());
        assertTrue(logs("Adjust").contains("onCreate appToken=honghu_app environment=production"));
        assertTrue(logs("Adjust").contains("onResume"));
    }

    @Test
    public void initStartsCheckServiceAndAnswers() {
        // The service was already started during setup, before this test's own init call.
        assertEquals(CheckService.class.getName(), shadowOf(activity.getApplication())
                .getNextStartedService().getComponent().getClassName());
        sdk.init(activity, callback);
        assertEquals("10000 null", lastAnswer());
    }

    @Test
    public void loginThroughF1AnswersTheUserOrFailure() throws Exception {
        sdk.login(activity, callback);
        Intent screen = f1Answers(Activity.RESULT_OK, new Intent().putExtra("uid", "f1-user"));
        assertEquals(F1Main.class.getName(), screen.getComponent().getClassName());
        assertEquals("f1-user", new JSONObject(lastAnswer().substring(6)).getString("uid"));
        assertEquals("f1-user", sdk.getUserInfo().getUid());
        assertTrue(logs("Adjust").contains("trackEvent register"));

        sdk.login(activity, callback);
        f1Answers(Activity.RESULT_OK, new Intent().putExtra("uid", ""));
        assertEquals("10001 null", lastAnswer());

        int answered = answers.size();
        sdk.login(activity, callback);
        f1Answers(Activity.RESULT_CANCELED, null); // the user backs out of the F1 screen
        // A cancel answers exactly once, and with failure.
        assertEquals(answered + 1, answers.size());
        assertEquals("10001 null", lastAnswer());
    }

    @Test
    public void paidOrderEndsPollingWithThePayEvents() throws Exception {
        pay("order-paid");
        // Marked paid after the screen closed, so the first query, at 5 s, finds the order paid.
        server.markPaid("order-paid");
        advanceTo(5);
        await(() -> logs("Adjust").contains("trackEvent first_charge"));
        assertTrue(logs("Adjust").contains("trackEvent pay_num"));
        // The revenue of 30.0 comes from the order's amount "30".
        assertTrue(logs("Adjust").contains("trackEvent pay_amount revenue=30.0 TWD"));
        advanceTo(300);
        // Only the 5 s query was ever sent, because finding the order paid ended polling.
        assertQueriesStay(1);
    }

    @Test
    public void unpaidOrderIsPolledAtWideningSpacingForHalfAnHour() throws Exception {
        pay("order-unpaid");
        advanceTo(4);
        awaitQueries(0);
        advanceTo(125); // queries at 5 s, then every 15 s up to 125 s
        // 5 s, then 20, 35 and so on up to 125: 1 + 8 = 9 queries.
        awaitQueries(9);
        advanceTo(305); // then every 60 s up to 305 s
        // 185, 245 and 305 add three, for 12.
        awaitQueries(12);
        advanceTo(1865); // then every 120 s; at 1865 s, past 30 min, polling stops
        // 425 through 1745 in 120 s steps add twelve, for 24; the step at 1865 is past 1800 s, so
        // it sends nothing.
        awaitQueries(24);
        advanceTo(2500);
        assertQueriesStay(24);
    }

    @Test
    public void roleOfType1IsReportedAndType2TracksLogin() throws Exception {
        SZRoleInfo role = new SZRoleInfo();
        role.setType(1);
        role.setRoleId("role-1");
        sdk.updateRoleInfo(true, role, callback);
        await(() -> requests("/report/channel").size() == 1);
        JSONObject report = new JSONObject(requests("/report/channel").get(0));
        assertEquals("1001", report.getString("package_id"));
        assertEquals("101", report.getString("game_id"));
        assertEquals("role-1", report.getString("roleId"));
        assertEquals("1", report.getString("gameServerId"));

        role.setType(2);
        sdk.updateRoleInfo(false, role, callback);
        assertTrue(logs("Adjust").contains("trackEvent role_login"));
        // Type 2 sends no second report.
        assertEquals(1, requests("/report/channel").size());
    }

    @Test
    public void exitAsksAndCancelKeepsTheGame() {
        sdk.exit(activity, callback);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit the game?", shadowOf(dialog).getMessage().toString());
        // Here the neutral button is the one that cancels.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logoutAnswersSuccess() {
        sdk.logout(activity, callback);
        assertEquals("10000 null", lastAnswer());
    }

    @Test
    public void destroyStopsCheckService() {
        // Drives the activity through pause, stop and destroy in order, as a real exit would.
        game.pause().stop().destroy();
        assertEquals(CheckService.class.getName(), shadowOf(activity.getApplication())
                .getNextStoppedService().getComponent().getClassName());
    }
}
