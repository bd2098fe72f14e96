/*
 * Supplies the list of URLs exempt from login on the admin side.
 */
package com.melmeren.cube.client.xhorn.login.admin;

import java.util.List;

public interface AdminNoLoginConfig {
	/**
	 * 获取无需登录的地址列表
	 * @return
	 */
	List<String> getNoNeedLoginUrl();
}
