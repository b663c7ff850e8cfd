package rowe.conftool.user;

import java.util.Vector;

import org.apache.log4j.Logger;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.conftool.GAdapter;
import rowe.conftool.Language;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;
import rowe.conftool.user.login.LoginDialog;

/** Provide user Authentication for all access to the Configuration Manager.
 * Communicates with the Configuration Server to authenticate the
 * user credentials and return the result to the GUI and the UserMonitor.
 */
public class ConfigManagerAuth  implements ScanInterfaceWorker{
    static Logger logger= Logger.getLogger(ConfigManagerAuth.class);
    private User user;
    private String username;
    private UserMonitor userMonitor = new UserMonitor();
    private LoginDialog loginDialog;
    
    /**
     * The monitor starts at construction, and the session starts as a plain guest User.
     */
    public ConfigManagerAuth(){
    	userMonitor.start();
    	this.user = new User();
    }
    
    
    /**
     * Validate the user credentials against the Configuration Server.
     */
    public void login (String u, String p, LoginDialog ld){
    	// Kept so the asynchronous setResult and setError can report back to this dialog.
    	loginDialog = ld;
        this.username = u;
        // check if trying to log in with unknown user name
        if(!User.isValidUserName(u)){
        	logger.debug("Unknown username: " + u);
        	loginDialog.setLoginResult(false);
        	return;
        }
        // Parameter order for "logon": session ID, user name, password.
        Vector v = new Vector();
        v.addElement(ScanInterface.connector.getSessionID());
        v.addElement(u);
        v.addElement(p);

        Logging.getLogger().debug("Login: "+u);
        // Asynchronous, with this as worker; the result arrives in setResult.
        ScanInterface.connector.execute ( new RpcFunction ( "logon", v, this ));
    }
    
        
    /**
     * Change password on the Server.
     * @param oldPassword Old password
     * @param newPassword New password
     * @return success True if password changed
     */
    public boolean changePassword(String oldPassword, String newPassword) {
    	// Parameter order: session ID, user name of the last login attempt, old password, new
    	// password.
    	Vector v = new Vector();
        v.addElement(ScanInterface.connector.getSessionID());
        v.addElement(username);
        v.addElement(oldPassword);
        v.addElement(newPassword);
        Logging.getLogger().debug("Change password: "+username);
    	// Unlike logon, this call returns its result directly. A null result would throw on
    	// unboxing.
    	Boolean success = (Boolean)ScanInterface.connector.execute ( new RpcFunction ( "changePassword", v, false));
    	return success; 
    }
    
    /**
     * Clean up the information from this log out and leave the user
     * as guest.
     */
    public void logout(){
    	// Local state is reset to guest before the request, so setResult skips the login branch
    	// for this logon.
    	user = new User();
    	this.username = "guest";
        Vector v = new Vector();
        v.addElement(ScanInterface.connector.getSessionID());
        v.addElement(username);
        // Guest logon uses an empty password.
        v.addElement("");
        Logging.getLogger().debug("Logout: "+v);
        ScanInterface.connector.execute ( new RpcFunction ( "logon", v, this));
        
    	GAdapter.gui.getLoginLabel().setText("");
        GAdapter.gui.getLoginUserLabel().setText("");
        GAdapter.gui.getPanelUser().setVisible(false);
        
        GAdapter.gui.arrangeTabs(user);
        userMonitor.userChanged(user);
        
    }

    
    /**
     * Set the user information on this Configuration Manager and update
     * UserMonitor to inform components of change in user authentication status.
     */
    @Override
    public void setResult(Object data, String rpcCommand) {
    	// a logon as guest (log out) does not change the user here.
    	if(rpcCommand == "logon"){
    		Boolean b = (Boolean) data;
    		
    		// A guest logon only reports to the dialog. Only an accepted named user replaces user
    		// and updates the GUI.
    		if(b && !this.username.equals("guest")){
    			Logging.getLogger().debug("Login result: " + b);
    			user = User.getUser(username);
    			if(user == null){
    				logger.error("user is null");
    			}
    			userMonitor.userChanged(user);
    			// the main window's parts, which -install and -printerInstall do not show
    			if(GAdapter.gui.getLoginLabel() != null){
    			GAdapter.gui.getLoginLabel().setText(Language.__("LOGGED IN AS") +": ");
    			GAdapter.gui.getLoginUserLabel().setText(username);
    			ComponentHelper.translateConf(GAdapter.gui.getLoginLabel(), "LOGGED IN AS");
    			// Only the administrator gets the user panel; logout hides it again.
    			if(username.equals(Administrator.name)){
    				GAdapter.gui.getPanelUser().setVisible(true);
    			}

    			GAdapter.gui.arrangeTabs(user);
    			}
    		}
    		
    		// Reports false for guest even when the server accepted the logon.
    		loginDialog.setLoginResult(b && !this.username.equals("guest"));
    	}
    }
    @Override
    public void setError(Object data, String methodName) {
    	// Only logon errors are passed on, and only once a dialog has been stored.
    	if("logon".equals(methodName) && loginDialog != null){
    		logger.error("Login error: " + data);
    		loginDialog.setLoginResult(false);
    	}
    }
    @Override
    public void getData() {
    }
    @Override
    public void setData(Object o) {
    }

    public User getUser(){
    	return this.user;
    }
    
    public void setUser(User user){
    	this.user=user;
    }
    
    public UserMonitor getUserMonitor() {
		return userMonitor;
	}

	public void setUserMonitor(UserMonitor userMonitor) {
		this.userMonitor = userMonitor;
	}
}
