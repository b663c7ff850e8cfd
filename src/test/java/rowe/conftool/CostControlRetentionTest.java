package rowe.conftool;

import static org.junit.Assert.assertEquals;
import static rowe.conftool.CostControl.field;
import static rowe.conftool.CostControl.pick;
import static rowe.conftool.CostControl.press;

import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Test;

import rowe.conftool.costcontrol.Panel_configs;

/**
 * Cost control as a service user: job orders are deleted and the order retention is saved, each only after the administrator
 * logs on again (a wrong password or a cancel changes nothing).
 */
public class CostControlRetentionTest {

	/** answers the log-on the code asks for with this password, or cancels it */
	static void relogin(String password) throws Exception {
		// The dialog shows later, so the password is typed only once its field exists.
		Jobs.waitUntil("the log-on", () -> Jobs.find("passwordField1") != null);
		SwingUtilities.invokeAndWait(() -> ((JPasswordField) Jobs.find("passwordField1")).setText(password));
		// null cancels, after putting null in the password field.
		Jobs.click(password == null ? "cancelButton" : "okButton");
	}

	static Object ini(String key) {
		// Each key of the section maps to a map whose "value" entry holds the setting.
		return ((Map<String, Object>) Jobs.controller.map("config", "/rc3000-gui/costcontrol.ini", "database").get(key)).get("value");
	}

	static void orderAdministration() throws Exception {
		press("btn_edit_add_delete");
		// More than one entry is needed, so that the index 1 chosen later exists.
		Jobs.waitUntil("the job orders", () -> ((JComboBox) field("tf_orderreport_delete")).getItemCount() > 1);
	}

	@Test
	public void deletesOrdersAndSavesTheRetention() throws Exception {
		CostControl.start("service", "service");
		CostControl.open(new Panel_configs(CostControl.panel), "btn_costcontrol");
		Jobs.waitUntil("the settings", () -> field("tf_timezone") != null);
		orderAdministration();
		press("btn_edit_delete");
		relogin("wrong");
		// After the refusal the same dialog is still open, so the cancel below answers it.
		Jobs.waitUntil("the refusal", () -> "Login failed!".equals(((JLabel) Jobs.find("label3")).getText()));
		relogin(null);
		Jobs.waitUntil("the settings again", () -> field("tf_timezone") != null);
		assertEquals(4, CostControl.stored("orders").size());

		orderAdministration();
		// Index 1 is the month whose two orders go; the wait below expects two left.
		SwingUtilities.invokeAndWait(() -> ((JComboBox) field("tf_orderreport_delete")).setSelectedIndex(1));
		press("btn_edit_delete");
		relogin("admin");
		Jobs.waitUntil("November's orders deleted", () -> CostControl.stored("orders").size() == 2);

		// The list is refilled after the delete and shows two entries.
		Jobs.waitUntil("the job orders left", () -> ((JComboBox) field("tf_orderreport_delete")).getItemCount() == 2);
		SwingUtilities.invokeAndWait(() -> ((JSpinner) field("tf_backup_range")).setValue(6));
		pick("tf_range_option", "year");
		press("btn_edit_save");
		relogin("admin");
		Jobs.waitUntil("the retention saved", () -> "year".equals(ini("range_option")));
		// The saved range is read back as the integer 6.
		assertEquals(6, ini("backup_range"));
	}
}
