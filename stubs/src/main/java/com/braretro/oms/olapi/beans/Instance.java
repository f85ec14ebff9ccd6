/*
 * Stand-in for the OMS instance: one object of a class, its values by property.
 */
package com.braretro.oms.olapi.beans;

public interface Instance {
	long getId();

	void setId(long id);

	Object getValue(String property);

	Object getValue(int index);

	void setValue(String property, Object value);

	boolean hasProperty(String property);
}
