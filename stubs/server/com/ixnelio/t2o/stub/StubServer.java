/*
 * Stand-in for the app's back end (http://<host>:8080/t2o/...) and the SMS gateway (port 80),
 * written from the app's own calls. Every host the app names resolves here through stubs/hosts.
 * State lives in memory and starts from stubs/seed.json; reset() starts it and the routes over.
 */
package com.ixnelio.t2o.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
	/** One endpoint: the decoded form in, the body out (a String, or any object Gson writes). */
	public interface Api {
		Object answer(Map<String, String> form) throws Exception;
	}

	static final Gson gson = new Gson();
	static final Map<String, Api> routes = new ConcurrentHashMap<String, Api>();
	/** The seed data, a fresh copy after every reset(); endpoints read and change it. */
	public static JsonObject data;
	/** While set, every request fails with 503, as a server that is down. */
	public static boolean down;
	private static boolean started;

	public static synchronized void start() {
		reset();
		if (started) {
			return;
		}
		started = true;
		try {
			HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
			api.createContext("/", StubServer::handle);
			api.start();
			HttpServer sms = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			sms.createContext("/", StubServer::handle);
			sms.start();
		} catch (BindException e) {
			// Already serving from another class loader in this JVM.
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized void reset() {
		down = false;
		Routes.register();
		try {
			data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/seed.json")),
					StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void route(String path, Api api) {
		routes.put(path, api);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Charset cs = path.contains("smsmarketing") ? Charset.forName("gb2312") : StandardCharsets.UTF_8;
		String body = new String(readAll(ex.getRequestBody()), cs);
		String query = ex.getRequestURI().getRawQuery();
		Map<String, String> form = decode(query == null ? body : query + "&" + body, cs);
		byte[] out;
		int status = 200;
		String type = "text/plain; charset=" + cs.name();
		try {
			if (down) {
				status = 503;
				out = new byte[0];
			} else if (path.endsWith(".png") || path.endsWith(".jpg")) {
				out = Files.readAllBytes(Paths.get("stubs/picture.png"));
				type = "image/png";
			} else {
				String key = path.replaceFirst("^/t2o/app/", "").replaceFirst("/$", "");
				Api api = routes.get(key);
				if (api == null) {
					status = 404;
					out = new byte[0];
				} else {
					Object r = api.answer(form);
					out = (r instanceof String ? (String) r : gson.toJson(r)).getBytes(cs);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes(cs);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		if (out.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		}
		ex.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	static Map<String, String> decode(String s, Charset cs) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			form.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
		}
		return form;
	}

	/** A JSON tree of the seed, for answers built from it. */
	static JsonElement tree(Object o) {
		return gson.toJsonTree(o);
	}
}
