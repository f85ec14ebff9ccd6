/*
 * Against GraphStandIn, building the client with an app id and secret gets a token that starts
 * with the app id and a bar. Later fetches must send that token as access_token. An empty secret
 * makes the constructor throw IllegalArgumentException.
 */
package com.braretro.sv.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.restfb.json.JsonObject;

import org.junit.Test;

public class LoggedInFacebookClientTest {

	@Test
	public void laterCallsCarryTheAppToken() throws Exception {
		GraphStandIn.start();
		LoggedInFacebookClient client=new LoggedInFacebookClient("4711", "secret");
		String token=GraphStandIn.lastToken;
		assertTrue(token.startsWith("4711|"));
		assertEquals("1", client.fetchObject("me", JsonObject.class).getString("id"));
		assertTrue(GraphStandIn.lastQuery.contains("access_token="+token));
	}

	@Test(expected=IllegalArgumentException.class)
	public void emptySecretAbortsConstruction() throws Exception {
		GraphStandIn.start();
		new LoggedInFacebookClient("4711", "");
	}
}
