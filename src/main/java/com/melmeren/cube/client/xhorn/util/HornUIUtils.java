/*
 * Builds label/value item lists from a collection of beans or maps by reading two named properties
 * through BeanUtils, and offers a lazily created shared instance.
 */
package com.melmeren.cube.client.xhorn.util;

import com.sagahl.horn.bean.LabelValueImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class HornUIUtils {
	
	/**
	 * 当前类的一个单体实例
	 */
	static HornUIUtils instance = null;
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static HornUIUtils getInstance() {
		if (instance == null) {
			instance = new HornUIUtils();

			return instance;
		} else {
			return instance;
		}
	}

	
	/**
	 * 根据传递进来的List数据集合生成列表形式的字典项
	 * @param coll 数据集合，可以是对象集合，也可以是Map集合
	 * @param key 显示标签的属性名称
	 * @param value 值的属性名称
	 * @return List 数据集合
	 */
	public static List toItemList(Collection coll, String key, String value) {
		List list = new ArrayList();
		// 如果集合为空，则返回一个空的集合
		if (coll == null || coll.size() == 0) {
			return list;
		}
		for (Iterator it = coll.iterator(); it.hasNext();) {
			// An element whose property lookup throws is skipped, so the result can be shorter
			// than the input.
			try {
				// 通过反射获取属性值
				Object valueObj = it.next();
				list.add(new LabelValueImpl(BeanUtils.getProperty(valueObj, key), BeanUtils.getProperty(valueObj, value)));
			} catch (Exception ex) {
				// ignore
			} // end try/catch
		}
		return list;
	}
}
