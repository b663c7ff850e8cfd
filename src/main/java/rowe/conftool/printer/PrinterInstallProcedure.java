/*
 * Runs the printer wizard as a state machine on its own thread: run loops on the current step, and
 * each step method shows a panel of PrinterInstallPanel, blocks on a monitor until the GUI calls
 * next or cancel, and sets the following step. Remote work goes through call, which prefixes the
 * session ID, runs the function synchronously and turns a nonzero faultCode into null with its
 * text in errorMsg. error and finish also wait for a button and then choose the step. The static
 * fields are shared with the panel: the chosen action, the ICC chart's media settings and the
 * profile name.
 */
package rowe.conftool.printer;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.common_components.gui.popup.Popup_option_pane;
import rowe.conftool.GAdapter;
import rowe.conftool.Language;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;

/**
 * The printer wizard thread behind PrinterInstallPanel. It waits for the action chosen there and leads through
 * its steps:
 * <ul>
 * <li>add a network printer: manufacturer, model, IP address or host name, name</li>
 * <li>remove a printer: select it, confirm</li>
 * <li>make an ICC profile: select the printer, print the chart (media source, medium, quality, roll width), scan
 * it, name the profile. A roll of the printer configuration starts this too, through the static fields.</li>
 * <li>configure a printer: select it, PrinterManagerPanel, apply</li>
 * </ul>
 */
public class PrinterInstallProcedure extends Thread {

	/** States to navigate through the installation process */
	private enum InstallSteps { SELECT_ACTION, MANUFACTURER, MODEL, IP, NAME, SELECT_PRINTER, CONFIG_PRINTER, ICC_TARGET,
		SCAN_TARGET, PROFILE_NAME };

	/**
	 * selectAction waits on this monitor and reads installAction after it is woken.
	 */
	public static final Object actionInputSync = new Object();
	/**
	 * Monitor of every other wait; next and cancel set the cancel flag and then notify it.
	 */
	public static final Object waitSync = new Object();
	/**
	 * Read by the later steps to branch; reset to null at each return to the action choice.
	 */
	public static PrinterInstallPanel.Actions selectedAction;
	/** the ICC chart's media source, medium and roll width, and the profile's name */
	public static String mediasource;
	public static String media;
	public static int roll_width;
	public static String iccLabel;

	/**
	 * Each step method sets this before returning, and run dispatches on it again at once.
	 */
	private InstallSteps step = InstallSteps.SELECT_ACTION;
	/**
	 * Cleared by setOutput before each wait and set by next or cancel before they notify; input
	 * and error read it after waking.
	 */
	private boolean cancel = false;
	private int user;
	private String errorMsg = "";
	/** manufacturer -> model -> {driver, supports_color} */
	private HashMap<String, Object> models;
	/** the print parameters of the printer to profile: media sources, media, qualities */
	private HashMap<String, Object> printParams;
	/**
	 * Chosen in selectPrinter and used by removing, configuring and every ICC step.
	 */
	private String printer = "";

	public PrinterInstallProcedure() {
		user = GAdapter.user.getUser().getId();
	}

	public void run() {
		// No step leaves this loop, so run never returns.
		while (true) {
			Logging.getLogger().debug("State: " + step);
			switch (step) {
				case SELECT_ACTION:
					selectAction();
					break;
				case MANUFACTURER:
					// The model tree is fetched each time this step runs; a failed call leads
					// through error back to the action choice.
					models = (HashMap<String, Object>) call("print_admin.getPrinterModels");
					if (models == null) {
						error(errorMsg, InstallSteps.SELECT_ACTION);
						break;
					}
					// The TreeSet sorts the manufacturers alphabetically; back from this panel
					// returns to the action choice.
					fill(PrinterInstallPanel.getInputManufacturer(), new TreeSet<String>(models.keySet()).toArray(), false);
					step = input(PrinterInstallPanel.getManufacturerPanel(), "selectManufacturer", "next") ? InstallSteps.MODEL
							: InstallSteps.SELECT_ACTION;
					break;
				case MODEL:
					// Lists the sorted models of the manufacturer currently selected; back returns
					// to MANUFACTURER, which fetches the models again.
					fill(PrinterInstallPanel.getInputModel(), new TreeSet<String>(manufacturerModels().keySet()).toArray(), false);
					step = input(PrinterInstallPanel.getModelPanel(), "selectModel", "next") ? InstallSteps.IP
							: InstallSteps.MANUFACTURER;
					break;
				case IP:
					step = input(PrinterInstallPanel.getIpPanel(), "inputIp", "next") ? InstallSteps.NAME : InstallSteps.MODEL;
					break;
				case NAME:
					addPrinter();
					break;
				case SELECT_PRINTER:
					selectPrinter();
					break;
				case CONFIG_PRINTER:
					configPrinter();
					break;
				case ICC_TARGET:
					printIccTarget();
					break;
				case SCAN_TARGET:
					scanIccTarget();
					break;
				case PROFILE_NAME:
					createIccProfile();
					break;
			}
		}
	}

	private void selectAction() {
		// Clears the previous run's choice and ICC values; with mediasource null, printIccTarget
		// does not preselect old chart settings.
		selectedAction = null;
		PrinterInstallPanel.installAction = null;
		mediasource = null;
		iccLabel = "";
		PrinterInstallPanel.setHeaderText("");
		updateButtons();
		// The monitor is held before the panel is shown, so a notify from the action buttons
		// blocks until wait releases it and cannot be lost.
		synchronized (actionInputSync) {
			setOutput(PrinterInstallPanel.getActionPanel(), "whatToDo", "", "next", "cancel", false, false);
			waitFor(actionInputSync);
		}
		selectedAction = PrinterInstallPanel.installAction;
		Logging.getLogger().debug("Selected Action: " + selectedAction);
		// If woken with no action chosen, the step stays SELECT_ACTION and the choice is shown
		// again.
		if (selectedAction != null) {
			// The header keys are indexed by the Actions ordinal, so their order must follow that
			// enum's constants.
			String[] headers = {"addPrinter", "removePrinter", "profilePrinter", "configurePrinter"};
			PrinterInstallPanel.setHeaderText(Language.__(headers[selectedAction.ordinal()]));
			// Only adding starts with the manufacturer; removing, profiling and configuring first
			// pick an existing printer.
			step = selectedAction == PrinterInstallPanel.Actions.ADD_PRINTER ? InstallSteps.MANUFACTURER
					: InstallSteps.SELECT_PRINTER;
		}
	}

	private void addPrinter() {
		if (!input(PrinterInstallPanel.getNamePanel(), "inputPrinterName", "next")) {
			step = InstallSteps.IP;
			return;
		}
		String name = PrinterInstallPanel.getInputName().getText();
		// The list is fetched before the checks, which run in order: invalid characters, failed
		// call, duplicate name; each returns to this name step.
		Object[] printers = (Object[]) call("print_admin.getPrinterList");
		if (!validName(name)) {
			error(code(14), InstallSteps.NAME);
		} else if (printers == null) {
			error(errorMsg, InstallSteps.NAME);
		} else if (Arrays.asList(printers).contains(name)) {
			error(code(15), InstallSteps.NAME);
		} else {
			busy("installingPrinter");
			HashMap<String, Object> model = (HashMap<String, Object>) manufacturerModels().get(
					PrinterInstallPanel.getInputModel().getSelectedItem());
			if (call("print_admin.addPrinter", name, "socket://" + PrinterInstallPanel.getInputIp().getText(),
					model.get("driver")) == null) {
				error(code(4), InstallSteps.NAME);
			} else {
				finish("printerInstalled", name);
			}
		}
	}

	private void selectPrinter() {
		Object[] printers = (Object[]) call("print_admin.getPrinterList");
		// A failed call shows errorMsg and an empty list the no-printer text; both return to the
		// action choice.
		if (printers == null || printers.length == 0) {
			error(printers == null ? errorMsg : code(13), InstallSteps.SELECT_ACTION);
			return;
		}
		fill(PrinterInstallPanel.selectPrinterCb, new TreeSet<Object>(Arrays.asList(printers)).toArray(), false);
		if (!input(PrinterInstallPanel.selectPrinterPanel, "selectPrinter", "next")) {
			step = InstallSteps.SELECT_ACTION;
			return;
		}
		printer = (String) PrinterInstallPanel.selectPrinterCb.getSelectedItem();
		// Removal is done here; configuring goes to CONFIG_PRINTER and profiling to ICC_TARGET.
		if (selectedAction == PrinterInstallPanel.Actions.REMOVE_PRINTER) {
			removePrinter();
		} else {
			step = selectedAction == PrinterInstallPanel.Actions.CONFIG_PRINTER ? InstallSteps.CONFIG_PRINTER
					: InstallSteps.ICC_TARGET;
		}
	}

	private void removePrinter() {
		// Set first so every exit, a declined confirmation included, returns to the action choice;
		// only a failed removal offers SELECT_PRINTER instead.
		step = InstallSteps.SELECT_ACTION;
		Popup_option_pane.getInstance("desktop").show_popup(Language.__("applyRemovePrinter", printer), "", "", "");
		// The answer is also stored in the panel's static field; any answer other than "yes"
		// aborts.
		PrinterInstallPanel.applyRemovePrinter = Popup_option_pane.getInstance("desktop").getAnswer().equals("yes");
		if (!PrinterInstallPanel.applyRemovePrinter) {
			return;
		}
		busy("removingPrinter");
		if (call("print_admin.removePrinter", printer) == null) {
			error(errorMsg, InstallSteps.SELECT_PRINTER);
		} else {
			finish("printerRemoved", printer);
		}
	}

	/** shows the configuration until it is applied or left, or a roll's ICC profiling starts */
	private void configPrinter() {
		PrinterManagerPanel configPanel = PrinterInstallPanel.getConfigPrinterPanel(printer);
		boolean apply = input(configPanel, "configurePrinterApply", "apply");
		// selectedAction was CONFIG_PRINTER on entry, so PROFILE_PRINTER here means the public
		// static field was changed during the wait; profiling then starts for the same printer,
		// whatever button was pressed.
		if (selectedAction == PrinterInstallPanel.Actions.PROFILE_PRINTER) {
			PrinterInstallPanel.setHeaderText(Language.__("profilePrinter"));
			step = InstallSteps.ICC_TARGET;
		} else if (!apply) {
			step = InstallSteps.SELECT_ACTION;
		} else {
			busy("applyingSettings");
			configPanel.changePrinterIp();
			configPanel.applyDefaultSettings();
			finish("printerConfigured", printer);
		}
	}

	private void printIccTarget() {
		// A supports_color detail other than Boolean.TRUE, a missing one included, ends at the
		// action choice.
		ConfigPrinters configPrinters = new ConfigPrinters(printer, null);
		configPrinters.getPrinterDetails();
		if (!Boolean.TRUE.equals(configPrinters.getPrinter().getDetail("supports_color"))) {
			error(code(5), InstallSteps.SELECT_ACTION);
			return;
		}
		printParams = configPrinters.getAllParameters(printer);
		// The options are wrapped in TranslatedString so the combos show translated text and
		// original gives back the raw value for the controller.
		fill(PrinterInstallPanel.getMediaSourceCb(), values("mediasource"), true);
		fill(PrinterInstallPanel.getMediaCb(), values("medium_unfiltered"), true);
		fill(PrinterInstallPanel.getQualityCb(), values("quality"), true);
		// mediasource is non-null after an earlier print in this run or when set from outside, and
		// then presets the chart settings so a retry keeps them.
		if (mediasource != null) {
			PrinterInstallPanel.getMediaSourceCb().setSelectedItem(new TranslatedString(mediasource));
			PrinterInstallPanel.getMediaCb().setSelectedItem(new TranslatedString(media));
			PrinterInstallPanel.getRollWidthTf().setText("" + roll_width);
		}
		if (!input(PrinterInstallPanel.getPrintIccTargetPanel(), "selectIccTarget", "print")) {
			step = InstallSteps.SELECT_ACTION;
			return;
		}
		mediasource = original(PrinterInstallPanel.getMediaSourceCb());
		media = original(PrinterInstallPanel.getMediaCb());
		try {
			// An unparsable width, e.g. "60cm", returns to this step with the same error text as a
			// failed print, before anything is sent.
			roll_width = Integer.parseInt(PrinterInstallPanel.getRollWidthTf().getText().trim());
		} catch (NumberFormatException e) {
			error(code(6), InstallSteps.ICC_TARGET);
			return;
		}
		busy("printingIccTarget");
		if (call("print_admin.printIccTarget", printer, mediasource, media, original(PrinterInstallPanel.getQualityCb()),
				roll_width) == null) {
			error(code(6), InstallSteps.ICC_TARGET);
		} else {
			step = InstallSteps.SCAN_TARGET;
		}
	}

	private void scanIccTarget() {
		// The label names the medium the chart was printed on; back returns to printing the chart.
		PrinterInstallPanel.getChartLabel().setText(new TranslatedString(media).toString());
		if (!input(PrinterInstallPanel.getPrinterProfilingPanel(), "scanIccTarget", "scan")) {
			step = InstallSteps.ICC_TARGET;
			return;
		}
		busy("scanningIccTarget");
		if (call("print_admin.scanIccTarget", printer) == null) {
			error(code(7), InstallSteps.SCAN_TARGET);
		} else {
			step = InstallSteps.PROFILE_NAME;
		}
	}

	private void createIccProfile() {
		// Preset to the chart's medium; iccLabel keeps a rejected name for correction and is
		// cleared at each action choice.
		fill(PrinterInstallPanel.getInputMediaString(), values("medium_unfiltered"), true);
		PrinterInstallPanel.getInputMediaString().setSelectedItem(new TranslatedString(media));
		PrinterInstallPanel.getInputProfileName().setText(iccLabel);
		if (!input(PrinterInstallPanel.getProfileNamePanel(), "inputProfileName", "next")) {
			step = InstallSteps.SELECT_ACTION;
			return;
		}
		iccLabel = PrinterInstallPanel.getInputProfileName().getText();
		// An empty name and a name with other characters give different texts; both return to this
		// step.
		if (iccLabel.equals("")) {
			error(code(12), InstallSteps.PROFILE_NAME);
		} else if (!validName(iccLabel)) {
			error(code(14), InstallSteps.PROFILE_NAME);
		} else {
			busy("creatingIccProfile");
			if (call("print_admin.createIccProfile", printer, iccLabel, original(PrinterInstallPanel.getInputMediaString()))
					== null) {
				error(code(8), InstallSteps.PROFILE_NAME);
			} else {
				finish("iccProfileCreated", iccLabel);
			}
		}
	}

	/**
	 * Wakes the step waiting in input, error or finish as forward; with no thread waiting, the
	 * notify is lost.
	 */
	public void next() {
		cancel = false;
		synchronized (waitSync) {
			waitSync.notify();
		}
	}

	/**
	 * Wakes the waiting step as backward, which input, error and finish each read from the flag.
	 */
	public void cancel() {
		cancel = true;
		synchronized (waitSync) {
			waitSync.notify();
		}
	}

	void setUser(int id) {
		user = id;
	}

	/** all actions are offered; a guest's choice asks for the log-in first (PrinterInstallPanel.actionPerformed) */
	void updateButtons() {
		setButtonState(PrinterInstallPanel.addPrinterBtn, true);
		setButtonState(PrinterInstallPanel.removePrinterBtn, true);
		setButtonState(PrinterInstallPanel.profilePrinterBtn, true);
		setButtonState(PrinterInstallPanel.configurePrinterBtn, true);
	}

	/** calls the controller; gives null on an error or a faultCode other than 0, with its text in errorMsg */
	private Object call(String function, Object... args) {
		Vector<Object> params = new Vector<Object>();
		params.add(ScanInterface.connector.getSessionID());
		params.addAll(Arrays.asList(args));
		Object result = ScanInterface.connector.execute(new RpcFunction(function, params, false));
		Logging.getLogger().debug(function + ": " + result);
		// Reset on every call, so a result that is null without a fault map is reported with this
		// generic text; a map with faultCode 0 or no faultCode counts as success.
		errorMsg = code(2);
		if (result instanceof HashMap && ((HashMap<String, Object>) result).containsKey("faultCode")
				&& (Integer) ((HashMap<String, Object>) result).get("faultCode") != 0) {
			errorMsg = (String) ((HashMap<String, Object>) result).get("faultString");
			return null;
		}
		return result;
	}

	private HashMap<String, Object> manufacturerModels() {
		// Reads the manufacturer selected in the combo, so the MANUFACTURER step must have filled
		// models first.
		return (HashMap<String, Object>) models.get(PrinterInstallPanel.getInputManufacturer().getSelectedItem());
	}

	private Object[] values(String param) {
		// Each print parameter is a map whose "values" entry holds its options, e.g.
		// values("quality") gives the quality options.
		return (Object[]) ((HashMap<String, Object>) printParams.get(param)).get("values");
	}

	private void fill(JComboBox list, Object[] values, boolean translated) {
		list.removeAllItems();
		for (Object value : values) {
			list.addItem(translated ? new TranslatedString((String) value) : value);
		}
	}

	/**
	 * Works only on combos filled with translated set, since the selected item is cast to
	 * TranslatedString.
	 */
	private String original(JComboBox list) {
		return ((TranslatedString) list.getSelectedItem()).getOriginal();
	}

	/** a printer or profile name: letters, digits, '-' and '_' only */
	private boolean validName(String name) {
		// At least one character is needed, so an empty name fails too; e.g. "Plot_1" passes and
		// "Plot 1" fails.
		return name.matches("[A-Za-z0-9_-]+");
	}

	private String code(int errorCode) {
		return new PrinterInstallErrors().codes.get(errorCode);
	}

	/** shows the panel and waits for next (true) or back */
	private boolean input(JPanel panel, String request, String next) {
		// The monitor is held from before the panel is shown until wait releases it, so a quick
		// button press is not lost; setOutput clears cancel, so the result reflects only this
		// panel's button.
		synchronized (waitSync) {
			setOutput(panel, request, "", next, "back", true, true);
			waitFor(waitSync);
		}
		return !cancel;
	}

	/** shows what is being done */
	private void busy(String action) {
		// Both buttons are disabled and nothing waits; the following call blocks this thread until
		// the controller answers.
		setOutput(PrinterInstallPanel.getProcessing(), "", action, "next", "back", false, false);
	}

	/** shows the error; next goes back to that step, cancel to the choice of action */
	private void error(String msg, InstallSteps back) {
		Logging.getLogger().debug("Printer install error: " + msg);
		synchronized (waitSync) {
			setOutput(PrinterInstallPanel.getErrorPanel(), "", "", "back", "cancel", true, true);
			PrinterInstallPanel.message.setText("<html><center>" + msg + "</center></html>");
			waitFor(waitSync);
		}
		// The error panel's first button is next, so it returns to the given step and cancel goes
		// to the action choice.
		step = cancel ? InstallSteps.SELECT_ACTION : back;
	}

	private void finish(String msg, Object... p) {
		synchronized (waitSync) {
			// Only the mainmenu button is enabled; afterwards the step is always the action
			// choice.
			setOutput(PrinterInstallPanel.getOutputMsgPanel(), "", "", "mainmenu", "cancel", true, false);
			PrinterInstallPanel.getOutputMsgLabel().setText(Language.__(msg, p));
			ComponentHelper.translateConf(PrinterInstallPanel.getOutputMsgLabel(), msg);
			waitFor(waitSync);
		}
		step = InstallSteps.SELECT_ACTION;
	}

	/** waits on the monitor, which the caller holds */
	private void waitFor(Object sync) {
		try {
			// An interrupt is only logged; cancel is still false from setOutput, so it acts like
			// next.
			sync.wait();
		} catch (InterruptedException e) {
			Logging.getLogger().debug("SyncWait failed: " + e);
		}
	}

	private void setButtonState(JButton button, boolean enabled) {
		button.setEnabled(enabled);
		button.setForeground(enabled ? Color.white : Color.gray);
	}

	private void setOutput(JPanel panel, String request, String action, String next, String cancel, boolean nextState,
			boolean cancelState) {
		// Clears the flag for the coming wait; the cancel parameter only names the second button's
		// label key.
		this.cancel = false;
		PrinterInstallPanel.request.setText("<html><center>" + Language.__(request) + "</center></html>");
		PrinterInstallPanel.action.setText(Language.__(action));
		PrinterInstallPanel.message.setText("");
		PrinterInstallPanel.next.setText(Language.__(next));
		PrinterInstallPanel.cancel.setText(Language.__(cancel));
		setButtonState(PrinterInstallPanel.next, nextState);
		setButtonState(PrinterInstallPanel.cancel, cancelState);
		PrinterInstallPanel.showPanel(panel);
		ComponentHelper.translateConf(PrinterInstallPanel.request, request);
		ComponentHelper.translateConf(PrinterInstallPanel.action, action);
		ComponentHelper.translateConf(PrinterInstallPanel.next, next);
		ComponentHelper.translateConf(PrinterInstallPanel.cancel, cancel);
	}
}
