package rowe.conftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.swing.JButton;

import org.junit.BeforeClass;
import org.junit.Test;

import rowe.conftool.heightadjust.HAActivation;
import rowe.conftool.heightadjust.HADeactivation;

/** The height adjustment from the status screen: activate, show the parameters, deactivate; the role gate. */
public class HeightAdjustmentTest {

	@BeforeClass
	public static void start() throws Exception {
		Jobs.startStandIn();
		// not an 850, so that an administrator may only deactivate
		Jobs.controller.map("licenses").put("model", "Scan 450i");
		Jobs.startProgram();
	}

	/** StatusPanel.userChanged: service may do all, the guest nothing, this administrator only deactivate */
	@Test
	public void rolesGateTheButtons() throws Exception {
		// the waits below read hvError 0 as active and 1 as inactive
		Jobs.controller.map("status").put("hvError", 1);
		logInAs("service", "service");
		// service gets an enabled activate button together with the parameter button
		Jobs.waitUntil("service's buttons", () -> "activate".equals(button("buttonActivate").getActionCommand())
				&& button("buttonActivate").isEnabled() && Jobs.find("buttonParameter") != null);
		logInAs("guest", "");
		// the guest gets a disabled button and no parameter button
		Jobs.waitUntil("the guest's buttons", () -> !button("buttonActivate").isEnabled() && Jobs.find("buttonParameter") == null);
		logInAs("administrator", "admin");
		Jobs.waitUntil("deactivate only", () -> "deactivate".equals(button("buttonActivate").getActionCommand()));
		// the administrator only gets deactivate, and it is disabled while the adjustment is
		// inactive
		assertFalse(button("buttonActivate").isEnabled());
		Jobs.controller.map("status").put("hvError", 0);
		Jobs.waitUntil("deactivate while active", () -> button("buttonActivate").isEnabled());
		// the administrator never gets the parameter page
		assertNull(Jobs.find("buttonParameter"));
		Jobs.controller.map("status").put("hvError", 1);
		Jobs.waitUntil("no deactivate while inactive", () -> !button("buttonActivate").isEnabled());
	}

	/** a blocked stage ends the activation with its failure; free, the stage is measured and the adjustment active */
	@Test
	public void serviceActivates() throws Exception {
		logInAs("service", "service");
		// a blocked stage makes the drive to the upper position fail
		Jobs.controller.map("heightAdjustment").put("blocked", true);
		start("activate", "hv_activation_warning1");
		ok("Failed to drive to upper position");
		Jobs.controller.map("heightAdjustment").put("blocked", false);
		start("activate", "hv_activation_warning1");
		// three rounds up and down, 10 s each way
		ok(Language.__("hv_activation_successful"));
		Jobs.waitUntil("the status", () -> Language.__("hv_activated").equals(Jobs.text("textFieldHVStatus")));
		Jobs.waitUntil("the deactivate button", () -> "deactivate".equals(button("buttonActivate").getActionCommand()));
		// the activation stores the stage it measured in parameter 8
		assertEquals(2500, Jobs.controller.map("heightAdjustment", "params").get("8"));
	}

	/** the active stage at the top: the deactivation drives it down and disables it */
	@Test
	public void serviceDeactivates() throws Exception {
		logInAs("service", "service");
		// the stage starts at the top: upper sensor 1, lower 0
		Jobs.controller.map("status", "sensors").put("HubOben", 1);
		Jobs.controller.map("status", "sensors").put("HubUnten", 0);
		Jobs.controller.map("status").put("hvError", 0);
		start("deactivate", "hv_deactivation_warning1", "hv_deactivation_warning2");
		ok(Language.__("hv_deactivation_successful"));
		Jobs.waitUntil("the status", () -> Language.__("hv_deactivated").equals(Jobs.text("textFieldHVStatus")));
		// after the deactivation the lower sensor reports the stage down
		assertEquals(1, Jobs.controller.map("status", "sensors").get("HubUnten"));
	}

	/** the parameter page shows the machine parameters 8 to 14 as currents, PWM and frequency */
	@Test
	public void serviceShowsParameters() throws Exception {
		logInAs("service", "service");
		// the value is in tenths of a mA: 1230 shows as 123 mA
		Jobs.controller.map("heightAdjustment", "params").put("8", 1230);
		Jobs.click("buttonParameter");
		Jobs.waitUntil("the parameters", () -> "123 mA".equals(Jobs.text("labelUpCurrentValue")));
		assertEquals("2011 Hz", Jobs.text("labelPwmFrequencyValue"));
		Jobs.click("buttonOK");
	}

	private static JButton button(String name) {
		return Jobs.find(name);
	}

	private static void logInAs(String user, String password) throws Exception {
		// a log-out and a new log-on happen only when another user shows; the guest needs only the
		// log-out
		if (!user.equals(Jobs.text("login_username"))) {
			if (Jobs.text("LOGIN").equals("LOGOUT")) {
				Jobs.click("LOGIN");
				Jobs.waitUntil("the log-out", () -> Jobs.text("LOGIN").equals("LOGIN"));
			}
			if (!user.equals("guest")) {
				Jobs.login(user, password);
			}
		}
	}

	/** the status screen's button with this command, then yes to each question once the procedure waits for it */
	private static void start(String command, String... questions) throws Exception {
		// the button has to carry the right command first, or the click would start the other
		// procedure
		Jobs.waitUntil(command, () -> command.equals(button("buttonActivate").getActionCommand()));
		Jobs.click("buttonActivate");
		for (String question : questions) {
			// the question shows before the procedure's thread waits for it, and a yes before that
			// would be lost
			Jobs.waitUntil(question, () -> Jobs.text("labelWarning").contains(Language.__(question))
					&& Thread.getAllStackTraces().keySet().stream().anyMatch(t -> (t instanceof HAActivation
							|| t instanceof HADeactivation) && t.getState() == Thread.State.WAITING));
			Jobs.click("buttonYes");
		}
	}

	/** the message page shows this; ok */
	private static void ok(String message) throws Exception {
		// 90 s, because the activation drives three rounds of 10 s each way (60 s), beyond the
		// default 30
		Jobs.waitUntil(message, 90, () -> Jobs.text("labelMessage").contains(message));
		Jobs.click("buttonOK");
	}
}
