/*
 * Turns the flat list of dictionary entries from SystemService into a two-level tree for the cache
 * named sysDictInfo. Each subject gets a set, each subject set holds one set per parent dictionary
 * key, and each of those holds the entries themselves. After grouping, createSubDicts is called on
 * every type set before the subject sets are returned.
 */
package com.melmeren.cube.client.cache;

import com.melmeren.cube.common.vo.DictInfo;
import com.melmeren.cube.common.vo.DictSetInfo;
import com.melmeren.cube.server.service.SystemService;
import com.sagahl.horn.cache.GenericCacheBuilder;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SysDictInfoCache implements GenericCacheBuilder<DictSetInfo> {
	@Autowired
	SystemService systemService;

	public Collection<DictSetInfo> build() {
		List<DictInfo> dictList = systemService.querySysDictInfo(Collections.EMPTY_MAP);
		Map<String, DictSetInfo> subjectSetMap = new HashMap<String, DictSetInfo>();
		DictSetInfo subjectSet = null;
		DictSetInfo dictTypeSet = null;
		String subject = "";
		String pKey = null;
		// One counter numbers subjects and type sets together in order of first appearance. For
		// example, entries (A,T1), (A,T2), (B,T1) give A=0, T1 under A=1, T2=2, B=3, and T1 under
		// B=4.
		int order = 0;
		// group entries into subject -> dictionary type -> entry
		for (DictInfo dict : dictList) {
			subject = dict.getSubject();
			if (subjectSetMap.containsKey(subject)) {
				subjectSet = subjectSetMap.get(subject);
			} else {
				subjectSet = new DictSetInfo(subject, subject);
				subjectSet.setOrder(order++);
				subjectSetMap.put(subject, subjectSet);
			}
			pKey = dict.getPDictKey();
			// Type sets are looked up inside the current subject set, so the same parent key under
			// two subjects yields two separate sets.
			if (subjectSet.containsKey(pKey)) {
				dictTypeSet = (DictSetInfo) subjectSet.getSubDict(pKey);
			} else {
				// The type set takes its display value from the first entry seen with that parent
				// key.
				dictTypeSet = new DictSetInfo(pKey, dict.getPDictValue());
				dictTypeSet.setOrder(order++);
				subjectSet.addSubDict(dictTypeSet);
			}
			dictTypeSet.addSubDict(dict);
		}
		List<DictInfo> dList = null;
		// Every child of a subject set is a type set created above, which is why the cast to
		// DictSetInfo holds.
		for (DictSetInfo subSet : subjectSetMap.values()) {
			dList = subSet.getSubDicts();
			for (DictInfo dict : dList) {
				((DictSetInfo) dict).createSubDicts();
			}
		}
		// HashMap values come back in no fixed order; the order field keeps the first-seen
		// sequence. An empty query result gives an empty collection.
		return subjectSetMap.values();
	}

	public boolean canLazyBulid() {
		return true;
	}

	public String getName() {
		return "sysDictInfo";
	}

}
