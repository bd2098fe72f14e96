/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Holds the caches that the GenericCacheBuilder beans build, by name. A cache is built at start
 * unless its builder can build lazily, then at its first read.
 */
@Component
public class CacheManager implements InitializingBean {

	@Autowired(required = false)
	private List<GenericCacheBuilder<?>> builderList = new ArrayList<GenericCacheBuilder<?>>();

	private final Map<String, GenericCacheBuilder<?>> builders = new TreeMap<String, GenericCacheBuilder<?>>();
	private final Map<String, List<Object>> datas = new HashMap<String, List<Object>>();

	public void afterPropertiesSet() {
		for (GenericCacheBuilder<?> builder : builderList) {
			builders.put(builder.getName(), builder);
			if (!builder.canLazyBulid()) {
				reBuild(builder.getName(), false);
			}
		}
	}

	public String[] getCacheNames() {
		return builders.keySet().toArray(new String[builders.size()]);
	}

	public boolean hasCache(String name) {
		return builders.containsKey(name);
	}

	/** Builds now, or at the next read when lazy; an unknown name is left alone. */
	public void reBuild(String name, boolean lazy) {
		GenericCacheBuilder<?> builder = builders.get(name);
		if (builder == null) {
			return;
		}
		List<Object> data = null;
		if (!lazy) {
			Collection<?> built = builder.build();
			data = built == null ? new ArrayList<Object>() : new ArrayList<Object>(built);
		}
		synchronized (datas) {
			datas.put(name, data);
		}
	}

	/** A new list each call; null for an unknown cache. */
	@SuppressWarnings("unchecked")
	public <T> List<T> getDatas(String name) {
		List<Object> data = read(name);
		return data == null ? null : (List<T>) new ArrayList<Object>(data);
	}

	public <T> List<T> getDates(String name) {
		return getDatas(name);
	}

	/** The entry whose getKey() is key, or null. */
	public CacheEntry getData(String name, String key) {
		List<Object> data = read(name);
		if (data != null) {
			for (Object entry : data) {
				if (entry instanceof CacheEntry && ((CacheEntry) entry).getKey().equals(key)) {
					return (CacheEntry) entry;
				}
			}
		}
		return null;
	}

	public CacheEntry getDate(String name, String key) {
		return getData(name, key);
	}

	private List<Object> read(String name) {
		synchronized (datas) {
			if (datas.get(name) == null) {
				reBuild(name, false);
			}
			return datas.get(name);
		}
	}
}
