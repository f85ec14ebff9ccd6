/*
 * Stand-in for Facebook's Graph sign-in, for the tests only: an HTTPS server on 127.0.0.1:443
 * that the test JVM reaches as graph.facebook.com (stubs/hosts), with the certificate of its
 * trust store stubs/graph.p12. /oauth/access_token answers a token it makes for the client id;
 * any other GET answers a small JSON object. It keeps the last token made and the last query.
 */
package com.braretro.sv.rest;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GraphStandIn {
	static volatile String lastToken;
	static volatile String lastQuery;
	private static HttpsServer server;

	public static synchronized void start() throws Exception {
		if (server!=null)
			return;
		char[] password=System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys=KeyStore.getInstance("PKCS12");
		try (InputStream in=new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))){
			keys.load(in, password);
		}
		KeyManagerFactory kmf=KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl=SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server=HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", exchange -> {
			lastQuery=exchange.getRequestURI().getQuery();
			String body="{\"id\":\"1\"}";
			if (exchange.getRequestURI().getPath().equals("/oauth/access_token")){
				Matcher m=Pattern.compile("client_id=([^&]*)").matcher(lastQuery);
				lastToken=(m.find()?m.group(1):"")+"|"+UUID.randomUUID();
				body="access_token="+lastToken;
			}
			byte[] bytes=body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}
}
