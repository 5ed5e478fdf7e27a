/*
 * Bridges the game's Unity side and the A8 SDK for login, logout, payment, account binding and
 * lifecycle forwarding, and reports game events to the A8 CSDK game center. init must run first:
 * it stores the Activity that every later SDK call uses and registers one callback whose methods
 * route back into the singleton's onLoginSuccess, onLogoutSuccess, onPayResult and onBindSuccess.
 * Those handlers update the shared session fields (user id, token, name, account type) and notify
 * Unity through Common.callUnityEvent with a numeric code. Event reports are built as JSON in
 * cSdkCommand, which is reached from sdkCommand, the login callback and onKeyBack.
 */
package com.sollarix.xwy.hw;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.a8.csdk.http.A8CSDKGameCenter;
import com.sollarix.sdk.A8SDK;
import com.sollarix.sdk.SDKCallback;
import com.sollarix.sdk.model.PaymentInfo;
import com.sollarix.xwy.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager {
	
	/**
	 * Created eagerly, so getInstance never returns null; the SDK callbacks call getInstance, so
	 * they update this same object.
	 */
	private static SDKManager instance = new SDKManager();
	
	private String TAG = "GameAdventure";
	/**
	 * Set only by init; login, logout, pay, onDestroy and onActivityResult pass it to A8SDK, so
	 * they expect init to have run.
	 */
	private Activity mActivity = null;
	private Handler mHandler = null;
	private boolean mInited = false;
	/**
	 * Empty means logged out: set in onLoginSuccess, reset to empty in onLogoutSuccess, and tested
	 * by isLogin.
	 */
	private String mUserId = "";
	private String mUserName = "";
	private String mNickName = "";
	private String mPassword = "";
	private String mSessionId = "";
	private String mToken = "";
	/**
	 * Stays 0 until onBindSuccess stores the bound type.
	 */
	private int mAccountType = 0;
	
	private SDKManager() {
		
	}
	
	static SDKManager getInstance() {
		return instance;
	}
	
	public String getUserId() {
		return mUserId;
	}
	
	public String getToken() {
		return mToken;
	}
	
	public String getPassword() {
		return "";
	}
	
	public int getSubPlatformId() {
		return 0;
	}
	
	public int getPlatformId() {
		return 14;
	}
	
	public int getAccountType() {
		return mAccountType;
	}
	
	/**
	 * 获取用户名
	 */
	public String getUserName() {
		return mUserName;
	}
	
	/**
	 * Exceptions from A8Init are only printed, so the activity and handler stay stored even when
	 * SDK init fails.
	 */
	public void init(Activity activity, Handler handler) {
		Log.d(TAG, "SDKManager init");
		mActivity = activity;
		mHandler = handler;
		mInited = false;
		
		try {
			A8SDK.getInstance(activity).A8Init(new SDKCallback(){				
				@Override
				public void onInitResult(int result, String desc)
				{
					Log.d(TAG, "A8SDK Init：" + "code=" + result + ";desc=" + desc);
				}
				@Override
				public void onLoginSuccess(String uid, String token, String uName)
				{
					SDKManager.getInstance().onLoginSuccess(uid, token, uName);
				}
				@Override
				public void onCancel()
				{
					// Cancel is not routed through the singleton; it goes straight to Unity with
					// code 3 and leaves the session fields unchanged.
					Common.getInstance().callUnityEvent(3);
				}
				@Override
				public void onLogoutSuccess()
				{   
					SDKManager.getInstance().onLogoutSuccess();
				}
				@Override
				public void onPayResult(int result, String desc)
				{
					SDKManager.getInstance().onPayResult(result, desc);
				}
				//用户绑定
				@Override
				public void onBindSuccess(int type){
					Log.d(TAG, "A8SDK Bind Success!" + "ThirdType=" +type);
					SDKManager.getInstance().onBindSuccess(type);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public void initSDK() {
		Log.d(TAG, "SDKManager initSDK");
		// Only sets the flag; no SDK call is made here.
		mInited = true;
	}
	
	public boolean isLogin() {
		if(mUserId != "") {
			return true;
		}
		return false;
	}
	
	/**
	 * The type argument is ignored; the outcome arrives later through the callback's
	 * onLoginSuccess or onCancel.
	 */
	public void login(int type) {
		Log.d(TAG, "SDKManager login");
		try {
			A8SDK.getInstance(mActivity).A8Login();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void logout() {
		try {
			A8SDK.getInstance(mActivity).A8Logout();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void changeAccount() {
	}
	
	public void showToolBar(boolean bShow) {
		
	}
	
	/**
	 * Integer.parseInt is not guarded, so a price like "6.00" throws NumberFormatException to the
	 * caller before any SDK call, while "600" becomes 600. If nobody is logged in, the account
	 * sent is the empty mUserId. The result comes back through onPayResult.
	 */
	public void pay(String orderNo, String price, String desc, String extendInfo) {
		
		 PaymentInfo paymentInfo = new PaymentInfo();
		 //支付账号 目前就是用户UID
		 paymentInfo.accounts = mUserId;
		 //价格
		 paymentInfo.price = Integer.parseInt(price);
		 //商品id
		 paymentInfo.goodsId="xxx";
		 //商品名
		 paymentInfo.goodsName="xxx";
		 //游戏订单id
		 paymentInfo.gameOrderId=orderNo;
		 //游戏角色id
		 paymentInfo.roleId=Common.getInstance().RoleID;
		 //游戏角色名
		 paymentInfo.roleName=Common.getInstance().RoleName;
		 //cp透传参数
		 paymentInfo.cpParam="ext";
		 A8SDK.getInstance(mActivity).A8Pay(paymentInfo);
		 
	}
	
	public void sdkCommand(int commandId, String commandParams) {
		Log.d(TAG, "SDKManager sdkCommand");
		// Every command is first offered to cSdkCommand; 1009 has no case there and only triggers
		// the extra bind step below.
		cSdkCommand(commandId, commandParams);
		// 绑定用户
		if(commandId == 1009) {
			// The bind call is posted to the UI thread; its outcome arrives through the callback's
			// onBindSuccess.
			mActivity.runOnUiThread(new Runnable() {                 
				@Override
				public void run() {
					A8SDK.getInstance(mActivity).A8BindUser();
					Log.d(TAG , "A8SDK BindUser!");
				}
			});
		}
	}
	
	/**
	 * A null commandParams throws NullPointerException at the split, so callers pass "" when there
	 * is nothing to send, as onKeyBack does. Worked case: "123;Ann" gives ["123","Ann"] and is
	 * reported, while "123;" gives ["123"] and "1;2;3" gives three parts, and both only log an
	 * error. Unlisted ids fall to default and do nothing.
	 */
	public void cSdkCommand(int commandId, String commandParams) {
		// An empty string still splits to one element [""], and trailing empty parts are dropped.
		// Cases 1006, 1005 and 1000 need exactly two parts.
		String[] params = commandParams.split(";");
		switch (commandId) {
		case 1006: // 平台登录
			try {
				if(params.length == 2) {
					JSONObject param = new JSONObject();
					param.put("uid", params[0]);
					param.put("uname", params[1]);
					param.put("ext", "");
					A8CSDKGameCenter.getInstance().onLogin(param.toString());
					Log.d(TAG, "CSDK Login Event Report!" + param.toString());
				} else {
					Log.d(TAG, "CSDK Login params error!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1004: // 创建角色
			try {
				// Role creation always reports level "1"; the other values are read from Common at
				// the moment of the call.
				JSONObject param = new JSONObject();
				param.put("serverId", Common.getInstance().ServerID);
				param.put("serverName", Common.getInstance().ServerName);		
				param.put("roleId", Common.getInstance().RoleID);
				param.put("roleName", Common.getInstance().RoleName);
				param.put("roleLevel", "1");
				param.put("ext", "");
				A8CSDKGameCenter.getInstance().onCreateRole(param.toString());
				Log.d(TAG, "CSDK CretaRole Event Report!" + param.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1001: // 进入游戏
			try {
				JSONObject param = new JSONObject();
				param.put("serverId", Common.getInstance().ServerID);
				param.put("serverName", Common.getInstance().ServerName);		
				param.put("roleId", Common.getInstance().RoleID);
				param.put("roleName", Common.getInstance().RoleName);
				param.put("roleLevel", Common.getInstance().RoleLevel);
				param.put("ext", "");	
				A8CSDKGameCenter.getInstance().onEnterGame(param.toString());
				Log.d(TAG, "CSDK EnterGmae Event Report!" + param.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1003: // 角色升级
			try {
				JSONObject param = new JSONObject();
				param.put("serverId", Common.getInstance().ServerID);
				param.put("serverName", Common.getInstance().ServerName);	
				param.put("roleId", Common.getInstance().RoleID);
				param.put("roleName", Common.getInstance().RoleName);
				param.put("roleLevel", Common.getInstance().RoleLevel);
				param.put("ext", "");
				A8CSDKGameCenter.getInstance().onLevelUp(param.toString());
				Log.d(TAG, "CSDK LevelUp Event Report!" + param.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1005: // 平台注册
			try {
				if(params.length == 2) {
					JSONObject param = new JSONObject();
					param.put("uid", params[0]);
					param.put("uname", params[1]);
					param.put("ext", "");
					A8CSDKGameCenter.getInstance().onRegister(param.toString());
					Log.d(TAG, "CSDK Register Event Report!" + param.toString());
				} else {
					Log.d(TAG, "CSDK Register params error!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1008: // 退出
			// Exit ignores the parameters entirely.
			A8CSDKGameCenter.getInstance().onExit();
			break;
		case 1000: // 自定义事件
			try {
				if(params.length == 2) {
					JSONObject param = new JSONObject();
					param.put("dataType", params[0]);
					param.put("info", params[1]);
					param.put("ext", "");
					A8CSDKGameCenter.getInstance().onCustomEvent(param.toString());
					Log.d(TAG, "CSDK Custom Event Report!" + param.toString());
				} else {
					Log.d(TAG, "CSDK Custom params error!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;	
		default:
			break;
		}
	}
	
	/**
	 * Fields are stored before the report and the Unity notice, so Unity sees a logged-in state.
	 * If uName contains ';', the joined string splits into more than two parts and the login
	 * report is skipped with an error log.
	 */
	public void onLoginSuccess(String uid, String token, String uName) {
		Log.e(TAG, "uid=" + uid + "\n" + "uName=" + uName);		
		mUserId = uid;
		mToken = token;
		mUserName = uName;
		cSdkCommand(1006, uid + ";" + uName);
		Common.getInstance().callUnityEvent(1);
	}
	
	public void onLogoutSuccess() {
		Log.d(TAG, "A8SDK Logout Success!");
		// Clearing mUserId makes isLogin return false from here on.
		mUserId = "";
		mToken = "";
		mUserName = "";
		Common.getInstance().callUnityEvent(4);
	}
	
	public void onPayResult(int result, String desc) {
		// Only result code 0 counts as success and sends Unity code 5; every other code sends 6.
		if(result == 0) {
			StringBuilder sb = new StringBuilder();
			sb.append("orderId");sb.append("price");
			sb.append("count");sb.append("goodsId");
			sb.append("goodsName");sb.append("title");
			sb.append("ext");
			cSdkCommand(1007, sb.toString());
			Common.getInstance().callUnityEvent(5);
		} else {
			Common.getInstance().callUnityEvent(6);
		}
		Log.d(TAG, "A8SDK Pay Result：" + "code=" + result + ";desc=" + desc);
	}
	
	//第三方用户绑定回调
	public void onBindSuccess(int type){
		// Stored so getAccountType returns the bound type before Unity is told with code 9.
		mAccountType = type;
		Common.getInstance().callUnityEvent(9);
	}
	
	public void onCreate() {
		Log.d(TAG, "SDKManager onCreate");
	}
	
	public void onStart() {
		Log.d(TAG, "SDKManager onStart");
	}
	
	public void onRestart() {
		Log.d(TAG, "SDKManager onRestart");
	}
	
	public void onResume() {
		Log.d(TAG, "SDKManager onResume");
	}
	
	public void onPause() {
		Log.d(TAG, "SDKManager onPause");
	}
	
	public void onStop() {
		Log.d(TAG, "SDKManager onStop");
	}
	
	public void onDestroy() {
		Log.d(TAG, "SDKManager onDestroy");
		// Forwarded so the SDK can release its own resources when the Activity ends.
		A8SDK.getInstance(mActivity).onDestroy();
	}
	
	public void onKeyBack() {
		Log.d(TAG, "SDKManager onKeyBack");
		// The exit report is sent before exitApp so it goes out while the app is still running.
		cSdkCommand(1008, "");
		Common.getInstance().exitApp();
	}
	
	
	public void onNewIntent(Intent newIntent) {
		Log.d(TAG, "SDKManager onNewIntent");
	}
	
	/**
	 * Forwarded so SDK screens started for a result can finish their flows.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "SDKManager onActivityResult");
		//调用A8SDK的回调函数
		A8SDK.getInstance(mActivity).onActivityResult(requestCode, resultCode, data);
	}
	
	public void onTalkingDataEvent(String eventName) {
	}	
}
