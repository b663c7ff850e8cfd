/*
 * Stand-in for a class of ScanManager (spm.jar), another program of the same maker that is not here.
 * Only the members this tree calls; ConfigManager does not run inside ScanManager, so its checks answer "no".
 */
package spm.popup;

import com.jformdesigner.runtime.FormCreator;

public class Popup_int_value {

	private static final Popup_int_value instance = new Popup_int_value();
	private String value;

	public static Popup_int_value getInstance() {
		return instance;
	}

	/** ScanManager's own number pad is not here: the value stays the start text */
	public void show_popup(FormCreator f, String param, String startText) {
		value = startText;
	}

	public String getValue() {
		return value;
	}
}
