/*
 * Passes login events to whichever frame or panel it was built with, as the string
 * "loginCancelled" or "loginPerformed". Each constructor sets only one target.
 */
package rowe.common_components.gui.components;

import rowe.common_components.gui.frames.RoweFrame;
import rowe.common_components.gui.panels.RowePanel;
import rowe.conftool.user.login.LoginListener;

public class LoginManager implements LoginListener {

    
    private RoweFrame gui = null;
    private RowePanel panel = null;
    
    @Override
    public void loginCancelled() {
        // The target that was not set stays null, and these checks skip it.
        if(gui != null)
        gui.call("loginCancelled");
        if(panel != null)
            panel.callback("loginCancelled");
        
    }

    
    @Override
    public void loginPerformed() {
        if(gui != null)
        gui.call("loginPerformed");
        if(panel != null)
            panel.callback("loginPerformed");
        
    }

    public LoginManager(RoweFrame gui){
        this.gui = gui;
    }
    
    public LoginManager(RowePanel panel){
        this.panel = panel;
    }
}
