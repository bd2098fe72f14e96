/*
 * Supplies the list of URLs exempt from login for subsystem users.
 */
package com.melmeren.cube.client.xhorn.login.subsys;

import java.util.List;

public interface SubNoLoginConfig {
    /**
     * 获取无需登录的地址列表
     * @return
     */
    List<String> getNoNeedLoginUrl();
}
