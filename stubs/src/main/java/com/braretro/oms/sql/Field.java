/*
 * Stand-in for the OMS SQL field: a column and a value for it (the
 * table is the query branch's own).
 */
package com.braretro.oms.sql;

public class Field {
	private String column;
	private Object value;

	public Field(String table, String column, Object value){
		this.column=column;
		this.value=value;
	}

	public String getColumn(){
		return column;
	}

	public Object getValue(){
		return value;
	}
}
