/*
 * Stand-in for the OMS list element: an id, a name and a value.
 */
package com.braretro.oms.olapi.beans;

public class ListElmVO {
	private long id;
	private String name;
	private String value;

	public ListElmVO(long id, String name, String value){
		this.id=id;
		this.name=name;
		this.value=value;
	}

	public long getId(){
		return id;
	}

	public String getName(){
		return name;
	}

	public String getValue(){
		return value;
	}
}
