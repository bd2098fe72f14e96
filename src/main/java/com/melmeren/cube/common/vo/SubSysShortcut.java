/*
 * Mutable bean for a shortcut link inside one subsystem. It has the same fields as the main-site
 * shortcut, plus the subSysTag that names the subsystem it belongs to; toString prints every
 * field.
 */
package com.melmeren.cube.common.vo;

/**
* 子系统快捷方式
* 
*/
public class SubSysShortcut{
	
	String id;
	/**
	 * Tag of the subsystem this shortcut belongs to; nothing in this class checks it.
	 */
	String subSysTag;
	String linkOwner;
	String linkText;
	String linkUrl;
	String linkIcon;
	String linkTarget;
	/**
	 * Boxed, so an unset order stays null rather than 0; code that sorts by it must handle null.
	 */
	Integer orderNo;
	/**
	 * New shortcuts start enabled.
	 */
	boolean disabled = false;
	String styleClass;
	String linkGroup;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSubSysTag() {
		return subSysTag;
	}
	public void setSubSysTag(String subSysTag) {
		this.subSysTag = subSysTag;
	}
	public String getLinkOwner() {
		return linkOwner;
	}
	public void setLinkOwner(String linkOwner) {
		this.linkOwner = linkOwner;
	}
	public String getLinkText() {
		return linkText;
	}
	public void setLinkText(String linkText) {
		this.linkText = linkText;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public String getLinkIcon() {
		return linkIcon;
	}
	public void setLinkIcon(String linkIcon) {
		this.linkIcon = linkIcon;
	}
	public String getLinkTarget() {
		return linkTarget;
	}
	public void setLinkTarget(String linkTarget) {
		this.linkTarget = linkTarget;
	}
	/**
	 * May return null when no order was set.
	 */
	public Integer getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(Integer orderNo) {
		this.orderNo = orderNo;
	}
	public boolean isDisabled() {
		return disabled;
	}
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
	public String getStyleClass() {
		return styleClass;
	}
	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	public String getLinkGroup() {
		return linkGroup;
	}

	public void setLinkGroup(String linkGroup) {
		this.linkGroup = linkGroup;
	}

	public String toString() {
		return "SubSysShortcut [id=" + id + ", subSysTag=" + subSysTag
				+ ", linkOwner=" + linkOwner + ", linkText=" + linkText
				+ ", linkUrl=" + linkUrl + ", linkIcon=" + linkIcon
				+ ", linkTarget=" + linkTarget + ", orderNo=" + orderNo
				+ ", disabled=" + disabled + ", styleClass=" + styleClass
				+ ", linkGroup=" + linkGroup + "]";
	}
	
}
