package rowe.conftool;

import org.junit.Test;

/**
 * Where the interface poll runs (not on Linux, so the test gives the running program another system's name),
 * the status shows the connection, and its loss brings up the error_scaninterface popup (whose close ends the
 * program).
 */
public class ConnectionLossTest {

	@Test
	public void lossOfTheControllerIsShown() throws Exception {
		Jobs.startStandIn();
		Jobs.startProgram();
		// Set only after the start, so only code that reads os.name from here on sees Windows 10.
		System.setProperty("os.name", "Windows 10");
		Jobs.waitUntil("the connection", () -> Jobs.text("tfStatus").startsWith("connected"));
		Jobs.controller.stop();
		// The label shows the message key itself.
		Jobs.waitUntil("the popup", () -> Jobs.text("label_message").equals("error_scaninterface"));
	}
}
