/*
 * Stand-in for the OMS browser of the web pages: the shared H2 database of CLBrowser.
 */
package com.braretro.oms.olapi;

public class CLGuiomBrowser extends CLBrowser {
}
