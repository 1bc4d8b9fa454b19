/*
 * Uploads form fields and files as one multipart/form-data POST on a background thread and reports
 * the result on the main thread. Fields and paths are gathered with addParam, setParams and
 * setUploadFiles before request, which stores the URL and parser and queues uploadFile on a
 * one-thread executor. uploadFile writes the body, reads the reply, parses its status with
 * XmlParseStatus and posts a PostResult to a main-looper Handler. processPostResult then reports a
 * failure, parses an "ok" reply with the caller's parser, or maps a known or unknown server
 * status.
 */
package com.welreren.base.logic.access.http.base.httpaction;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseStatus;
import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.belroto.android.SLogger;

public class HttpActionUploadFile extends HttpAction {
	private static final String TAG = HttpActionUploadFile.class.getName();

	/**
	 * Text fields are keyed by name, and a repeated key keeps the later value. Nothing here clears
	 * the map, so fields carry over to later requests on the same instance.
	 */
	private Map<String, String> mParams;
	/**
	 * Paths are kept in order, duplicates included, and each one is sent as its own part.
	 */
	private List<String> mFilePaths;
	/**
	 * A single thread, so uploads queued on one instance run one at a time.
	 */
	private ExecutorService mExecutorService;
	/**
	 * Bound to the main looper, so every processPostResult call runs on the main thread.
	 */
	private Handler mHandler;
	private HttpActionRequestListener mListener;
	private String mUrl;
	/**
	 * HttpURLConnection takes milliseconds, so 360000 is six minutes.
	 */
	private static final int CONNECT_TIME_OUT = 360000;
	private static final int READ_TIME_OUT = 360000;
	private static final String CHARSET = "utf-8";
	/**
	 * Kept in a field so the finally block can disconnect it.
	 */
	private HttpURLConnection mHttpURLConnection;
	private XmlParseBase mXmlParseBase;

	public HttpActionUploadFile(HttpActionRequestListener listener) {
		mListener = listener;
		mParams = new HashMap<String, String>();
		mFilePaths = new ArrayList<String>();
		mExecutorService = Executors.newFixedThreadPool(1);
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
			}
		};
	}

	public void addParam(String key, String value) {
		mParams.put(key, value);
	}

	public void setParams(Map<String, String> params) {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			addParam(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Appends to the paths already added rather than replacing them.
	 */
	public void setUploadFiles(List<String> filePaths) {
		for (String item : filePaths)
			mFilePaths.add(item);
	}

	/**
	 * The object is either an HttpActionError built in uploadFile or the status object parsed
	 * there, which is cast to DataStatusInfo.
	 */
	private void processPostResult(PostResult postResult) {
		if (postResult.object instanceof HttpActionError) {
			HttpActionError error = (HttpActionError) postResult.object;
			mListener.onFailed(error.getActionErrType(), error);
		} else {
			DataStatusInfo info = (DataStatusInfo) postResult.object;
			// On an ok status, the kept reply text is parsed again by the caller's parser.
			if (info.getStatus().equals(
					"ok")) {
				String strContent = postResult.xmlContent;
				Object object = null;
				InputStream is;
				try {
					is = new ByteArrayInputStream(strContent.getBytes("UTF-8"));
					object = mXmlParseBase.parse(is);
				} catch (Exception e) {
					SLogger.e(TAG, e.getStackTrace().toString());
					// A parse failure here is reported to the listener as a failure.
					mListener.onFailed(HttpConstants.ERR_NET_UNKNOWN, new HttpActionError()
							.setActionErrType(HttpConstants.ERR_NET_UNKNOWN));
					return;
				}
				mListener.onSuccess(object, strContent);

			} else if (HttpActionError.mServerErrStatusMap.containsKey(info
					.getStatus())) {
				// A known status string becomes ERR_SERVER_STATUS with its mapped code and the raw
				// string.
				SLogger.v(
						TAG,
						"urlAction:"
								+ HttpActionError.mServerErrStatusMap.get(info
										.getStatus()));
				mListener
						.onFailed(
								HttpConstants.ERR_SERVER_STATUS,
								new HttpActionError()
										.setActionErrType(HttpConstants.ERR_SERVER_STATUS)
										.setServerStatus(
												HttpActionError.mServerErrStatusMap
														.get(info.getStatus()))
										.setStatus(info.getStatus()));
			} else {

				// Any other status is reported as ERR_UNKNOWN_STATUS. Here that code goes into the
				// server status field, and the action type is never set, so it stays 0.
				SLogger.e(TAG, "unknown server status:" + info.getStatus());
				mListener.onFailed(
						HttpConstants.ERR_UNKNOWN_STATUS,
						new HttpActionError()
								.setServerStatus(
										HttpConstants.ERR_UNKNOWN_STATUS)
								.setStatus(info.getStatus()));
			}

		}
	}

	/**
	 * Below API level 18 this sets the process-wide http.keepAlive system property to false, which
	 * reaches every HttpURLConnection in the process.
	 */
	private void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < 18) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * Runs on the executor thread. It writes one part per text field, then one part per file, then
	 * the closing boundary, and every outcome goes to processPostResult through the Handler.
	 */
	private void uploadFile() {

		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--";
		String LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型
		InputStream inputStream = null;
		DataOutputStream outputStream = null;

		try {
			URL url = new URL(mUrl);
			mHttpURLConnection = (HttpURLConnection) url.openConnection();
			mHttpURLConnection.setReadTimeout(READ_TIME_OUT);
			mHttpURLConnection.setConnectTimeout(CONNECT_TIME_OUT);
			mHttpURLConnection.setDoInput(true); // 允许输入流
			mHttpURLConnection.setDoOutput(true); // 允许输出流
			mHttpURLConnection.setUseCaches(false); // 不允许使用缓存
			mHttpURLConnection.setRequestMethod("POST");
			mHttpURLConnection.setRequestProperty("Charset", CHARSET);
			mHttpURLConnection.setRequestProperty("connection", "close");

			disableConnectionReuseIfNecessary();

			// The boundary has to be declared in this header, because the parts written below are
			// split by it.
			mHttpURLConnection.setRequestProperty("Content-Type",
					CONTENT_TYPE + ";boundary=" + BOUNDARY);

			mHttpURLConnection.connect();
			outputStream = new DataOutputStream(
					mHttpURLConnection.getOutputStream());

			StringBuffer sb = new StringBuffer();

			// Each field part is --B and CRLF, the disposition line naming the field and CRLF, an
			// empty line, then the value and CRLF. Key a with value 1 gives a part whose last line
			// is 1.
			for (Map.Entry<String, String> entry : mParams.entrySet()) {
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\""
						+ entry.getKey() + "\"" + LINE_END);
				sb.append(LINE_END);
				sb.append(entry.getValue() + LINE_END);
			}
			// getBytes() with no argument uses the platform default charset.
			outputStream.write(sb.toString().getBytes());

			for (String filePath : mFilePaths) {
				// The part's file name is the path with every slash removed, so /sdcard/pic/a.jpg
				// becomes sdcardpica.jpg.
				String filName = filePath.replace("/", "");
				FileInputStream fileInputStream = new FileInputStream(new File(filePath));
				if (fileInputStream != null) {

					sb = new StringBuffer();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
					// Every file is sent under the same field name, img.
					sb.append("Content-Disposition: form-data; name=\"img\"; filename=\""
							+ filName + "\"" + LINE_END);
					sb.append("Content-Type: application/octet-stream; charset="
							+ CHARSET + LINE_END);
					sb.append(LINE_END);
					outputStream.write(sb.toString().getBytes());

					// Copies the file in 1024-byte chunks, and len limits each write to the bytes
					// actually read, so the shorter last chunk is written correctly.
					byte[] bytes = new byte[1024];
					int len;
					while ((len = fileInputStream.read(bytes)) != -1) {
						outputStream.write(bytes, 0, len);
						outputStream.flush();
					}
					// A CRLF ends the file data before the next boundary.
					outputStream.write(LINE_END.getBytes());
					outputStream.flush();
					fileInputStream.close();
				} else {
					SLogger.e(TAG, "can't open input file:" + filePath);
				}
			}

			// The closing boundary has two trailing dashes, --B--, followed by CRLF.
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
			outputStream.write(end_data);
			outputStream.flush();
			// Any status other than 200 is reported as ERR_NET_UNKNOWN, and the body is not read.
			if (mHttpURLConnection.getResponseCode() != 200) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						processPostResult(new PostResult(new HttpActionError()
								.setActionErrType(HttpConstants.ERR_NET_UNKNOWN),
								null));
					}
				});
			} else {
				inputStream = mHttpURLConnection.getInputStream();
				final StringBuilder result = new StringBuilder();
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				int ch;
				// The bytes are collected first and then decoded as UTF-8 as a whole.
				while ((ch = inputStream.read()) != -1) {
					buffer.write(ch);
				}
				result.append(buffer.toString("UTF-8"));
				SLogger.v(TAG, result.toString());
				// The decoded text is encoded back to UTF-8 so XmlParseStatus can read it as a
				// stream. The text itself is kept for processPostResult.
				InputStream is = new ByteArrayInputStream(result.toString()
						.getBytes("UTF-8"));
				XmlParseStatus statusXmlAnalyze = new XmlParseStatus();
				final Object object = statusXmlAnalyze
						.parse(is);
				is.close();
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// A reply whose status could not be parsed becomes ERR_NET_UNKNOWN.
						if (object == null) {
							processPostResult(new PostResult(
									new HttpActionError()
											.setActionErrType(HttpConstants.ERR_NET_UNKNOWN),
									null));
						} else {

							processPostResult(new PostResult(object, result
									.toString()));
						}
					}
				});
			}
		} catch (MalformedURLException e) {

			// A bad URL and an I/O error both end as ERR_NET_UNKNOWN, reported on the main thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					processPostResult(new PostResult(new HttpActionError()
							.setActionErrType(HttpConstants.ERR_NET_UNKNOWN),
							null));
				}
			});
		} catch (IOException e) {

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					processPostResult(new PostResult(new HttpActionError()
							.setActionErrType(HttpConstants.ERR_NET_UNKNOWN),
							null));
				}
			});
		} finally {
			// Errors while closing are only printed and never reach the listener.
			try {
				if (outputStream != null)
					outputStream.close();
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The connection is disconnected whether or not the upload succeeded.
			if (mHttpURLConnection != null) {
				mHttpURLConnection.disconnect();
			}
		}
	}

	/**
	 * requestParams and timeout are not read. The fields and files added to this object and the
	 * fixed timeouts are used instead. Sets the URL and parser, then queues one upload.
	 */
	@Override
	public void request(String host, String path,
			RequestParams requestParams, int timeout, XmlParseBase xmlParseBase) {
		mUrl = HttpActionUrlUtils.appendAction(host, path);
		mXmlParseBase = xmlParseBase;
		mExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				uploadFile();
			}
		});

	}

	/**
	 * Carries one upload outcome from the worker thread to the main thread. xmlContent is null
	 * whenever object is an HttpActionError.
	 */
	protected class PostResult {
		public PostResult(Object object, String xmlContent) {
			this.object = object;
			this.xmlContent = xmlContent;
		}

		Object object;
		String xmlContent;
	}
}
