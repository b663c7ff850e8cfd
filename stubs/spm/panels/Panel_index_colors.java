/*
 * Stand-in for a class of ScanManager (spm.jar), another program of the same maker that is not here.
 * Only the members this tree calls; ConfigManager does not run inside ScanManager, so its checks answer "no".
 */
package spm.panels;

import java.awt.Color;

public class Panel_index_colors {

	private static final Panel_index_colors instance = new Panel_index_colors();
	private Color[] colors = new Color[0];

	public static Panel_index_colors getInstance() {
		return instance;
	}

	public boolean isButtonAutoShowing() {
		return false;
	}

	public boolean isAutoActive() {
		return false;
	}

	public void setInterfaceColors(Color[] colors) {
		this.colors = colors;
	}

	public Color[] getInterfaceColors() {
		return colors;
	}
}
