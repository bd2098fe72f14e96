/*
 * Holds shared constants as static final fields with no methods: session attribute names for the
 * logged-in, sub-login and admin users, numeric user-type codes, sequence key names, paging keys
 * and default page size, boolean and success markers, date-time patterns, XML marker codes and
 * cache keys.
 */
package com.melmeren.cube.common.constant;

public class SysConstant {

	/**
	 * 用户在Session中的对象名称
	 */
	public static final String SESSION_KEY_LOGIN_USER = "$_LoginUser";
	public static final String SESSION_KEY_SUB_LOGIN_USER = "$_SubLoginUser";
    public static final String SESSION_KEY_ADMIN_USER = "$_AdminUser";
    
    public static final String SUPER_LOGIN_NAME = "super";
	/**
	 * 用户类型，0-普通会员（普通用户/无权限用户）；1-主级代理；2-二级代理；
	 * 8-管理员（有权限的用户） ;9-超级管理员（超级用户）
	 */
	public static final int USER_TYPE_NORMAL = 0;
	/**
	 * The type codes jump from 2 to 8, so a range check cannot assume consecutive values.
	 */
	public static final int USER_TYPE_AGENT = 1;
	public static final int USER_TYPE_AGENT_EX = 2;
    public static final int USER_TYPE_ADMIN = 8;
    public static final int USER_TYPE_SUPER = 9;
    
    
    /**
     * Each sequence key's value is the same text as its constant name.
     */
    public static final String SEQ_KEY_SYS_MENU_ID = "SEQ_KEY_SYS_MENU_ID";
    public static final String SEQ_KEY_SYS_USER_ID = "SEQ_KEY_SYS_USER_ID";
    public static final String SEQ_KEY_SYS_DEPT_ID = "SEQ_KEY_SYS_DEPT_ID";
    public static final String SEQ_KEY_SYS_STAFF_ID = "SEQ_KEY_SYS_STAFF_ID";
    public static final String SEQ_KEY_SYS_ROLE_ID = "SEQ_KEY_SYS_ROLE_ID";
    public static final String SEQ_KEY_SYS_USER_ROLE_ID = "SEQ_KEY_SYS_USER_ROLE_ID";
    public static final String SEQ_KEY_SYS_ROLE_RES_ID = "SEQ_KEY_SYS_ROLE_RES_ID";
    public static final String SEQ_KEY_SYS_POST_ID = "SEQ_KEY_SYS_POST_ID";
    public static final String SEQ_KEY_SYS_GROUP_ID = "SEQ_KEY_SYS_GROUP_ID";
    public static final String SEQ_KEY_SYS_RESOURCE_ID = "SEQ_KEY_SYS_RESOURCE_ID";
    
    /**
     * Key names for a paging start and limit; DEF_PAGE_SIZE is 10 rows.
     */
    public static final String KEY_PAGE_START = "_start";
    public static final String KEY_PAGE_LIMIT = "_limit";
    public static final int DEF_PAGE_SIZE = 10; // 每页缺省显示的最大数据条数

    /**
     * 逻辑概念上的真假
     */
    public static final Boolean TRUE = new Boolean(true);
    /**
     * These are distinct instances made with new, so == against Boolean.TRUE or an autoboxed true
     * is false; compare with equals.
     */
    public static final Boolean FALSE = new Boolean(false);

	/**
	 * 成功失败标志
	 */
	public static final String SUCCESS = "1";
	/**
	 * The flags are the strings "1" and "0", not booleans.
	 */
	public static final String FAILURE = "0";

	/**
	 * Compact patterns have no separators: a full date-time gives 14 digits, a date 8 and a time
	 * 6.
	 */
	public static final String FORMAT_COMPACT_DATETIME = "yyyyMMddHHmmss";
	public static final String FORMAT_COMPACT_DATE = "yyyyMMdd";
	public static final String FORMAT_COMPACT_TIME = "HHmmss";
	public static final String FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";
	/**
	 * The _12 patterns use hh (1 to 12) with no AM/PM field, so 13:05:00 and 01:05:00 both format
	 * as 01:05:00.
	 */
	public static final String FORMAT_DATETIME_12 = "yyyy-MM-dd hh:mm:ss";
	public static final String FORMAT_DATE = "yyyy-MM-dd";
	public static final String FORMAT_TIME = "HH:mm:ss";
	public static final String FORMAT_TIME_12 = "hh:mm:ss";

    public static final String XML_Attribute = "0";
    public static final String XML_Node = "1";

	/**
	 * 常用缓存的KEY（缓存对象的面向对象）
	 */
	public static final String CACHE_KEY_APP_MENU = "appMenu";
	public static final String CACHE_KEY_SYS_MENU = "sysMenu";
	public static final String CACHE_KEY_SYS_PARAM = "sysParam";
	public static final String CACHE_KEY_SYS_DICT_INFO = "sysDictInfo";
	public static final String CACHE_KEY_SYS_DEPT_INFO = "sysDeptInfo";

	/**
	 * 组名 - --权限管理相关配置 begin----
	 * 管理员
	 */
	public static final String SUBJECT_MANAGER = "manager";
	
	/**
	 * 组名 - --权限管理相关配置 end----
	 */
}
