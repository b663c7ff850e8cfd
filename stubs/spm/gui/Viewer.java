/*
 * Stand-in for a class of ScanManager (spm.jar), another program of the same maker that is not here.
 * Only the members this tree calls; ConfigManager does not run inside ScanManager, so its checks answer "no".
 */
package spm.gui;

import java.awt.Component;

import javax.swing.JPanel;

public class Viewer {

	private static final Viewer instance = new Viewer();
	private final JPanel imagePanel = new JPanel();

	public static Viewer getInstance() {
		return instance;
	}

	public Component getImagePanel() {
		return imagePanel;
	}

	public boolean isImageInViewer() {
		return false;
	}
}
