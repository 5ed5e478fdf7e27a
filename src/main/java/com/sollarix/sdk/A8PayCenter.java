/*
 * Runs a Google Play purchase in three steps, each backed by the pay server. init fetches the pay
 * config; on success it sets PayConfig.INISDK and reports 0 to the host. startPay posts the order
 * with the stored user's uid and token, and the server's answer supplies the orderId and productId
 * that launch the buy screen. The orderId is kept in mOrderId because the host calls
 * onActivityResult later, and that call sends the id with the purchase data for verification. init
 * must run first, because startPay and onActivityResult use the activity and callback it stores.
 */
package com.sollarix.sdk;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingActivity;
import com.sollarix.sdk.http.A8HttpEvents;
import com.sollarix.sdk.http.HttpReqListener;
import com.sollarix.sdk.model.PaymentInfo;
import com.sollarix.sdk.model.UserTO;
import com.sollarix.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay through Google Play: the order is saved at the pay server, bought in Google Play with the
 * order id as its payload, and the purchase is checked by the pay server.
 */
public class A8PayCenter {
	/**
	 * onActivityResult only acts on this request code and ignores all others, so the host can pass
	 * every result here.
	 */
	private static final int GP_BUY_REQUEST = 10001;
	/**
	 * Read as a cancel. It is also the value used when the result has no intent or no response
	 * code.
	 */
	private static final int GP_USER_CANCELED = 1;
	private static A8PayCenter mInstance;
	private Activity mAct;
	private SDKCallback mCallback;
	/**
	 * Each saved order overwrites it, so only the latest order is the one verified.
	 */
	private String mOrderId;

	/**
	 * The one shared instance, so that init's state reaches startPay.
	 */
	public static A8PayCenter newInstance() {
		if (mInstance == null) {
			mInstance = new A8PayCenter();
		}
		return mInstance;
	}

	public void init(Activity activity, SDKCallback callback) {
		this.mAct = activity;
		this.mCallback = callback;
		new A8HttpEvents(mAct).post(PayConfig.GET_PAYCONFIG_URL, PayConfig.GET_PAYCONFIG_WHAT, new HttpReqListener() {
			@Override
			public void onSuccess(String responseString) {
				PayConfig.INISDK = true;
				mCallback.onInitResult(0, responseString);
			}

			@Override
			public void onFailure() {
				mCallback.onInitResult(1, "pay config unavailable");
			}
		});
	}

	public void startPay(PaymentInfo info) {
		UserTO user = Util.getUserTO(mAct);
		new A8HttpEvents(mAct).post(PayConfig.SAVE_PAYINFO_URL, PayConfig.SAVE_PAYINFO_WHAT, new HttpReqListener() {
			@Override
			public void onSuccess(String responseString) {
				try {
					// If orderId or productId is missing, getString throws, the buy screen is not
					// started and a failed pay is reported.
					JSONObject order = new JSONObject(responseString);
					mOrderId = order.getString("orderId");
					mAct.startActivityForResult(BillingActivity.getBuyIntent(mAct, order.getString("productId"), mOrderId),
							GP_BUY_REQUEST);
				} catch (JSONException e) {
					mCallback.onPayResult(1, "bad order answer");
				}
			}

			@Override
			public void onFailure() {
				mCallback.onPayResult(1, "order not saved");
			}
		}, "uid", user.getUid(), "token", user.getToken(), "accounts", info.accounts,
				"price", String.valueOf(info.price), "goodsId", info.goodsId, "goodsName", info.goodsName,
				"gameOrderId", info.gameOrderId, "roleId", info.roleId, "roleName", info.roleName, "cpParam", info.cpParam);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != GP_BUY_REQUEST) {
			return;
		}
		// Trace: a null intent gives 1 and counts as a cancel. An intent with code 0 and RESULT_OK
		// goes on to verification.
		int response = data == null ? GP_USER_CANCELED : data.getIntExtra(BillingActivity.RESPONSE_CODE, GP_USER_CANCELED);
		if (response == GP_USER_CANCELED) {
			mCallback.onCancel();
		} else if (resultCode != Activity.RESULT_OK || response != 0) {
			mCallback.onPayResult(response, "purchase failed");
		} else {
			new A8HttpEvents(mAct).post(PayConfig.GP_VERIFY_PURCHASE_URL, PayConfig.GP_ORDER_SELECT_WHAT, new HttpReqListener() {
				@Override
				public void onSuccess(String responseString) {
					// Success reports the order id to the host, not the server's answer.
					mCallback.onPayResult(0, mOrderId);
				}

				@Override
				public void onFailure() {
					mCallback.onPayResult(1, "purchase not accepted");
				}
			}, "orderId", mOrderId, "purchaseData", data.getStringExtra(BillingActivity.INAPP_PURCHASE_DATA));
		}
	}
}
