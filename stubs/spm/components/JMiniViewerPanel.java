/*
 * Stand-in for a class of ScanManager (spm.jar), another program of the same maker that is not here.
 * Only the members this tree calls; ConfigManager does not run inside ScanManager, so its checks answer "no".
 */
package spm.components;

public class JMiniViewerPanel {

	private static final JMiniViewerPanel instance = new JMiniViewerPanel();

	public static JMiniViewerPanel getInstance() {
		return instance;
	}

	public void setActionIcon(boolean active, boolean enabled) {
	}
}
