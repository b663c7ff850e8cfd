/*
 * Walks the printer wizards on the PRINTER screen as administrator, pressing next and cancel and
 * filling fields through helpers. Before setting anything, choose() and type() wait until the
 * component exists, then change it on the event thread. The installed printers live in the
 * controller map that printers() returns. Tests both read that map to check results and change it
 * directly to create error cases. Every test closes its wizard with next or cancel, because all
 * tests share the one session that start() opens.
 */
package rowe.conftool.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static rowe.conftool.Jobs.click;
import static rowe.conftool.Jobs.controller;
import static rowe.conftool.Jobs.find;
import static rowe.conftool.Jobs.waitUntil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import rowe.conftool.Jobs;

/**
 * Through the PRINTER screen as administrator: add and remove a network printer, make an ICC profile from a
 * roll of the printer configuration, configure a printer; and the wizard's errors.
 */
public class PrinterInstallTest {

	@BeforeClass
	public static void start() throws Exception {
		Jobs.startStandIn();
		Jobs.startProgram();
		Jobs.login("administrator", "admin");
		click("PRINTER");
	}

	/**
	 * Adds a printer, checks it in the map, then removes it again, so later tests see the same
	 * installed printers as before.
	 */
	@Test
	public void addsAndRemovesAPrinter() throws Exception {
		addPrinter("Plotter2");
		waitUntil("the printer installed", () -> find("outputMsgLabel") != null);
		Map<String, Object> details = (Map<String, Object>) printers().get("Plotter2").get("details");
		assertEquals("socket://10.0.0.7", details.get("uri"));
		assertEquals("hp-designjet_t1100.ppd", details.get("driver"));
		click("next");
		selectPrinter("removePrinterBtn", "Plotter2");
		click("button_yes");
		// Waiting for both the map entry to go and the result message avoids pressing next before
		// the removal has finished.
		waitUntil("the printer removed", () -> !printers().containsKey("Plotter2") && find("outputMsgLabel") != null);
		click("next");
	}

	@Test
	public void profilesTheMediumOfARoll() throws Exception {
		selectPrinter("configurePrinterBtn", "DesignJet");
		waitUntil("roll 2 unprofiled", () -> "isNotIccProfiled".equals(((JLabel) find("labelProfilePresent2")).getToolTipText()));
		click("button_profile2");
		// Roll 2's width of 610 on the chart page shows that the chart was set up from that roll.
		waitUntil("the chart of roll 2", () -> ((JTextField) find("rollWidthTf")).getText().equals("610"));
		assertEquals("coated", ((JComboBox) find("mediaCb")).getSelectedItem().toString());
		click("next");
		waitUntil("the chart printed", () -> find("printerChartLabel") != null);
		click("next");
		type("tfProfileName", "coated_hp");
		click("next");
		waitUntil("the profile made", () -> find("outputMsgLabel") != null);
		// Profiles are keyed by medium, so roll 2's medium "coated" maps to the new profile name.
		assertEquals("coated_hp", ((Map<String, Object>) printers().get("DesignJet").get("profiles")).get("coated"));
		click("next");
		selectPrinter("configurePrinterBtn", "DesignJet");
		waitUntil("roll 2 profiled", () -> "isIccProfiled".equals(((JLabel) find("labelProfilePresent2")).getToolTipText()));
		click("cancel");
	}

	@Test
	public void configuresAPrinter() throws Exception {
		selectPrinter("configurePrinterBtn", "DesignJet");
		waitUntil("roll 1", () -> ((JTextField) find("tf_ps_width1")).getText().equals("914"));
		type("tf_ps_width1", "1067");
		type("tfIpAddr", "192.168.0.51");
		click("next");
		waitUntil("the settings applied", () -> find("outputMsgLabel") != null);
		Map<String, Object> printer = printers().get("DesignJet");
		Map<String, Object> defaults = (Map<String, Object>) printer.get("defaults");
		// The text "1067" is stored as the Integer 1067, and the new address is stored with port
		// 9100 added.
		assertEquals(1067, ((Map<String, Object>) defaults.get("roll1_width")).get("value"));
		assertEquals("socket://192.168.0.51:9100", ((Map<String, Object>) printer.get("details")).get("uri"));
		click("next");
		selectPrinter("configurePrinterBtn", "DesignJet");
		waitUntil("roll 1 as applied", () -> ((JTextField) find("tf_ps_width1")).getText().equals("1067"));
		((Map<String, Object>) defaults.get("roll1_res_length")).put("value", 20.5);
		click("btnUpdateRollInfo");
		waitUntil("the roll info updated", () -> ((JLabel) find("label_res_length1")).getText().equals("20.5 m"));
		// updated once more, the settings are shown once
		click("buttonExtendedConfig");
		waitUntil("the settings", () -> find("parameterPanel") != null);
		// After a second update, the settings panel must hold this same number of components, so
		// repeated updates add no duplicate settings.
		int settings = ((JPanel) find("parameterPanel")).getComponentCount();
		click("buttonRollConfig");
		((Map<String, Object>) defaults.get("roll1_res_length")).put("value", 19.5);
		click("btnUpdateRollInfo");
		waitUntil("the roll info updated again", () -> ((JLabel) find("label_res_length1")).getText().equals("19.5 m"));
		click("buttonExtendedConfig");
		waitUntil("the settings shown once", () -> ((JPanel) find("parameterPanel")).getComponentCount() == settings);
		click("buttonRollConfig");
		click("cancel");
	}

	@Test
	public void refusesBadNamesMonochromePrintersAndAnEmptyList() throws Exception {
		// A name with a space gives noSpecialChars; renaming to the installed DesignJet gives
		// printerExists.
		addPrinter("Plot ter");
		waitUntil("noSpecialChars", () -> ((JLabel) find("message")).getText().contains("noSpecialChars"));
		click("next");
		type("tfName", "DesignJet");
		click("next");
		waitUntil("printerExists", () -> ((JLabel) find("message")).getText().contains("printerExists"));
		click("cancel");
		// A printer with supports_color false cannot be profiled.
		Jobs.controller.map("printers", "installed", "Mono", "details").put("supports_color", false);
		selectPrinter("profilePrinterBtn", "Mono");
		waitUntil("colorProfilingNotSupported", () -> ((JLabel) find("message")).getText().contains("colorProfilingNotSupported"));
		click("cancel");
		// The list is copied before it is emptied, and it is put back before cancel, so later
		// tests still find their printers.
		Map<String, Map<String, Object>> installed = new HashMap<String, Map<String, Object>>(printers());
		printers().clear();
		click("removePrinterBtn");
		waitUntil("noPrintersInstalled", () -> ((JLabel) find("message")).getText().contains("noPrintersInstalled"));
		printers().putAll(installed);
		click("cancel");
		// The refused name was never installed.
		assertFalse(printers().containsKey("Plot ter"));
	}

	/**
	 * Does not wait for the outcome, so each caller waits for its own result message.
	 */
	private static void addPrinter(String name) throws Exception {
		click("addPrinterBtn");
		choose("cbManufacturer", "HP");
		click("next");
		choose("cbModel", "DesignJet T1100");
		click("next");
		type("tfIp", "10.0.0.7");
		click("next");
		type("tfName", name);
		click("next");
	}

	private static void selectPrinter(String action, String printer) throws Exception {
		click(action);
		choose("selectPrinterCb", printer);
		click("next");
	}

	/** waits for the list and selects the item */
	private static void choose(String list, String item) throws Exception {
		// A non-editable JComboBox ignores an item it does not contain, so the list must be filled
		// before the item is set.
		waitUntil(list, () -> find(list) != null && ((JComboBox) find(list)).getItemCount() > 0);
		SwingUtilities.invokeAndWait(() -> ((JComboBox) find(list)).setSelectedItem(item));
	}

	private static void type(String field, String text) throws Exception {
		waitUntil(field, () -> find(field) != null);
		SwingUtilities.invokeAndWait(() -> ((JTextField) find(field)).setText(text));
	}

	private static Map<String, Map<String, Object>> printers() {
		// A raw cast, because the controller returns an untyped map.
		return (Map) controller.map("printers", "installed");
	}
}
