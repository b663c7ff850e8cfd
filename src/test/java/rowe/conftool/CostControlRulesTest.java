/*
 * Checks the rights of cost control through setOneButtonActive: first with no one logged on, then
 * as administrator and as service, calling userChanged after each log-on before the buttons are
 * checked. A refused button is expected to show its message key in a text area. The second test
 * gives six names with special characters and one plain name to CostUtils.checkNameSpecialChars.
 */
package rowe.conftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

import rowe.conftool.costcontrol.CostUtils;
import rowe.conftool.costcontrol.Panel_costcontrol;

/** The rights inside cost control per role (setUserRights) and the check of names for special characters. */
public class CostControlRulesTest {

	/** whether the panel lets the current user use this button; a refusal shows this message */
	static void allows(Panel_costcontrol cc, String button, boolean allowed, String refusal) throws Exception {
		// A one-element array lets the lambda run on the event thread hand its result back.
		boolean[] access = new boolean[1];
		SwingUtilities.invokeAndWait(() -> access[0] = cc.setOneButtonActive(button, false));
		// The button's name is the message, so a failure says which button was wrong.
		assertEquals(button, allowed, access[0]);
		if (!allowed) {
			assertEquals(refusal, CostControl.shown(JTextArea.class));
		}
	}

	@Test
	public void rightsFollowTheRole() throws Exception {
		Panel_costcontrol cc = CostControl.start(null, null);
		allows(cc, "btn_user_status", true, null);
		allows(cc, "btn_costcontrol", false, "not_possible_user_required_admin");

		Jobs.login("administrator", "admin");
		cc.userChanged();
		allows(cc, "btn_costcontrol", true, null);
		allows(cc, "btn_edit_save", true, null);
		// The administrator lacks the SM-PRO licence, so user administration stays refused.
		allows(cc, "btn_user_admin", false, "not_possible_license_required_costpro");

		// LOGIN logs out, and the button's text turns back to LOGIN once done.
		Jobs.click("LOGIN");
		Jobs.waitUntil("the log-out", () -> "LOGIN".equals(((javax.swing.JButton) Jobs.find("LOGIN")).getText()));
		Jobs.login("service", "service");
		cc.userChanged();
		allows(cc, "btn_user_admin", true, null);
		allows(cc, "btn_export_import", true, null);
	}

	@Test
	public void namesWithSpecialCharactersAreRefused() {
		CostUtils cutils = new CostUtils();
		for (String name : new String[] {"Müller", "O'Neil", "50%", "A&B", "Fuß", "5€"}) {
			// true means the name is refused, with the reason in getErrorMsg.
			assertTrue(name, cutils.checkNameSpecialChars(name));
			assertTrue(cutils.getErrorMsg().startsWith("no_special_chars_unique"));
		}
		// Letters, a hyphen, a space and a digit pass.
		assertFalse(cutils.checkNameSpecialChars("Mueller-Smith 2"));
	}
}
