// Stand-in for the game's reward server, which is not rebuilt: it answers SplashScreen's start-up
// reward check. Run: java stubs/rewardserver/RewardServer.java PORT [UDID=COINS ...]
package rewardserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the form POST to /rvrwfa/rw-check.php with the coins pending for the posted udid, and pays
 * each reward once: 0 after that, and 0 for an udid that it doesn't know.
 */
public class RewardServer {
	final Map<String, Integer> pending = new ConcurrentHashMap<>();
	final HttpServer server;

	public RewardServer(int port, String... rewards) throws IOException {
		for (String reward : rewards) {
			String[] pair = reward.split("=", 2);
			pending.put(pair[0], Integer.parseInt(pair[1]));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/rvrwfa/rw-check.php", exchange -> {
			String udid = "";
			try (InputStream in = exchange.getRequestBody()) {
				for (String field : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
					String[] pair = field.split("=", 2);
					if (pair[0].equals("udid") && pair.length == 2)
						udid = URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
				}
			}
			Integer coins = pending.remove(udid);
			byte[] body = String.valueOf(coins == null ? 0 : coins).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		String[] rewards = new String[args.length - 1];
		System.arraycopy(args, 1, rewards, 0, rewards.length);
		RewardServer server = new RewardServer(Integer.parseInt(args[0]), rewards);
		System.out.println("Reward server on 127.0.0.1:" + server.port());
	}
}
