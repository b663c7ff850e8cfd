package rowe.conftool;

import org.junit.Test;

/** A warning flag of the device's counter is shown at start, the first in the code's order of flags. */
public class ServiceWarningTest {

	@Test
	public void serviceWarningShowsBeforeCalibrationWarning() throws Exception {
		Jobs.startStandIn();
		// The calibration flag is put first, so the warning shown depends on the code's order of
		// flags, not on the order they were set.
		Jobs.controller.map("counter").put("calibration_warning", true);
		Jobs.controller.map("counter").put("service_warning", true);
		Jobs.launch();
		Jobs.waitUntil("the warning", () -> Jobs.text("label_message").equals("service_warning"));
		// Closing the warning must lead on to the main window.
		Jobs.click("button_close");
		Jobs.waitUntil("the main window", () -> Jobs.find("STATUS") != null);
	}
}
