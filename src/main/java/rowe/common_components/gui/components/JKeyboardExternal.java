/*
 * Shows a dialog with a real text field for typing on a physical keyboard, which JKeyboard opens
 * in its external mode. show_popup places either the plain text field or a password field into
 * panel_input, depending on JKeyboard.isPassword, and getText reads from the same choice. Save,
 * Close and Enter all hide the dialog and send EXTERNAL_CLOSED to the callback given in the
 * constructor, which then fetches the text with getText.
 */
package rowe.common_components.gui.components;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import rowe.common_components.Logging;
import rowe.common_components.interfaces.Callback;
import rowe.common_components.language.Language;

public class JKeyboardExternal {

    private Callback callback;
    private JDialog popup;
    /**
     * Static, so every instance shares the form loaded by the latest init.
     */
    private static FormCreator formCreator;
    private JButton button_save;
    private JButton button_reset;
    private JButton button_exit;
    private JTextField input;
    private JPasswordField password;
    private JLabel param;
    private JPanel panel_input;

    public static final String EXTERNAL_CLOSED = "external_closed";

    /**
     * Order matters: initFilename and set_text use the formCreator and buttons that init sets up.
     */
    public JKeyboardExternal(Callback callback) {
        this.callback = callback;
        init();
        initFilename();
        set_text();

    }

    private void init() {
        try {
            formCreator = new FormCreator(FormLoader.load("spm/popup/popup_external_keyboard.jfd"));
            formCreator.setTarget(this);
            if (!Beans.isDesignTime()) {
                popup = (JDialog) formCreator.create();
            }
            popup.setVisible(false);
            button_save = (JButton) formCreator.getComponent("button_save");
            button_reset = (JButton) formCreator.getComponent("button_reset");
            button_exit = (JButton) formCreator.getComponent("button_exit");
            input = formCreator.getTextField("textField_input");
            // The password field is created in code rather than taken from the form, and only
            // setInputText places it into panel_input.
            password = password();
            // Both fields share one key listener so Enter closes the dialog from either of them.
            input.addKeyListener(keys);
            password.addKeyListener(keys);

            param = (JLabel) formCreator.getComponent("label_param");
            panel_input = formCreator.getPanel("panel_input");

            button_save.addActionListener(save);
            button_reset.addActionListener(reset);
            button_exit.addActionListener(exit);

            popup.setAlwaysOnTop(true);
        } catch (Exception e) {
            Logging.getLogger().error("Error: " + e);
            e.printStackTrace();
        }
    }

    private JPasswordField password() {
        JPasswordField p = new JPasswordField();
        p.setBorder(null);
        p.setHorizontalAlignment(SwingConstants.CENTER);
        return p;
    }

    private void initFilename() {
        URL icon_background_filename = getClass().getClassLoader().getResource("spm/images/background_filename_940x70.jpg");

        ImageIcon imgFilename = new ImageIcon(icon_background_filename);
        JLabel lblFilename = new JLabel(imgFilename);

        formCreator.getPanel("panel_filename").setOpaque(true);
        formCreator.getPanel("panel_filename").add(lblFilename, "0 0");
    }

    private ActionListener save = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            save();
        }
    };

    private ActionListener reset = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            reset();
        }
    };

    private ActionListener exit = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            exit();
        }
    };

    private KeyAdapter keys = new KeyAdapter() {
        public void keyReleased(KeyEvent evt) {
            // Treats a released Enter key like the Save button.
            if ((char) KeyEvent.VK_ENTER == evt.getKeyCode()) {
                save();
            }
        }
    };

    /**
     * Save and Close behave alike here: both only close and report EXTERNAL_CLOSED, and the
     * receiver reads the text through getText.
     */
    private void save() {
        close_popup();
    }

    /**
     * Clears only the plain text field; the password field keeps what was typed.
     */
    private void reset() {
        input.setText("");
    }

    private void exit() {
        close_popup();
    }

    /**
     * Hides the dialog, then sends EXTERNAL_CLOSED if a callback was given; with no callback it
     * only hides.
     */
    private void close_popup() {
        popup.setVisible(false);
        if (callback != null) {
            callback.callback(EXTERNAL_CLOSED);
        }
    }

    // form event handlers, nothing to do here
    private void thisWindowDeactivated() {}

    private void button_exitActionPerformed() {}

    private void set_text() {
        button_exit.setText(Language.__("Close"));
        button_reset.setText(Language.__(("Remove")));
        button_save.setText(Language.__("Save"));
    }

    /**
     * Must see the same JKeyboard.isPassword value as when show_popup ran, otherwise it reads the
     * field that was not shown.
     */
    public String getText() {
        if (JKeyboard.isPassword) {
            return String.valueOf(password.getPassword());
        } else {
            return input.getText();
        }
    }

    /**
     * Removes both fields and ignores failures, so only one sits at "0 1" afterwards. The password
     * field always starts empty, the text field starts with value, and whichever is shown requests
     * focus.
     */
    private void setInputText(String value) {
        try {
            panel_input.remove(password);
        } catch (Exception e) {
        }
        try {
            panel_input.remove(input);
        } catch (Exception e) {
        }

        if (JKeyboard.isPassword) {
            panel_input.add(password, "0 1");
            password.setText("");
            password.requestFocus();
        } else {
            panel_input.add(input, "0 1");
            input.setText(value);
            input.requestFocus();
        }
    }

    public void show_popup(String param, String start_value) {
        setInputText(start_value);
        this.param.setText(param);
        popup.setVisible(true);
    }

}
