/*
 * Keeps the signed-in admin for the session attribute $_AdminUser in a cookie named _adminuser_
 * rather than in server memory. init decodes the cookie into loginAdmin, loadValue and setValue
 * read and replace that single value, commit encodes it back into the cookie, and invalidate
 * clears it. Prototype scope gives a fresh instance with its own loginAdmin each time the
 * container is asked for one.
 */
package com.melmeren.cube.client.xhorn.login.admin.impl;

import com.melmeren.cube.client.xhorn.login.admin.LoginAdmin;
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
 * 描述 ：	存入session用于识别admin用户
 */

@Scope("prototype")
@Component
public class LoginAdminAttributeStore implements AttributeStore {

    private static final Logger log = LoggerFactory.getLogger(LoginAdminAttributeStore.class);

    @Autowired
    private CookiesManager cookiesManager;

    @Autowired
    private Encode cookiesEncode;

    private String cookieName = "_adminuser_";

    private Set<String> keyNames = new HashSet<String>();

    /**
     * Zero until setMaxInactiveInterval is called; used as the cookie age on commit.
     */
    private int maxInactiveInterval;

    private String path = "/";

    private LoginAdmin loginAdmin;

    /**
     * An empty cookie leaves loginAdmin null; a decoded object that is not a LoginAdmin is
     * discarded, and a decoding failure is only logged.
     */
    @Override
    public void init() {
        keyNames.add("$_AdminUser");
        try {
            String cookieValue = cookiesManager.readCookieValue(cookieName);
            if (StringUtil.isEmpty(cookieValue)) {
                return;
            }

            try {
                loginAdmin = (LoginAdmin) cookiesEncode.decode(cookieValue);
            } catch (ClassCastException e) {
                loginAdmin = null;
            }
        } catch (SerializationException e) {
            log.error("init cookie error ! ", e);
        }
    }

    @Override
    public void commit() {
        try {
            // Encodes the current value even when it is null, using the age and path set through
            // the setters.
            cookiesManager.writeCookie(new HornCookie(cookieName,
                    cookiesEncode.encode(loginAdmin), false, maxInactiveInterval, path));
        } catch (SessionEncoderException e) {
            log.error("load meta data from cookie error !", e);
        } catch (SerializationException e) {
            log.error("load meta data from cookie error !", e);
        }
    }

    @Override
    public Object loadValue(String key) {
        // Ignores the key: the store holds one value, and isMatch limits it to $_AdminUser.
        return loginAdmin;
    }

    @Override
    public void setValue(String key, Object value) {
        // A value that is not a LoginAdmin throws ClassCastException here.
        loginAdmin = (LoginAdmin) value;
    }

    @Override
    public void invalidate() {
        try {
            loginAdmin = null;
            // Clears the field first, then writes the cookie with a null value and age 0.
            cookiesManager
                    .writeCookie(new HornCookie(cookieName, null, false, 0, path));
        } catch (SessionEncoderException e) {
            log.error("load meta data from cookie error !", e);
        }
    }

    @Override
    public int getOrder() {
        return Integer.MIN_VALUE + 3;
    }

    @Override
    public boolean isMatch(String key) {
        return "$_AdminUser".equals(key);
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void setMaxInactiveInterval(int maxAge) {
        this.maxInactiveInterval = maxAge;
    }

    @Override
    public Set<String> getAttributeNames() {
        return keyNames;
    }
	
}
