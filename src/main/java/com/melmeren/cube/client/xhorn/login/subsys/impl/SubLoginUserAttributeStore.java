/*
 * Keeps the sub-system login user for the "$_SubLoginUser" attribute in a cookie rather than in
 * the server session. init reads and decodes the cookie into one cached field, loadValue and
 * setValue read and replace that field, commit encodes it back into the cookie, and invalidate
 * clears the field and expires the cookie. init has to run before loadValue for a user from an
 * earlier request to be seen.
 */
package com.melmeren.cube.client.xhorn.login.subsys.impl;

import com.melmeren.cube.client.xhorn.login.subsys.SubLoginUser;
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
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives every lookup a fresh instance, so the cached user is not shared between
 * instances.
 */
@Scope("prototype")
@Component
public class SubLoginUserAttributeStore implements AttributeStore {
	private static final Logger log = LoggerFactory.getLogger(SubLoginUserAttributeStore.class);

	@Autowired
	private CookiesManager cookiesManager;

	@Autowired
	private Encode cookiesEncode;

	private String cookieName = "_subuser_";

	private Set<String> keyNames = new HashSet<String>();

	private int maxInactiveInterval;

	private String path = "/";

	private SubLoginUser subLoginUser;

	@Override
	public void init() {
		// keyNames is a set, so repeated init calls still list the name once.
		keyNames.add("$_SubLoginUser");
		try {
			String cookieValue = cookiesManager.readCookieValue(cookieName);
			if (StringUtil.isEmpty(cookieValue)) {
				return;
			}
			try {
				// A cookie that decodes to some other type counts as no user instead of failing
				// the request.
				this.subLoginUser = (SubLoginUser) cookiesEncode.decode(cookieValue);
			} catch (ClassCastException e) {
				this.subLoginUser = null;
			}
		} catch (SerializationException e) {
			// A decode failure is only logged and leaves the user null.
			log.error("init cookie error ! ", e);
		}
	}

	@Override
	public void commit() {
		try {
			// The cookie is written even when the user is null; maxInactiveInterval stays 0 unless
			// setMaxInactiveInterval is called first.
			cookiesManager.writeCookie(
					new HornCookie(cookieName, cookiesEncode.encode(subLoginUser), false, maxInactiveInterval, path));
		} catch (SessionEncoderException e) {
			log.error("load meta data from cookie error !", e);
		} catch (SerializationException e) {
			log.error("load meta data from cookie error !", e);
		}
	}

	@Override
	public Object loadValue(String key) {
		// The key is ignored because this store holds a single value, the one isMatch accepts.
		return this.subLoginUser;
	}

	@Override
	public void setValue(String key, Object value) {
		// A value of any other type throws ClassCastException here.
		this.subLoginUser = (SubLoginUser) value;
	}

	@Override
	public void invalidate() {
		try {
			subLoginUser = null;
			// An empty value with max age 0 makes the browser drop the cookie; path must equal the
			// one used in commit or the old cookie stays.
			cookiesManager.writeCookie(new HornCookie(cookieName, null, false, 0, path));
		} catch (SessionEncoderException e) {
			log.error("load meta data from cookie error !", e);
		}
	}

	@Override
	public int getOrder() {
		return Integer.MIN_VALUE + 4;
	}

	@Override
	public boolean isMatch(String key) {
		return "$_SubLoginUser".equals(key);
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setMaxInactiveInterval(int maxAge) {
		this.maxInactiveInterval = maxAge;
	}

	@Override
	public Set<String> getAttributeNames() {
		return keyNames;
	}
}
