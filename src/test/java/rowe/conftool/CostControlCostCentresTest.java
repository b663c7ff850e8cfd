package rowe.conftool;

import static org.junit.Assert.assertNull;
import static rowe.conftool.CostControl.named;
import static rowe.conftool.CostControl.press;
import static rowe.conftool.CostControl.rows;
import static rowe.conftool.CostControl.select;
import static rowe.conftool.CostControl.stored;
import static rowe.conftool.CostControl.text;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

import rowe.conftool.costcontrol.Panel_costcenteradmin;

/** Cost control as a service user: cost centres with their users, cost-centre groups with their cost centres. */
public class CostControlCostCentresTest {

	@BeforeClass
	public static void start() throws Exception {
		CostControl.start("service", "service");
	}

	/** adds an entry named so, assigns the first one offered and takes it away again; answers the new entry's id */
	static Object addAndAssign(String table, String key, String name, String links) throws Exception {
		press("btn_edit_add");
		Jobs.waitUntil("the new entry", () -> named(CostControl.panel, "tf_name") != null);
		text("tf_name", name);
		press("btn_edit_save");
		Jobs.waitUntil("the entry stored", () -> stored(table, "name", name) != null);
		// The id is read from the stored row by its key column (ccID or ccgID), so the link table
		// can be searched by it.
		Object id = stored(table, "name", name).get(key);
		// Items to assign come into tf_ccItem after the save; the second add assigns only once
		// there is one.
		Jobs.waitUntil("the ones to assign", () -> ((JComboBox) Jobs.find("tf_ccItem")).getItemCount() > 0);
		press("btn_edit_add");
		Jobs.waitUntil("one assigned", () -> stored(links, key, id) != null && rows() == 1);
		// The assigned row is selected by the text of its first column, whatever entry was offered
		// first.
		select(CostControl.table().getValueAt(0, 0).toString().trim());
		press("btn_edit_add_delete");
		Jobs.waitUntil("none assigned", () -> stored(links, key, id) == null && rows() == 0);
		press("btn_edit_cancel");
		return id;
	}

	/** deletes the entry of the list that others depend on, after the question */
	static void deleteAsked(String table, String name, String question) throws Exception {
		select(name);
		press("btn_edit_delete");
		// The question is a JLabel and is matched by its language key, which its shown text
		// contains.
		Jobs.waitUntil(question, () -> CostControl.shown(JLabel.class).contains(question));
		Jobs.click("button_yes");
		Jobs.waitUntil("the entry deleted", () -> stored(table, "name", name) == null);
	}

	@Test
	public void managesCostCentres() throws Exception {
		CostControl.open(new Panel_costcenteradmin(CostControl.panel), "btn_costcenter_admin");
		Jobs.waitUntil("the cost centres", () -> rows() == 3);
		addAndAssign("costcenters", "ccID", "Dam", "ccusers");
		deleteAsked("costcenters", "Bridge", "not_possible_costcenter_limitCostcenter");
		// Deleting is expected to remove dependent rows as well: afterwards no cclimits row with
		// ownerID 1 remains.
		assertNull(stored("cclimits", "ownerID", 1));
	}

	@Test
	public void managesCostCentreGroups() throws Exception {
		CostControl.open(new Panel_costcenteradmin(CostControl.panel), "btn_costcenter_group");
		Jobs.waitUntil("the groups", () -> rows() == 2);
		addAndAssign("ccgroups", "ccgID", "Sites", "ccgroupcenters");
		deleteAsked("ccgroups", "Projects", "not_possible_costcenter_limitCcGroup");
		// Likewise, no ccgroupcenters row of group id 1 is expected after the group is deleted.
		assertNull(stored("ccgroupcenters", "ccgID", 1));
	}
}
