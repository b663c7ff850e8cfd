/*
 * Swing panel that shows one printer's host (taken from its URI), name and model above a
 * switchable area. The area holds either a roll table, with one row for each paper source that has
 * a width parameter, or a table of every "configure" parameter. Printer data comes from
 * ConfigPrinters. showPrinterDefaults rebuilds the parameter table and refills the roll rows
 * through updateRollConfigPanel. Edits go back through setRollConfig, which copies roll rows into
 * parameter widgets, and applyDefaultSettings, which turns the widgets into a map for
 * configurePrinter. extendedMode records which view is in the shared layout cell, and each
 * PrinterParameter keeps the widgets built for it, so both write paths depend on
 * showPrinterDefaults having run first.
 */
package rowe.conftool.printer;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.common_components.interfaces.ImageInterface;
import rowe.conftool.GAdapter;
import rowe.conftool.Language;
import rowe.conftool.ScannerSystem;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.user.User;
import rowe.conftool.user.UserChange;
import rowe.conftool.user.login.LoginDialog;
import rowe.conftool.user.login.LoginListener;

/** 
 * This panel shows the printer settings (ip address/name, active parameters)
 */
public class PrinterManagerPanel extends javax.swing.JPanel implements UserChange, ActionListener, LoginListener {

	private final static long	serialVersionUID	= 1L;
	/**
	 * Builds the roll form; its rows are found by name as label_ps_N, tf_ps_widthN, cb_ps_mediumN,
	 * button_profileN, labelProfilePresentN and label_res_lengthN, with N from 1 to 7 in every
	 * loop that reads them.
	 */
	private FormCreator formCreatorRoll;
	/**
	 * Filled by showPrinterDefaults, which empties it and adds new widgets on every call.
	 */
	private JPanel configPanel;                 
	private JPanel rollConfigPanel;        //Panel for rollconfiguration
	/**
	 * Swapped in and out of mainPanel's cell (1,5)-(3,5) against rollConfigPanel; only one of the
	 * two is in that cell at a time.
	 */
	private JScrollPane parameterScrollPane;   
	private JPanel mainPanel;
	private JLabel labelIpAddr;                //Label for IP address
	private JLabel labelPrinterModel;          //Label for printer model
	private JLabel labelPrinterName;           //Label for printer name
	private JTextField tfIpAddr;               //Field for IP address
	/**
	 * Declared as a JLabel despite its prefix, so the model is shown but cannot be edited.
	 */
	private JLabel tfPrinterModel;             //Field for printer model
	private JLabel tfPrinterName;              //Field for printer name
	private JButton btRollConfig;              //Button for rollconfiguration
	private JButton btUpdateRollInfo;          //Button for update roll-information
	private JButton btExtendedConfig;          //Button for exteded configuration

	/**
	 * Source of all printer data; setPrinterName and setUser replace it with a new instance.
	 */
	private ConfigPrinters configPrinters;
	private String printername;
	/**
	 * Holds the last action command from a profile button so loginPerformed can replay it after a
	 * login dialog.
	 */
	private String  command=new String("");
	/**
	 * Set at construction and by setUser; actionPerformed and executeCommand read the current id
	 * from GAdapter instead of this field.
	 */
	private int user;
	/**
	 * True while the parameter table is shown, false while the roll table is shown.
	 */
	private boolean extendedMode;

	/**
	 * The three values are written by executeCommand for the roll whose profile button was
	 * pressed, and stay empty until then.
	 */
	private String	selectedRoll = "";
	private String	currentRollWidth = "";
	private String	currentMedium = "";

	/**
	 * Constructor of PrinterManagerPanel
	 * @param printername  Specifies the printer name
	 */
	public PrinterManagerPanel(String printername) {
		super();
		// Set before initComponents so that its call to buttonRollConfigActionPerformed passes the
		// extendedMode check and installs the roll view, which leaves this false.
		this.extendedMode=true;
		this.printername = printername;	

		// Registers this panel, a UserChange, with the user monitor.
		GAdapter.user.getUserMonitor().addWorker(this);
		this.user = GAdapter.user.getUser().getId();

		// Must come before the lines below, because tfIpAddr, tfPrinterName, tfPrinterModel and
		// formCreatorRoll are only assigned inside initComponents.
		initComponents();

		// Details are fetched first because the uri and model are read from them just below;
		// defaults are fetched next for showPrinterDefaults.
		configPrinters=new ConfigPrinters(this.printername, this);
		configPrinters.getPrinterDetails();
		configPrinters.getPrinterDefaults();

		String printerUri = (String)configPrinters.getPrinter().getDetail("uri");
		String ip = printerUriToIp(printerUri);
		tfIpAddr.setText(ip);
		tfPrinterName.setText(this.printername);
		tfPrinterModel.setText((String)configPrinters.getPrinter().getDetail("model"));

		showPrinterDefaults();
		// Runs after showPrinterDefaults, so the values in the freshly filled roll rows are copied
		// into the parameter widgets just built for them.
		setRollConfig();
	} 


	/*
	 * Extracts the IP-Address from the URI
	 * @param uri The URI
	 * @return String with IP address
	 */
	private String printerUriToIp(String uri) {
		String ip="";
		String [] splitp = uri.split(":");
		if (splitp.length>1) {
			ip=splitp[1];
			String [] splitr = ip.split("//");
			if (splitr.length>1) {
				ip=splitr[1];
			}
		}	
		return ip;
	}

	/**
	 * Specifies the name of the printer.
	 * @param printername The printername
	 */
	public void setPrinterName(String printername) {
		// Repeats the constructor's loading steps for a new name, with a new ConfigPrinters, while
		// keeping the existing widgets.
		this.printername = printername;	
		configPrinters=new ConfigPrinters(this.printername, this);
		configPrinters.getPrinterDetails();
		configPrinters.getPrinterDefaults();
		String printerUri = (String)configPrinters.getPrinter().getDetail("uri");
		String ip = printerUriToIp(printerUri);
		tfIpAddr.setText(ip);
		tfPrinterName.setText(this.printername);
		tfPrinterModel.setText((String)configPrinters.getPrinter().getDetail("model"));
		showPrinterDefaults();
		setRollConfig();	
	}

	/**
	 * Returns the name of the printer
	 * @return The printer's name
	 */
	public String getPrinterName() {
		return this.printername;
	}

	/**
	 * Initialises the PrinterManagerPanel
	 */
	private void initComponents() {
		try {
			// setTarget(this) makes the form's declared event handlers resolve to methods of this
			// panel.
			FormCreator formCreator = new FormCreator( FormLoader.load( "rowe/conftool/printer/PrinterManagerPanel.jfd" ));
			formCreator.setTarget( this );
			formCreator.create();
			
			//Load Roll-Configuration
			formCreatorRoll = new FormCreator( FormLoader.load( "rowe/conftool/printer/PrinterRollConfigPanel.jfd" ));
			// The roll form only gets its target here; it is built by createPanel below.
			formCreatorRoll.setTarget( this );

			mainPanel = formCreator.getPanel("mainPanel");		
			parameterScrollPane = formCreator.getScrollPane("parameterScrollPane");
			configPanel = formCreator.getPanel("parameterPanel");
			// Built now but not added to mainPanel until buttonRollConfigActionPerformed puts it
			// in the shared cell.
			rollConfigPanel = (JPanel) formCreatorRoll.createPanel();
			
			labelIpAddr = formCreator.getLabel("labelIpAddr");
			tfIpAddr = formCreator.getTextField("tfIpAddr");
			labelPrinterName = formCreator.getLabel("labelPrinterName");
			tfPrinterName = formCreator.getLabel("tfPrinterName");
			labelPrinterModel = formCreator.getLabel("labelPrinterModel");
			tfPrinterModel = formCreator.getLabel("tfPrinterModel");
			btExtendedConfig = formCreator.getButton("buttonExtendedConfig");
			btRollConfig = formCreator.getButton("buttonRollConfig");
			// Texts are set directly here and also registered with ComponentHelper.translateConf
			// further down.
			labelIpAddr.setText(Language.__("ipAddrHost")+":");
			labelPrinterModel.setText(Language.__("model")+":");
			labelPrinterName.setText(Language.__("printerName")+":");
			btExtendedConfig.setText(Language.__("extended"));
			formCreatorRoll.getLabel("label_head_ps").setText(Language.__("paper_source"));
			formCreatorRoll.getLabel("label_head_width").setText(Language.__("width_mm"));
			formCreatorRoll.getLabel("label_head_medium").setText(Language.__("medium"));
			formCreatorRoll.getLabel("label_head_icc2").setText(Language.__("icc_profiled"));
			formCreatorRoll.getLabel("label_head_icc").setText(Language.__("iccout"));
			formCreatorRoll.getLabel("label_head_icc3").setText(Language.__("Rest_length"));
			btUpdateRollInfo = formCreator.getButton("btnUpdateRollInfo");
			btUpdateRollInfo.setText(Language.__("update_roll_info"));
			btRollConfig.setText(Language.__("roll_config"));

			// These starting states are overwritten by the view switch at the end of this block.
			setButtonState(btRollConfig, true);
			btRollConfig.setSelected(true);
			setButtonState(btExtendedConfig, false);

			setLayout(new BorderLayout());
			add(mainPanel);

			// The BusyPanel singleton sits in the same cell (1,5)-(3,5) as the swappable view and
			// stays hidden until showBusyPanel.
			TableLayoutConstraints tc=new TableLayoutConstraints(1,5,3,5,TableLayoutConstraints.FULL,TableLayoutConstraints.FULL);
			mainPanel.add(BusyPanel.getInstance(),tc);
			BusyPanel.getInstance().setVisible(false);
			mainPanel.revalidate();
			mainPanel.repaint();

			// Since extendedMode is true here, this call removes any parameterScrollPane from
			// mainPanel and inserts rollConfigPanel, so the panel opens in the roll view.
			buttonRollConfigActionPerformed(null);
			
	    ComponentHelper.translateConf(labelIpAddr,"ipAddrHost");
	    ComponentHelper.translateConf(labelPrinterModel,"model");
	    ComponentHelper.translateConf(labelPrinterName,"printerName");
	    ComponentHelper.translateConf(btExtendedConfig,"extended");

			ComponentHelper.translateConf(btUpdateRollInfo,"update_roll_info");
			ComponentHelper.translateConf(btRollConfig,"roll_config");
			ComponentHelper.translateConf(formCreatorRoll.getLabel("label_head_ps"),"paper_source");
			ComponentHelper.translateConf(formCreatorRoll.getLabel("label_head_width"),"width_mm");
			ComponentHelper.translateConf(formCreatorRoll.getLabel("label_head_medium"),"medium");
			ComponentHelper.translateConf(formCreatorRoll.getLabel("label_head_icc2"),"icc_profiled");
			ComponentHelper.translateConf(formCreatorRoll.getLabel("label_head_icc"),"iccout");
			ComponentHelper.translateConf(formCreatorRoll.getLabel("label_head_icc3"),"Rest_length");
		 
		} catch (Exception e) {
			Logging.getLogger().debug("##### PrinterManagerPanel EXCPT: "+ e);
			e.printStackTrace();
		}
	}

	/**
	 * This method changes the printer uri when changing the IP address
	 * or host name.
	 */
	public void changePrinterIp() {
		// Builds a new URI from the old scheme and port and the typed host, and sends it through
		// configPrinters.
		String newPrinterIP = tfIpAddr.getText();
		String oldUri = (String)configPrinters.getPrinter().getDetail("uri");

		Logging.getLogger().debug("APPLY IP/HOSTNAME: "+newPrinterIP+" => into URI: "+oldUri);

		//Set new  URI
		String [] splitp = oldUri.split(":");

		String newUri = splitp[0]+":" + "//" + newPrinterIP;
		if (splitp.length>2) {
			newUri += ":" + splitp[2];
		}

		Logging.getLogger().debug("newUri: "+newUri);

		configPrinters.changePrinterUri(newUri);
		
		//Update ip address
		oldUri = (String)configPrinters.getPrinter().getDetail("uri");
		String ip = printerUriToIp(oldUri);
		tfIpAddr.setText(ip);

	}

	/**
	 * Applies the default setting to the printer
	 */
	@SuppressWarnings("unchecked")
	public void applyDefaultSettings() {

		// In the roll view the user's values are only in the roll rows, so they are copied into
		// the parameter widgets before those widgets are read.
		if (!this.extendedMode) {
			setRollConfig();
		}
		
		// Reads each "configure" parameter from the widget showPrinterDefaults built for it and
		// collects them into the map sent to the printer.
		Iterator it = configPrinters.getPrinter().getParams("configure").iterator();
		HashMap<String, HashMap<String,Object>> paramList = new HashMap<String, HashMap<String,Object>>();
		while (it.hasNext()) {	
			PrinterParameter pParam = (PrinterParameter) it.next();
			// Each cast matches the widget showPrinterDefaults creates: JTextField for string, int
			// and float, JComboBox for list, and JCheckBox for bool. An int or float text that
			// does not parse returns at once, so nothing is sent.
			if (pParam.getType().equals("string")) {
				String sValue=((JTextField)pParam.getParamValueGuiComponent()).getText();
				pParam.setCurrentValue(sValue);
			} else if (pParam.getType().equals("list")) {
				Object sValue=((JComboBox)pParam.getParamValueGuiComponent()).getSelectedItem();
				pParam.setCurrentValue(sValue);
			} else if (pParam.getType().equals("int") || pParam.getType().equals("integer")) {
				try {
					Integer iValue=Integer.parseInt(((JTextField)pParam.getParamValueGuiComponent()).getText());
					pParam.setCurrentValue(iValue);
				} catch (NumberFormatException e) {
					Logging.getLogger().debug("ERROR: Invalid value for Integer Parameter "+pParam.getName());
					return;
				}
			} else if (pParam.getType().equals("float")) {
				try {
					Double dValue=Double.parseDouble(((JTextField)pParam.getParamValueGuiComponent()).getText());
					pParam.setCurrentValue(dValue);
				} catch (NumberFormatException e) {
					Logging.getLogger().debug("ERROR: Invalid value for Double Parameter "+pParam.getName());
					return;
				}
			} else if (pParam.getType().equals("bool") || pParam.getType().equals("boolean")) {
				try {
					Boolean bValue=((JCheckBox)pParam.getParamValueGuiComponent()).isSelected();
					pParam.setCurrentValue(bValue);
				} catch (NumberFormatException e) {
					Logging.getLogger().debug("ERROR: Invalid value for Double Parameter "+pParam.getName());
					return;
				}
			}else {
				Logging.getLogger().debug("MISSING TYPE? "+pParam.getName()+" => "+ pParam.getType());
			}

			// One parameter whose value is still null cancels the whole apply before
			// configurePrinter is called.
			if (pParam.getCurrentValue()==null) {
				Logging.getLogger().debug("ERROR: Parameter "+pParam.getName()+" must be specified");
				return;
			}

			// The "Active" checkbox from column 0 of the table becomes the enabled flag sent with
			// the value.
			boolean enabled=pParam.getEnabledCheckBox().isSelected();

			// Each entry maps the parameter name to {type, value, enabled}; a repeated name
			// replaces the earlier entry.
			HashMap<String,Object> paramDetail = new HashMap<String,Object>();
			paramDetail.put("type", pParam.getType());
			paramDetail.put("value", pParam.getCurrentValue());
			paramDetail.put("enabled", enabled);
			paramList.put(pParam.getName(),paramDetail);
			Logging.getLogger().debug("CONFIGUREPARAM: "+pParam.getName()+" => Value: "+pParam.getCurrentValue()+ " - Enabled: "+enabled);
		}

		//Check for mm_lenght = 0.0
		for (int i=1;i<9;i++) {
			String widthKey = "roll"+i+"_width";
			String mm_lenghtKey = "roll"+i+"_res_length";

			if (paramList.containsKey(widthKey) && paramList.containsKey(mm_lenghtKey) ) {
				//Set mm_lenght to 999.0, if width is != 0 and mm_lenght == 0
				int iWidth = ((Integer)paramList.get(widthKey).get("value")).intValue();
				double dMmLength = ((Double)paramList.get(mm_lenghtKey).get("value")).doubleValue();

				if (iWidth!=0 && dMmLength==0.00) {
					paramList.get(mm_lenghtKey).put("value", new Double(999.00));
					Logging.getLogger().debug("CHANGED: "+ mm_lenghtKey +" => "+paramList.get(mm_lenghtKey).get("value").toString());
				}
			}
		}

		// Sends the whole map, then rebuilds both views from configPrinters' printer data.
		configPrinters.configurePrinter(printername,paramList);

		showPrinterDefaults();

	}


	/**
	 * Copies the roll configuration into the printer parameters
	 */
	@SuppressWarnings("unchecked")
	private void setRollConfig() {

		//Get parameterlist
		Iterator it = configPrinters.getPrinter().getParams("configure").iterator();
		// Indexes parameters by name for the "<source>_width" and "<source>_medium" lookups below.
		HashMap<String,PrinterParameter> configParam = new HashMap<String, PrinterParameter>();
		while (it.hasNext()) {	
			PrinterParameter param = (PrinterParameter) it.next();
			configParam.put(param.getName(), param);
		}

		//Set RollConfig
		for (int i=1;i<8;i++) {
			JLabel rollNumber = (JLabel)formCreatorRoll.getLabel("label_ps_"+i);
			JTextField rollWidth_tf = (JTextField)formCreatorRoll.getTextField("tf_ps_width"+i);
			JComboBox rollMedium_cb = (JComboBox)formCreatorRoll.getComboBox("cb_ps_medium"+i);

			if (rollNumber.isVisible()) {
				// The label's component name holds the paper source name set by
				// updateRollConfigPanel; for a source X the keys looked up are X_width and
				// X_medium.
				String paramName = rollNumber.getName();
				PrinterParameter widthParam = configParam.get(paramName+"_width");
				if (widthParam!=null) {
					// Copying a roll value also ticks its Active box, so applyDefaultSettings
					// sends it as enabled.
					widthParam.getEnabledCheckBox().setSelected(true);
					JTextField valueGui_TextField=(JTextField)widthParam.getParamValueGuiComponent();
					valueGui_TextField.setText(rollWidth_tf.getText());
				}

				PrinterParameter mediumParam = configParam.get(paramName+"_medium");
				if (mediumParam!=null) {
					mediumParam.getEnabledCheckBox().setSelected(true);
					// The medium parameter's widget is cast to JTextField, which matches
					// showPrinterDefaults only for a string-typed medium parameter.
					JTextField valueGui_TextField=(JTextField)mediumParam.getParamValueGuiComponent();
					valueGui_TextField.setText((String)rollMedium_cb.getSelectedItem());
				}					
			}
		}
	}

	/**
	 * Refreshes the printer's state when clicking on refresh-button
	 * @param event Unnecessary event   
	 */
	public void printerRefreshButtonActionPerformed(ActionEvent event) {
		// Fetches defaults again before rebuilding, unlike applyDefaultSettings, which rebuilds
		// from the data already held.
		Logging.getLogger().debug(Language.__("refreshing"));

		configPrinters.getPrinterDefaults();
		showPrinterDefaults();
	}


	/**
	 * Show roll configuartion in panel on top of frame
	 * @param event Unnecessary event
	 */
	public void buttonRollConfigActionPerformed(ActionEvent event) {
		// Acts only while the parameter table is shown, so repeated clicks do nothing; it swaps
		// the scroll pane out of mainPanel's shared cell and puts the roll panel in.
		if (extendedMode == true) {
			Component[] cmp = mainPanel.getComponents();
			Component comparamS = null;
			for (int i =0; i<cmp.length;i++){
				Component comp= cmp[i];
				if (comp.equals(parameterScrollPane)) {
					mainPanel.remove(comp);
				}
			}
			TableLayoutConstraints tc = new TableLayoutConstraints(1,5,3,5,TableLayoutConstraints.FULL,TableLayoutConstraints.FULL);
			mainPanel.add(rollConfigPanel, tc);
			
			extendedMode = false;
			// The button for the current view is disabled and drawn gray; the other two are
			// enabled.
			setButtonState(btRollConfig, false);
			setButtonState(btUpdateRollInfo, true);
			setButtonState(btExtendedConfig, true);
			btRollConfig.setSelected(true);
			btExtendedConfig.setSelected(false);
			mainPanel.revalidate();
			mainPanel.repaint();
			rollConfigPanel.repaint();
		}
	}

	/**
	 * Show extended configuartion in panel on top of frame
	 * @param event Unnecessary event
	 */
	public void buttonExportConfigActionPerformed(ActionEvent event) {
		// Copies roll rows first so values typed there show up in the parameter table before it is
		// swapped in.
		if (extendedMode == false) {
			setRollConfig();			
			
			Component[] cmp = mainPanel.getComponents();
			Component comparamS = null;
			for (int i =0; i<cmp.length;i++){
				Component comp= cmp[i];
				if (comp.equals(rollConfigPanel)) {
					mainPanel.remove(comp);
				}
			}
			TableLayoutConstraints tc = new TableLayoutConstraints(1,5,3,5,TableLayoutConstraints.FULL,TableLayoutConstraints.FULL);
			mainPanel.add(parameterScrollPane,tc);
			extendedMode = true;
			setButtonState(btRollConfig, true);
			setButtonState(btExtendedConfig, false);			
			setButtonState(btUpdateRollInfo, false);
 
			btRollConfig.setSelected(false);
			btExtendedConfig.setSelected(true);
			
			// Relays out mainPanel so the newly added scroll pane gets its cell size.
			mainPanel.invalidate();
			mainPanel.validate();
			mainPanel.repaint();
			parameterScrollPane.validate();
			parameterScrollPane.repaint();
		}
	}

	/**
	 * Show busy panel while updating this window
	 */
	public void showBusyPanel() {
		// Disables all three view buttons while the shared BusyPanel is shown over the view cell.
		setButtonState(btRollConfig, false);
		setButtonState(btExtendedConfig, false);
		setButtonState(btUpdateRollInfo, false);
		BusyPanel.getInstance().setStatus(Language.__("refreshing"));
		BusyPanel.getInstance().setVisible(true);
		mainPanel.validate();
		mainPanel.repaint();
	}

	/**
	 * Hide busy panel
	 */
	public void hideBusyPanel() {
		BusyPanel.getInstance().setVisible(false);
		// Leaves the buttons as in the roll view: roll disabled, extended and update enabled.
		setButtonState(btRollConfig, false);
		setButtonState(btExtendedConfig, true);
		setButtonState(btUpdateRollInfo, true);
		mainPanel.validate();
		mainPanel.repaint();
	}

	/**
	 * Updates roll information
	 * @param event Unnecessary event
	 */
	private void buttonUpdateRollInfoActionPerformed(ActionEvent event) {
		// The busy panel is shown on the calling thread, roll info is fetched on a new thread, and
		// showPrinterDefaults is queued back onto the event dispatch thread because it rebuilds
		// Swing components.
		showBusyPanel();
		new Thread() {
			@Override
			public void run() {
				configPrinters.updateRollInfo();
				SwingUtilities.invokeLater(() -> showPrinterDefaults());
			}
		}.start();
	}


	/**
	 * Updates the roll configuration panel from the given parameters
	 * @param set All printer parameters
	 */
	@SuppressWarnings("unchecked")
	private void updateRollConfigPanel(Set<PrinterParameter> set) {

		// Indexes the given parameters by name; an empty set leaves every row unfilled.
		Iterator<PrinterParameter> paramIterator = set.iterator();
		HashMap<String, PrinterParameter> paramMap = new HashMap<String, PrinterParameter>();
		while (paramIterator.hasNext()) {	
			PrinterParameter param = (PrinterParameter) paramIterator.next();
			paramMap.put(param.getName(), param);
		}

		// getAllParameters is cast to name → attribute map. The "values" of "mediasource" give the
		// order of the paper sources, and those of "medium_unfiltered" fill every medium combo
		// box.
		HashMap<String, HashMap<String,Object>> parameterListe = 
			(HashMap<String, HashMap<String,Object>>)(HashMap)configPrinters.getAllParameters(this.printername);

		HashMap<String,Object> parameterPaperSource = parameterListe.get("mediasource");

		HashMap<String,Object> parameterPaperSourceUnfiltered = parameterListe.get("medium_unfiltered");
		Object [] paperSourceList = (Object []) parameterPaperSource.get("values");
		Object [] paperMediumList = (Object []) parameterPaperSourceUnfiltered.get("values");

		// r is the next free row. Only sources with a "<name>_width" parameter take a row: for
		// sources [A, B, C] where only A and C have widths, rows 1 and 2 are filled and rows 3 to
		// 7 are hidden. With the empty set from showPrinterDefaults' first pass, every source is
		// skipped.
		int r = 1;
		for (int i=0; i<paperSourceList.length;i++) {

			String name = (String)paperSourceList[i];
			if (paramMap.containsKey(name +"_width")) { //Only show a row for paper sources with a width parameter
				//Get all elements needed
				JLabel rollNumber = (JLabel)formCreatorRoll.getLabel("label_ps_"+r);
				rollNumber.setText(Language.__(name.toUpperCase()));
				// Stores the source name on the label so setRollConfig can find this row's
				// parameters.
				rollNumber.setName(name);
				ComponentHelper.translateConf(rollNumber,name.toUpperCase());
				//Get mm_length
				JLabel res_length = (JLabel)formCreatorRoll.getLabel("label_res_length"+r);
				// Keyed by row number, not by source name: row 2 always reads roll2_res_length. It
				// shows "value unit", or "unknown" when the parameter or its unit attribute is
				// missing.
				String keyName = "roll"+r+"_res_length";
				if (paramMap.containsKey(keyName)) {
					PrinterParameter rollResLength = (PrinterParameter) paramMap.get(keyName);
					String unit = (String)rollResLength.getAttribute("unit");
					if (unit!=null) {
						String resLength = rollResLength.getCurrentValue().toString() + " " + unit;
						res_length.setText(resLength);
					} else {
						res_length.setText("unknown");
					}
				} else {
					res_length.setText("unknown");
				}

				JTextField rollWidth_tf = (JTextField)formCreatorRoll.getTextField("tf_ps_width"+r);
				Object rollWidth = paramMap.get(name+"_width").getCurrentValue();
				rollWidth_tf.setText(rollWidth+"");

				JComboBox rollMedium_cb = (JComboBox)formCreatorRoll.getComboBox("cb_ps_medium"+r);
				rollMedium_cb.removeAllItems();

				// The combo box is emptied and refilled from the unfiltered medium list; the item
				// equal to the parameter's current medium becomes the selection.
				String selectedMedium = (String) paramMap.get(name+"_medium").getCurrentValue();
				for (int j=0; j<paperMediumList.length;j++) {
					rollMedium_cb.addItem((String)paperMediumList[j]);
					if (selectedMedium.equals((String)paperMediumList[j])) {
						rollMedium_cb.setSelectedItem(selectedMedium);
					}
				}

				formCreatorRoll.getComponent("label_ps_"+r).setVisible(true); //Roll number
				formCreatorRoll.getComponent("tf_ps_width"+r).setVisible(true); //Roll width
				formCreatorRoll.getComponent("cb_ps_medium"+r).setVisible(true); //Roll medium
				formCreatorRoll.getComponent("button_profile"+r).setVisible(true); //Button for profiling
				formCreatorRoll.getComponent("labelProfilePresent"+r).setVisible(true); //Item for profile state
				formCreatorRoll.getComponent("label_res_length"+r).setVisible(true); //Item for residual length

				//Reset the profile state, then ask the printer whether a profile is present
				this.setIccProfilePresent(r, false);
				configPrinters.hasIccProfile(printername,r, selectedMedium);

				//Set the icc_profile button
				JButton profileButton = (JButton)formCreatorRoll.getComponent("button_profile"+r);
				// The action command is the row number as text; executeCommand builds "roll" +
				// command and the widget names from it.
				profileButton.setActionCommand(new Integer(r).toString());
				profileButton.setText(Language.__("createNewIccProfile"));
				// Removing the listener before adding it keeps this panel registered once per
				// button across repeated refreshes.
				profileButton.removeActionListener(this);
				profileButton.addActionListener(this);
			  ComponentHelper.translateConf(profileButton,"createNewIccProfile");
				
				r++;
			}
		} 

		//Hide all unused rows
		for (int i=r; i<8;i++) {
			formCreatorRoll.getComponent("label_ps_"+i).setVisible(false); 
			formCreatorRoll.getComponent("tf_ps_width"+i).setVisible(false); 
			formCreatorRoll.getComponent("cb_ps_medium"+i).setVisible(false); 
			formCreatorRoll.getComponent("button_profile"+i).setVisible(false);
			formCreatorRoll.getComponent("labelProfilePresent"+i).setVisible(false);
			formCreatorRoll.getComponent("label_res_length"+i).setVisible(false);
		}

	}

	/**
	 * Set by executeCommand as "roll" followed by the row number; empty before any profile
	 * command.
	 */
	public String getSelectedRoll() {
		return selectedRoll;
	}

	public String getCurrentMedium() {
		return currentMedium;
	}

	public String getcurrentRollWidth() {
		return currentRollWidth;

	}

	/**
	 * This method refresh the panel for printer settings
	 * and shows only needed information.
	 */
	public void showPrinterDefaults() {

		// Shadows the field with the same object.
		JPanel configPanel = this.configPanel;
		configPanel.removeAll();
		Printer printer = configPrinters.getPrinter();

		int printerDefualtsLength = 0;
		if (printer != null) {
			printerDefualtsLength = printer.getParams("configure").size();
		}

		// This first pass with an empty set hides all roll rows; they are refilled below only when
		// the printer has "configure" parameters.
		Set<PrinterParameter> emptySet=new HashSet<PrinterParameter>();
		updateRollConfigPanel(emptySet);

		//Create rows for columns
		if (printerDefualtsLength > 0) {

			// Three columns of 70, 150 and 200 pixels and one 30-pixel header row. Rows are then
			// inserted at index 1 count+1 times; 12 parameters give 13 inserted rows, with the
			// header at row 0 and the parameters at rows 1 to 12.
			double[][] size = {{70.0, 150.0, 200.0}, {30.0}};
			TableLayout layout = new TableLayout(size);
			configPanel.setLayout(layout);
			((TableLayout)configPanel.getLayout()).setHGap(2);
			((TableLayout)configPanel.getLayout()).setVGap(2);

			for (int i=0;i<(printerDefualtsLength+1);i++) {
				layout.insertRow(1, 30.0);
			}

			JLabel labelActiveHead = new JLabel(Language.__("Active"));
			labelActiveHead.setFont(new Font("sansserif", Font.BOLD, 14));
			labelActiveHead.setForeground(Color.WHITE);
			configPanel.add(labelActiveHead, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

			JLabel labelParameterHead;
			labelParameterHead = new JLabel(Language.__("Parameter"));
			labelParameterHead.setForeground(Color.WHITE);
			labelParameterHead.setFont(new Font("sansserif", Font.BOLD, 14));
			configPanel.add(labelParameterHead, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

			JLabel labelValueHead = new JLabel(Language.__("Value"));
			labelValueHead.setForeground(Color.WHITE);
			labelValueHead.setFont(new Font("sansserif", Font.BOLD, 14));	
			configPanel.add(labelValueHead, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

			//Add rows to TableLayout
			int r = 1;
			if (printer != null) {

				// Cast to TreeSet; table rows follow that set's iteration order.
				TreeSet set = (TreeSet)printer.getParams("configure");

				//Update RollConfigPanel
				updateRollConfigPanel(set);

				//Build PrinterParameters Table
				Iterator<PrinterParameter> it = set.iterator();
				while (it.hasNext()) {	
					PrinterParameter param = (PrinterParameter) it.next();
					String paramType = param.getType();
					String paramName = param.getName();

					// Each parameter gets an Active checkbox in column 0, a translated name in
					// column 1 and a value editor in column 2. The checkbox and the editor are
					// stored on the parameter for applyDefaultSettings and setRollConfig.
					JCheckBox checkbox = new JCheckBox();
					checkbox.setName(param.getName());
					checkbox.setEnabled(param.isEditable());
					// Starts ticked only when the "enabled" attribute is present and true.
					if (param.getAttributes().containsKey("enabled") && (Boolean)param.getAttribute("enabled")==true) {
						checkbox.setSelected(true);
					}
					param.setEnabledCheckBox(checkbox);
					configPanel.add(checkbox, new TableLayoutConstraints(0, r, 0, r, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

					JLabel name = new JLabel(Language.__(paramName));
					name.setForeground(Color.WHITE);
					configPanel.add(name, new TableLayoutConstraints(1, r, 1, r, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

					JComponent value = null;
					if (paramType.equals("list")) {					
						value = new JComboBox();	
						Iterator ci = param.getListOptions().iterator();
						while (ci.hasNext()) {
							((JComboBox)value).addItem(ci.next());
						}
						((JComboBox)value).setSelectedItem(param.getCurrentValue());
						((JComboBox) value).setName("configure");
						param.setParamValueGuiComponent((JComboBox) value);
						configPanel.add(((JComboBox)value), new TableLayoutConstraints(2, r, 2, r, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
					} else if (paramType.equals("string")) {
						value = new JTextField();	
						((JTextField)value).setText((String)param.getCurrentValue());
						((JTextField) value).setName("configure");
						param.setParamValueGuiComponent((JTextField) value);
						configPanel.add(((JTextField)value), new TableLayoutConstraints(2, r, 2, r, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
					}  else if (paramType.equals("int") || paramType.equals("integer"))  {	
						value = new JTextField();									
						// An Integer is shown through Integer.toString; any other value is cast to
						// String and shown as it is. The float branch below handles a Double the
						// same way.
						Object ivalue = (Object)param.getCurrentValue();
						if (ivalue instanceof Integer) {
							String text= Integer.toString(((Integer)ivalue).intValue());
							((JTextField)value).setText(text);
						} else {
							((JTextField)value).setText((String)ivalue);	
						}
						((JTextField) value).setName("configure");
						param.setParamValueGuiComponent((JTextField) value);
						configPanel.add(((JTextField)value), new TableLayoutConstraints(2, r, 2, r, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
					} else if (paramType.equals("float"))  {
						value = new JTextField();

						Object ivalue = (Object)param.getCurrentValue();
						if (ivalue instanceof Double) {
							String text= Double.toString(((Double)ivalue).doubleValue());
							((JTextField)value).setText(text);
						} else {
							((JTextField)value).setText((String)ivalue);	
						}
						((JTextField) value).setName("configure");				
						param.setParamValueGuiComponent((JTextField) value);
						configPanel.add(((JTextField)value), new TableLayoutConstraints(2, r, 2, r, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
					} else if (paramType.equals("bool") || paramType.equals("boolean"))  {
						value = new JCheckBox();	
						Object ivalue = (Object)param.getCurrentValue();
						if (ivalue instanceof Boolean) {
							((JCheckBox)value).setSelected(((Boolean)ivalue).booleanValue());
						} else {
							Logging.getLogger().debug("ERR: PROBLEM WITH CHECKBOX TYPE");
						}				
						((JCheckBox) value).setName("configure");
						param.setParamValueGuiComponent((JCheckBox) value);
						configPanel.add(((JCheckBox)value), new TableLayoutConstraints(2, r, 2, r, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
					} else {
						Logging.getLogger().debug("UNKNOWN TYPE: "+paramType);
					}
					// Editable parameters get enabled editors; the others are shown but cannot be
					// changed, like their checkbox.
					value.setEnabled(param.isEditable());
					r++;
				}
			}
		}
		// Hides the scroll pane when the printer is null or has no "configure" parameters.
		this.parameterScrollPane.setVisible(printerDefualtsLength>0);
		configPanel.revalidate();
		configPanel.repaint();
	}

	/**
	 * Returns The textfield with ip address of printer
	 * @return Textfield of ip address
	 */
	public JTextField getTfIpAddress() {
		return this.tfIpAddr;
	}

	public ConfigPrinters getConfigPrinters() {
		return this.configPrinters;
	}

	public int getUser() {
		return user;
	}

	/**
	 * Sets the user and reloads the printer data
	 * @param user Id of the user
	 */
	public void setUser(int user) {
		// Replaces configPrinters and calls getData; this method does not itself call
		// showPrinterDefaults.
		this.user = user;
		configPrinters=new ConfigPrinters(this.printername, this);
		configPrinters.getData();
	}

	/**
	 * This method updates the settings when the user is
	 * changed in the LoginPanel.  
	 */
	public void userChanged() {
		Logging.getLogger().debug("PrinterManagerPanel: userChanged to: "+GAdapter.user.getUser().getId());
		// Reads the id from GAdapter's current user and passes it to setUser.
		setUser(GAdapter.user.getUser().getId());
	}

	/**
	 * This method changes the appearance of a Button (JButton) 
	 * @param b JButton object
	 * @param state True ==> enabled, False ==> disabled
	 */
	public void setButtonState(JButton b, boolean state) {
		// Enabled buttons are drawn white and disabled ones gray.
		b.setEnabled(state);
		if (state) {
			b.setForeground(Color.white);
		} else {
			b.setForeground(Color.gray);
		}
	}

	/**
	 * Main-Methode for testing purposes
	 * @param args Arguments
	 */
	public static void main(String[] args) {
		String[] Parameter = new String[2];
		Parameter[0] = "-ip";
		Parameter[1] = "127.0.0.1";
		GAdapter.parameter.set(Parameter);

		try {
			ScanInterface x = new ScanInterface();
			ImageInterface i = ImageInterface.get(GAdapter.parameter.getIp());

		} catch (Exception e2) {
			e2.printStackTrace();
		}
		//activateDemoMode
		String sessionID = ScanInterface.connector.getSessionID();
		Vector sparams = new Vector();
    sparams.add(sessionID);
		ScanInterface.connector.execute(new RpcFunction("scan.activateDemoMode", sparams, false));
		
		//User = administrator
		Vector params = new Vector();
		params.add(sessionID);
		params.add("administrator");
		params.add("admin");
		ScannerSystem sc = new ScannerSystem();
		User user = new User();
		user.setId(1);
		GAdapter.user.setUser(user);
		//User got logged on
		ScanInterface.connector.execute(new RpcFunction("logon",params, false));
		
		//Get PrinterList
		Vector pparams = new Vector();
		pparams.add(sessionID);
		ScanInterface.connector.execute(new RpcFunction("print_admin.getPrinterList",pparams, false));
		
		//Start Application
		PrinterManagerPanel pmp = new PrinterManagerPanel("RS-NEU");
		JFrame f = new JFrame();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setLayout(new BorderLayout());
		f.add(pmp, BorderLayout.CENTER);
		f.setSize(1024, 868);
		f.setLocationRelativeTo(null);
		f.setVisible(true);
	}


	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ev) {
		//load a dialog, if the user is not logged on
		int user=GAdapter.user.getUser().getId();
		// The command is stored before the login check so loginPerformed can run it. A user id of
		// 0 opens a LoginDialog with this panel as its listener instead of running the command.
		String cmd=ev.getActionCommand();
		command=cmd;
		if (user==0) {
			//User is not logged on
			LoginDialog loginDlg=new LoginDialog(this);
		} else {
			//User is logged on
			//execute command 
			executeCommand(cmd);
		}	
	}

	/*
	 * (non-Javadoc)
	 * @see rowe.conftool.user.login.LoginListener#loginCancelled()
	 */
	public void loginCancelled() {
	}

	/*
	 * (non-Javadoc)
	 * @see rowe.conftool.user.login.LoginListener#loginPerformed()
	 */
	public void loginPerformed() {
		// Replays the command saved by actionPerformed once the login succeeds.
		executeCommand(command);
	}
	/**
	 * Executes a command
	 * @param command Name of the command
	 */
	private void executeCommand(String command) {
		int user=GAdapter.user.getUser().getId();
		Logging.getLogger().debug("executeCommand: "+command);

		//Get name of the roll
		String sRoll="roll"+command;
		Logging.getLogger().debug("ICC-Profile: "+sRoll);

		//Get current roll_width
		String rollWidth_key="tf_ps_width"+command;
		String rollW=formCreatorRoll.getTextField(rollWidth_key).getText();
		Logging.getLogger().debug("ICC-Profile: "+rollW);		

		//Get current medium-combobox
		String medium_key="cb_ps_medium"+command;
		String medium=(String)formCreatorRoll.getComboBox(medium_key).getSelectedItem();
		Logging.getLogger().debug("ICC-Profile: "+medium);		
		this.selectedRoll = sRoll;
		this.currentRollWidth = rollW;
		this.currentMedium = medium;

		//Start Profiling
		if (user>0) {
			PrinterInstallPanel.installAction = PrinterInstallPanel.Actions.PROFILE_PRINTER;
			PrinterInstallProcedure.selectedAction = PrinterInstallPanel.Actions.PROFILE_PRINTER;
			PrinterInstallProcedure.mediasource = this.selectedRoll;
			PrinterInstallProcedure.media = this.currentMedium;
			PrinterInstallProcedure.roll_width = Integer.parseInt(this.currentRollWidth);
			PrinterInstallProcedure.iccLabel = "";
			PrinterInstallPanel.getMediaSourceCb().setSelectedItem(selectedRoll);
			PrinterInstallPanel.getMediaCb().setSelectedItem(currentMedium);
			PrinterInstallPanel.getRollWidthTf().setText(currentRollWidth);
			//Wake up thread for PrinterInstallPanel
			synchronized (PrinterInstallProcedure.waitSync) {
				PrinterInstallProcedure.waitSync.notify();
			}		
		}
	}

	/**
	 * Shows whether an ICC profile is present for a roll
	 * @param rollNumber Current roll/paper source
	 * @param state Present or not present
	 */
	public void setIccProfilePresent(int rollNumber, boolean state) {
		// The marker is visible only when the printer details hold supports_color = true; a
		// missing key keeps it hidden. The icon and tooltip are set for either state whether or
		// not the marker is visible.
		Boolean support_color = false;
		if (configPrinters.getPrinter().getDetails().containsKey("supports_color")) {
			support_color=(Boolean)configPrinters.getPrinter().getDetail("supports_color");
		}

		if (!support_color) {
			formCreatorRoll.getLabel("labelProfilePresent"+rollNumber).setVisible(false);
		} else {
			formCreatorRoll.getLabel("labelProfilePresent"+rollNumber).setVisible(true);
		}

		if (state==false) {
			formCreatorRoll.getLabel("labelProfilePresent"+rollNumber).setToolTipText(Language.__("isNotIccProfiled"));
			formCreatorRoll.getLabel("labelProfilePresent"+rollNumber).setIcon(new ImageIcon(getClass().getResource("/rowe/conftool/icons/icon_not_ok.gif")));
			formCreatorRoll.getLabel("labelProfilePresent"+rollNumber).setHorizontalAlignment(JLabel.CENTER); 
		} else {
			formCreatorRoll.getLabel("labelProfilePresent"+rollNumber).setToolTipText(Language.__("isIccProfiled"));
			formCreatorRoll.getLabel("labelProfilePresent"+rollNumber).setIcon(new ImageIcon(getClass().getResource("/rowe/conftool/icons/icon_ok.gif")));
			formCreatorRoll.getLabel("labelProfilePresent"+rollNumber).setHorizontalAlignment(JLabel.CENTER);
		} 
	}

}
