/*
 * Keeps the "$_LoginUser" attribute in a cookie named "_user_" instead of in server memory. init
 * decodes the cookie into the loginUser field, loadValue and setValue read and replace that field,
 * commit encodes it back into the cookie, and invalidate clears the field and the cookie. init
 * must run before loadValue is called, because it is what fills the field and registers the key
 * name.
 */
package com.melmeren.cube.client.xhorn.login.impl;

import com.melmeren.cube.client.xhorn.login.LoginUser;
import com.sagahl.horn.request.session.AttributeStore;
import com.sagahl.horn.request.session.CookiesManager;
import com.sagahl.horn.request.session.HornCookie;
import com.sagahl.horn.request.session.SessionEncoderException;
import com.sagahl.horn.request.session.utils.Encode;
import com.sagahl.horn.utils.StringUtil;
import com.sagahl.horn.utils.serializer.SerializationException;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each injection its own instance, so the loginUser field is not shared
 * between stores.
 */
@Scope("prototype")
@Component
public class LoginUserAttributeStore implements AttributeStore {
	private static final Logger log = LoggerFactory.getLogger(LoginUserAttributeStore.class);

	@Autowired
	private CookiesManager cookiesManager;

	@Autowired
	private Encode cookiesEncode;

	private String cookieName = "_user_";

	private Set<String> keyNames;

	/**
	 * Stays 0 unless setMaxInactiveInterval is called, and it is passed as the cookie age in
	 * commit.
	 */
	private int maxInactiveInterval;

	private String path = "/";

	private LoginUser loginUser;

	public LoginUserAttributeStore() {
		keyNames = new HashSet<String>();
	}

	public void init() {
		keyNames.add("$_LoginUser");
		try {
			String cookieValue = cookiesManager.readCookieValue(cookieName);
			if (StringUtil.isEmpty(cookieValue)) {
				return;
			}
			try {
				loginUser = (LoginUser) this.cookiesEncode.decode(cookieValue);
			} catch (ClassCastException e) {
				loginUser = null;
			}

		} catch (SerializationException e) {
			log.error("init cookie error ! ", e);
		}
	}

	public void commit() {
		try {
			// Whatever loginUser holds at this point, including null, is encoded and written with
			// the configured age and path.
			cookiesManager.writeCookie(new HornCookie(cookieName, cookiesEncode.encode(loginUser), false,
					maxInactiveInterval, path));

		} catch (SessionEncoderException e) {
			log.error("load meta data from cookie error !", e);

		} catch (SerializationException e) {
			log.error("load meta data from cookie error !", e);
		}
	}

	public Object loadValue(String key) {
		// The key is ignored because this store holds a single value, and isMatch limits it to
		// "$_LoginUser".
		return loginUser;
	}

	public void setValue(String key, Object value) {
		loginUser = (LoginUser) value;
	}

	public void invalidate() {
		try {
			loginUser = null;
			// The cookie is rewritten under the same name and path with a null value and an age of
			// 0.
			cookiesManager.writeCookie(new HornCookie(cookieName, null, false, 0, path));
		} catch (SessionEncoderException e) {
			log.error("load meta data from cookie error !", e);
		}
	}

	public int getOrder() {
		// This value is one above the highest precedence and lower than VerifyCodeAttributeStore's
		// +2.
		return Ordered.HIGHEST_PRECEDENCE + 1;
	}

	public boolean isMatch(String key) {
		return "$_LoginUser".equals(key);
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setMaxInactiveInterval(int maxAge) {
		this.maxInactiveInterval = maxAge;
	}

	@Override
	public Set<String> getAttributeNames() {
		return this.keyNames;
	}
}
