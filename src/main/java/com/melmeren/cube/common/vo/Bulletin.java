/*
 * Carries one bulletin's id, title, content and validity window as a plain bean; the class itself
 * never checks validFrom or validTo against the clock, and either may be null.
 */
package com.melmeren.cube.common.vo;

import java.util.Date;

/**
 * 系统公告，在 validFrom 与 validTo 之间有效
 */
public class Bulletin {

	String id;
	String title;
	String content;
	Date validFrom;
	Date validTo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public Date getValidTo() {
		return validTo;
	}

	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}

}
