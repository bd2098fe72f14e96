/*
 * Resolves dictionaries from the shared cache manager, either as a whole cache group or, for
 * dotted names, as nested dictionary sets. A plain name is read straight from the cache group of
 * that name. A dotted name such as a.b.c goes to getSubDictSet, which takes a and b as cache group
 * and key and then walks each further segment down through sub-dictionaries. Lookups return null
 * when a level is missing or is not the expected type. The getSys* methods read the sysDictInfo
 * cache group, keyed by subject, and the shorter overloads default the subject to SYS.
 */
package com.melmeren.cube.client.xhorn.dict;

import com.melmeren.cube.common.vo.DictEntry;
import com.melmeren.cube.common.vo.DictInfo;
import com.melmeren.cube.common.vo.DictSetInfo;
import com.sagahl.horn.cache.CacheEntry;
import com.sagahl.horn.cache.CacheManager;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@SuppressWarnings("unchecked")
@Component
public class SysDictManagerImpl implements  DictManager
{
	@Autowired
	private CacheManager cacheManager;

	@Override
	public boolean hasDicts(String dictName)
	{
		// A dot marks a path into nested sets; without one the name is a whole cache group.
		if(dictName.contains("."))
		{
			DictSetInfo dictSet = getSubDictSet(null,dictName);
			return dictSet==null?false:true;
		}
		else
		{
			return cacheManager.hasCache(dictName);
		}
	}

	@Override
	public <T extends DictEntry> List<T> getDicts(String dictName)
	{
		if(dictName.contains("."))
		{
			DictSetInfo dictSet = getSubDictSet(null,dictName);
			return dictSet==null?null:(List<T>)dictSet.getSubDicts();
		}
		else
		{
			List<T> cacheList =  cacheManager.getDates(dictName);
			// Only the first element is type-checked; an empty or missing list yields null, not an
			// empty list.
			if(cacheList !=null && cacheList.size()>0 && cacheList.get(0) instanceof DictEntry)
			{
				return cacheList;
			}
			else
			{
				return null;
			}
		}
	}

	@Override
	public String getDictValue(String dictName, String dictKey)
	{
		// Example: getDictValue("a.b", "k") resolves set b in cache group a, then reads the value
		// stored under k inside it.
		if(dictName.contains("."))
		{
			DictSetInfo dictSet = getSubDictSet(null,dictName);
			return dictSet==null?null:dictSet.getSubValue(dictKey);
		}
		else
		{
			CacheEntry entry = cacheManager.getDate(dictName, dictKey);
			if(entry==null || !(entry instanceof DictEntry))
			{
				return null;
			}
			else
			{
				return ((DictEntry)entry).getDictValue();
			}
		}
	}

	@Override
	public DictEntry getDictEntry(String dictName, String dictKey)
	{
		if(dictName.contains("."))
		{
			DictSetInfo dict = getSubDictSet(null,dictName);
			if(dict!=null)
			{
				return dict.getSubDict(dictKey);
			}
			return null;
		}
		else
		{
			CacheEntry entry = cacheManager.getDate(dictName, dictKey);
			
			if(entry==null || !(entry instanceof DictEntry))
			{
				return null;
			}
			else
			{
				return (DictEntry) entry;
			}
		}
	}
	
	// *****************************
	//
	// 以下扩展用户系统字典的操作
	//
	// *****************************
	
	public List<DictInfo> getSysDictTypes(String subject)
	{
		CacheEntry cacheSet = cacheManager.getData("sysDictInfo", subject);
		
		if(cacheSet ==null || !(cacheSet instanceof DictSetInfo))
		{
			return null;
		}
		else
		{
			return ((DictSetInfo) cacheSet).getSubDicts();
		}
	}
	
	public List<DictInfo> getSysDicts(String dictType)
	{
		// The single-argument overloads assume the SYS subject.
		return getSysDicts("SYS", dictType);
	}
	
	public List<DictInfo> getSysDicts(String subject,String dictType)
	{
		CacheEntry cacheSet = cacheManager.getData("sysDictInfo", subject);
		
		if(cacheSet ==null || !(cacheSet instanceof DictSetInfo))
		{
			return null;
		}
		else
		{
			DictInfo dictInfo = ((DictSetInfo) cacheSet).getSubDict(dictType);
			// The dictType entry must itself be a set to have children; a plain entry yields null.
			if(dictInfo!=null && dictInfo instanceof DictSetInfo)
			{
				return ((DictSetInfo)dictInfo).getSubDicts();
			}
			else
			{
				return null;
			}
			
		}
	}
	
	public String getSysDictValue(String dictType,String dictKey)
	{
		return getSysDictValue("SYS", dictType, dictKey);
	}
	
	public String getSysDictValue(String subject,String dictType,String dictKey)
	{
		CacheEntry cacheSet = cacheManager.getDate("sysDictInfo", subject);
		
		if(cacheSet ==null || !(cacheSet instanceof DictSetInfo))
		{
			return null;
		}
		else
		{
			DictInfo dictInfo = ((DictSetInfo) cacheSet).getSubDict(dictType);
			if(dictInfo!=null && dictInfo instanceof DictSetInfo)
			{
				return ((DictSetInfo)dictInfo).getSubValue(dictKey);
			}
			else
			{
				return null;
			}
			
		}
	}
	
	/**
	 * Walks a dotted key down nested sets. On the first call (dictSet null) the first two segments
	 * choose the cache group and key, and the rest is carried in key. Later calls consume one
	 * segment per level. Trace for a.b.c.d: group a with key b, then sub-dict c, then recursion on
	 * d returns sub-dict d. Any level that is absent or not a DictSetInfo returns null, as does a
	 * key without a dot.
	 */
	private DictSetInfo getSubDictSet(DictSetInfo dictSet, String key)
	{
		if(dictSet==null)
		{
			if(key==null || !key.contains("."))
			{
				return null;
			}
			String pName = key.substring(0,key.indexOf("."));
			String sKey = key.substring(key.indexOf(".")+1);
			// Reset so that a two-segment name like a.b leaves nothing to walk, and the cached set
			// itself is returned.
			key = "";
			if(sKey.contains(".")) //如果还有次级键，则提前处理一部分
			{
				key = sKey.substring(sKey.indexOf(".")+1);
				sKey = sKey.substring(0,sKey.indexOf("."));
			}
			CacheEntry cacheEntry = cacheManager.getDate(pName, sKey);
			if(cacheEntry==null || !(cacheEntry instanceof DictSetInfo))
			{
				return null;
			}
			else
			{
				dictSet = (DictSetInfo)cacheEntry;
			}
		}
		if(key == null || key.trim().length()==0)
		{
			return dictSet;
		}
		else
		{
			if(key.contains("."))
			{
				String subKey = key.substring(0,key.indexOf("."));
				String retKey = key.substring(key.indexOf(".")+1);
				DictEntry dictEntry = dictSet.getSubDict(subKey);
				if(dictEntry==null || !(dictEntry instanceof DictSetInfo))
				{
					return null;
				}
				else
				{
					dictSet = (DictSetInfo)dictEntry;
					if(retKey==null || retKey.trim().length()<=0)
					{
						return dictSet;
					}
					else
					{
						return getSubDictSet(dictSet,retKey);
					}
				}
			}
			else
			{
				DictEntry dictEntry = dictSet.getSubDict(key);
				if(dictEntry==null || !(dictEntry instanceof DictSetInfo))
				{
					return null;
				}
				else
				{
					return (DictSetInfo)dictEntry;
				}
			}
		}
	}
	
}
