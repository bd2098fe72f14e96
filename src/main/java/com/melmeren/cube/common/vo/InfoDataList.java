/*
 * ArrayList that also carries a separate key-value map of extra information, handled through put,
 * get, contains and clear helpers.
 */
package com.melmeren.cube.common.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InfoDataList<T> extends ArrayList<T>{

	
	private static final long serialVersionUID = 791845500176096880L;
	
	Map infoMap = new HashMap();

	public Map getInfoMap() {
		return infoMap;
	}

	/**
	 * Replaces the map outright; after a null is passed, every other info method throws
	 * NullPointerException.
	 */
	public void setInfoMap(Map infoMap) {
		this.infoMap = infoMap;
	}
	
	public void putInfo(String key,Object value){
		this.infoMap.put(key, value);
	}
	
	public void putAllInfo(Map infos){
		this.infoMap.putAll(infos);
	}
	
	public Object getInfo(String key){
		return this.infoMap.get(key);
	}
	
	public void clearInfoMap(){
		infoMap.clear();
	}
	
	public boolean containsInfo(String key){
		return this.infoMap.containsKey(key);
	}

	public boolean isEmptyInfo(){
		return this.infoMap.isEmpty();
	}
}
