/*
 * Drives the limit screens of cost control through the CostControl helpers, all in the one session
 * that start opens before the tests. limits opens an admin panel's limit function for one owner
 * and waits for its limit table; add puts in a new limit and waits until it is stored and shown.
 * The tests rest on the data they find: mmueller has one limit, "color scan" at 100 with limitID
 * 1, and two job categories are open to both owners at first.
 */
package rowe.conftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static rowe.conftool.CostControl.field;
import static rowe.conftool.CostControl.press;
import static rowe.conftool.CostControl.rows;
import static rowe.conftool.CostControl.select;
import static rowe.conftool.CostControl.stored;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import rowe.conftool.costcontrol.CInterface;
import rowe.conftool.costcontrol.Panel_costcenteradmin;
import rowe.conftool.costcontrol.Panel_useradmin;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;

/**
 * Cost control as a service user: a user's and a cost centre's limits are added, changed, reset and deleted; once every
 * job category has a limit, no further one can be added.
 */
public class CostControlLimitsTest {

	/**
	 * Runs once before both tests, so they share whatever start sets up and whatever the first
	 * test changes.
	 */
	@BeforeClass
	public static void start() throws Exception {
		CostControl.start("service", "service");
	}

	/** the list of the limits of this owner, with that many */
	static <T extends JPanel & ScanInterfaceWorker & CInterface> void limits(T admin, String function, String owner, int count) throws Exception {
		// Shows the panel's function, then picks the owner's row, and change turns that row into
		// its list of limits.
		CostControl.open(admin, function);
		select(owner);
		press("btn_edit_change");
		// The column check tells the limit table from the owner list it replaces, so a list of
		// owners that happens to have count rows does not end the wait.
		Jobs.waitUntil("the limits of " + owner, () -> CostControl.table().getColumnName(0).equals("jobcatmodus") && rows() == count);
	}

	/** a new limit of the first of the job categories offered (so many), saved */
	static void add(String table, int offered, int limit) throws Exception {
		// Counted first so that the wait below can ask for exactly one more row.
		int before = rows();
		press("btn_edit_add");
		// offered is the number of job categories still without a limit; each limit added takes
		// one away, as costCentreLimits shows with 2 and then 1.
		Jobs.waitUntil("a new limit", () -> ((JComboBox) field("tf_materialID")).getItemCount() == offered);
		// invokeAndWait returns only once the spinner holds the value on the event thread, so the
		// save that follows reads it.
		SwingUtilities.invokeAndWait(() -> ((JSpinner) field("tf_limits")).setValue(limit));
		press("btn_edit_save");
		// The lookup proves the store and the row count proves the table was refreshed; either
		// alone could pass too early.
		Jobs.waitUntil("the limit stored", () -> stored(table, "limits", limit) != null && rows() == before + 1);
	}

	@Test
	public void userLimits() throws Exception {
		limits(new Panel_useradmin(CostControl.panel), "btn_user_limits", "mmueller", 1);
		add("userlimits", 2, 200);
		select("color scan");
		press("btn_edit_change");
		Jobs.waitUntil("the limit", () -> ((JSpinner) field("tf_limits")).getValue().equals(100));
		// The job category of an existing limit stays fixed while it is changed; only the amount
		// is edited.
		assertFalse(field("tf_materialID").isEnabled());
		SwingUtilities.invokeAndWait(() -> ((JSpinner) field("tf_limits")).setValue(150));
		press("btn_edit_save");
		// Still two rows, so the change updated limitID 1 in place from 100 to 150 and added none.
		Jobs.waitUntil("the change stored", () -> stored("userlimits", "limitID", 1).get("limits").equals(150) && rows() == 2);
		select("color scan");
		press("btn_edit_change");
		Jobs.waitUntil("the limit", () -> field("tf_limits") != null);
		// In change mode the add button resets the limit's usage to 0.0 instead of adding a row.
		press("btn_edit_add");
		Jobs.waitUntil("the usage reset", () -> stored("userlimits", "limitID", 1).get("usage").equals(0.0));
	}

	@Test
	public void costCentreLimits() throws Exception {
		limits(new Panel_costcenteradmin(CostControl.panel), "btn_costcenter_limits", "Bridge", 1);
		add("cclimits", 2, 70);
		// The first add took one of the two job categories, so only one is offered now.
		add("cclimits", 1, 80);
		// With no job category left, the form refuses a third limit: the message shows, and the
		// spinner and save stay disabled.
		press("btn_edit_add");
		Jobs.waitUntil("no job category left", () -> "no_jobCategory_all_assigned".equals(((JLabel) field("label_flashMsg")).getText()));
		assertFalse(field("tf_limits").isEnabled());
		assertFalse(CostControl.named(CostControl.panel, "btn_edit_save").isEnabled());
		// Three rows: the one limit found at first and the two at 70 and 80.
		limits(new Panel_costcenteradmin(CostControl.panel), "btn_costcenter_limits", "Bridge", 3);
		select("bw copy");
		press("btn_edit_delete");
		Jobs.waitUntil("the limit deleted", () -> stored("cclimits", "limits", 70) == null);
		// Of the three stored limits, the one at 70 is gone and two remain.
		assertEquals(2, CostControl.stored("cclimits").size());
	}
}
