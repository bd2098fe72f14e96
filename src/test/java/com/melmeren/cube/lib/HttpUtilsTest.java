/*
 * Drives HttpUtils against an in-process HttpServer on a loopback port chosen when the server
 * binds. /echo returns the method, the raw query and the body joined by '|', /file sends a fixed
 * body with a Content-disposition filename, and /fail answers 500. The server starts once before
 * all tests and stops after them. Every test builds its URLs from base, so the assertions check
 * exactly what the client put on the wire and how it reads each reply.
 */
package com.melmeren.cube.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melmeren.cube.common.exception.BizException;
import com.melmeren.cube.common.util.HttpUtils;
import com.melmeren.cube.common.util.MapUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** HttpUtils against a local HTTP server: /echo answers with what it got, /file with an attachment. */
public class HttpUtilsTest {

	/**
	 * Shared by all tests; created in start and stopped in stop.
	 */
	static HttpServer server;
	static String base;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// getRawQuery gives null when the URL has no query, which is why POST echoes read
				// "POST|null|...".
				String text = exchange.getRequestMethod() + "|" + exchange.getRequestURI().getRawQuery() + "|"
						+ new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
				answer(exchange, 200, null, text);
			}
		});
		server.createContext("/file", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The request body is drained even though it is unused, so a POST to /file is
				// consumed before the response is sent.
				read(exchange.getRequestBody());
				answer(exchange, 200, "attachment; filename=\"report.txt\"", "file-body");
			}
		});
		server.createContext("/fail", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				answer(exchange, 500, null, "no");
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Loops until read returns -1 at the end of the stream.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * disposition is optional; when non-null it is sent as the header from which the download
	 * helpers report a filename.
	 */
	static void answer(HttpExchange exchange, int status, String disposition, String text) throws java.io.IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
		if (disposition != null) {
			exchange.getResponseHeaders().add("Content-disposition", disposition);
		}
		// The length is the UTF-8 byte count, not the character count, because sendResponseHeaders
		// takes a byte length; closing the stream completes the exchange.
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	@Test
	public void getAndPostFormAndText() {
		// GET appends the map as a query string and sends no body, so the third echoed part is
		// empty.
		assertEquals("GET|a=1|", HttpUtils.doGetRequest(base + "/echo", MapUtils.makeMap("a", "1")));
		// The two-string form posts one form field, and the non-ASCII value arrives as its UTF-8
		// bytes percent-encoded.
		assertEquals("POST|null|name=%E5%BC%A0", HttpUtils.doPostRequest(base + "/echo", "name", "张"));
		// The single-string form sends the text as the raw body.
		assertEquals("POST|null|plain text", HttpUtils.doPostRequest(base + "/echo", "plain text"));
	}

	@Test
	public void multipartFileAndMap() throws Exception {
		File file = File.createTempFile("upload", ".txt");
		Files.write(file.toPath(), "file content".getBytes(StandardCharsets.UTF_8));
		String one = HttpUtils.doMultipartPostRequest(base + "/echo", "doc", file);
		// The echoed multipart body contains each part's headers, so the field name, the filename
		// and the content are all found as substrings.
		assertTrue(one.contains("name=\"doc\"; filename=\"" + file.getName() + "\"") && one.contains("file content"));
		// Map values of any type become parts: the File as a file part, and the Integer count as a
		// named field.
		String map = HttpUtils.doMultipartPostRequest(base + "/echo", MapUtils.makeMap("title", "report", "doc", file, "count", 3));
		assertTrue(map.contains("name=\"title\"") && map.contains("report") && map.contains("file content"));
		assertTrue(map.contains("name=\"count\""));
		file.delete();
	}

	@Test
	public void downloadByGetAndPost() throws Exception {
		File dir = Files.createTempDirectory("dl").toFile();
		// The result holds the content type, the filename and the payload; when the reply names an
		// attachment, the payload is a File saved into dir.
		Object[] got = HttpUtils.downloadFileByGet(base + "/file", dir, null);
		assertEquals("report.txt", got[1]);
		assertEquals("file-body", new String(Files.readAllBytes(((File) got[2]).toPath()), StandardCharsets.UTF_8));
		// With no attachment header, the filename slot is null and the third slot holds the reply
		// text instead of a File.
		Object[] text = HttpUtils.downloadFileByGet(base + "/echo?x=1");
		assertNull(text[1]);
		assertEquals("GET|x=1|", text[2]);
		// A given name overrides the server's filename, so the file lands at dir/saved.txt.
		Object[] posted = HttpUtils.downloadFileByPost(base + "/file", MapUtils.makeMap("id", "7"), dir, "saved.txt");
		assertEquals(new File(dir, "saved.txt"), posted[2]);
		assertTrue(((String) posted[0]).startsWith("text/plain"));
	}

	@Test
	public void aNon200AnswerIsABizException() {
		try {
			HttpUtils.doGetRequest(base + "/fail");
			fail();
		} catch (BizException e) {
			assertEquals("Request response error:500", e.getMessage());
		}
		try {
			HttpUtils.downloadFileByPost(base + "/fail", null);
			fail();
		} catch (BizException e) {
			assertEquals("Request response error:500", e.getMessage());
		}
	}
}
