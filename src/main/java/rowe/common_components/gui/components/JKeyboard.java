/*
 * Shows a singleton on-screen keyboard dialog, loaded from a JFormDesigner form, and collects
 * typed text for a caller. Each form button is tied to a keyboard constant whose value() gives the
 * character for the current Shift state, with US-layout overrides from map_us and AltGr overrides
 * from altgr or altgr_us. The shared listener either appends that character or runs a control key.
 * The real text is kept in the "text" client property of label textField_input, while the label
 * shows the same text or asterisks. Saving hides the dialog and calls back the caller with its
 * stored string, and an external-keyboard dialog can take over input and report back through
 * callback.
 */
package rowe.common_components.gui.components;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import rowe.common_components.interfaces.Callback;
import rowe.common_components.language.Language;

public class JKeyboard implements Callback {

	/**
	 * US-layout replacements keyed by a keyboard constant's b_key. keyboard_us uses an entry's v()
	 * as the unshifted character and c() as the shifted one, so "plus" types "=" and "+" instead
	 * of "+" and "*".
	 */
	private static HashMap<String, UsKeys> map_us = new HashMap<String, UsKeys>();
	static {
		map_us.put("2", new UsKeys("2", "@"));
		map_us.put("3", new UsKeys("3", "#"));
		map_us.put("6", new UsKeys("6", "^"));
		map_us.put("7", new UsKeys("7", "&"));
		map_us.put("8", new UsKeys("8", "*"));
		map_us.put("9", new UsKeys("9", "("));
		map_us.put("0", new UsKeys("0", ")"));
		map_us.put("plus", new UsKeys("=", "+"));
		map_us.put("ue", new UsKeys("[", "{"));
		map_us.put("accent", new UsKeys("]", "}"));
		map_us.put("oe", new UsKeys(";", ":"));
		map_us.put("ae", new UsKeys("'", "\""));
		map_us.put("comma", new UsKeys(",", "<"));
		map_us.put("point", new UsKeys(".", ">"));
		map_us.put("sz", new UsKeys("/", "?"));
	}

    /**
     * Read when the keyboard enum is first initialised and again by init to choose the form;
     * changing it later does not alter enum constants already built.
     */
    public static boolean isUs = true;
    public static boolean close_popup = true;
	/**
	 * Masks typed characters as "*" in the label and makes JKeyboardExternal use its password
	 * field; getText sets it back to false.
	 */
	public static boolean isPassword = false;
    private boolean isExternal = false;
    private JKeyboardExternal external;
    private static final String btn_focus = "<html>external<br />keyboard</html>";
	private static final Color ROWE_ORANGE = new Color(255, 169, 0);
	private static JKeyboard instance = null;

	private static boolean isShift = false;
	private static boolean isAltGr = false;

	private JDialog popup;
	private Vector<JButton> buttons;
	private static JButton current_button;

	private static FormCreator formCreator;
	private Callback caller;
	private String callback;

	/**
	 * Each constant names one form button, "button_" + b_key, and the characters it types.
	 * Two-argument constants use their unshifted character as b_key, so two maps to "button_2".
	 * The listener recognises control keys such as back, shift_up, alt_gr, external, remove, save
	 * and close by their b_key.
	 */
	public enum keyboard {
		one("1", "!"),
		two("2", "\""),
		three("3", "§"),
		four("4", "$"),
		five("5", "%"),
		six("6", "&"),
		seven("7", "/"),
		eight("8", "("),
		nine("9", ")"),
		zero("0", "="),
		sz("ß", "?", "sz"),
		accent("´", "`", "accent"),
		back("", "", "back"),

		q("q", "Q"),
		w("w", "W"),
		e("e", "E"),
		r("r", "R"),
		t("t", "T"),
		z("z", "Z"),
		u("u", "U"),
		i("i", "I"),
		o("o", "O"),
		p("p", "P"),
		ue("small_ue", "capital_ue", "ue"),
		plus("+", "*", "plus"),
		external(btn_focus, btn_focus, "focusable"),

		a("a", "A"),
		s("s", "S"),
		d("d", "D"),
		f("f", "F"),
		g("g", "G"),
		h("h", "H"),
		j("j", "J"),
		k("k", "K"),
		l("l", "L"),
		oe("small_oe", "capital_oe", "oe"),
		ae("small_ae", "capital_ae", "ae"),
		hash("#", "'", "hash"),

		y("y", "Y"),
		x("x", "X"),
		c("c", "C"),
		v("v", "V"),
		b("b", "B"),
		n("n", "N"),
		m("m", "M"),
		comma(",", ";", "comma"),
		point(".", ":", "point"),
		line("-", "_", "line"),
		shift_up("ABC", "abc", "shift_up"),

		alt_gr("Alt Gr", "", "alt_gr"),
		remove("Remove", "", "reset"),
		space(" ", " ", "space"),
		save("Save", "", "save"),
		close("Close", "", "exit");

		private String b_key;
		private String value;
		private String shift;

		keyboard(String value, String shift) {
			keyboard_us(value, shift, value, isUs);
		}

		keyboard(String value, String shift, String b_key) {
			keyboard_us(value, shift, b_key, isUs);
		}

		/**
		 * Picks the characters once per constant. With isUs set and a map_us entry, both
		 * characters come from the map. Otherwise the given ones are used, and an empty shift
		 * falls back to value, so the Save button still reads Save while Shift is on.
		 */
		private void keyboard_us(String value, String shift, String b_key, boolean isUs) {
			this.b_key = b_key;
			if (isUs) {
				if (map_us.containsKey(b_key)) {
					this.value = map_us.get(b_key).v();
					this.shift = map_us.get(b_key).c();
				} else {
					this.value = value;
					this.shift = shift;
					if (shift.equals("")) {
						this.shift = value;
					}
				}
			} else {
				this.value = value;
				this.shift = shift;
				if (shift.equals("")) {
					this.shift = value;
				}
			}
		}

		/**
		 * Chooses the shifted or plain character from the static isShift and passes it through
		 * Language.__, so the same constant yields different text after each Shift toggle.
		 */
		public String value() {
			return isShift ? Language.__(shift) : Language.__(value);
		}

		public String button() {
            return "button_" + b_key;
		}
	}

	/**
	 * German-layout AltGr characters for three keys. Constant names match keyboard names so the
	 * listener can look them up, and button() yields the same button names, e.g. "button_7".
	 */
	public enum altgr {
		q("q", "Q", "@"),
		seven("7", "/", "{"),
		zero("0", "=", "}");

		private String value;
		private String alt;
		private String capital;

		altgr(String value, String capital, String alt) {
			this.value = value;
			this.alt = alt;
			this.capital = capital;
		}

		/**
		 * Gives the AltGr character while isAltGr is set, otherwise the shifted or plain one.
		 */
		public String value() {
			return isAltGr ? alt : (isShift) ? capital : value;
		}

		public String button() {
			return "button_" + value;
		}
	}

	/**
	 * US-layout counterpart of altgr; here value holds the b_key, so button() gives
	 * "button_accent" and "button_ae".
	 */
	public enum altgr_us {
		accent("accent", "}", "|"),
		ae("ae", "\"", "\\");

		private String value;
		private String alt;
		private String capital;

		altgr_us(String value, String capital, String alt) {
			this.value = value;
			this.alt = alt;
			this.capital = capital;
		}

		public String value() {
			return isAltGr ? alt : (isShift) ? capital : value;
		}

		public String button() {
			return "button_" + value;
		}
	}

	/**
	 * init must run first because initFilename and the listener use formCreator; the external
	 * dialog receives this instance so its close reaches callback.
	 */
	private JKeyboard() {
		buttons = new Vector<JButton>();
		init();
        initFilename();
		external = new JKeyboardExternal(this);
	}

	/**
	 * Creates the single instance lazily on the first call, and later calls return that instance
	 * even if isUs has changed.
	 */
	public static JKeyboard getInstance() {
		if (instance == null) {
			instance = new JKeyboard();
		}
		return instance;
	}

	private void init() {
		try {
			String path = "spm/popup/popup_keyboard.jfd";
			if (isUs) {
				path = "spm/popup/popup_keyboard_us.jfd";
			}
			// formCreator is static; setTarget(this) makes the form look up its named event
			// handlers on this object.
			formCreator = new FormCreator(FormLoader.load(path));
			formCreator.setTarget(this);
			if (!Beans.isDesignTime()) {
				popup = (JDialog) formCreator.create();
			}

			// Stores each constant in its button's "kb" property so the shared listener and
			// set_text can tell which key a button stands for.
			for (keyboard k : keyboard.values()) {
				buttons.addElement(formCreator.getButton(k.button()));
				formCreator.getButton(k.button()).putClientProperty("kb", k);
				formCreator.getButton(k.button()).addActionListener(actionListener);
			}

            // Starts the hidden real text empty; the listener, show_external and getText call
            // toString on this property, so it has to be set.
            formCreator.getLabel("textField_input").putClientProperty("text", "");
			popup.setAlwaysOnTop(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Adds the filename background image to panel_filename at layout constraint "0 0".
     */
    private void initFilename() {
		URL icon_background_filename = getClass().getClassLoader().getResource("spm/images/background_filename_940x70.jpg");

		ImageIcon imgFilename = new ImageIcon(icon_background_filename);
		JLabel lblFilename = new JLabel(imgFilename);

		formCreator.getPanel("panel_filename").setOpaque(true);
		formCreator.getPanel("panel_filename").add(lblFilename, "0 0");
    }

	/**
	 * Starts from the constant's character and replaces it with the AltGr variant when one exists.
	 * Control keys then act and blank the value before it is appended. Example: with text "ab" and
	 * Shift on, pressing c gives value "C" and text "abC".
	 */
	ActionListener actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {

			current_button = (JButton) e.getSource();
			keyboard temp = (keyboard) current_button.getClientProperty("kb");
			String value = temp.value();

			// Only keys whose name appears in the active AltGr enum are overridden; all others
			// keep their normal or shifted character.
			if (isAltGr) {
				if (isUs) {
                    for (altgr_us gr : altgr_us.values()) {
                        if (gr.name().equals(temp.name())) {
							value = gr.value();
                        }
                    }
				} else {
					for (altgr gr : altgr.values()) {
						if (gr.name().equals(temp.name())) {
							value = gr.value();
						}
					}
				}
			}

			// shift update buttons
			if (temp.b_key.equals(keyboard.shift_up.b_key)) {
				// Toggling Shift also leaves AltGr mode, and reloadKeyboard relabels every button
				// for the new state.
				isShift = !isShift;
				isAltGr = false;
				reloadKeyboard();
                value = "";
			}
			// alt gr modus
			if (temp.b_key.equals(keyboard.alt_gr.b_key)) {
				setAltGrModus();
				value = "";
			}
            // open external keyboard
            if (temp.b_key.equals(keyboard.external.b_key)) {
				System.out.println("start external keyboard");
				// Input continues in the external dialog and returns here through callback when
				// that dialog closes.
				show_external();
				value = "";
            }

			// buttons remove backspace
			if (temp.b_key.equals(keyboard.back.b_key)) {
				// Drops the last character of both the real text and the displayed text; when the
				// real text is empty, nothing changes.
				String old_value = formCreator.getLabel("textField_input").getClientProperty("text").toString();
				String old_display_value = formCreator.getLabel("textField_input").getText();
				if (old_value.length() > 0) {
					formCreator.getLabel("textField_input").putClientProperty("text", old_value.substring(0, old_value.length() - 1));
					formCreator.getLabel("textField_input").setText(old_display_value.substring(0, old_display_value.length() - 1));
				}
			}

			// buttons remove text
			if (temp.b_key.equals(keyboard.remove.b_key)) {
				formCreator.getLabel("textField_input").putClientProperty("text", "");
				formCreator.getLabel("textField_input").setText("");
				value = "";
			}

            if (temp.b_key.equals(keyboard.save.b_key)) {
            	value = "";
            	// The caller is notified here, before the empty value is appended below, so it
            	// reads the text as typed so far.
            	close_popup(true);
            }

			// Close only blanks the value in this listener; it does not hide the popup here.
			if (temp.b_key.equals(keyboard.close.b_key)) {
                value = "";
            }

			// In password mode, any non-empty value shows as one "*", while the real text receives
			// the value itself.
			String display_value = value;
			if (isPassword) {
				if (!value.equals("")) {
					display_value = "*";
				}
			}
            String old_value = formCreator.getLabel("textField_input").getClientProperty("text").toString();

			if (!isExternal) {
                setInputText(old_value + value, formCreator.getLabel("textField_input").getText() + display_value);
			}

		}
	};

	/**
	 * Hides this popup, then opens the external dialog with the current prompt label and the real,
	 * unmasked text.
	 */
	private void show_external() {
		popup.setVisible(false);
		external.show_popup(formCreator.getLabel("label_param").getText(), formCreator.getLabel("textField_input").getClientProperty("text").toString());
	}

	/**
	 * Display text and real text are stored separately so password mode can show asterisks while
	 * getText returns the typed characters.
	 */
	private void setInputText(String value, String display_value) {
		formCreator.getLabel("textField_input").setText(display_value);
		formCreator.getLabel("textField_input").putClientProperty("text", value);
	}

	/**
	 * Turning AltGr on relabels the AltGr buttons with their alternate characters in orange;
	 * turning it off restores all labels and colours through reloadKeyboard.
	 */
	private void setAltGrModus() {
		isAltGr = !isAltGr;

		if (isAltGr) {
			if (isUs) {
                for (altgr_us gr : altgr_us.values()) {
					formCreator.getButton(gr.button()).setText(gr.value());
					formCreator.getButton(gr.button()).setForeground(ROWE_ORANGE);
				}
			} else {
				for (altgr gr : altgr.values()) {
					formCreator.getButton(gr.button()).setText(gr.value());
					formCreator.getButton(gr.button()).setForeground(ROWE_ORANGE);
				}
			}
			popup.revalidate();
		} else {
			reloadKeyboard();
		}
	}

	private void reloadKeyboard() {
		set_text();
		popup.revalidate();
		popup.repaint();
	}

	/**
	 * Relabels each button from its constant's current value, skipping the space bar, whose value
	 * is a single space, so it keeps its form text. Then resets the AltGr buttons to white.
	 */
	private void set_text() {
		for (JButton b : buttons) {
			keyboard temp = (keyboard) b.getClientProperty("kb");
			if (!temp.value().equals(" ")) {
				b.setText(Language.__(temp.value()));
			}
		}

		if (isUs) {
            for (altgr_us gr : altgr_us.values()) {
                formCreator.getButton(gr.button()).setForeground(Color.WHITE);
            }
		} else {
			for (altgr gr : altgr.values()) {
				formCreator.getButton(gr.button()).setForeground(Color.WHITE);
			}
		}
	}

	/**
	 * Returns the real text, not the masked display, and clears isPassword as a side effect, so
	 * password mode must be set again before the next password entry.
	 */
	public String getText() {
		isPassword = false;
		return formCreator.getLabel("textField_input").getClientProperty("text").toString();
	}

	/**
	 * Loads value_text into both the real and the displayed text, unmasked even in password mode.
	 */
	public void setParams(String param, String value_text) {
		formCreator.getLabel("label_param").setText(param);
		setInputText(value_text, value_text);
	}

	/**
	 * Stores whom to notify and with which string, and starts each session without Shift or AltGr.
	 */
	public void show_popup(Callback caller, String callback) {
		this.callback = callback;
		this.caller = caller;
		isShift = false;
		isAltGr = false;

		reloadKeyboard();
		popup.toFront();
		popup.setVisible(true);
	}

	/**
	 * Hides the popup when it loses focus unless close_popup was cleared; resetting the flag
	 * limits that exception to one deactivation.
	 */
	public void thisWindowDeactivated() {
		if (close_popup) {
			popup.setVisible(false);
		}
        close_popup = true;
	}

	public void button_exitActionPerformed() {
		popup.setVisible(false);
	}

	/**
	 * Notifies only when isSave is true and a caller was given. The caller receives the string
	 * passed to show_popup, not the text, and fetches the text with getText.
	 */
	public void close_popup(boolean isSave) {
		popup.setVisible(false);
		if (isSave) {
			if (caller != null) {
				caller.callback(callback);
			}
		}
	}

	/**
	 * Demo that opens the keyboard in password mode with this instance as its own caller, so
	 * saving prints the text through callback.
	 */
	public static void main(String args[]) {
		isPassword = true;
		getInstance().setParams("Filename", "Hallo");
		getInstance().show_popup(getInstance(), "Filename");
	}

	/**
	 * "Filename" comes from main and prints the text. EXTERNAL_CLOSED copies the external dialog's
	 * text into both texts and saves, passing it on to the original caller; external.getText runs
	 * before any caller's getText clears isPassword.
	 */
	@Override
	public void callback(String value) {

		if (value.equals("Filename")) {
			System.out.println("getText:" + getInstance().getText());
		}

		if (value.equals(JKeyboardExternal.EXTERNAL_CLOSED)) {
			setInputText(external.getText(), external.getText());
			close_popup(true);
		}
	}
}
