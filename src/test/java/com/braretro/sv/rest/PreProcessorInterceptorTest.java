/*
 * Runs PreProcessorInterceptor.preProcess on RESTEasy mock requests and checks the wanapass
 * headers it writes back and what it prints. Tests cover the seeded user's Basic credentials, a
 * wrong password, a malformed or non-Basic header, a missing header, and request attributes that
 * already carry the result.
 */
package com.braretro.sv.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.ws.rs.core.MultivaluedMap;

import org.jboss.resteasy.mock.MockHttpRequest;
import org.junit.Test;

public class PreProcessorInterceptorTest {
	/**
	 * Holds the combined standard output and error of the last preProcess call.
	 */
	private String printed;

	/**
	 * Runs preProcess on req and returns the headers it leaves; what it prints is kept in printed.
	 */
	private MultivaluedMap<String,String> preProcess(MockHttpRequest req) throws Exception {
		PrintStream out=System.out, err=System.err;
		ByteArrayOutputStream bytes=new ByteArrayOutputStream();
		// Both streams go to one buffer, so the message checks pass whichever stream the
		// interceptor writes to.
		System.setOut(new PrintStream(bytes, true));
		System.setErr(new PrintStream(bytes, true));
		try {
			// A null return lets RESTEasy carry on to the resource method.
			assertEquals(null, new PreProcessorInterceptor().preProcess(req, null));
		}finally{
			// Restored in finally, so a failed assertion does not leave the streams redirected.
			System.setOut(out);
			System.setErr(err);
		}
		printed=bytes.toString();
		// The interceptor reports its result as request headers, so they are read from the request
		// afterwards.
		return req.getHttpHeaders().getRequestHeaders();
	}

	private MockHttpRequest get(String authorization) throws Exception {
		return MockHttpRequest.get("/rest/personservice/json/person/A/B").header("Authorization", authorization);
	}

	@Test
	public void seededUserAuthenticates() throws Exception {
		MultivaluedMap<String,String> h=preProcess(get("Basic YW5hOmFuYTEyMw==").cookie("JSESSIONID", "sid1")
				.header("X-Wanapass-fbAccessToken", "token1"));
		assertEquals("AUTH_OK", h.getFirst("wanapass-authenticated"));
		assertEquals("ana", h.getFirst("wanapass-login"));
		assertEquals("ana123", h.getFirst("wanapass-password"));
		assertTrue(printed.contains("User ana authenticated successfully."));
		// None of the encoded Authorization value, the session cookie or the token may appear in
		// the output.
		assertFalse(printed.contains("YW5h") || printed.contains("sid1") || printed.contains("token1"));
	}

	@Test
	public void wrongPasswordFails() throws Exception {
		// ana:wrong
		MultivaluedMap<String,String> h=preProcess(get("Basic YW5hOndyb25n"));
		assertEquals("AUTH_FAILED", h.getFirst("wanapass-authenticated"));
		// On failure the password header is present but empty.
		assertEquals("", h.getFirst("wanapass-password"));
	}

	@Test
	public void malformedHeaderIsInvalid() throws Exception {
		// "ana" alone, no colon
		for (String auth : new String[] { "Basic YW5h", "Bearer x" }){
			MultivaluedMap<String,String> h=preProcess(get(auth));
			assertEquals("false", h.getFirst("wanapass-authenticated"));
			assertTrue(printed.contains("Invalid Authentication header"));
		}
	}

	@Test
	public void missingHeaderFails() throws Exception {
		MultivaluedMap<String,String> h=preProcess(MockHttpRequest.get("/rest/personservice/json/person/A/B"));
		assertEquals("false", h.getFirst("wanapass-authenticated"));
		// With no header, the login header is an empty string and the flag is "false".
		assertEquals("", h.getFirst("wanapass-login"));
		assertTrue(printed.contains("User Authentication failed (No authentication header)"));
	}

	@Test
	public void authenticatedAttributeIsCopied() throws Exception {
		MockHttpRequest req=MockHttpRequest.get("/rest/personservice/json/person/A/B");
		// Values already set as request attributes are copied into the headers, so no
		// Authorization header is needed.
		req.setAttribute("wanapass-authenticated", "AUTH_OK");
		req.setAttribute("wanapass-login", "ana");
		MultivaluedMap<String,String> h=preProcess(req);
		assertEquals("AUTH_OK", h.getFirst("wanapass-authenticated"));
		assertEquals("ana", h.getFirst("wanapass-login"));
	}
}
