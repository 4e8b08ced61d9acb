/*
 * Checks how SplashScreen updates the stored coins from a reward server set through the
 * RewardServerUrl preference. A local HTTP server that answers after 2 s adds its number to the
 * coins while the splash is up. With nothing listening, the coins stay. Each test first sets an
 * Android ID, Req4Flurry to 1 and 30 coins.
 */
package com.briletia.bubblecrusher;

import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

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
	public void rewardIsAddedToCoinsWhileTheSplashShows() throws Exception {
		// A server that takes 2 s to answer 250 coins.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/rvrwfa/rw-check.php", exchange -> {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			// A content length of 3 matches the three bytes written.
			exchange.sendResponseHeaders(200, 3);
			exchange.getResponseBody().write("250".getBytes());
			exchange.close();
		});
		server.start();
		try {
			startAgainst(server.getAddress().getPort());
			// The splash is up before the answer comes.
			assertEquals(30, prefs().getInt("coins", 0));
			// The server answers on its own thread, so the test waits in real time for the coins
			// to change, up to 6 s in 50 ms steps.
			for (int waited = 0; prefs().getInt("coins", 0) == 30 && waited < 6000; waited += 50)
				Thread.sleep(50);
			assertEquals(280, prefs().getInt("coins", 0));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void coinsStayWithNoServerListening() throws Exception {
		int port;
		// Binding port 0 and then closing the socket gives a port that is very likely free, so the
		// connection is refused.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		startAgainst(port);
		Thread.sleep(500);
		assertEquals(30, prefs().getInt("coins", 0));
	}
}
