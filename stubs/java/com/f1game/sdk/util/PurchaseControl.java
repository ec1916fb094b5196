// Stand-in for the F1 game SDK's purchase flow, which can't be had here: it opens the channel's pay
// screen with the order; nothing is paid here, so the order stays unpaid unless the channel's server
// reports it paid.
package com.f1game.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.f1game.sdk.F1Main;

public class PurchaseControl {

    private static final String TAG = "PurchaseControl";
    private static final int REQUEST_PURCHASE = 1002;
    private final Activity activity;

    public PurchaseControl(Activity activity) {
        this.activity = activity;
    }

    public void PurchaseFlow(String productId, String uid, String serverId, String roleId, String orderId) {
        Intent intent = new Intent(activity, F1Main.class)
                .putExtra("product_id", productId)
                .putExtra("uid", uid)
                .putExtra("server_id", serverId)
                .putExtra("role_id", roleId)
                .putExtra("order_id", orderId);
        activity.startActivityForResult(intent, REQUEST_PURCHASE);
    }

    public void getHasActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "purchase result " + requestCode + " " + resultCode);
    }
}
