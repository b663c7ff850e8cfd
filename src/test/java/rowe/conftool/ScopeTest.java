package rowe.conftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import rowe.conftool.calibration.scope.Balkendiagramm;
import rowe.conftool.calibration.scope.CoordinateSystem;

/** The developer's scope shows the sensors' scan lines live, then the adjustment and the averages, and stops. */
public class ScopeTest {

	@Test
	public void scopeShowsLinesAdjustmentAndAverages() throws Exception {
		Jobs.startStandIn();
		Jobs.startProgram();
		Jobs.login("developer", "developer");
		Jobs.click("SCOPE");
		Jobs.click("buttonStart");
		Jobs.waitUntil("the scope shown", () -> Jobs.find("coordinateSystem1").getWidth() > 0);
		CoordinateSystem scope = Jobs.find("coordinateSystem1");
		// red of sensor 1 on the white stripe of the target, then with half the strobe time
		Jobs.waitUntil("the red line", () -> scope.getValues()[0][0][800] > 40000);
		Jobs.controller.map("scope").put("line_period_time", Arrays.asList(350, 700, 700));
		Jobs.waitUntil("the dimmer red line", () -> scope.getValues()[0][0][800] < 25000);

		mode(2);
		Jobs.waitUntil("the adjustment of sensor 1", () -> !((JLabel) Jobs.find("label7")).getText().isEmpty());
		mode(1);
		Jobs.waitUntil("the averages of 5 sensors", () -> ((Balkendiagramm) Jobs.find("balkendiagramm1")).getValues().length == 5);
		assertTrue(Jobs.find("comboBox1").isEnabled());
		// the scope's axes were set for each line, and keep one mouse handler
		assertEquals(1, scope.getMouseListeners().length);
		assertEquals(1, scope.getMouseMotionListeners().length);
		Jobs.click("buttonStop");
		Jobs.waitUntil("stopped", () -> Jobs.find("buttonStart").isEnabled());
	}

	private static void mode(int mode) {
		SwingUtilities.invokeLater(() -> ((JComboBox) Jobs.find("comboBox1")).setSelectedIndex(mode));
	}
}
