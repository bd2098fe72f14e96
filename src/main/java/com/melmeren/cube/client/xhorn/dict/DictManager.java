package com.melmeren.cube.client.xhorn.dict;

import com.melmeren.cube.common.vo.DictEntry;

import java.util.List;

/**
 * Dictionary lookups by dictionary name and entry key; the implementation here returns null
 * instead of throwing when nothing matches.
 */
public interface DictManager {
	
	/***
	 * 查询是否存在特定的字典项
	 * @param dictName
	 * @return
	 */
	public boolean hasDicts(String dictName);
	
	/***
	 * 获取特定字典项的字典列表
	 * @param <T>
	 * @param dictName
	 * @return
	 */
	public <T extends DictEntry> List<T> getDicts(String dictName);
	
	/***
	 * 获取特定字典项的键值
	 * @param dictName
	 * @param dictKey
	 * @return
	 */
	public String getDictValue(String dictName,String dictKey);
	
	/***
	 * 获取特定字典项的键值对对象
	 * @param dictName
	 * @param dictKey
	 * @return
	 */
	public DictEntry getDictEntry(String dictName,String dictKey);
	
}
