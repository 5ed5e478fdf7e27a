/*
 * Stand-in for Google Play's in-app billing, which is not rebuilt: its purchase screen.
 * It answers "user cancelled" (response 1, nothing paid) unless a test calls setPaying(true);
 * then it answers a purchase (response 0) of the asked product with the asked payload.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class BillingActivity extends Activity {
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static boolean sPaying = false;

	public static void setPaying(boolean paying) {
		sPaying = paying;
	}

	public static Intent getBuyIntent(Context context, String productId, String developerPayload) {
		return new Intent(context, BillingActivity.class).putExtra("productId", productId)
				.putExtra("developerPayload", developerPayload);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent answer = new Intent();
		if (sPaying) {
			try {
				JSONObject purchase = new JSONObject();
				purchase.put("productId", getIntent().getStringExtra("productId"));
				purchase.put("developerPayload", getIntent().getStringExtra("developerPayload"));
				purchase.put("purchaseToken", UUID.randomUUID().toString());
				// Play's in-app billing also returns INAPP_DATA_SIGNATURE and more purchase
				// fields; this stub sends three fields and no signature.
				answer.putExtra(RESPONSE_CODE, 0).putExtra(INAPP_PURCHASE_DATA, purchase.toString());
				setResult(RESULT_OK, answer);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		} else {
			setResult(RESULT_CANCELED, answer.putExtra(RESPONSE_CODE, 1));
		}
		finish();
	}
}
