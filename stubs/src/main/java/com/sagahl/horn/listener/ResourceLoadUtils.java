/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.listener;

/** The web application's context path, set when the filter starts. */
public class ResourceLoadUtils {
	static String serviceName = "";

	public static String getServiceName() {
		return serviceName;
	}

	public static void setServiceName(String name) {
		serviceName = name;
	}
}
