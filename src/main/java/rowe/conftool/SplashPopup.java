/*
 * Shows a borderless splash window built from the SplashPopup.jfd form, optionally with a logo
 * image, and hides it again on request. close_popup needs an earlier show_popup to have created
 * the window.
 */
package rowe.conftool;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import javax.swing.ImageIcon;
import javax.swing.JWindow;

import rowe.common_components.Logging;

public class SplashPopup {

    private JWindow popup;

    public void show_popup() {

        try {

            FormCreator FC_popup = new FormCreator(FormLoader.load("rowe/conftool/SplashPopup.jfd"));
            FC_popup.setTarget(this);

            popup = (JWindow) FC_popup.create();
            popup.setVisible(true);

        } catch (Exception e) {
            System.out.println("Error index 1 in SplashPopup.java: " + e);
        }
    }

    public void close_popup() {
        popup.setVisible(false);
    }

    public void show_popup(String logoImage) {

        try {

            FormCreator FC_popup = new FormCreator(FormLoader.load("rowe/conftool/SplashPopup.jfd"));
            FC_popup.setTarget(this);

            popup = (JWindow) FC_popup.create();

            FC_popup.getLabel("label_logo");

            System.out.println(logoImage);
            System.out.println(this.getClass().getResource(logoImage));
            
            // getResource resolves the path relative to this class's package unless it starts with
            // "/"; if it finds nothing, ImageIcon throws, the stack trace is printed, and the
            // window is never shown.
            FC_popup.getLabel("label_logo").setIcon(new ImageIcon(this.getClass().getResource(logoImage)));

            popup.toFront();
            popup.setAlwaysOnTop(true);
            popup.setVisible(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Standalone entry point that shows the splash without a logo.
     */
    public static void main(String[] args) {
         Logging.getLogger().debug("SpashPopup");
            
        new SplashPopup().show_popup();
    }
}
