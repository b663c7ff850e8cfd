/*
 * Shows either a user-information table or a translated status message in one shared dialog built
 * from a JFormDesigner form. getInstance creates the single instance and fixes the software type,
 * the constructor loads the form and init builds the hidden dialog with this object as the form's
 * target. show_popup sizes, centres and shows the dialog, fills its labels and sets the cursor.
 * Closing it wakes a thread waiting on sync, and the close button may also exit or minimize the
 * scan manager depending on the last message key.
 */
package rowe.conftool.costcontrol;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;

import rowe.common_components.interfaces.params.Set_Get_Param;

import static rowe.common_components.language.Language.__;

import spm.ScanManager;

/**
 *
 * @Description: Diese Klasse dient dazu Informationsnachrichten auf verschiedene Art und Weise in einem
 * Popupfenster anzuzeigen.
 *
 */
public class Popup_userinfo_box {

    private static Popup_userinfo_box instance = null;
    private JDialog popup;
    private JButton button_close;
    private JTextArea label_message;
    /**
     * Set only on the first getInstance call; any value other than "desktop" is stored as "touch".
     */
    private static String softwareType;
    private FormCreator formCreator;
    /**
     * Last message key shown, read by the close handler to choose an extra action.
     */
    private String param;
    /**
     * Height of the dialog as designed in the form, used as the base before adding space per extra
     * text line.
     */
    private int popup_height;
    /**
     * Callers can wait on this monitor until the popup is closed.
     */
    public static Object sync = new Object();

    public Popup_userinfo_box() {
        try {
            formCreator = new FormCreator(FormLoader.load("rowe/conftool/costcontrol/popup_userinfo_box.jfd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
    }

    private void init() {
        // Setting the target lets the form assign its components, such as label_message, to this
        // object's fields and call its handler methods.
        formCreator.setTarget(this);
        try {
            // If creation fails, popup stays null, and later show calls fail inside their own
            // catch blocks.
            popup = (JDialog) formCreator.create();
            popup.setVisible(false);
            popup_height = popup.getSize().height;
        } catch (Exception e) {
            System.out.println("init bad");
        }
    }

    /**
     * Not synchronized, and once an instance exists the argument is ignored.
     */
    public static Popup_userinfo_box getInstance(String softwareTypeL) {
        if (instance == null) {

            if (softwareTypeL.equals("desktop")) {
                softwareType = "desktop";
            } else {
                softwareType = "touch";
            }
            instance = new Popup_userinfo_box();
        }
        return instance;
    }


    public void show_popup(HashMap<String, String> userinfo) {
        try {

            popup.setSize(400, 300);

            popup.setLocationRelativeTo(null);
            popup.setVisible(true);
            setMessage(userinfo);
            check_cursor();
        } catch (Exception e) {
            System.out.println("exception");
        }
    }

    /**
     * Diese Methode wird aufgerufen um eine längere Statusmeldung anzuzeigen.
     *
     * @param text
     */
    public void show_popup(String text) {
        try {

            // Width is estimated at 4 pixels per character, so a 100-character message gives 400,
            // which is then raised to the minimum of 450 on desktop or 600 on touch.
            int length = __(text).length() * 4;

            String[] patterns = __(text).split("\n");
            int breaks = patterns.length - 1;

            // For multi-line text only the longest line sets the width, and each extra line adds
            // 25 pixels of height: three lines give breaks = 2, so the height is popup_height +
            // 50.
            if (patterns.length > 1) {
                int max_length = 0;
                int stelle = 0;
                for (int i = 0; i < patterns.length; i++) {
                    if (max_length < patterns[i].length()) {
                        max_length = patterns[i].length();
                        stelle = i;
                    }
                }
                length = patterns[stelle].length() * 4;

            }

            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            // Keeps the dialog narrower than the screen, with a 100-pixel margin.
            if (length > dim.width) {
                length = dim.width - 100;
            }

            int default_length = 600;
            if (softwareType.equals("desktop")) {
                default_length = 450;
            }

            if (length < default_length) {
                length = default_length;
            }

            popup.setSize(length, popup_height + breaks * 25);

            /*
    	     * Speziell für externe Editoren wird hier die Location gesetzt
    	     * zentriert wird das Fenster standardmäßig
    	     */
            popup.setLocationRelativeTo(null);
            // Compares the untranslated key, not the displayed text.
            if (text.equals("msg_extern_editing")) {

                // location wurde schon gesetzt und wird um 50 Pixel höher
                // gesetzt, damit es nicht zentral angezeigt wird.
                Point po = popup.getLocation();
                popup.setLocation(new Point(po.x, po.y - 50));

            }

            popup.setVisible(true);
            // Remembered so that closing this message can trigger the license exit or the scan
            // manager minimize.
            this.param = text;
            setMessage(text);
            check_cursor();
        } catch (Exception e) {
            System.out.println("Error index 2 in Popup_message_viewer.java: " + e);
        }
    }

    private void setMessage(HashMap<String, String> userinfo) {
        String label_name;
        try {
            for (String key : userinfo.keySet()) {
                label_name = "label_" + key;
                try {

                    // Each key maps to two labels: "label_" + key gets the translated caption and
                    // the label named key gets the value. A missing label throws, and that key is
                    // skipped silently.
                    formCreator.getLabel(label_name).setText(__(key));
                    // Any active_state value is displayed as the translated "locked".
                    if (key.equals("active_state")) {
                        formCreator.getLabel(key).setText(__("locked"));
                    } else if (key.equals("groupID")) {
                        formCreator.getLabel(key).setText(String.valueOf(userinfo.get(key)));

                    } else {
                        formCreator.getLabel(key).setText(userinfo.get(key));
                    }

                    formCreator.getLabel("label_userinfo").setText(__("label_userinfo"));
                } catch (Exception e) {

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Diese Methode dient dazu die Statusnachricht anzuzeigen
     *
     * @param text
     */
    private void setMessage(String text) {
        label_message.setText(__(text));
    }

    /**
     * Schließt das Popup
     *
     * @param e
     */
    private void button_closeActionPerformed(ActionEvent e) {
        popup.setVisible(false);
        synchronized (sync) {
            // notify wakes only one waiting thread.
            sync.notify();
        }
        // Closing the license-required message ends the whole program.
        if ("not_possible_license_required_touch".equals(param)) {
            // Keine Lizenz
            System.exit(0);

        } else if ("msg_extern_editing".equals(param)) {
            ScanManager.getInstance().button_minimizeActionPerformed(null);
        }

    }

    /**
     * Wird dies Methode aufgerufen, wird das Popfenster geschlossen
     */
    public void close_popup() {
        // A null popup, left by a failed init, is ignored here.
        try {
            popup.setVisible(false);
            synchronized (sync) {
                sync.notify();
            }
        } catch (NullPointerException e) {
            //do nothing
        }
    }

    private void frame1WindowDeactivated(WindowEvent e) {
    }


    private void check_cursor() {
        // Without a Set_Get_Param instance the cursor is left unchanged.
        if (Set_Get_Param.getInstance() != null) {
            Cursor cur = Set_Get_Param.getInstance().getCursor();
            // Touch mode copies a non-default shared cursor, such as a wait cursor. Desktop mode
            // always gets the default cursor.
            if (cur.getType() != Cursor.DEFAULT_CURSOR && !softwareType.equals("desktop")) {
                popup.setCursor(cur);
            } else {
                popup.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

}
