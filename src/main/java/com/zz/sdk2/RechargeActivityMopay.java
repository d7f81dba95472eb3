/*
 * Runs a Mopay purchase by extending the library's `MopayActivity`, which delivers progress and
 * result callbacks to the overridden methods. `onCreate` parses a `MopayInfo.Request` from the
 * intent and keeps its purchase object. It always builds a full-screen button whose listener can
 * call `startPaymentSafely`. `paymentResult` converts the final status into an activity result
 * with the wrapped result data and finishes.
 */
package com.zz.sdk2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.Toast;

import com.mopay.android.api.IMopayInprogress;
import com.mopay.android.api.IMopayPurchase;
import com.mopay.android.api.IMopayResult;
import com.mopay.android.api.MopayActivity;
import com.mopay.android.api.impl.MopayStatus;
import com.zz.sdk2.social.Logger;
import com.zz.sdk2.social.MopayInfo;

import org.json.JSONObject;

public class RechargeActivityMopay extends MopayActivity  {

	private MopayInfo.Request info ;
	private Button payButton;
	/**
	 * Stays null if parsing in `onCreate` fails.
	 */
	IMopayPurchase purchase;
	
	private View buildView(Context context){
		FrameLayout contentView = new FrameLayout(context);

		Button moPayButton = new Button(context);

		LayoutParams buttonLayout = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER);
		buttonLayout.setMargins(24, 24, 24, 24);
		contentView.addView(moPayButton, buttonLayout);

		moPayButton.setText("Start Mopay");
		moPayButton.setOnClickListener(new MopayClickListener(this));
		
		payButton = moPayButton;
		this.setContentView(contentView);
		return contentView;
	}
	/**
	 * Starts nothing unless both the purchase and the button exist. Exceptions become a toast and
	 * leave the activity open.
	 */
	void startPaymentSafely(IMopayPurchase purchase){
		try{
			if(purchase!=null){			
				if(payButton!=null){
				startPayment(purchase);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(getBaseContext(), "failed!", Toast.LENGTH_SHORT).show();			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On any parse failure, `info` and `purchase` stay null, but the button is still built.
		try{
			MopayInfo.Request request = new MopayInfo.Request();
			Intent intent = getIntent();
			String paramStr = intent.getStringExtra(request.getIntentKey());
			JSONObject param = new JSONObject(paramStr);
			request.parse(param);
			info = request;
			purchase = (IMopayPurchase)info.getPurchase();				
		}catch(Exception e){
			e.printStackTrace();			
		}
		 // Because this runs outside the try block, the button always exists. That leaves
		 // `purchase` as the real gate in `startPaymentSafely`.
		 buildView(this.getBaseContext());		
		 
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void paymentInprogress(IMopayInprogress inprogress) {

		String inappId =inprogress.getInappPurchaseId();
		String myId = inprogress.getMyId();
		String externuId = inprogress.getExternalUid();
		String productName = inprogress.getProductname();
		String servicename = inprogress.getServicename();
		Long reportingId = inprogress.getReportingId();
		// Marks the result as cancelled without finishing. A later `paymentResult` overwrites
		// this.
		setResult(RESULT_CANCELED, null);
		Logger.log("mopay status:paymentInprogress"+"inappPurchaseId:"+inappId+"myId:"+myId+"externuId:"+externuId+"productName:"+productName+"serviceName:"+servicename+"reportingId:"+reportingId);
	
	}


	@Override
	public void paymentResult(IMopayResult result) {
		Logger.log("Received payment result: "+ result);
		MopayStatus mopayStatus = result.getStatus();
		// The wrapped result is attached under its own key for both success and error.
		MopayInfo.Result resultInfo = new MopayInfo.Result(result);
		Intent data = new Intent();
		data.putExtra(resultInfo.getIntentKey(), resultInfo.getIntentValue());
		
		// Only SUCCESS yields `RESULT_OK`. ERROR returns `RESULT_CANCELED` with the data, and any
		// other status returns `RESULT_CANCELED` with no data.
		if(MopayStatus.SUCCESS.equals(mopayStatus)){			
			setResult(RESULT_OK, data);					
		}else if(MopayStatus.ERROR.equals(mopayStatus)){
			setResult(RESULT_CANCELED, data);
		}else{
			setResult(RESULT_CANCELED, null);			
		}	
		finish();
	}
}
