/*
 * Stand-in for a class of ScanManager (spm.jar), another program of the same maker that is not here.
 * Only the members this tree calls; ConfigManager does not run inside ScanManager, so its checks answer "no".
 */
package spm.panels;

public class Panel_info {

	private static final Panel_info instance = new Panel_info();

	public static Panel_info getInstance() {
		return instance;
	}

	public void setUseOptPerformance(boolean use) {
	}
}
