/*
 * Supplies the list of URLs that need no login.
 */
package com.melmeren.cube.client.xhorn.login;

import java.util.List;

public interface NoLoginConfig {
	/**
	 * 获取无需登录的地址列表
	 * @return
	 */
	List<String> getNoNeedLoginUrl();

}
