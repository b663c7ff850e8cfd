package rowe.conftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * The program starts to its main window with the status screen, which shows the device's state and
 * follows the changes of its live status (counters and versions are read once); the log is written.
 */
public class StartTest {

	@Test
	public void startsToTheStatusScreen() throws Exception {
		Jobs.startStandIn();
		Jobs.controller.map("counter").put("scans", 4711);
		Jobs.startProgram();
		Jobs.waitUntil("the counter", () -> Jobs.text("tfScans").equals("4711"));
		assertEquals("Scan 850i", Jobs.text("tfModel"));
		assertEquals("421", Jobs.text("tfVersionDll"));

		// no width bit: the standby sensors tell the width
		Jobs.controller.map("status").put("documentWidth", 0);
		Jobs.controller.map("status", "sensors").put("Stdby2", 2);
		Jobs.waitUntil("the document width", () -> Jobs.text("tfDocWidth").equals("< 630 mm"));
		Jobs.controller.map("status").put("paperReady", 0);
		Jobs.waitUntil("the paper state", () -> Jobs.text("tfPaperReady").equals("No"));
		// the scanner goes away: its fault takes the place of the last status
		Jobs.controller.map("status").put("paperReady", 1);
		Jobs.waitUntil("the paper again", () -> Jobs.text("tfPaperReady").equals("Yes"));
		Jobs.controller.options.put("noscanner", "true");
		Jobs.waitUntil("the status of no scanner", () -> Jobs.text("tfPaperReady").equals("No"));
		assertTrue(new File("conftool.log").length() > 0);
	}
}
