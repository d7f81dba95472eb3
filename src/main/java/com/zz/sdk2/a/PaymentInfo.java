package com.zz.sdk2.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zz.sdk2.Options;
import com.zz.sdk2.WaitableTask;
import com.zz.sdk2.model.PayType;

/**
 * One payment of an order through a channel activity: empty until the channel's activity result
 * arrives, then holds what the channel reported (paid, cancelled or failed).
 */
public class PaymentInfo extends WaitableTask {
	public static final String PAID = "paid", CANCELLED = "cancelled", FAILED = "failed";
	public final PayType payType;
	public final String orderId;
	/** The channel's outcome, null until it answers. */
	public String report;

	public PaymentInfo(PayType payType, String orderId) {
		this.payType = payType;
		this.orderId = orderId;
		markRunning();
	}

	/** Takes the channel activity's result and wakes whoever waits for it. */
	public void setResult(int resultCode, Intent data) {
		report = toReport(payType, resultCode, data);
		setValue(report);
		markFinished();
	}

	/**
	 * Each channel activity's answer: a result with no data is the user backing out; PayPal and
	 * Mopay tell paid by RESULT_OK, the others by a code in an extra.
	 */
	static String toReport(PayType t, int resultCode, Intent data) {
		if (data == null) return resultCode == Activity.RESULT_CANCELED ? CANCELLED : FAILED;
		if (t == PayType.PAYPAL || t == PayType.MOPAY) return resultCode == Activity.RESULT_OK ? PAID : FAILED;
		int code;
		if (t == PayType.UPAY) {
			code = data.getIntExtra("status_code", 2);
			return code == 1 ? PAID : code == 3 ? CANCELLED : FAILED;
		}
		if (t == PayType.GAMECASH) {
			code = data.getIntExtra("ResultCode", 1003);
			return code == 1001 ? PAID : code == 1002 ? CANCELLED : FAILED;
		}
		code = data.getIntExtra("BluePayResult", 5512);
		return code == 256 ? PAID : code == 128 ? CANCELLED : FAILED;
	}

	@Override
	public String describe(Context context) {
		return payType.label;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public int getCount() {
		return 1;
	}

	/** Percent done: 0 while waiting, 100 once answered. */
	@Override
	public int getStatus() {
		return isEmpty() ? 0 : 100;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void reload() {
		setValue(null);
	}

	@Override
	public Options getOptions() {
		return null;
	}
}
