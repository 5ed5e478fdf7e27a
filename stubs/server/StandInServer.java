/*
 * Stand-in for the game's user and pay servers, which are not rebuilt: in memory, on this machine,
 * over https on 443 (api.example) and http on 8008 (apitest.example). The host names reach it only
 * through the hosts file given by -Djdk.net.hosts.file; its key is the one in the store given by
 * -Djavax.net.ssl.trustStore, which the client trusts. Every answer is JSON with a code (0 is
 * success) and a msg.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
	private static HttpServer sHttp;
	private static HttpsServer sHttps;
	private static final Map<String, User> sUsers = new HashMap<>();
	/** orderId -> the Google Play product it is paid with, until its purchase is accepted */
	private static final Map<String, String> sOrders = new HashMap<>();
	private static int sNextId = 1000;

	private static class User {
		String uid, uName, pwd, token;
		int thirdType;
		boolean fast;
	}

	public static synchronized void start() throws Exception {
		if (sHttp != null) {
			return;
		}
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		InetAddress loopback = InetAddress.getLoopbackAddress();
		sHttps = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
		sHttps.setHttpsConfigurator(new HttpsConfigurator(ssl));
		sHttp = HttpServer.create(new InetSocketAddress(loopback, 8008), 0);
		for (HttpServer server : new HttpServer[] {sHttp, sHttps}) {
			server.createContext("/sdk/", StandInServer::handle);
			server.start();
		}
	}

	public static synchronized void stop() {
		if (sHttp != null) {
			sHttp.stop(0);
			sHttps.stop(0);
			sHttp = null;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String answer;
		try {
			synchronized (StandInServer.class) {
				answer = answer(exchange.getRequestURI().getPath(), params).toString();
			}
		} catch (JSONException | RuntimeException e) {
			answer = "{\"code\":99,\"msg\":\"bad request\"}";
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private static JSONObject answer(String path, Map<String, String> p) throws JSONException {
		User user = sUsers.get(p.get("uid"));
		boolean signedIn = user != null && user.token != null && user.token.equals(p.get("token"));
		switch (path) {
			case "/sdk/user/user.do":
				return user(Integer.parseInt(p.get("flag")), p, user, signedIn);
			case "/sdk/pay/initconfig.do":
				return result(0, "ok").put("payTypes", "google");
			case "/sdk/pay/saveorder.do":
				if (!signedIn) {
					return result(3, "not signed in");
				}
				String orderId = "GP" + sNextId++;
				String productId = "coin_" + Integer.parseInt(p.get("price"));
				sOrders.put(orderId, productId);
				return result(0, "ok").put("orderId", orderId).put("productId", productId);
			case "/sdk/pay/google/notify.do":
				String order = p.get("orderId");
				JSONObject purchase = new JSONObject(p.get("purchaseData"));
				if (!order.equals(purchase.getString("developerPayload"))
						|| !purchase.getString("productId").equals(sOrders.get(order))) {
					return result(5, "purchase does not match an open order");
				}
				sOrders.remove(order);
				return result(0, "ok");
			default:
				return result(404, "no such path: " + path);
		}
	}

	private static JSONObject user(int flag, Map<String, String> p, User user, boolean signedIn) throws JSONException {
		String name = p.get(flag == 21 ? "email" : "uName");
		User named = null;
		for (User u : sUsers.values()) {
			if (u.uName.equals(name)) {
				named = u;
			}
		}
		switch (flag) {
			case 0: // register
			case 16: // guest play
				if (named != null) {
					return result(1, "account exists");
				}
				user = new User();
				user.uid = String.valueOf(sNextId++);
				user.uName = flag == 16 ? "guest" + user.uid : name;
				user.pwd = p.get("pwd");
				user.fast = flag == 16;
				sUsers.put(user.uid, user);
				break;
			case 1: // login
				if (named == null || !p.get("pwd").equals(named.pwd)) {
					return result(2, "wrong account or password");
				}
				user = named;
				break;
			case 21: // bind a guest to an email
				if (!signedIn || !user.fast) {
					return result(3, signedIn ? "account already bound" : "not signed in");
				}
				if (named != null) {
					return result(1, "account exists");
				}
				user.uName = name;
				user.pwd = p.get("pwd");
				user.fast = false;
				user.thirdType = 1;
				break;
			case 6: // logout
				if (!signedIn) {
					return result(3, "not signed in");
				}
				user.token = null;
				return result(0, "ok");
			default:
				return result(4, "unknown flag " + flag);
		}
		if (flag != 21) {
			user.token = UUID.randomUUID().toString();
		}
		return result(0, "ok").put("uid", user.uid).put("uName", user.uName).put("token", user.token)
				.put("thirdType", user.thirdType).put("fast", user.fast);
	}

	private static JSONObject result(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}
}
