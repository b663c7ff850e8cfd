/*
 * Builds the scanner status view from a JFormDesigner form and keeps the height-adjustment buttons
 * in line with the logged-in user's id and the hardware's hvError state. The constructor builds
 * the form, registers the panel as a worker with the user monitor, and then creates the
 * HeightAdjustment helper that buttonActionPerformed delegates to. initComponents fills the
 * statusFields map that getStatusTextField exposes, and startStatusThread hands this panel to a
 * new Status thread. The hv panel can be taken out of and put back into panelMain at runtime.
 */
package rowe.conftool.status;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.common_components.interfaces.ImageInterface;
import rowe.conftool.ConfigManager;
import rowe.conftool.GAdapter;
import rowe.conftool.Language;
import rowe.conftool.ScannerSystem;
import rowe.conftool.heightadjust.HeightAdjustment;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.user.User;
import rowe.conftool.user.UserChange;
import rowe.scanner.Scan600;

/**
 * StatusPanel
 * Create a JPanel using JFormDesigner with automatic handling of the height adjustment.
 */
public class StatusPanel extends JPanel implements UserChange {

	/**
	 * Automatic generated Serial
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Main panel
	 */
	private JPanel mainPanel;
	
	/**
	 * Status thread. Thread to display the actual conditions for the status panels
	 */
	private Status threadStatus;
	
	/**
	 * Labels
	 */
	private JLabel label_calibration;
	private JLabel label_document_applied;
	private JLabel label_document_width;
	private JLabel label_service;
	private JLabel label_model;
	private JLabel label_scan_counter;
	private JLabel label_scan_counter_calibration;
	private JLabel label_scan_length;
	private JLabel label_scan_length_calibration;
	private JLabel label_time;
	private JLabel label_actual_time;
	private JLabel label_driver;
	private JLabel label_application;
	private JLabel labelHVLifts;
	private JLabel labelHVStatus;
	private JLabel labelHVPosition;
	private JLabel label_release;
	private JLabel label_io_controller;
	private JLabel label_scan_controller;
	private JLabel label_fpga;
	
	/**
	 * JPanels
	 */
	private JPanel panelMain;
	private JPanel panelHV;
	private JPanel panelHVButtons;
	
	/**
	 * Map from String keys to JTextFields
	 */
	private HashMap<String, JTextField> statusFields = null;
	
	/**
	 * JButtons
	 */
	private JButton buttonActivate;
	private JButton buttonParameter;
	
	/**
	 * HeightAdjustment instance
	 */
	private HeightAdjustment heightAdjustment;
	
	/**
	 * True, if ha procedure is actual disabled.
	 */
	private boolean haDisabled = true;
	
	/**
	 * Constructor
	 */
	public StatusPanel() {
		// The form must be built first. heightAdjustment is created last, so it stays null until
		// the constructor returns.
		initComponents();
		GAdapter.user.getUserMonitor().addWorker(this);
		heightAdjustment = new HeightAdjustment(this);
	}
	
	/**
	 * Initializes all components, create the GUI elements from JFormDesigner.
	 */
	private void initComponents() {
		try {
			// The form is read as a classpath resource. Any failure in this method goes to the
			// catch below, which only logs it, so fields after the failing step stay unassigned.
			FormCreator formCreator = new FormCreator(FormLoader.load("rowe/conftool/status/StatusPanel.jfd"));	
			formCreator.setTarget(this);
			
			// At design time no live panel is created, so mainPanel stays null.
			if (!Beans.isDesignTime()) {
				mainPanel = (JPanel)formCreator.create();
			}

			/**
			 * Offer the textfields which should be filled with actual values
			 */
			statusFields = new HashMap<String, JTextField>();
			// Keys are the form's component names, and callers pass the same strings to
			// getStatusTextField. A key not put here makes that lookup return null.
			statusFields.put("tfStatus", formCreator.getTextField("tfStatus"));
			statusFields.put("tfModel", formCreator.getTextField("tfModel"));
			statusFields.put("tfCalibration", formCreator.getTextField("tfCalibration"));
			statusFields.put("tfPaperReady", formCreator.getTextField("tfPaperReady"));
			statusFields.put("tfDocWidth", formCreator.getTextField("tfDocWidth"));
			statusFields.put("tfService", formCreator.getTextField("tfService"));
			statusFields.put("tfScans", formCreator.getTextField("tfScans"));
			statusFields.put("tfScansCalibration", formCreator.getTextField("tfScansCalibration"));
			statusFields.put("tfScanLength", formCreator.getTextField("tfScanLength"));
			statusFields.put("tfScanLengthCalibration", formCreator.getTextField("tfScanLengthCalibration"));
			statusFields.put("tfRunningTimeAll", formCreator.getTextField("tfRunningTimeAll"));
			statusFields.put("tfRunningTimeCurrent", formCreator.getTextField("tfRunningTimeCurrent"));
			statusFields.put("tfReleaseSoftware", formCreator.getTextField("tfReleaseSoftware"));
			statusFields.put("tfVersionSoftware", formCreator.getTextField("tfVersionSoftware"));
			statusFields.put("tfVersionDll", formCreator.getTextField("tfVersionDll"));
			statusFields.put("tfVersionScanController", formCreator.getTextField("tfVersionScanController"));
			statusFields.put("tfVersionIOController", formCreator.getTextField("tfVersionIOController"));
			statusFields.put("tfVersionFpga", formCreator.getTextField("tfVersionFpga"));
			statusFields.put("textFieldHVStatus", formCreator.getTextField("textFieldHVStatus"));
			statusFields.put("textFieldHVPosition", formCreator.getTextField("textFieldHVPosition"));
			statusFields.put("textFieldHVLifts", formCreator.getTextField("textFieldHVLifts"));
			
			
			/**
			 * Get all status panels from the JFormDesigner
			 */
			panelMain = formCreator.getPanel("panelMain");
			panelHV = formCreator.getPanel("panelHV");
			panelHVButtons = formCreator.getPanel("panelHVButtons");		
			
			/** 
	    	 * Assign every button
	    	 */
	    	buttonActivate = formCreator.getButton("buttonActivate");	
	    	buttonParameter = formCreator.getButton("buttonParameter");	
	    	
	    	/**
	    	 * Change the automatic generated panel and modify the buttons
	    	 */
	    	panelHVButtons.remove(1);
	    	buttonActivate.setEnabled(false);
	    	buttonActivate.setText(Language.__("hv_deactivate"));
	    	buttonActivate.setActionCommand("deactivate");
	    	buttonParameter.setText(Language.__("hv_parameter"));	    	
	    	
	    	// Each translateConf call receives the same key that was just used for the component's
	    	// text.
	    	ComponentHelper.translateConf(buttonActivate, "hv_deactivate");
			ComponentHelper.translateConf(buttonParameter, "hv_parameter");
			
			/**
			 * Assign every label
			 */
			label_actual_time = formCreator.getLabel("label_actual_time");
			label_calibration = formCreator.getLabel("label_calibration");
			label_document_applied = formCreator.getLabel("label_document_applied");
			label_document_width = formCreator.getLabel("label_document_width");
			label_scan_counter = formCreator.getLabel("label_scan_counter");
			label_scan_counter_calibration  = formCreator.getLabel("label_scan_counter_calibration");
			label_scan_length = formCreator.getLabel("label_scan_length");
			label_scan_length_calibration = formCreator.getLabel("label_scan_length_calibration");
			label_service = formCreator.getLabel("label_service");
			label_model = formCreator.getLabel("label_model");
			label_time = formCreator.getLabel("label_time");
			labelHVStatus = formCreator.getLabel("labelHVStatus");
			labelHVPosition = formCreator.getLabel("labelHVPosition");
			labelHVLifts = formCreator.getLabel("labelHVLifts");
			label_driver = formCreator.getLabel("label_driver");
			label_application = formCreator.getLabel("label_application"); 
			label_release = formCreator.getLabel("label_release");
			// These three labels are looked up under the form's names label12, label11 and
			// label14.
			label_io_controller= formCreator.getLabel("label12");
			label_scan_controller= formCreator.getLabel("label11"); 
			label_fpga = formCreator.getLabel("label14");
			
			/**
			 * Set the text and translate them
			 */
			label_release.setText(Language.__("Software Release"));
			label_scan_controller.setText(Language.__("Scan-Controller"));
			
			label_actual_time.setText(Language.__("current_time"));	
			label_calibration.setText(Language.__("calibration"));
			label_document_applied.setText(Language.__("document_applied"));
			label_document_width.setText(Language.__("document_width"));
			label_service.setText(Language.__("Service"));
			label_model.setText(Language.__("Model"));
			label_scan_counter.setText(Language.__("scan_counter"));
			label_scan_counter_calibration.setText(Language.__("scan_counter_calibration"));
			label_scan_length.setText(Language.__("scan_length"));
			label_scan_length_calibration.setText(Language.__("scan_length_calibration"));	
			label_time.setText(Language.__("runtime"));
			label_actual_time.setText(Language.__("actual_runtime"));
			labelHVStatus.setText(Language.__("height_adjust_status"));
			labelHVPosition.setText(Language.__("height_adjust_position"));
			labelHVLifts.setText(Language.__("height_adjust_lifts"));
			label_driver.setText(Language.__("driver"));
			label_application.setText(Language.__("application"));
			
			ComponentHelper.translateConf(label_release, "Software Release");
			ComponentHelper.translateConf(label_scan_controller, "Scan-Controller");
			ComponentHelper.translateConf(label_actual_time, "actual_runtime");
			ComponentHelper.translateConf(label_calibration, "calibration");
			ComponentHelper.translateConf(label_document_applied, "document_applied");
			ComponentHelper.translateConf(label_document_width, "document_width");
			ComponentHelper.translateConf(label_service, "Service");
			ComponentHelper.translateConf(label_model, "Model");
			ComponentHelper.translateConf(label_scan_counter, "scan_counter");
			ComponentHelper.translateConf(label_scan_counter_calibration, "scan_counter_calibration");
			ComponentHelper.translateConf(label_scan_length, "scan_length");
			ComponentHelper.translateConf(label_scan_length_calibration, "scan_length_calibration");	
			ComponentHelper.translateConf(label_time, "runtime");
			ComponentHelper.translateConf(labelHVStatus, "height_adjust_status");
			ComponentHelper.translateConf(labelHVPosition, "height_adjust_position");
			ComponentHelper.translateConf(labelHVLifts, "height_adjust_lifts");
			ComponentHelper.translateConf(label_driver, "driver");
			ComponentHelper.translateConf(label_application, "application");
			
			/**
			 * Panel's
			 */
			
			/** 
			 * Status panel
			 */
			JPanel panelStatus = formCreator.getPanel("statusPanel");
			// Each of the four section panels gets the same white line border with a bold 12 pt
			// DejaVu Sans title, and only the title key differs.
			TitledBorder titledBorderStatus = new TitledBorder(new LineBorder(Color.white));
			titledBorderStatus.setTitle(Language.__("Status"));
			titledBorderStatus.setTitleFont(new Font("DejaVu Sans", Font.BOLD,
					12));
			titledBorderStatus.setTitlePosition(TitledBorder.TOP);
			titledBorderStatus.setTitleColor(Color.white);
			panelStatus.setBorder(titledBorderStatus);
			ComponentHelper.translateConf(panelStatus, "Status");
			
			/**
			 * Protocol panel
			 */
			JPanel panelProtocol = formCreator.getPanel("protocolPanel");
			TitledBorder titledBorderProtocol = new TitledBorder(new LineBorder(
					Color.white));
			titledBorderProtocol.setTitle(Language.__("Protocol"));
			titledBorderProtocol.setTitleFont(new Font("DejaVu Sans", Font.BOLD,
					12));
			titledBorderProtocol.setTitlePosition(TitledBorder.TOP);
			titledBorderProtocol.setTitleColor(Color.white);
			panelProtocol.setBorder(titledBorderProtocol);
			ComponentHelper.translateConf(panelProtocol, "Protocol");
			
			/**
			 * HV panel
			 */
			JPanel panelHeightAdjust = formCreator.getPanel("panelHV");
			TitledBorder titledBorderHeightAdjust = new TitledBorder(new LineBorder(
					Color.white));
			titledBorderHeightAdjust.setTitle(Language.__("Height Adjustment"));
			titledBorderHeightAdjust.setTitleFont(new Font("DejaVu Sans", Font.BOLD,
					12));
			titledBorderHeightAdjust.setTitlePosition(TitledBorder.TOP);
			titledBorderHeightAdjust.setTitleColor(Color.white);
			panelHeightAdjust.setBorder(titledBorderHeightAdjust);
			ComponentHelper.translateConf(panelHeightAdjust, "Height Adjustment");
			
			/**
			 * Version panel
			 */
			JPanel panelVersion = formCreator.getPanel("versionPanel");
			TitledBorder titledBorderVersion = new TitledBorder(new LineBorder(
					Color.white));
			titledBorderVersion.setTitle(Language.__("Version"));
			titledBorderVersion.setTitleFont(new Font("DejaVu Sans", Font.BOLD,
					12));
			titledBorderVersion.setTitlePosition(TitledBorder.TOP);
			titledBorderVersion.setTitleColor(Color.white);
			panelVersion.setBorder(titledBorderVersion);
			ComponentHelper.translateConf(panelVersion, "Version");	
			
			/**
			 * Add the main panel to StatusPanel
			 */
			setLayout(new BorderLayout());
			add(mainPanel, BorderLayout.CENTER);
			
		} catch (Exception excpt) {
			Logging.getLogger().debug("##### StatusPanel EXCPT: " + excpt);
			excpt.printStackTrace();
		}
	}

	/**
	 * Get a textfield from the list.
	 * @param key Map key
	 * @return JTextField or null
	 */
	public JTextField getStatusTextField(String key) {
		// Unknown keys yield null rather than an exception, so callers must check the result.
		if (this.statusFields.containsKey(key)) {
			return this.statusFields.get(key);
		}
		return null;
	}
	
	/**
	 * Implementation of UserChange interface
	 * Check the user rights.
	 */
	@Override
	public void userChanged() {
		
		//Variable to hold the hv state
		int hvState;
		
		//Check the hv status
		try {
			// hvError is read from ioController's status map. A null map or a missing value, where
			// unboxing null throws, raises a NullPointerException, and the catch then falls back
			// to 1, the value treated as the error state below.
			hvState = (Integer)Scan600.ioController.getStatus().get("hvError");
		} catch (NullPointerException npExcpt) {
			//Fallback hv status is error
			hvState = 1;
		}
		
		/**
		 * Check the user id
		 */
		if (GAdapter.user.getUser().getId() >= 2  || (GAdapter.user.getUser().getId() == 1 && ConfigManager.checkScannerType("850"))) {
			
			//Check the state whether it has to be activated or deactivated
			if (hvState == 1) {
				// Full rights apply to ids of 2 and above, or to id 1 when checkScannerType("850")
				// holds. With hvState 1 the button offers activation; any other value offers
				// deactivation. For example, hvState 0 gives the "deactivate" command.
				buttonActivate.setText(Language.__("hv_activate"));
	    		buttonActivate.setActionCommand("activate");
	    		ComponentHelper.translateConf(buttonActivate, "hv_activate");
			} else {
				buttonActivate.setText(Language.__("hv_deactivate"));
		    	buttonActivate.setActionCommand("deactivate");
		    	ComponentHelper.translateConf(buttonActivate, "hv_deactivate");
			}
			
			//Enable the button
			buttonActivate.setEnabled(true);
			// Container.add first detaches a component from its current parent, so repeated calls
			// move buttonParameter to the end instead of adding it twice.
			panelHVButtons.add(buttonParameter);
			
			
		} else {
			
			/**
			 * User has operator id or lower. Activation and parameters are not available here.
			 */
			if (GAdapter.user.getUser().getId() == 1) {
				// Id 1 without the matching scanner type can only deactivate. The button always
				// carries the deactivate command and is enabled only when hvState is not 1.
				buttonActivate.setText(Language.__("hv_deactivate"));
		    	buttonActivate.setActionCommand("deactivate");
		    	ComponentHelper.translateConf(buttonActivate, "hv_deactivate");
				
		    	// In this state it is not allowed to deactivate! --> Disable the button.
		    	if (hvState == 1) {
					buttonActivate.setEnabled(false);
				} else {
					buttonActivate.setEnabled(true);
				}
		    	
			    //Remove also the parameter
		    	try {
		    		// Container.remove(int) throws when index 1 does not exist, for example after
		    		// an earlier call already removed it. The empty catch makes repeated calls
		    		// harmless.
		    		panelHVButtons.remove(1);
				} catch (Exception excpt) {}
				
			} else {
				// Ids below 1 get a disabled button and lose the component at index 1, whatever
				// hvState is.
				buttonActivate.setEnabled(false);
			    
			    //Remove also the parameter
			    try {
			    	panelHVButtons.remove(1);
				} catch (Exception excpt) {}
			}
		}
		/** End of check the user id */
	}
	
	/**
	 * Reaction on every performed action
	 * @param actionEvent ActionEvent
	 */
	public void buttonActionPerformed(ActionEvent actionEvent) {
		
		// Dispatches on the action command, which userChanged switches between "activate" and
		// "deactivate" on buttonActivate. Commands other than the three listed are ignored, and
		// the command must not be null.
		if (actionEvent.getActionCommand().equals("deactivate")) {
			
			heightAdjustment.showDeactivation();
		
		} else if (actionEvent.getActionCommand().equals("activate")) {
			
			heightAdjustment.showActivation();

		} else if (actionEvent.getActionCommand().equals("parameter")) {
			
			heightAdjustment.showParameter();
			
		}
	}
	
	/**
	 * The HeightAdjustment procedure was finished
	 * @param success Indicates, if the procedure was successfully 
	 */
	public void haProcedureFinished(boolean success) {
		
	}
	
	/**
	 * Remove the panel with the hv status.
	 */
	public void removePanelHV() {
		// Removes only the first child equal to panelHV and stops there. If panelHV is absent, the
		// loop just ends and only the relayout runs.
		for (int i = 0; i < this.panelMain.getComponentCount(); i++) {
			if (this.panelMain.getComponent(i).equals(panelHV)) {
				this.panelMain.remove(i);
				break;
			}
		}
		// validate and repaint make the change visible in a panel that is already shown.
		this.panelMain.validate();
		this.panelMain.repaint();
	}
	
	/**
	 * Show the panel with the hv status
	 */
	public void setPanelHV() {
		// Inserts panelHV at position 2, so panelMain must already hold at least two other
		// components, because Container.add rejects a larger index. If panelHV is already a child,
		// Swing detaches it first, so it is moved rather than duplicated.
		this.panelMain.add(panelHV, 2);
		this.panelMain.validate();
		this.panelMain.repaint();
	}
	
	/**
	 * Check, if the panel with the hv status is shown.
	 * @return true, if it is shown otherwise false
	 */
	public boolean containsPanelHV() {
		// Scans only panelMain's direct children, so a panelHV nested deeper is not found.
		for (int i = 0; i < this.panelMain.getComponentCount(); i++) {
			if (this.panelMain.getComponent(i).equals(panelHV)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Set the status of the hight adjustment. If the status has changed,
	 * we need to refresh the user component.
	 * @param haDisabled True, if the height adjustment is turned off otherwise false.
	 */
	public void setHADisabled(boolean haDisabled) {
		
		// Refresh only if the status has changed
		if (this.haDisabled != haDisabled) {
			
			// Comparing before assigning makes calls with an unchanged value do nothing. Only a
			// real change, such as true to false, triggers userChanged to rebuild the buttons.
			this.haDisabled = haDisabled;
			this.userChanged();
			
		}
	}
	
	/**
	 * Starts the thread for the status panels.
	 */
	public void startStatusThread() {
		// Each call creates and starts a new Status thread and overwrites the field, so
		// stopStatusThread can reach only the most recent one.
		this.threadStatus = new Status(this);
		this.threadStatus.start();
	}
	
	/**
	 * Stops the thread for the status panels.
	 */
	public void stopStatusThread() {
		
		if (this.threadStatus != null) {
			// Signals the thread through norifyStop and drops the reference, so a second call does
			// nothing.
			this.threadStatus.norifyStop();
			this.threadStatus = null;
		}
		
	}

	/**
	 * Main function for testing. 
	 * @param args (NOT USED)
	 */
	public static void main(String[] args) {
		// Runs the panel standalone. The parameters are set first because ImageInterface.get reads
		// the IP from GAdapter.parameter.
		String[] param = { "-ip", "127.0.0.1" };
		GAdapter.parameter.set(param);
		try {
			new ScanInterface();
			@SuppressWarnings("unused")
			ImageInterface iImage = ImageInterface.get(GAdapter.parameter.getIp());
		} catch (Exception e) {
			// Failures are only printed, so the code below still runs and reads
			// ScanInterface.connector.
			e.printStackTrace();
		}
		String sessionID = ScanInterface.connector.getSessionID();
		Vector<String> paramStart = new Vector<String>();
	    paramStart.add(sessionID);
	    // The connector's session ID is the first RPC argument both for the demo-mode call and for
	    // logon.
	    ScanInterface.connector.execute(new RpcFunction("scan.activateDemoMode", paramStart, false));
		Vector<String> param500 = new Vector<String>();
		param500.add(sessionID);
		param500.add("administrator");
		param500.add("<password>");
		new ScannerSystem();
		User user = new User();
		// With id 1 the panel takes the id-1 branch of userChanged unless the scanner type check
		// passes.
		user.setId(1);
		GAdapter.user.setUser(user);
		ScanInterface.connector.execute(new RpcFunction("logon", param500, false));
		Vector<String> paramSetConfig = new Vector<String>();
		paramSetConfig.add(sessionID);
		// The panel is created only after the user is set, and its status thread is started before
		// the frame is shown.
		StatusPanel statusPanel = new StatusPanel();
		statusPanel.startStatusThread();
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLayout(new BorderLayout());
		frame.add(statusPanel, BorderLayout.CENTER);
		// setLocationRelativeTo(null) centres the 1024 by 868 pixel frame on the screen.
		frame.setSize(1024, 868);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		
	}

}
