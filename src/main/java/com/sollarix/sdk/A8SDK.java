/*
 * Singleton entry point that a game Activity drives. A8Init stores the callback, logs the signing
 * key hashes and reads the Facebook and Google Play app ids from meta-data; when a network is
 * connected it also starts Google sign-in and the payment center. Login, logout, pay and bind each
 * read the saved user through Util.getUserTO, and guest accounts are sent to GuestBindActivity
 * instead of paying. Results come back as a local broadcast on UserConfig.ACTION, which the
 * receiver turns into either a bind or a login callback depending on the static isBinding flag.
 * onDestroy drops the singleton, unregisters the receiver and disconnects Google.
 */
package com.sollarix.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.login.LoginManager;
import com.sollarix.sdk.activity.GuestBindActivity;
import com.sollarix.sdk.activity.LoginDialogActivity;
import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.http.A8HttpEvents;
import com.sollarix.sdk.http.HttpReqListener;
import com.sollarix.sdk.model.PaymentInfo;
import com.sollarix.sdk.model.UserTO;
import com.sollarix.sdk.util.Util;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.security.MessageDigest;

public class A8SDK {
    private static final String TAG = "A8_sdk";
    private static A8SDK mInstance;
    /**
     * Set before GuestBindActivity is opened, so the next account broadcast is reported as a bind
     * rather than a login; nothing in this class resets it.
     */
    public static boolean isBinding = false;
    private AccountBroadcastReceiver receiver;
    private Activity mAct;
    /**
     * Static so the receiver and the logout listener reach the callback given to A8Init; A8Init
     * must run before a logout succeeds or any account broadcast arrives, since both call it.
     */
    private static SDKCallback mCallback;
    private GoogleApiClient mGoogleApiClient;
    
    /**
     * The instance is created on the first call only, so later activity arguments are ignored and
     * the first activity is kept until onDestroy clears mInstance.
     */
    public static A8SDK getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new A8SDK(activity);
        }
        return mInstance;
    }
    
    /**
     * The account receiver is registered at construction, so login and bind results are heard from
     * the start; onDestroy unregisters it through the same mAct.
     */
    private A8SDK(Activity activity) {
        this.mAct = activity;
        //注册登录广播
        IntentFilter intentFilter = new IntentFilter(UserConfig.ACTION);
        receiver = new AccountBroadcastReceiver();
        LocalBroadcastManager.getInstance(mAct).registerReceiver(receiver, intentFilter);
    }

    /**
     * 初始化SDK
     * @param callback
     */
    public void A8Init(SDKCallback callback) {
        mCallback = callback;

        //获取签名
        try {
            PackageInfo info = mAct.getPackageManager().getPackageInfo(
                    mAct.getPackageName(), 
                    PackageManager.GET_SIGNATURES
                    );
            // Logs a Base64 SHA digest of each signing certificate under the label KeyHash; any
            // failure here is only printed and initialization goes on.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d(TAG, "packageName:" + mAct.getPackageName() + "\nKeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //获取meta-data中数据
        UserConfig.FACEBOOK_APP_ID = Util.getApplicationData(
                mAct.getApplicationContext(), "com.facebook.sdk.ApplicationId");
        UserConfig.GOOGLEPLAY_APP_ID = Util.getApplicationData(
                mAct.getApplicationContext(), "com.google.android.gms.games.APP_ID");
        Log.d(TAG, "FACEBOOK_APP_ID=" + UserConfig.FACEBOOK_APP_ID + "\nGOOGLEPLAY_APP_ID=" + UserConfig.GOOGLEPLAY_APP_ID);

        // 检查网络
        if(!Util.hasConnectedNetwork(mAct)){
            // Without a network only a toast is shown, and Google sign-in and the payment center
            // stay uninitialized until a later A8Init call made while online.
            Util.showToast(mAct, Util.getString(mAct, "a8_net_error"));
        }
        else {
            //初始化google play登录
            if (!"".equals(UserConfig.GOOGLEPLAY_APP_ID)) {
                // Google sign-in is set up only when the Google Play games app id is non-empty;
                // otherwise mGoogleApiClient stays null and logout skips the Google sign-out.
                initGPLogin();
            }
            //初始化支付中心
            A8PayCenter.newInstance().init(mAct, callback);
        }
    }
    
    /**
     * Builds a GoogleApiClient with the Sign-In API, requesting email and an ID token for the
     * server id read from the GOOGLEPLAY_SERVER_ID string resource, and connects it at once; the
     * connection callbacks only log.
     */
    private void initGPLogin() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = 
            new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(Util.getString(mAct, "GOOGLEPLAY_SERVER_ID"))
                .requestEmail()
                .build();
        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(mAct, new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnectionSuspended(int cause) {
                        Log.d(TAG, "GoogleApiClient onConnectionSuspended");
                        
                    }
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        Log.d(TAG, "GoogleApiClient onConnected");
                        
                    }
                }, 
                new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        Log.d(TAG, "GoogleApiClient onConnectionFailed");
                        
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * 登录
     * 
     */
    public void A8Login() {
        //SDK初始化成功后才能调用
        if (PayConfig.INISDK) {
            // If PayConfig.INISDK is still false, A8Login does nothing and shows no message.
            Intent intent = new Intent(mAct, LoginDialogActivity.class);
            mAct.startActivity(intent);
        }
    }
    
    /**
     * 注销
     * 
     */
    public void A8Logout() {
        // A user counts as signed in when a saved UserTO exists with a non-empty uid; otherwise
        // only the not-signed toast is shown.
        UserTO user = Util.getUserTO(mAct);
        if (user != null && !"".equals(user.getUid())) {//已登录
            switch (user.getThirdType()) { //退出第三方
                // thirdType 2 is handled as Facebook: all WebView cookies are removed and synced
                // before the Facebook LoginManager logs out.
                case 2:
                    //facebook logout
                    CookieSyncManager.createInstance(mAct.getApplicationContext());  
                    CookieManager cookieManager = CookieManager.getInstance();  
                    cookieManager.removeAllCookie();  
                    CookieSyncManager.getInstance().sync();
                    LoginManager.getInstance().logOut();
                    break;
                // thirdType 3 signs out of Google only if initGPLogin built the client; the
                // sign-out result is ignored.
                case 3:
                    if (mGoogleApiClient != null) {
                        //google login out
                        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
            //notify server
            A8HttpEvents http = new A8HttpEvents(mAct);
            // The saved user is cleared and onLogoutSuccess fired only after the server replies
            // with success; on failure nothing happens and the saved user is kept.
            http.logout(user.getUid(), user.getToken(), new HttpReqListener() {
                @Override
                public void onSuccess(String responseString) {
                    Util.showToast(mAct, Util.getString(mAct, "a8_logout_succ"));
                    Util.cleanUserTO(mAct);
                    // 退出成功回调
                    mCallback.onLogoutSuccess();
                }
                
                @Override
                public void onFailure() {
                    
                }
            });
        }
        else {
            Util.showToast(mAct, Util.getString(mAct, "a8_not_signed"));
        }
    }

    /**
     * 支付
     * @param info
     */
    public void A8Pay(PaymentInfo info) {
        // 检查用户状态
        UserTO user = Util.getUserTO(mAct);
        // Payment requires a signed-in user, tested the same way as in A8Logout.
        if (user == null || "".equals(user.getUid())) {
            Util.showToast(mAct, Util.getString(mAct, "a8_not_signed"));
            return;
        }

        // A guest, meaning isFast with thirdType FLAG_REGISTER, cannot pay: isBinding is raised,
        // the bind screen opens with the user, and the payment is not started.
        if (user.isFast() && user.getThirdType() == UserConfig.FLAG_REGISTER) {//试玩用户，需绑定邮箱
            isBinding = true;
            Util.showToastLong(mAct, Util.getString(mAct, "a8_bind_email_tips"));
            Intent intent = new Intent(mAct, GuestBindActivity.class);
            intent.putExtra("user", user);
            mAct.startActivity(intent);
        }
        else {//非试玩用户，进入支付中心
            A8PayCenter.newInstance().startPay(info);
        }
    }
    
    /**
     * 绑定
     */
    public void A8BindUser() {
        // 检查用户状态
        UserTO user = Util.getUserTO(mAct);
        if (user == null || "".equals(user.getUid())) {
            Util.showToast(mAct, Util.getString(mAct, "a8_not_signed"));
            return;
        }
        //是游客，可以绑定
        if (user.isFast() && user.getThirdType() == UserConfig.FLAG_REGISTER) {
            // Same guest test as A8Pay; only guests can bind, and any other user only gets the
            // already-bound toast.
            isBinding = true;
            Util.showToastLong(mAct, Util.getString(mAct, "a8_bind_email_tips"));
            Intent intent = new Intent(mAct, GuestBindActivity.class);
            intent.putExtra("user", user);
            mAct.startActivity(intent);
        }
        else {
            Util.showToast(mAct, Util.getString(mAct, "a8_guest_isbound"));
        }
    }
    
    //登录广播接收器
    private class AccountBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // While isBinding is set, every broadcast is reported as a bind with its thirdType
            // extra, or -1 if that extra is absent; otherwise the uid, user name and token extras
            // are passed on as a login.
            if (isBinding) {
                int thirdType = intent.getIntExtra(UserConfig.THIRDTYPE, -1);
                // 绑定成功回调
                mCallback.onBindSuccess(thirdType);
            }
            else {
                String uId = intent.getStringExtra(UserConfig.UID);
                String uName = intent.getStringExtra(UserConfig.UNAME);
                String token = intent.getStringExtra(UserConfig.TOKEN);
                // 登录成功回调
                mCallback.onLoginSuccess(uId, token, uName);
            }
        }
    }

    /**
     * The host Activity must forward its results here so they reach the payment center.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        A8PayCenter.newInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * mInstance is cleared first so the next getInstance builds a new object with a fresh
     * receiver, while mAct is still used afterwards to unregister the current one.
     */
    public void onDestroy() {
        mInstance = null;
        DBUtil.destory();
        LocalBroadcastManager.getInstance(mAct).unregisterReceiver(receiver);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }
}
