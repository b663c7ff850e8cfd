package rowe.conftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * -install on a device without a licence: connection, hardware check and updates, the licence question (no
 * stays on the licence step, yes goes on), the stored interface, the calibration.
 */
public class InstallTest {

	@Test
	public void wizardRunsToItsFinish() throws Exception {
		Jobs.startStandIn();
		// empty, so the usb checked at the end must come from the wizard
		Jobs.controller.map("install").put("stored_interface", "");
		// without licences the wizard stops at the licence step
		Jobs.controller.map("licenses").clear();
		Jobs.launch("-install");
		Jobs.waitUntil("the licence step", () -> ((JLabel) Jobs.find("labelModel")).getText().equals(Language.__("noLicenseInstalled")));
		Thread.sleep(1000); // the procedure takes the licence step on its next pass; a next before it would go on unasked
		answerLicenceQuestion("button_no");
		Jobs.waitUntil("the question closed", () -> Jobs.find("button_no") == null);
		// no keeps the wizard on the licence step
		assertNotNull(Jobs.find("labelModel"));
		answerLicenceQuestion("button_yes");
		CalibrationTest.startWhenOffered();
		Jobs.waitUntil("the finish", () -> ((JLabel) Jobs.find("action")).getText().equals(Language.__("configurationCompleted")));
		assertEquals("usb", Jobs.controller.map("install").get("stored_interface"));
	}

	/** next, then this answer once the question waits for it */
	private static void answerLicenceQuestion(String button) throws Exception {
		Jobs.click("next");
		// the question runs in a thread named OptionPane and is answered only once that thread
		// waits
		Jobs.waitUntil("the licence question", () -> Jobs.find(button) != null && Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getName().equals("OptionPane") && t.getState() == Thread.State.WAITING));
		Jobs.click(button);
	}
}
