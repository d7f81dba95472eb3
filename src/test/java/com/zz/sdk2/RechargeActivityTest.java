/*
 * Tests RechargeActivity, the payment screen that SDKManager.startPay opens, against a stub server
 * holding the goods and orders. setUp adds two goods for product p1 through the server, and call()
 * also reads an order's state back from it. open starts a payment and builds the screen, and order
 * picks the first amount and a channel and commits. pay confirms and plays out any channel screens
 * through run until the game's listener gets one more Intent. Background work is waited for by
 * idling the main looper in await.
 */
package com.zz.sdk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.bluepay.pay.BluePay;
import com.zz.sdk2.social.ServerConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {
	private StubServer server;
	private final List<Intent> results = new ArrayList<Intent>();
	private ActivityController<RechargeActivity> controller;

	@Before
	public void setUp() throws Exception {
		// the SDK keeps the first context it is given, and the click throttle its times, across tests
		Field sdk = SDKManager.class.getDeclaredField("instance");
		sdk.setAccessible(true);
		sdk.set(null, null);
		Field clicks = BaseActivity.class.getDeclaredField("lastCallTimes");
		clicks.setAccessible(true);
		// A new, zeroed two-slot array replaces whatever times earlier tests left.
		clicks.set(null, new long[2]);
		server = StubServer.start(0);
		ServerConfig.setServers(new String[] {server.getBaseUrl()});
		// product p1: two amounts; the first may be paid by PayPal, Mopay, Upay, GameCash or BluePay SMS
		call("goods/add", "productId=p1&merchantId=m1&goodsId=g1&name=60+gems&price=0.99&currency=USD&payTypes=1,2,3,4,11");
		// The second amount lists pay type 1 only and no merchant.
		call("goods/add", "productId=p1&goodsId=g2&name=300+gems&price=4.99&currency=USD&payTypes=1");
	}

	@After
	public void tearDown() {
		// The static paid flag is set by one test; it is reset so that the other tests see an
		// unpaid channel.
		BluePay.paid = false;
		server.stop();
	}

	@Test
	public void startPayShowsTheServersGoodsForTheProduct() throws Exception {
		RechargeActivity a = open("p1", "4.99");
		ListView list = (ListView) a.findViewById(R.id.com_zzsdk2_recharge_list);
		// Both goods of p1 are listed; each item's text is name, two spaces, then price and
		// currency.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("60 gems  0.99 USD", list.getAdapter().getItem(0).toString());
		// the game's price preselects its amount, with the only channel it has
		assertEquals("300 gems  4.99 USD  (PayPal)", ((Button) a.findViewById(R.id.com_zzsdk2_bt_amount_select)).getText().toString());
	}

	@Test
	public void noGoodsForTheProductEndsWithCancel() throws Exception {
		open("nothing", "1");
		// turned, the screen starts again and still answers the game
		final RechargeActivity a = controller.recreate().get();
		// Waits on the recreated screen, not the first one, before reading its dialog.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !a.isBusy();
			}
		});
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		// The server's error text for the product is shown; confirming it ends the screen with
		// cancel.
		assertEquals("no goods for nothing", shadowOf(error).getMessage().toString());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
		assertEquals(SDKManager.IBaseListener.V_STATE_CANCEL, state(0));
	}

	@Test
	public void choosingAnAmountAndChannelOpensAnOrderOnTheServer() throws Exception {
		RechargeActivity a = open("p1", "");
		// Channel 2 is the third pay type of the first amount.
		String orderId = order(a, 2);
		// The confirm dialog names the order the server opened, the amount and the channel.
		assertEquals("Order: " + orderId + "\n60 gems 0.99 USD\nPay with: Upay",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Opening an order leaves it unpaid until a channel reports.
		assertEquals("unpaid", call("query", "orderId=" + orderId).getString("state"));
	}

	@Test
	public void everyChannelAnswersUnpaidAndTheListenerHearsCancel() throws Exception {
		int[] channels = {0, 1, 2, 3, 4}; // PayPal, Mopay, Upay, GameCash, BluePay SMS
		// One payment per channel; each adds one result, so the i-th result belongs to channel i.
		for (int i = 0; i < channels.length; i++) {
			RechargeActivity a = open("p1", "");
			String orderId = order(a, channels[i]);
			pay(a);
			assertEquals("channel " + i, SDKManager.IBaseListener.V_STATE_CANCEL, state(i));
			assertEquals(orderId, results.get(i).getStringExtra(RechargeActivity.K_ORDER_ID));
			// A channel that answers without payment ends the order as cancelled.
			assertEquals("cancelled", call("query", "orderId=" + orderId).getString("state"));
		}
	}

	@Test
	public void aPaidChannelReachesTheListenerAsPaid() throws Exception {
		// With the flag set, the channel at index 4 reports payment, and the order becomes paid.
		BluePay.paid = true;
		RechargeActivity a = open("p1", "");
		String orderId = order(a, 4);
		pay(a);
		assertEquals(SDKManager.IBaseListener.V_STATE_SUCCESS, state(0));
		assertEquals("paid", call("query", "orderId=" + orderId).getString("state"));
	}

	@Test
	public void backWithAnOpenOrderReportsTheOrdersState() throws Exception {
		RechargeActivity a = open("p1", "");
		String orderId = order(a, 0);
		// Going back with an unpaid order is reported to the game as failed, and the order's state
		// is shown.
		a.onBackPressed();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !results.isEmpty();
			}
		});
		assertEquals(SDKManager.IBaseListener.V_STATE_FAILED, state(0));
		assertEquals("Order " + orderId + ": unpaid", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** The game's startPay, then the screen it opened once the goods are in. */
	private RechargeActivity open(String productId, String price) throws Exception {
		SDKManager.getInstance(RuntimeEnvironment.getApplication()).startPay(new SDKManager.IBaseListener() {
			public void onResult(Intent intent) {
				results.add(intent);
			}
		}, productId, "Gems", "for the shop", price, "", false);
		// startPay opens the screen for a result from the application; the controller is kept so
		// that a test can recreate() the screen.
		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult().intent;
		controller = Robolectric.buildActivity(RechargeActivity.class, it).setup();
		final RechargeActivity a = controller.get();
		// Returned only once the screen is no longer busy.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !a.isBusy();
			}
		});
		return a;
	}

	/** Taps the first amount, picks a channel, pays: answers the order number of the confirm dialog. */
	private String order(final RechargeActivity a, int channel) throws Exception {
		// Cleared so that the latest dialog is the channel choice that the tap opens.
		ShadowAlertDialog.reset();
		ListView list = (ListView) a.findViewById(R.id.com_zzsdk2_recharge_list);
		list.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(channel);
		// Cleared again so that the dialog found after the commit is its confirm dialog.
		ShadowAlertDialog.reset();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // past the click throttle
		a.findViewById(R.id.com_zzsdk2_bt_commit).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !a.isBusy();
			}
		});
		// orderInfo holds the order number once the commit's work is done.
		return a.orderInfo;
	}

	/** Confirms the order, runs the channel's screens, hands their answer back and waits for the listener. */
	private void pay(RechargeActivity a) throws Exception {
		// The count before paying, so the wait ends on the listener's next Intent.
		final int heard = results.size();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		run(a);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return results.size() > heard;
			}
		});
	}

	/** Gives the activity the answer of the screen it started for a result, run the same way. */
	private void run(Activity a) throws Exception {
		ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		// No screen was started, so there is nothing to answer.
		if (next == null) return;
		Activity channel = (Activity) Robolectric.buildActivity(
				Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).setup().get();
		Button button = firstButton(channel.getWindow().getDecorView());
		// A channel screen still open is answered by tapping its first button, found depth first.
		if (!channel.isFinishing() && button != null) button.performClick();
		// Screens it started in turn are answered first, so results flow back from the innermost
		// out.
		run(channel);
		shadowOf(a).receiveResult(next.intent, shadowOf(channel).getResultCode(), shadowOf(channel).getResultIntent());
	}

	private static Button firstButton(View v) {
		// Depth first, children in order; null when the tree has no Button.
		if (v instanceof Button) return (Button) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = firstButton(((ViewGroup) v).getChildAt(i));
			if (b != null) return b;
		}
		return null;
	}

	private int state(int i) {
		// Returns 99 when the Intent carries no state extra.
		return results.get(i).getIntExtra(SDKManager.IBaseListener.K_STATE, 99);
	}

	private static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until the background work it waits for has posted its result. */
	private static void await(Callable<Boolean> done) throws Exception {
		// Polls for up to 10 s of wall time, 5 ms between rounds, idling the main looper each
		// round so that posted results are delivered.
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(5)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
		}
	}

	private JSONObject call(String path, String form) throws Exception {
		// Every call is a form POST to the server's /pay/ endpoints; setDoOutput makes the
		// connection send the body.
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/pay/" + path).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		// Delimiting on the start of input makes next() return the whole body as one string.
		JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		assertNotNull(json);
		return json;
	}
}
