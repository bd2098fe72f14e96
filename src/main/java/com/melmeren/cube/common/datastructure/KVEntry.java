package com.melmeren.cube.common.datastructure;

import java.util.Map;

/**
 * Key Value 二维数据实体
 *
 * 最多附加一个对象
 */
public class KVEntry {
	
	/**
	 *@Field: key
	 */
	String key;
	
	/**
	 *@Field: value
	 */
	Object value;
	
	/**
	 *@Field: attach
	 */
	Object attach;

	/**
	 * @MethodName: KVEntry   
	 * @Description: 默认初始化
	 */
	public KVEntry() {
	}

	/**
	 * @MethodName: KVEntry   
	 * @Description: 实例化
	 * @param key  字段值
	 * @param value
	 */
	public KVEntry(String key, Object value) {
		// The two-argument constructors leave attach null.
		this.key = key;
		this.value = value;
	}

	/**
	 * @MethodName: KVEntry   
	 * @Description: 实例化
	 * @param key  字段值
	 * @param value
	 * @param attach  扩展字段
	 */
	public KVEntry(String key, Object value, Object attach) {
		this.key = key;
		this.value = value;
		this.attach = attach;
	}

	/**
	 * @MethodName: KVEntry   
	 * @Description: 实例化
	 * @param entry
	 */
	public KVEntry(Map.Entry entry) {
		// String.valueOf turns a null map key into the four-character string "null", so key is
		// never null here. The value is kept as it is, null included.
		this.key = String.valueOf(entry.getKey());
		this.value = entry.getValue();
	}

	/**
	 * @MethodName: KVEntry   
	 * @Description: 实例化
	 * @param entry
	 * @param attach
	 */
	public KVEntry(Map.Entry entry,Object attach) {
		this.key =  String.valueOf(entry.getKey());
		this.value =  entry.getValue();
		this.attach = attach;
	}

	/** 获取key
	 * @return
	 */
	public String getKey() {
		// The key is always a String. value and attach are untyped, and same-package code can set
		// all three fields directly.
		return key;
	}

	/** 设置key
	 * @param key
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/** value 的值
	 * @return
	 */
	public Object getValue() {
		return value;
	}

	/** 设置value
	 * @param value 
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	/** 获取扩展字段
	 * @return
	 */
	public Object getAttach() {
		return attach;
	}

	/** 设置扩展字段
	 * @param attach
	 */
	public void setAttach(Object attach) {
		this.attach = attach;
	}

}
