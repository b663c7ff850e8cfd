package rowe.conftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * J1, J8, J44: the program starts to its main window with the status screen, which shows the device's state and
 * follows the changes of its live status (counters and versions are read once); the log is written.
 */
public class StartTest {

	@Test
	public void startsToTheStatusScreen() throws Exception {
		Jobs.startStandIn();
		Jobs.controller.map("counter").put("scans", 4711);
		Jobs.startProgram();
		Jobs.waitUntil("the counter", () -> ((JTextField) Jobs.find("tfScans")).getText().equals("4711"));
		assertEquals("Scan 850i", ((JTextField) Jobs.find("tfModel")).getText());
		assertEquals("421", ((JTextField) Jobs.find("tfVersionDll")).getText());

		Jobs.controller.map("status").put("paperReady", 0);
		Jobs.waitUntil("the paper state", () -> ((JTextField) Jobs.find("tfPaperReady")).getText().equals("No"));
		assertTrue(new File("conftool.log").length() > 0);
	}
}
