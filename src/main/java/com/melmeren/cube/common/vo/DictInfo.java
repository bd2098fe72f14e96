/*
 * One dictionary entry under a parent type, keyed by dictKey and sorted by order, then dictKey.
 */
package com.melmeren.cube.common.vo;

/**
 * 字典项：subject 下某字典类型（pDictKey）的一个键值，按 order 排序
 */
public class DictInfo implements DictEntry, Comparable<DictInfo> {

	String subject;
	String pDictKey;
	String pDictValue;
	String dictKey;
	String dictValue;
	int order;

	public String getKey() {
		// The key is dictKey alone, so subject and pDictKey play no part in it.
		return dictKey;
	}

	public String getMapDescription() {
		return toString();
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPDictKey() {
		return pDictKey;
	}

	public void setPDictKey(String pDictKey) {
		this.pDictKey = pDictKey;
	}

	public String getPDictValue() {
		return pDictValue;
	}

	public void setPDictValue(String pDictValue) {
		this.pDictValue = pDictValue;
	}

	public String getDictKey() {
		return dictKey;
	}

	public void setDictKey(String dictKey) {
		this.dictKey = dictKey;
	}

	public String getDictValue() {
		return dictValue;
	}

	public void setDictValue(String dictValue) {
		this.dictValue = dictValue;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int compareTo(DictInfo other) {
		// Comparing with < rather than subtracting keeps extreme order values from overflowing;
		// order 1 against 2 gives -1.
		if (order != other.order) {
			return order < other.order ? -1 : 1;
		}
		// Ties fall to the key text, and String.valueOf turns a null key into "null", so it sorts
		// after "nu" and before "nz".
		return String.valueOf(dictKey).compareTo(String.valueOf(other.dictKey));
	}

	public String toString() {
		return "DictInfo [subject=" + subject + ", pDictKey=" + pDictKey + ", pDictValue=" + pDictValue
				+ ", dictKey=" + dictKey + ", dictValue=" + dictValue + ", order=" + order + "]";
	}
}
