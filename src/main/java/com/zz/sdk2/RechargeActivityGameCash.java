/*
 * Starts a TWMGameCash payment as soon as the activity is created and reports the outcome back
 * through the activity result. `onCreate` reads the content id and order extras and installs a
 * fresh production-mode `TWMGameCash` instance. It then calls `startPay` with a
 * `GameCashPayCallback` that holds this activity. `returnResult` packs a result code and any bill
 * details into an intent and finishes.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.twm.pt.gamecashflow.TWMGameCash;
import com.twm.pt.gamecashflow.model.BillItem;
import com.zz.sdk2.social.Logger;

public class RechargeActivityGameCash extends Activity {
	
	/**
	 * Created with a reference to this activity. `onDestroy` clears it.
	 */
	private TWMGameCash.GameCashCallback callback = new GameCashPayCallback(this);
	private String contentId;
	private String extraInfo;
	
	private void startPay(){
		try {
			TWMGameCash.getGameCash().pay(this,contentId,extraInfo ,callback);
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getBaseContext(), "failed!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Always sets `RESULT_OK` with the `ResultCode` extra. Bill fields are added only when the
	 * item is non-null and each field is set, and `paidPrice` only when non-zero, as a string.
	 */
	final void returnResult(int result,BillItem item){
		Intent data = new Intent();
		if(item!=null){
			
		String userId = item.getUserId();
		if(userId!=null){
			data.putExtra("userId", userId);
		}
	
		String transNo = item.getTrans_no();
		if(transNo !=null){
			data.putExtra("trans_no", transNo);
		}
	
		int price = item.getPaidPrice();
		if(price!=0){
			data.putExtra("paidPrice",String.valueOf(price));
		}	
		String payType = item.getPayType();
		if(payType!=null){
			data.putExtra("payType",payType);
		}
		}
		data.putExtra("ResultCode", result);
		setResult(RESULT_OK, data);
		finish();
	}
	private void readIntent(Intent intent){
		
		// Either value is null when its extra is absent, and it is passed to `pay` as is.
		contentId = intent.getStringExtra("contentID");
		extraInfo = intent.getStringExtra("CmgeOrder");
		Logger.log("contentId"+contentId+"extraInfoStr:"+extraInfo);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);



		readIntent(this.getIntent());
		// Replaces the global instance on every creation and turns staging off before `startPay`
		// runs.
		TWMGameCash.setGameCash(new TWMGameCash(this));
		TWMGameCash.getGameCash().setStaging(false);
		
		startPay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(callback!=null){
		callback = null;
		}
	}
	

}
