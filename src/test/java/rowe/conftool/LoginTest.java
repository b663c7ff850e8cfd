package rowe.conftool;

import static org.junit.Assert.assertTrue;

import javax.swing.JButton;

import org.junit.Test;

/** J4: log on as administrator: the administrator's mode buttons are enabled. */
public class LoginTest {

	@Test
	public void administratorLogsOn() throws Exception {
		Jobs.startStandIn();
		Jobs.startProgram();
		Jobs.login("administrator", "admin");
		Jobs.waitUntil("PARAMETER enabled", () -> ((JButton) Jobs.find("PARAMETER")).isEnabled());
		assertTrue(((JButton) Jobs.find("btnChangePassword")).isShowing());
	}
}
