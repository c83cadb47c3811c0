/*
 * Bridges a native game layer to the Qihoo Matrix SDK through static state and static methods. The
 * native side reads platform, user and event values through the getters. Login, payment and
 * account switching each build an intent for the SDK's ContainerActivity and launch it on the UI
 * thread. SDK results come back through IDispatcherCallback objects, which parse the JSON reply
 * and answer through the native loginSuccess/loginFailed or paySuccess/payFailed methods.
 * MainActivity must be assigned before any init, launch or destroy call, because each of them uses
 * it as the context.
 */
package org.dortarex.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformEx {

	private static final String TAG = "xfy_360";
	
	private static final String AUTH_CODE = "code";
	
	protected static final String RESPONSE_TYPE_CODE = "code";
	
	/**
	 * This is the shared context for every SDK call, and no method here assigns it, so it must be
	 * set from outside before onCreate or any goto call.
	 */
	public static Activity MainActivity = null;
	
	public static int PlatformID = 12;
	
	public static String PlatformName = "p360";
	
	public static String PlatformToken = "360_";
	
	public static String UserID = null;
	
	public static String UserName = null;
	
	/**
	 * Holds the authorization code from the last successful login or account switch, written just
	 * before loginSuccess is called.
	 */
	public static String UserData = null;
	
	public static int ServerID = 0;
	
	public static String EventName = null;
	
	public static String EventArgs = null;
	
	
	public static int getPlatformID(){
		return PlatformID;
	}
	
	public static String getPlatformName(){
		return PlatformName;
	}
	
	/**
	 * Builds the JSON by plain concatenation with no escaping, so with the default token it
	 * returns {"token":"360_"}.
	 */
	public static String getPlatformData(){
		return "{\"token\":\"" + PlatformToken + "\"}";
	}
	
	public static String getUserID(){
		return UserID;
	}
	
	public static String getUserName(){
		return UserName;
	}
	
	public static String getUserData(){
		return UserData;
	}
	
	public static String getEventName(){
		return EventName;
	}
	
	public static String getEventArgs(){
		return EventArgs;
	}
	
	public static void onCreate() {
		// Matrix.init is posted to the UI thread, and its callback only logs the startup result.
		MainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Matrix.init(MainActivity, false, new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						Log.d(TAG, "matrix startup callback,result is " + data);
					}
				});
			}
		});
	}

	public static void onPause() {
		
	}
	
	public static void onResume() {
		
	}

	public static void onStop() {
		
	}
	
	public static void onDestroy() {
		// Runs on the calling thread, unlike onCreate, which posts its SDK call to the UI thread.
		Matrix.destroy(MainActivity);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	public static void init(String data) {
		
	}

	public static void gotoLogin() {
		// Requests a landscape login screen with a transparent background, and the reply goes to
		// mLoginCallback.
		MainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = getLoginIntent(true, true);
				Matrix.invokeActivity(MainActivity, intent,mLoginCallback);
			}
		});
	}

	public static native void loginSuccess();
	
	public static native void loginFailed();

	public static void gotoPay(double amount, String orderID, String productName, String productDescription, 
			String callbackUrl) {
		// The SDK payment screen is launched on the UI thread, and its outcome arrives in
		// mPayCallback.
		MainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doSdkPay(orderID, productName, productDescription, callbackUrl);
			}
		});
	}
	
	public static native void paySuccess();
	
	public static native void payFailed();

	public static void sendEvent(String eventName, String eventArgs) {
		// Only the 360ChangeAccount event does anything; any other name is ignored, and eventArgs
		// is not read.
		if (eventName.equals("360ChangeAccount")) {
			MainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doSdkSwitchAccount();
				}
			});
		}
	}
	
	public static native void receiveEvent();
	
	
	/**
	 * 获取登录接口的Intent
	 * @param isLandScape 是否为横屏 true 横屏 ； false 竖屏
	 * @param isBgTransparent 是否背景透明 true-透明 ； false-不透明（接入方背景传黑色）
	 * @return
	 */
	private static Intent getLoginIntent(boolean isLandScape, boolean isBgTransparent){
		// Every entry must be put into the bundle before putExtras, because entries added
		// to the bundle after that call do not reach the intent.
		Bundle bundle = new Bundle();  
		bundle.putBoolean("screen_orientation", isLandScape);// 告诉SDK使用横屏还是竖屏
		bundle.putBoolean("login_bg_transparent", isBgTransparent);// 是否透明显示
		bundle.putString("response_type", RESPONSE_TYPE_CODE);//授权模式（code/token 默认code）
        Intent intent = new Intent(MainActivity,ContainerActivity.class);  
        bundle.putInt("function_code", 1);//固定值，不可修改
        intent.putExtras(bundle); 
        return intent;
	}
	
	// 授权结果的回调
	private static IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Log.d(TAG, "mLoginCallback, data is " + data);
			// A null code means failure; otherwise the code is stored in UserData before
			// loginSuccess, so the native side can read it through getUserData.
			String authorizationCode = parseAuthorizationCode(data);
			if (authorizationCode == null) {
				loginFailed();
			} else {
				UserData = authorizationCode;
				loginSuccess();
			}
		}
	};

	/**
	 * 解析授权结果的JSON
	 * @param data "{'errno':2002,'errmsg':'illegal app_ext_1','data':{}}"
	 * @return
	 */
	private static String parseAuthorizationCode(String data) {
		// Returns null for empty input, unparseable JSON, or any errno other than 0, and a missing
		// errno defaults to -1, so it also fails. For {"errno":0,"data":{"code":"abc"}} it returns
		// "abc". If data lacks a code key, optString yields an empty string rather than null, and
		// the login callback treats that as success.
		String authorizationCode = null;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				int errCode = json.optInt("errno", -1);
				if (errCode == 0) {
					authorizationCode = json.optJSONObject("data").optString(AUTH_CODE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "parseAuthorizationCode="+authorizationCode);
		return authorizationCode;
	}
	
	/**
	 * SDK支付接口
	 * 
	 * @param serverId 区服标识
	 * @param userId 用户ID
	 * @param accessToken 授权令牌
	 * @param notifyUrl 游戏服务器提供的通知地址(通知应用支付结果)
	 */
	protected static void doSdkPay(String serverId, String userId, String accessToken, String notifyUrl) {
		Intent intent = getPayIntent(serverId, userId, accessToken, notifyUrl);
		// These extras go straight onto the intent because getPayIntent has already copied its
		// bundle in with putExtras.
		intent.putExtra("function_code", 2);//固定值，不可修改
		intent.putExtra("login_bg_transparent", true);//是否透明显示
		Matrix.invokeActivity(MainActivity, intent, mPayCallback);
	}

	/**
	 * 封装支付接口的Intent
	 * 
	 * @param serverId 区服标识
	 * @param userId 用户ID
	 * @param accessToken 授权令牌
	 * @param notifyUrl 游戏服务器提供的通知地址(通知应用支付结果)
	 * @return
	 */
	protected static Intent getPayIntent(String serverId, String userId, String accessToken, String notifyUrl) {
		// The amount, rate and product fields are fixed. serverId travels as app_ext_1, and userId
		// fills the Qihoo user id and both app user fields.
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", true);// 设置是否设置横屏，true为横屏false为竖屏
		bundle.putString("access_token", accessToken);
		Log.e(TAG, "accessToken is " + accessToken);
		bundle.putString("qihoo_user_id", userId);
		Log.e(TAG, "UserID is " + userId);
		bundle.putString("amount", "0");
		bundle.putString("rate", "10");
		bundle.putString("product_name", "金币");
		bundle.putString("product_id", "gold");
		bundle.putString("notify_uri", notifyUrl);
		Log.e(TAG, "notifyUrl is " + notifyUrl);
		bundle.putString("app_name", "新风云");
		bundle.putString("app_user_name", userId);
		bundle.putString("app_user_id", userId);
		bundle.putString("app_ext_1", serverId);
		Intent intent = new Intent(MainActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	// 支付回调接口
	protected static IDispatcherCallback mPayCallback = new IDispatcherCallback() {
		
		@Override
		public void onFinished(String data) {
			Log.d(TAG, "mPayCallback, data is " + data);
			try {
				// getInt throws JSONException when error_code is missing or not numeric, which
				// lands in the catch and reports payFailed. An error_code of 0 reports paySuccess,
				// and any other value reports payFailed.
				JSONObject json = new JSONObject(data);
				int errCode = json.getInt("error_code");
				switch (errCode) {
				// 支付成功
				case 0:
					paySuccess();
					break;
				default:
					payFailed();
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				payFailed();
			}
		}
	};
	
	private static IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Log.d(TAG, "mAccountSwitchCallback, data is " + data);
		}
	};
	
	/**
	 * Builds the same bundle as the login intent but with function code 14, and it reuses
	 * mLoginCallback, so a successful switch replaces UserData and calls loginSuccess exactly as a
	 * login does.
	 */
	protected static void doSdkSwitchAccount() {
		Log.e(TAG, "doSdkSwitchAccount ");
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", true);// 设置是否设置横屏，true为横屏false为竖屏
		bundle.putBoolean("login_bg_transparent", true);//是否透明显示
		bundle.putString("response_type", RESPONSE_TYPE_CODE);//授权模式（code/token 默认code）
        bundle.putInt("function_code", 14);//固定值，不可修改
		Intent intent = new Intent(MainActivity, ContainerActivity.class);  
		intent.putExtras(bundle);  
		Matrix.invokeActivity(MainActivity, intent, mLoginCallback);
	}
		
}
