package rowe.conftool;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextArea;

import org.junit.Test;

/** J3: a warning flag of the device's counter is shown at start, the first in the code's order of flags. */
public class ServiceWarningTest {

	@Test
	public void serviceWarningShowsBeforeCalibrationWarning() throws Exception {
		Jobs.startStandIn();
		Jobs.controller.map("counter").put("calibration_warning", true);
		Jobs.controller.map("counter").put("service_warning", true);
		Jobs.launch();
		Jobs.waitUntil("the warning", () -> Jobs.find("label_message") != null);
		assertEquals("service_warning", ((JTextArea) Jobs.find("label_message")).getText());
		Jobs.click("button_close");
		Jobs.waitUntil("the main window", () -> Jobs.find("STATUS") != null);
	}
}
