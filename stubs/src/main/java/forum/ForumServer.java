/*
 * Stand-in for the forum server that ForumManager talks to, with only the calls it makes: config,
 * login, account, signout and statistics, answered from forum.properties beside this file and the
 * open sessions. From the project's root:  java stubs/src/main/java/forum/ForumServer.java 8099
 */
package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ForumServer {
	public static final String DATA = "stubs/src/main/java/forum/forum.properties";
	private static final long GUEST_MINUTES = 5;
	private final Properties data;
	private final HttpServer server;
	/** session id: {token, user id} */
	private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
	/** address of a guest: when last seen */
	private final Map<String, Long> guests = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		new ForumServer(Integer.parseInt(args[0]), load(args.length > 1 ? args[1] : DATA));
		System.out.println("forum stand-in on http://127.0.0.1:" + args[0] + "/forum/");
	}

	public static Properties load(String file) throws IOException {
		Properties data = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			data.load(in);
		}
		return data;
	}

	/** Listens on 127.0.0.1; port 0 takes a free one. */
	public ForumServer(int port, Properties data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, Object> reply = new LinkedHashMap<>();
		String sessionId = exchange.getRequestHeaders().getFirst("X-Session-Id");
		String[] session = sessionId == null ? null : sessions.get(sessionId);
		String path = exchange.getRequestURI().getPath();
		String call = path.substring(path.lastIndexOf('/') + 1);
		int code = 200;
		if (sessionId != null && (session == null || !session[0].equals(exchange.getRequestHeaders().getFirst("X-Session-Token")))) {
			code = 401;
			reply.put("message", "Session expired");
		} else {
			if (session == null) {
				guests.put(exchange.getRemoteAddress().getAddress().getHostAddress(), System.currentTimeMillis());
			}
			switch (call) {
			case "config":
				for (String key : data.stringPropertyNames()) {
					if (key.startsWith("config.")) {
						reply.put(key.substring(7), data.getProperty(key));
					}
				}
				break;
			case "login":
				Map<String, String> form = form(exchange);
				for (String key : data.stringPropertyNames()) {
					if (!key.startsWith("user.")) {
						continue;
					}
					String[] user = data.getProperty(key).split(",");
					if (user[0].equals(form.get("userName")) && user[1].equals(form.get("password"))) {
						String id = UUID.randomUUID().toString();
						String token = UUID.randomUUID().toString();
						sessions.put(id, new String[] { token, key.substring(5) });
						reply.put("sessionId", id);
						reply.put("sessionToken", token);
					}
				}
				if (reply.isEmpty()) {
					code = 401;
					reply.put("message", "Wrong user name or password");
				}
				break;
			case "account":
			case "signout":
				if (session == null) {
					code = 401;
					reply.put("message", "Not signed in");
				} else if (call.equals("signout")) {
					sessions.remove(sessionId);
				} else {
					String[] user = data.getProperty("user." + session[1]).split(",");
					reply.put("userId", Long.parseLong(session[1]));
					reply.put("userName", user[0]);
					if (user.length > 2) {
						reply.put("avatarUrl", user[2]);
					}
				}
				break;
			case "statistics":
				statistics(reply);
				break;
			default:
				code = 404;
				reply.put("message", "No such call");
			}
		}
		reply.put("success", code == 200);
		byte[] body = json(reply).getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** Counted from the threads and users of the data, the open sessions and the guests seen lately. */
	private void statistics(Map<String, Object> reply) {
		long threads = 0, posts = 0, members = 0;
		Set<String> posters = new HashSet<>();
		for (String key : data.stringPropertyNames()) {
			if (key.startsWith("user.")) {
				members++;
			} else if (key.startsWith("thread.")) {
				threads++;
				for (String entry : data.getProperty(key).split(",")) {
					String[] byUser = entry.split(":");
					posts += Long.parseLong(byUser[1]);
					posters.add(byUser[0]);
				}
			}
		}
		guests.values().removeIf(seen -> seen < System.currentTimeMillis() - GUEST_MINUTES * 60000);
		Set<String> users = new HashSet<>();
		for (String[] session : sessions.values()) {
			users.add(session[1]);
		}
		reply.put("totalThreads", threads);
		reply.put("totalPosts", posts);
		reply.put("totalMembers", members);
		reply.put("activeMembers", posters.size());
		reply.put("totalOnline", users.size() + guests.size());
		reply.put("guestOnline", guests.size());
		for (String hidden : data.getProperty("hiddenStatistics", "").split(",")) {
			reply.remove(hidden.trim());
		}
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				form.put(URLDecoder.decode(nameValue[0], UTF_8), URLDecoder.decode(nameValue[1], UTF_8));
			}
		}
		return form;
	}

	private static String json(Map<String, Object> reply) {
		StringBuilder out = new StringBuilder("{");
		for (Map.Entry<String, Object> entry : reply.entrySet()) {
			out.append(out.length() > 1 ? "," : "").append(quote(entry.getKey())).append(':');
			out.append(entry.getValue() instanceof String ? quote((String) entry.getValue()) : entry.getValue());
		}
		return out.append('}').toString();
	}

	private static String quote(String text) {
		return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}
}
