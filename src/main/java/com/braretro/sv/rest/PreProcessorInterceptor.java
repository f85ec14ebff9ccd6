/*
 * Runs before each RESTEasy resource method and turns the caller's credentials into the request
 * headers "wanapass-authenticated", "wanapass-login" and "wanapass-password" for resources to
 * read. A "wanapass-authenticated" request attribute set earlier in the chain is copied into
 * headers unchanged. Otherwise a Basic Authorization header is decoded and checked through
 * CLEJBBrowser, and with neither present the headers show no authentication. Returning null lets
 * the request continue in every case, so failures are only logged and printed.
 */
package com.braretro.sv.rest;

import com.braretro.oms.olapi.CLBrowser;
import com.braretro.oms.olapi.CLEJBBrowser;
import com.braretro.oms.olapi.internal.AuthenticationException;
import com.braretro.util.cipher.BasicAuth;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.ext.Provider;

import org.apache.log4j.Logger;
import org.jboss.resteasy.annotations.interception.ServerInterceptor;
import org.jboss.resteasy.core.ResourceMethod;
import org.jboss.resteasy.core.ServerResponse;
import org.jboss.resteasy.spi.Failure;
import org.jboss.resteasy.spi.HttpRequest;
import org.jboss.resteasy.spi.interception.PreProcessInterceptor;

@Provider
@ServerInterceptor
public class PreProcessorInterceptor implements PreProcessInterceptor {
	
	static Logger logger = Logger.getLogger(PreProcessorInterceptor.class);

	public ServerResponse preProcess(HttpRequest req, ResourceMethod method) throws Failure, WebApplicationException {

		// Default content type for multipart input parts
		req.setAttribute("resteasy.provider.multipart.inputpart.defaultContentType", "*/*; charset=UTF-8");

		HttpHeaders hdrs = req.getHttpHeaders();
		// With no headers object, no authentication headers are written at all, and the request
		// still goes on.
		if (hdrs != null) {
			logger.debug("Received: " + req.getHttpMethod() + " " + req.getUri().getPath() + "\n" + "Headers:");
			// Each header's first value is printed to standard output; headers carrying passwords,
			// cookies or tokens show "***" instead.
			for ( String s : hdrs.getRequestHeaders().keySet()) {
				// credentials, session cookies and access tokens are not written out
				String value = "Authorization".equalsIgnoreCase(s) || "wanapass-password".equalsIgnoreCase(s)
						|| "Cookie".equalsIgnoreCase(s) || "X-Wanapass-fbAccessToken".equalsIgnoreCase(s)
						? "***" : hdrs.getRequestHeader(s).get(0);
				System.out.println  (s+":"+value);
			}

			// verify if we have the wanapass authenticated attribute set.
			if (req.getAttribute("wanapass-authenticated") != null) {
				logger.debug("Request has WP_AUTH_HDR attribute set. Skipping application authentication!");
				logger.debug("  WP_AUTH_HDR:"+req.getAttribute("wanapass-authenticated"));
				logger.debug("  WP_AUTH_USR:"+req.getAttribute("wanapass-login"));
				logger.debug("  WP_AUTH_PWD:"+(req.getAttribute("wanapass-password") != null ? "***" : null));
				logger.debug("  WP_FB_TOKEN:"+(req.getAttribute("X-Wanapass-fbAccessToken") != null ? "***" : null));
				// Copy the attributes into the request headers
				hdrs.getRequestHeaders().putSingle("wanapass-authenticated",(String) req.getAttribute("wanapass-authenticated"));
				hdrs.getRequestHeaders().putSingle("wanapass-login",(String) req.getAttribute("wanapass-login"));
				hdrs.getRequestHeaders().putSingle("wanapass-password",(String) req.getAttribute("wanapass-password"));
				hdrs.getRequestHeaders().putSingle("X-Wanapass-fbAccessToken",(String) req.getAttribute("X-Wanapass-fbAccessToken"));
				
			} else if ( ( hdrs.getRequestHeader("Authorization") != null ) ) { 
			 				
				logger.debug("Request does have AUTHORIZATION header");
				// Defaults are written first so that every later exit from this branch, including
				// a malformed header, leaves all three headers present: not authenticated, with an
				// empty login and password.
				hdrs.getRequestHeaders().putSingle("wanapass-authenticated",Boolean.FALSE.toString());
				hdrs.getRequestHeaders().putSingle("wanapass-login","");
				hdrs.getRequestHeaders().putSingle("wanapass-password","");
				
				Object[] authHdr = hdrs.getRequestHeader("Authorization").toArray();
				String auth = authHdr[0].toString(); 
				
				// Process HTTP Basic Authorization
				if (auth != null) {
					// Only the first Authorization value reaches this point. A null result, or any
					// result other than exactly two parts, is reported, and the defaults set above
					// stay in place.
					String[] credentials = BasicAuth.decode(auth);					
					
					if ((credentials == null) || (credentials.length!=2)) {						
						logger.error("Authentication missing or non conformant");
						reportUnauthorized(new AuthenticationException("Invalid Authentication header"));
					} else {
						
						// set the request attribute to the login value
						req.setAttribute("user",credentials[0]); 
						logger.debug("  User/Pass: "+credentials[0] + "/***");
						// Do the actual authentication
						CLBrowser.AuthState authentificationResult = CLBrowser.AuthState.AUTH_ERR_UNKNOWN;
						try {
							
							CLBrowser clbrowser = CLEJBBrowser.getInstance();
							authentificationResult = clbrowser.authenticate(credentials[0], credentials[1]);
							
							hdrs.getRequestHeaders().putSingle("wanapass-authenticated", String.valueOf(authentificationResult));
							
						
							logger.error("Application authentication result: "+String.valueOf(authentificationResult));
							
						} catch (Exception e) { 
							e.printStackTrace();							
							logger.error("Application authentication failed with exception "+e.getLocalizedMessage());
							reportUnauthorized(new AuthenticationException("User Authentication failed (System)"));
							hdrs.getRequestHeaders().putSingle("wanapass-authenticated",String.valueOf(CLBrowser.AuthState.AUTH_ERR_UNKNOWN));
						}

						// Any state other than AUTH_OK, including the one left after an exception,
						// ends as AUTH_FAILED with an empty password; the login stays empty from
						// the defaults.
						if (authentificationResult != CLBrowser.AuthState.AUTH_OK) {
							logger.error("Application authentication failed");
							hdrs.getRequestHeaders().putSingle("wanapass-password","");
							hdrs.getRequestHeaders().putSingle("wanapass-authenticated",String.valueOf(CLBrowser.AuthState.AUTH_FAILED));
						} else {
							logger.error("Application authentication successful");
							logAuthorized(credentials[0]);
							// The real login and password reach the resource method only on
							// AUTH_OK.
							hdrs.getRequestHeaders().putSingle("wanapass-login",credentials[0]);
							hdrs.getRequestHeaders().putSingle("wanapass-password",credentials[1]);
							hdrs.getRequestHeaders().putSingle("wanapass-authenticated",String.valueOf(CLBrowser.AuthState.AUTH_OK));
						}																	
					}
				}
			} else {
				// With no attribute and no Authorization header, the request continues with the
				// not-authenticated headers.
				hdrs.getRequestHeaders().putSingle("wanapass-authenticated", Boolean.FALSE.toString());
				hdrs.getRequestHeaders().putSingle("wanapass-login", "");
				hdrs.getRequestHeaders().putSingle("wanapass-password", "");
				reportUnauthorized(new AuthenticationException("User Authentication failed (No authentication header)"));
			}		
		}		
		return null;
	}
	
	/**
	 * Logs a successful authorization.
	 * 
	 * @param login
	 *            The authorized user.
	 */
	private void logAuthorized(String login) {
		// This goes to standard output, not through the log4j logger.
		System.out.println("User " + login + " authenticated successfully.");
	}

	/**
	 * Reports an authentication failure on the error stream.
	 * 
	 * @param exception
	 */
	private void reportUnauthorized(Throwable exception) {		
		// Only prints the message; it does not stop the request.
		System.err.println(exception.getMessage());
	}

}
