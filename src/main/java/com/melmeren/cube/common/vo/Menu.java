/*
 * One menu item as a cache entry keyed by id, with a total sort order: set orders ascend, unset
 * ones follow, and ties go by id.
 */
package com.melmeren.cube.common.vo;

import com.sagahl.horn.cache.CacheEntry;

/**
 * 菜单，按 order 排序（无 order 的排在后面，同序按 id）
 */
public class Menu implements Comparable<Menu>, CacheEntry {

	String id;
	String parentId;
	String text;
	String type;
	String url;
	Integer order;
	boolean leaf;
	String subject;
	boolean disabled;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public String getKey() {
		return id;
	}

	public String getMapDescription() {
		return toString();
	}

	public int compareTo(Menu other) {
		// Example: orders 2, null, 1 sort as 1, 2, null; two null orders fall through to the id
		// comparison.
		if (order == null || other.order == null) {
			// Reached only when at least one side is null, so this reference test just asks
			// whether exactly one of them is null.
			if (order != other.order) {
				return order == null ? 1 : -1;
			}
		} else if (!order.equals(other.order)) {
			return order.compareTo(other.order);
		}
		// A null id compares as the text "null".
		return String.valueOf(id).compareTo(String.valueOf(other.id));
	}

	public String toString() {
		return "Menu [id=" + id + ", parentId=" + parentId + ", text=" + text + ", type=" + type
				+ ", url=" + url + ", order=" + order + ", leaf=" + leaf + ", subject=" + subject
				+ ", disabled=" + disabled + "]";
	}

}
