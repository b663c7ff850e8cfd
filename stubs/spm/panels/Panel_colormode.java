/*
 * Stand-in for a class of ScanManager (spm.jar), another program of the same maker that is not here.
 * Only the members this tree calls; ConfigManager does not run inside ScanManager, so its checks answer "no".
 */
package spm.panels;

public class Panel_colormode {

	private static final Panel_colormode instance = new Panel_colormode();

	public static Panel_colormode getInstance() {
		return instance;
	}

	public void setUndoTemplate(String colorMode, String template) {
	}
}
