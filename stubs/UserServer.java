package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the SCIM 1.0 user endpoint of an identity server, serving /Users on 127.0.0.1. It
 * keeps, in memory, each user as the XML text it was sent and the passwords set for users; every
 * request must carry HTTP Basic for USER:PASSWORD or for a user's userName and password.
 * Run: java stubs/UserServer.java PORT USER PASSWORD
 */
public class UserServer implements HttpHandler {

	private static final Pattern USER_NAME = Pattern.compile("<userName>([^<]*)<");
	private final String user;
	private final String password;
	private final Map<String, String> users = new LinkedHashMap<String, String>();
	private final Map<String, String> passwords = new HashMap<String, String>();
	private int lastInum = 0;

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1], args[2]);
	}

	public static HttpServer start(int port, String user, String password) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/Users", new UserServer(user, password));
		server.start();
		return server;
	}

	private UserServer(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
		String[] path = exchange.getRequestURI().getPath().split("/");
		String inum = path.length > 2 ? path[2] : "";
		String route = exchange.getRequestMethod() + (path.length > 3 ? " " + path[3] : inum.isEmpty() ? "" : " inum");
		String xml = null;
		int code = 404;
		if (!allowed(exchange.getRequestHeaders().getFirst("Authorization"))) {
			code = 401;
		} else if (route.equals("POST")) {
			inum = String.valueOf(++lastInum);
			users.put(inum, xml = withInum(body, inum));
			code = 201;
		} else if (route.equals("GET")) {
			// Paging arguments are ignored and every stored user is listed, unlike SCIM 1.0, which
			// pages by startIndex and count.
			xml = "<Resources>" + String.join("", users.values()) + "</Resources>";
			code = 200;
		} else if (route.equals("PUT updatePassword") && users.containsKey(body)) {
			passwords.put(body, inum);
			code = 204;
		} else if (users.containsKey(inum)) {
			if (route.equals("GET inum")) {
				xml = users.get(inum);
				code = 200;
			} else if (route.equals("PUT inum")) {
				users.put(inum, xml = withInum(body, inum));
				code = 200;
			} else if (route.equals("DELETE inum")) {
				users.remove(inum);
				passwords.remove(inum);
				code = 204;
			} else if (route.equals("PUT password")) {
				passwords.put(inum, body);
				code = 204;
			}
		}
		byte[] out = xml == null ? new byte[0] : xml.getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/xml");
		exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	private boolean allowed(String authorization) {
		if (basic(user, password).equals(authorization)) {
			return true;
		}
		for (Map.Entry<String, String> entry : passwords.entrySet()) {
			Matcher userName = USER_NAME.matcher(users.get(entry.getKey()));
			if (userName.find() && basic(userName.group(1), entry.getValue()).equals(authorization)) {
				return true;
			}
		}
		return false;
	}

	private static String basic(String userName, String password) {
		return "Basic " + Base64.getEncoder().encodeToString((userName + ":" + password).getBytes(UTF_8));
	}

	/** Drops the XML declaration and any inum element, and puts the inum first in the root. */
	private static String withInum(String xml, String inum) {
		return xml.replaceFirst("<\\?xml[^>]*>", "").replaceAll("<inum>[^<]*</inum>", "")
				.replaceFirst("<[A-Za-z][^>]*>", "$0<inum>" + inum + "</inum>");
	}

}
