/*
 * Runs one recharge from goods list to reported outcome. A thread loads the goods (onGoodsLoaded),
 * and the player picks an amount and a channel (selectAmount, markSelected). submitRecharge opens
 * an order, and onOrderResult asks for confirmation. startPayment then launches the channel
 * activity for REQUEST_PAY and starts a thread that waits on the PaymentInfo, which
 * handleActivityResult fills. onPayFinished sends the channel's report to the server, and
 * showRechargeResult delivers the server's state. The fields selected, goods, order, payment and
 * orderInfo carry this state between steps, and deliver lets only the first outcome through.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zz.sdk2.SDKManager.IBaseListener;
import com.zz.sdk2.a.PaymentInfo;
import com.zz.sdk2.a.RechargeOption;
import com.zz.sdk2.data.PayRequest;
import com.zz.sdk2.model.ApiResult;
import com.zz.sdk2.model.GoodsInfo;
import com.zz.sdk2.model.PayResult;
import com.zz.sdk2.model.PayType;
import com.zz.sdk2.social.BluepayInfo;
import com.zz.sdk2.social.ListenerRegistry;
import com.zz.sdk2.social.MopayInfo;
import com.zz.sdk2.social.PaymentClient;
import com.zz.sdk2.social.PaypalInfo;
import com.zz.sdk2.social.ProgressHelper;
import com.zz.sdk2.util.ApiClient;

import java.util.Arrays;
import java.util.UUID;

/**
 * The recharge screen: loads the goods the pay server has for the product, lets the player choose
 * an amount and a pay channel, opens an order, runs the channel's activity and tells the game's
 * listener (once, through the handler) what the server then holds for the order.
 */
public class RechargeActivity extends BaseActivity implements ActivityResultHandler {
	/**
	 * Request code of every channel activity; handleActivityResult accepts only results carrying
	 * it.
	 */
	static final int REQUEST_PAY = 2013;
	public static final String K_ORDER_ID = "orderId";

	final Handler handler = new RechargeHandler(this);
	IBaseListener resultListener;
	/**
	 * The same object as options once goods load; kept as a BaseAdapter for notifyDataSetChanged.
	 */
	BaseAdapter adapter;
	/** Number of the open order. */
	String orderInfo;

	private ArrayAdapter<RechargeOption> options;
	private RechargeOption selected;
	private GoodsInfo goods;
	/**
	 * The open order; null before one opens and after the player declines it. goBack uses it to
	 * decide between querying and closing.
	 */
	private RechargeOrder order;
	/**
	 * Created anew by each startPayment so the channel's activity result has a holder to fill.
	 */
	private PaymentInfo payment;
	/**
	 * Set by the first deliver; every later call is dropped.
	 */
	private boolean delivered;

	public static void start(Context ctx, IBaseListener listener, String productId, String productName,
			String productDesc, String price, String forbiddenFlag, boolean groundType) {
		// Only the registry id travels in the Intent, and the listener is looked up again in
		// onCreate.
		Intent it = new Intent(ctx, RechargeActivity.class).putExtra("listener", ListenerRegistry.register(listener))
				.putExtra("productId", productId).putExtra("productName", productName)
				.putExtra("productDesc", productDesc).putExtra("price", price);
		// Android requires a new task when an Activity is started from a non-Activity context.
		if (!(ctx instanceof Activity)) it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_zzsdk2_recharge);
		Intent it = getIntent();
		// After recreation the id saved by onSaveInstanceState is used instead of the original
		// extra.
		long listenerId = savedInstanceState != null ? savedInstanceState.getLong("listener") : it.getLongExtra("listener", 0);
		resultListener = (IBaseListener) ListenerRegistry.get(listenerId, IBaseListener.class);
		setViewText(R.id.com_zzsdk2_recharge_tv_product, it.getStringExtra("productName") + "\n" + it.getStringExtra("productDesc"));
		RechargeButtonClickListener click = new RechargeButtonClickListener(this);
		setViewClickListener(R.id.com_zzsdk2_bt_title_back, click);
		setViewClickListener(R.id.com_zzsdk2_bt_amount_select, click);
		setViewClickListener(R.id.com_zzsdk2_bt_commit, click);
		((ListView) findViewById(R.id.com_zzsdk2_recharge_list)).setOnItemClickListener(new RechargeItemClickListener(this));
		// This progress dialog stays up until onGoodsLoaded replaces or dismisses it.
		setDialog(ProgressHelper.show(this, new RechargeFinishCancelListener(this)));
		RechargeGoodsThread thread = new RechargeGoodsThread(this, "recharge goods", it.getStringExtra("productId"));
		setThread(thread);
		thread.start();
	}

	/** As on the login screens, the listener is parked in the registry again for the recreated screen. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (resultListener != null) outState.putLong("listener", ListenerRegistry.register(resultListener));
	}

	static void onGoodsLoaded(RechargeActivity a, GoodsInfo goods) {
		// Results that arrive after the screen began closing are dropped.
		if (a.isFinishing()) return;
		a.setThread(null);
		if (goods == null || !goods.isSuccess()) {
			a.setDialog(new AlertDialog.Builder(a).setMessage(errorText(a, goods))
					.setPositiveButton(android.R.string.ok, new RechargeFinishClickListener(a))
					.setOnCancelListener(new RechargeFinishCancelListener(a)).show());
			return;
		}
		a.dismissDialog();
		a.goods = goods;
		a.adapter = a.options = new ArrayAdapter<RechargeOption>(a, android.R.layout.simple_list_item_single_choice, goods.options);
		((ListView) a.findViewById(R.id.com_zzsdk2_recharge_list)).setAdapter(a.options);
		String price = a.getIntent().getStringExtra("price");
		// Quietly preselects the amount whose price string equals the game's price extra. With
		// price "4.99" and options "0.99" and "4.99", index 1 is selected. With no match nothing
		// is selected; with several matches the last one ends up selected.
		for (int i = 0; i < goods.options.size(); i++) {
			if (goods.options.get(i).price.equals(price)) selectAmount(a, i, true);
		}
	}

	/** A tap (quiet false) asks for the channel when there are several; otherwise the last used one is taken. */
	static void selectAmount(RechargeActivity a, int position, boolean quiet) {
		RechargeOption option = a.options.getItem(position);
		// A tap on an amount with more than one channel opens the chooser instead of selecting.
		if (!quiet && option.payTypes.length > 1) {
			a.setDialog(new AlertDialog.Builder(a).setTitle(R.string.com_zzsdk2_recharge_choose_channel)
					.setSingleChoiceItems(option.getPayTypeLabels(), option.selected, new RechargeOptionClickListener(a, option))
					.setNegativeButton(android.R.string.cancel, new RechargeDismissListener(a)).show());
			return;
		}
		// Picks the last saved channel if this amount offers it, otherwise the first. With
		// [PAYPAL, MOPAY] and MOPAY saved, indexOf gives 1; with an unlisted type it gives -1,
		// clamped to 0. An amount with no channels gets select(0) → -1, so submitRecharge later
		// refuses it.
		PayType last = PayType.fromCode(a.getSharedPreferences("com_zzsdk2_pay", 0).getInt("payType", 0));
		option.select(Math.max(0, Arrays.asList(option.payTypes).indexOf(last)));
		markSelected(a, option);
		a.adapter.notifyDataSetChanged();
	}

	static void markSelected(RechargeActivity a, RechargeOption option) {
		a.selected = option;
		a.setViewText(R.id.com_zzsdk2_bt_amount_select, option.toString());
		((ListView) a.findViewById(R.id.com_zzsdk2_recharge_list)).setItemChecked(a.options.getPosition(option), true);
	}

	/** The chosen channel becomes the one offered first next time. */
	static void saveOption(RechargeActivity a, RechargeOption option) {
		// Nothing is saved while no channel is chosen.
		if (option.getPayType() != null) {
			a.getSharedPreferences("com_zzsdk2_pay", 0).edit().putInt("payType", option.getPayType().code).apply();
		}
	}

	void submitRecharge() {
		// A second submit is ignored while a task is running.
		if (isBusy()) return;
		if (selected == null || selected.getPayType() == null) {
			showToastRes(R.string.com_zzsdk2_recharge_err_choose);
			return;
		}
		Intent it = getIntent();
		PayRequest request = new PayRequest();
		request.productId = it.getStringExtra("productId");
		request.productName = it.getStringExtra("productName");
		request.productDesc = it.getStringExtra("productDesc");
		request.goodsId = selected.goodsId;
		request.payType = selected.getPayType().code;
		request.merchantId = goods.merchantId;
		RechargeOrderTask task = new RechargeOrderTask(this);
		setTask(task);
		setDialog(ProgressHelper.show(this, new RechargeCancelListener(this)));
		// Runs on the pool executor with the order holder, client, request and a fresh random UUID
		// string for each submission.
		task.executeOnExecutor(THREAD_POOL_EXECUTOR, new RechargeOrder(request, selected),
				ApiClient.getInstance(getBaseContext()), request, UUID.randomUUID().toString());
	}

	static void onOrderResult(RechargeActivity a, RechargeOrder order, ApiResult result) {
		// On failure an error dialog is shown and the previous order fields stay as they were.
		if (result == null || !result.isSuccess()) {
			a.setDialog(new AlertDialog.Builder(a).setMessage(errorText(a, result))
					.setPositiveButton(android.R.string.ok, new RechargeOkListener(a)).show());
			return;
		}
		// orderInfo is what deliver later reports under K_ORDER_ID.
		a.order = order;
		a.orderInfo = order.orderId;
		a.setDialog(new AlertDialog.Builder(a).setTitle(R.string.com_zzsdk2_recharge_tip).setMessage(buildOrderText(a, order))
				.setPositiveButton(R.string.com_zzsdk2_recharge_commit, new RechargeOrderConfirmListener(a, order))
				.setNeutralButton(R.string.com_zzsdk2_recharge_copy, new RechargeCopyListener(a, order))
				.setNegativeButton(android.R.string.cancel, new RechargeOrderClickListener(a, order)).show());
	}

	static String buildOrderText(RechargeActivity a, RechargeOrder o) {
		return a.getString(R.string.com_zzsdk2_recharge_order_text, o.orderId, o.option.name, o.option.price,
				o.option.currency, o.payType.label);
	}

	static void confirmOrder(RechargeActivity a, RechargeOrder order) {
		a.startPayment(order.orderId);
	}

	/** The player declined the order: it stays unpaid on the server and another may be chosen. */
	static void cancelOrder(RechargeActivity a, RechargeOrder order) {
		// Clears only if the declined order is still the open one, so an older dialog cannot drop
		// a newer order.
		if (a.order == order) {
			a.order = null;
			a.orderInfo = null;
		}
	}

	/** Opens the open order's channel and waits, on a thread, for the channel's answer. */
	void startPayment(String orderId) {
		payment = new PaymentInfo(order.payType, orderId);
		// If the channel cannot be started, a dialog naming the order number replaces it and no
		// waiting thread starts.
		if (!startChannel(order)) {
			setDialog(new AlertDialog.Builder(this).setMessage(getString(R.string.com_zzsdk2_recharge_err_channel, orderId))
					.setPositiveButton(R.string.com_zzsdk2_recharge_commit, new RechargeConfirmClickListener(this))
					.setNeutralButton(R.string.com_zzsdk2_recharge_copy, new RechargeCopyClickListener(this))
					.setNegativeButton(android.R.string.cancel, new RechargeDismissClickListener(this)).show());
			return;
		}
		// Registered before the thread starts waiting so the channel's result reaches
		// handleActivityResult.
		setActivityResultHandler(this);
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setOnCancelListener(new RechargeDialogCancelListener(this));
		dialog.show();
		setDialog(dialog);
		RechargePayThread thread = new RechargePayThread(this, "recharge pay", payment, dialog);
		setThread(thread);
		thread.start();
	}

	private boolean startChannel(RechargeOrder o) {
		RechargeOption g = o.option;
		String merchant = goods.merchantId;
		// Any exception while starting a channel counts as not started.
		try {
			switch (o.payType) {
			case PAYPAL:
				return RechargeActivityPaypal.start(this, REQUEST_PAY, new PaypalInfo.Request(merchant, o.orderId, g.name, g.price, g.currency));
			case MOPAY:
				MopayInfo.Request mopay = new MopayInfo.Request(o.orderId, g.name, g.price, g.currency);
				startActivityForResult(new Intent(this, RechargeActivityMopay.class).putExtra(mopay.getIntentKey(), mopay.toJsonString()), REQUEST_PAY);
				return true;
			case UPAY:
				startActivityForResult(new Intent(this, RechargeActivityUpay.class).putExtra("appkey", merchant)
						.putExtra("good_key", g.goodsId).putExtra("extra", o.orderId), REQUEST_PAY);
				return true;
			case GAMECASH:
				startActivityForResult(new Intent(this, RechargeActivityGameCash.class).putExtra("contentID", g.goodsId)
						.putExtra("CmgeOrder", o.orderId), REQUEST_PAY);
				return true;
			default:
				// Every pay type not listed above, including ones added later, goes to the Bluepay
				// screen with its code.
				return RechargeActivityBluep.start(this, REQUEST_PAY, new BluepayInfo.Request(merchant, g.name, g.price, g.currency, o.payType.code));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, or a result before any payment exists, are left to other handlers.
		if (requestCode != REQUEST_PAY || payment == null) return false;
		// Fills the PaymentInfo that the pay thread started in startPayment is waiting on.
		payment.setResult(resultCode, data);
		return true;
	}

	/** The channel answered: its outcome goes to the server, which answers the order's state. */
	static void onPayFinished(RechargeActivity a, WaitableTask task, ProgressDialog dialog) {
		// The task is the PaymentInfo passed to RechargePayThread; its report, for example
		// "cancelled", goes to the server.
		PaymentInfo info = (PaymentInfo) task;
		RechargePayTask pay = new RechargePayTask(a);
		a.setTask(pay);
		pay.executeOnExecutor(THREAD_POOL_EXECUTOR, ApiClient.getInstance(a.getBaseContext()), info.orderId,
				a.goods.merchantId, info.report);
	}

	static void onPayResponse(RechargeActivity a, PayResult result) {
		showRechargeResult(a, result);
	}

	/** Back with an open order asks the server for its state; without one the screen closes. */
	void goBack() {
		// With no open order, back just closes, and finish then delivers a cancel.
		if (order == null) {
			finish();
			return;
		}
		RechargeQueryTask task = new RechargeQueryTask(this);
		setTask(task);
		setDialog(ProgressHelper.show(this, new RechargeCancelListener(this)));
		// Queries with the existing payment, or with an empty one for the order when no channel
		// was ever started.
		task.executeOnExecutor(THREAD_POOL_EXECUTOR, new PaymentClient(getBaseContext()), order.request,
				payment != null ? payment : new PaymentInfo(order.payType, order.orderId));
	}

	/** Tells the listener the order's state and shows it; the screen closes after. */
	static void showRechargeResult(RechargeActivity a, PayResult result) {
		String text;
		// No reply or a server failure gives FAILED. Otherwise, paid gives SUCCESS, state
		// "cancelled" gives CANCEL, and any other state, such as "pending", gives FAILED.
		if (result == null || !result.isSuccess()) {
			a.deliver(IBaseListener.V_STATE_FAILED);
			text = errorText(a, result);
		} else {
			a.deliver(result.isPaid() ? IBaseListener.V_STATE_SUCCESS
					: PaymentInfo.CANCELLED.equals(result.state) ? IBaseListener.V_STATE_CANCEL : IBaseListener.V_STATE_FAILED);
			text = a.getString(R.string.com_zzsdk2_recharge_result, result.orderId, result.state);
		}
		a.setDialog(new AlertDialog.Builder(a).setTitle(R.string.com_zzsdk2_recharge_tip).setMessage(text)
				.setPositiveButton(android.R.string.ok, new RechargeFinishListener(a))
				.setOnCancelListener(new RechargeFinishCancelListener(a)).show());
	}

	/** The listener hears once: the first state wins, and closing without one is a cancel. */
	private void deliver(int state) {
		// The first state wins; the cancel from finish after a success is dropped.
		if (delivered) return;
		delivered = true;
		// orderInfo is null when no order was ever opened.
		Intent data = new Intent().putExtra(IBaseListener.K_STATE, state).putExtra(K_ORDER_ID, orderInfo);
		handler.obtainMessage(20131128, data).sendToTarget();
	}

	private static String errorText(Context c, ApiResult result) {
		// Shows the server's message when it sent one; otherwise, including with no result at all,
		// the connect error string.
		return result == null || result.getErrorDesc() == null ? c.getString(R.string.com_zzsdk2_err_connect) : result.getErrorDesc();
	}

	@Override
	public void onBackPressed() {
		// Back goes through goBack so an open order is queried instead of abandoned.
		goBack();
	}

	@Override
	public void finish() {
		// Every close attempts a cancel, which reaches the listener only if no state was delivered
		// before.
		deliver(IBaseListener.V_STATE_CANCEL);
		super.finish();
	}
}
