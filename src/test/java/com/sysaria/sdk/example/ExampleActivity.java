/*
 * Builds a column of five buttons, each calling one SDK method with a callback that appends the
 * call's name, result code and result to the answers text. It then registers the activity with the
 * SDK and starts init. Every lifecycle, new-intent, activity-result, configuration and permission
 * callback calls the superclass first and then passes the same event to the SDK singleton, so the
 * SDK sees the activity's own order of events. Orders and roles are built fresh for each click
 * from fixed test values.
 */
package com.sysaria.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZRoleInfo;

import java.util.UUID;

/** The example game's screen: buttons that call the SDK, and a TextView that shows each answer. */
public class ExampleActivity extends Activity {

    /**
     * Package-private, so that a launcher in the same package can read what the game showed;
     * answers are only ever appended, never cleared.
     */
    TextView answers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // show(...) runs only when the button is clicked, so each click gets its own callback and
        // the TextView exists by then.
        addButton(layout, "Login", () -> SysaRiaSDK.getInstance().login(this, show("login")));
        addButton(layout, "Pay", () -> SysaRiaSDK.getInstance().pay(this, order(), show("pay")));
        addButton(layout, "Role", () -> SysaRiaSDK.getInstance().updateRoleInfo(true, role(), show("role")));
        addButton(layout, "Logout", () -> SysaRiaSDK.getInstance().logout(this, show("logout")));
        addButton(layout, "Exit", () -> SysaRiaSDK.getInstance().exit(this, show("exit")));
        // Created before init is called below, because init's callback writes into it and may do
        // so at once.
        answers = new TextView(this);
        layout.addView(answers);
        setContentView(layout);

        SysaRiaSDK.getInstance().onCreate(this);
        SysaRiaSDK.getInstance().init(this, show("init"));
    }

    private void addButton(LinearLayout layout, String text, Runnable onClick) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(view -> onClick.run());
        layout.addView(button);
    }

    private IPluginCallback show(String call) {
        // For call "pay", code 10000 and a null result, this appends "pay: 10000 null" and a
        // newline, since string concatenation turns null into "null".
        return (resultCode, result) -> answers.append(call + ": " + resultCode + " " + result + "\n");
    }

    private static SZOrderInfo order() {
        SZOrderInfo order = new SZOrderInfo();
        // A random order_id makes each click a distinct order, while amount "30" and product
        // gem_30 under sign_resource stay fixed.
        order.setItemJson("{\"order_id\":\"" + UUID.randomUUID() + "\",\"amount\":\"30\","
                + "\"sign_resource\":{\"product_id\":\"gem_30\"}}");
        order.setServerId("1");
        order.setRoleId("1001");
        return order;
    }

    private static SZRoleInfo role() {
        SZRoleInfo role = new SZRoleInfo();
        // The HONGHU plug-in test shows that a type-1 role is reported to the server, while type 2
        // only tracks a login event.
        role.setType(1);
        role.setRoleServerId(1);
        role.setServerName("S1");
        role.setRoleId("1001");
        role.setRoleName("Hero");
        role.setRoleLevel("1");
        return role;
    }

    @Override
    protected void onStart() {
        super.onStart();
        SysaRiaSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SysaRiaSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SysaRiaSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SysaRiaSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SysaRiaSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysaRiaSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SysaRiaSDK.getInstance().onNewIntent(intent);
    }

    /**
     * Screens the SDK starts answer through here: the HONGHU test's F1 screen answers by way of
     * receiveResult, which only reaches the SDK through this forwarding.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SysaRiaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SysaRiaSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SysaRiaSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
