/*
 * Stand-in for the OMS object layer's QuerySaveException.
 */
package com.braretro.oms.olapi;

public class QuerySaveException extends Exception {
	public QuerySaveException(String message){
		super(message);
	}
}
