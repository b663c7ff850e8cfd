package rowe.conftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.user.User;

/** Log in, log out and change the password from the main window; the mode buttons of each role. */
public class LoginTest {

	@BeforeClass
	public static void start() throws Exception {
		Jobs.startStandIn();
		Jobs.startProgram();
	}

	/** An unknown name and a wrong password are refused in the dialog; the right one logs on as administrator */
	@Test
	public void administratorLogsOn() throws Exception {
		logOut();
		Jobs.click("LOGIN");
		Jobs.waitUntil("the login dialog", () -> Jobs.find("textField1") != null);
		fill("textField1", "nobody", "passwordField1", "admin");
		refused("label3");
		fill("textField1", "administrator", "passwordField1", "wrong");
		refused("label3");
		// After two refusals the session still belongs to the guest.
		assertEquals("guest", Jobs.controller.sessions.get(ScanInterface.connector.getSessionID()));
		// Only the password is filled again; the name "administrator" stays from the line before.
		fill("passwordField1", "admin");
		Jobs.click("okButton");
		Jobs.waitUntil("the log-on", () -> "administrator".equals(Jobs.text("login_username")) && Jobs.find("textField1") == null);
		Jobs.waitUntil("PARAMETER enabled", () -> ((JButton) Jobs.find("PARAMETER")).isEnabled());
		assertEquals("LOGOUT", Jobs.text("LOGIN"));
		assertTrue(((JButton) Jobs.find("btnChangePassword")).isShowing());
		// the status screen hears of the new user through the UserMonitor
		Jobs.waitUntil("the height adjustment's button", () -> ((JButton) Jobs.find("buttonActivate")).isEnabled());
	}

	/** The log-out logs on as guest and gives back the guest's buttons */
	@Test
	public void serviceLogsOut() throws Exception {
		logOut();
		Jobs.login("service", "service");
		logOut();
		// After the log-out the shown name is blank, not "guest".
		assertEquals("", Jobs.text("login_username"));
		assertFalse(((JButton) Jobs.find("PARAMETER")).isEnabled());
		Jobs.waitUntil("the guest's session", () -> "guest".equals(Jobs.controller.sessions.get(ScanInterface.connector.getSessionID())));
		Jobs.waitUntil("the height adjustment's button", () -> !((JButton) Jobs.find("buttonActivate")).isEnabled());
	}

	/** The confirmation must match and the old password must be right; then the device keeps the new one */
	@Test
	public void administratorChangesPassword() throws Exception {
		logOut();
		Jobs.login("administrator", "admin");
		Jobs.click("btnChangePassword");
		Jobs.waitUntil("the dialog", () -> Jobs.find("passwordField3") != null);
		fill("passwordField1", "admin", "passwordField2", "new1", "passwordField3", "new2");
		refused("label4");
		fill("passwordField1", "wrong", "passwordField3", "new1");
		refused("label4");
		assertEquals("admin", Jobs.controller.map("users").get("administrator"));
		fill("passwordField1", "admin");
		Jobs.click("okButton");
		Jobs.waitUntil("the popup", () -> Language.__("password_changed_successfully").equals(Jobs.text("label_message")));
		assertEquals("new1", Jobs.controller.map("users").get("administrator"));
		Jobs.click("button_close");
		Jobs.controller.map("users").put("administrator", "admin");
	}

	/** arrangeTabs: the buttons each role with a layout may not use (COSTCONTROL needs a licence the device lacks) */
	@Test
	public void eachRoleHasItsModeButtons() throws Exception {
		disabled("guest", "COSTCONTROL", "FAVORITES", "PARAMETER", "SCOPE", "UPDATE");
		disabled("administrator", "COSTCONTROL", "SCOPE");
		disabled("service", "COSTCONTROL", "SCOPE");
		disabled("developer", "COSTCONTROL");
		// Restores the buttons of the user who is logged on, so later tests do not see the last
		// role's layout.
		SwingUtilities.invokeAndWait(() -> GAdapter.gui.arrangeTabs(GAdapter.user.getUser()));
	}

	/**
	 * Compares the whole set of disabled mode buttons. A button missing from the list, or one too
	 * many, fails with the role as the message.
	 */
	private static void disabled(String role, String... modes) throws Exception {
		SwingUtilities.invokeAndWait(() -> GAdapter.gui.arrangeTabs(User.getUser(role)));
		TreeSet<String> off = new TreeSet<String>();
		for (ConfigManager.Modes m : ConfigManager.Modes.values()) {
			if (!((JButton) Jobs.find(m.name())).isEnabled()) {
				off.add(m.name());
			}
		}
		assertEquals(role, new TreeSet<String>(Arrays.asList(modes)), off);
	}

	/**
	 * Does nothing when nobody is logged on, so any test may call it first.
	 */
	private static void logOut() throws Exception {
		if (Jobs.text("LOGIN").equals("LOGOUT")) {
			Jobs.click("LOGIN");
			Jobs.waitUntil("the log-out", () -> Jobs.text("LOGIN").equals("LOGIN"));
		}
	}

	/** field name, text, ... */
	private static void fill(String... fieldsAndTexts) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < fieldsAndTexts.length; i += 2) {
				((JTextField) Jobs.find(fieldsAndTexts[i])).setText(fieldsAndTexts[i + 1]);
			}
		});
	}

	/** ok, and the dialog's error label shows its message (again) */
	private static void refused(String label) throws Exception {
		// Clears the label first so the wait sees a fresh message, not the one left by an earlier
		// refusal. A label that is not found is not cleared.
		JLabel shown = Jobs.find(label);
		if (shown != null) {
			SwingUtilities.invokeAndWait(() -> shown.setText(""));
		}
		Jobs.click("okButton");
		Jobs.waitUntil("the refusal", () -> !Jobs.text(label).isEmpty());
	}
}
