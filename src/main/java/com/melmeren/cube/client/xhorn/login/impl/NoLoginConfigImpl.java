/*
 * Builds the list of URL patterns that LoginInterceptor exempts from login, read from the
 * comma-separated property "app.login.exclude". An empty or null property leaves the list empty.
 */
package com.melmeren.cube.client.xhorn.login.impl;

import com.melmeren.cube.client.xhorn.login.NoLoginConfig;
import com.melmeren.cube.common.util.CommonUtils;
import com.sagahl.horn.bean.annotation.HornBeanProperties;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class NoLoginConfigImpl implements NoLoginConfig {

    private List<String> excludeList = new ArrayList<String>();

    @HornBeanProperties("app.login.exclude")
    private String loginExclude = "";

    @PostConstruct
    public void init(){
        if (loginExclude == null || loginExclude.length() == 0) {
            return ;
        }
        String[] excludes = loginExclude.split(",");
        for (int i = 0; i < excludes.length; i++) {
            String uri = excludes[i].trim();
            if (CommonUtils.isNotEmpty(uri)) {
                excludeList.add(uri);
            }
        }
    }

    @Override
    public List<String> getNoNeedLoginUrl() {
        // The interceptor reads this list once, when its application context is set.
        return excludeList;
    }
}
