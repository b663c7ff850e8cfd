package rowe.conftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * A listener without its required name is refused with the device's message and the retry choice; with a name
 * it is added, and then removed after the question.
 */
public class ListenerTest {

	@Test
	public void refusedThenAddedAndRemoved() throws Exception {
		Jobs.startStandIn();
		Jobs.startProgram();
		Jobs.login("administrator", "admin");
		Jobs.click("LISTENER");
		Items.press("the actions", () -> Items.shows("addItemBtn"), "addItemBtn");
		// The empty name comes first, so the refusal runs before the successful add.
		for (String name : new String[] {"", "drawings"}) {
			Items.press("the types", () -> Items.shows("cbItemType"), "next");
			Items.press("the protocols", () -> Items.shows("cbItemProtocol"), "next");
			Jobs.waitUntil("the parameters", () -> Items.shows("folder"));
			Items.set("name", name);
			Items.set("folder", "/data/drawings");
			Items.press("the parameters", () -> Items.shows("folder"), "next");
			if (name.isEmpty()) {
				Jobs.waitUntil("the retry and its message", () -> Items.request("retryItemInstallOrCancel")
						&& ((JLabel) Jobs.find("message")).getText().contains("the parameter name is required"));
				// Cancel on the retry request takes the wizard back to the type step for the next
				// pass.
				Items.press("the retry", () -> Items.request("retryItemInstallOrCancel"), "cancel");
			}
		}
		Items.press("the end", () -> Items.request("itemOkFinishRestart"), "next");
		assertEquals("/data/drawings", Jobs.controller.map("listener", "items", "drawings").get("folder"));

		Items.press("the actions", () -> Items.shows("removeItemBtn"), "removeItemBtn");
		Jobs.waitUntil("the items", () -> Items.shows("selectItemCb"));
		Items.select("drawings");
		Items.press("the items", () -> Items.shows("selectItemCb"), "next");
		Items.press("the question", () -> Items.shows("button_yes"), "button_yes");
		Jobs.waitUntil("the removal", () -> !Jobs.controller.map("listener", "items").containsKey("drawings"));
		assertTrue(Jobs.controller.map("listener", "items").containsKey("plans"));
	}
}
