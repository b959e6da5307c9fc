package adserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A stand-in for the maker's ad server, which is not rebuilt here: it answers the library's
 * requests from a text file of lines "appKey=Name one,Name two". Requests with test=true are
 * answered from the "test" line.
 *
 * Run alone: java stubs/adserver/AdServer.java PORT stubs/campaigns.txt
 */
public final class AdServer {

	private final Map<String, List<String>> campaigns = new HashMap<>();

	private AdServer(Path data) throws IOException {
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			int equals = line.indexOf('=');
			if (line.startsWith("#") || equals < 0) {
				continue;
			}
			List<String> names = new ArrayList<>();
			for (String name : line.substring(equals + 1).split(",")) {
				if (!name.trim().isEmpty()) {
					names.add(name.trim());
				}
			}
			campaigns.put(line.substring(0, equals).trim(), names);
		}
	}

	/** Serves the data file on 127.0.0.1 at the port (0: any free one) until stopped. */
	public static HttpServer start(int port, Path data) throws IOException {
		AdServer answers = new AdServer(data);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", answers::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("Ad server stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String key = "true".equals(query.get("test")) ? "test" : query.getOrDefault("app_key", "");
		List<String> names = campaigns.getOrDefault(key, new ArrayList<>());
		String body;
		switch (exchange.getRequestURI().getPath()) {
		case "/":
			body = "OK";
			break;
		case "/badge":
			body = String.valueOf(names.size());
			break;
		case "/campaign":
			body = String.join(",", names);
			break;
		case "/popup":
			List<String> shown = new ArrayList<>(names);
			if (query.containsKey("campaign_id")) {
				shown.retainAll(Arrays.asList(query.get("campaign_id").split(",")));
			}
			body = shown.isEmpty() ? "" : page("Our campaigns", shown);
			break;
		case "/exit":
			body = page("Before you go", names);
			break;
		default:
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				body.startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> parse(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					query.put(pair.substring(0, equals),
							URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static String page(String title, List<String> names) {
		StringBuilder html = new StringBuilder("<html><body><h2>").append(title).append("</h2><ul>");
		for (String name : names) {
			html.append("<li>").append(name.replace("&", "&amp;").replace("<", "&lt;")).append("</li>");
		}
		return html.append("</ul></body></html>").toString();
	}
}
