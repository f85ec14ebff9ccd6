/*
 * Builds a Facebook client that authenticates with an app access token fetched from the app
 * credentials.
 */
package com.braretro.sv.rest;

import com.restfb.DefaultFacebookClient;

class LoggedInFacebookClient extends DefaultFacebookClient{

    public LoggedInFacebookClient(String appId, String appSecret) {
        AccessToken accessToken = obtainAppAccessToken(appId, appSecret);
        // The implicit superclass constructor leaves the client without a token, so the fetched
        // one is stored here.
        this.accessToken = accessToken.getAccessToken();
    }
}
