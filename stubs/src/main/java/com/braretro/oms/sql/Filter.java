/*
 * Stand-in for the OMS SQL filter: a field compared with an operator, 1 being equality.
 */
package com.braretro.oms.sql;

public class Filter {
	private Field field;
	private int operator;

	public Filter(Field field, int operator){
		this.field=field;
		this.operator=operator;
	}

	public Field getField(){
		return field;
	}

	public int getOperator(){
		return operator;
	}
}
