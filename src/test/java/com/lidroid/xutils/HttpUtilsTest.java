/*
 * Runs a JDK HttpServer on a free local port, points BaseRequest's server property at it, and
 * sends two POSTs through HttpUtils. The handler records each request's path, Accept, Content-Type
 * and body. It answers 200 only for /api2/addImageVoice and 404 otherwise. The callback logs its
 * events into a list that waitFor fills by draining the Robolectric main looper. The asserts check
 * the event order, that results arrive on the main thread, and the exact multipart body.
 */
package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quarebex.coolelf.net.BaseRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The HttpUtils stand-in posts a multipart body to the server named by coolelf.server and reports
 * on the main thread, as the upload services use it.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
	private HttpServer server;

	@After
	public void tearDown() {
		System.clearProperty(BaseRequest.SERVER_PROPERTY);
		server.stop(0);
	}

	@Test
	public void postsMultipartToTheServerAndAnswersOnTheMainThread() throws Exception {
		// The handler runs on the server's own threads, so its record list must be readable safely
		// from the test thread.
		final List<String> received = new CopyOnWriteArrayList<String>();
		// Port 0 lets the system pick a free port, which is read back below for the property.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				received.add(exchange.getRequestURI().getPath() + "|"
						+ exchange.getRequestHeaders().getFirst("Accept") + "|"
						+ exchange.getRequestHeaders().getFirst("Content-Type") + "|" + body.toString("UTF-8"));
				byte[] answer = "{\"status\":0}".getBytes("UTF-8");
				boolean known = exchange.getRequestURI().getPath().equals("/api2/addImageVoice");
				// Both answers carry the same JSON; only the status tells success from failure.
				exchange.sendResponseHeaders(known ? 200 : 404, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			}
		});
		server.start();
		System.setProperty(BaseRequest.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());

		File voice = File.createTempFile("voice", ".spx");
		FileOutputStream out = new FileOutputStream(voice);
		out.write("VOICE-BYTES".getBytes("UTF-8"));
		out.close();
		RequestParams params = new RequestParams();
		params.setHeader("Accept", "application/json");
		params.addBodyParameter("id", "42");
		params.addBodyParameter("file", voice);
		// A plain list is enough here because the callbacks run when the test thread idles the
		// main looper.
		final List<String> events = new ArrayList<String>();
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				events.add("start");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// This logs true only once reported upload progress has reached the full size.
				events.add("loading " + (total > 0 && current == total && isUploading));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				events.add("success " + responseInfo.result + " " + (Looper.myLooper() == Looper.getMainLooper()));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				events.add("failure " + error.getMessage() + " " + (Looper.myLooper() == Looper.getMainLooper()));
			}
		};
		// The URL names another host, yet the asserts on received expect the request at the local
		// server, with only the path kept.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://upload-host.example/api2/addImageVoice", params,
				callBack);
		waitFor(events, 3);
		assertEquals("[start, loading true, success {\"status\":0} true]", events.toString());
		// The limit of 4 keeps any '|' inside the body within the last field.
		String[] request = received.get(0).split("\\|", 4);
		assertEquals("/api2/addImageVoice", request[0]);
		assertEquals("application/json", request[1]);
		assertTrue(request[2].startsWith("multipart/form-data; boundary="));
		// The boundary is everything after the first '=' of the Content-Type header.
		String boundary = request[2].substring(request[2].indexOf('=') + 1);
		// Each part opens with --boundary, text fields carry only a name, and the file part adds
		// its filename and an octet-stream type. A final --boundary-- closes the body.
		assertEquals("--" + boundary + "\r\nContent-Disposition: form-data; name=\"id\"\r\n\r\n42\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ voice.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\nVOICE-BYTES\r\n"
				+ "--" + boundary + "--\r\n", request[3]);

		// a status of 300 or more is a failure
		events.clear();
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://upload-host.example/missing", new RequestParams(),
				callBack);
		waitFor(events, 3);
		// The third logged event is the failure, with the 404 status in its message and delivered
		// on the main thread.
		assertEquals("failure HTTP 404 true", events.get(2));
	}

	/**
	 * Polls for up to 10 s, draining the main looper every 20 ms so posted callbacks run. On
	 * timeout it returns quietly and leaves the asserts to fail.
	 */
	private static void waitFor(List<String> events, int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (events.size() < count && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
