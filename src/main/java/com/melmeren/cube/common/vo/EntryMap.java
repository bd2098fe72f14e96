/*
 * Raw HashMap that acts as a cache entry and takes its identity from the value stored under a
 * configurable key field, "ID" by default. While that field is absent, getKey generates a random
 * UUID once and reuses it.
 */
package com.melmeren.cube.common.vo;

import com.sagahl.horn.cache.CacheEntry;

import java.util.HashMap;
import java.util.UUID;

/**
 * 带标识的Map类型，标识可有开发人员指定Key字段
 * 继承此Map即可作为缓存内的一个实体对象，如果Key字段没有指定
 * 自动产生UUID作为此实体对象标识
 *
 */
public class EntryMap extends HashMap implements CacheEntry{
	
	private static final long serialVersionUID = -4861375130945680238L;
	
	protected String uuid = null;
	protected String entryKeyString = "ID";
	
	public EntryMap(){
		
	}
	
	public EntryMap(String keyString){
		this.entryKeyString = keyString;
	}

	public String getEntryKeyString() {
		return entryKeyString;
	}

	public void setEntryKeyString(String entryKeyString) {
		this.entryKeyString = entryKeyString;
	}
	
	public void setKey(Object value){
		put(entryKeyString,value);
	}

	@Override
	public String getKey() {
		String key = null;
		if(this.containsKey(this.entryKeyString)){
			// String.valueOf never returns null, so a null stored under the key field yields the
			// text "null" rather than the UUID.
			key = String.valueOf(get(this.entryKeyString));
		}
		if(key==null){
			if(this.uuid==null){
				this.uuid = UUID.randomUUID().toString();
			}
			return this.uuid;
		}
		return key;
	}
	
	@Override
	public String getMapDescription() {
		return this.toString();
	}
	
	/**
	 * Needs both matching keys and matching contents. Two maps without the key field each generate
	 * their own UUID, so they are never equal, even with identical contents.
	 */
	public boolean equals(Object obj){
		if(obj!=null&&obj instanceof EntryMap){
			String key = getKey();
			EntryMap om = (EntryMap)obj;
			if(key!=null&&key.equals(om.getKey())){
				return super.equals(obj);
			}
			return false;
		}
		return false;
	}
	
	public String toString(){
		// Calls getKey, so printing a map that lacks the key field fixes its UUID.
		return getKey() + ":" + super.toString();
	}

}
