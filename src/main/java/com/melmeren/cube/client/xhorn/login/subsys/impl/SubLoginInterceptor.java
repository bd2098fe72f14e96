/*
 * Guards every mapped action whose index matches "(G|P|A):/subsys/...", unless the request URI
 * matches a no-login pattern. A request without "$_SubLoginUser" in the session is redirected: to
 * the login page when uuid and subSysTag are present, otherwise to an alert page. A request whose
 * session user belongs to a different sub-system than the one addressed is sent to that
 * sub-system's login with the current URL as toUrl. The no-login patterns are collected once, when
 * the Spring context is set.
 */
package com.melmeren.cube.client.xhorn.login.subsys.impl;

import com.melmeren.cube.client.xhorn.login.subsys.SubLoginUser;
import com.melmeren.cube.client.xhorn.login.subsys.SubNoLoginConfig;
import com.melmeren.cube.common.exception.BizException;
import com.melmeren.cube.common.util.CommonUtils;
import com.melmeren.cube.server.service.sys.SubSysService;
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

@Component
public class SubLoginInterceptor implements ActionInterceptor, ApplicationContextAware {

	private Set<String> noLoginConfigs = new HashSet<String>();
	AntPathMatcher pathMatcher = new AntPathMatcher();

	public int getOrder() {
		return 101;
	}

	@Override
	public Object invoke(InterceptorChain chain, RequestMapping requestMapping, Object[] params) throws Throwable {
		String path = requestMapping.getIndex();

		if (path.matches("(G|P|A):/subsys/.*")) {
			HttpServletRequest request = RequestContextFilter.getCurrentRequestContext().getRequest();
			if (isNeedLogin(request.getMethod(), request)) {
				HttpSession session = request.getSession();
				if ( session == null || null == session.getAttribute("$_SubLoginUser")) {
					String uuid = request.getParameter("uuid");
					String subSysTag = request.getParameter("subSysTag");
					if ( CommonUtils.isNotEmpty(uuid) && CommonUtils.isNotEmpty(subSysTag) ) {
						String token = SubSysService.encodeLoginToken(uuid, subSysTag);
						return RedirectView.REDIRECT_KEY + "/subsys/login.htm?token=" + token + "&errorInfo="
								+ URLEncoder.encode("您的会话已失效或无权访问当前子系统，请重新登录！", "UTF-8") + "&toUrl=" + getUrl();
					}
					return RedirectView.REDIRECT_KEY + "/alert.htm?msg="
							+ URLEncoder.encode("会话已失效或无效的访问方式，请以正确的方式登录子系统后继续访问！", "UTF-8");
				} else {
					SubLoginUser subLoginUser = (SubLoginUser) session.getAttribute("$_SubLoginUser");
					// 检测当前登录子系统与访问PATH是否相吻合
					String subSysTag = null;
					// The index splits like this: "G:/subsys/crm/index" gives ["G:", "subsys",
					// "crm", "index"], so the tag is "crm". "G:/subsys/index" has only three
					// parts, so the tag comes from the subSysTag parameter. "G:/subsys/" leaves
					// two parts and is rejected.
					String[] paths = path.split("/");
					if (paths.length < 3) {
						throw new BizException("无效的子系统访问");
					} else if (paths.length == 3) {
						subSysTag = request.getParameter("subSysTag");
					} else {
						subSysTag = paths[2];
					}
					String userTag = subLoginUser.getSubSysTag();
					// A user with no tag, or a tag that differs from the one addressed, is sent to
					// the login for the addressed tag under the same account uuid.
					if (userTag == null || !userTag.equals(subSysTag)) {
						String token = SubSysService.encodeLoginToken(subLoginUser.getBelongAccUuid(), subSysTag);
						return RedirectView.REDIRECT_KEY + "/subsys/login.htm?token=" + token + "&errorInfo="
								+ URLEncoder.encode("您的会话已失效或无权访问当前子系统，请重新登录！", "UTF-8") + "&toUrl=" + getUrl();
					}
				}
			}
		}

		return chain.invoke(params);
	}

	/**
	 * The URL is rebuilt from the servlet path plus the query string and then URL-encoded, so that
	 * it travels as a single toUrl parameter. The POST login later passes it through isLocalPath.
	 */
	private String getUrl() throws UnsupportedEncodingException {
		HttpServletRequest request = RequestContextFilter.getCurrentRequestContext().getRequest();
		String url = request.getServletPath();
		if (CommonUtils.isNotEmpty(request.getQueryString())) {
			url += ("?" + request.getQueryString());
		}
		return URLEncoder.encode(url, "UTF-8");
	}

	private boolean isNeedLogin(String method, HttpServletRequest request) {
		// The context path is stripped before matching, so a request to "/app/subsys/login.htm"
		// under context "/app" is tested as "/subsys/login.htm".
		String uri = request.getRequestURI().substring(request.getContextPath().length());
		for (String pattern : noLoginConfigs) {
			if (pathMatcher.match(pattern, uri)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		// The login and logout pages must stay reachable without a session, or the redirects above
		// would loop back into this check.
		noLoginConfigs.add("/subsys/login.*");
		noLoginConfigs.add("/subsys/logout.*");
		Map<String, SubNoLoginConfig> map = applicationContext.getBeansOfType(SubNoLoginConfig.class);
		if (!map.isEmpty()) {
			for (SubNoLoginConfig config : map.values()) {
				if (!ArrayUtil.isEmpty(config.getNoNeedLoginUrl())) {
					for (String url : config.getNoNeedLoginUrl()) {
						noLoginConfigs.add(url);
					}
				}
			}
		}
	}
}
