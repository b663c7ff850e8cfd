package rowe.conftool;

import static org.junit.Assert.assertTrue;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.Test;

/**
 * The calibration from the CALIBRATION button (after the chart picture of an 850i): a step the device fails is crossed and
 * offered again; repeated, the calibration runs to its finish panel.
 */
public class CalibrationTest {

	@Test
	public void failedStepIsRepeatedToTheFinish() throws Exception {
		Jobs.startStandIn();
		// A nonzero fault on system.calcBordersAndScale makes the device fail the scaling step.
		Jobs.controller.map("calibration", "faults").put("system.calcBordersAndScale", -5);
		Jobs.startProgram();
		Jobs.click("CALIBRATION");
		Jobs.click("button_yes");
		startWhenOffered();
		// After the failed step, the next button carries the "repeat" text.
		Jobs.waitUntil("the repeat", () -> ((JButton) Jobs.find("next")).getText().equals(Language.__("repeat")));
		// Stitching passed before scaling failed; each icon's description ends in its file name.
		assertTrue(icon("stitching").endsWith("/icon_ok.gif"));
		assertTrue(icon("scaling").endsWith("/icon_not_ok.gif"));
		// Cleared before the repeat, so the second run gets through to the finish.
		Jobs.controller.map("calibration", "faults").put("system.calcBordersAndScale", 0);
		Jobs.click("next");
		Jobs.waitUntil("the finish", () -> ((JLabel) Jobs.find("action")).getText().equals(Language.__("configurationCompleted")));
	}

	/** clicks next once the calibration panel is up, as the procedure then takes it */
	static void startWhenOffered() throws Exception {
		// The panel is ready for next once labelWb exists and cancel is disabled.
		Jobs.waitUntil("the calibration", () -> Jobs.find("labelWb") != null && !((JButton) Jobs.find("cancel")).isEnabled());
		Jobs.click("next");
	}

	private static String icon(String label) {
		// The icon must be an ImageIcon; loaded from a URL, its description is that URL, so the
		// file name can be matched at its end.
		return ((ImageIcon) ((JLabel) Jobs.find(label)).getIcon()).getDescription();
	}
}
