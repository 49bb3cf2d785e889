// Stand-in for the salon's HTTP backend (a service that can't be had): a JDK HttpServer on
// 127.0.0.1 that answers the app's /Android/<Controller>/<action> calls from the data file
// stubs/backend/data.json, kept in memory and changed by the write calls; it also serves a
// placeholder PNG for image paths and the update file.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

public class BackendServer {

	static final String API = "/dwnweb/index.php/Android/";
	private static HttpServer server;
	private static BackendData data;

	public static int port() {
		return Integer.parseInt(System.getProperty("backend.port", "8000"));
	}

	private static File dataFile() {
		return new File(System.getProperty("backend.data", "stubs/backend/data.json")).getAbsoluteFile();
	}

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		reset();
		try {
			final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
			s.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange ex) throws IOException {
					serve(ex);
				}
			});
			s.setExecutor(Executors.newFixedThreadPool(4, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "backend");
					t.setDaemon(true);
					return t;
				}
			}));
			// started from a daemon thread, so the dispatcher thread is a daemon too (tests can end)
			Thread t = new Thread() {
				@Override
				public void run() {
					s.start();
				}
			};
			t.setDaemon(true);
			t.start();
			t.join();
			server = s;
		} catch (IOException e) {
			// the port is taken by another server: that one answers
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static synchronized void reset() {
		try {
			data = new BackendData(new String(Files.readAllBytes(dataFile().toPath()), "UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException("backend data: " + dataFile(), e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Backend on http://127.0.0.1:" + port() + API.substring(0, API.length() - 9)
				+ (server == null ? " (port taken, not started)" : ""));
		if (server != null) {
			Thread.currentThread().join();
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/");
		try {
			if (path.startsWith(API)) {
				Map<String, String> p = new HashMap<String, String>();
				parse(ex.getRequestURI().getRawQuery(), p);
				if ("POST".equals(ex.getRequestMethod())) {
					parse(new String(readAll(ex.getRequestBody()), "UTF-8"), p);
				}
				JSONObject reply;
				synchronized (BackendServer.class) {
					reply = data.call(path.substring(API.length()), p);
				}
				if (reply != null) {
					send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
					return;
				}
			} else if (path.matches("(?i).*\\.(png|jpg|jpeg)")) {
				// Every .png, .jpg or .jpeg path outside the API gets the same placeholder.png
				// bytes, always sent as image/png, where a real server would return the stored
				// picture.
				send(ex, 200, "image/png", Files.readAllBytes(new File(dataFile().getParentFile(), "placeholder.png").toPath()));
				return;
			} else {
				String apk;
				synchronized (BackendServer.class) {
					apk = data.apkPath();
				}
				if (path.equals(apk)) {
					// The update file is only the text "update " plus its path, under the Android
					// package type, so it is not an installable package.
					send(ex, 200, "application/vnd.android.package-archive", ("update " + apk).getBytes("UTF-8"));
					return;
				}
			}
			send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
		} catch (BackendData.Invalid e) {
			send(ex, 400, "text/plain; charset=utf-8", e.getMessage().getBytes("UTF-8"));
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private static void parse(String s, Map<String, String> p) throws IOException {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
