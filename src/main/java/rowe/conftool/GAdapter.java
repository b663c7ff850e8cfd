/*
 * Shares one parameter set, tab monitor, translator and user-auth object through static fields;
 * each constructor call replaces the static gui with its argument.
 */
package rowe.conftool;

import rowe.conftool.language.Translater;
import rowe.conftool.tabmanagement.TabMonitor;
import rowe.conftool.user.ConfigManagerAuth;

public class GAdapter {
	public static ConfigManager gui;
	public static ConfigManagerParameter parameter = new ConfigManagerParameter();
	public static TabMonitor tabMonitor = new TabMonitor();
	public static Translater translater = new Translater();
	public static ConfigManagerAuth user = new ConfigManagerAuth();
	
	public GAdapter(ConfigManager gui) {
		GAdapter.gui = gui;
	}
}
