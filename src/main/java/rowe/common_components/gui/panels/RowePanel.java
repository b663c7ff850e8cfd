/*
 * Abstract base panel that implements Callback with a no-op callback.
 */
package rowe.common_components.gui.panels;

import javax.swing.JPanel;

import rowe.common_components.interfaces.Callback;

abstract public class RowePanel extends JPanel implements Callback {

    public void callback(String variant) {
        return; // default
    }

}
