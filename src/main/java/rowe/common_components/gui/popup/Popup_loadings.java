/*
 * Shows a single busy dialog with an animation and a translated status line while work is running.
 * getInstance hands out one shared instance, which loads the form in its constructor and wires the
 * components in init. setStatus records the status, sets the matching text and shows the dialog
 * near the screen center. close_popup hides it and resets the recorded status to "refresh".
 */
package rowe.common_components.gui.popup;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.jdesktop.swingx.JXBusyLabel;

import rowe.common_components.language.Language;

public class Popup_loadings {
    private static Popup_loadings instance = null;
    private JDialog popup;
    private FormCreator formCreator = null;
    private JLabel label_status;
    private JXBusyLabel label_animation;
    private String label_status_string;

    public Popup_loadings() {
        try {
            // A load failure is only printed, and init still runs afterwards.
            formCreator = new FormCreator(FormLoader.load("rowe/common_components/gui/popup/popup_loadings.jfd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
    }

    public void setStatus(String status) {
        // The raw key is stored even when it matches none of the branches below.
        label_status_string = status;
        if (status.equals("print")) {
            label_status.setText(Language.__("     PRINTING") + "...");
        } else if (status.equals("load")) {
            label_status.setText(Language.__("     LOADING") + "...");
        } else if (status.equals("refresh")) {
            label_status.setText(Language.__("     REFRESH") + "...");
        } else if (status.equals("scan")) {
            label_status.setText(Language.__("     SCANNING") + "...");
        }
        popup.repaint();

        // The dialog opens only when the label text is not empty, so an unknown first key leaves
        // it hidden.
        if (!label_status.getText().equals("")) {
            show_popup();
        }
    }

    /**
     * Returns the last key given to setStatus, "refresh" after close_popup, or null before either
     * is called.
     */
    public String getLabelStatusText() {
        try {
            return label_status_string;
        } catch (NullPointerException npe) {
            return "refresh";
        }
    }

    private void show_popup() {
        // Positions the top-left corner at the middle of dim, 115 pixels lower; for example, a
        // 1920x1080 screen gives (960, 655).
        Point loc = new Point(dim.width / 2, dim.height / 2 + 115);
        popup.pack();
        popup.setLocation(loc);
        popup.setVisible(true);
    }
    /**
     * Field initializers run before the constructor body, so dim already holds the screen size
     * when the dialog is first shown.
     */
    private Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

    public void setDimension(Dimension dim) {
        this.dim = dim;
    }

    public static Popup_loadings getInstance() {
        if (instance == null) {
            instance = new Popup_loadings();
        }
        return instance;
    }

    /**
     * The software type is ignored, and the same shared instance is returned.
     */
    public static Popup_loadings getInstance(String softwareType) {
        return getInstance();
    }

    private void init() {
        formCreator.setTarget(this);

        try {
            popup = (JDialog) formCreator.create();

            label_status = (JLabel) formCreator.getComponent("label_status");
            label_animation = (JXBusyLabel) formCreator.getComponent("label_animation");
            // The animation keeps running for the life of the dialog, whether it is shown or
            // hidden.
            label_animation.setBusy(true);
            label_animation.getBusyPainter().setHighlightColor(Color.black.darker());
            label_animation.getBusyPainter().setBaseColor(Color.gray.brighter());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isVisible() {
        return popup.isVisible();
    }

    public void close_popup() {
        popup.setVisible(false);
        label_status_string = "refresh";
    }
}
