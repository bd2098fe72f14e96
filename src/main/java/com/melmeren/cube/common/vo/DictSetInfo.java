/*
 * Keeps a dictionary entry's child entries in an insertion-ordered map, and stamps this entry's
 * dict key onto each child as the child is added. Lookups read the map directly. getSubDicts
 * returns a list copy that is built once, on first request, under the object's lock; later adds or
 * clears do not change a list already built.
 */
package com.melmeren.cube.common.vo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 树状字典信息，带子字典
 */
public class DictSetInfo extends DictInfo{
	
	Map<String,DictInfo> subDictSet = new LinkedHashMap<String,DictInfo>();
	
	/**
	 * Null until first requested; volatile so that a list published inside the synchronized
	 * createSubDicts is seen by readers in getSubDicts, which take no lock.
	 */
	volatile List<DictInfo> subDictList = null;
	
	public DictSetInfo(){
		
	}
	
	public DictSetInfo(String key,String value){
		this.setDictKey(key);
		this.setDictValue(value);
	}
	
	public DictSetInfo(String key,Map<String,DictInfo> subDict){
		// The key is set before adding because each added child copies this entry's dict key as
		// its parent key.
		this.setDictKey(key);
		addAllSubDict(subDict);
	}
	
	public DictSetInfo(String key,Collection<DictInfo> subDict){
		this.setDictKey(key);
		addAllSubDict(subDict);
	}
	
	public void addSubDict(DictInfo subDict){
		subDict.setPDictKey(getDictKey());
		// Stored under the child's getKey(); a child with an existing key replaces the earlier one
		// but keeps the earlier position in iteration order.
		this.subDictSet.put(subDict.getKey(), subDict);
	}
	
	public void addAllSubDict(Map<String,DictInfo> subDicts){
		for(Map.Entry<String,DictInfo> entry:subDicts.entrySet()){
			entry.getValue().setPDictKey(getDictKey());
			// Unlike addSubDict, this uses the caller's map key, not the child's getKey().
			this.subDictSet.put(entry.getKey(), entry.getValue());
		}
	}
	
	public void addAllSubDict(Collection<DictInfo> subDicts){
		for(DictInfo subDict:subDicts){
			addSubDict(subDict);
		}
	}
	
	public void clearSubDicts(){
		this.subDictSet.clear();
	}
	
	public List<DictInfo> getSubDicts(){
		if(subDictList==null){
			createSubDicts();
		}
		return this.subDictList;
	}
	
	/**
	 * 创建经过多线程确认的线程安全子字典
	 */
	public synchronized void createSubDicts(){
		// Checked again under the lock so that concurrent first callers build the list only once.
		if(subDictList==null){
			subDictList = new ArrayList<DictInfo>(subDictSet.values());
		}
	}
	
	public DictInfo getSubDict(String key){
		return this.subDictSet.get(key);
	}
	
	public String getSubValue(String key){
		// Returns null both for an absent key and for a present child whose value is null.
		if(this.subDictSet.containsKey(key)){
			return this.subDictSet.get(key).getDictValue();
		}
		return null;
	}
	
	public boolean containsKey(String label){
		return this.subDictSet.containsKey(label);
	}
	
	public int getSubDictSize(){
		return this.subDictSet.size();
	}

	public String toString() {
		return "DictSetInfo [subject=" + subject + ", pDictKey=" + pDictKey
				+ ", pDictValue=" + pDictValue + ", dictKey=" + dictKey
				+ ", dictValue=" + dictValue + ", subDictSet=" + subDictSet
				+ "]";
	}

}
