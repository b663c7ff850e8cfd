package rowe.conftool;

import java.awt.Component;
import java.awt.Container;
import java.util.function.BooleanSupplier;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import rowe.conftool.editor.ItemInstallProcedure;

/**
 * Test support for the item wizard (scan boxes, listeners, stamps): a button is pressed only once the wizard's
 * thread waits for it, as a press before that would be lost.
 */
public class Items {

	/** waits until the screen shows and the wizard waits for input, then presses the button */
	public static void press(String screen, BooleanSupplier shown, String button) throws Exception {
		// both conditions must hold at once; a screen that shows before the wizard waits is not
		// enough
		Jobs.waitUntil(screen, () -> shown.getAsBoolean() && waiting());
		Jobs.click(button);
	}

	public static boolean shows(String name) {
		return Jobs.find(name) != null;
	}

	/** the wizard's request line holds this key */
	public static boolean request(String key) {
		return ((JLabel) Jobs.find("request")).getText().contains(key);
	}

	/** enters the value of an item parameter (a text or a number) */
	public static void set(String parameter, Object value) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// the parameter's component wraps its input, which is looked up inside it
			Component c = input(Jobs.find(parameter));
			if (c instanceof JSpinner) {
				((JSpinner) c).setValue(value);
			} else {
				((JTextField) c).setText((String) value);
			}
		});
	}

	/** selects the installed item of this name */
	public static void select(String item) throws Exception {
		SwingUtilities.invokeAndWait(() -> ((JComboBox) Jobs.find("selectItemCb")).setSelectedItem(item));
	}

	private static Component input(Component c) {
		// a spinner holds a text field of its own, so the spinner is matched before its children
		// are searched
		if (c instanceof JSpinner || c instanceof JTextField) {
			return c;
		}
		// depth first; the first spinner or text field found wins, and null if there is none
		for (Component child : ((Container) c).getComponents()) {
			Component found = child instanceof Container ? input(child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static boolean waiting() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// only the wizard's own thread counts
			if (t instanceof ItemInstallProcedure && t.getState() == Thread.State.WAITING) {
				return true;
			}
		}
		return false;
	}
}
