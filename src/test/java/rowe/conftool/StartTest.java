package rowe.conftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JTextField;

import org.junit.Test;

/** J1, J8, J44: the program starts to its main window with the status screen, which shows the device's state. */
public class StartTest {

	@Test
	public void startsToTheStatusScreen() throws Exception {
		Jobs.startStandIn();
		Jobs.controller.map("counter").put("scans", 4711);
		Jobs.startProgram();
		Jobs.waitUntil("the status", () -> ((JTextField) Jobs.find("tfScans")).getText().equals("4711"));
		assertEquals("Scan 850i", ((JTextField) Jobs.find("tfModel")).getText());
		assertEquals("421", ((JTextField) Jobs.find("tfVersionDll")).getText());
		assertTrue(new File("conftool.log").length() > 0);
	}
}
