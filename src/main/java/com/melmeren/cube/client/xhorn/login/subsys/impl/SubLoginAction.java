/*
 * Runs the sub-system login cycle over HTTP. The GET login decodes a token into an account uuid
 * and a sub-system tag, looks up that sub-system's definition, and then redirects to, forwards to,
 * or fills the model for a login page. The POST login checks credentials through SubLoginManager
 * and stores the user under the session key "$_SubLoginUser", which logout removes and
 * SubLoginInterceptor reads. When the POST fails, it builds a new token and sends the browser back
 * to the GET login with errorInfo and toUrl. The handlers under /sys/subsys accept only the
 * "super" login, which can list candidates and switch into a sub-system user without a password.
 */
package com.melmeren.cube.client.xhorn.login.subsys.impl;

import com.melmeren.cube.client.xhorn.login.LoginException;
import com.melmeren.cube.client.xhorn.login.LoginManager;
import com.melmeren.cube.client.xhorn.login.LoginUser;
import com.melmeren.cube.client.xhorn.login.subsys.SubLoginManager;
import com.melmeren.cube.client.xhorn.login.subsys.SubLoginUser;
import com.melmeren.cube.common.exception.BizException;
import com.melmeren.cube.common.util.CommonUtils;
import com.melmeren.cube.common.util.MapUtils;
import com.melmeren.cube.server.service.sys.SubSysService;
import com.melmeren.cube.server.service.sys.UserService;
import com.sagahl.horn.action.HornController;
import com.sagahl.horn.action.HornRequestMapping;
import com.sagahl.horn.action.HornRequestParam;
import com.sagahl.horn.action.ParamScope;
import com.sagahl.horn.request.RequestType;
import com.sagahl.horn.utils.StringUtil;
import com.sagahl.horn.view.http.ForwardView;
import com.sagahl.horn.view.http.RedirectView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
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
 * <pre>
 * 子系统用户登录处理Action
 * </pre>
 */
@HornController
public class SubLoginAction {
	private static final Log log = LogFactory.getLog(SubLoginAction.class);

	@Autowired
	private LoginManager loginManager;

	@Autowired
	private SubLoginManager subLoginManager;

	@Resource(name = "subSysService")
	SubSysService subSysService;

	@Resource(name = "userService")
	UserService userService;

	/**
	 * 子系统用户登录窗口
	 * 
	 * @param token
	 *            加密的子系统用户登录信息串
	 */
	@HornRequestMapping(value = "/subsys/login", request = RequestType.GET)
	public String login(@HornRequestParam(name = "token", scope = { ParamScope.REQUEST_PARM,
			ParamScope.REQUEST_ATTRIBUTE }) String token,
			@HornRequestParam(name = "toUrl", scope = { ParamScope.REQUEST_PARM,
					ParamScope.REQUEST_ATTRIBUTE }) String toUrl,
			@HornRequestParam(name = "errorInfo", scope = { ParamScope.REQUEST_PARM,
					ParamScope.REQUEST_ATTRIBUTE }) String errorInfo,
			HttpServletRequest request, ModelMap modelMap) {
		try {
			String uuid = null;
			String subSysTag = null;
			// The token carries the account uuid at index 0 and the sub-system tag at index 1, the
			// same pair that encodeLoginToken is given in the POST handler and in logout.
			String[] params = SubSysService.decodeLoginToken(token);
			uuid = params[0];
			subSysTag = params[1];
			
			// 校验子系统访问权限
			Map subSysDef = subSysService.querySubSysDefByTag(subSysTag);
			// An unknown tag ends here with a LoginException, which goes through the catch blocks
			// below.
			if( CommonUtils.isEmpty( subSysDef ) ){
				log.error("子系统访问Token无效:" + params);
				throw new LoginException("无效的系统访问Token");
			}
			boolean redirectLogin = MapUtils.getBoolean(subSysDef, "REDIRECT_LOGIN", false);
			String loginUrl = MapUtils.getString(subSysDef, "LOGIN_URL");
			
			// These values serve three purposes: they fill the variables in a redirect login URL,
			// they become the model for the default page, and they come back in the POST form as
			// uuid and subSysTag.
			Map vars = new HashMap();
			vars.put("uuid", uuid);
			vars.put("subSysTag", subSysTag);
			vars.put("subSysName", MapUtils.getString(subSysDef, "SUB_SYS_NAME"));
			vars.put("useStore", MapUtils.getBoolean(subSysDef, "USE_STORE", false));
			vars.put("indexUrl", MapUtils.getString(subSysDef, "INDEX_URL"));
			vars.put("redirectLogin", redirectLogin);
			vars.put("loginUrl", loginUrl);
			vars.put("errorInfo", errorInfo);
			vars.put("toUrl", toUrl);
			
			// 是否重定向到子系统的登录页面
			if( redirectLogin ){
				loginUrl = CommonUtils.replaceVariable(loginUrl, vars);
				return RedirectView.REDIRECT_KEY + loginUrl;
			}
			
			modelMap.putAll(vars);
			// When no LOGIN_URL is defined, the method returns null with the model already filled.
			if( !CommonUtils.isNotEmpty(loginUrl) ){
				return null;
			}
			
			// A forwarded page reads these values as request attributes rather than from the
			// model, so they are set before the forward.
			request.setAttribute("uuid", uuid);
			request.setAttribute("subSysDef", subSysDef);
			request.setAttribute("errorInfo", errorInfo);
			request.setAttribute("toUrl", toUrl);
			return ForwardView.FORWARD_KEY + loginUrl;
			
		}catch(BizException bex){
			throw bex;
		} catch (Exception ex) {
			throw new BizException(ex.getMessage());
		}
	}

	/**
	 * 子系统用户登录处理
	 */
	@HornRequestMapping(value = "/subsys/login", request = RequestType.POST)
	public Object login(@HornRequestParam(name = "uuid", scope = ParamScope.REQUEST_PARM) String uuid,
			@HornRequestParam(name = "subSysTag", scope = ParamScope.REQUEST_PARM) String subSysTag,
			@HornRequestParam(name = "refId", scope = ParamScope.REQUEST_PARM) String refId,
			@HornRequestParam(name = "refName", scope = ParamScope.REQUEST_PARM) String refName,
			@HornRequestParam(name = "userName", scope = ParamScope.REQUEST_PARM) String userName,
			@HornRequestParam(name = "password", scope = ParamScope.REQUEST_PARM) String password,
			@HornRequestParam(name = "toUrl", scope = ParamScope.REQUEST_PARM) String toUrl, Map<String, String> params,
			HttpSession session, HttpServletRequest request) {
		try {
			// isSuper 只由切换登录设置，不接受表单提交
			params.remove("isSuper");
			SubLoginUser subLoginUser = subLoginManager.getLoginUser(uuid, subSysTag, refId, userName, password, params);
			// The user is stored before subLoginManager.login runs, and a failure in that call is
			// only logged, so the session stays logged in either way.
			request.getSession(true).setAttribute("$_SubLoginUser", subLoginUser);

			try {
				subLoginManager.login(subLoginUser);
			} catch (Exception ex) {
				log.error("SubLoginManager Login(" + subLoginUser + ") Exception", ex);
			}

			// An empty toUrl, or one that isLocalPath rejects, falls back to the index page of the
			// submitted tag. For example, tag "crm" gives "/subsys/index.htm?subSysTag=crm".
			return RedirectView.REDIRECT_KEY
					+ (StringUtil.isEmpty(toUrl) || !isLocalPath(toUrl) ? "/subsys/index.htm?subSysTag=" + subSysTag : toUrl);

		} catch (Exception e) {
			// Any failure, such as a wrong password, sends the browser back to the GET login with
			// a newly encoded token. The message and the target are URL-encoded so that the GET
			// handler can read them back as errorInfo and toUrl.
			String token = SubSysService.encodeLoginToken(uuid, subSysTag);
			String errorInfo = e.getMessage();
			String url = RedirectView.REDIRECT_KEY + "/subsys/login.htm?token=" + token;
			try {
				if (CommonUtils.isNotEmpty(errorInfo)) {
					url += ("&errorInfo=" + URLEncoder.encode(errorInfo, "UTF-8"));
				}
				if (CommonUtils.isNotEmpty(toUrl)) {
					url += ("&toUrl=" + URLEncoder.encode(toUrl, "UTF-8"));
				}
			} catch (Exception ex) {
				/* do nothing... */
			}
			return url;
		}
	}

	/**
	 * 子系统用户登出处理
	 */
	@HornRequestMapping("/subsys/logout")
	public String logout(@HornRequestParam(name = "subSysTag", scope = ParamScope.REQUEST_PARM) String subSysTag,
			HttpSession session) {

		// The uuid comes from the session user and is not taken from the request, so a return to
		// the login page is only possible while that user is still in the session.
		String uuid = null;
		Object user = session.getAttribute("$_SubLoginUser");
		if (user != null && user instanceof SubLoginUser) {
			SubLoginUser subUser = (SubLoginUser) user;
			uuid = subUser.getBelongAccUuid();
			subLoginManager.logout(subUser);
		} else {
			log.warn("Sub Logout user can not find!!!");
		}

		// The attribute is removed even when it held no SubLoginUser.
		session.removeAttribute("$_SubLoginUser");

		// When both the uuid and the tag are known, the user is sent back to that sub-system's
		// login page. Otherwise an alert page asks for the window to be closed.
		if (CommonUtils.isNotEmpty(uuid) && CommonUtils.isNotEmpty(subSysTag)) {
			return RedirectView.REDIRECT_KEY + "/subsys/login.htm?token="
					+ SubSysService.encodeLoginToken(uuid, subSysTag);
		} else {
			try {
				return RedirectView.REDIRECT_KEY + "/alert.htm?msg=" + URLEncoder.encode("当前用户已注销", "UTF-8")
						+ "&closeWindow=true";
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		}
	}

	@HornRequestMapping(value = "/sys/subsys/switchLogin", request = RequestType.GET)
	public void switchLoginView(
			@HornRequestParam(name = "$_LoginUser", scope = ParamScope.SESSION_ATTRIBUTE) LoginUser loginUser,
			@HornRequestParam(name = "uuid") String uuid,
			@HornRequestParam(name = "subSysTag") String subSysTag, Map<String, String> params, HttpSession session,
			ModelMap modelMap) {
		// This check and the "super" check below are repeated in every /sys/subsys handler, so
		// only that login name reaches the lookups.
		if (loginUser == null) {
			throw new BizException("无效的登录用户");
		}

		if (!"super".equals(loginUser.getLoginName())) {
			throw new BizException("当前用户无此操作权限");
		}

		// The incoming parameters are echoed into the model together with the lists that the
		// switch form chooses from.
		modelMap.putAll(params);
		modelMap.put("validUserList", loginManager.getValidUserList());
		modelMap.put("validSubSysList", subSysService.queryAllSubSysDef());
	}

	@HornRequestMapping("/sys/subsys/queryValidSubSysRefIds")
	public void queryValidSubSysRefIds(
			@HornRequestParam(name = "$_LoginUser", scope = ParamScope.SESSION_ATTRIBUTE) LoginUser loginUser,
			@HornRequestParam(name = "uuid") String uuid,
			@HornRequestParam(name = "subSysTag") String subSysTag, Map<String, String> params, HttpSession session,
			ModelMap modelMap) {
		if (loginUser == null) {
			throw new BizException("无效的登录用户");
		}

		if (!"super".equals(loginUser.getLoginName())) {
			throw new BizException("当前用户无此操作权限");
		}

		List<String> refIdsList = userService.queryValidSubSysRefIds(uuid, subSysTag);
		modelMap.put("validSubSysRefIds", refIdsList);
	}

	@HornRequestMapping("/sys/subsys/queryValidSubSysUserList")
	public void queryValidSubSysUserList(
			@HornRequestParam(name = "$_LoginUser", scope = ParamScope.SESSION_ATTRIBUTE) LoginUser loginUser,
			@HornRequestParam(name = "uuid") String uuid,
			@HornRequestParam(name = "subSysTag") String subSysTag,
			@HornRequestParam(name = "refId") String refId, Map<String, String> params, HttpSession session,
			ModelMap modelMap) {
		if (loginUser == null) {
			throw new BizException("无效的登录用户");
		}

		if (!"super".equals(loginUser.getLoginName())) {
			throw new BizException("当前用户无此操作权限");
		}

		modelMap.put("validSubSysUserList", userService.queryValidSubSysUserList(uuid, subSysTag, refId));
	}

	@HornRequestMapping(value = "/sys/subsys/switchLogin", request = RequestType.POST)
	public Object switchLogin(
			@HornRequestParam(name = "$_LoginUser", scope = ParamScope.SESSION_ATTRIBUTE) LoginUser loginUser,
			@HornRequestParam(name = "uuid") String uuid,
			@HornRequestParam(name = "subSysTag", scope = ParamScope.REQUEST_PARM) String subSysTag,
			@HornRequestParam(name = "refId", scope = ParamScope.REQUEST_PARM) String refId,
			@HornRequestParam(name = "userName") String userName,
			@HornRequestParam(name = "toUrl", scope = ParamScope.REQUEST_PARM) String toUrl,
			Map<String, Object> params,
			HttpSession session, HttpServletRequest request) {
		if (loginUser == null) {
			throw new BizException("无效的登录用户");
		}

		if (!"super".equals(loginUser.getLoginName())) {
			throw new BizException("当前用户无此操作权限");
		}

		try {
			// A null password and isSuper set to true make getLoginUser look the user up without
			// checking credentials.
			SubLoginUser subLoginUser = subLoginManager.getLoginUser(uuid, subSysTag, refId, userName, null,
					MapUtils.makeMap("isSuper", true));
			session.setAttribute("$_SubLoginUser", subLoginUser);
			// The default target puts the tag in the path, as in "/subsys/crm/index.htm", where
			// SubLoginInterceptor reads it from the third path segment.
			return RedirectView.REDIRECT_KEY
					+ (StringUtil.isEmpty(toUrl) || !isLocalPath(toUrl) ? "/subsys/" + subSysTag + "/index.htm" : toUrl);
		} catch (LoginException e) {
			// On a LoginException, no redirect takes place; the method returns the request
			// parameters with errorInfo added.
			params.put("errorInfo", e.getMessage());
			return params;
		}

	}

	/**
	 * 判断跳转地址是否为本站内的路径
	 */
	private static boolean isLocalPath(String url) {
		// Only a path starting with a single "/" is accepted. Values such as "//host/p" or
		// "/\host" are rejected because browsers read them as pointing to another host, and so is
		// anything not starting with "/".
		if (!url.startsWith("/") || url.startsWith("//") || url.startsWith("/\\")) {
			return false;
		}
		// Any control character (below 0x20) or DEL (0x7f) rejects the URL. For example, "/a%0d"
		// passes because it is still percent-encoded, but a raw CR fails.
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c < 0x20 || c == 0x7f) {
				return false;
			}
		}
		return true;
	}
}
