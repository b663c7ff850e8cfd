/*
 * Builds a printer setup wizard screen from designer form files and passes control to a
 * PrinterInstallProcedure, which drives the individual steps. Every sub-panel and input widget is
 * kept in a static field, so other classes read inputs and switch the visible step through static
 * getters and showPanel instead of through an instance. The four action buttons all go through
 * actionPerformed. When the user id is 0, a LoginDialog opens first and loginPerformed replays the
 * pending command afterwards. Otherwise executeCommand records installAction and wakes whatever is
 * waiting on PrinterInstallProcedure.actionInputSync. The constructor must run before any static
 * accessor is used, because initComponents is what fills the statics.
 */
package rowe.conftool.printer;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.common_components.gui.popup.Popup_message_viewer;
import rowe.common_components.interfaces.ImageInterface;
import rowe.conftool.GAdapter;
import rowe.conftool.Language;
import rowe.conftool.ScannerSystem;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.tabmanagement.TabFocusInterface;
import rowe.conftool.user.User;
import rowe.conftool.user.UserChange;
import rowe.conftool.user.login.LoginDialog;
import rowe.conftool.user.login.LoginListener;

public class PrinterInstallPanel extends JPanel implements UserChange, ActionListener, LoginListener,TabFocusInterface {
	static Logger logger = Logger.getLogger(PrinterInstallPanel.class);
	/**
	 * The task chosen on the action panel. executeCommand stores it in installAction before
	 * notifying actionInputSync, so a thread woken there can read which task was requested.
	 */
	public static enum Actions {ADD_PRINTER, REMOVE_PRINTER, PROFILE_PRINTER, CONFIG_PRINTER};
	public static Actions installAction = null;
	private static final long serialVersionUID = 1L;
	/**
	 * A single procedure is shared through this static. Each new panel instance replaces it with a
	 * fresh one and starts it.
	 */
	public static PrinterInstallProcedure procedure = null;
	/**
	 * This is the root panel created from the main form. showPanel swaps the current step in and
	 * out of its centre region.
	 */
	private static JPanel mainPanel = null;
	private static JComboBox inputManufacturer, inputModel;
	private static JTextField inputIp,inputName, inputProfileName;
	private static JComboBox inputMediaString ;
	private static JLabel outputMsgLabel;
	private static PrinterManagerPanel configPrinterPanel;
	private static JPanel  manufacturerPanel, modelPanel,ipPanel, namePanel, processing, output, errorPanel,outputMsgPanel , printIccTargetPanel ,printerProfilingPanel, profileNamePanel, actionPanel;
	private static JPanel upperPanel = null;
	public static JPanel selectPrinterPanel = null;
	private static JComboBox mediaSourceCb,mediaCb, qualityCb;
	private static JTextField rollWidthTf;
	public static JComboBox selectPrinterCb;
	private static JLabel chartLabel, ipLabel;
	public static boolean applyRemovePrinter = false;
	public static JLabel action,message,request,header;
	public static JButton next, cancel, addPrinterBtn, removePrinterBtn,profilePrinterBtn,  configurePrinterBtn = null;
	/**
	 * Holds the action command while the login dialog is open, so that loginPerformed can replay
	 * it. It starts empty.
	 */
	private String command = new String("");
	/**
	 * Greys the text of a disabled button and turns it white when the button is enabled, so the
	 * state can be seen on the form's colours.
	 */
	public void setButtonState(JButton jbutton, boolean arg){
		jbutton.setEnabled(arg);
		if(arg)
			jbutton.setForeground(Color.white);
		else jbutton.setForeground(Color.gray);
	}
	/**
	 * initComponents runs first so that every static widget and panel is set before the procedure
	 * is created and started. Registration with the tab and user monitors also comes before the
	 * procedure is assigned.
	 */
	public PrinterInstallPanel(){
		initComponents();
		GAdapter.tabMonitor.addWorker(this);
		GAdapter.user.getUserMonitor().addWorker(this);
		procedure = new PrinterInstallProcedure();
		// From here on the wizard advances only through the procedure's next and cancel calls.
		procedure.start();
		}
	/**
	 * Passes the Cancel click straight to the running procedure; this panel keeps no step state of
	 * its own.
	 */
	public void cancelActionPerformed(ActionEvent actionEvent){
		procedure.cancel();
	}
	/**
	 * Passes the Next click to the procedure, which decides what the next step is.
	 */
	public void nextActionPerformed(ActionEvent actionEvent){
		procedure.next();
	}
/**
 * Loads each designer form, creates its panel and pulls the named widgets out of it, setting label
 * and button texts from Language. Panels are created only outside design time, but the widget
 * lookups run either way. Any exception, such as a form file that fails to load, is only printed,
 * and the forms after it are skipped, which leaves their statics null.
 */
private void initComponents(){
   try {
	   // With this panel set as the target, the form runtime can bind handlers named in the form,
	   // such as nextActionPerformed, to this instance.
	   FormCreator creatorManager = new FormCreator(FormLoader.load("rowe/conftool/printer/PrinterInstallPanel.jfd"));
	   creatorManager.setTarget(this);
	   if (!Beans.isDesignTime()) 
	   	mainPanel = (JPanel) creatorManager.create(); 
			 	// installAction is static, so it is cleared here to drop any action left over from
			 	// an earlier instance.
			 	installAction = null;
		upperPanel = (JPanel) creatorManager.getPanel("upperPanel");
		processing = creatorManager.getPanel("processing");
		// output tracks the step currently shown in mainPanel. It starts as the processing panel,
		// and showPanel compares against it and removes it when swapping.
		output = processing;
		message =(JLabel) creatorManager.getLabel("message");
		request = (JLabel) creatorManager.getLabel("request");
		action = (JLabel) creatorManager.getLabel("action");
		header = (JLabel) creatorManager.getLabel("header");
		header.setText("");
	 	next = (JButton) creatorManager.getButton("next"); 
	 	cancel = (JButton) creatorManager.getButton("cancel"); 
		next.setText( Language.__("next"));
		cancel.setText(Language.__("cancel"));
      	ComponentHelper.translateConf(next,"next");
      	ComponentHelper.translateConf(cancel,"cancel");
		// The created main form fills this panel through the centre of a BorderLayout.
		this.setLayout(new BorderLayout());
		this.add(mainPanel, BorderLayout.CENTER);
		FormCreator creatorManufacturer = new FormCreator(FormLoader.load("rowe/conftool/printer/PrinterManufacturerPanel.jfd"));
		 if (!Beans.isDesignTime()) 
		    manufacturerPanel = (JPanel)creatorManufacturer.create();
		 inputManufacturer = (JComboBox) creatorManufacturer.getComponent("cbManufacturer");
		 ((JLabel) creatorManufacturer.getComponent("manufacturerLabel")).setText(Language.__("manufacturer"));
		 ComponentHelper.translateConf(creatorManufacturer.getLabel("manufacturerLabel"),"manufacturer");
		FormCreator creatorModel = new FormCreator(FormLoader.load("rowe/conftool/printer/PrinterModelPanel.jfd"));
		if (!Beans.isDesignTime()) 
			 modelPanel = (JPanel)creatorModel.create();	
		  inputModel = (JComboBox) creatorModel.getComponent("cbModel");
		  ((JLabel) creatorModel.getComponent("modelLabel")).setText(Language.__("printerModel"));
		  ComponentHelper.translateConf(creatorModel.getLabel("modelLabel"),"printerModel");
		FormCreator creatorSelectPrinter = new FormCreator(FormLoader.load("rowe/conftool/printer/SelectPrinterPanel.jfd"));
		if (!Beans.isDesignTime()) 
			selectPrinterPanel = (JPanel)creatorSelectPrinter.create();
		selectPrinterCb = (JComboBox) creatorSelectPrinter.getComponent("selectPrinterCb");
		((JLabel) creatorSelectPrinter.getComponent("printerLabel")).setText(Language.__("printer"));
		ComponentHelper.translateConf(creatorSelectPrinter.getLabel("printerLabel"),"printer");
		FormCreator creatorIp = new FormCreator(FormLoader.load("rowe/conftool/printer/PrinterIpPanel.jfd"));
				if (!Beans.isDesignTime()) 
				    ipPanel = (JPanel)creatorIp.create();
		inputIp = (JTextField) creatorIp.getComponent("tfIp");
		ipLabel = (JLabel) creatorIp.getLabel("ipLabel");
		 ipLabel.setText(Language.__("ipOrHostname"));
		 ComponentHelper.translateConf(creatorIp.getLabel("ipLabel"),"ipOrHostname");
		FormCreator creatorName = new FormCreator(FormLoader.load("rowe/conftool/printer/PrinterNamePanel.jfd"));
		if (!Beans.isDesignTime()) 
			namePanel = (JPanel)creatorName.create();
		inputName = (JTextField) creatorName.getComponent("tfName");
	FormCreator creatorProfileName = new FormCreator(FormLoader.load("rowe/conftool/printer/PrinterProfileNamePanel.jfd"));
	if (!Beans.isDesignTime()) 
		 profileNamePanel = (JPanel)creatorProfileName.create();
	inputProfileName = (JTextField) creatorProfileName.getComponent("tfProfileName");
	inputMediaString = (JComboBox) creatorProfileName.getComponent("cbMediaString");
	((JLabel) creatorProfileName.getComponent("mediaStringLabel")).setText(Language.__("paperGrade"));
	((JLabel) creatorProfileName.getComponent("profileNameLabel")).setText(Language.__("profileName"));
	ComponentHelper.translateConf(creatorProfileName.getLabel("mediaStringLabel"),"paperGrade");
	ComponentHelper.translateConf(creatorProfileName.getLabel("profileNameLabel"),"profileName");
	FormCreator creatorOutputPanel = new FormCreator(FormLoader.load("rowe/conftool/printer/PrinterInstallFinishPanel.jfd"));
		if (!Beans.isDesignTime()) 
			outputMsgPanel = (JPanel)creatorOutputPanel.create();
		outputMsgLabel = (JLabel) creatorOutputPanel.getComponent("outputMsgLabel");
		FormCreator creatorIccTarget = new FormCreator(FormLoader.load("rowe/conftool/printer/PrintIccTargetPanel.jfd"));
		if (!Beans.isDesignTime()) 
			printIccTargetPanel= (JPanel)creatorIccTarget.create();		
			mediaSourceCb = (JComboBox) creatorIccTarget.getComponent("mediaSourceCb");
			((JLabel) creatorIccTarget.getComponent("mediasourceLabel")).setText(Language.__("mediaSource"));
			ComponentHelper.translateConf(creatorIccTarget.getLabel("mediasourceLabel"),"mediaSource");
			mediaCb = (JComboBox) creatorIccTarget.getComponent("mediaCb");
			((JLabel) creatorIccTarget.getComponent("mediaLabel")).setText(Language.__("medium"));
			ComponentHelper.translateConf(creatorIccTarget.getLabel("mediaLabel"),"medium");
			qualityCb = (JComboBox) creatorIccTarget.getComponent("qualityCb");
			((JLabel) creatorIccTarget.getComponent("qualityLabel")).setText(Language.__("quality"));
			ComponentHelper.translateConf(creatorIccTarget.getLabel("qualityLabel"),"quality");
			rollWidthTf = (JTextField) creatorIccTarget.getComponent("rollWidthTf");
			((JLabel) creatorIccTarget.getComponent("rollWidthLabel")).setText(Language.__("roll_width"));
			ComponentHelper.translateConf(creatorIccTarget.getLabel("rollWidthLabel"),"roll_width");
		FormCreator errorPanelCreator = new FormCreator(FormLoader.load("rowe/conftool/printer/PrinterInstallErrorPanel.jfd"));
		if (!Beans.isDesignTime()) 
			errorPanel= (JPanel)errorPanelCreator.create();
		errorPanelCreator.getLabel("action").setText(Language.__("errorOccured"));
		ComponentHelper.translateConf(errorPanelCreator.getLabel("action"),"errorOccured");
		FormCreator profileCreator = new FormCreator(FormLoader.load("rowe/conftool/printer/PrinterProfilingPanel.jfd"));
		if (!Beans.isDesignTime()) 
			printerProfilingPanel= (JPanel)profileCreator.create();
		chartLabel =  (JLabel) profileCreator.getComponent("printerChartLabel");
		FormCreator actionCreator = new FormCreator(FormLoader.load("rowe/conftool/printer/PrinterSelectActionPanel.jfd"));
		if (!Beans.isDesignTime()) 
			actionPanel=  (JPanel)actionCreator.create();
		((JLabel) actionCreator.getComponent("addPrinterLabel")).setText(Language.__("installNewPrinter"));
		((JLabel) actionCreator.getComponent("removePrinterLabel")).setText(Language.__("removeInstalledPrinter"));
		((JLabel) actionCreator.getComponent("profilePrinterLabel")).setText(Language.__("profileInstalledPrinter"));
		((JLabel) actionCreator.getComponent("configurePrinterLabel")).setText(Language.__("configInstalledPrinter"));
		addPrinterBtn = (JButton) actionCreator.getComponent("addPrinterBtn");
		removePrinterBtn =  (JButton)actionCreator.getComponent("removePrinterBtn");
		profilePrinterBtn =  (JButton)actionCreator.getComponent("profilePrinterBtn");
		configurePrinterBtn =  (JButton)actionCreator.getComponent("configurePrinterBtn");
		addPrinterBtn.setText(Language.__("addPrinter"));
		removePrinterBtn.setText(Language.__("removePrinter"));
		profilePrinterBtn.setText(Language.__("profilePrinter"));
		configurePrinterBtn.setText(Language.__("configurePrinter"));
		// These command strings are the ones actionPerformed and executeCommand compare against,
		// so a change here must be made in both places.
		addPrinterBtn.setActionCommand("add");
		removePrinterBtn.setActionCommand("remove");
		profilePrinterBtn.setActionCommand("profile");
		configurePrinterBtn.setActionCommand("configure");
		// All four buttons report to this panel's actionPerformed, which checks the login before
		// acting.
		addPrinterBtn.addActionListener(this);
		removePrinterBtn.addActionListener(this);
		profilePrinterBtn.addActionListener(this);
		configurePrinterBtn.addActionListener(this);
		ComponentHelper.translateConf(actionCreator.getLabel("addPrinterLabel"),"installNewPrinter");
		ComponentHelper.translateConf(actionCreator.getLabel("removePrinterLabel"),"removeInstalledPrinter");
		ComponentHelper.translateConf(actionCreator.getLabel("profilePrinterLabel"),"profileInstalledPrinter");
		ComponentHelper.translateConf(actionCreator.getLabel("configurePrinterLabel"),"configInstalledPrinter");
		ComponentHelper.translateConf(addPrinterBtn,"addPrinter");
		ComponentHelper.translateConf(removePrinterBtn,"removePrinter");
		ComponentHelper.translateConf(profilePrinterBtn,"profilePrinter");
		ComponentHelper.translateConf(configurePrinterBtn,"configurePrinter");
		
		
	}catch (Exception err){
		err.printStackTrace();
	} 
}	
	/**
	 * Replaces the step shown in mainPanel's centre with the given panel. If the panel is already
	 * the one shown, it returns early instead of removing and re-adding it. validate and repaint
	 * are needed because the component tree changed after layout; without them the old step could
	 * stay on screen.
	 */
	public static void showPanel(JPanel panel){
		if(PrinterInstallPanel.output.equals(panel)){
			logger.debug("Panel already active");
			return;
		}
		mainPanel.remove(PrinterInstallPanel.output);
		PrinterInstallPanel.output = panel;
		mainPanel.add(PrinterInstallPanel.output, "Center");
		mainPanel.validate();
		mainPanel.repaint();
		
		return;
	}
	/**
	 * An empty string clears the header. Any other text is shown with a "| " prefix, so "Install"
	 * becomes "| Install". A null argument throws.
	 */
	public static void setHeaderText(String arg){
		if(arg.equals("")) header.setText("");
		else  header.setText("| " + arg);
	}
	/**
	 * Popups go through the shared Popup_message_viewer singleton rather than a dialog owned by
	 * this panel.
	 */
	public static void showPopup(String arg){
		Popup_message_viewer.getInstance().show_popup(arg);
	}
	
	/**
	 * The static getters and setters from here on expose the widgets and panels built in
	 * initComponents. They return null if no instance has been constructed yet.
	 */
	public static JPanel getManufacturerPanel() {
		return manufacturerPanel;
	}
	
	public static void setManufacturerPanel(JPanel manufacturerPanel) {
		PrinterInstallPanel.manufacturerPanel = manufacturerPanel;
	}
	public static JComboBox getInputModel(){
		return inputModel;
	}
	public static JPanel getModelPanel() {
		return modelPanel;
	}
	public static void setModelPanel(JPanel panel) {
		PrinterInstallPanel.modelPanel = panel;
	}
	public static JComboBox getInputManufacturer(){
		return inputManufacturer;
	}
	public static JPanel getIpPanel() {
		return ipPanel;
	}
	
	public static void setIpPanel(JPanel ipPanel) {
		PrinterInstallPanel.ipPanel = ipPanel;
	}
	public static JTextField getInputIp(){
		return inputIp;
	}
	public static JPanel getProcessing() {
		return processing;
	}
	public static JPanel getErrorPanel() {
		return errorPanel;
	}
	public static void setProcessing(JPanel processing) {
		PrinterInstallPanel.processing = processing;
	}
	public static JPanel getNamePanel() {
		return namePanel;
	}
	
	public static void setNamePanel(JPanel namePanel) {
		PrinterInstallPanel.namePanel = namePanel;
	}
	public static JTextField getInputName(){
		return inputName;
	}
	public static JPanel getProfileNamePanel() {
		return profileNamePanel;
	}
	
	public static void setProfileNamePanel(JPanel namePanel) {
		PrinterInstallPanel.profileNamePanel = namePanel;
	}
	public static JTextField getInputProfileName(){
		return inputProfileName;
	}
	public static JComboBox getInputMediaString(){
		return inputMediaString;
	}
	
	public static JPanel getOutputMsgPanel() {
		return outputMsgPanel;
	}
	public static void setOutputMsgPanel(JPanel outputMsgPanel) {
		PrinterInstallPanel.outputMsgPanel = outputMsgPanel;
	}
	public static JLabel getOutputMsgLabel() {
		return outputMsgLabel;
	}
	public static JPanel getPrintIccTargetPanel() {
		return printIccTargetPanel;
	}
	public static JPanel getActionPanel() {
		return actionPanel;
	}
	public static void setPrintIccTargetPanel(JPanel printIccTargetPanel) {
		PrinterInstallPanel.printIccTargetPanel = printIccTargetPanel;
	}
	public static JPanel getPrinterProfilingPanel() {
		return printerProfilingPanel;
	}
	public static JLabel getChartLabel() {
		return chartLabel;
	}
	public static JLabel getIpLabel() {
		return ipLabel;
	}
	/**
	 * Lazily creates one shared PrinterManagerPanel on the first call; every later caller gets the
	 * same instance. When the requested name differs from the current one, the panel is renamed
	 * instead of rebuilt.
	 */
	public static PrinterManagerPanel getConfigPrinterPanel(String name){
		if(configPrinterPanel==null){
			configPrinterPanel= new PrinterManagerPanel(name);
		}
		if(!(configPrinterPanel.getPrinterName()==name)) configPrinterPanel.setPrinterName(name);
		return configPrinterPanel;
	}
	public static void setPrinterProfilingPanel(JPanel printerProfilingPanel) {
		PrinterInstallPanel.printerProfilingPanel = printerProfilingPanel;
	}
	public static JComboBox getMediaSourceCb() {
		return mediaSourceCb;
	}
	public static JComboBox getMediaCb() {
		return mediaCb;
	}
	public static JComboBox getQualityCb() {
		return qualityCb;
	}
	public static JTextField getRollWidthTf() {
		return rollWidthTf;
	}
	
	public static void setUpperPanelVisible(boolean b){
		upperPanel.setVisible(b);
	}

	/**
	 * Called through the user monitor registered in the constructor. It passes the new user's id
	 * to the procedure and lets it refresh its buttons.
	 */
	public void userChanged() {
		int id = GAdapter.user.getUser().getId();
		procedure.setUser(id);
		procedure.updateButtons();
	}
	/**
	 * Maps an action command to installAction and wakes a thread waiting on actionInputSync. add,
	 * remove and profile need a user id above 0, while configure runs for any id, including 0. Any
	 * other command does nothing. installAction is set before notify so that the woken thread sees
	 * the chosen action.
	 */
	public static void executeCommand(String arg){
		int id = GAdapter.user.getUser().getId();
		if(id>0 && arg.equals("add")){
			installAction = Actions.ADD_PRINTER;
			Logging.getLogger().debug("ACTION PERFORMED: ADD PRINTER");
			// notify must be called while holding the monitor, otherwise Java throws
			// IllegalMonitorStateException. It wakes only one waiting thread, and it has no effect
			// if no thread is waiting at that moment.
			synchronized(PrinterInstallProcedure.actionInputSync){
				PrinterInstallProcedure.actionInputSync.notify();
			}
		}
		else if(id>0 && arg.equals("remove")){
			installAction = Actions.REMOVE_PRINTER;
			synchronized(PrinterInstallProcedure.actionInputSync){
				PrinterInstallProcedure.actionInputSync.notify();
			}
		}
		else if(id>0 && arg.equals("profile")){
			installAction = Actions.PROFILE_PRINTER;
			synchronized(PrinterInstallProcedure.actionInputSync){
				PrinterInstallProcedure.actionInputSync.notify();
			}
		}
		else if(arg.equals("configure")){
			installAction = Actions.CONFIG_PRINTER;
			Logging.getLogger().debug("ACTION PERFORMED: CONFIG PRINTER");
			synchronized(PrinterInstallProcedure.actionInputSync){
				PrinterInstallProcedure.actionInputSync.notify();
			}
		}
	}
	
	/**
	 * A user id of 0 is treated as not logged in. For the four action commands, the command is
	 * saved and a login dialog opens. Every other case goes straight to executeCommand, which
	 * applies its own id checks.
	 */
	public void actionPerformed(ActionEvent e) {
		int id = GAdapter.user.getUser().getId();
		String arg = e.getActionCommand();
		
		if(id==0 && (arg.equals("add") || arg.equals("remove") || arg.equals("configure")|| arg.equals("profile"))){
			command = arg;
		    // The dialog receives this panel as its LoginListener, so its outcome arrives back
		    // through loginPerformed or loginCancelled.
		    new LoginDialog(this);
		}
		else
			{ executeCommand(arg);}
		}
	/**
	 * Cancelling the login drops the request. command stays set, but it is replaced on the next
	 * click that needs a login.
	 */
	public void loginCancelled() {
		
	}
	/**
	 * Replays the saved command. executeCommand reads the user id again, so add, remove and
	 * profile go ahead only if the login left an id above 0.
	 */
	public void loginPerformed() {
		executeCommand(command);
		}
	/**
	 * Tab focus changes need no handling here; the method exists to satisfy TabFocusInterface.
	 */
	public void gotFocus() {
		
		
	}
	public void lostFocus() {
	}
	public static void main(String[] args) {
		String[] argument = new String[2]; argument[0]  ="-ip"; argument[1] ="127.0.0.1";
		GAdapter.parameter.set(argument);
		 // Connection failures are only printed, and the RPC calls below still run afterwards.
		 try
		    {
			 new ScanInterface();
		      ImageInterface.get( GAdapter.parameter.getIp() );
		    } catch ( Exception err ){
		      err.printStackTrace();
		    }
		String sessionId = ScanInterface.connector.getSessionID();
		Vector<String> inputArgs = new Vector<String>();
		inputArgs.add(sessionId);
		ScanInterface.connector.execute(new RpcFunction("scan.activateDemoMode",inputArgs,false));
		inputArgs = new Vector<String>();
		inputArgs.add(sessionId);inputArgs.add("administrator");inputArgs.add("<PASSWORD>");
		new ScannerSystem();
		User user = new User();
		// An id of 1 is above 0, so all four actions run without a login dialog.
		user.setId(1);
		GAdapter.user.setUser(user);
		ScanInterface.connector.execute(new RpcFunction("logon",inputArgs,false));
		inputArgs = new Vector<String>();
		inputArgs.add(sessionId);
		ScanInterface.connector.execute(new RpcFunction("print_admin.getPrinterList",inputArgs,false));
		// The panel is created after the user is set, because its constructor registers with
		// GAdapter.user.
		PrinterInstallPanel Panel = new PrinterInstallPanel();	
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLayout(new BorderLayout());
		frame.add(Panel, BorderLayout.CENTER);
		frame.setSize(1024, 868);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
