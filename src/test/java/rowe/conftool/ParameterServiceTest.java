package rowe.conftool;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import rowe.conftool.parameter.FormatOutput;
import rowe.conftool.parameter.UnitOutput;

/** The service user chooses the paper-format systems and the unit, and resets the service flag. */
public class ParameterServiceTest {

	@BeforeClass
	public static void start() throws Exception {
		Jobs.startStandIn();
		// Set before the start, so the reset test has a true flag to clear.
		Jobs.controller.map("counter").put("service_error", true);
		Jobs.startProgram();
		Jobs.login("service", "service");
		Jobs.click("PARAMETER");
		// Waiting for all 5 unit rows makes sure the panels are filled before a test reads them.
		Jobs.waitUntil("the units", () -> ((JPanel) Jobs.find("unitsPanel")).getComponentCount() == 5);
	}

	@Test
	public void formatSystemsAndUnitAreApplied() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : ((JPanel) Jobs.find("formatsPanel")).getComponents()) {
				FormatOutput format = (FormatOutput) c;
				// A row is checked only if its name is ANSI or JIS, so every other system ends up
				// unchecked.
				format.getCheckBox().setSelected(Arrays.asList("ANSI", "JIS").contains(format.getParameter().getName()));
			}
			for (Component c : ((JPanel) Jobs.find("unitsPanel")).getComponents()) {
				// doClick, not setSelected, fires the button's action as a user's click would.
				if (((UnitOutput) c).getParameter().getName().equals("inches")) {
					((UnitOutput) c).getRadioButton().doClick();
				}
			}
		});
		Jobs.click("buttonFormatsApply");
		Jobs.click("buttonUnitsApply");
		Jobs.waitUntil("the choice stored", () -> Arrays.asList("ANSI", "JIS").equals(Jobs.controller.map("formats").get("active"))
				&& "inches".equals(Jobs.controller.map("units").get("active")));
	}

	@Test
	public void serviceFlagIsReset() throws Exception {
		Jobs.click("btnResetService");
		Jobs.waitUntil("the message", () -> ((JTextArea) Jobs.find("label_message")).getText().equals("resetServiceFlagSuccessful"));
		assertEquals(false, Jobs.controller.map("counter").get("service_error"));
	}
}
