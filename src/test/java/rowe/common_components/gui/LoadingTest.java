/*
 * Exercises the two loading indicators through their singletons: the popup is driven by setStatus
 * and close_popup, while the panel is put into a frame of its own before its status is set.
 * Jobs.find looks the labels up by their names, so both tests depend on the indicators naming them
 * label_status and label_animation.
 */
package rowe.common_components.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.jdesktop.swingx.JXBusyLabel;
import org.junit.Test;

import rowe.common_components.gui.panels.Panel_loadings;
import rowe.common_components.gui.popup.Popup_loadings;
import rowe.conftool.Jobs;

/** The loading indicators: the popup shows with its status and closes; the panel shows its status, busy. */
public class LoadingTest {

	@Test
	public void popupShowsAndCloses() throws Exception {
		Popup_loadings.getInstance().setStatus("load");
		// The popup's labels are polled for rather than read at once, so the status text is only
		// checked once the popup is up.
		Jobs.waitUntil("the popup", () -> Jobs.find("label_animation") != null);
		assertEquals("     LOADING...", ((JLabel) Jobs.find("label_status")).getText());
		Popup_loadings.getInstance().close_popup();
		assertFalse(Popup_loadings.getInstance().isVisible());
	}

	@Test
	public void panelShowsItsStatus() throws Exception {
		JFrame frame = new JFrame();
		frame.add(Panel_loadings.getInstance());
		frame.pack();
		frame.setVisible(true);
		Panel_loadings.getInstance().setStatus("print");
		// Like "load" in the popup, the status key "print" is expected to come out upper-cased
		// with five leading spaces and trailing dots.
		assertEquals("     PRINTING...", ((JLabel) Jobs.find("label_status")).getText());
		assertTrue(((JXBusyLabel) Jobs.find("label_animation")).isBusy());
		frame.dispose();
	}
}
