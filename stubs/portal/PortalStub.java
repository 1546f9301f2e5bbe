// Stand-in for the portal server, which can't be had here: it answers only the login of /default.aspx,
// on the JDK's own HTTP server, from the users in users.txt beside it (user, password, name, type, grade,
// group1, group2, tab-separated). Start it from the project's root: java stubs/portal/PortalStub.java 910
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PortalStub {
	/** the sessions that logins have opened: session id to user */
	public static final Map<String, String> sessions = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("portal stand-in on port " + server.getAddress().getPort());
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/default.aspx", PortalStub::login);
		server.start();
		return server;
	}

	static void login(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String user = query.getOrDefault("user", "");
		String password = query.getOrDefault("password", "");
		String answer = "[\"该用户不存在\"]";
		if (user.isEmpty() || password.isEmpty()) {
			answer = "[\"登录失败\"]";
		} else {
			for (String line : Files.readAllLines(Path.of("stubs/portal/users.txt"), StandardCharsets.UTF_8)) {
				String[] f = line.split("\t");
				if (!f[0].equals(user)) {
					continue;
				}
				if (!f[1].equals(password)) {
					answer = "[\"密码错误\"]";
					break;
				}
				String session = UUID.randomUUID().toString().replace("-", "");
				sessions.put(session, user);
				exchange.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + session + "; path=/");
				answer = String.format("{\"name\":\"%s\",\"type\":\"%s\",\"grade\":\"%s\",\"group1\":\"%s\",\"group2\":\"%s\",\"ASP.NET_SessionId\":\"%s\"}",
						f[2], f[3], f[4], f[5], f[6], session);
				break;
			}
		}
		System.out.println("portal stand-in: login " + user + " -> " + answer);
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
