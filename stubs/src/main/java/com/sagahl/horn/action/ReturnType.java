/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.action;

/** HTML for a page (.htm), JSON for the model as JSON (.json). */
public enum ReturnType {
	HTML, JSON
}
