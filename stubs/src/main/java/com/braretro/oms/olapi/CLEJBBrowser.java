/*
 * Stand-in for the OMS browser of the services: one shared browser over the H2 database of
 * CLBrowser.
 */
package com.braretro.oms.olapi;

public class CLEJBBrowser extends CLBrowser {
	private static final CLEJBBrowser INSTANCE=new CLEJBBrowser();

	public static CLEJBBrowser getInstance(){
		return INSTANCE;
	}
}
