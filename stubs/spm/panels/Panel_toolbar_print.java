/*
 * Stand-in for a class of ScanManager (spm.jar), another program of the same maker that is not here.
 * Only the members this tree calls; ConfigManager does not run inside ScanManager, so its checks answer "no".
 */
package spm.panels;

public class Panel_toolbar_print {

	private static final Panel_toolbar_print instance = new Panel_toolbar_print();

	public static Panel_toolbar_print getInstance() {
		return instance;
	}

	public void setUndoRedoToolTip(String undo, String redo) {
	}
}
