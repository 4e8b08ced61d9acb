package com.briletia.bubblecrusher;

import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import rewardserver.RewardServer;

import static com.briletia.bubblecrusher.Screens.prefs;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {
	@Before
	public void askForRewards() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
		prefs().edit().putInt("Req4Flurry", 1).putInt("coins", 30).commit();
	}

	void startAgainst(int port) {
		prefs().edit().putString("RewardServerUrl", "http://127.0.0.1:" + port + "/rvrwfa/rw-check.php").commit();
		Robolectric.buildActivity(SplashScreen.class).setup();
	}

	@Test
	public void pendingRewardIsAddedToCoinsOnce() throws Exception {
		RewardServer server = new RewardServer(0, "device-7=250", "other=5");
		try {
			startAgainst(server.port());
			assertEquals(280, prefs().getInt("coins", 0));
			startAgainst(server.port());
			assertEquals(280, prefs().getInt("coins", 0));
		} finally {
			server.stop();
		}
	}

	@Test
	public void coinsStayWithNoServerListening() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		startAgainst(port);
		assertEquals(30, prefs().getInt("coins", 0));
	}
}
