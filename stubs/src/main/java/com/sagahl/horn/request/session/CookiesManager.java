/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.request.session;

import com.sagahl.horn.filter.RequestContextFilter;
import com.sagahl.horn.request.context.RequestContext;

import javax.servlet.http.Cookie;

import org.springframework.stereotype.Component;

/** Reads cookies of the current request and adds cookies to the current response. */
@Component
public class CookiesManager {

	public String readCookieValue(String name) {
		Cookie[] cookies = RequestContextFilter.getCurrentRequestContext().getRequest().getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (cookie.getName().equals(name)) {
					return cookie.getValue();
				}
			}
		}
		return null;
	}

	public void writeCookie(HornCookie hornCookie) throws SessionEncoderException {
		RequestContext context = RequestContextFilter.getCurrentRequestContext();
		if (context == null || context.getResponse().isCommitted()) {
			throw new SessionEncoderException("no response to write cookie " + hornCookie.name + " to", null);
		}
		Cookie cookie = new Cookie(hornCookie.name, hornCookie.value == null ? "" : hornCookie.value);
		cookie.setMaxAge(hornCookie.value == null ? 0 : hornCookie.maxAge);
		cookie.setPath(hornCookie.path);
		cookie.setHttpOnly(hornCookie.httpOnly);
		context.getResponse().addCookie(cookie);
	}
}
