/*
 * Sends form-encoded GET or POST requests to the backend on a shared thread pool and hands the
 * parsed JSON object back on the main thread. get and post build the URL and the query text. send
 * runs request on a worker, turns the outcome into either a PathMap or an HttpError, and posts one
 * callback to the main looper. Network, status and parsing failures all end in fail.
 */
package com.bririvo.kits.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bririvo.kits.Apps;
import com.bririvo.util.PathMap;

/**
 * 访问后台接口：路径接在 Apps.apiUrl() 之后（完整的 http 地址原样使用），
 * 参数以 UTF-8 编码，应答在主线程交给 HttpPathMapResp。
 */
public class HttpKit {

	/**
	 * A cached pool starts threads as needed and reuses idle ones, so concurrent requests do not
	 * wait on each other.
	 */
	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	/**
	 * The handler is bound to the main looper, so callbacks run on the UI thread whichever thread
	 * called get or post.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static HttpKit create() {
		return new HttpKit();
	}

	public void get(Context context, String path, Map<String, Object> params, HttpPathMapResp resp) {
		get(path, params, resp);
	}

	public void get(String path, Map<String, Object> params, HttpPathMapResp resp) {
		String query = query(params);
		// With no non-null parameters the query is empty, and no "?" is appended.
		send("GET", url(path) + (query.length() > 0 ? "?" + query : ""), null, resp);
	}

	public void post(Context context, String path, Map<String, Object> params, HttpPathMapResp resp) {
		post(path, params, resp);
	}

	public void post(String path, Map<String, Object> params, HttpPathMapResp resp) {
		// The body is the query text and is never null, so even a POST with no parameters sends an
		// empty form body with the form content type.
		send("POST", url(path), query(params), resp);
	}

	private static String url(String path) {
		// Any path that starts with "http", https included, is taken as a full address.
		return path.startsWith("http") ? path : Apps.apiUrl() + path;
	}

	private static String query(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				// Null values are left out entirely rather than sent as empty.
				if (e.getValue() == null) {
					continue;
				}
				try {
					// Keys and values are UTF-8 URL-encoded and joined with &, in map order. Phone
					// "a b" followed by page 2 gives "phone=a+b&page=2".
					sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(e.getValue().toString(), "UTF-8"));
				} catch (UnsupportedEncodingException ex) {
					// Every Java platform supports UTF-8, so this branch does not run.
					throw new IllegalStateException(ex);
				}
			}
		}
		return sb.toString();
	}

	private void send(final String method, final String url, final String body, final HttpPathMapResp resp) {
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				PathMap result = null;
				HttpError error = null;
				try {
					// A reply that is not a JSON object surfaces here as an
					// IllegalArgumentException from the PathMap constructor.
					result = new PathMap(request(method, url, body));
				} catch (HttpError e) {
					error = e;
				} catch (IOException e) {
					error = new HttpError(e.toString());
				} catch (IllegalArgumentException e) {
					error = new HttpError("bad reply from " + url + ": " + e.getMessage());
				}
				// Exactly one of ok and ko is set. Copying them into finals lets the main-thread
				// Runnable read them.
				final PathMap ok = result;
				final HttpError ko = error;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (ok != null) {
							resp.success(ok);
						} else {
							resp.fail(ko);
						}
					}
				});
			}
		});
	}

	private static String request(String method, String url, String body) throws IOException, HttpError {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Any code outside 200–299 is an error, e.g. 404/100 is 4. A reply that is not valid
			// HTTP gives a -1 code, which divides to 0 and also fails.
			if (code / 100 != 2) {
				throw new HttpError("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the server declares.
			return bytes.toString("UTF-8");
		} finally {
			// disconnect runs on every path, including thrown errors.
			conn.disconnect();
		}
	}
}
