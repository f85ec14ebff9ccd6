/*
 * Stand-in for the cipher library's HTTP Basic authentication header decoder.
 */
package com.braretro.util.cipher;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BasicAuth {

	/**
	 * "Basic base64(login:password)" gives {login, password}; with no colon, one element; a value
	 * that is not Basic base64 gives null.
	 */
	public static String[] decode(String header){
		if (!header.regionMatches(true, 0, "Basic ", 0, 6))
			return null;
		try {
			return new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
		}catch(IllegalArgumentException e){
			return null;
		}
	}
}
