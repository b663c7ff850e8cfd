package rowe.conftool;

import static org.junit.Assert.assertEquals;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The scope's strobe time and sensor calibration dialogs read the values from the controller, follow the
 * chosen sensor, and write the edited values back; a value that is no number writes nothing.
 */
public class ScopeDialogTest {

	@Test
	public void dialogsReadEditAndWriteBack() throws Exception {
		Jobs.startStandIn();
		Jobs.startProgram();
		Jobs.login("developer", "developer");
		Jobs.click("SCOPE");

		Jobs.click("button2");
		Jobs.waitUntil("the strobe times", () -> "700".equals(text("feld1")));
		edit("feld1", "500");
		Jobs.click("okButton");
		// equals(500) compares with an Integer, so the stored value must be an Integer.
		Jobs.waitUntil("the strobe time written", () -> stored("line_period_time").get(0).equals(500));

		Jobs.click("button1");
		Jobs.waitUntil("the dark current of sensor 1", () -> "800".equals(text("feld1")));
		SwingUtilities.invokeAndWait(() -> ((JComboBox) Jobs.find("comboSensor")).setSelectedIndex(1));
		Jobs.waitUntil("the dark current of sensor 2", () -> "810".equals(text("feld1")));
		edit("feld1", "x");
		Jobs.click("okButton");
		// An empty invokeAndWait returns after the event queue has run the click queued by
		// Jobs.click, so the check below sees its result.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("the dialog stays", "x", text("feld1"));
		edit("feld1", "900");
		Jobs.click("okButton");
		// dark_current holds one list per sensor: index 1 is sensor 2, and index 0 of it its first
		// value.
		Jobs.waitUntil("the dark current written", () -> ((List<Object>) stored("dark_current").get(1)).get(0).equals(900));
		// Sensor 1 keeps 800, so the write touched only the chosen sensor.
		assertEquals(800, ((List<Object>) stored("dark_current").get(0)).get(0));
	}

	private static String text(String name) {
		return ((JTextField) Jobs.find(name)).getText();
	}

	private static void edit(String name, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> ((JTextField) Jobs.find(name)).setText(text));
	}

	private static List<Object> stored(String key) {
		return (List<Object>) Jobs.controller.map("scope").get(key);
	}
}
