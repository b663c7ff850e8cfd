package rowe.conftool;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

/** A scan box is added (type, protocol, parameters) and changed; its numbers and switches keep their types. */
public class ScanboxTest {

	@Test
	public void addsAndConfiguresAScanbox() throws Exception {
		Jobs.startStandIn();
		Jobs.startProgram();
		Jobs.login("administrator", "admin");
		Jobs.click("SCANBOXES");
		Items.press("the actions", () -> Items.shows("addItemBtn"), "addItemBtn");
		Items.press("the types", () -> Items.shows("cbItemType"), "next");
		Items.press("the protocols", () -> Items.shows("cbItemProtocol"), "next");
		Jobs.waitUntil("the parameters", () -> Items.shows("host"));
		Items.set("name", "plotter");
		Items.set("host", "plot.local");
		Items.press("the parameters", () -> Items.shows("host"), "next");
		Items.press("the end", () -> Items.request("itemOkFinishRestart"), "next");
		Map<String, Object> plotter = Jobs.controller.map("scanbox", "items", "plotter");
		// assertEquals boxes 21 as an Integer, so a port stored as a string or Long would fail.
		assertEquals(21, plotter.get("port"));
		assertEquals(true, plotter.get("passive"));

		Items.press("the actions", () -> Items.shows("configureItemBtn"), "configureItemBtn");
		Jobs.waitUntil("the items", () -> Items.shows("selectItemCb"));
		Items.select("plotter");
		Items.press("the items", () -> Items.shows("selectItemCb"), "next");
		Jobs.waitUntil("the parameters", () -> Items.shows("port"));
		// Given as a number, so the saved port must stay an Integer.
		Items.set("port", 2121);
		Items.press("the parameters", () -> Items.shows("port"), "next");
		Jobs.waitUntil("the end", () -> Items.request("itemOkFinishRestart"));
		// Read again after the change instead of reusing the earlier reference.
		plotter = Jobs.controller.map("scanbox", "items", "plotter");
		assertEquals(2121, plotter.get("port"));
		// The host, not entered in the configure pass, must survive it.
		assertEquals("plot.local", plotter.get("host"));
	}
}
