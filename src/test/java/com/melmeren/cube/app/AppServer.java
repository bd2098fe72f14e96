package com.melmeren.cube.app;

import com.sagahl.horn.request.session.utils.Encode;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The web application of src/main/webapp in an embedded Jetty on a free loopback port,
 * started once for all tests, with the project's settings (an in-memory database, a one-second data
 * sync and one manager page left open, given as system properties).
 */
public final class AppServer {

	private static Server server;
	private static String base;
	private static WebApplicationContext context;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		System.setProperty("jdbc.url", "jdbc:h2:mem:cube-test;DB_CLOSE_DELAY=-1");
		System.setProperty("sys.sync.interval", "1");
		System.setProperty("app.manager.login.exclude", "/manager/switchLogin.*");
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		webapp.setParentLoaderPriority(true);
		webapp.setThrowUnavailableOnStartupException(true);
		server.setHandler(webapp);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		context = WebApplicationContextUtils.getRequiredWebApplicationContext(webapp.getServletContext());
	}

	public static String url(String path) {
		return base + path;
	}

	public static <T> T bean(Class<T> type) {
		return context.getBean(type);
	}

	public static JdbcTemplate jdbc() {
		return new JdbcTemplate((javax.sql.DataSource) context.getBean("dataSource"));
	}

	/** What a cookie that the application wrote holds. */
	public static Object decodeCookie(String value) throws Exception {
		return bean(Encode.class).decode(value);
	}
}
