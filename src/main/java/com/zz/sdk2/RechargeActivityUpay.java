/*
 * Runs a Upay payment behind a progress screen. `onCreate` builds a hidden, disabled button with a
 * progress bar and reads four intent extras into `payParams`. It then initializes Upay with the
 * app key and secret, passing `UpayInitResultListener` this activity. `pay` looks up the instance
 * by app key and pays with the goods key and extra. `onDestroy` exits that instance.
 */
package com.zz.sdk2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ProgressBar;

import com.upay.billing.sdk.Upay;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivityUpay extends Activity {

	private Upay upay;
	/**
	 * Holds exactly four entries by position: 0 appkey, 1 appSecret, 2 good_key, 3 extra. Any of
	 * them may be null.
	 */
	private List payParams;
	public View.OnClickListener clickListener = new UpayClickListener(this);
	Button payButton;
	ProgressBar progressBar;
	private View buildView(Context context){

		FrameLayout contentView = new FrameLayout(context);

		payButton = new Button(context);

		LayoutParams buttonLayout = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER);
		buttonLayout.setMargins(24, 24, 24, 24);
		contentView.addView(payButton, buttonLayout);

		payButton.setText("Start Upay");


		// Only the progress bar shows at first. The button stays hidden and disabled unless
		// something changes it.
		payButton.setVisibility(View.GONE);
		payButton.setEnabled(false);
		payButton.setOnClickListener(clickListener);

		progressBar = new ProgressBar(context);
		contentView.addView(progressBar);
		this.setContentView(contentView);
		return contentView;
	}
	final void pay(){
		// Looks the instance up by the appkey at index 0 and pays with the entries at indexes 2
		// and 3.
		Upay  upay =Upay.getInstance((String) payParams.get(0));
		Log.i("good_key=",String.valueOf(payParams.get(2)));
		upay.pay(this, (String) payParams.get(2), (String) payParams.get(3),new UpayPaymentCallback(this));	
	}
	
	// Collects appkey, appSecret, good_key and extra in this order
	private void readParams(Intent intent){
		Log.i("RechargeActivityUpay", String.valueOf(intent.getStringExtra("appkey")));
		// A missing extra still adds a null, so the four positions never shift.
		String key = intent.getStringExtra("appkey")!=null?getIntent().getStringExtra("appkey"):null;
		payParams.add(key);
		key = intent.getStringExtra("appSecret") !=null ?  getIntent().getStringExtra("appSecret"):null;
		payParams.add(key);
		key = intent.getStringExtra("good_key") !=null ?  getIntent().getStringExtra("good_key"):null;
		payParams.add(key);
		key =intent.getStringExtra("extra") !=null ?  getIntent().getStringExtra("extra"):null;
		payParams.add(key);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildView(this.getBaseContext());
		// Must be created before `readParams` adds to it and before `initInstance` reads indexes 0
		// and 1.
		payParams = new ArrayList();
		readParams(this.getIntent()) ;		
		upay = Upay.initInstance(this, (String)payParams.get(0), (String)payParams.get(1),new UpayInitResultListener(this));		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The same appkey lookup as `pay`. `payParams` is cleared only after the instance has
		// exited.
		Upay upay = Upay.getInstance((String)payParams.get(0));
		upay.exit();
		payParams = null;
	}
}
