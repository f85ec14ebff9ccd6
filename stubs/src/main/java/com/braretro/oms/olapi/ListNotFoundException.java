/*
 * Stand-in for the OMS object layer's ListNotFoundException.
 */
package com.braretro.oms.olapi;

public class ListNotFoundException extends Exception {
	public ListNotFoundException(String message){
		super(message);
	}
}
