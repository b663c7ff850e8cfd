package rowe.conftool.user.login;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import rowe.common_components.gui.components.ComponentHelper;
import rowe.common_components.gui.components.LoginWorker;
import rowe.conftool.GAdapter;
import rowe.conftool.Language;

/**
 *  Dialog for requesting user credentials (username + password)
 *  for verification of user identity
 */
public class LoginDialog {
        private JDialog dialog;
        private JTextField username;
        private JButton okButton;
        private JButton cancelButton;
        private JPasswordField password;
        private JLabel label_username;
        private JLabel label_password;
        private JLabel errorLabel;
        // a handler, which will be informed about successfully login or cancel.
        private LoginListener handler = null;
        /**
         * When true, OK goes through loginWorker, the GUI is not told about the login, and losing
         * focus closes the dialog.
         */
        private boolean isScanManager = false;
        /**
         * Must be set before OK is pressed when isScanManager is true.
         */
        private LoginWorker loginWorker;
        
        public void setLoginWorker(LoginWorker loginWorker) {
			this.loginWorker = loginWorker;
		}

		/** create dialog and set 'handler' for login registered */
        public LoginDialog(LoginListener handler, boolean isScanManager){
        	// this(handler) calls this(), which already shows the dialog, so handler and
        	// isScanManager are assigned only after it is visible.
        	this(handler);
        	this.isScanManager = isScanManager;
        }
        
        /** create dialog and set 'handler' for login registered */
        public LoginDialog(LoginListener handler){
        	this();
        	this.handler  = handler;
        }
        
        /** create dialog */
        public LoginDialog(){
            super();
            initComponents();
            dialog.setVisible(true);
            // Enter from the main keyboard or the numpad triggers OK; other key locations are
            // ignored.
            dialog.addKeyListener(new KeyListener(){
				//waiting for enter-key 
				@Override
				public void keyPressed(KeyEvent e) {
					if(e.getKeyCode() == KeyEvent.VK_ENTER){
						if(e.getKeyLocation()==KeyEvent.KEY_LOCATION_STANDARD ||
									e.getKeyLocation()==KeyEvent.KEY_LOCATION_NUMPAD){
							
							okButton.doClick();
						}
						
					}
					
				}
				@Override
				public void keyReleased(KeyEvent e) {
					// ignore
					
				}
				@Override
				public void keyTyped(KeyEvent e) {
					// ignore
					
				}
            });
            // Every deactivation is passed on, but deactivateDialog acts only for the ScanManager.
            dialog.addWindowListener(new WindowAdapter(){
            	@Override
				public void windowDeactivated(WindowEvent e) {
            		deactivateDialog();						
				}
            });
        }
        
        /** This method closes the dialog in the case, that
         *  the current window is no longer the focussed one. but this will
         *  only happen, if the dialog is opened from the ScanManager.
         */
        private void deactivateDialog() {
        	// The visibility check stops a second deactivation, after hiding, from calling
        	// loginCancelled again.
        	if (isScanManager && dialog.isVisible()){
        		dialog.setVisible(false);
                dialog.dispose();
            	if (handler != null)
            		handler.loginCancelled();
        	}
		}

		/** handles the event ok has been pressed. */
        public void okButtonActionPerformed(ActionEvent e){
        	// The result comes back later through setLoginResult, not from this call.
        	if (!isScanManager)
        		GAdapter.user.login(username.getText(), String.copyValueOf(password.getPassword()), this);
        	else
        		loginWorker.login(username.getText(), String.copyValueOf(password.getPassword()), this);
        }

        /** handles the event cancel has been pressed. */
        public void cancelButtonActionPerformed(ActionEvent e){
        	// Hide and dispose first, then notify the handler.
        	dialog.setVisible(false);
        	dialog.dispose();
        	if (handler != null)
        		handler.loginCancelled();
        }

        /** set message and warning Label */
        public void setErrorMsg(String msg){
        	// Translated text plus "!". The untranslated key is registered with translateConf.
        	errorLabel.setText ( Language.__(msg)+"!");
        	errorLabel.setVisible(true);
        	ComponentHelper.translateConf(errorLabel, msg);
        }

        /** sets all components of the dialog. */
	private void initComponents() {
		try
		{
			// load form from file jfd file:
			FormCreator formCreator = new FormCreator(FormLoader.load("rowe/conftool/user/login/LoginDialog.jfd"));

                        // Use this instance as the target of the Form.
                        formCreator.setTarget(this);

                        dialog = (JDialog) formCreator.create();
                        URL hs = this.getClass().getClassLoader().getResource("rowe/conftool/icons/logo16x16.jpg");
                        // The window icon is loaded from the classpath.
                        dialog.setIconImage(Toolkit.getDefaultToolkit().createImage(hs));

                        //username/password:
                        username = formCreator.getTextField("textField1");
                        password = formCreator.getPasswordField("passwordField1");

                        //messages:
                        errorLabel = formCreator.getLabel("label3");

                        // Hidden until setErrorMsg shows it.
                        errorLabel.setVisible(false);

                        //buttons:
                        okButton = formCreator.getButton("okButton");
                        cancelButton = formCreator.getButton("cancelButton");

                        //labels:
                        label_password = formCreator.getLabel("label_password");
                        label_username = formCreator.getLabel("label_username");

                        // Texts are set through Language and registered below with translateConf
                        // under the same keys.
                        label_password.setText(Language.__("Password"));
                        label_username.setText(Language.__("Username"));
                        cancelButton.setText(Language.__("Cancel"));

                        // translate components
                        ComponentHelper.translateConf(label_password, "Password");
                        ComponentHelper.translateConf(label_username, "Username");
                        ComponentHelper.translateConf(cancelButton, "Cancel");

                        //set enter as func. okButton
			dialog.getRootPane().setDefaultButton(okButton);


			}
			catch( Exception e )
			{
			    // A failure is only printed; dialog may stay null, and the constructor's
			    // setVisible then throws.
			    System.out.println("##### LoginDialog EXCPT: "+e);
			    e.printStackTrace();
			}

		}

        /** this method gets a value true or false and is called by the login-method of a user.
         * @see rowe.conftool.user.ConfigManagerAuth
         * @param b true if the login succeeded
         */
        public void setLoginResult(Boolean b) {
            // On success the GUI is informed first (outside the ScanManager only), then the dialog
            // closes, then the handler is told. On failure the dialog stays open.
            if(b){
            	// inform the GUI about the login.
            	if(!isScanManager)
            		GAdapter.gui.loggedIn();
                dialog.setVisible(false);
                dialog.dispose();
                if (handler != null)
                	handler.loginPerformed();
            }else{
        	setErrorMsg("Login failed");
        	// Focus goes back to the user name, whose focus handler selects it for retyping.
        	username.requestFocus();
            }
        }

		/**
		 * Prefills the user name and puts focus on the password, so only the password needs
		 * typing.
		 */
		public void setUsernameFocusPassword(String currentUser) {
			username.setText(currentUser);
			this.password.requestFocus();
			
		}

		/**
		 * Selecting the whole content on focus lets typing replace it.
		 */
		private void textField1FocusGained(FocusEvent e) {
			username.selectAll();
		}

		private void passwordField1FocusGained(FocusEvent e) {
			password.selectAll();
		}

             

}
