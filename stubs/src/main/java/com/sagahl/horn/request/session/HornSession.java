/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.request.session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

/**
 * The session an action sees: a key that an AttributeStore matches lives in that store (written at
 * once), any other key in the container's own session.
 */
@SuppressWarnings("deprecation")
public class HornSession implements HttpSession {
	private final List<AttributeStore> stores;
	private final HttpServletRequest request;

	public HornSession(List<AttributeStore> stores, HttpServletRequest request) {
		this.stores = stores;
		this.request = request;
	}

	private AttributeStore storeFor(String key) {
		for (AttributeStore store : stores) {
			if (store.isMatch(key)) {
				return store;
			}
		}
		return null;
	}

	private HttpSession container(boolean create) {
		return request.getSession(create);
	}

	public Object getAttribute(String key) {
		AttributeStore store = storeFor(key);
		if (store != null) {
			return store.loadValue(key);
		}
		HttpSession session = container(false);
		return session == null ? null : session.getAttribute(key);
	}

	public void setAttribute(String key, Object value) {
		AttributeStore store = storeFor(key);
		if (store != null) {
			store.setValue(key, value);
			store.commit();
		} else {
			container(true).setAttribute(key, value);
		}
	}

	public void removeAttribute(String key) {
		AttributeStore store = storeFor(key);
		if (store != null) {
			store.invalidate();
		} else if (container(false) != null) {
			container(false).removeAttribute(key);
		}
	}

	public Enumeration<String> getAttributeNames() {
		List<String> names = new ArrayList<String>();
		for (AttributeStore store : stores) {
			for (String name : store.getAttributeNames()) {
				if (store.loadValue(name) != null) {
					names.add(name);
				}
			}
		}
		HttpSession session = container(false);
		if (session != null) {
			names.addAll(Collections.list(session.getAttributeNames()));
		}
		return Collections.enumeration(names);
	}

	/**
	 * After this call the object stays usable, because getId, getCreationTime and the other
	 * container-backed getters call request.getSession(true) and so open a new container session.
	 * In the Servlet API, those methods throw IllegalStateException on an invalidated session.
	 */
	public void invalidate() {
		for (AttributeStore store : stores) {
			store.invalidate();
		}
		if (container(false) != null) {
			container(false).invalidate();
		}
	}

	public String getId() {
		return container(true).getId();
	}

	public long getCreationTime() {
		return container(true).getCreationTime();
	}

	public long getLastAccessedTime() {
		return container(true).getLastAccessedTime();
	}

	public ServletContext getServletContext() {
		return request.getServletContext();
	}

	public void setMaxInactiveInterval(int interval) {
		container(true).setMaxInactiveInterval(interval);
	}

	public int getMaxInactiveInterval() {
		return container(true).getMaxInactiveInterval();
	}

	public boolean isNew() {
		return container(true).isNew();
	}

	public HttpSessionContext getSessionContext() {
		return null;
	}

	public Object getValue(String key) {
		return getAttribute(key);
	}

	public String[] getValueNames() {
		return Collections.list(getAttributeNames()).toArray(new String[0]);
	}

	public void putValue(String key, Object value) {
		setAttribute(key, value);
	}

	public void removeValue(String key) {
		removeAttribute(key);
	}
}
