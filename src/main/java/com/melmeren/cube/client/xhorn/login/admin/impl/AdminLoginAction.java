/*
 * Serves the session-based admin sign-in: showing and submitting the login form, logging out, and
 * letting the account named super switch into another admin account. A successful sign-in stores a
 * LoginAdmin under the session key $_AdminUser, which AdminLoginInterceptor checks before
 * /manager/ actions run, and logout removes it. Credential checks and the login and logout hooks
 * go through AdminLoginManager. Failures come back as the parameter map with an errorInfo entry
 * rather than a redirect.
 */
package com.melmeren.cube.client.xhorn.login.admin.impl;

import com.melmeren.cube.client.xhorn.login.LoginException;
import com.melmeren.cube.client.xhorn.login.admin.AdminLoginManager;
import com.melmeren.cube.client.xhorn.login.admin.LoginAdmin;
import com.melmeren.cube.common.exception.BizException;
import com.melmeren.cube.common.util.MapUtils;
import com.melmeren.cube.server.service.sys.UserService;
import com.sagahl.horn.action.HornController;
import com.sagahl.horn.action.HornRequestMapping;
import com.sagahl.horn.action.HornRequestParam;
import com.sagahl.horn.action.ParamScope;
import com.sagahl.horn.request.RequestType;
import com.sagahl.horn.utils.StringUtil;
import com.sagahl.horn.view.http.RedirectView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.ModelMap;

/**
 * 描述 ：	基于session的简单的登陆入口
 */
@HornController
public class AdminLoginAction {

    private static final Log log = LogFactory.getLog(AdminLoginAction.class);

    @Autowired
    private AdminLoginManager adminLoginManager;

    @Resource(name = "userService")
    UserService userService;
	
	/**
	 * Only echoes to_url into the model so the form can post it back; the interceptor fills it
	 * with the encoded page requested before sign-in.
	 */
	@HornRequestMapping(value = "/manager/login", request = RequestType.GET)
    public void login (@HornRequestParam(name = "to_url", scope = ParamScope.REQUEST_PARM) String toUrl,
                       HttpServletRequest request, ModelMap modelMap) {
		modelMap.put("to_url", toUrl);
	}
	
	@HornRequestMapping(value = "/manager/login", request = RequestType.POST)
	public Object login (@HornRequestParam(name = "userName", scope = ParamScope.REQUEST_PARM) String userName,
            @HornRequestParam(name = "password", scope = ParamScope.REQUEST_PARM) String password,
            @HornRequestParam(name = "to_url", scope = ParamScope.REQUEST_PARM) String toUrl,
            Map<String, String> params, HttpSession session, HttpServletRequest request){
        try {
        	// isSuper 只由切换登录设置，不接受表单提交
        	params.remove("isSuper");
        	// Throws for a wrong name or password and for a disabled or expired account; the outer
        	// catch turns the message into errorInfo.
        	LoginAdmin loginAdmin = adminLoginManager.getLoginUser(userName, password, params);
        	// The session is created if absent, and the user is stored before the login hook runs,
        	// so a failing hook is only logged and does not undo the sign-in.
        	request.getSession(true).setAttribute("$_AdminUser", loginAdmin);
            try {
                adminLoginManager.login(loginAdmin);
            }catch (Exception ex){
                log.error("SubLoginManager Login(" + loginAdmin + ") Exception", ex);
            }
            // An empty or rejected to_url falls back to the admin index, e.g. /manager/user.htm is
            // kept while //other.host/x becomes /manager/index.htm.
            return RedirectView.REDIRECT_KEY +
                (StringUtil.isEmpty(toUrl) || !isLocalPath(toUrl) ? "/manager/index.htm" : toUrl);
		}catch (Exception e) {
			// Returning the map instead of a redirect re-renders the form with the submitted
			// fields and the error text.
			params.put("errorInfo", e.getMessage());
			return params;
		}
	}
	
    /**
     * Accepts only a value starting with a single slash not followed by another slash or a
     * backslash, and free of control characters such as CR or LF, so it is read as a path on this
     * site rather than a protocol-relative address.
     */
    private static boolean isLocalPath(String url) {
        if (!url.startsWith("/") || url.startsWith("//") || url.startsWith("/\\")) {
            return false;
        }
        for (int i = 0; i < url.length(); i++) {
            if (Character.isISOControl(url.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    @HornRequestMapping("/manager/logout")
    public String logout(HttpSession session) {
    	Object user = session.getAttribute("$_AdminUser");
    	// A missing or non-LoginAdmin attribute only logs a warning; the logout hook runs just for
    	// a real LoginAdmin.
    	if(user == null || ! (user instanceof LoginAdmin)) {
    		log.warn("Admin Logout user can not find!!!");
    	}else {
    		adminLoginManager.logout((LoginAdmin)user);
    	}
    	session.removeAttribute("$_AdminUser");
        return RedirectView.REDIRECT_KEY + "/manager/login.htm";
    }

    @HornRequestMapping(value = "/manager/switchLogin", request = RequestType.GET)
    public void switchLoginView (@HornRequestParam(name = "$_AdminUser", scope = ParamScope.SESSION_ATTRIBUTE) LoginAdmin loginAdmin,
                           Map<String, String> params, HttpSession session, ModelMap modelMap) {
        // Only the account whose login name is exactly super may open the switch page; anyone
        // else, or no session user, gets a BizException.
        if(loginAdmin == null) {
            throw new BizException("无效的登录用户");
        }
        if(! "super".equals(loginAdmin.getLoginName())) {
            throw new BizException("当前用户无此操作权限");
        }
        modelMap.putAll(params);
        modelMap.put("validAdminList", adminLoginManager.getValidAdminList());
    }

    @HornRequestMapping(value = "/manager/switchLogin", request = RequestType.POST)
    public Object switchLogin (@HornRequestParam(name = "$_AdminUser", scope = ParamScope.SESSION_ATTRIBUTE) LoginAdmin loginUser,
                                @HornRequestParam(name = "loginName") String loginName, Map<String, Object> params,
                                HttpSession session, HttpServletRequest request){
        if(loginUser == null) {
            throw new BizException("无效的登录用户");
        }
        if(! "super".equals(loginUser.getLoginName())) {
            throw new BizException("当前用户无此操作权限");
        }
        try {
            // The isSuper flag makes the manager look the account up by name alone, so no password
            // is passed.
            LoginAdmin loginAdmin = adminLoginManager.getLoginUser(loginName, null, MapUtils.makeMap("isSuper", true));
            // Names are copied first and removed in a second loop rather than while walking the
            // Enumeration; every session attribute is cleared before the new user is stored.
            List<String> attrNames = new ArrayList<String>();
            Enumeration<String> em = session.getAttributeNames();
            while(em.hasMoreElements()) {
                Object object = em.nextElement();
                attrNames.add(object.toString());
            }
            for(String attr : attrNames) {
                session.removeAttribute(attr);
            }
            session.setAttribute("$_AdminUser", loginAdmin);
            return RedirectView.REDIRECT_KEY + "/manager/index.htm";
        }catch (LoginException e) {
            params.put("errorInfo", e.getMessage());
            return params;
        }
    }

}
