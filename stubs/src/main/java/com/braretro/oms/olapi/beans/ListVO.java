/*
 * Stand-in for the OMS list: the elements of a named list.
 */
package com.braretro.oms.olapi.beans;

import java.util.ArrayList;
import java.util.List;

public class ListVO {
	private List<ListElmVO> elements=new ArrayList<ListElmVO>();

	public List<ListElmVO> getListElementVOs(){
		return elements;
	}
}
