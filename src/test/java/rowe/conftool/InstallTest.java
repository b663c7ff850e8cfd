package rowe.conftool;

import static org.junit.Assert.assertEquals;

import javax.swing.JLabel;

import org.junit.Test;

/** J40, -install: connection, hardware check and updates, the licence step, the stored interface, the calibration. */
public class InstallTest {

	@Test
	public void wizardRunsToItsFinish() throws Exception {
		Jobs.startStandIn();
		Jobs.controller.map("install").put("stored_interface", "");
		Thread main = new Thread(() -> ConfigManager.main(new String[] {"-install", "-ip", Jobs.IP}), "main");
		main.setDaemon(true);
		main.start();
		Jobs.waitUntil("the licence step", () -> ((JLabel) Jobs.find("model")).getText().equals("Scan 850i"));
		Jobs.click("next");
		CalibrationTest.startWhenOffered();
		Jobs.waitUntil("the finish", () -> ((JLabel) Jobs.find("action")).getText().equals(Language.__("configurationCompleted")));
		assertEquals("usb", Jobs.controller.map("install").get("stored_interface"));
	}
}
