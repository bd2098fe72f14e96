/*
 * Handles the login pages, logout, an account switch for the "super" user, and the image that
 * carries the login verification code. getVerifyImage puts a random four-character code into the
 * session attribute "$_VerifyCode", and the login POST reads that attribute back, compares it with
 * the submitted code and removes it. A successful login stores the user under "$_LoginUser", and
 * the other handlers read that attribute. Failed logins and failed switches return the request
 * parameter map with "userName" and "errorInfo" added, so the form can be shown again.
 */
package com.melmeren.cube.client.xhorn.login.impl;

import com.melmeren.cube.client.xhorn.login.LoginException;
import com.melmeren.cube.client.xhorn.login.LoginManager;
import com.melmeren.cube.client.xhorn.login.LoginUser;
import com.melmeren.cube.common.exception.BizException;
import com.melmeren.cube.common.util.MapUtils;
import com.sagahl.horn.action.HornController;
import com.sagahl.horn.action.HornRequestMapping;
import com.sagahl.horn.action.HornRequestParam;
import com.sagahl.horn.action.ParamScope;
import com.sagahl.horn.request.RequestType;
import com.sagahl.horn.utils.StringUtil;
import com.sagahl.horn.view.http.RedirectView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.ModelMap;

@HornController
public class LoginAction {

	private static final Log log = LogFactory.getLog(LoginAction.class);

	/**
	 * drawRands splits the 120-pixel width into four 30-pixel columns, one per character, and uses
	 * half of the 30-pixel height (15) as the baseline offset.
	 */
	private static int VERIFY_IMG_WIDTH = 120;
	private static int VERIFY_IMG_HEIGHT = 30;
	/**
	 * The 10 digits plus 26 letters give the 36 symbols that generateCheckCode indexes with
	 * nextInt(36), so every symbol can be chosen.
	 */
	private final static String verifyChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	// 验证码字符使用不可预测的随机源
	private static final SecureRandom codeRandom = new SecureRandom();

	@Autowired
	private LoginManager loginManager;

	@HornRequestMapping(value = "login", request = RequestType.GET)
	public void login(@HornRequestParam(name = "to_url", scope = ParamScope.REQUEST_PARM) String toUrl,
			HttpServletRequest request, ModelMap modelMap) {
		// The requested return URL is passed to the view so the form can post it back as to_url.
		modelMap.put("to_url", toUrl);
	}

	@HornRequestMapping(value = "login", request = RequestType.POST)
	public Object login(@HornRequestParam(name = "user_name", scope = ParamScope.REQUEST_PARM) String userName,
			@HornRequestParam(name = "password", scope = ParamScope.REQUEST_PARM) String password,
			@HornRequestParam(name = "to_url", scope = ParamScope.REQUEST_PARM) String toUrl,
			@HornRequestParam(name = "verifyCode", scope = ParamScope.REQUEST_PARM) String verifyCode,
			@HornRequestParam(name = "$_VerifyCode", scope = ParamScope.SESSION_ATTRIBUTE) String orgVerifyCode,
			Map<String, String> params, HttpSession session, HttpServletRequest request) {

		// Any LoginException from the code checks or from getLoginUser goes to the catch below,
		// which returns the parameter map instead of a redirect.
		try {
			// 验证码只能使用一次
			session.removeAttribute("$_VerifyCode");
			// The stored code was removed on the line above, before these checks, so a missing or
			// wrong code also uses it up and the client must load a new image.
			if (verifyCode == null)
				throw new LoginException("登录验证码不能为空");
			// orgVerifyCode was read from the session before the removal. If no image was ever
			// requested it is null, equalsIgnoreCase returns false and the login fails. Case is
			// ignored, so "a1b2" matches "A1B2".
			if (!verifyCode.equalsIgnoreCase(orgVerifyCode)) {
				throw new LoginException("登录验证码不正确");
			}

			// isSuper 只由切换登录设置，不接受表单提交
			params.remove("isSuper");
			// Throws LoginException for unknown, locked, expired or not yet active accounts, with
			// a message that is shown as errorInfo.
			LoginUser loginUser = loginManager.getLoginUser(userName, password, params);
			// The user is stored before loginManager.login runs. An exception there is only
			// logged, so it does not undo the login.
			request.getSession(true).setAttribute("$_LoginUser", loginUser);
			try {
				loginManager.login(loginUser);
			} catch (Exception ex) {
				log.error("LoginManager Login(" + loginUser + ") Exception", ex);
			}

			return RedirectView.REDIRECT_KEY + (isLocalPath(toUrl) ? toUrl : "/index.htm");

		} catch (LoginException e) {
			params.put("userName", userName);
			params.put("errorInfo", e.getMessage());
		}

		return params;
	}

	@HornRequestMapping("logout")
	public String logout(HttpSession session) {
		Object user = session.getAttribute("$_LoginUser");
		// A missing or wrong-typed attribute only logs a warning. The attribute is still removed
		// below, so calling logout twice is harmless.
		if (user == null || !(user instanceof LoginUser)) {
			log.warn("Logout user can not find!!!");
		} else {
			loginManager.logout((LoginUser) user);
		}
		session.removeAttribute("$_LoginUser");

		return RedirectView.REDIRECT_KEY + "/login.htm";
	}

	@HornRequestMapping(value="/sys/switchLogin",request = RequestType.GET)
	public void switchLoginView(@HornRequestParam(name = "$_LoginUser", scope = ParamScope.SESSION_ATTRIBUTE) LoginUser loginUser,
			Map<String, String> params, HttpSession session,ModelMap modelMap){
		// Only a session user whose login name is exactly "super" may open the switch page. Anyone
		// else gets a BizException.
		if(loginUser==null){
			throw new BizException("无效的登录用户");
		}
		if(!"super".equals(loginUser.getLoginName())){
			throw new BizException("当前用户无此操作权限");
		}
		modelMap.put("loginUser",loginUser);
		modelMap.put("validUserList",loginManager.getValidUserList());
	}

	@HornRequestMapping(value="/sys/switchLogin", request = RequestType.POST)
	public Object switchLogin(@HornRequestParam(name = "$_LoginUser", scope = ParamScope.SESSION_ATTRIBUTE) LoginUser loginUser,
			@HornRequestParam(name = "loginName") String loginName, Map<String, String> params, HttpSession session,
			HttpServletRequest request) {

		if(loginUser==null){
			throw new BizException("无效的登录用户");			
		}
		if(!"super".equals(loginUser.getLoginName())){
			throw new BizException("当前用户无此操作权限");
		}
		
		try {
			// The "isSuper" flag makes the manager look the user up by name alone, which is why
			// the password is null.
			LoginUser newLoginUser = loginManager.getLoginUser(loginName, null, MapUtils.makeMap("isSuper",true));
			// The names are copied into a list first, so the session is not changed while its name
			// enumeration is still being read.
			List<String> attrNames = new ArrayList<String>();
			Enumeration<String> em = session.getAttributeNames();
			while(em.hasMoreElements()){
				Object object = em.nextElement();
				attrNames.add(object.toString());
			}
			for(String attr : attrNames){
				session.removeAttribute(attr);
			}
			// Every attribute, including the old "$_LoginUser" and any pending verify code, is
			// cleared before the new user is set, so none of the super user's session state
			// carries over.
			session.setAttribute("$_LoginUser", newLoginUser);
			return RedirectView.REDIRECT_KEY + "/index.htm";

		} catch (LoginException e) {
			params.put("userName", loginName);
			params.put("errorInfo", e.getMessage());
		}

		return params;
	}

	@HornRequestMapping("/getVerifyImage")
	public void getVerifyImage(
			@HornRequestParam(name = "$_VerifyCode", scope = ParamScope.SESSION_ATTRIBUTE) String verifyCode,
			HttpServletRequest request, HttpServletResponse response, ModelMap modelMap) {

		// The no-cache headers make the browser fetch a fresh image, and so a fresh code, on every
		// request.
		response.setContentType("image/jpeg");
		response.setHeader("Pragma", "No-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		BufferedImage image = new BufferedImage(VERIFY_IMG_WIDTH, VERIFY_IMG_HEIGHT, BufferedImage.TYPE_INT_RGB);

		Graphics g = image.getGraphics();

		// 产生4个验证码字符
		char[] rands = generateCheckCode();
		// Each request replaces the stored code, so only the image loaded most recently can be
		// used to log in.
		request.getSession().setAttribute("$_VerifyCode", new String(rands));
		drawBackground(g);
		drawRands(g, rands);

		g.dispose();

		ByteArrayOutputStream bos = null;

		try {
			bos = new ByteArrayOutputStream();
			// The image is encoded into a memory buffer first, so Content-Length can be set before
			// the body is written.
			ImageIO.write(image, "JPEG", bos);

			byte[] buf = bos.toByteArray();
			response.setContentLength(buf.length);
			bos.writeTo(response.getOutputStream());
			bos.flush();

		} catch (IOException ie) {
			// On an IOException the new code stays in the session even though the client got no
			// image. The code is included in the log message.
			log.error("生成登录验证码图片失败:" + String.valueOf(rands), ie);
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e1) {
				}
			}
		}
	}

	private static boolean isLocalPath(String url) {
		// Only paths with a single leading "/" are accepted. "//" and "/\" prefixes are rejected
		// because browsers can read them as a reference to another host.
		if (StringUtil.isEmpty(url) || !url.startsWith("/") || url.startsWith("//") || url.startsWith("/\\")) {
			return false;
		}
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// Any control character (below 0x20) or DEL rejects the URL, so "/a\r\nb" returns
			// false while "/a?b=1" returns true.
			if (c < 0x20 || c == 0x7f) {
				return false;
			}
		}
		return true;
	}

	private char[] generateCheckCode() {
		// The four characters are drawn independently from 36 symbols, giving 36^4 = 1,679,616
		// possible codes.
		char[] rands = new char[4];
		for (int i = 0; i < 4; i++) {
			int rand = codeRandom.nextInt(36);
			rands[i] = verifyChars.charAt(rand);
		}
		return rands;
	}

	private void drawRands(Graphics g, char[] rands) {
		int xstep = VERIFY_IMG_WIDTH / 4;
		int ystep = VERIFY_IMG_HEIGHT / 2;
		for (int i = 0; i < 4; i++) {
			// Each channel stays in 0..179, so every glyph is darker than the 0xDCDCDC background,
			// which is 220 per channel.
			Color color = new Color(RandomUtils.nextInt(180), RandomUtils.nextInt(180), RandomUtils.nextInt(180));
			g.setColor(color);
			g.setFont(new Font("Times New Roman", Font.BOLD | Font.ITALIC, 24));

			// 设置字体，画字符
			g.drawString(String.valueOf(rands[i]), xstep * i + 1 + RandomUtils.nextInt(4),
					ystep + RandomUtils.nextInt(ystep));
		}
	}

	private void drawBackground(Graphics g) {
		// 画背景
		g.setColor(new Color(0xDCDCDC));
		// The grey fill covers the whole 120x30 image before the noise dots and the characters are
		// drawn over it.
		g.fillRect(0, 0, VERIFY_IMG_WIDTH, VERIFY_IMG_HEIGHT);
		// 随机产生120个干扰点
		for (int i = 0; i < 120; i++) {
			// The 120 noise dots fall anywhere inside the image, with each colour channel in
			// 0..254.
			int x = (int) (Math.random() * VERIFY_IMG_WIDTH);
			int y = (int) (Math.random() * VERIFY_IMG_HEIGHT);
			int red = (int) (Math.random() * 255);
			int green = (int) (Math.random() * 255);
			int blue = (int) (Math.random() * 255);
			g.setColor(new Color(red, green, blue));
			g.drawOval(x, y, 1, 0);
		}
	}

}
