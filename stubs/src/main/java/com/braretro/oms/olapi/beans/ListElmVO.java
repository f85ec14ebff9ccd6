/*
 * Stand-in for the OMS list element: a name and a value.
 */
package com.braretro.oms.olapi.beans;

public class ListElmVO {
	private String name;
	private String value;

	public ListElmVO(String name, String value){
		this.name=name;
		this.value=value;
	}

	public String getName(){
		return name;
	}

	public String getValue(){
		return value;
	}
}
