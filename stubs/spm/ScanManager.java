/*
 * Stand-in for a class of ScanManager (spm.jar), another program of the same maker that is not here.
 * Only the members this tree calls; ConfigManager does not run inside ScanManager, so its checks answer "no".
 */
package spm;

import java.awt.event.ActionEvent;

public class ScanManager {

	/** the ScanManager variant ("", "touch", "tablet", "desktop"); "" outside ScanManager */
	public static String software = "";
	public static boolean first_start = false;
	private static final ScanManager instance = new ScanManager();

	public static ScanManager getInstance() {
		return instance;
	}

	public static String getSoftware() {
		return software;
	}

	public void refresh_viewer() {
	}

	public void button_minimizeActionPerformed(ActionEvent e) {
	}

	public String getMainModus() {
		return "";
	}

	/** no ScanManager licence is held here */
	public boolean softwareLicense(String license) {
		return false;
	}
}
