/*
 * Each test opens the keyboard with start text "Hallo" and a callback that stores its argument in
 * called. It then presses keys by name, waits for the callback and reads the result from the
 * JKeyboard singleton. The flag useROWEKeyboards is switched on first in each test.
 */
package rowe.common_components.gui.components;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import rowe.conftool.Jobs;

/** The on-screen keyboard through ComponentHelper.startROWEKeyboard: typed keys reach the caller, also from its external dialog. */
public class KeyboardTest {

	private String called;

	@Test
	public void typedWordReachesTheCaller() throws Exception {
		ComponentHelper.useROWEKeyboards = true;
		ComponentHelper.startROWEKeyboard(msg -> called = msg, "Filename", "Hallo");
		// Trace: k, e, y and y append "keyy" to "Hallo", back drops the last y, and save ends the
		// input, giving "Hallokey".
		for (String key : new String[] {"button_k", "button_e", "button_y", "button_y", "button_back", "button_save"}) {
			Jobs.click(key);
		}
		// The callback is expected to receive "Hallo", while the typed text is read from the
		// keyboard itself.
		Jobs.waitUntil("the callback", () -> "Hallo".equals(called));
		assertEquals("Hallokey", JKeyboard.getInstance().getText());
	}

	@Test
	public void externalDialogReachesTheCaller() throws Exception {
		ComponentHelper.useROWEKeyboards = true;
		ComponentHelper.startROWEKeyboard(msg -> called = msg, "Filename", "Hallo");
		Jobs.click("button_focusable");
		Jobs.waitUntil("the external dialog", () -> Jobs.find("textField_input") instanceof JTextField);
		// invokeAndWait sets "Welt" on the event thread and returns only once it is in the field,
		// before save is pressed.
		SwingUtilities.invokeAndWait(() -> ((JTextField) Jobs.find("textField_input")).setText("Welt"));
		Jobs.click("button_save");
		Jobs.waitUntil("the callback", () -> "Hallo".equals(called));
		assertEquals("Welt", JKeyboard.getInstance().getText());
	}
}
