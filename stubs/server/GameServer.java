/*
 * Stand-in for the game's server (not part of this app), listening on loopback only.
 * Run: java stubs/server/GameServer.java [port]   (8642 unless given, as res/values/strings.xml's server_url)
 * It prints each request that it gets. get_promo_banner answers "<height>,<address of promo.html>",
 * a small page that it also serves; record_click and update_tests_completed are taken with "1".
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class GameServer
{
	static final String PAGE = "<html><body style=\"margin:0;background:#FFD54F\"><p style=\"font:bold 20px sans-serif;text-align:center\">"
			+ "All five sections are waiting in the full version!</p></body></html>";

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> answer(exchange, port));
		server.start();
		System.out.println("game server stand-in listening on 127.0.0.1:" + port);
	}

	static void answer(HttpExchange exchange, int port) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String body;
		String type = "text/plain";
		if (path.equals("/promo.html"))
		{
			body = PAGE;
			type = "text/html";
			System.out.println("game server stand-in: GET " + path);
		}
		else
		{
			Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String f = params.getOrDefault("f", "");
			System.out.println("game server stand-in: " + f + " " + params);
			if (f.equals("get_promo_banner"))
				body = "80,http://127.0.0.1:" + port + "/promo.html";
			else if (f.equals("record_click") || f.equals("update_tests_completed"))
				body = "1";
			else
				body = "0";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	static Map<String, String> parse(String form)
	{
		Map<String, String> params = new TreeMap<>();
		for (String pair : form.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}
}
