package com.melmeren.cube.common.datastructure;

import java.util.Map;

/**
 * Value Text 描述二维数据实体 
 *
 * key-value 
 */
public class VTEntry {
	
	/**
	 * 值
	 */
	String value;
	/**
	 * 文本
	 */
	String text;
	/**
	 * 扩展字段，可存储其他对象
	 */
	Object attach; 

	public VTEntry() {
	}

	/**
	 * @MethodName: VTEntry   
	 * @param value
	 * @param text
	 */
	public VTEntry(String value, String text) {
		// Both fields are Strings and attach is untyped. The two-argument constructors leave
		// attach null.
		this.value = value;
		this.text = text;
	}

	/**
	 * @MethodName: VTEntry   
	 * @param value
	 * @param text
	 * @param attach
	 */
	public VTEntry(String value, String text, Object attach) {
		this.value = value;
		this.text = text;
		this.attach = attach;
	}

	/**
	 * @MethodName: VTEntry   
	 * @param entry
	 */
	public VTEntry(Map.Entry entry) {
		// Both key and value go through String.valueOf, so a null in the entry becomes "null"
		// rather than a null field.
		this.value = String.valueOf(entry.getKey());
		this.text = String.valueOf(entry.getValue());
	}

	/**
	 * @MethodName: VTEntry   
	 * @param entry
	 * @param attach
	 */
	public VTEntry(Map.Entry entry,Object attach) {
		this.value =  String.valueOf(entry.getKey());
		this.text =  String.valueOf(entry.getValue());
		this.attach = attach;
	}

	/** 获取 value 值
	 * @return String
	 */
	public String getValue() {
		return value;
	}

	/** 设置 value 值
	 * @param value 
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/** 获取 text 值
	 * @return Object
	 */
	public Object getText() {
		// The return type is Object, although the field is a String. Callers need a cast to use
		// the text as a String.
		return text;
	}

	/** 设置 text 值
	 * @param text 
	 */
	public void setText(String text) {
		this.text = text;
	}

	public Object getAttach() {
		return attach;
	}

	public void setAttach(Object attach) {
		this.attach = attach;
	}

}
