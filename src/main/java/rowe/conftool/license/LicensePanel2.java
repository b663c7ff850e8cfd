/*
 * Shows the scanner's installed license data in a Swing panel, lets the user load a license file
 * onto the controller, and opens browser pages for ordering full or trial licenses. The
 * constructor builds the layout from a form descriptor, then registers the panel both with the tab
 * monitor and as a worker of its own LicenseInterface. Each time the tab gains focus, a fresh
 * license query goes to that interface, whose worker callbacks printLicense or printNoLicense fill
 * the labels. Installing runs through installLicense, which hands the file bytes to setLicense.
 * The licenseInstallActive and licenseInstallFinished callbacks swap an animation in for the
 * details panel and back, toggling the shared active flag that blocks a second install while one
 * is running.
 */
package rowe.conftool.license;

import static rowe.conftool.Language.__;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.common_components.gui.popup.PopupMessage;
import rowe.common_components.gui.popup.Popup_message_viewer;
import rowe.common_components.interfaces.ImageInterface;
import rowe.common_components.interfaces.ImageInterfaceException;
import rowe.conftool.GAdapter;
import rowe.conftool.status.Status;
import rowe.conftool.tabmanagement.TabFocusInterface;
import rowe.conftool.user.login.LoginDialog;
import rowe.conftool.user.login.LoginListener;
import rowe.scanner.Scan600;

/**
 * Acts as a tab-focus listener (gotFocus/lostFocus), as the LicenseWorker that receives license
 * data and install progress, and as the login listener that resumes an install after a successful
 * login.
 */
public class LicensePanel2 extends JPanel implements TabFocusInterface, LicenseWorker, LoginListener {
	private static final long serialVersionUID = 1L;
	static Logger logger = Logger.getLogger(LicensePanel2.class.getName());
	/**
	 * Limits the chooser to .key and .zip names; showLoadDialog checks the name again because the
	 * user can still switch the filter off or type a name.
	 */
	private FileNameExtensionFilter filter = new FileNameExtensionFilter("Vendor Scan Serie " + __("License") + " (.key, .zip)", "key", "zip");

	private JPanel mainPanel;
	private JPanel optionsPanel, animationPanel, detailsPanel, outputPanel,
			printerPanel, optionsPanelNoTrial, printerPanelNoTrial;
	private JLabel header, model, type, scanWidth, color, modelNoTrial,
			scannerWidthNoTrial, labelScanWidthNoTrial, labelColorNoTrial,
			//labels for installed licenses
			labelModel, labelScannerWidth, labelScanWidth, labelColor,
			labelOptions, labelPrinter, labelTrialType,
			labelTrialDays, labelTrialScans, labelTrial, labelNoTrial,
			labelLicenseTypeNoTrial, labelDaysNoTrial, labelScansNoTrial,
			trialType, trialScans, trialDays;

	private JComponent spacerTrial, hSpacer1, vSpacer1;
	private LicenseInterface licenseInterface;
	/**
	 * Stays null when Desktop is not supported, in which case the browse calls in the order
	 * methods throw and end in their catch blocks with only a log entry.
	 */
	private Desktop desktop; // getDesktop für OS-Befehle
	/**
	 * Set by licenseInstallActive and cleared by licenseInstallFinished; while true,
	 * installLicense ignores further presses of the install button.
	 */
	private boolean active = false;

	/**
	 * Components are built before the panel registers itself as a worker so the label and panel
	 * fields are assigned before any callback can touch them.
	 */
	public LicensePanel2() {
		initComponents();
		GAdapter.tabMonitor.addWorker(this);
		licenseInterface = new LicenseInterface();
		licenseInterface.addLicenseWorker(this);
		if (Desktop.isDesktopSupported()) {
			// Desktop instanzieren
			desktop = Desktop.getDesktop();
		}
		
	}

	/**
	 * load license form file 
	 * @param evt
	 */
	public void installActionPerformed(ActionEvent evt) {
		// Delegates to installLicense so the same checks run whether the install comes from the
		// button or from loginPerformed after a login.
		installLicense();
	}
	/**
	 * order license
	 * @param evt
	 */

	public void orderActionPerformed(ActionEvent evt) {
		// The base URL ends in '?', so the query parameters that follow are appended directly
		// without a separator.
		final String uri = "http://www.vendor.example/service_support/license_upgrade.php?";
		URI _uri = null;
		String ident = "";
		int sw = 0;
		try {
			final String device = "device=scan600";
			// IbuttonID
			ident = Scan600.scanController.getIButtonID();
			String id = "&id=" + ident;
			String version = "&version=";
			// Software_Version Designator
			HashMap<String, Object> hashMap = Scan600.scanInterface.getVersion();
			// A missing "software" entry or a non-Integer value throws here, which sends control
			// to the catch block and opens the page without device details.
			sw = ((Integer) hashMap.get("software")).intValue();
			version += sw;

			// With an iButton ID of X and software version 12, this opens
			// ...license_upgrade.php?device=scan600&id=X&version=12.
			_uri = new URI(uri + device + id + version);
			desktop.browse(_uri);// in OS integrierten Webbrowser öffnen
		} catch (Exception ex){
			logger.error(ex.getMessage());
			// Second attempt with only the device parameter, so the user still reaches the order
			// page when the controller or version query failed.
			try {
			// fall back to the page without device details
			_uri = new URI(uri+"device=scan600");
			desktop.browse(_uri);// in OS integrierten Webbrowser öffnen
			}catch (Exception eex){
				logger.error(eex.getMessage());
			}
		}
	}
	/**
	 * order trial license
	 * @param evt
	 */
	public void orderTrialActionPerformed(ActionEvent evt) {
		final String uri = "http://www.vendor.example/service_support/license_trial.php?";
		URI _uri = null;
		String ident = "";
		int sw = 0;
		// The cast sits outside the try, so a non-button event source throws to the caller instead
		// of showing the no_connection popup.
		JButton orderButton = (JButton)evt.getSource();
		System.out.println(orderButton);
		System.out.println(orderButton.getName());
		try {
			final String device = "device=scan600";
			// IbuttonID
			ident = Scan600.scanController.getIButtonID();
			String id = "&id=" + ident;
			String version = "&version=";
			// Software_Version Designator
			HashMap<String, Object> hashMap = Scan600.scanInterface.getVersion();
			sw = ((Integer) hashMap.get("software")).intValue();
			version += sw;
			//Trial
			String trial ="&trial_id=";
			int trial_id = 0;
			hashMap = Scan600.scanInterface.getLicense();
			// A stored trial_id of 0 means none exists yet, so one is generated; without the key
			// at all the method shows the no-key-file error and returns without opening the
			// browser.
			if (hashMap.containsKey("trial_id")){
				trial_id = (Integer)hashMap.get("trial_id");
				if (trial_id ==0){
					trial_id = Scan600.scanInterface.generateTrialId();
				}
			}else {
				new Integer(0);
				Popup_message_viewer.getInstance().show_popup(__("errorOccured")+": "+__("errorNoKeyFile"));
				return;
			}
			trial+=trial_id;

			// Parameter order is device, id, trial_id, version; for trial_id 5 and version 3 the
			// query reads ?device=scan600&id=X&trial_id=5&version=3.
			_uri = new URI(uri + device + id + trial + version);
			desktop.browse(_uri);// in OS integrierten Webbrowser öffnen

			new PopupMessage().show_popup("<html><center>"+
					__("notice_trial_request")+ 
					"<br><br>Device-ID: ["+ ident +"], Trial-ID: "+trial_id+"</center></html>");

			// Puts the same Device-ID / Trial-ID text on the system clipboard, without the HTML
			// markup used in the popup.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
					new StringSelection("Device-ID: ["+ ident +"], Trial-ID: "+trial_id), null);

		} catch (Exception ex){
			logger.error(ex.getMessage());
			System.out.println(ex.getMessage());
			try {
				// Any failure in the try block, including the browser launch, ends in this single
				// "no_connection" popup.
				Popup_message_viewer.getInstance().show_popup("no_connection");
			} catch (Exception exc){
				logger.error(exc.getMessage());
			}


		}
	}

	/**
	 * upload license stream and install
	 * 
	 */
	private void installLicense(){
		try {
			// Installing is allowed for a logged-in user with a non-zero id or when the install
			// parameter is set; otherwise a LoginDialog opens, and its loginPerformed callback
			// calls this method again.
			if (GAdapter.user.getUser().getId()!=0 || GAdapter.parameter.isInstall()){
				// The controller connection is checked before the file dialog, so the user is not
				// asked to pick a file that cannot be sent.
				if (ImageInterface.get().checkControllerConnection()) {
					if (!active){
						logger.debug("install button pressed!");

						File file = showLoadDialog(); //User selects licensefile
						if (file != null) {
							byte[] b = load(file);
							String ret = licenseInterface.setLicense(b);
							System.out.println(ret);
							// setLicense answers with a string; only a reply containing fault code
							// 354 produces a popup here, and every other reply is just printed.
							if (ret.contains("faultCode: 354")){
								Popup_message_viewer.getInstance().show_popup("licenseInstallTrialIdFailed");
							}
						}
					}
				} else {
					Popup_message_viewer.getInstance().show_popup("no_connection");
				}
			} else {
				new LoginDialog(this);
			}

		} catch (ImageInterfaceException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the absolute path of the chosen file, or null on cancel or when the path contains
	 * neither ".key" nor ".zip"; the test is a substring match, so "a.zip.bak" also passes. The
	 * bare JDialog serves only as the chooser's parent.
	 */
	private File showLoadDialog() {
		JDialog fileChooserDialog = new JDialog();
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(filter);
		fileChooserDialog.setIconImage(getToolkit().getImage("rowe/common_components/gui/images/logo64x64.jpg"));
		fc.setDialogTitle("  "+__("select_license_file"));
		int userSelection = fc.showDialog(fileChooserDialog, __("OK"));
		if (userSelection == JFileChooser.APPROVE_OPTION) { // if User confirms the selection
			File fE = fc.getSelectedFile().getAbsoluteFile();
			if (fE.toString().contains(".key") || fE.toString().contains(".zip")) {
				return fE;
			} else {
				Popup_message_viewer.getInstance().show_popup(
						__("errorNoKeyFile"));
				return null;
			}
		}
		return null;
	}

	/** reads the selected file into a byte array */
	private byte[] load(File file) {
		// The buffer is sized from file.length() cast to int; on an open or read error the stack
		// trace is printed and the array is returned anyway, so the caller still gets a buffer of
		// the file's length.
		byte[] input = new byte[(int) file.length()];
		try {
			FileInputStream fis = new FileInputStream(file);
			fis.read(input);
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return input;
	}


	/**
	 * Components are looked up by their names in the form file, so a renamed form component leaves
	 * its field null. Each caption gets its translated text and is also registered through
	 * translateConf with the same key. Any exception is only printed, leaving the remaining fields
	 * unset.
	 */
	private void initComponents() {
		try {
			FormCreator creator = new FormCreator(FormLoader
					.load("rowe/conftool/license/LicensePanel2.jfd"));
			creator.setTarget(this);
			// At design time mainPanel is not created, but the label lookups and the add below
			// still run.
			if (!Beans.isDesignTime())
				mainPanel = (JPanel) creator.create();
			header = creator.getLabel("installedLicenses");
			model = creator.getLabel("model");
			modelNoTrial = creator.getLabel("labelModelNoTrial");
			type = creator.getLabel("scannerWidth");
			labelTrial = creator.getLabel("labelTrial");
			labelNoTrial = creator.getLabel("labelNoTrial");
			labelLicenseTypeNoTrial = creator.getLabel("labelLicenseTypeNoTrial");
			labelDaysNoTrial = creator.getLabel("labelDaysNoTrial");
			labelScansNoTrial = creator.getLabel("labelScansNoTrial");
			scannerWidthNoTrial = creator.getLabel("labelScannerWidthNoTrial");
			labelScanWidthNoTrial = creator.getLabel("labelScanWidthNoTrial");
			scanWidth = creator.getLabel("scanWidth");
			color = creator.getLabel("color");
			labelColorNoTrial = creator.getLabel("labelColorNoTrial");

			optionsPanel = creator.getPanel("options");
			optionsPanelNoTrial = creator.getPanel("optionsNoTrial");
			detailsPanel = creator.getPanel("details");
			outputPanel = creator.getPanel("panel1");
			printerPanel = creator.getPanel("printers");
			printerPanelNoTrial = creator.getPanel("printersNoTrial");
			spacerTrial = (JComponent)creator.getComponent("spacerTrial");
			hSpacer1 = (JComponent)creator.getComponent("hSpacer1");
			vSpacer1 = (JComponent)creator.getComponent("vSpacer1");

			labelTrialDays = creator.getLabel("labelTrialDays");
			labelTrialScans = creator.getLabel("labelTrialScans");
			labelTrialType = creator.getLabel("labelTrialType");
			trialDays = creator.getLabel("trialDays");
			trialScans = creator.getLabel("trialScans");
			trialType = creator.getLabel("trialType");
			labelTrialDays.setText(__("trial_days_remaining"));
			labelTrialScans.setText(__("trial_scans_remaining"));
			labelTrialType.setText(__("trial_type"));

			header.setText(__("installedLicenses"));
			labelModel = creator.getLabel("labelModel");
			labelModel.setText(__("model"));
			labelScannerWidth = creator.getLabel("labelScannerWidth");
			labelScannerWidth.setText(__("scannerWidth"));
			labelScanWidth = creator.getLabel("labelScanWidth");
			labelScanWidth.setText(__("scanWidth"));
			labelColor = creator.getLabel("labelColor");
			labelColor.setText(__("color"));
			labelOptions = creator.getLabel("labelOptions");
			labelOptions.setText("<html>" + __("options") + "</html>");
			labelPrinter = creator.getLabel("labelPrinter");
			labelPrinter.setText(__("printer"));

			creator.getButton("install").setText(__("loadLicenseFile") + "...");
			creator.getButton("order").setText(__("orderLicense"));
			creator.getButton("order_trial").setText(__("orderTrialLicense"));


			ComponentHelper.translateConf(labelModel, "model");
			ComponentHelper.translateConf(labelScannerWidth, "scannerWidth");
			ComponentHelper.translateConf(labelScanWidth, "scanWidth");
			ComponentHelper.translateConf(labelColor, "color");
			ComponentHelper.translateConf(labelOptions, "options");
			ComponentHelper.translateConf(labelPrinter, "printer");
			ComponentHelper.translateConf(labelTrialDays, "trial_days_remaining");
			ComponentHelper.translateConf(labelTrialScans, "trial_scans_remaining");
			ComponentHelper.translateConf(labelTrialType, "trial_type");

			ComponentHelper.translateConf(creator.getButton("install"), "loadLicenseFile");
			ComponentHelper.translateConf(creator.getButton("order"), "orderLicense");
			ComponentHelper.translateConf(creator.getButton("order_trial"), "orderTrialLicense");

			this.setLayout(new BorderLayout());
			this.add(mainPanel, BorderLayout.CENTER);

			//Animation
			FormCreator animation = new FormCreator(FormLoader
					.load("rowe/conftool/license/AnimationPanel.jfd"));
			animation.create();
			animationPanel = animation.getPanel("animationPanel");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Re-queries the license each time the tab is focused, so the display reflects installs done
	 * elsewhere; the data comes back through printLicense or printNoLicense.
	 */
	public void gotFocus() {
		licenseInterface.getLicense();
	}

	public void lostFocus() {

	}

	/**
	 * Reuses the model caption to carry the message and hides the other captions; printLicense
	 * makes them visible again.
	 */
	public void printNoLicense() {
		labelModel.setText(__("noLicenseInstalled"));
		labelColor.setVisible(false);
		labelScannerWidth.setVisible(false);
		labelScanWidth.setVisible(false);
		labelOptions.setVisible(false);
		labelPrinter.setVisible(false);

		ComponentHelper.translateConf(labelModel, "noLicenseInstalled");
	}

	/**
	 * prints all currently installed licenses
	 */
	public void printLicense(HashMap<String,Object> licenses) {
		System.out.println("printLicenses: "+licenses);
		try {
			labelModel.setText(__("model"));
			labelColor.setVisible(true);
			labelScannerWidth.setVisible(true);
			labelScanWidth.setVisible(true);
			labelOptions.setVisible(true);
			labelPrinter.setVisible(true);
			boolean trial = false;
			ComponentHelper.translateConf(labelModel, "model");

			// A trial is assumed only when the key exists and its Integer value is non-zero; a
			// missing key counts as a normal license.
			if (licenses.containsKey("trial"))
				if ( ((Integer)licenses.get("trial")) != 0) trial =true;

			if (trial){
				Logging.getLogger().debug("Trial: "+licenses.get("trial"));
				// Both counters default to "0" when the map lacks the matching entry.
				String daysRemaining ="0";
				String scansRemaining="0";
				HashMap<String,Object> map = new HashMap<String,Object>();
				if (licenses.containsKey("trial_days_remaining"))
					daysRemaining = ((Integer)licenses.get("trial_days_remaining")).toString();
				
				if (licenses.containsKey("trial_scans_remaining"))
					scansRemaining = ((Integer)licenses.get("trial_scans_remaining")).toString();

				if (licenses.containsKey("notrial")){
					map = (HashMap<String,Object>)licenses.get("notrial");
					Logging.getLogger().debug("Remaining licenses: "+map);
					if (map.containsKey("model"))
						modelNoTrial.setText((String)map.get("model"));
					if (map.containsKey("type"))
						scannerWidthNoTrial.setText(((Integer)map.get("type")).toString() + '"');
					if (map.containsKey("scan_width"))
						labelScanWidthNoTrial.setText(((Integer)map.get("scan_width")).toString() + '"');

					labelLicenseTypeNoTrial.setText(__("no_limitation"));
					labelDaysNoTrial.setText(__("no_limitation"));
					labelScansNoTrial.setText(__("no_limitation"));
					// The Boolean becomes "true" or "false", and that string is used as the
					// translation key; a missing "color" entry throws and aborts the rest of the
					// method through the outer catch.
					labelColorNoTrial.setText(__(((Boolean)map.get("color")).toString()));

					ComponentHelper.translateConf(labelLicenseTypeNoTrial, "no_limitation");
					ComponentHelper.translateConf(labelDaysNoTrial, "no_limitation");
					ComponentHelper.translateConf(labelScansNoTrial, "no_limitation");
					ComponentHelper.translateConf(labelColorNoTrial, ((Boolean)map.get("color")).toString());

					//Options

					Object[] optionsTrial = new Object[0];
					if (map.containsKey("sw_licenses")){
						optionsTrial = (Object[]) map.get("sw_licenses");
					}
					Logging.getLogger().debug("sw_licenses: "+ optionsTrial);
					optionsPanelNoTrial.removeAll();
					printerPanelNoTrial.removeAll();
					for (int i = 0; i < optionsTrial.length; i++){
						String option = (String)optionsTrial[i];

						JLabel label = new JLabel();
						label.setBackground(new Color(255,169,0));
						// Printer options are split on '_': "PRINTER_ALL" shows the no_limitation
						// text, and "PRINTER_abc_2" shows the translation of "abc" plus " (2x)". A
						// name without a third part throws inside the inner try, so that label is
						// skipped; for "rowers" and "rowe3x00" an empty label is added.
						if (option.toUpperCase().startsWith("PRINTER")){

							try {
								String[] pstring = option.split("_");
								if (pstring[1].equals("ALL"))
									label.setText(getPrinterName(pstring[1]));
								else if (!pstring[1].equals("rowers") && !pstring[1].equals("rowe3x00"))
									label.setText(getPrinterName(pstring[1])+" ("+pstring[2]+"x)");

								Logging.getLogger().debug("Add printer to printerPanelNoTrial: "+label);
								printerPanelNoTrial.add(label);
							}catch (Exception ex){
								Logging.getLogger().error(ex.getMessage());
							}
						} else if (option.startsWith("TRIAL")){							
							//don't show TRIAL in intalledLicenses
						} else {
							label.setText(__(option));
							optionsPanelNoTrial.add(label);
							// A SERVICE option gets an extra label showing the controller's
							// iButton ID right after it.
							if (option.startsWith("SERVICE")){
								JLabel iButton = new JLabel();
								iButton.setText("ID: "+ Scan600.scanController.getIButtonID());
								optionsPanelNoTrial.add(iButton);
							}
						}		        
					}
				}

				trialType.setText(__("Trial"));
				labelTrialDays.setVisible(true);
				labelTrialScans.setVisible(true);
				labelTrialType.setVisible(true);
				trialDays.setVisible(true);
				trialScans.setVisible(true);
				trialType.setVisible(true);

				// The trial days label is filled only when the entry exists; the scans label takes
				// scansRemaining, which falls back to "0".
				if (licenses.containsKey("trial_days_remaining")){
					String trDays = ((Integer)licenses.get("trial_days_remaining")).toString();
					labelTrial.setText(__("trial"));
					labelNoTrial.setText(__("afterTrial"));
					trialDays.setText(trDays);
					trialScans.setText(scansRemaining);
					Logging.getLogger().debug("Days remaining: "+daysRemaining);
					ComponentHelper.translateConf(labelTrial, "trial");
					ComponentHelper.translateConf(labelNoTrial, "afterTrial");
				}
				ComponentHelper.translateConf(trialType, "Trial");
			} else {
				// In the normal-license case the trial-only captions, values and spacers are
				// removed from the details panel instead of hidden.
				detailsPanel.remove(labelTrial);
				detailsPanel.remove(labelNoTrial);
				detailsPanel.remove(labelLicenseTypeNoTrial);
				detailsPanel.remove(labelDaysNoTrial);
				detailsPanel.remove(labelScansNoTrial);
				detailsPanel.remove(labelTrialDays);
				detailsPanel.remove(labelTrialScans);
				detailsPanel.remove(trialDays);
				detailsPanel.remove(trialScans);
				detailsPanel.remove(spacerTrial);
				detailsPanel.remove(vSpacer1);
				trialType.setText(__("normalLicense"));
				ComponentHelper.translateConf(trialType, "normalLicense");
			}
			// The top-level map must contain model, type, scan_width, color and sw_licenses; if
			// one is missing, the outer catch skips every step after it. Widths get an inch mark,
			// so a type of 36 shows as 36".
			model.setText((String) licenses.get("model"));
			type.setText(((Integer) licenses.get("type")).toString() + '"');
			scanWidth.setText(((Integer) licenses.get("scan_width")).toString()+ '"');
			color.setText(__(((Boolean) licenses.get("color")).toString()));
			// Runs after the model label is set so the BETCOLOR text can replace it.
			check_betcolor(trial);

			Object[] options = (Object[]) licenses.get("sw_licenses");

			optionsPanel.removeAll();
			printerPanel.removeAll();
			for (int i = 0; i < options.length; i++){
				String option = (String)options[i];
				JLabel label = new JLabel();
				label.setBackground(new Color(255,169,0));
				if (option.toUpperCase().startsWith("PRINTER")){
					try {
						String[] pstring = option.split("_");
						if (pstring[1].equals("ALL"))
							label.setText(getPrinterName(pstring[1]));
						else if (!pstring[1].equals("rowers") && !pstring[1].equals("rowe3x00"))
							label.setText(getPrinterName(pstring[1])+" ("+pstring[2]+"x)");

						printerPanel.add(label);
					}catch (Exception ex){
						logger.error(ex.getMessage());
					}
				} else if (option.startsWith("TRIAL")){
					//don't show TRIAL in installedLicenses
				} else {
					label.setText(__(option));
					optionsPanel.add(label);
					if (option.startsWith("SERVICE")){
						JLabel iButton = new JLabel();
						iButton.setText("ID: "+ Scan600.scanController.getIButtonID());
						optionsPanel.add(iButton);
					}
				}		        
			}
		} catch (Exception ex) {
			Logging.getLogger().error(ex.getMessage());
			ex.printStackTrace();
		}

		// Runs even after an exception, so labels and panels changed up to that point are laid out
		// again.
		mainPanel.validate();
		mainPanel.repaint();		

	}

	/**
	 * check if BETCOLOR is activated
	 */
	private void check_betcolor(boolean trial){
		// When BETCOLOR is on, both model labels show Status.BETCOLOR_TYPE instead of the licensed
		// model; the after-trial model is changed only in trial mode.
		if (Status.BETCOLOR){
			model.setText(Status.BETCOLOR_TYPE);
			if (trial)modelNoTrial.setText(Status.BETCOLOR_TYPE);
		}
	}

	public LicenseInterface getLicenseInterface() {
		return licenseInterface;
	}

	public void setLicenseInterface(LicenseInterface licenseInterface) {
		this.licenseInterface = licenseInterface;
	}
	/**
	 * 
	 * @param printer
	 * @return printer name or full text if licenseKey "ALL"
	 */
	private String getPrinterName(String printer){
		// "ALL" maps to the no_limitation text; any other value is used directly as a translation
		// key.
		if (printer.equals("ALL"))
			return __("no_limitation");
		else return __(printer);
	}

	@Override
	public void licenseInstallActive() {
		active = true;
		Dimension size = detailsPanel.getSize();
		outputPanel.remove(detailsPanel);
		animationPanel.setMinimumSize(size);
		outputPanel.add(animationPanel, BorderLayout.CENTER);
		mainPanel.validate();
		mainPanel.repaint();
	}

	@Override
	public void licenseInstallFinished(int result) {
		// The flag is cleared before the result is handled, so the install button works again even
		// if a popup below fails. Only a successful result triggers a new license query; every
		// other result is logged and leaves the old display in place until the next query.
		active =false;
		// 0: success, 2: checksum error
		if (result == 0){
			licenseInterface.getLicense();
			Popup_message_viewer.getInstance().show_popup(__("licenseInstallDone"));
		} else if (result == 2){
			Logging.getLogger().error("### License installation failed with: "+result);
			Popup_message_viewer.getInstance().show_popup(__("licenseInstallFailedChecksumError"));
		} else {
			Logging.getLogger().error("### License installation failed with: "+result);
			Popup_message_viewer.getInstance().show_popup(__("licenseInstallFailed"));
		}
		// Puts the details panel back in the center slot, undoing the swap made in
		// licenseInstallActive.
		outputPanel.remove(animationPanel);
		outputPanel.add(detailsPanel, BorderLayout.CENTER);
		mainPanel.validate();
		mainPanel.repaint();
	}

	@Override
	public void loginCancelled() {
	}

	@Override
	public void loginPerformed() {
		// Resumes the install the login dialog interrupted, running the permission and connection
		// checks again.
		installLicense();
	}
}
