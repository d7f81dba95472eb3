/*
 * Takes a PayPal payment and passes the confirmed payment on for server verification. `start`
 * serializes a `PaypalInfo.Request` into the launching intent. `onCreate` parses it into a
 * `PayPalPayment`, starts `PayPalService` with a live configuration using the request's client id,
 * and shows a buy button. `onBuyPressed` opens PayPal's `PaymentActivity` with request code 1.
 * `onActivityResult` extracts the payment id from a confirmation and hands it to
 * `PaypalVerifyTask`. `onDestroy` stops the service.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.zz.sdk2.social.Logger;
import com.zz.sdk2.social.PaypalInfo;
import com.zz.sdk2.social.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivityPaypal extends Activity {

	/**
	 * Replaced in `onCreate` before any configuration is given to `PayPalService`.
	 */
	private PayPalConfiguration config
			= new PayPalConfiguration().environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION).clientId("credential from developer.paypal.com"
					).merchantName("Hipster Store").merchantPrivacyPolicyUri(Uri.parse("https://www.example.com/privacy")).merchantUserAgreementUri(Uri.parse("https://www.example.com/legal"));
	/**
	 * The task gets this activity, the payment id and the original result, and runs against the
	 * PayPal feedback URL from `ServerConfig`.
	 */
	private void verifyPayment(String id,int resultCode,Intent data) {
		new PaypalVerifyTask(this,id,resultCode, data).execute(ServerConfig.Api.FEEDBACK_PAYPAL_RECORD.getUrl());
	}
	

    public void onFuturePaymentPressed(View pressed) {

    }
	private PayPalPayment payment;
	/**
	 * Does nothing when parsing failed and `payment` is null. Request code 1 is the only one
	 * `onActivityResult` handles.
	 */
	public void onBuyPressed(View pressed) {
		if(payment!=null){
			Intent intent = new Intent(RechargeActivityPaypal.this, PaymentActivity.class);
			intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
			startActivityForResult(intent, 1);
		}
	}
	/**
	 * Returns true only when `startActivityForResult` did not throw.
	 */
	public static boolean start(Activity activity, int code,  PaypalInfo.Request rechargeInfo){
		boolean yes = false;
		try{
			Intent i = new Intent(activity, RechargeActivityPaypal.class);
			i.putExtra(rechargeInfo.getIntentKey(), rechargeInfo.toJsonString());
			try {
				activity.startActivityForResult(i, code);
				yes =true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return yes;		
	}
	String cmgeOrder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
				PaypalInfo.Request info = new PaypalInfo.Request();
				Intent intent = getIntent();
				String paramStr = intent.getStringExtra(info.getIntentKey());
				JSONObject param = new JSONObject(paramStr);
				info.parse(param);	
				payment = (PayPalPayment)info.getPayment();	
				cmgeOrder = info.getReference();  				
						Logger.log("paypal clientId:"+info.getClientId());
				// The configuration uses the live environment with the request's client id, and
				// credit cards are turned off before the service starts.
				config= new PayPalConfiguration().environment("live").clientId(info.getClientId());
				config.acceptCreditCards(false);					 					
				Intent service = new Intent(this, PayPalService.class);
				service.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);					
				// start the service
				startService(service);
			}catch(Exception e){
				e.printStackTrace();			
			}
		
		// The button is built even when parsing failed.
		FrameLayout contentView = new FrameLayout(this);

		Button paypalButton = new Button(this);
		paypalButton.setText("Buy a Thing");
		paypalButton.setOnClickListener(new  PaypalBuyClickListener(this));
		
		contentView.addView(paypalButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		this.setContentView(contentView);
	}

	@Override
	public void onDestroy() {
		// Stop service when done
		stopService(new Intent(this, PayPalService.class));
		super.onDestroy();
	}

	/**
	 * Only request code 1 is handled. A result other than RESULT_OK is passed on as it came.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// `RESULT_OK` without a confirmation does nothing, so the activity stays open.
			if (resultCode == Activity.RESULT_OK) {
				PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
				if (confirm != null) {
					try {
						Log.i("zz_sdk", confirm.toJSONObject().toString(4));

						String  id = null;
						// The confirmation JSON is parsed again to read `response.id`. If that key
						// is missing, a `JSONException` is logged and no verification runs.
						String response = confirm.toJSONObject().toString(4);
						if(response!=null){
							JSONObject jResponse = new JSONObject(response);
							id = jResponse.getJSONObject("response").getString("id");
						}
						// The activity does not finish on this path.
						verifyPayment(id,resultCode, data);
						Toast.makeText(
								getApplicationContext(),
								"PaymentConfirmation info received from PayPal", Toast.LENGTH_LONG)
								.show();

					} catch (JSONException e) {
						Log.e("zz_sdk", "an extremely unlikely failure occurred: ", e);
					}
				}
			}
			else if (resultCode == Activity.RESULT_CANCELED) {
				Log.i("zz_sdk", "The user canceled.");
			}
			else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
				Log.i("zz_sdk", "An invalid Payment was submitted. Please see the docs.");
			}
			if (resultCode != Activity.RESULT_OK) {
				setResult(resultCode, data);
				finish();
			}
		}
	}
}
