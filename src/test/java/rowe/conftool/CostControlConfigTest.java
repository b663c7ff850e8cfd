/*
 * Drives the cost control configuration pages as the service user and checks each change twice: in
 * the maps of Jobs.controller, and again in the page's own fields. Each test opens a page through
 * configs() and waits for a field that shows the page has loaded. It then fills fields with the
 * CostControl helpers, presses save and waits for a flash message or a stored row before
 * asserting. All tests share one login and one controller model, so any entry a test alters must
 * be put back before it ends.
 */
package rowe.conftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static rowe.conftool.CostControl.field;
import static rowe.conftool.CostControl.pick;
import static rowe.conftool.CostControl.press;
import static rowe.conftool.CostControl.rows;
import static rowe.conftool.CostControl.select;
import static rowe.conftool.CostControl.stored;
import static rowe.conftool.CostControl.text;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import rowe.conftool.costcontrol.Panel_configs;

/**
 * Cost control as a service user: the accounting settings are saved and read back (the devices page shows its
 * header only), job categories are added and changed, the database is exported and imported again.
 */
public class CostControlConfigTest {

	/**
	 * Runs once for the class, so every test works in the same logged-in session.
	 */
	@BeforeClass
	public static void start() throws Exception {
		CostControl.start("service", "service");
	}

	/**
	 * Reads the "value" entry of one key in an ini section held by the controller; a key that is
	 * absent gives a NullPointerException, not null.
	 */
	static Object ini(String file, String section, String key) {
		return ((Map<String, Object>) Jobs.controller.map("config", file, section).get(key)).get("value");
	}

	/** the configuration page, as btn_costcontrol opens it */
	static Panel_configs configs(String function) throws Exception {
		Panel_configs configs = CostControl.open(new Panel_configs(CostControl.panel), function);
		configs.setVersion(CostControl.panel.getLicense());
		return configs;
	}

	@Test
	public void savesTheAccountingSettings() throws Exception {
		// The devices page shows its header and holds no components at all.
		Panel_configs devices = configs("btn_devices");
		assertEquals("CONFIGS", devices.getHeaderText());
		assertEquals(0, devices.getComponentCount());

		configs("btn_costcontrol");
		// Waiting for the loaded timezone "UTC +1" keeps the edits below from being made before
		// the stored settings arrive.
		Jobs.waitUntil("the settings", () -> "UTC +1".equals(((JComboBox) field("tf_timezone")).getSelectedItem()));
		text("tf_default_account", "4711");
		pick("tf_timezone", "UTC +2");
		// Swing components are changed on the event thread, and the test blocks until that change
		// is done.
		SwingUtilities.invokeAndWait(() -> ((JCheckBox) field("tf_account_validation")).setSelected(true));
		File backup = Files.createTempDirectory("backup").toFile();
		CostControl.choose("tf_backup_path", backup);
		press("btn_edit_save");
		Jobs.waitUntil("the settings saved", () -> "save_ok".equals(((JLabel) field("label_flashMsg")).getText()));
		// The one save writes to three places: the default account to the printer params,
		// validation as 1 for a ticked box, and the backup path to the costcontrol ini.
		assertEquals("4711", Jobs.controller.map("printers", "params", "account").get("value"));
		assertEquals(1, ini("/rc3000-gui/accounting.ini", "gui", "account_validation"));
		assertEquals(backup.toString(), ini("/rc3000-gui/costcontrol.ini", "database", "backup_path"));
		assertEquals("UTC +2", ((JComboBox) field("tf_timezone")).getSelectedItem());
		assertEquals("4711", ((JTextField) field("tf_default_account")).getText());
		assertTrue(((JCheckBox) field("tf_account_validation")).isSelected());
	}

	/** a value the controller refuses still ends the save's wait */
	@Test(timeout = 60000)
	public void savesWhenTheControllerRefusesAValue() throws Exception {
		configs("btn_costcontrol");
		Jobs.waitUntil("the settings", () -> field("tf_timezone") != null);
		// Changing the entry's type to "Integer" makes the controller refuse the chosen path
		// string; the test only passes if the save still ends with save_ok.
		Map<String, Object> backupPath = (Map<String, Object>) Jobs.controller.map("config", "/rc3000-gui/costcontrol.ini", "database").get("backup_path");
		backupPath.put("type", "Integer");
		try {
			CostControl.choose("tf_backup_path", Files.createTempDirectory("refused").toFile());
			press("btn_edit_save");
			Jobs.waitUntil("the settings saved", () -> "save_ok".equals(((JLabel) field("label_flashMsg")).getText()));
		} finally {
			// Restored in finally, so the later tests see backup_path as a String again.
			backupPath.put("type", "String");
			// a save still waiting is let go, for the cases after this one
			synchronized (Panel_configs.waitSync) {
				// Wakes every thread blocked on waitSync, so a save left waiting here cannot block
				// the tests that run after it.
				Panel_configs.waitSync.notifyAll();
			}
		}
	}

	@Test
	public void managesJobCategories() throws Exception {
		configs("btn_costcontrol");
		Jobs.waitUntil("the settings", () -> field("tf_timezone") != null);
		// The first add shows the list of three categories; the second opens an empty form whose
		// unit list has three items.
		press("btn_edit_add");
		Jobs.waitUntil("the job categories", () -> rows() == 3);
		press("btn_edit_add");
		Jobs.waitUntil("a new job category", () -> ((JComboBox) field("tf_unit")).getItemCount() == 3);
		text("tf_name", "A0");
		text("tf_modus", "plot");
		text("tf_price", "2.5");
		pick("tf_unit", "m");
		press("btn_edit_save");
		// Four rows means the three existing categories plus A0.
		Jobs.waitUntil("the job category stored", () -> stored("jobcategories", "name", "A0") != null && rows() == 4);
		assertEquals("m", stored("jobcategories", "name", "A0").get("unit"));

		select("A0");
		press("btn_edit_change");
		Jobs.waitUntil("the job category", () -> "2.5".equals(((JTextField) field("tf_price")).getText()));
		text("tf_price", "3.75");
		press("btn_edit_save");
		// The price must be stored as the number 3.75, since equals() on the boxed Double fails
		// for a String "3.75".
		Jobs.waitUntil("the change stored", () -> stored("jobcategories", "name", "A0").get("price").equals(3.75));
		press("btn_edit_add");
		// An empty name field shows that add gave a fresh form rather than keeping the edited A0.
		Jobs.waitUntil("another new job category", () -> "".equals(((JTextField) field("tf_name")).getText()));
		text("tf_name", "B0");
		press("btn_edit_save");
		// Adding B0 must not replace A0.
		Jobs.waitUntil("both stored", () -> stored("jobcategories", "name", "B0") != null && stored("jobcategories", "name", "A0") != null);
	}

	@Test
	public void exportsAndImportsTheDatabase() throws Exception {
		configs("btn_export_import");
		Jobs.waitUntil("the export", () -> ((JComboBox) field("tf_exportType")).getItemCount() > 0);
		pick("tf_exportType", "orders");
		SwingUtilities.invokeAndWait(() -> ((JCheckBox) field("tf_exportWithDelete")).setSelected(true));
		File file = new File(Files.createTempDirectory("db").toFile(), "orders.sql");
		CostControl.choose("tf_expimpFilename", file);
		press("btn_edit_save");
		// With delete ticked, the export both fills the file and empties the orders table.
		Jobs.waitUntil("the orders exported", () -> file.length() > 0 && CostControl.stored("orders").isEmpty());
		assertTrue(new String(Files.readAllBytes(file.toPath())).contains("2026-11-20"));

		press("btn_edit_add");
		// The add button switches to import, which has no export type but keeps the filename
		// field.
		Jobs.waitUntil("the import", () -> field("tf_exportType") == null && field("tf_expimpFilename") != null);
		CostControl.choose("tf_expimpFilename", file);
		press("btn_edit_save");
		// Importing the same file brings back four orders, which shows how many the export wrote.
		Jobs.waitUntil("the orders imported", () -> CostControl.stored("orders").size() == 4);
	}
}
