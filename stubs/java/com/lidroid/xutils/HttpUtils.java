/*
 * Stand-in for the xUtils 2 HTTP client (com.lidroid.xutils), which no registry here serves: only the
 * members the app calls, over java.net.HttpURLConnection. Requests run on worker threads and the
 * callbacks arrive on the main looper, as xUtils delivers them.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final String BOUNDARY = "----xutils-stand-in-boundary";

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final int mTimeout;

	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int timeout) {
		mTimeout = timeout;
	}

	/**
	 * Query parameters go into the URL; body files, if any, go as multipart/form-data.
	 */
	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = open(url + params.getQueryString());
					conn.setRequestMethod(method.name());
					if (!params.getBodyFiles().isEmpty()) {
						writeMultipart(conn, params.getBodyFiles());
					}
					int code = conn.getResponseCode();
					// Only 200 counts as success here; xUtils 2 hands any status below 300 to
					// onSuccess.
					if (code != HttpURLConnection.HTTP_OK) {
						throw new HttpException("HTTP " + code);
					}
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					copy(conn.getInputStream(), out, -1, null);
					deliverSuccess(callBack, out.toString("UTF-8"));
				} catch (Exception e) {
					deliverFailure(callBack, e);
				}
			}
		});
	}

	/**
	 * GET to a file; with autoResume an existing part of the file is kept and the rest asked for
	 * with a Range header.
	 */
	public void download(final String url, final String target, final boolean autoResume,
			final RequestCallBack<File> callBack) {
		// This stub never calls RequestCallBack.onStart, which xUtils calls before a request
		// begins.
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				File file = new File(target);
				try {
					long have = autoResume && file.exists() ? file.length() : 0;
					HttpURLConnection conn = open(url);
					if (have > 0) {
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					}
					int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
						throw new HttpException("HTTP " + code);
					}
					boolean append = code == HttpURLConnection.HTTP_PARTIAL;
					long total = conn.getContentLengthLong() + (append ? have : 0);
					OutputStream out = new FileOutputStream(file, append);
					try {
						copy(conn.getInputStream(), out, total, callBack);
					} finally {
						out.close();
					}
					deliverSuccess(callBack, file);
				} catch (Exception e) {
					deliverFailure(callBack, e);
				}
			}
		});
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(mTimeout);
		conn.setReadTimeout(mTimeout);
		return conn;
	}

	private void writeMultipart(HttpURLConnection conn, Map<String, File> files) throws IOException {
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, File> entry : files.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + entry.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			copy(new FileInputStream(entry.getValue()), out, -1, null);
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	private void copy(InputStream in, OutputStream out, final long total, final RequestCallBack<?> progress)
			throws IOException {
		try {
			byte[] buffer = new byte[8192];
			long current = 0;
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				current += n;
				if (progress != null) {
					final long done = current;
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							progress.onLoading(total, done, false);
						}
					});
				}
			}
		} finally {
			in.close();
		}
	}

	private <T> void deliverSuccess(final RequestCallBack<T> callBack, final T result) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	private void deliverFailure(final RequestCallBack<?> callBack, final Exception e) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(e), e.toString());
			}
		});
	}
}
