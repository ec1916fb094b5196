/*
 * Signs a player in through Facebook or Google, trades that provider's credential for a Firebase
 * user, and reports the user's uid, Firebase ID token and a provider tag to the SDK as JSON. init
 * must run first, because it builds the Google sign-in client and fetches the FirebaseAuth
 * instance that both sign-in paths use. thirdLogin records the requested type and callback and
 * starts the provider flow. The host activity must then forward its results to onActivityResult,
 * which hands them either to Facebook's callback manager or to the Google account parser. Both
 * paths end in thirdPlatformCallbackResult, which reports 10000 with the JSON or 10001 on failure,
 * while login reuses a cached Firebase session and logout clears it.
 */
package com.sysaria.sdk.external.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.sysaria.sdk.base.IActivity;
import com.sysaria.sdk.base.ILoginPlugin;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.b.b;
import com.sysaria.sdk.utils.ResourceUtils;
import com.sysaria.sdk.utils.SPUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseLogin implements ILoginPlugin, IActivity
{
    private final String TAG = "FirebaseLogin";

    /**
     * Activity from the constructor; init, login and thirdLogin use it in place of the Activity
     * they are given.
     */
    private Activity mActivity;

    // fb
    private CallbackManager mCallbackManager;

    //google
    private int GOOGLE_LOGIN = 1010;
    /**
     * Null until init runs; googleLogin checks it and, when it is missing, only dismisses the
     * loading dialog.
     */
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Set by init; login tests it for null, but the two sign-in helpers call it directly, so init
     * must come before thirdLogin.
     */
    private FirebaseAuth mAuth;

    /**
     * Type passed to the latest thirdLogin call; thirdPlatformCallbackResult maps 1 to "fb" and 2
     * to "google", and any other value to an empty ext.
     */
    private int loginType;
    // 1 fb 2 google
    private int resultType;
    /**
     * Replaced on every thirdLogin call, so a result that arrives late goes to the most recent
     * caller.
     */
    private IPluginCallback thirdPlatformCallback;

    public FirebaseLogin(Activity activity)
    {
        this.mActivity = activity;
    }


    /**
     * Creates a fresh CallbackManager for each attempt, so onActivityResult feeds the Facebook
     * result to the callback registered here. Success passes the access token on to Firebase,
     * while cancel and error both end in thirdPlatformCallbackResult(null), which reports 10001.
     */
    private void facebookLogin(final Activity activity)
    {
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        // Registering after the login is launched still catches the outcome, because the result
        // only comes back later through onActivityResult.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                SGameLog.e(TAG, "google facebook success");
                handleFacebookAccessToken(activity, loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                SGameLog.e(TAG, "google facebook cancel");
                thirdPlatformCallbackResult(null);
            }

            @Override
            public void onError(FacebookException error) {
                SGameLog.e(TAG, "google facebook onError");
                thirdPlatformCallbackResult(null);
            }
        });
    }

    /**
     * Wraps the Google ID token in a Firebase credential and signs in, with the listener bound to
     * the activity. Success reports the now-current Firebase user. A failed task, or any exception
     * thrown while building the credential or starting sign-in, reports null instead.
     */
    private void firebaseAuthWithGoogle(final Activity activity, String idToken)
    {
        try {
            // Only the ID token is supplied; the access token argument is null.
            AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            SGameLog.e(TAG,"google channel signInWithCredential:task");
                            if (task.isSuccessful()) {
                                // Sign in success, pass the signed-in user on
                                SGameLog.e(TAG,"google channel signInWithCredential:success");
                                FirebaseUser user = mAuth.getCurrentUser();
                                thirdPlatformCallbackResult(user);
                            } else {
                                // Sign in failed
                                SGameLog.e(TAG,"google channel signInWithCredential:failure " + task.getException().getMessage());
                                thirdPlatformCallbackResult(null);

                            }
                        }
                    });
        }catch (Exception e){
            SGameLog.e(TAG,"google channel google login auth exception " + e.getMessage());
            thirdPlatformCallbackResult(null);
        }
    }

    /**
     * Opens Google's sign-in screen under request code GOOGLE_LOGIN, and the account comes back
     * through onActivityResult. Without a client, the dialog from thirdLogin is dismissed and the
     * callback is never called.
     */
    private void googleLogin(final Activity activity)
    {
        if (null != mGoogleSignInClient) {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            activity.startActivityForResult(signInIntent, GOOGLE_LOGIN);
        }else{
            SZSDK.getInstance().dismissLoadingDialog();
        }
    }

    /**
     * Trades the Facebook access token string for a Firebase credential and signs in, reporting
     * the outcome the same way as the Google path.
     */
    private void handleFacebookAccessToken(final Activity activity, AccessToken token) {
        SGameLog.e(TAG,"google channel handleFacebookAccessToken");
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, pass the signed-in user on
                            SGameLog.e(TAG,"google channel signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            thirdPlatformCallbackResult(user);

                        } else {
                            // Sign in failed
                            SGameLog.e(TAG,"google channel signInWithCredential:failure " + task.getException().getMessage());
                            thirdPlatformCallbackResult(null);
                        }
                    }
                });
    }

    /**
     * Final step of every third-party path. With a user, it fetches the Firebase ID token (false
     * reuses a cached token unless it has expired) and builds, for loginType 2,
     * {"uid":…,"token":…,"ext":"google"}, reported with code 10000. Without a user, it reports
     * 10001 with null data.
     */
    private void thirdPlatformCallbackResult(FirebaseUser user)
    {
        if(user != null){
            final String uid = user.getUid();
            SGameLog.e(TAG,"google channel thirdPlatformCallbackResult userId:" + uid);
            // the ID token, which the server can verify, stands for the user
            user.getIdToken(false).addOnCompleteListener(mActivity, new OnCompleteListener<GetTokenResult>() {
                @Override
                public void onComplete(Task<GetTokenResult> task) {
                    if (!task.isSuccessful()) {
                        // A failed token fetch recurses with null, so the caller still receives
                        // 10001 rather than nothing.
                        thirdPlatformCallbackResult(null);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    try{
                        jsonObject.put("uid",uid);
                        jsonObject.put("token",task.getResult().getToken());
                        String ext = "";
                        if(loginType == 2){
                            ext = "google";
                        }else if(loginType == 1){
                            ext = "fb";
                        }
                        jsonObject.put("ext",ext);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    if(thirdPlatformCallback != null) {
                        thirdPlatformCallback.onFinished(10000, jsonObject.toString());
                    }
                }
            });
        }else{
            if(thirdPlatformCallback != null) {
                thirdPlatformCallback.onFinished(10001, null);
            }
        }

    }

    /*******************ILoginPlugin Start *******************/
    @Override
    public void init(Activity activity, IPluginCallback cb) {
        // Asks Google for an ID token issued for the web client id held in the
        // "default_web_client_id" string resource, plus the email address; firebaseAuthWithGoogle
        // needs that ID token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mActivity.getString(ResourceUtils.getStringByName(mActivity, "default_web_client_id")))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
        mAuth = FirebaseAuth.getInstance();
    }

    /**
     * Auto-login. When the stored flag "sp_third_platform_login" is true and FirebaseAuth still
     * holds a user with a non-empty uid, it fetches that user's ID token and passes uid, token,
     * provider tag and stored type to the login plugin's a method along with the SDK login
     * callback. Any other case falls through to the plugin's c method, whose result is relayed to
     * the SDK login callback.
     */
    @Override
    public void login(Activity activity, IPluginCallback cb, SZRoleInfo szRoleInfo) {
        //判断是否已存缓存
        boolean isLogin = (boolean) SPUtils.get(mActivity,"sp_third_platform_login",false);
        if(isLogin){
            if(mAuth != null){
                FirebaseUser user = mAuth.getCurrentUser();
                if(user != null){
                    String displayName = user.getDisplayName();
                    String email = user.getEmail();
                    String providerId = user.getProviderId();
                    String tenantId = user.getTenantId();
                    String uid = user.getUid();
                    SGameLog.e(TAG,"google channel auto login uid:" + uid + ", email:" + email + ", displayName:" + displayName +
                            ", providerId:" + providerId + ", tenantId:" + tenantId);
                    if(!TextUtils.isEmpty(uid)){
                        final b loginPlugin = SZSDK.getInstance().getLoginPlugin();
                        // The stored way uses the same coding as thirdLogin (1 fb, 2 google); the
                        // default 0, which logout also writes, gives an empty ext.
                        final int type = (int)SPUtils.get(mActivity,"sp_third_platform_login_way",0);
                        String ext = "";
                        if(type == 2){
                            ext = "google";
                        }else if(type == 1){
                            ext = "fb";
                        }
                        final String loginExt = ext;
                        user.getIdToken(false).addOnCompleteListener(mActivity, new OnCompleteListener<GetTokenResult>() {
                            @Override
                            public void onComplete(Task<GetTokenResult> task) {
                                if (task.isSuccessful()) {
                                    loginPlugin.a(uid,task.getResult().getToken(),loginExt,type,SZSDK.getInstance().getLoginCallback());
                                } else {
                                    // A failed token fetch reports 10001 straight to the SDK login
                                    // callback, without trying the c flow.
                                    SZSDK.getInstance().getLoginCallback().onFinished(10001, null);
                                }
                            }
                        });
                        // Returning here keeps the c flow from starting alongside the token fetch,
                        // whose listener delivers the outcome later.
                        return;
                    }
                }
            }
        }

        SZSDK.getInstance().getLoginPlugin().c(mActivity, new IPluginCallback() {
            @Override
            public void onFinished(int resultCode, String result) {
                SZSDK.getInstance().getLoginCallback().onFinished(resultCode, result);
            }
        });
    }

    /**
     * Signs out of Firebase only when the flag says a third-party session was cached, then calls
     * the plugin's d method with the caller's callback. It resets the flag to false and the way to
     * 0, so the next login skips auto-login.
     */
    @Override
    public void logout(Activity activity, IPluginCallback callback) {
        boolean isLogin = (boolean) SPUtils.get(activity,"sp_third_platform_login",false);
        if(isLogin){
            FirebaseAuth.getInstance().signOut();
        }
        SZSDK.getInstance().getLoginPlugin().d(activity, callback);
        SPUtils.put(activity, "sp_third_platform_login",false);
        SPUtils.put(activity, "sp_third_platform_login_way",0);
    }

    @Override
    public void exit(Activity activity, IPluginCallback callback) {

    }

    /**
     * Types 1 and 2 show a loading dialog and start Facebook or Google sign-in. Any other type
     * still overwrites loginType and the callback, but starts nothing and reports nothing.
     */
    @Override
    public void thirdLogin(int type,Activity activity, IPluginCallback cb, SZRoleInfo szRoleInfo) {
        SGameLog.e(TAG,"google thirdLogin type:" + type);
        this.loginType = type;
        this.thirdPlatformCallback = cb;
        if(type == 1){
            SZSDK.getInstance().showLoadingDialog(mActivity);
            // resultType changes only when a flow actually starts, so onActivityResult keeps
            // routing to the last provider that was launched.
            this.resultType = type;
            facebookLogin(mActivity);
        }else if(type == 2){
            SZSDK.getInstance().showLoadingDialog(mActivity);
            this.resultType = type;
            googleLogin(mActivity);
        }
    }

    /**
     * While resultType is 1, every activity result is handed to the Facebook callback manager
     * whatever its request code. While it is 2, only results carrying GOOGLE_LOGIN are parsed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultType == 1){
            SGameLog.e(TAG,"google channel onActivityResult fb");
            if(mCallbackManager != null) {
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }else if(resultType == 2){
            if (requestCode == GOOGLE_LOGIN) {
                // The Task returned from this call is always completed, no need to attach a listener.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    // getResult(ApiException.class) rethrows a sign-in failure as ApiException,
                    // whose message and status code are logged before 10001 is reported; a null
                    // account also reports 10001.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    if(account != null) {
                        SGameLog.e(TAG, "google channel onActivityResult firebaseAuthWithGoogle" +
                                " displayName:"+ account.getDisplayName());
                        firebaseAuthWithGoogle(mActivity, account.getIdToken());
                    }else{
                        thirdPlatformCallbackResult(null);
                    }

                } catch (ApiException e) {
                    // Google Sign In failed
                    SGameLog.e(TAG, "google channel login failed " + e.getMessage() + " " +e.getStatusCode());

                    thirdPlatformCallbackResult(null);
                }
            }
        }
    }

    /*******************ILoginPlugin End *******************/

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    /**
     * Like the other empty lifecycle hooks, this does nothing, since the sign-in flows depend only
     * on onActivityResult being forwarded.
     */
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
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
    public void onResume(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }
}
