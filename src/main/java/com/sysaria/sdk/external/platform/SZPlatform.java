/*
 * Exposes one lazily created instance that puts two helpers behind the SDK's login and activity
 * interfaces: a FirebaseLogin for sign-in calls and a GooglePay for purchases. init creates both
 * helpers, and afterwards each login, pay and activity lifecycle call is forwarded to them. Before
 * init both fields are null, so every forwarding method silently does nothing and invokes no
 * callback. exit does not go through either helper; it only shows a dialog obtained from e.a().
 */
package com.sysaria.sdk.external.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.sysaria.sdk.base.IActivity;
import com.sysaria.sdk.base.IApplication;
import com.sysaria.sdk.base.ILoginPlugin;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.external.dialog.e;

public class SZPlatform implements IApplication, ILoginPlugin, IActivity {

    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static SZPlatform instance;
    /**
     * Stays null until init runs; the null checks in every forwarding method depend on this.
     */
    private FirebaseLogin firebaseLogin;
    private GooglePay googlePay;

    /**
     * Private so that getInstance is the only way to obtain an object.
     */
    private SZPlatform() {
    }

    public static SZPlatform getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (SZPlatform.class) {
                if (instance == null)
                    instance = new SZPlatform();
            }
        }
        return instance;
    }

    @Override
    public void onAppCreate(Application application) {
    }

    @Override
    public void onAppAttachBaseContext(Context base, Application application) {
    }

    @Override
    public void exit(Activity activity, IPluginCallback exitCallback) {
        // The dialog is shown through the activity's framework FragmentManager
        // (getFragmentManager), not a support-library one.
        e.a().setOutCancel(false).show(activity.getFragmentManager());
    }

    @Override
    public void init(Activity activity, IPluginCallback initCallback) {
        // The login helper is created and initialised before the pay helper, and both receive the
        // same initCallback.
        firebaseLogin = new FirebaseLogin(activity);
        firebaseLogin.init(activity, initCallback);

        googlePay = new GooglePay(activity);
        googlePay.init(activity, initCallback);

        // Whatever the helpers report through initCallback, this method also reports 10000 once
        // both init calls have returned.
        if (initCallback != null) {
            initCallback.onFinished(10000, null);
        }
    }

    @Override
    public void login(Activity activity, IPluginCallback loginCallback, SZRoleInfo roleInfo) {
        // A login before init returns without touching loginCallback, so the caller gets no reply
        // at all.
        if (null != firebaseLogin) {
            firebaseLogin.login(activity, loginCallback, roleInfo);
        }
    }

    @Override
    public void logout(Activity activity, IPluginCallback logoutCallback) {
        if (null != firebaseLogin) {
            firebaseLogin.logout(activity, logoutCallback);
        }
    }

    @Override
    public void thirdLogin(int type, Activity activity, IPluginCallback loginCallback, SZRoleInfo roleInfo) {
        if (null != firebaseLogin) {
            firebaseLogin.thirdLogin(type, activity, loginCallback, roleInfo);
        }
    }

    /**
     * Takes the product id and callback URL directly rather than an order object and hands them to
     * GooglePay unchanged; before init nothing happens and payCallback is never called.
     */
    public void pay(Activity activity, String productId, String payCallbackUrl, IPluginCallback payCallback) {
        if (null != googlePay) {
            googlePay.pay(activity, productId, payCallbackUrl, payCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each helper receives every result whatever its requestCode, so each helper must tell its
        // own requests apart.
        if (null != firebaseLogin) {
            firebaseLogin.onActivityResult(requestCode, resultCode, data);
        }

        if (null != googlePay) {
            googlePay.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (null != firebaseLogin) {
            firebaseLogin.onConfigurationChanged(configuration);
        }

        if (null != googlePay) {
            googlePay.onConfigurationChanged(configuration);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // Every lifecycle method forwards in the same order: login helper first, then pay helper.
        if (null != firebaseLogin) {
            firebaseLogin.onCreate(activity);
        }

        if (null != googlePay) {
            googlePay.onCreate(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (null != firebaseLogin) {
            firebaseLogin.onDestroy(activity);
        }

        if (null != googlePay) {
            googlePay.onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (null != firebaseLogin) {
            firebaseLogin.onNewIntent(intent);
        }

        if (null != googlePay) {
            googlePay.onNewIntent(intent);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (null != firebaseLogin) {
            firebaseLogin.onPause(activity);
        }

        if (null != googlePay) {
            googlePay.onPause(activity);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null != firebaseLogin) {
            firebaseLogin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        if (null != googlePay) {
            googlePay.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (null != firebaseLogin) {
            firebaseLogin.onRestart(activity);
        }

        if (null != googlePay) {
            googlePay.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (null != firebaseLogin) {
            firebaseLogin.onResume(activity);
        }

        if (null != googlePay) {
            googlePay.onResume(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (null != firebaseLogin) {
            firebaseLogin.onStart(activity);
        }

        if (null != googlePay) {
            googlePay.onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (null != firebaseLogin) {
            firebaseLogin.onStop(activity);
        }

        if (null != googlePay) {
            googlePay.onStop(activity);
        }
    }
}
