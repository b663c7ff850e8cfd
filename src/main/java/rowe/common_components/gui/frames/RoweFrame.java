/*
 * Abstract base frame that implements Call with a no-op call and holds a static creation flag.
 */
package rowe.common_components.gui.frames;

import javax.swing.JFrame;

import rowe.common_components.interfaces.Call;

abstract public class RoweFrame extends JFrame implements Call {
    public static boolean isCreated = false;

    public void call(String variant) {
        return; // default
    }

}
