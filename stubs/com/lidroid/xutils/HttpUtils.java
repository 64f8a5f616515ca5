// Stand-in for xUtils' HttpUtils: form POSTs and resumable downloads over HttpURLConnection,
// each on a background thread, reporting through its HttpHandler on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtils {
	private final int timeout;

	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int timeout) {
		this.timeout = timeout;
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		return connection;
	}

	public HttpHandler<String> send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, RequestCallBack<String> callBack) {
		final HttpHandler<String> handler = new HttpHandler<String>(callBack);
		// Each call starts its own thread in this stub, whereas xUtils runs requests on a shared
		// thread pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.started();
				try {
					StringBuilder form = new StringBuilder();
					for (NameValuePair pair : params.bodyParams()) {
						if (form.length() > 0) {
							form.append('&');
						}
						form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
								.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
					}
					HttpURLConnection connection = open(url);
					connection.setRequestMethod(method.name());
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					try (OutputStream out = connection.getOutputStream()) {
						out.write(form.toString().getBytes("UTF-8"));
					}
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					try (InputStream in = connection.getInputStream()) {
						copy(in, body, handler, 0, -1);
					}
					handler.succeeded(body.toString("UTF-8"));
				} catch (SocketTimeoutException e) {
					// The app's callers tell a timeout apart by this exact message.
					handler.failed(new HttpException(e.getClass().getName()));
				} catch (IOException e) {
					handler.failed(new HttpException(e));
				}
			}
		}).start();
		return handler;
	}

	/**
	 * This stub ignores autoRename, so the file always keeps the target name; xUtils can rename it
	 * from the response headers.
	 */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			boolean autoRename, RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>(callBack);
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.started();
				try {
					File file = new File(target);
					file.getParentFile().mkdirs();
					long have = autoResume && file.exists() ? file.length() : 0;
					HttpURLConnection connection = open(url);
					if (have > 0) {
						connection.setRequestProperty("Range", "bytes=" + have + "-");
					}
					if (connection.getResponseCode() == 416) {
						handler.failed(new HttpException("maybe the file has downloaded completely"));
						return;
					}
					boolean append = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
					long start = append ? have : 0;
					long current;
					try (InputStream in = connection.getInputStream();
							OutputStream out = new FileOutputStream(file, append)) {
						current = copy(in, out, handler, start, start + connection.getContentLengthLong());
					}
					if (!handler.isCancelled()) {
						handler.loading(current, current);
						handler.succeeded(file);
					}
				} catch (IOException e) {
					handler.failed(new HttpException(e));
				}
			}
		}).start();
		return handler;
	}

	/** Copies in to out, reporting each step short of total; returns the count reached from start. */
	private static long copy(InputStream in, OutputStream out, HttpHandler<?> handler, long start, long total)
			throws IOException {
		byte[] buffer = new byte[8192];
		long current = start;
		// This stub posts progress for every buffer of up to 8192 bytes, unlike xUtils, which
		// limits onLoading to the callback's rate; when total is -1, as in send, no progress is
		// posted at all.
		for (int n; !handler.isCancelled() && (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
			current += n;
			if (current < total) {
				handler.loading(total, current);
			}
		}
		return current;
	}
}
