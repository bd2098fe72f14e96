/*
 * Plain holder of five package-private string fields, with no accessors.
 */
package com.melmeren.cube.common.vo;

public class AuthResource {

	String resTag;
	String resType;
	String permissionType;
	String resValue;
	String remark;

}
