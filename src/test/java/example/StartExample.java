package example;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.alnevio.AndroidHost;
import com.alnevio.SocialConfig;
import com.alnevio.SocialManager;
import com.alnevio.activity.HomeActivity;
import com.baidu.location.LocationClient;
import com.symelor.IDKInterface;
import com.unity3d.player.UnityPlayer;
import com.zz.sdk2.LoginActivity;
import com.zz.sdk2.R;
import com.zz.sdk2.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The start: the game's part, as its scripts do it, with Android hosted by Robolectric and the
 * stub server on loopback. The game's activity becomes Unity's current activity, opens the login
 * SDK (the player logs in as a guest) and then the social SDK for player 1001. Prints the screens
 * that opened and what they show.
 *
 *     mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class StartExample {

	/** The game's activity, as Unity's player activity is. */
	public static class GameActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			UnityPlayer.currentActivity = this;
			IDKInterface.setSdkHandler(new IDKInterface.SdkHandler() { // the game's scripts get these
				public void onRoleCreated(int userId, String account, int pf) {
				}

				public void onLogin(int userId, int role_id, int role_level) {
				}

				public void onChargeCompleted(int m) {
				}

				public void onGuideCompleted() {
				}
			});
			IDKInterface.onCreate();
			SocialManager.onCreate(this);
		}
	}

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(0);
		SocialConfig.API_BASE = server.getBaseUrl() + "/socialservice/";
		AndroidHost android = new AndroidHost();
		System.setProperty(LocationClient.SETTING, "39.9,116.4,北京市"); // the device's position
		SDKManager.setServer(new String[] {server.getBaseUrl()});
		Robolectric.buildActivity(GameActivity.class).setup();

		// The game's scripts at start: the login SDK's screen.
		final Intent[] login = new Intent[1];
		SDKManager.getInstance(UnityPlayer.currentActivity).startLogin(new SDKManager.IBaseListener() {
			public void onResult(Intent result) {
				login[0] = result;
			}
		});
		android.waitFor(LoginActivity.class, 30000);
		Dialog first = ShadowDialog.getLatestDialog();
		System.out.println("screen: LoginActivity, it shows: " + AndroidHost.texts(first.getWindow().getDecorView()));
		first.findViewById(R.id.com_zzsdk2_dl_bt_quick_login).performClick(); // the player: guest login
		for (int i = 0; login[0] == null && i < 1000; i++) {
			android.pump();
			Thread.sleep(10);
		}
		System.out.println("login result: state " + login[0].getIntExtra(SDKManager.IBaseListener.K_STATE, 99));

		// The game's scripts, when player 1001 taps the social button:
		System.out.println("social enabled: " + SocialManager.isEnabled());
		SocialManager.startSocial(UnityPlayer.currentActivity, 1001, "Player1001");

		HomeActivity home = android.waitFor(HomeActivity.class, 30000);
		System.out.println("screens opened: " + android.opened);
		System.out.println("screen: " + home.getClass().getSimpleName() + ", user " + SocialManager.getLoginUserId());
		System.out.println("it shows: " + AndroidHost.texts(home));
		android.shutdown();
		server.stop();
	}
}
