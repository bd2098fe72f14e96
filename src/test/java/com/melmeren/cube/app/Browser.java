/*
 * Drives the embedded application like one browser session: each instance keeps its own cookies,
 * sends GET or form POST requests, and returns every response as a Page without following
 * redirects. The login helper fetches a fresh captcha first and reads its code from the
 * application's cookie, so a test can log in without looking at the image.
 */
package com.melmeren.cube.app;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.lang.StringEscapeUtils;

/** A client that keeps its cookies, as a browser does, and follows no redirect by itself. */
public class Browser {

	private final HttpClient client = new HttpClient();

	public Browser() throws Exception {
		// Starting the server here lets any test create a Browser first; later calls return at
		// once because start checks for a running server.
		AppServer.start();
		client.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		client.getParams().setContentCharset("UTF-8");
	}

	public Page get(String path) throws IOException {
		return run(new GetMethod(AppServer.url(path)));
	}

	public Page post(String path, String... nameValues) throws IOException {
		PostMethod post = new PostMethod(AppServer.url(path));
		// Arguments alternate name and value, so "a", "1", "b", "2" sends a=1 and b=2; an odd
		// count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < nameValues.length; i += 2) {
			post.addParameter(nameValues[i], nameValues[i + 1]);
		}
		return run(post);
	}

	private Page run(HttpMethod method) throws IOException {
		// Tests assert the 302 status and Location themselves, so redirects must not be followed.
		method.setFollowRedirects(false);
		try {
			client.executeMethod(method);
			Header location = method.getResponseHeader("Location");
			Header type = method.getResponseHeader("Content-Type");
			Header disposition = method.getResponseHeader("Content-disposition");
			// getFile keeps only the path and query of the absolute Location, so a redirect to the
			// login form reads as "/login.htm?to_url=...".
			return new Page(method.getStatusCode(), location == null ? null : new URL(location.getValue()).getFile(),
					type == null ? null : type.getValue(), disposition == null ? null : disposition.getValue(),
					method.getResponseBody());
		} finally {
			// The body has already been copied into the Page before the connection is released.
			method.releaseConnection();
		}
	}

	public String cookie(String name) {
		for (Cookie cookie : client.getState().getCookies()) {
			if (cookie.getName().equals(name)) {
				return cookie.getValue();
			}
		}
		return null;
	}

	public void setCookie(String name, String value) {
		client.getState().addCookie(new Cookie("127.0.0.1", name, value, "/", null, false));
	}

	/** The captcha code, read from its cookie through the application's Encode bean. */
	public String verifyCode() throws Exception {
		get("/getVerifyImage.htm");
		return (String) AppServer.decodeCookie(cookie("_verifyCode_"));
	}

	public Page login(String userName, String password) throws Exception {
		return post("/login.htm", "user_name", userName, "password", password, "verifyCode", verifyCode());
	}

	public Page adminLogin(String userName, String password) throws Exception {
		return post("/manager/login.htm", "userName", userName, "password", password);
	}

	public static class Page {
		public final int status;
		public final String location;
		public final String contentType;
		public final String disposition;
		public final byte[] bytes;

		Page(int status, String location, String contentType, String disposition, byte[] bytes) {
			this.status = status;
			this.location = location;
			this.contentType = contentType;
			this.disposition = disposition;
			this.bytes = bytes == null ? new byte[0] : bytes;
		}

		/** The body as a browser shows it: character references resolved. */
		public String text() {
			return StringEscapeUtils.unescapeHtml(raw());
		}

		public String raw() {
			return new String(bytes, StandardCharsets.UTF_8);
		}

		public JSONObject json() {
			return JSON.parseObject(raw());
		}
	}
}
