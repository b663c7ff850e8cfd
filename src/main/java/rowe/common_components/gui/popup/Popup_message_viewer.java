/*
 * The dialog is built from either the default or the desktop layout, chosen by which getInstance
 * or constructor creates it first. show_popup translates the message key and sizes the dialog from
 * the length of its longest line. It then centers the dialog and shows it on top, marking it
 * visible in the shared Set_Get_Param. Hiding it through the button or close_popup notifies one
 * waiter on sync. Closing by the button also runs actions tied to particular message keys.
 */
package rowe.common_components.gui.popup;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.common_components.interfaces.params.Set_Get_Param;
import rowe.common_components.language.Language;

import spm.ScanManager;

/**
 * Popup helper class for showing messages, which the user closes with
 * the button in the dialog. Closing the dialog notifies threads waiting
 * on "sync".
 */
public class Popup_message_viewer {

    private static Popup_message_viewer instance = null;
    private JDialog popup;
    private JButton button_close;
    private JTextArea label_message;
    /**
     * Static and shared across instances; it picks the minimum width in show_popup and the cursor
     * rule in check_cursor.
     */
    private static String softwareType;
    private FormCreator formCreator;
    private String param;
    /**
     * Height of the layout as loaded, used as the base height for one-line messages.
     */
    private int popup_height;
    public static Object sync = new Object();
    /**
     * Extra text appended after the translated message, and not empty only during
     * show_popup(String, String).
     */
    private String addon = "";

    /** Load the default layout. */
    public Popup_message_viewer() {
        try {
            formCreator = new FormCreator(
                FormLoader.load("rowe/common_components/gui/popup/popup_message_viewer.jfd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
    }

    /** Load the desktop layout. */
    public Popup_message_viewer(String type) {
        softwareType = type;
        try {
            formCreator = new FormCreator(
                FormLoader.load("rowe/common_components/gui/popup/layout_desktop/popup_message_viewer.jfd"));
        } catch (Exception error) {
            Logging.getLogger().error("Error index 1 in Popup_message_viewer.java: " + error);
            error.printStackTrace();
        }
        init();
    }

    /** Internal initializer to bind component information */
    private void init() {
        formCreator.setTarget(this);

        try {
            popup = (JDialog) formCreator.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog starts hidden until show_popup is called.
        popup.setVisible(false);
        label_message = (JTextArea) formCreator.getComponent("label_message");
        button_close = (JButton) formCreator.getComponent("button_close");
        label_message.setBackground(Color.black);
        // Makes the close button the default button, so pressing Enter closes the dialog.
        popup.getRootPane().setDefaultButton(button_close);

        popup_height = popup.getSize().height;
        popup.addComponentListener(Set_Get_Param.getInstance().getPopupComponentAdapter());
    }

    public static Popup_message_viewer getInstance() {
        if (instance == null) {
            instance = new Popup_message_viewer();
            softwareType = "touch";
        }
        return instance;
    }

    /**
     * Only the first call decides the layout; later calls return the existing instance whatever
     * type they pass.
     */
    public static Popup_message_viewer getInstance(String softwareType) {
        if (instance == null) {
            if (softwareType.equals("desktop")) {
                instance = new Popup_message_viewer("desktop");
                Popup_message_viewer.softwareType = "desktop";
            } else {
                instance = new Popup_message_viewer();
                Popup_message_viewer.softwareType = "touch";
            }
        }
        return instance;
    }
    
    public void show_popup(String text_message,String add_addon) {
        // The addon starts on its own line and is cleared again after the message is shown, so it
        // applies to this call only.
        addon = "\n"+add_addon;
        show_popup(text_message);
        addon = "";
    }

    /** Show popup dialog with a particular message. */
    public void show_popup(String text_message) {
        try {
            // Width is estimated at 4 pixels per character of the translated text; for multi-line
            // text it is taken from the longest line instead. For example, "abc\ndefgh" gives 9*4
            // = 36, then 5*4 = 20, and is then raised to the minimum of 450 or 600.
            int breite = Language.__(text_message).length() * 4;
            String line_message[] = Language.__(text_message).split("\n");
            int newline = line_message.length - 1;
            // Calc welche Zeile längste(n) Wort Breite
            if (line_message.length > 1) {
                int line_length = 0;
                String line_word = "";
                for (int i = 0; i < line_message.length; i++) {
                    if (line_length < line_message[i].length()) {
                        line_length = line_message[i].length();
                        line_word = line_message[i];
                    }
                }
                breite = line_word.length() * 4;
            }
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            // Text estimated wider than the screen is limited to the screen width minus 100.
            if (breite > d.width) {
                breite = d.width - 100;
            }
            if (softwareType.equals("desktop")) {
                if (breite < 450) {
                    breite = 450;
                }
            } else if (breite < 600) {
                breite = 600;
            }
            // Each line after the first adds 25 pixels to the base height from the layout.
            popup.setSize(breite, popup_height + (newline * 25));
            popup.setLocationRelativeTo(null);
            //position nach oben verschieben für editing Msg
            if (text_message.equals("msg_extern_editing")){
                Point p = popup.getLocation();
                popup.setLocation(new Point(p.x,p.y-50));
            }

            popup.setVisible(true);
            // The key is remembered so the close button can choose its follow-up action.
            param = text_message;
            setMessage(text_message);

            Set_Get_Param.getInstance().setNewPopupVisible(true);
            popup.setAlwaysOnTop(true);
            check_cursor();
        }
        catch (Exception error) {
            Logging.getLogger().error("Error index 2 in Popup_message_viewer.java: " + error);
            error.printStackTrace();
        }
    }

    private void setMessage(String message) {
        ComponentHelper.translateTipp(label_message, message);
        String text;
        text = Language.__(message)+addon; 
        label_message.setText(text);
    }

    /**
     * The dialog is hidden before notify, so a woken waiter no longer finds it visible.
     */
    private void button_closeActionPerformed(ActionEvent e) {
        popup.setVisible(false);
        synchronized (sync) {
            // notify wakes only one thread waiting on sync.
            sync.notify();
        }
        // Closing the license-required message ends the whole JVM, and closing the
        // external-editing message minimizes the ScanManager window.
        if (param.equals("not_possible_license_required_touch")) {
            System.exit(0);
        }
        else if(param.equals("msg_extern_editing")){
             ScanManager.getInstance().button_minimizeActionPerformed(null);
        }
    }

    /**
     * Hides the dialog and wakes a waiter, but skips the key-specific actions of the close button.
     */
    public void close_popup() {
        popup.setVisible(false);
        synchronized (sync) {
            sync.notify();
        }
    }

    private void frame1WindowDeactivated(WindowEvent e) {
        if (!Set_Get_Param.getInstance().isAnyPopupVisible()) {
        }
    }

    /** Use the shared cursor on touch, otherwise the default cursor. */
    private void check_cursor() {
        if (Set_Get_Param.getInstance() != null) {
            Cursor cur = Set_Get_Param.getInstance().getCursor();
            // Desktop always uses the default cursor; touch copies the shared cursor unless that
            // is already the default.
            if (cur.getType() == Cursor.DEFAULT_CURSOR || softwareType.equals("desktop")) {
                popup.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            } else {
                popup.setCursor(cur);
            }
        }
    }
}
