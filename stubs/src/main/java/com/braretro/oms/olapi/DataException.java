/*
 * Stand-in for the OMS object layer's DataException.
 */
package com.braretro.oms.olapi;

public class DataException extends Exception {
	public DataException(String message){
		super(message);
	}
}
