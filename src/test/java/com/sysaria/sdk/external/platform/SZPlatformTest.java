/*
 * Tests SZPlatform directly. Each test starts after init has answered and with the login callback
 * registered on SZSDK, and each ends by signing out of FirebaseAuth and switching the billing
 * stub's paying flag off, so no sign-in or payment mode carries into the next test. Sign-in
 * screens are answered by idling the main looper and feeding the last started-for-result request
 * code back into onActivityResult. Answers are "code result" strings collected through the
 * inherited callback, with 10000 for success and 10001 for failure throughout. Payment reports are
 * checked through the test server's request log, a second server that refuses them, or a port
 * nothing listens on.
 */
package com.sysaria.sdk.external.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.auth.FirebaseAuth;
import com.sun.net.httpserver.HttpServer;
import com.sysaria.sdk.SdkTestCase;
import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.server.SdkServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** SZPlatform as SysaRiaSDK hands it a game's calls when the settings name no plug-in. */
public class SZPlatformTest extends SdkTestCase {

    /**
     * getInstance gives a shared instance, so state it keeps across calls, such as the signed-in
     * user, must be cleared after each test.
     */
    private final SZPlatform platform = SZPlatform.getInstance();

    @Before
    public void initPlatform() {
        SZSDK.getInstance().setLoginCallback(callback); // as SysaRiaSDK.login keeps the game's callback
        platform.init(activity, callback);
    }

    @After
    public void signOutAndStopPaying() {
        // Signing out drops the kept Google user, so the next test's login shows the choice dialog
        // again; turning paying off makes purchases cancel by default.
        FirebaseAuth.getInstance().signOut();
        BillingClient.setPaying(false);
    }

    /** The sign-in screen that the last call opened answers with resultCode and data. */
    private void signInAnswers(int resultCode, Intent data) {
        // The first idle runs the posted work that starts the sign-in screen, so
        // getNextStartedActivityForResult can find it; the second runs whatever the answer posts
        // before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        platform.onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject lastUser() throws Exception {
        // A success looks like "10000 {json}": the first five characters are the code, and the
        // JSON starts after the space at index 5.
        assertEquals("10000", lastAnswer().substring(0, 5));
        return new JSONObject(lastAnswer().substring(6));
    }

    /** Logs in through the login choice's Google item; gives the choice dialog. */
    private AlertDialog loginWithGoogle() {
        platform.login(activity, callback, null);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("Facebook", "Google"), Arrays.asList(shadowOf(choice).getItems()));
        // Index 1 of ["Facebook", "Google"] picks Google.
        shadowOf(choice).clickOnItem(1);
        signInAnswers(Activity.RESULT_OK, new Intent().putExtra("id_token", "google-token"));
        return choice;
    }

    private String googlePayUrl() {
        return server.getUrl() + "/payment/google/notify";
    }

    @Test
    public void initAnswersSuccess() {
        // Only init has answered so far, once, in @Before.
        assertEquals(Arrays.asList("10000 null"), answers);
    }

    @Test
    public void loginAsksForTheWayThenSignsInAgainFromTheKeptUser() throws Exception {
        loginWithGoogle();
        JSONObject user = lastUser();
        assertEquals("google", user.getString("ext"));
        // Type 2 is the same number that thirdLogin takes for Google; Facebook is 1.
        assertEquals(2, user.getInt("type"));
        assertEquals(user.getString("uid"), SysaRiaSDK.getInstance().getUserInfo().getUid());
        assertNotEquals(user.getString("uid"), user.getString("token")); // the ID token, not the public uid

        AlertDialog lastDialog = ShadowAlertDialog.getLatestAlertDialog();
        // A second login shows no new dialog and starts no sign-in screen; it answers at once with
        // the kept user's uid, type and token.
        platform.login(activity, callback, null);
        assertSame(lastDialog, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(user.getString("uid"), lastUser().getString("uid"));
        assertEquals(2, lastUser().getInt("type"));
        assertEquals(user.getString("token"), lastUser().getString("token"));
    }

    @Test
    public void facebookSignInAnswersTheUserOrFailure() throws Exception {
        // thirdLogin skips the choice dialog and goes straight to the numbered way.
        platform.thirdLogin(1, activity, callback, null);
        signInAnswers(Activity.RESULT_OK, new Intent().putExtra("access_token", "facebook-token"));
        assertEquals("fb", lastUser().getString("ext"));

        platform.thirdLogin(1, activity, callback, null);
        signInAnswers(Activity.RESULT_CANCELED, null);
        assertEquals("10001 null", lastAnswer());

        platform.thirdLogin(1, activity, callback, null);
        // An empty access token counts as a failure even with RESULT_OK.
        signInAnswers(Activity.RESULT_OK, new Intent().putExtra("access_token", ""));
        assertEquals("10001 null", lastAnswer());
    }

    @Test
    public void googleSignInAnswersTheUserOrFailure() throws Exception {
        platform.thirdLogin(2, activity, callback, null);
        signInAnswers(Activity.RESULT_OK, new Intent().putExtra("id_token", "google-token"));
        assertEquals("google", lastUser().getString("ext"));

        platform.thirdLogin(2, activity, callback, null);
        signInAnswers(Activity.RESULT_CANCELED, null);
        assertEquals("10001 null", lastAnswer());
    }

    @Test
    public void logoutSignsOutSoTheNextLoginAsksAgain() {
        AlertDialog choice = loginWithGoogle();
        platform.logout(activity, callback);
        assertEquals("10000 null", lastAnswer());
        assertNull(SysaRiaSDK.getInstance().getUserInfo());

        platform.login(activity, callback, null);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(choice, again);
        assertEquals(Arrays.asList("Facebook", "Google"), Arrays.asList(shadowOf(again).getItems()));
    }

    @Test
    public void paidPurchaseIsReportedAndConsumed() throws Exception {
        BillingClient.setPaying(true);
        platform.pay(activity, "gem_30", googlePayUrl(), callback);
        // With paying on, the stub pays; two answers (init and pay) come only after the notify
        // report is accepted.
        await(() -> answers.size() == 2);
        assertEquals("10000 null", lastAnswer());
        assertEquals(1, requests("/payment/google/notify").size());

        // consumed, so the same item can be bought again, with a new purchase token
        platform.pay(activity, "gem_30", googlePayUrl(), callback);
        // Had the first purchase not been consumed, the stub would answer ITEM_ALREADY_OWNED for
        // gem_30, so this second success shows consumption happened.
        await(() -> answers.size() == 3);
        assertEquals("10000 null", lastAnswer());
        // Each stub purchase gets a random token, so the two report bodies differ.
        assertFalse(requests("/payment/google/notify").get(0).equals(requests("/payment/google/notify").get(1)));
    }

    @Test
    public void unpaidPurchaseAnswersFailure() {
        platform.pay(activity, "gem_30", googlePayUrl(), callback);
        // Paying is off, so the stub answers USER_CANCELED (1), and the platform passes that on as
        // "10001 1 cancel" without contacting the server.
        assertEquals("10001 1 cancel", lastAnswer());
        assertEquals(0, server.requests.size());
    }

    @Test
    public void purchaseThatTheServerRefusesAnswersFailure() throws Exception {
        AtomicInteger reports = new AtomicInteger();
        // Port 0 lets the system choose a free port; every request gets HTTP 200 with body code 1,
        // which the platform treats as a refusal.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            reports.incrementAndGet();
            byte[] body = "{\"code\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        try {
            BillingClient.setPaying(true);
            platform.pay(activity, "gem_30", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/", callback);
            await(() -> lastAnswer().equals("10001 null"));
            // A single report: an answer from the server, even a refusal, is not retried, unlike
            // the connection errors in the next test.
            assertEquals(1, reports.get());
        } finally {
            refusing.stop(0);
        }
    }

    @Test
    public void reportIsTriedThreeTimesThenAgainOnResume() throws Exception {
        int port;
        // Opening and then closing a socket on port 0 gives a port that nothing listens on, so
        // each report fails to connect.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        BillingClient.setPaying(true);
        platform.pay(activity, "gem_30", "http://127.0.0.1:" + port + "/payment/google/notify", callback);
        await(() -> lastAnswer().equals("10001 null"));
        // The three attempts are counted from GooglePay error log lines; after the third, pay
        // answers failure.
        assertEquals(3, logs("GooglePay").stream().filter(m -> m.startsWith("google channel payCallbackToServer error")).count());

        SdkServer late = new SdkServer(port);
        try {
            // onResume retries the purchase that was never reported; the late server on that port
            // now accepts it, and the answer turns to success.
            platform.onResume(activity);
            await(() -> lastAnswer().equals("10000 null"));
            assertEquals(1, late.requests.size());
        } finally {
            late.stop();
        }
    }

    @Test
    public void exitAsksAndATouchOutsideDoesNotClose() {
        platform.exit(activity, callback);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit the game?", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        // The negative button closes the dialog without ending the game.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
