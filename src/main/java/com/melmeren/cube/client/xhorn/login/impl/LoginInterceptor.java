/*
 * Intercepts action calls and sends the user to the login page unless the request path is exempt
 * or the session already holds "$_LoginUser". The exempt Ant patterns are collected once when the
 * Spring context is set: the built-in login and verify-image paths plus the URLs from every
 * NoLoginConfig bean. A redirect carries the current path and query, URL-encoded, as to_url, which
 * the login POST later uses to send the user back.
 */
package com.melmeren.cube.client.xhorn.login.impl;

import com.melmeren.cube.client.xhorn.login.NoLoginConfig;
import com.melmeren.cube.common.util.CommonUtils;
import com.sagahl.horn.bean.RequestMapping;
import com.sagahl.horn.filter.RequestContextFilter;
import com.sagahl.horn.interceptor.ActionInterceptor;
import com.sagahl.horn.interceptor.InterceptorChain;
import com.sagahl.horn.utils.ArrayUtil;
import com.sagahl.horn.view.http.RedirectView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;
import org.springframework.util.AntPathMatcher;

/**
 * 登录验证检测拦截器
 */
@Component
public class LoginInterceptor implements ActionInterceptor, ApplicationContextAware {

    /**
     * The patterns are matched against the request path without the context path. The set removes
     * duplicates when several configs list the same URL.
     */
    private Set<String> noLoginConfigs = new HashSet<String>();

    AntPathMatcher pathMatcher = new AntPathMatcher();

    @Override
    public int getOrder() {
        return 100;
    }

    @Override
    public Object invoke(InterceptorChain chain, RequestMapping requestMapping, Object[] params) throws Throwable {
        HttpServletRequest request = RequestContextFilter.getCurrentRequestContext().getRequest();

        // The request comes from the thread's current request context rather than from the action
        // parameters.
        if (isNeedLogin(request.getMethod(),request)) {
            HttpSession session = request.getSession();
            if (session == null || null == session.getAttribute("$_LoginUser")) {
                // After a successful login, LoginAction redirects back to this to_url, provided it
                // passes its local-path check.
                return RedirectView.REDIRECT_KEY + "/login.htm?to_url=" + getUrl();
            }
        }

        return chain.invoke(params);
    }

    private boolean isNeedLogin(String method,HttpServletRequest request) {
        // For example, with context path "/app" the URI "/app/login.htm" becomes "/login.htm",
        // which matches "/login.*".
        String uri = request.getRequestURI().substring(request.getContextPath().length());
        // A match with any pattern exempts the request, so the order in which patterns are checked
        // does not matter.
        for (String pattern : noLoginConfigs) {
            if (pathMatcher.match(pattern, uri)) {
                return false;
            }
        }
        return true;
    }

    private String getUrl() throws UnsupportedEncodingException {
        HttpServletRequest request = RequestContextFilter.getCurrentRequestContext().getRequest();
        String url = request.getServletPath();
        if (CommonUtils.isNotEmpty(request.getQueryString())) {
            url += "?" + request.getQueryString();
        }
        // The servlet path plus the query is encoded as one value, for example
        // "/sys/user.htm?id=3" becomes "%2Fsys%2Fuser.htm%3Fid%3D3".
        return URLEncoder.encode(url, "iso8859-1");
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // The login page and the verify image must be exempt, or a user who is not logged in could
        // never reach the login form.
        noLoginConfigs.add("/login.*");
        noLoginConfigs.add("/getVerifyImage.*");

        Map<String, NoLoginConfig> map = applicationContext.getBeansOfType(NoLoginConfig.class);
        if (!map.isEmpty()) {
            for (final NoLoginConfig config : map.values()) {

                if (!ArrayUtil.isEmpty(config.getNoNeedLoginUrl())) {
                    for (String url : config.getNoNeedLoginUrl()) {
                        noLoginConfigs.add(url);
                    }
                }
            }
        }
    }
}
