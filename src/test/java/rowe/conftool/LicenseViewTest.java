package rowe.conftool;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.Test;

/** From -mode licenses: the licence screen shows the device's licence, and its mode button is the one lit. */
public class LicenseViewTest {

	@Test
	public void showsTheLicencesOfTheDevice() throws Exception {
		Jobs.startStandIn();
		// 36 shows as 36" on the licence screen
		Jobs.controller.map("licenses").put("scan_width", 36);
		Jobs.startProgram("-mode", "licenses");
		Jobs.waitUntil("the licence", () -> ((JLabel) Jobs.find("scanWidth")).getText().equals("36\""));
		assertEquals("Scan 850i", ((JLabel) Jobs.find("model")).getText());
		// the lit mode button is white, the others black
		assertEquals(Color.white, ((JButton) Jobs.find("LICENSES")).getForeground());
		assertEquals(Color.black, ((JButton) Jobs.find("STATUS")).getForeground());
	}
}
