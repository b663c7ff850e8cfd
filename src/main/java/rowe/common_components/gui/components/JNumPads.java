/*
 * Serves as a base for numeric-entry dialogs whose form path comes from the subclass. The digit
 * buttons button_nb_0 to button_nb_9 and the pad buttons share one listener that edits the text of
 * label textField_nb, and the point button is wired only when isDouble is true. Save and
 * button_backActionPerformed hide the dialog and call the protected caller with
 * ComponentHelper.K.numpad.name(), after which getValue returns the text, or "0" when empty.
 */
package rowe.common_components.gui.components;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import rowe.common_components.interfaces.Callback;

public abstract class JNumPads {

	private FormCreator formCreator;
	private Vector<JButton> buttons;
	private JButton current_button;
	protected JDialog popup;
	private boolean isDouble = true;
	/**
	 * Set by subclasses; when it is null, closing only hides the dialog.
	 */
	protected Callback caller;

	private enum pad {
		plus_minus("+/-", "plus_minus"),
		point(".", "point"),
		c("C", "c"),
		save("Save", "set_value");

		private String display;
		private String b_key;

		pad(String display, String b_key) {
			this.display = display;
			this.b_key = b_key;
		}

		public String display() {
			return this.display;
		}

		public String buttton() {
			return "button_" + b_key;
		}
	}

	protected JNumPads(String path, boolean isDouble) {
		buttons = new Vector<JButton>();
		this.isDouble = isDouble;
		init(path);
	}

	private void init(String path) {
		try {
			formCreator = new FormCreator(FormLoader.load(path));
			formCreator.setTarget(this);
			if (!Beans.isDesignTime()) {
				popup = (JDialog) formCreator.create();
			}

			// Digit buttons store their Integer digit under "key", and the listener turns it back
			// into a string.
			for (int i = 0; i < 10; i++) {
				buttons.addElement(formCreator.getButton("button_nb_" + i));
				formCreator.getButton("button_nb_" + i).putClientProperty("key", i);
				formCreator.getButton("button_nb_" + i).addActionListener(actionListener);
			}

			for (pad p : pad.values()) {
				if (check_dot(p)) {
					buttons.addElement(formCreator.getButton(p.buttton()));
					formCreator.getButton(p.buttton()).putClientProperty("key", p.b_key);
					formCreator.getButton(p.buttton()).addActionListener(actionListener);
				}
			}

			URL icon_background_label = getClass().getClassLoader().getResource("spm/images/background_label_250x50.jpg");

			ImageIcon imgLabel = new ImageIcon(icon_background_label);
			JLabel lblName = new JLabel(imgLabel);

			formCreator.getPanel("panel_textField").setOpaque(true);
			formCreator.getPanel("panel_textField").add(lblName, "0 0");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves out the point key when isDouble is false, so its button gets no listener and does
	 * nothing.
	 */
	private boolean check_dot(pad p) {
		if (p.name().equals(pad.point.name())) {
			return isDouble;
		} else {
			return true;
		}
	}

	ActionListener actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			String key = ((JButton) e.getSource()).getClientProperty("key").toString();
			String old_text = formCreator.getLabel("textField_nb").getText();
			// Digits are recognised by parsing the key as an integer; pad keys such as
			// "plus_minus" fail to parse and fall through to the checks below.
			if (isNumber(key)) {
				setInputValue(old_text + key);
			} else {
				if (key.equals(pad.c.b_key)) {
					setInputValue("");
				}
				if (key.equals(pad.plus_minus.b_key)) {
					// Toggles a leading minus, e.g. "12" becomes "-12" and back to "12"; on empty
					// text it gives "-".
					if (old_text.startsWith("-")) {
						setInputValue(old_text.substring(1, old_text.length()));
					} else {
						setInputValue("-" + old_text);
					}
				}
				// Adds a point only once, so "3.1" stays unchanged.
				if ((key.equals(pad.point.b_key)) && (!old_text.contains("."))) {
					setInputValue(old_text + ".");
				}
				if (key.equals(pad.save.b_key)) {
					close_popup();
				}
			}
		}
	};

	private void setInputValue(String value) {
		formCreator.getLabel("textField_nb").setText(value);
	}

	private boolean isNumber(String value) {
		try {
			Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	public String getValue() {
		String value = formCreator.getLabel("textField_nb").getText();
		System.out.println("getValue: " + value);
		return (value.equals("")) ? "0" : value;
	}

	/**
	 * Losing focus hides the pad without notifying the caller, unlike Save and Back.
	 */
	public void window1WindowDeactivated() {
		popup.setVisible(false);
	}

	public void button_backActionPerformed() {
		close_popup();
	}

	public void setStartValue(String value, String message) {
		formCreator.getLabel("label_param").setText(message);
		formCreator.getLabel("textField_nb").setText(value);
	}

	private void close_popup() {
		popup.setVisible(false);

		if (caller != null) {
			caller.callback(ComponentHelper.K.numpad.name());
		}
	}
}
