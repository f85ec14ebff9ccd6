/*
 * Stand-in for the OMS object layer's QueryTreeException.
 */
package com.braretro.oms.olapi;

public class QueryTreeException extends Exception {
	public QueryTreeException(String message){
		super(message);
	}
}
