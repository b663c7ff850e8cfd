/*
 * Shows a one-off undecorated message frame. Each show_popup call builds a fresh frame from the
 * form file, makes it visible and fills the label. close_popup and the close button hide the frame
 * that was built most recently.
 */
package rowe.common_components.gui.popup;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.common_components.language.Language;

public class PopupMessage {
    private JFrame popup;
    private JLabel label_message;

    public PopupMessage() {

    }

    /**
     * A new frame is built on every call, and the field then points only at the newest one.
     */
    public void show_popup(String text_message) {
        try {
            FormCreator formCreator = new FormCreator(FormLoader.load("rowe/common_components/gui/popup/PopupMessage.jfd"));
            formCreator.setTarget(this);
            popup = (JFrame) formCreator.create();
            // Must run before setVisible, because an undecorated state can't be changed once the
            // frame is displayable.
            popup.setUndecorated(true);
            popup.setVisible(true);
            label_message = (JLabel) formCreator.getComponent("label_message");
            setMessage(text_message);
        } catch (Exception error) {
            Logging.getLogger().error("Error index 1 in PopupMessage.java: " + error);
            error.printStackTrace();
        }
    }

    private void setMessage(String message) {
        // The key "favorite" maps to a fixed duplicate-favorite text; any other message is itself
        // the translation key.
        if (message.equals("favorite")) {
            label_message.setText(Language.__("Favorite already exists!"));
            ComponentHelper.translateTipp(label_message, "Favorite already exists!");
        } else {
            label_message.setText(Language.__(message));
            ComponentHelper.translateTipp(label_message, message);
        }
    }

    /**
     * Handler bound to the form's close button through the form target.
     */
    private void button_closeActionPerformed(ActionEvent e) {
        popup.setVisible(false);
    }

    public void close_popup() {
        popup.setVisible(false);
    }
}
