/*
 * Builds a Swing panel holding a status label and a busy animation, laid out from a form file when
 * the panel is constructed. getInstance hands out one shared panel, created on first request.
 * setStatus then swaps the status text for the "print" and "load" keys. Any failure while loading
 * or wiring the form is logged and printed, and the panel is left partly built.
 */
package rowe.common_components.gui.panels;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXBusyLabel;

import rowe.common_components.Logging;
import rowe.common_components.language.Language;

public class Panel_loadings extends JPanel {
    /**
     * Shared instance created lazily by getInstance; the public constructor can still make further
     * panels.
     */
    private static Panel_loadings instance = null;
    private JPanel mainPanel = new JPanel();
    private FormCreator formCreator;
    private JLabel label_status;
    private JXBusyLabel label_animation;

    public Panel_loadings() {
        try {
            formCreator = new FormCreator(FormLoader.load("rowe/common_components/gui/panels/panel_loadings.jfd"));
            formCreator.setTarget(this);
            // The created form becomes the center child of this panel, so this panel shows the
            // layout.
            mainPanel = (JPanel) formCreator.create();
            
            setLayout(new BorderLayout());
            add(mainPanel, BorderLayout.CENTER);

            label_status = (JLabel)formCreator.getComponent("label_status");
            label_animation = (JXBusyLabel)formCreator.getComponent("label_animation");
            // The animation starts spinning as soon as the panel exists and is never stopped here.
            label_animation.setBusy(true);
            label_animation.getBusyPainter().setHighlightColor(Color.black.darker());
            label_animation.getBusyPainter().setBaseColor(Color.gray.brighter());
        }
        catch (Exception error) {
            Logging.getLogger().error("Error index 1 in Panel_loading.java: "+error);
            error.printStackTrace();
        }
    }

    public void setStatus(String status) {
        // Only "print" and "load" change the text; any other key leaves the previous text in
        // place.
        if (status.equals("print")){
            label_status.setText(Language.__("     PRINTING")+"...");
        }
        else if (status.equals("load")){
            label_status.setText(Language.__("     LOADING")+"...");
        }
    }

    /**
     * Not synchronized, so two threads calling this at the same moment could each build a panel.
     */
    public static Panel_loadings getInstance() {
        if (instance == null) {
            instance = new Panel_loadings();
        }
        return instance;
    }

}
