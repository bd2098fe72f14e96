/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.filter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sagahl.horn.action.HornController;
import com.sagahl.horn.action.HornRequestMapping;
import com.sagahl.horn.action.HornRequestParam;
import com.sagahl.horn.action.ParamScope;
import com.sagahl.horn.action.ReturnType;
import com.sagahl.horn.bean.RequestMapping;
import com.sagahl.horn.bean.annotation.HornPropertiesProcessor;
import com.sagahl.horn.interceptor.ActionInterceptor;
import com.sagahl.horn.interceptor.InterceptorChain;
import com.sagahl.horn.listener.ResourceLoadUtils;
import com.sagahl.horn.request.context.RequestContext;
import com.sagahl.horn.request.handler.RequestResultProcessHandler;
import com.sagahl.horn.request.session.AttributeStore;
import com.sagahl.horn.request.session.HornSession;
import com.sagahl.horn.view.http.ForwardView;
import com.sagahl.horn.view.http.RedirectView;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.http.HttpSession;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.springframework.core.OrderComparator;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.ui.ModelMap;
import org.springframework.util.ClassUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Serves the mapped paths: keeps the request on this thread, resolves the action's arguments, runs
 * the interceptors and the action, hands the outcome to the result handler, then redirects,
 * forwards or renders (the model as JSON, or the Velocity template views/PATH.vm on the class
 * path). An unmapped path goes down the chain.
 */
public class RequestContextFilter implements Filter {
	private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<RequestContext>();
	private static final String SESSION_ATTR = RequestContextFilter.class.getName() + ".session";

	private WebApplicationContext context;
	private final Map<String, RequestMapping> mappings = new HashMap<String, RequestMapping>();
	private List<ActionInterceptor> interceptors;
	private RequestResultProcessHandler resultHandler;
	private VelocityEngine velocity;
	private String charset;
	private String htmSuffix;

	public static RequestContext getCurrentRequestContext() {
		return CURRENT.get();
	}

	public void init(FilterConfig config) throws ServletException {
		context = WebApplicationContextUtils.getRequiredWebApplicationContext(config.getServletContext());
		ResourceLoadUtils.setServiceName(config.getServletContext().getContextPath());
		HornPropertiesProcessor settings = context.getBean(HornPropertiesProcessor.class);
		charset = settings.getProperty("response.out.charset", "UTF-8");
		htmSuffix = settings.getProperty("result.htm.suffix", ".htm");
		for (Object action : context.getBeansWithAnnotation(HornController.class).values()) {
			for (Method method : ClassUtils.getUserClass(action).getMethods()) {
				HornRequestMapping annotation = method.getAnnotation(HornRequestMapping.class);
				for (String path : annotation == null ? new String[0] : annotation.value()) {
					RequestMapping mapping = new RequestMapping(path.startsWith("/") ? path : "/" + path,
							annotation.request(), action, method);
					if (mappings.put(mapping.getIndex(), mapping) != null) {
						throw new ServletException("Duplicate mapping " + mapping.getIndex());
					}
				}
			}
		}
		interceptors = new ArrayList<ActionInterceptor>(context.getBeansOfType(ActionInterceptor.class).values());
		OrderComparator.sort(interceptors);
		resultHandler = context.getBean(RequestResultProcessHandler.class);
		try {
			velocity = new VelocityEngine(PropertiesLoaderUtils.loadProperties(new ClassPathResource("config/velocity.properties")));
			velocity.init();
		} catch (Exception e) {
			throw new ServletException("Velocity cannot start", e);
		}
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;
		String uri = request.getRequestURI().substring(request.getContextPath().length());
		ReturnType type = uri.endsWith(htmSuffix) ? ReturnType.HTML : uri.endsWith(".json") ? ReturnType.JSON : null;
		String path = type == null ? uri : uri.substring(0, uri.lastIndexOf('.'));
		String method = request.getMethod();
		String exact = "POST".equals(method) ? "P:" : "GET".equals(method) || "HEAD".equals(method) ? "G:" : null;
		RequestMapping mapping = exact == null ? null : mappings.get(exact + path);
		if (mapping == null && exact != null) {
			mapping = mappings.get("A:" + path);
		}
		if (type == null || mapping == null) {
			chain.doFilter(request, response);
			return;
		}
		if (request.getCharacterEncoding() == null) {
			request.setCharacterEncoding(charset);
		}
		RequestContext previous = CURRENT.get();
		HornResponse hornResponse = new HornResponse(response);
		HornSession session = (HornSession) request.getAttribute(SESSION_ATTR);
		HornRequest hornRequest = new HornRequest(request, session);
		CURRENT.set(new RequestContext(hornRequest, hornResponse));
		try {
			if (session == null) {
				hornRequest.session = session = openSession(request);
			}
			ModelMap model = new ModelMap();
			Object result;
			try {
				result = new InterceptorChain(interceptors, mapping).invoke(arguments(mapping, hornRequest, hornResponse, model));
				Object processed = resultHandler.processResult(result, model, type);
				result = processed != null ? processed : result;
			} catch (Throwable t) {
				result = resultHandler.processThrowable(t, model, type);
			}
			respond(result, model, type, mapping, hornRequest, hornResponse);
		} finally {
			CURRENT.set(previous);
		}
	}

	/** Fresh AttributeStore instances (prototype beans) for this request, in their order. */
	private HornSession openSession(HttpServletRequest request) {
		List<AttributeStore> stores = new ArrayList<AttributeStore>(context.getBeansOfType(AttributeStore.class).values());
		OrderComparator.sort(stores);
		String contextPath = request.getContextPath();
		for (AttributeStore store : stores) {
			store.setPath(contextPath.length() == 0 ? "/" : contextPath);
			store.setMaxInactiveInterval(-1);
			store.init();
		}
		HornSession session = new HornSession(stores, request);
		request.setAttribute(SESSION_ATTR, session);
		return session;
	}

	private Object[] arguments(RequestMapping mapping, HornRequest request, HttpServletResponse response, ModelMap model) {
		Class<?>[] types = mapping.getMethod().getParameterTypes();
		Annotation[][] annotations = mapping.getMethod().getParameterAnnotations();
		Map<String, Object> params = new HashMap<String, Object>();
		for (Enumeration<String> names = request.getParameterNames(); names.hasMoreElements();) {
			String name = names.nextElement();
			params.put(name, request.getParameter(name));
		}
		Object[] args = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			HornRequestParam param = null;
			for (Annotation annotation : annotations[i]) {
				if (annotation instanceof HornRequestParam) {
					param = (HornRequestParam) annotation;
				}
			}
			if (param != null) {
				Object value = lookup(param, request);
				args[i] = value == null || types[i].isInstance(value) ? value
						: types[i] == String.class ? String.valueOf(value) : null;
			} else if (ModelMap.class.isAssignableFrom(types[i])) {
				args[i] = model;
			} else if (Map.class.isAssignableFrom(types[i])) {
				args[i] = params;
			} else if (HttpServletRequest.class.isAssignableFrom(types[i])) {
				args[i] = request;
			} else if (HttpServletResponse.class.isAssignableFrom(types[i])) {
				args[i] = response;
			} else if (HttpSession.class.isAssignableFrom(types[i])) {
				args[i] = request.getSession();
			}
		}
		return args;
	}

	private Object lookup(HornRequestParam param, HornRequest request) {
		for (ParamScope scope : param.scope()) {
			Object value = scope == ParamScope.REQUEST_PARM ? request.getParameter(param.name())
					: scope == ParamScope.REQUEST_ATTRIBUTE ? request.getAttribute(param.name())
							: request.getSession().getAttribute(param.name());
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	private void respond(Object result, ModelMap model, ReturnType type, RequestMapping mapping,
			HornRequest request, HornResponse response) throws IOException, ServletException {
		String text = result instanceof String ? (String) result : "";
		if (text.startsWith(RedirectView.REDIRECT_KEY)) {
			String url = text.substring(RedirectView.REDIRECT_KEY.length());
			response.sendRedirect(url.startsWith("/") ? request.getContextPath() + url : url);
		} else if (text.startsWith(ForwardView.FORWARD_KEY)) {
			request.getRequestDispatcher(text.substring(ForwardView.FORWARD_KEY.length()))
					.forward(request, response.getResponse());
		} else if (response.outputTaken) {
			return;
		} else if (type == ReturnType.JSON) {
			response.setContentType("application/json;charset=" + charset);
			response.getResponse().getWriter().write(JSON.toJSONString(model, SerializerFeature.DisableCircularReferenceDetect));
		} else {
			String template = "views" + mapping.getPath() + ".vm";
			if (!velocity.resourceExists(template)) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND, "No view " + template);
				return;
			}
			response.setContentType("text/html;charset=" + charset);
			PrintWriter writer = response.getResponse().getWriter();
			velocity.mergeTemplate(template, (String) velocity.getProperty("input.encoding"), new VelocityContext(model), writer);
			writer.flush();
		}
	}

	/** The request an action sees: its session is the HornSession. */
	static class HornRequest extends HttpServletRequestWrapper {
		HornSession session;

		HornRequest(HttpServletRequest request, HornSession session) {
			super(request);
			this.session = session;
		}

		@Override
		public HttpSession getSession() {
			return session;
		}

		/**
		 * The create flag is ignored in this stub: the HornSession is returned either way, whereas
		 * the Servlet API's getSession(false) returns null when the request has no valid session.
		 */
		@Override
		public HttpSession getSession(boolean create) {
			return session;
		}
	}

	/** Notes whether the action wrote the response itself. */
	static class HornResponse extends HttpServletResponseWrapper {
		boolean outputTaken;

		HornResponse(HttpServletResponse response) {
			super(response);
		}

		@Override
		public ServletOutputStream getOutputStream() throws IOException {
			outputTaken = true;
			return super.getOutputStream();
		}

		@Override
		public PrintWriter getWriter() throws IOException {
			outputTaken = true;
			return super.getWriter();
		}
	}
}
