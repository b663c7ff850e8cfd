/*
 * A dialog for changing the current user's password: the constructor builds the form from a
 * JFormDesigner file and shows it at once, and the form then calls the handler methods on this
 * object. The ok handler first checks that the new and repeated passwords match, and only then
 * asks GAdapter.user to change the password. On success it reports status, closes the dialog and
 * shows a popup. On any failure it shows the translated error label and returns focus to the old
 * password field.
 */
package rowe.conftool.user;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

import rowe.common_components.gui.components.ComponentHelper;
import rowe.common_components.gui.popup.Popup_message_viewer;
import rowe.conftool.GAdapter;
import rowe.conftool.Language;

/**
 *  Dialog for changing the password of the current user
 *  (old password, new password and confirmation)
 */
public class ChPasswordDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * initComponents fills these three fields from the form by component name, so every handler
	 * relies on it having run first.
	 */
	private JPasswordField old, novel, confirm;
	private JDialog dialog;
	private JLabel errorLabel;
	private JLabel label_confirm_new_password;

	private JLabel label_new_password;

	private JLabel label_old_password;

	private JButton okButton;

	private JButton cancelButton;

        /**
         * Creating an instance is enough to open the dialog, because the constructor shows it as
         * soon as the form has been built.
         */
        public ChPasswordDialog(){
            initComponents();
            dialog.setVisible(true);
        }

        /** handles the event ok has been pressed. */
        public void okButtonActionPerformed(ActionEvent e){
        	// The two entries are compared by content as Strings, and only an exact match reaches
        	// the server call, so typing "abc" and then "abd" fails here with no request sent.
        	if(String.copyValueOf(novel.getPassword()).equals(String.copyValueOf(confirm.getPassword()))){
        		// Sending the confirm field is the same as sending the new field, because the
        		// check above has passed; the call yields true only when the change succeeded.
        		if(GAdapter.user.changePassword(String.copyValueOf(old.getPassword()),
        				String.copyValueOf(confirm.getPassword()))){
        			GAdapter.gui.printStatus("Password succesfully changed!");
        			dialog.setVisible(false);
        			dialog.dispose();

        			Popup_message_viewer.getInstance().show_popup("password_changed_successfully");
        			
        			
        		}else{
        			// A refused change and a mismatch show the same message, and the focus moves
        			// back to the old password field, which selects its text.
        			setErrorMsg("Change Password failed");
        			old.requestFocus();
        		}
        	}else{
        		setErrorMsg("Change Password failed");
        		old.requestFocus();
        	}
        }

        /** handles the event cancel has been pressed. */
        public void cancelButtonActionPerformed(ActionEvent e){
        	dialog.setVisible(true);
        	dialog.dispose();
        }

        /** set message and warning Label */
        public void setErrorMsg(String msg){
        	// The message is translated first and "!" is added after it, so "Change Password
        	// failed" shows as its translation followed by an exclamation mark.
        	errorLabel.setText ( Language.__(msg)+"!");
        	errorLabel.setVisible(true);
        }

        /** sets all components of the dialog. */
	private void initComponents() {
		// Any exception while loading or wiring the form is only printed and not rethrown, so
		// fields assigned after the failing step stay null.
		try
		{
			// load form from file jfd file:
			FormCreator formCreator = new FormCreator(FormLoader.load("rowe/conftool/user/ChPasswordDialog.jfd"));

                        // Use this instance as the target of the Form.
                        formCreator.setTarget(this);

                        // With this instance set as target, the created form can call the handler
                        // methods declared here; the cast expects the form's root to be a JDialog.
                        dialog = (JDialog) formCreator.create();
                        // The icon is found through the class loader, so the resource path has no
                        // leading slash.
                        URL hs = this.getClass().getClassLoader().getResource("rowe/conftool/icons/logo16x16.jpg");
                        dialog.setIconImage(Toolkit.getDefaultToolkit().createImage(hs));

                        //password fields:
                        old = formCreator.getPasswordField("passwordField1");
                        novel = formCreator.getPasswordField("passwordField2");
                        confirm = formCreator.getPasswordField("passwordField3");

                        //Labels:
                        errorLabel = formCreator.getLabel("label4");

                        // The label stays hidden until setErrorMsg fills it and shows it.
                        errorLabel.setVisible(false);

                        label_old_password = formCreator.getLabel("label_old_password");
                        label_new_password = formCreator.getLabel("label_new_password");
                        label_confirm_new_password = formCreator.getLabel("label_confirm_new_password");

                        // Each label shows its translated key followed by a colon.
                        label_old_password.setText(Language.__("Old password")+":");
                        label_new_password.setText(Language.__("New password")+":");
                        label_confirm_new_password.setText(Language.__("Confirm new password")+":");

                        //buttons:
                        okButton = formCreator.getButton("okButton");
                        cancelButton = formCreator.getButton("cancelButton");
                        cancelButton.setText(Language.__("Cancel"));

                        // translate components
                        ComponentHelper.translateConf(label_old_password, "Old password");
                        ComponentHelper.translateConf(label_new_password, "New password");
                        ComponentHelper.translateConf(label_confirm_new_password, "Confirm new password");
                        ComponentHelper.translateConf(cancelButton, "Cancel");

                        //set enter as func. okButton
			dialog.getRootPane().setDefaultButton(okButton);


			}
			catch( Exception e )
			{
			    e.printStackTrace();
			}

		}

		/**
		 * Selecting all of the text on focus lets a retyped password replace the old entry rather
		 * than add to it.
		 */
		private void passwordField1FocusGained(FocusEvent e) {
			old.selectAll();
		}

		private void passwordField2FocusGained(FocusEvent e) {
			novel.selectAll();
		}

		private void passwordField3FocusGained(FocusEvent e) {
			confirm.selectAll();
		}

              

}
