/*
 * Both tests open a number pad through ComponentHelper with a callback that stores its argument.
 * They press keys by name, wait for the callback to be called with "numpad", and read the pad's
 * value back from ComponentHelper.
 */
package rowe.common_components.gui.components;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import rowe.conftool.Jobs;

/** The number pads through ComponentHelper: digits append, +/- toggles the sign, a second point is ignored, C clears. */
public class NumPadTest {

	private String called;

	@Test
	public void integerPadGivesTheCallerTheNumber() throws Exception {
		ComponentHelper.useROWEKeyboards = true;
		ComponentHelper.startROWEIntegerPad(msg -> called = msg, "12", "Copies");
		// Trace: 3 appended to "12" gives "123"; three +/- presses toggle the sign to minus, back
		// and to minus again, so "-123".
		for (String key : new String[] {"button_nb_3", "button_plus_minus", "button_plus_minus", "button_plus_minus", "button_set_value"}) {
			Jobs.click(key);
		}
		Jobs.waitUntil("the callback", () -> "numpad".equals(called));
		assertEquals("-123", ComponentHelper.getIntegerPadValue());
	}

	@Test
	public void doublePadTakesOnePoint() throws Exception {
		ComponentHelper.useROWEKeyboards = true;
		ComponentHelper.startROWEDoublePad(msg -> called = msg, "", "Width");
		// Trace: 3, point and 1 give "3.1"; the second point is expected to be ignored, so 4 makes
		// "3.14".
		for (String key : new String[] {"button_nb_3", "button_point", "button_nb_1", "button_point", "button_nb_4"}) {
			Jobs.click(key);
		}
		Jobs.waitUntil("3.14", () -> ComponentHelper.getDoublePadValue().equals("3.14"));
		Jobs.click("button_c");
		Jobs.click("button_set_value");
		Jobs.waitUntil("the callback", () -> "numpad".equals(called));
		// After C, the value is expected to read "0" rather than an empty string.
		assertEquals("0", ComponentHelper.getDoublePadValue());
	}
}
