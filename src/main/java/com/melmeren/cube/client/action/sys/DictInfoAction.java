/*
 * Reads dictionaries from DictManager for the browser: a whole dictionary's entries, the same
 * entries reduced to key/value pairs, or one entry by name and key.
 */
package com.melmeren.cube.client.action.sys;

import com.melmeren.cube.client.xhorn.dict.DictManager;
import com.melmeren.cube.common.datastructure.VTEntry;
import com.melmeren.cube.common.vo.DictEntry;
import com.melmeren.cube.common.vo.DictInfo;
import com.sagahl.horn.action.HornController;
import com.sagahl.horn.action.HornRequestMapping;
import com.sagahl.horn.action.HornRequestParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.ModelMap;

@HornController
public class DictInfoAction {
	
	@Autowired
	DictManager dictManager;
	
	@HornRequestMapping(value={"/getDictInfoList"})
	public void getDictInfoList(
			@HornRequestParam(name = "dictName")String dictName,
			@HornRequestParam(name = "sort")String sort,
			ModelMap modelMap){
		
		@SuppressWarnings("unchecked")
		List<DictInfo> dictList = dictManager.getDicts(dictName);
		
		// Sorting happens only when sort is exactly true, and it reorders the list from getDicts
		// in place.
		if("true".equals(sort)){
			Collections.sort(dictList);
		}
		
		modelMap.put("dictList", dictList);
	}
	
	@HornRequestMapping(value={"/getDictItemList"})
	public void getDictItemList(
			@HornRequestParam(name = "dictName")String dictName,
			@HornRequestParam(name = "sort")String sort,
			ModelMap modelMap){
		
		@SuppressWarnings("unchecked")
		List<DictInfo> dictList = dictManager.getDicts(dictName);
		// Starts as the immutable empty list, so an unknown or empty dictionary yields an itemList
		// with no items rather than null.
		List<VTEntry> itemList = Collections.emptyList();
		
		if(dictList != null && dictList.size() > 0){
			if("true".equals(sort)){
				Collections.sort(dictList);
			}
			
			itemList = new ArrayList<VTEntry>(dictList.size());
			for(DictInfo dict : dictList){
				// Each entry becomes a VTEntry built from its dictKey and dictValue, keeping the
				// list order left by any sort.
				itemList.add(new VTEntry(dict.getDictKey(), dict.getDictValue()));
			}
		}
		
		modelMap.put("itemList", itemList);
	}	
	
	@HornRequestMapping(value={"/getDictInfo"})
	public void getDictInfo(
			@HornRequestParam(name = "dictName")String dictName,
			@HornRequestParam(name = "dictKey")String dictKey,
			ModelMap modelMap){
		
		// Looks up a single entry; whatever getDictEntry returns, including null, is placed in the
		// model as dictInfo.
		DictEntry dict = dictManager.getDictEntry(dictName, dictKey);
		modelMap.put("dictInfo", dict);
	}
}
