/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.action;

public enum ParamScope {
	REQUEST_PARM, REQUEST_ATTRIBUTE, SESSION_ATTRIBUTE
}
