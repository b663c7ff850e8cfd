package rowe.conftool;

import static org.junit.Assert.assertEquals;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** A guest who configures a stamp logs on first; the stamp's position is changed, then the stamp is deleted. */
public class StampTest {

	@Test
	public void guestLogsOnThenConfiguresAndDeletesAStamp() throws Exception {
		Jobs.startStandIn();
		Jobs.startProgram();
		Jobs.click("STAMPS");
		Items.press("the actions", () -> Items.shows("configureItemBtn"), "configureItemBtn");
		Jobs.waitUntil("the login dialog", () -> Items.shows("textField1"));
		// Both fields are set on the event thread before OK is clicked.
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) Jobs.find("textField1")).setText("administrator");
			((JPasswordField) Jobs.find("passwordField1")).setText("admin");
		});
		Jobs.click("okButton");
		// No Items.select: the stamp already chosen in the list is taken, here "approved".
		Items.press("the stamps", () -> Items.shows("selectItemCb"), "next");
		Jobs.waitUntil("the parameters", () -> Items.shows("offset_x_mm"));
		Items.set("offset_x_mm", 25);
		Items.press("the parameters", () -> Items.shows("offset_x_mm"), "next");
		Items.press("the end", () -> Items.request("itemOkFinishRestart"), "next");
		assertEquals(25, Jobs.controller.map("stamp", "items", "approved").get("offset_x_mm"));
		// pos_x was not edited and must keep its value.
		assertEquals("right", Jobs.controller.map("stamp", "items", "approved").get("pos_x"));

		Items.press("the actions", () -> Items.shows("removeItemBtn"), "removeItemBtn");
		Items.press("the stamps", () -> Items.shows("selectItemCb"), "next");
		Items.press("the question", () -> Items.shows("button_yes"), "button_yes");
		// The deletion empties the items map, so "approved" was the only stamp.
		Jobs.waitUntil("the deletion", () -> Jobs.controller.map("stamp", "items").isEmpty());
	}
}
