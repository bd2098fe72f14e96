/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.bean;

public interface LabelValue {
	String getLabel();

	Object getValue();
}
