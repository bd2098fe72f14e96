/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.request;

public enum RequestType {
	GET, POST, ALL
}
