/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.request.session;

import java.util.Set;

import org.springframework.core.Ordered;

/** Keeps some session attributes outside the container's session (for example in cookies). */
public interface AttributeStore extends Ordered {
	void init();

	void commit();

	Object loadValue(String key);

	void setValue(String key, Object value);

	void invalidate();

	boolean isMatch(String key);

	void setPath(String path);

	void setMaxInactiveInterval(int maxAge);

	Set<String> getAttributeNames();
}
