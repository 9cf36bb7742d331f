/*
 * Performs the app's HTTP calls through Apache HttpClient: form POSTs with an optional in-memory
 * fallback, GETs with the query appended, and multipart uploads built fully in memory. Each call
 * first passes its URL through serverUrl and then runs through execute. execute builds a fresh
 * client with 20-second timeouts and shuts it down afterwards, so timeouts reach callers as
 * TimeoutException and other failures as IOException. The static cache is shared by all instances
 * and guarded by synchronizing on it.
 */
package com.quarebex.coolelf.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * The HTTP calls of the app: form posts, gets and file uploads, answered with the response text.
 */
public class BaseRequest {
	/** JVM property naming the server that stands for the app's hosts, e.g. http://127.0.0.1:8080. */
	public static final String SERVER_PROPERTY = "coolelf.server";
	/**
	 * Milliseconds, used both as the connect timeout and as the socket read timeout.
	 */
	private static final int TIMEOUT = 20000;
	/** Last answer of each cached request, handed back when the network fails. */
	private static final Map<String, String> cache = new HashMap<String, String>();

	/**
	 * The context is not stored; all shared state lives in the static cache.
	 */
	public BaseRequest(Context context) {
	}

	public interface OnUploadListener {
		void onUploading(long total, float current);
	}

	/**
	 * Points a URL whose host ends in ".example" at the server named by coolelf.server, keeping
	 * its path and query; other URLs, and every URL when the property is unset, stay as written.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		// For a URL with host a.example, port 81 and path /x?y, hostStart lands just after the
		// scheme's "://". The port is cut from the host, and the result is the server value plus
		// /x?y.
		int hostStart = url.indexOf("://");
		// A URL without a scheme is read from its first character, so its leading text is taken as
		// the host.
		hostStart = hostStart < 0 ? 0 : hostStart + 3;
		int pathStart = url.indexOf('/', hostStart);
		if (pathStart < 0) {
			// With no path, nothing is appended and the result is the bare server address.
			pathStart = url.length();
		}
		String host = url.substring(hostStart, pathStart);
		int port = host.indexOf(':');
		if (port >= 0) {
			host = host.substring(0, port);
		}
		// The suffix match is case-sensitive, so a host written in capitals stays as written.
		if (!host.endsWith(".example")) {
			return url;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(pathStart);
	}

	public static boolean isNetAvalible(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public String postSignRequest(List<NameValuePair> params, String url)
			throws IOException, TimeoutException {
		return postSignRequest(params, url, false);
	}

	/** Posts the form; with cache, a failed request answers the last text this one got. */
	public String postSignRequest(List<NameValuePair> params, String url, boolean useCache)
			throws IOException, TimeoutException {
		HttpPost post = new HttpPost(serverUrl(url));
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		// The key uses the URL as passed in, so a redirect by serverUrl does not change it. The
		// same params in the same order reach the same entry.
		String key = url + "?" + URLEncodedUtils.format(params, "UTF-8");
		try {
			String text = execute(post);
			// Only successful answers are stored, each replacing any earlier text under that key.
			if (useCache) {
				synchronized (cache) {
					cache.put(key, text);
				}
			}
			return text;
		} catch (IOException e) {
			if (useCache) {
				synchronized (cache) {
					if (cache.containsKey(key)) {
						return cache.get(key);
					}
				}
			}
			// With useCache false, or with no entry stored yet, the original exception propagates.
			throw e;
		} catch (TimeoutException e) {
			if (useCache) {
				synchronized (cache) {
					if (cache.containsKey(key)) {
						return cache.get(key);
					}
				}
			}
			throw e;
		}
	}

	public String getSignRequest(List<NameValuePair> params, String url)
			throws IOException, TimeoutException {
		String query = URLEncodedUtils.format(params, "UTF-8");
		String target = serverUrl(url);
		// A target that already holds a query gets the new pairs after "&"; otherwise they follow
		// "?". An empty params list still appends the bare separator.
		return execute(new HttpGet(target + (target.contains("?") ? "&" : "?") + query));
	}

	/**
	 * Posts the file at path as the multipart field "file" named fileName, with params as plain
	 * fields.
	 */
	public String uploadFile(String url, String path, List<NameValuePair> params,
			OnUploadListener listener, String fileName) throws IOException, TimeoutException {
		// The boundary changes with each call because it includes the current time.
		String boundary = "----coolelf" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (params != null) {
			for (NameValuePair pair : params) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ pair.getName() + "\"\r\n\r\n").getBytes("UTF-8"));
				// A null value is sent as an empty field.
				body.write((pair.getValue() == null ? "" : pair.getValue()).getBytes("UTF-8"));
				body.write("\r\n".getBytes("UTF-8"));
			}
		}
		File file = new File(path);
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		// The closing boundary ends with two dashes, which marks the end of the multipart body.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		HttpPost post = new HttpPost(serverUrl(url));
		post.setEntity(entity);
		String text = execute(post);
		// The listener is called once, after the response arrives, with the file length as both
		// values, so no intermediate progress is reported.
		if (listener != null) {
			listener.onUploading(file.length(), file.length());
		}
		return text;
	}

	private String execute(HttpUriRequest request) throws IOException, TimeoutException {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
		// A new client is built for each request, and the finally block shuts down its connection
		// manager on success or failure.
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		try {
			HttpResponse response = client.execute(request);
			// Any status code is read as text; a non-2xx response is not turned into an exception
			// here.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (ConnectTimeoutException e) {
			// Both timeout kinds are caught before they could pass as ordinary IOExceptions, so
			// callers can handle timeouts separately.
			throw new TimeoutException(e.getMessage());
		} catch (SocketTimeoutException e) {
			throw new TimeoutException(e.getMessage());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
