/*
 * Stand-in for the OMS list: a named list and its elements.
 */
package com.braretro.oms.olapi.beans;

import java.util.ArrayList;
import java.util.List;

public class ListVO {
	private long id;
	private String name;
	private String value;
	private List<ListElmVO> elements=new ArrayList<ListElmVO>();

	public ListVO(long id, String name, String value){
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

	public List<ListElmVO> getListElementVOs(){
		return elements;
	}
}
