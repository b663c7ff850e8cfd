/*
 * Logs on once as service and drives user administration through the CostControl helpers, checking
 * each action in the stored tables. answer waits for the question a delete raises and clicks a yes
 * or no button. managesUsers adds a user, assigns a cost centre and takes it away, renames,
 * searches and finally deletes mmueller together with the limit that depends on him;
 * managesUserGroups adds, edits and deletes groups; the last test opens the user status.
 */
package rowe.conftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static rowe.conftool.CostControl.named;
import static rowe.conftool.CostControl.press;
import static rowe.conftool.CostControl.rows;
import static rowe.conftool.CostControl.select;
import static rowe.conftool.CostControl.stored;
import static rowe.conftool.CostControl.text;

import java.awt.Container;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

import rowe.conftool.costcontrol.Panel_useradmin;

/**
 * Cost control as a service user: users (names with special characters refused, cost centres assigned), user
 * groups and the user status; a delete that others depend on asks first (faultCode 200).
 */
public class CostControlUsersTest {

	/**
	 * Runs once, so the three tests share one session and the changes each one leaves behind.
	 */
	@BeforeClass
	public static void start() throws Exception {
		CostControl.start("service", "service");
	}

	/** answers the question the delete raised */
	static void answer(String question, String button) throws Exception {
		// contains, since the label may show more than the question's key.
		Jobs.waitUntil(question, () -> CostControl.shown(JLabel.class).contains(question));
		Jobs.click(button);
	}

	@Test
	public void managesUsers() throws Exception {
		CostControl.open(new Panel_useradmin(CostControl.panel), "btn_user_admin");
		Jobs.waitUntil("the users", () -> rows() == 3);
		press("btn_edit_add");
		Jobs.waitUntil("the new user", () -> named(CostControl.panel, "tf_login") != null);
		// The ü makes the login refused and the refusal shows in a text area; the form stays open
		// for the retry below.
		text("tf_login", "jürgen");
		text("tf_surname", "Neu");
		press("btn_edit_save");
		Jobs.waitUntil("the refusal", () -> CostControl.shown(JTextArea.class).startsWith("no_special_chars_unique"));
		text("tf_login", "jneu");
		press("btn_edit_save");
		Jobs.waitUntil("the user stored", () -> stored("users", "login", "jneu") != null);
		// The new userID is used below to find the user's cost centre rows.
		Object id = stored("users", "login", "jneu").get("userID");

		// Once saved, the form offers three cost centres to assign; add assigns the selected one.
		Jobs.waitUntil("the cost centres to assign", () -> ((JComboBox) Jobs.find("tf_ccItem")).getItemCount() == 3);
		press("btn_edit_add");
		// The table now lists the user's cost centres, one of them.
		Jobs.waitUntil("the cost centre assigned", () -> stored("ccusers", "userID", id) != null && rows() == 1);
		select(CostControl.table().getValueAt(0, 0).toString().trim());
		// Takes the selected cost centre away from the user again.
		press("btn_edit_add_delete");
		Jobs.waitUntil("the cost centre taken away", () -> stored("ccusers", "userID", id) == null && rows() == 0);
		text("tf_surname", "Neumann");
		press("btn_edit_save");
		Jobs.waitUntil("the change stored", () -> "Neumann".equals(stored("users", "userID", id).get("surname")));
		// Cancel leaves the form, so the search field below is available.
		press("btn_edit_cancel");
		text("tf_edit_search", "neu");
		press("btn_edit_search");
		// "neu" matches only jneu among the stored users.
		Jobs.waitUntil("the user found", () -> rows() == 1);

		// An empty search brings the whole list back, so mmueller can be selected.
		text("tf_edit_search", "");
		press("btn_edit_search");
		select("mmueller");
		press("btn_edit_delete");
		// mmueller has a limit (ownerID 1), so the delete asks first; yes deletes the user and
		// that limit too.
		answer("not_possible_user_limitUser", "button_yes");
		Jobs.waitUntil("the user deleted", () -> stored("users", "login", "mmueller") == null);
		assertNull(stored("userlimits", "ownerID", 1));
	}

	@Test
	public void managesUserGroups() throws Exception {
		CostControl.open(new Panel_useradmin(CostControl.panel), "btn_user_group");
		// Three groups are stored at first; the new one makes four.
		Jobs.waitUntil("the groups", () -> rows() == 3);
		press("btn_edit_add");
		Jobs.waitUntil("the new group", () -> named(CostControl.panel, "tf_name") != null);
		text("tf_name", "Office");
		press("btn_edit_save");
		Jobs.waitUntil("the group stored", () -> stored("usergroups", "name", "Office") != null && rows() == 4);

		select("Workshop");
		press("btn_edit_change");
		// The group's form lists its users, one for Workshop.
		Jobs.waitUntil("the group's users", () -> named(CostControl.panel, "tf_description") != null && rows() == 1);
		text("tf_description", "metal workshop");
		press("btn_edit_save");
		Jobs.waitUntil("the change stored", () -> "metal workshop".equals(stored("usergroups", "name", "Workshop").get("description")));

		select("Workshop");
		press("btn_edit_delete");
		// No keeps the group, and its row stays selected for the second delete.
		answer("not_possible_user_userGroup", "button_no");
		Jobs.waitUntil("the question closed", () -> Jobs.find("button_no") == null);
		assertNotNull(stored("usergroups", "name", "Workshop"));
		press("btn_edit_delete");
		answer("not_possible_user_userGroup", "button_yes");
		Jobs.waitUntil("the group deleted", () -> stored("usergroups", "name", "Workshop") == null);
		// A member of the deleted group is left with groupID -1.
		assertEquals(-1, stored("users", "login", "kweber").get("groupID"));
	}

	@Test
	public void showsTheUserStatusHeaderOnly() throws Exception {
		Jobs.click("btn_user_status");
		Container main = named(CostControl.panel, "panel_main");
		// The status view puts a Panel_useradmin first in panel_main, with only a header and no
		// children.
		Jobs.waitUntil("the user status", () -> "USER_STATUS".equals(((Panel_useradmin) main.getComponent(0)).getHeaderText()));
		assertEquals(0, ((Container) main.getComponent(0)).getComponentCount());
	}
}
