/*
 * Stand-in for the OMS object layer's AuthenticationException.
 */
package com.braretro.oms.olapi.internal;

public class AuthenticationException extends Exception {
	public AuthenticationException(String message){
		super(message);
	}
}
