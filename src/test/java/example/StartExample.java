package example;

import android.app.Activity;
import android.os.Bundle;

import com.alnevio.AndroidHost;
import com.alnevio.SocialConfig;
import com.alnevio.SocialManager;
import com.alnevio.activity.HomeActivity;
import com.baidu.location.LocationClient;
import com.symelor.IDKInterface;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The start: the game's part, as its scripts do it, with Android hosted by Robolectric and the
 * stub server on loopback. The game's activity becomes Unity's current activity and opens the
 * social SDK for player 1001. Prints the screens that opened and what the last one shows.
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
		Robolectric.buildActivity(GameActivity.class).setup();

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
