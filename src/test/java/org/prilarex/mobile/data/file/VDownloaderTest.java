/*
 * Tests VDownloader against a local HTTP server that answers every path with the path's own bytes,
 * and counts requests. A URL that was downloaded is handed to a fresh downloader from its file,
 * with no second request. A 404 is reported to the listener and asked for again next time.
 */
package org.prilarex.mobile.data.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VDownloaderTest {

	private HttpServer mServer;
	private final AtomicInteger mRequests = new AtomicInteger();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which url() reads back from the server's
		// address.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			mRequests.incrementAndGet();
			byte[] body = exchange.getRequestURI().getPath().getBytes(StandardCharsets.UTF_8);
			// Any path starting with /missing gets a 404, still with the path as its body.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().startsWith("/missing") ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		mServer.start();
	}

	@After
	public void stopServer() {
		mServer.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
	}

	private static String download(String url) throws Exception {
		// Capacity 1: the listener reports exactly one outcome per download, either a file path or
		// a failure text.
		final BlockingQueue<String> result = new ArrayBlockingQueue<>(1);
		VDownloader downloader = new VDownloader(RuntimeEnvironment.getApplication());
		downloader.start();
		downloader.download(url, new IVDownloadListener() {
			@Override
			public boolean needDownload() {
				return true;
			}

			@Override
			public void downloaderReadFile(String path) {
				result.add(path);
			}

			@Override
			public void downloaderFailed(Exception e) {
				result.add("failed: " + e.getMessage());
			}
		});
		// Waits at most ten seconds; on timeout poll returns null, so the test fails on the
		// assertion instead of hanging.
		String path = result.poll(10, TimeUnit.SECONDS);
		downloader.stop();
		return path;
	}

	@Test
	public void aDownloadedUrlIsReadFromItsFileByTheNextDownloader() throws Exception {
		String first = download(url("/head/1.jpg"));
		assertEquals("/head/1.jpg", new String(Files.readAllBytes(new File(first).toPath()), StandardCharsets.UTF_8));

		// A new downloader for the same URL gives the same file, and the request count stays at 1.
		assertEquals(first, download(url("/head/1.jpg")));
		assertEquals(1, mRequests.get());

		String other = download(url("/head/2.jpg"));
		assertNotEquals(first, other);
		assertEquals(2, mRequests.get());
	}

	@Test
	public void aFailedDownloadIsReportedAndNotRemembered() throws Exception {
		// The failure text comes from the exception message, prefixed by the listener above.
		assertEquals("failed: http response code is 404", download(url("/missing.jpg")));
		assertEquals("failed: http response code is 404", download(url("/missing.jpg")));
		// Both attempts reached the server, so a failed URL is not kept as downloaded.
		assertEquals(2, mRequests.get());
	}
}
