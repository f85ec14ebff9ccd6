/*
 * Stand-in for the OMS class definition: a table and its columns.
 */
package com.braretro.oms.olapi.beans;

import java.util.Arrays;

public class ClassVO {
	private String name;
	private String[] propertyNames;

	public ClassVO(String name, String[] propertyNames){
		this.name=name;
		this.propertyNames=propertyNames;
	}

	public String getName(){
		return name;
	}

	public String[] getPropertyNames(){
		return propertyNames;
	}

	public boolean hasProperty(String property){
		return Arrays.asList(propertyNames).contains(property);
	}

	/**
	 * The property as a column name for SQL; only the class's own properties pass.
	 */
	public String column(String property){
		if (!hasProperty(property))
			throw new IllegalArgumentException("No property "+property+" in "+name);
		return property;
	}
}
