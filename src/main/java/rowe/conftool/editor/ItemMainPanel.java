/*
 * Holds the wizard UI that an ItemInstallProcedure thread drives. initComponents loads four
 * JFormDesigner forms: the main frame with the header, message labels and next and cancel buttons;
 * the item selection combo box; the finish-message page; and the action page with the add, remove
 * and configure buttons. showPanel swaps which page sits in mainPanel's centre. actionPerformed
 * receives button presses; with no user logged in (id 0) it opens a LoginDialog and keeps the
 * command for loginPerformed. Otherwise executeCommand records installAction and wakes the
 * procedure through its actionInputSync monitor.
 */
package rowe.conftool.editor;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.conftool.GAdapter;
import rowe.conftool.Language;
import rowe.conftool.tabmanagement.TabFocusInterface;
import rowe.conftool.user.UserChange;
import rowe.conftool.user.login.LoginDialog;
import rowe.conftool.user.login.LoginListener;

public class ItemMainPanel extends JPanel implements UserChange, ActionListener, LoginListener, TabFocusInterface{
	
	public enum Actions {ADD_ITEM, REMOVE_ITEM, CONFIG_ITEM};
	
	/**
	 * Written by executeCommand and read by the procedure thread once selectAction wakes.
	 */
	public Actions installAction = null;

	private static final long serialVersionUID = 1L;

	static Logger logger = Logger.getLogger(ItemMainPanel.class);
	
	/**
	 * Must be set through setAndStartInstallProcedure before any action button is used, since
	 * executeCommand locks on its monitor.
	 */
	protected ItemInstallProcedure procedure;
	
    private JPanel mainPanel = null;
    
    /**
     * Read by ItemInstallProcedure.updateButtons; an empty list disables remove and configure.
     */
    public JComboBox selectItemCb;
    private JLabel outputMsgLabel;
    
    private ItemConfigPanel itemConfigPanel;
    
    /**
     * Page in mainPanel's centre when the form is built; output starts out as this panel.
     */
    private JPanel processing;
    /**
     * The page currently in mainPanel's centre, replaced by showPanel.
     */
    private JPanel output;
    private JPanel outputMsgPanel;
    private JPanel actionPanel;
    
    private JPanel upperPanel = null;
    
    // panel for item selection
    public JPanel selectItemPanel = null;
    
    public boolean applyRemoveItem = false;
    
    public JLabel action;
    public JLabel message;
    public JLabel request;
    public JLabel header;
    
    public JButton next;
    public JButton cancel;
    public JButton addItemBtn;
    public JButton removeItemBtn;
    public JButton configItemBtn = null;
    
    /**
     * Command kept while the login dialog is open, so loginPerformed can replay it; it starts
     * empty, which executeCommand ignores.
     */
    private String command = new String("");
    
    private String itemName;
    
    /** Creates new form ItemMainPanel */
    public ItemMainPanel(String itemName) {
       this.itemName = itemName;
       Logging.getLogger().debug("ITEM NAME: " + this.itemName);
       initComponents();  
       GAdapter.tabMonitor.addWorker(this);
       GAdapter.user.getUserMonitor().addWorker(this);
    }
    
    public String name() {
        return this.itemName;
    }

    /**
     * Stores the procedure and starts its thread. Call it once, because starting a Thread a second
     * time throws IllegalThreadStateException.
     */
    public void setAndStartInstallProcedure(ItemInstallProcedure procedure) {
        this.procedure = procedure;
        this.procedure.start();
    }
    
    /**
     * Forwards to the procedure's cancel, which sets its cancel flag and wakes it.
     */
    public void cancelActionPerformed(java.awt.event.ActionEvent evt){
        this.procedure.cancel();
    }
    
    public void nextActionPerformed(java.awt.event.ActionEvent evt){
    	this.procedure.next();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        try {

        	// Each form is loaded from a .jfd resource, and its components are then looked up by
        	// the names given in that form.
        	FormCreator creator = new FormCreator(FormLoader.load("rowe/conftool/editor/ItemMainPanel.jfd"));
         	creator.setTarget(this);
         	// At design time the form is not instantiated, so mainPanel stays null.
         	if( !Beans.isDesignTime() )
         		mainPanel = (JPanel)creator.create();
            
        	installAction = null;
        	
         	upperPanel = creator.getPanel("upperPanel");
         	
         	this.processing = creator.getPanel("processing");
            // processing counts as already shown, so the first showPanel call removes it from
            // mainPanel.
            this.output = processing;
            
            // panel components
            message = creator.getLabel("message");
            request = creator.getLabel("request");
            action = creator.getLabel("action");
            header= creator.getLabel("header");
            header.setText("");
            
            next = creator.getButton("next");
            cancel = creator.getButton("cancel");
            next.setText(Language.__("next"));
         	cancel.setText(Language.__("cancel"));

            this.setLayout(new BorderLayout());
            this.add(mainPanel, BorderLayout.CENTER);
            
            FormCreator creator2 = new FormCreator(FormLoader.load("rowe/conftool/editor/SelectItemPanel.jfd"));
         	if( !Beans.isDesignTime() )
         		this.selectItemPanel = (JPanel)creator2.create();
         	
         	this.selectItemCb = (JComboBox)creator2.getComponent("selectItemCb");
         	
         	JLabel l = (JLabel)creator2.getComponent("itemLabel");
         	l.setText(Language.__(this.itemName));

         	FormCreator creator3 = new FormCreator(FormLoader.load("rowe/conftool/editor/ItemInstallFinishPanel.jfd"));
         	if( !Beans.isDesignTime() )
         		this.outputMsgPanel = (JPanel)creator3.create();
         	
         	this.outputMsgLabel = (JLabel)creator3.getComponent("outputMsgLabel");

         	FormCreator creator4 = new FormCreator(FormLoader.load("rowe/conftool/editor/ItemSelectActionPanel.jfd"));         			
         	if( !Beans.isDesignTime() )
         		this.actionPanel = (JPanel)creator4.create();
   
         	l = (JLabel) creator4.getComponent("addItemLabel");
         	// The label's designed text serves as a translation key, with the translated item name
         	// as its argument.
         	l.setText(Language.__(l.getText(), Language.__(this.itemName)));
         	
         	ComponentHelper.translateConf(l, this.itemName);
         	
         	l = (JLabel) creator4.getComponent("removeItemLabel");
         	l.setText(Language.__(l.getText(), Language.__(this.itemName)));
         	
         	l = (JLabel) creator4.getComponent("configureItemLabel");
         	l.setText(Language.__(l.getText(), Language.__(this.itemName)));
         	
         	this.addItemBtn = (JButton)creator4.getComponent("addItemBtn");
         	this.removeItemBtn = (JButton)creator4.getComponent("removeItemBtn");
         	this.configItemBtn = (JButton)creator4.getComponent("configureItemBtn");
         	
         	// The untranslated button texts go to translateConf before the lines below overwrite
         	// them with translated, item-specific text.
         	ComponentHelper.translateConf(this.addItemBtn, this.addItemBtn.getText());
          	ComponentHelper.translateConf(this.removeItemBtn, this.removeItemBtn.getText());
          	ComponentHelper.translateConf(this.configItemBtn, this.configItemBtn.getText());
         	
         	this.addItemBtn.setText(Language.__(this.addItemBtn.getText(), Language.__(this.itemName)));
         	this.removeItemBtn.setText(Language.__(this.removeItemBtn.getText(), Language.__(this.itemName)));
         	this.configItemBtn.setText(Language.__(this.configItemBtn.getText(), Language.__(this.itemName)));  
         	
         	// set action commands for button
         	this.addItemBtn.setActionCommand("add");
         	// Together with add above, these action commands are the strings actionPerformed and
         	// executeCommand match on.
         	this.removeItemBtn.setActionCommand("remove");
         	this.configItemBtn.setActionCommand("configure");
         	
         	// add action listeners
         	this.addItemBtn.addActionListener(this);
         	this.removeItemBtn.addActionListener(this);
         	this.configItemBtn.addActionListener(this);
         	
         	ComponentHelper.translateConf(next, "next");
         	ComponentHelper.translateConf(cancel, "cancel");

        } catch (Exception e) {
            // A failure while loading forms is only printed; the panel may stay partly built, and
            // later lookups can then hit null fields.
            e.printStackTrace();
        }        
   
    }
    
    public void setButtonState(JButton button, boolean enabled) {
         button.setEnabled(enabled);
         if (enabled)
             button.setForeground(Color.white);
         else
             button.setForeground(Color.gray);
    }
    
    /**
     * Replaces the centre page of mainPanel with next, or returns without relayout if next is
     * already shown. validate recomputes the layout after the swap, and repaint redraws it.
     */
    public void showPanel(JPanel next){
        if( output.equals(next) ){
            logger.debug("Panel already active");
            return;
        }
        mainPanel.remove(this.output);
        output = next;
        mainPanel.add(output, BorderLayout.CENTER);
        mainPanel.validate();
        mainPanel.repaint();
    }
    
    public void setHeaderText(String text) {
        // Empty text clears the header; any other text gets a bar prefix, so "Setup" shows as "|
        // Setup".
        if (text.equals(""))
            header.setText("");
        else
            header.setText("| " + text);

    }
    
    /**
     * Returns the item config panel.
     * @return javax.swing.JPanel
     */
    public JPanel getItemConfigPanel() {
        return itemConfigPanel;
    }

    /**
     * @return the processing panel
     */
    public JPanel getProcessing() {
        return processing;
    }

    /**
     * @param processing the processing to set
     */
    public void setProcessing(JPanel processing) {
        this.processing = processing;
    }
    
    /**
     * @return the outputMsgPanel
     */
    public JPanel getOutputMsgPanel() {
        return outputMsgPanel;
    }

    /**
     * @param outputMsgPanel the outputMsgPanel to set
     */
    public void setOutputMsgPanel(JPanel outputMsgPanel) {
        this.outputMsgPanel = outputMsgPanel;
    }

    /**
     * @return the outputMsgLabel
     */
    public JLabel getOutputMsgLabel() {
        return outputMsgLabel;
    }
    
    public JPanel getActionPanel() {
        return this.actionPanel;
    }
    
    /**
     * Creates the config panel once, with the first name and item. Later calls ignore name and
     * only swap the item, which does not rebuild the section the panel shows.
     */
    public ItemConfigPanel getItemConfigPanel(String name, Item item) {
        if (this.itemConfigPanel == null)
            this.itemConfigPanel = new ItemConfigPanel(name, item);
        
        this.itemConfigPanel.setItem(item);
        
        return this.itemConfigPanel;
    }
    
    public void setUpperPanelVisible(boolean visible) {
        this.upperPanel.setVisible(visible);
    }

	@Override
	public void userChanged() {
		// Re-reads the current user id, passes it to the procedure and refreshes the button
		// states; nothing happens before a procedure is set.
		int user = GAdapter.user.getUser().getId();
		if( procedure != null ){
			procedure.setUser(user);
			procedure.updateButtons();
		}
	}
	
	/**
	 * Add and remove need a logged-in user (id above 0), while configure runs for any user. Each
	 * sets installAction before notifying, so the woken procedure reads the new action. A command
	 * that matches no branch, such as profile or an empty string, does nothing.
	 */
	public void executeCommand(String command){
		int user = GAdapter.user.getUser().getId();
		if( user > 0 && command.equals("add") ){
			this.installAction = Actions.ADD_ITEM;
			Logging.getLogger().debug("ACTION PERFORMED: ADD " + this.itemName);
			// notify may only be called while holding the monitor, hence the synchronized block.
			synchronized(procedure.actionInputSync) {
	              procedure.actionInputSync.notify();
	        }
		} else if( user > 0 && command.equals("remove") ){
			this.installAction = Actions.REMOVE_ITEM;
			synchronized(procedure.actionInputSync) {
	              procedure.actionInputSync.notify();
	         }
		} else if( command.equals("configure") ){
			this.installAction = Actions.CONFIG_ITEM;
			Logging.getLogger().debug("ACTION PERFORMED: CONFIG " + this.itemName);
			synchronized(procedure.actionInputSync) {
	              procedure.actionInputSync.notify();
	         }
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		int user = GAdapter.user.getUser().getId();
		String command = event.getActionCommand();
	   	// With no user logged in, the command is kept and a LoginDialog opens. Example: pressing
	   	// add while the id is 0 stores add, and when loginPerformed fires, executeCommand("add")
	   	// wakes the procedure.
	   	if( user == 0 && 
	   		 (command.equals("add") || 
	   		  command.equals("remove") ||
	   		  command.equals("configure") ||
	   		  command.equals("profile"))){
	   		this.command = command;
			new LoginDialog(this);
		} else 
			executeCommand(command); 
	}

	/**
	 * A cancelled login does nothing; the stored command stays until the next press overwrites it.
	 */
	@Override
	public void loginCancelled() {

	}

	@Override
	public void loginPerformed() {
		Logging.getLogger().debug("LOGIN -> command: " + command);
		executeCommand(command);
	}

	/**
	 * Tab focus changes need no handling here.
	 */
	@Override
	public void gotFocus() {

	}

	@Override
	public void lostFocus() {

	}

}
