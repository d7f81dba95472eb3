/*
 * Runs one BluePay purchase inside a bare activity and hands the outcome back to the caller as a
 * numeric code. `start` serializes a `BluepayInfo.Request` to JSON in the launching intent.
 * `onCreate` parses it back into fields and builds a single full-screen button. The button's
 * listener leads to `pay`, which checks `canPay` and then uses `dispatchPay` to pick the BluePay
 * call for the pay type. The result then arrives either through `BluePayCallback` or straight from
 * `finishWithResult`. Every exit path goes through `finishWithResult`, so the caller always gets
 * `RESULT_OK` and must read the `BluePayResult` extra.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.Toast;

import com.bluepay.pay.BlueMessage;
import com.bluepay.pay.BluePay;
import com.bluepay.pay.IPayCallback;
import com.zz.sdk2.model.PayType;
import com.zz.sdk2.social.AccountManager;
import com.zz.sdk2.social.BluepayInfo;
import com.zz.sdk2.social.CustomDialogInfo;
import com.zz.sdk2.social.Logger;

import org.json.JSONObject;

public class RechargeActivityBluep extends Activity {

	private Button payButton;
	
	private PayType payType;
	private BluepayInfo.Request rechargeInfo;
	/**
	 * Static, so the value from the most recently created instance is shared by every instance.
	 * `canPay` treats null here as not ready.
	 */
	public static String	 appId;
	private BluePay bluePay;
	private String productName;
	private BluePayCallback callback = new BluePayCallback();
	/**
	 * Starts as an empty string, so `hasDesc` is true unless `onCreate` stores a null telco from
	 * the request.
	 */
	private String telco = "";
	private String defaultDesc;
	private boolean hasDesc(){
		return telco!=null;
		}
	private boolean usesCents(){
		return true;
	}
	// Returns the amount to pay, or -1 when the price is zero
	private int toPayAmount(Double price){
		int result =-1;
		if(price.doubleValue()!=0){
			// The fraction is dropped before scaling, so a price of 12.7 becomes 12 and then 1200.
			result = price.intValue();
			if(usesCents()){
				result = result *100;
			}
		}
		return result;
	}

	private View buildView(Context context){
		FrameLayout contentView = new FrameLayout(context);

		Button bluepayButton = new Button(context);

		// The button fills the frame except for a 24-pixel margin on each side.
		LayoutParams buttonLayout = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER);
		buttonLayout.setMargins(24, 24, 24, 24);
		contentView.addView(bluepayButton, buttonLayout);

		bluepayButton.setText(R.string.com_zzsdk2_recharge_bluepay_tip_pay);
		bluepayButton.setOnClickListener(new BluepPayClickListener(this));

		// `pay` uses a non-null `payButton` as proof that `onCreate` parsed its request and
		// reached `buildView`.
		payButton = bluepayButton;
		this.setContentView(contentView);
		return contentView;
	}
	
	private void dispatchPay(){
		// `canPay` has already ensured `payType` is non-null, which matters because a switch on
		// null throws. The cash-card cases differ only in the card-type string they pass. An
		// unmatched type finishes with code 5512 without calling BluePay.
		switch(payType){
		case BLUEPBANK:
			payByBank();
			break;
		case BLUEPSMS:
			payBySms();
			break;
		case BLUELINEPAY:
			payByWallet();
			break;
		case BLUEPCARD12CALL:
			payByCashcard("12call");
			break;
		case BLUEPCARDHAPPY:
			payByCashcard("happy");
			break;
		case BLUEPCARDTELKOMSEL:
			payByCashcard("telkomsel");
			break;
		case BLUEPCARDTRUEMONEY:
			payByCashcard("truemoney");
			break;
		case BLUEPCARDUNIPIN:
			payByCashcard("unipin");
			break;
		case BLUEPCARMOGPLAY:
			payByCashcard("indomog");
			break;
		default:
			finishWithResult(5512);
			break;
		}
	}
	
	private void payByWallet(){
		int onlineID = AccountManager.getInstance(getBaseContext()).getCurrentUser().onlineId;
		int payAmount = toPayAmount(rechargeInfo.getPrice());
		// A zero price yields -1 from `toPayAmount`. In that case the activity finishes with code
		// 128 instead of starting the wallet flow.
		if(payAmount!=-1){
			Logger.logValue(payAmount);
			bluePay.payByWallet(this, onlineID+"", appId, rechargeInfo.getCurrency(), payAmount+"", rechargeInfo.getProductName(), "line", "yingxiong://com.zz.sdk2.bluepay", false, callback);
		}else{
			finishWithResult(128);
		}
	}
	private void payByCashcard(String cardType){
		int onlineID = AccountManager.getInstance(getBaseContext()).getCurrentUser().onlineId;
		// Only the user id, app id, product name and card type come from state. The remaining
		// arguments are an empty string and null.
		bluePay.payByCashcard(this,onlineID+"",appId+"",productName,cardType,"",null,  callback);
	}
	private void payBySms(){
		// When telco is set, it goes in the argument where the other branch passes the scaled
		// amount, and "TRF" replaces the currency.
		if(hasDesc()){
			bluePay.payBySMS(this, appId, "TRF", telco,0,  productName,true, callback);
		}else{
			int payAmount = toPayAmount(rechargeInfo.getPrice());
			bluePay.payBySMS(this, appId, rechargeInfo.getCurrency(),  payAmount+"",0, productName,true ,callback);
		}
	}
	private void payByBank(){
		int payAmount = toPayAmount(rechargeInfo.getPrice());
		bluePay.payByBank(this, appId, rechargeInfo.getCurrency(), payAmount+"", productName, true, callback);
	}
	protected void showConfirmDialog(){
		
		String showMessage;
		String productStr = getResources().getString(R.string.com_zzsdk2_recharge_bluepay_tip);
		
		// Each half of the pair is used only when non-null. Otherwise the label falls back to
		// `defaultDesc` and the price to the whole-number request price.
		Pair dialog = CustomDialogInfo.getDialogInfo(telco);
		String price ;
		String showName ;
		
		if(dialog.first!=null){
		showName = (String) dialog.first;
		}else {
			showName = defaultDesc;
		}
		if(dialog.second!=null){
			price = (String) dialog.second;
		}else {
			price = rechargeInfo.getPrice().intValue()+"";
		}
		// The resource string is formatted with product name and price. The label is then appended
		// with no separator.
		showMessage = String.format(productStr, productName,price)+showName;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setMessage(showMessage);
		 builder.setPositiveButton(R.string.com_zzsdk2_recharge_bluepay_tip_confirm,  new BluepCancelClickListener(this) );
		 builder.setNegativeButton(R.string.com_zzsdk2_recharge_bluepay_tip_cancle, new BluepDismissFinishListener(this));
		  builder.create().show();
	}
	

	private class BluePayCallback extends IPayCallback{

		@Override
		public void onFinished(int result, BlueMessage msg) {
			Logger.log("result code:"+result+" message:"+msg.getDesc()+" code :"+msg.getCode()+"   ptice:"+msg.getPrice());
			// Result 1 with message code 200 gives 256, and result 1 with any other code gives 32.
			// Result 2 gives 128 and result 0 gives 64. Any other result finishes nothing, so the
			// activity stays open.
			if(result ==1){
				if(msg.getCode()==200){
					finishWithResult(256);
				}else{
					finishWithResult(32);
				}
			}else if(result==2){
				finishWithResult(128);
			}else if(result==0){
				finishWithResult(64);
			}
		} 

	}
	private void finishWithResult(int code){
		Intent data = new Intent();
		data.putExtra("BluePayResult",code);
		// The outcome travels only in the extra, because the activity result is `RESULT_OK` on
		// every path.
		setResult(RESULT_OK,data);
		finish();
	}
	


	final void pay(){
		try{			
			// If `onCreate` failed before `buildView`, this does nothing and the activity stays
			// open.
			if(payButton!=null){
				if(canPay()){
					dispatchPay();
				}else{
					finishWithResult(512);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(getBaseContext(), "failed!", Toast.LENGTH_SHORT).show();
			finishWithResult(2514);

		}
	}
	
	public boolean canPay(){
		return payType!=null && appId!=null && bluePay!=null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A failure anywhere in parsing skips the remaining assignments and `buildView`. That
		// leaves no content view, a null `payButton` and null fields.
		try{
			bluePay = BluePay.getInstance();
			bluePay.setShowCardLoading(true);
			BluepayInfo.Request info = new BluepayInfo.Request();
			Intent intent = getIntent();
			String paramStr = intent.getStringExtra(info.getIntentKey());
			JSONObject param = new JSONObject(paramStr);	
			info.parse(param);
			rechargeInfo = info;
			payType  =toPayType(rechargeInfo);
			appId = info.getAppId();
			productName = info.getProductName();
			telco = info.getTelco();
			// The currency doubles as the fallback label in `showConfirmDialog`.
			defaultDesc = info.getCurrency();
		     buildView(getBaseContext());
		}catch(Exception e){
			e.printStackTrace();		
		}
	}
	private PayType toPayType(BluepayInfo.Request info){
		return PayType.fromCode(info.getPayTypeCode());
	}
	/**
	 * Returns true only when `startActivityForResult` did not throw. The request JSON goes under
	 * the request's own intent key, which `onCreate` reads back.
	 */
	public static boolean start(Activity activity, int code,  BluepayInfo.Request rechargeInfo){
		boolean yes = false;
		try{
			Intent i = new Intent(activity, RechargeActivityBluep.class);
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
	
}
