package rowe.conftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import rowe.conftool.parameter.ParameterOutputLite;
import rowe.conftool.parameter.ParameterPanelLite;

/** The administrator edits controller parameters; the rules of the parameter rows the screen rests on. */
public class ParameterTest {

	@BeforeClass
	public static void start() throws Exception {
		Jobs.startStandIn();
		Jobs.startProgram();
		Jobs.login("administrator", "admin");
	}

	/** the shown row of this parameter on the PARAMETER screen, or null */
	static ParameterOutputLite row(String name) {
		// Casts every child of parameterList to ParameterOutputLite; inside waitUntil a failure
		// only counts as not yet there.
		for (Component c : ((JPanel) Jobs.find("parameterList")).getComponents()) {
			// isShowing skips rows of this name that are hidden.
			if (((ParameterOutputLite) c).getParameter().getName().equals(name) && c.isShowing()) {
				return (ParameterOutputLite) c;
			}
		}
		return null;
	}

	/** presses PARAMETER and waits for the rows of the new screen */
	static void open() throws Exception {
		// Kept so the wait can tell the rebuilt list from the one already showing.
		Component old = Jobs.find("parameterList");
		Jobs.click("PARAMETER");
		// A height above 0 means the row has been laid out; until then row may give null, and the
		// resulting exception just means not yet.
		Jobs.waitUntil("the parameters", () -> Jobs.find("parameterList") != old
				&& row("ha_document_current_offset").getHeight() > 0);
	}

	static Object stored(String section, String key) {
		return Jobs.controller.map("config", "/scanservice/scanner.ini", section, key).get("value");
	}

	@Test
	public void changedValuesAreKeptAfterReopening() throws Exception {
		open();
		// The administrator's screen has no service reset button; the service user's has.
		assertNull(Jobs.find("btnResetService"));
		SwingUtilities.invokeAndWait(() -> {
			row("timer_standby").getSpinner().setValue(45);
			// hold_jobs is a choice of strings, so its value is "1", not 1.
			row("hold_jobs").getSpinner().setValue("1");
			row("left").getSpinner().setValue(-3);
		});
		Jobs.click("buttonApply");
		Jobs.waitUntil("the values stored", () -> Integer.valueOf(45).equals(stored("settings", "timer_standby"))
				&& "1".equals(stored("settings", "hold_jobs")) && Integer.valueOf(-3).equals(stored("margin_offsets", "left")));
		open();
		Jobs.waitUntil("the values shown", () -> row("timer_standby").getSpinner().getValue().equals(45)
				&& row("hold_jobs").getSpinner().getValue().equals("1") && row("left").getSpinner().getValue().equals(-3));
	}

	@Test
	public void rowsKeepRangeStepAndChoices() throws Exception {
		open();
		ParameterOutputLite timer = row("timer_standby");
		ParameterPanelLite panel = (ParameterPanelLite) SwingUtilities.getAncestorOfClass(ParameterPanelLite.class, timer);
		Object before = timer.getSpinner().getValue();
		SwingUtilities.invokeAndWait(() -> {
			// range 0..240: a value beyond it is not taken
			JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) timer.getSpinner().getEditor();
			// 241 is one past the top of 0..240, so commitEdit throws ParseException and the value
			// stays as before.
			editor.getTextField().setText("241");
			try {
				editor.commitEdit();
			} catch (ParseException e) {
				// refused
			}
			assertEquals(before, timer.getSpinner().getValue());
			// The refused edit leaves the row unchanged against its loaded value.
			assertFalse(panel.paramValueChanged(timer));
			// steps: 10 on a range wider than 5000, else 1
			assertEquals(2010, row("speed_safedrive").getSpinner().getNextValue());
			// Worked example: speed_safedrive at 2000 on a range wider than 5000 steps by 10 to
			// 2010; delay_infeed at 500 steps by 1 to 501.
			assertEquals(501, row("delay_infeed").getSpinner().getNextValue());
			// a choice offers its values
			ParameterOutputLite language = row("language");
			assertEquals("en", language.getSpinner().getValue());
			// A choice steps through its list in order, here from en to fr.
			assertEquals("fr", language.getSpinner().getNextValue());
			assertFalse(panel.paramValueChanged(language));
			language.getSpinner().setValue("fr");
			assertTrue(panel.paramValueChanged(language));
			// 501 differs from the loaded 500, so the row counts as changed.
			row("delay_infeed").getSpinner().setValue(501);
			assertTrue(panel.paramValueChanged(row("delay_infeed")));
		});
	}
}
