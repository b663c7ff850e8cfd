/*
 * Logs on as administrator, sees cost control refused for its licence, then points the print
 * storage location at a new temporary directory before the panel opens. Three searches follow:
 * mmueller since 1 December 2026, a start date that finds nothing, and all four orders with both
 * filters off. The first export writes the rows on screen; after cancel has reset the filters, the
 * second export has no rows to show, and its file must match the first.
 */
package rowe.conftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static rowe.conftool.CostControl.named;
import static rowe.conftool.CostControl.press;
import static rowe.conftool.CostControl.rows;
import static rowe.conftool.CostControl.table;

import java.io.File;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Test;

import rowe.common_components.interfaces.params.Set_Get_Param;
import rowe.conftool.costcontrol.Panel_costcontrol;

/**
 * COSTCONTROL stays disabled without SM-PRO; behind that check the order report searches with and without
 * filters (none found: faultCode 20), exports the orders shown or newly searched as CSV into the storage location
 * chosen before it opened, and resets its filters.
 */
public class CostControlOrderReportTest {

	@Test
	public void searchesExportsAndResets() throws Exception {
		CostControl.start("administrator", "admin");
		JButton mode = Jobs.find("COSTCONTROL");
		assertFalse(mode.isEnabled());
		assertEquals("not_possible_license_required_costpro", mode.getToolTipText());
		File dir = Files.createTempDirectory("orders").toFile();
		// The trailing slash puts the exports at dir/shown.csv and dir/searched.csv, the files
		// read below.
		Set_Get_Param.getInstance().setparamvalue("print", "storage_location", dir + "/");
		// opened again, the panel keeps the storage location chosen before
		Panel_costcontrol cc = CostControl.show();

		JComboBox users = named(cc, "tf_user");
		// The user list fills in later, so the selection waits for its three entries.
		Jobs.waitUntil("the users", () -> users.getItemCount() == 3);
		// The entries are matched with surrounding spaces trimmed; with no match the selection
		// stays as it was.
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < users.getItemCount(); i++) {
				if (users.getItemAt(i).toString().trim().equals("mmueller")) {
					users.setSelectedIndex(i);
				}
			}
			((JSpinner) named(cc, "sp_datefrom")).setValue(new GregorianCalendar(2026, 11, 1).getTime());
		});
		press("btn_order_search");
		// Column 1 holds the order's date.
		Jobs.waitUntil("mmueller's order since 1 December", () -> rows() == 1 && table().getValueAt(0, 1).toString().trim().equals("2026-12-01"));
		SwingUtilities.invokeAndWait(() -> ((JSpinner) named(cc, "sp_datefrom")).setValue(new GregorianCalendar(2030, 0, 1).getTime()));
		press("btn_order_search");
		// A search that finds nothing empties the table and shows empty_list.
		Jobs.waitUntil("no orders", () -> rows() == 0 && "empty_list".equals(((JLabel) named(cc, "label_flashMsg")).getText()));
		// Unticked, the user and start date filters no longer narrow the search, so all four
		// orders come back.
		SwingUtilities.invokeAndWait(() -> {
			((JCheckBox) named(cc, "chk_user")).setSelected(false);
			((JCheckBox) named(cc, "chk_datefrom")).setSelected(false);
		});
		press("btn_order_search");
		Jobs.waitUntil("all orders", () -> rows() == 4);

		CostControl.text("tf_order_filename", "shown");
		press("btn_exportcsv");
		List<String> shown = Files.readAllLines(new File(dir, "shown.csv").toPath());
		assertEquals("jobID;date;login;jobcategory;modus;amount", shown.get(0));
		// Five lines: the header and the four orders shown.
		assertEquals(5, shown.size());
		assertTrue(shown.stream().anyMatch(line -> line.startsWith("2;2026-11-20;eschmidt;bw;copy;")));

		// Ticked first so that the reset done by cancel can be seen.
		SwingUtilities.invokeAndWait(() -> ((JCheckBox) named(cc, "chk_modus")).setSelected(true));
		press("btn_order_cancel");
		assertFalse(((JCheckBox) named(cc, "chk_modus")).isSelected());
		// After the cancel rows() gives -1, unlike the 0 of an empty search.
		assertEquals(-1, rows());
		CostControl.text("tf_order_filename", "searched");
		press("btn_exportcsv");
		File searched = new File(dir, "searched.csv");
		// With no rows shown, this export comes from a new search and is written later, so the
		// test waits for the file.
		Jobs.waitUntil("the export of a new search", () -> searched.length() > 0);
		// The filters were reset, so the new search finds the same four orders as the one shown.
		assertEquals(shown, Files.readAllLines(searched.toPath()));
	}
}
