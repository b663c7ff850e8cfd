package rowe.conftool.scanbox;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.beans.Beans;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rowe.common_components.Logging;
import rowe.common_components.gui.popup.Popup_option_pane;
import rowe.common_components.interfaces.InterfaceHelper;
import rowe.conftool.Language;
import rowe.conftool.editor.Item;
import rowe.conftool.editor.ItemInstallProcedure;
import rowe.conftool.editor.ItemParameter;

/**
 * Installation procedure for scanbox items.
 * 
 * <p>
 * The following steps are carried out:
 * <ol>
 * <li>select action</li>
 * <li>get items list from server</li>
 * <li>wait for: selection of scanbox from list
 * or cancel (back)</li>
 * <li>execute selected action</li>
 * <li>get item type, protocol and parameters from server</li>
 * <li>present parameters</li>
 * <li>wait for: input parameters or cancel (back)</li>
 * <li>apply changes to server (add or configure item)</li>
 * </ol>
 */
public class ScanboxInstallProcedure extends ItemInstallProcedure {
	/**
	 * States to navigate through the installation process
	 */
	private enum InstallSteps { SELECT_ACTION, SELECT_ITEM, INPUT_ITEM_TYPE, INPUT_ITEM_PROTOCOL, CONFIG_ITEM, INPUT_PARAMETERS,
		INSTALL, FINISH, APPLY_CONFIG_ITEM };
	/**
	 * Possible results of a server request.
	 */
	public enum RequestResults { IDLE, PROCESSING, TRUE, FALSE, ERROR };

	/** Selected item type. */
	private String itemType;
	/** Selected item protocol. */
	private String itemProtocol;

	/** Dropdown list for selecting type of item to install. */
	private JComboBox inputType;
	/** Dropdown list for selecting protocol of item to install. */
	private JComboBox inputProtocol;
	/** Panel for selecting type to add item. */
	private JPanel itemTypePanel;
	/** Panel for selecting protocol to add item. */
	private JPanel itemProtocolPanel;

	/** Interface handler key in interface configuration file. */
	private final String interfaceHandler = "system";
	/** Name of function that returns item parameters. */
	private final String getParamFunction = "getScanboxParameters";
	/** Name of function that returns all installed items. */
	private final String getItemFunction = "getScanBoxes";
	/** Name of function that adds an item to server. */
	private final String addItemFunction = "createScanBox";
	/** Name of function that removes an item from server. */
	private final String removeItemFunction = "removeScanBox";
	/** Name of function that configures an existing item. */
	private final String configItemFunction = "changeScanBoxSettings";
	/** Name of function that returns all supported item types. */
	private final String getItemTypesFunction = "getScanboxTypes";
	/** Name of function that returns all supported item protocols. */
	private final String getItemProtocolsFunction = "getScanboxProtocols";

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            Name of installation procedure to identify.
	 */
	public ScanboxInstallProcedure(final String name) {
		super(name);
	}
	

	/**
	 * Initialization.
	 */
	protected void initItemSpecific() {
		// Every procedure starts with action selection, and type and protocol start empty until
		// chosen.
		step = InstallSteps.SELECT_ACTION.name();
		itemType = "";
		itemProtocol = "";
		try {
			FormCreator fc = new FormCreator(FormLoader.load("rowe/conftool/scanbox/ScanboxTypePanel.jfd"));
			// Panels are only created outside design time. The combo boxes and labels are looked
			// up in both cases.
			if (!Beans.isDesignTime()) {
				itemTypePanel = (JPanel) fc.create();
			}
			inputType = (JComboBox) fc.getComboBox("cbItemType");
			final JLabel label = (JLabel) fc.getLabel("labelItemType");
			// The label's design text serves as the language key, translated in the context of the
			// main panel's name.
			label.setText(Language.__(label.getText(), itemMainPanel.name()));
			
			fc = new FormCreator(FormLoader.load("rowe/conftool/scanbox/ScanboxProtocolPanel.jfd"));
			if (!Beans.isDesignTime()) {
				itemProtocolPanel = (JPanel) fc.create();
			}
			inputProtocol = (JComboBox) fc.getComboBox("cbItemProtocol");
			final JLabel labelTwo = (JLabel) fc.getLabel("labelItemProtocol");
			labelTwo.setText(Language.__(labelTwo.getText(), itemMainPanel.name()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Execute the installation procedure as long as not finished or canceled.
	 */
	public void run() {
		// The loop has no exit condition. Each pass handles the current step and sets the next
		// one.
		while (true) {
			if (step.equals(InstallSteps.SELECT_ACTION.name())) {
				// Step 0
				setOutput(itemMainPanel.getProcessing(),
						"initialization", "", "initialization", "", "next", "cancel", false, false, Language.__(itemMainPanel.name()));
				// Step 1
				selectAction(InstallSteps.SELECT_ITEM.name(),
						InstallSteps.INPUT_ITEM_TYPE.name());
			} else if (step.equals(InstallSteps.SELECT_ITEM.name())) {
				// Step 2
				Logging.getLogger().debug("State: " + step);
				// Cleared before the list is fetched, so a name from an earlier pass is not reused
				// while the new list loads.
				selectedItemName = "";
				setOutput(itemMainPanel.getProcessing(),
							"getItemList", "", "getItemList", "", "next", "back", false, false, Language.__(itemMainPanel.name()));
				getItems();
				
				// Enable or disable button labelled "remove" and "configure", depending on
				// whether there are items installed or not.
				if (itemMainPanel.selectItemCb.getItemCount() == 0) {
					setButtonState(itemMainPanel.removeItemBtn, false);
					setButtonState(itemMainPanel.configItemBtn, false);
				} else {
					// Removing needs a user level above zero. Configuring only needs at least one
					// installed item.
					if (user > 0) {
						setButtonState(itemMainPanel.removeItemBtn, true);
					}
					setButtonState(itemMainPanel.configItemBtn, true);
				}
				
				if (errorCode != 0) {
					// Error from server. Retry or cancel
					handleFault("cancel", "back", false, true,
							InstallSteps.SELECT_ACTION.name(), InstallSteps.SELECT_ACTION.name(),
							true, true);
				}
				setOutput(itemMainPanel.selectItemPanel,
						"selectItem", "inputSelectItem", "", "", "next", "back", true, true, Language.__(itemMainPanel.name()));
				waitForInput(waitSync);
				selectedItemName = (String) itemMainPanel.selectItemCb.getSelectedItem();
				// Retrieve the selected items type and protocol from installed items.
				HashMap<String, String> selectedItem = installedItems == null ? null
						: (HashMap<String, String>) installedItems.get(selectedItemName);
				// When no entry matches the selected name, or the list is null, itemType and
				// itemProtocol keep their previous values.
				if (selectedItem != null) {
					itemType = (String) selectedItem.get("type");
					itemProtocol = (String) selectedItem.get("protocol");
				}
				
				if (cancel) {
					step = nextState(true, InstallSteps.SELECT_ACTION.name(),
							InstallSteps.SELECT_ACTION.name());
					cancel = false;
				} else {
					Logging.getLogger().debug("Selected Action: " +  selectedAction);
					// ADD_ITEM and any other action leave step unchanged here.
					switch (selectedAction) {
						case REMOVE_ITEM:
							// Remove item
							itemMainPanel.applyRemoveItem = false;
							// applyRemoveItem is cleared first, so only a "yes" answer to this
							// popup sets it. An earlier confirmation never carries over.
							Popup_option_pane.getInstance("desktop").show_popup(Language.__("applyRemoveItem", getMainPanel()
									.name()), "", "", "");
							if (Popup_option_pane.getInstance("desktop").getAnswer().equals("yes")) {
								itemMainPanel.applyRemoveItem = true;
							}
							if (itemMainPanel.applyRemoveItem) {
								Logging.getLogger().debug("REMOVE ITEM applied (applyRemoveItem is set)");
								setOutput(itemMainPanel.getProcessing(),
										"removeItem", "", "removeItem", "", "next", "back", false, false, Language.__(itemMainPanel.name()));
								removeItem(selectedItemName);
								if (errorCode != 0) {
									Logging.getLogger().debug("REMOVE ITEM: handleFault() after error code: " + errorCode);
									handleFault("cancel", "back", false, true,
											InstallSteps.SELECT_ITEM.name(), InstallSteps.SELECT_ACTION.name(), true, true);
								}
							} else {
								Logging.getLogger().debug("*** REMOVE ITEM REJECTED (applyRemoveScanbox is NOT set)");
							}
							// Whatever the outcome of the removal (confirmed or rejected, failed
							// or not), the next step is SELECT_ACTION.
							step = nextState(true, InstallSteps.SELECT_ACTION.name(),
									InstallSteps.SELECT_ACTION.name());
							Logging.getLogger().debug("*** Current State: SELECT SCANBOX => Next State: " + step);
							break;
						case CONFIG_ITEM:
							// Configure item
							step = nextState(true, InstallSteps.CONFIG_ITEM.name(),
									InstallSteps.CONFIG_ITEM.name());
							break;
						case ADD_ITEM:
						default:
					}
				}
			} else if (step.equals(InstallSteps.INPUT_ITEM_TYPE.name())) {
				// Step 7
				Logging.getLogger().debug("State: " + step);
				getItemTypes();
				// The forward step is assigned before waiting, so only the cancel branch below has
				// to change it. Both candidates name the same state.
				step = nextState(true, InstallSteps.INPUT_ITEM_PROTOCOL.name(),
						InstallSteps.INPUT_ITEM_PROTOCOL.name());
				setOutput(getItemTypePanel(), "itemType", "inputItemType", "", "", "next", "back", true, true, Language.__(itemMainPanel.name()));
				waitForInput(waitSync);
				if (cancel) {
					step = nextState(true, InstallSteps.SELECT_ACTION.name(),
							InstallSteps.SELECT_ACTION.name());
					cancel = false;
				} 
				// The selection is read after the wait, whether or not the step was cancelled.
				itemType = (String) inputType.getSelectedItem();
			} else if (step.equals(InstallSteps.INPUT_ITEM_PROTOCOL.name())) {
				// Step 8
				Logging.getLogger().debug("State: " + step);
				getItemProtocols();
				// The forward step is assigned before waiting. On cancel it is replaced with the
				// type step, one step back.
				step = nextState(true, InstallSteps.INPUT_PARAMETERS.name(),
						InstallSteps.INPUT_PARAMETERS.name());
				setOutput(getItemProtocolPanel(), "itemProtocol", "inputItemProtocol", "", "", "next", "back", true, true, Language.__(itemMainPanel.name()));
				waitForInput(waitSync);
				if (cancel) {
					step = nextState(true, InstallSteps.INPUT_ITEM_TYPE.name(),
							InstallSteps.INPUT_ITEM_TYPE.name());
					cancel = false;
				} 
				// The selection is read after the wait, whether or not the step was cancelled.
				itemProtocol = (String) inputProtocol.getSelectedItem();
			} else if (step.equals(InstallSteps.INPUT_PARAMETERS.name())) {
				// Step 3
				Logging.getLogger().debug("State: " + step);
				// An empty name creates the item for a new installation. CONFIG_ITEM passes the
				// selected item's name instead.
				Item item = createConfigItem("");
				configPanel = itemMainPanel.
					getItemConfigPanel(itemMainPanel.name(), item);
				configPanel.showParameters(configPanel.getMainPanel());
				setOutput(configPanel,
						"configureItem", "configItemApplyBack", "", "", "apply", "back", true, true, Language.__(itemMainPanel.name()));
				Logging.getLogger().debug("...output set, wait for input.");
				waitForInput(waitSync);
				// The cancel flag chooses between going back to protocol selection and going on to
				// install.
				step = nextState(cancel, InstallSteps.INPUT_ITEM_PROTOCOL.name(),
						InstallSteps.INSTALL.name());
				if (!cancel) {
					Logging.getLogger().debug("*** Action: " + selectedAction);
				}
				cancel = false;
				
			} else if (step.equals(InstallSteps.INSTALL.name())) {
				// Step 4
				Logging.getLogger().debug("State: " + step);
				// The next step is set to FINISH before the server call, so it stays FINISH on
				// success and only the error branch below replaces it.
				step = nextState(true, InstallSteps.FINISH.name(),
						InstallSteps.FINISH.name());
				setOutput(itemMainPanel.getProcessing(),
						"installingItem", "", "installingItem", "", "next", "back", false, false, Language.__(itemMainPanel.name()));
				addItem();
				if (errorCode != 0) {
					setOutput(itemMainPanel.getOutputMsgPanel(),
							"installingItem", "retryItemInstallOrCancel",
							"", errorMsg,
							"restart", "back", true, true, Language.__(itemMainPanel.name()));
					waitForInput(waitSync);
					step = nextState(cancel, InstallSteps.INPUT_ITEM_TYPE.name(),
							InstallSteps.SELECT_ACTION.name());
					cancel = false;
				}
				Logging.getLogger().debug("Next State = " + step);
			} else if (step.equals(InstallSteps.FINISH.name())) {
				// Step 5
				Logging.getLogger().debug("State: " + step);
				cancel = false;
				setOutput(itemMainPanel.getOutputMsgPanel(),
						"itemInstallCompleted", "itemOkFinishRestart",
						"", "",
						"mainmenu", "finish", true, false, Language.__(itemMainPanel.name()));
				itemMainPanel.getOutputMsgLabel().setText(
						Language.__("finishItemInstall", Language.__(itemMainPanel.name())));
				waitForInput(waitSync);
				step = nextState(true, InstallSteps.SELECT_ACTION.name(),
						InstallSteps.FINISH.name());
				cancel = false;
			} else if (step.equals(InstallSteps.CONFIG_ITEM.name())) {
				// Step 6
				Logging.getLogger().debug("State: " + step);
				Item item = createConfigItem(selectedItemName);
				configPanel = itemMainPanel.getItemConfigPanel(
						Language.__(itemMainPanel.name()), item);
				configPanel.showParameters(configPanel.getMainPanel());
				setOutput(configPanel,
						"configureItem", "configItemApplyBack", "", "", "apply", "back", true, true, Language.__(itemMainPanel.name()));
				waitForInput(waitSync);
				step = nextState(cancel, InstallSteps.SELECT_ITEM.name(),
						InstallSteps.APPLY_CONFIG_ITEM.name());
				cancel = false;
			} else if (step.equals(InstallSteps.APPLY_CONFIG_ITEM.name())) {
				// Step 11
				Logging.getLogger().debug("State: " + step);
				// The selected item name is passed to the server as the filename of the item.
				String filename = selectedItemName;
				// The next step is set to FINISH before the server call, so only the error branch
				// below replaces it.
				step = nextState(true, InstallSteps.FINISH.name(),
						InstallSteps.FINISH.name());
				setOutput(itemMainPanel.getProcessing(),
						"changingItemSettings", "", 
						"changingItemSettings", "", "next", "back", false, false, Language.__(itemMainPanel.name()));
				configItem(filename);
				if (errorCode != 0) {
					setOutput(itemMainPanel.getOutputMsgPanel(),
							"changingItemSettings", "retryItemInstallOrCancel",
							"", errorMsg,
							"restart", "back", true, true, Language.__(itemMainPanel.name()));
					waitForInput(waitSync);
					step = nextState(cancel, InstallSteps.CONFIG_ITEM.name(),
							InstallSteps.SELECT_ITEM.name());
					cancel = false;
				}
				Logging.getLogger().debug("Next State = " + step);
			} else {
				// Invalid / unknown state!
				Logging.getLogger().error("##### UNKNOWN STATE ###");
			}
			try {
				// Pause of 200 ms between state passes. An interruption is only logged, and the
				// loop continues.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Logging.getLogger().debug("##### Interrupted EXCEPTION: " + e);
			}
		}
	}
	

	/**
	 * Request item parameters from the server.
	 * 
	 * @return Item parameters in a HashMap.
	 */
	protected HashMap<String, Object>  getItemParameters() {
		Vector<String> parameters = new Vector<String>();
		// The arguments are positional: type first, then protocol.
		parameters.add(itemType);
		parameters.add(itemProtocol);
		
		InterfaceHelper.callInterface(interfaceHandler, 
				getParamFunction, (Vector)parameters);
		HashMap<String, Object> result = (HashMap<String, Object>) InterfaceHelper
				.getResult();
		Logging.getLogger().debug(result);
		return result;
	}
	
	
	/**
	 * Requests the updated list of items that are installed on the server.
	 */
	protected void getItems() {	
		InterfaceHelper.callInterface(interfaceHandler, 
				getItemFunction, new Vector<>());
		installedItems = InterfaceHelper.getResult();
		Logging.getLogger().debug(installedItems);
		// The dropdown is cleared and refilled only on a good result. Otherwise the previous
		// entries remain. The entries follow the key order of the returned map.
		if (resultOK(installedItems)) {
			itemMainPanel.selectItemCb.removeAllItems();
			for (String key : installedItems.keySet()) {
				itemMainPanel.selectItemCb.addItem(key);
			}
		}
	}
	

	/**
	 * Adds an item to server.
	 */
	protected void addItem() {
		Vector<ItemParameter> parameter = new Vector<ItemParameter>(configPanel
				.getItem().getAllParameters());
		HashMap<String, Object> currentParams = new HashMap<String, Object>();
		// If two parameters share a name, the later one overwrites the earlier one in the map.
		for (ItemParameter p : parameter) {
			currentParams.put(p.getName(), p.getCurrentValue());
		}
		Vector<HashMap<String, Object>> params = new Vector<HashMap<String, Object>>();
		// All parameters go to the server as one map in a single positional argument.
		params.add(currentParams);
		InterfaceHelper.callInterface(interfaceHandler, 
				addItemFunction, (Vector)params);
		HashMap<String, Object> result = (HashMap<String, Object>) InterfaceHelper
				.getResult();
		Logging.getLogger().debug(result);
		// The return value is not used here. Callers check errorCode after this call.
		resultOK(result);
	}

	/**
	 * Removes an item from server.
	 * 
	 * @param filename
	 *            Name of item to remove.
	 */
	protected void removeItem(String filename) {
		Vector<String> params = new Vector<String>();
		params.add(filename);
		InterfaceHelper.callInterface(interfaceHandler, 
				removeItemFunction, (Vector)params);
		HashMap<String, Object> result = (HashMap<String, Object>) InterfaceHelper
				.getResult();
		Logging.getLogger().debug(result);
		// Callers check errorCode after this call rather than a return value.
		resultOK(result);
	}

	/**
	 * Configures an existing item on server.
	 * 
	 * @param filename
	 *            Name of item to configure.
	 */
	protected void configItem(String filename) {
		Vector<ItemParameter> parameter = new Vector<ItemParameter>(configPanel
				.getItem().getAllParameters());
		HashMap<String, Object> currentParams = new HashMap<String, Object>();
		for (ItemParameter p : parameter) {
			currentParams.put(p.getName(), p.getCurrentValue());
		}
		Vector<Object> params = new Vector<Object>();
		// Positional arguments: the item name first, then the parameter map.
		params.add(filename);
		params.add(currentParams);
		InterfaceHelper.callInterface(interfaceHandler,
				configItemFunction, params);
		HashMap<String, Object> result = (HashMap<String, Object>) InterfaceHelper
				.getResult();
		Logging.getLogger().debug(result);
		resultOK(result);
	}	

	/**
	 * @return the itemTypePanel
	 */
	private JPanel getItemTypePanel() {
		return itemTypePanel;
	}

	/**
	 * @return the itemProtocolPanel
	 */
	private JPanel getItemProtocolPanel() {
		return itemProtocolPanel;
	}


	/**
	 * Requests the supported item types and fills the type dropdown list.
	 */
	private HashMap<String, Object> getItemTypes() {
		InterfaceHelper.callInterface(interfaceHandler,
				getItemTypesFunction, new Vector<Object>());
		HashMap<String, Object> result = InterfaceHelper.getResult();
		Logging.getLogger().debug(result);
		boolean success = resultOK(result);
		if (success) {
			inputType.removeAllItems();
			// The server is expected to return the types as an Object array of strings under
			// "types".
			Object[] temp = (Object[]) result.get("types");
			for (Object o : temp) {
				inputType.addItem((String) o);
			}
		}
		return result;
	}


	/**
	 * Requests the supported protocols of the selected item type and fills the
	 * protocol dropdown list.
	 */
	private HashMap<String, Object> getItemProtocols() {
		Vector<Object> params = new Vector<Object>();
		// The protocol list depends on the type chosen in the previous step.
		params.add(itemType);
		InterfaceHelper.callInterface(interfaceHandler,
				getItemProtocolsFunction, params);
		HashMap<String, Object> result = InterfaceHelper.getResult();
		Logging.getLogger().debug(result);
		boolean success = resultOK(result);
		if (success) {
			inputProtocol.removeAllItems();
			// The server is expected to return the protocols as an Object array of strings under
			// "protocols".
			Object[] temp = (Object[]) result.get("protocols");
			for (Object o : temp) {
				inputProtocol.addItem((String) o);
			}
		}
		return result;
	}


}
