/*
 * Sends each request as a multipart POST on a new thread and posts every callback to the main
 * thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quarebex.coolelf.net.BaseRequest;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Stand-in for xUtils 2's HttpUtils: sends the params as a multipart POST through HttpClient on a
 * background thread, to the URL with the coolelf.server setting applied, and reports to the
 * callback on the main thread.
 */
public class HttpUtils {
	private static final int TIMEOUT = 20000;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Unlike xUtils, which sends with the given method and returns an HttpHandler, this stub
	 * ignores method, always POSTs and returns nothing.
	 */
	public void send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				BasicHttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
				HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
				DefaultHttpClient client = new DefaultHttpClient(httpParams);
				try {
					HttpPost post = new HttpPost(BaseRequest.serverUrl(url));
					for (Header header : params.getHeaders()) {
						post.addHeader(header);
					}
					final ByteArrayEntity entity = params.getEntity();
					post.setEntity(entity);
					HttpResponse response = client.execute(post);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(entity.getContentLength(), entity.getContentLength(), true);
						}
					});
					final int status = response.getStatusLine().getStatusCode();
					final String text = EntityUtils.toString(response.getEntity(), "UTF-8");
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (status < 300) {
								callBack.onSuccess(new ResponseInfo<String>(text));
							} else {
								callBack.onFailure(new HttpException("HTTP " + status), text);
							}
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), e.getMessage());
						}
					});
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
}
