/*
 * Drives a step-by-step wizard for listing, removing, installing and reconfiguring stamps, built
 * on ItemInstallProcedure. run loops over the InstallSteps names held in the inherited step
 * string. Each branch shows a panel with setOutput, blocks in waitForInput until the user answers,
 * then uses the inherited cancel flag and nextState to pick the following step. Stamp width and
 * height are captured in the size step and kept in fields until addItem sends them. Remote calls
 * go through the StampEditor created in initItemSpecific, and errorCode, checked after each call,
 * decides whether a retry or fault screen is shown.
 */
package rowe.conftool.stampeditor;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.beans.Beans;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import rowe.common_components.Logging;
import rowe.common_components.gui.popup.Popup_option_pane;
import rowe.conftool.Language;
import rowe.conftool.editor.Item;
import rowe.conftool.editor.ItemInstallProcedure;
import rowe.conftool.editor.ItemParameter;

public class StampInstallProcedure extends ItemInstallProcedure {

	/**
	 * Created in initItemSpecific. getItemParameters, getItems, addItem, removeItem and configItem
	 * all depend on it.
	 */
	private StampEditor stampEditor;

	/**
	 * Set from the spinners when the size step ends and read by addItem. Both stay zero until that
	 * step has run once.
	 */
	private int stamp_width ;
	private int stamp_height;
	
	private JPanel stampSizePanel;
	
	private JSpinner inputStampWidth;
	private JSpinner inputStampHeight;
	
	public enum RequestResults {
		IDLE, PROCESSING, TRUE, FALSE, ERROR
	}

	public StampInstallProcedure(String panelItem)
	{
		super(panelItem);
	}

	// Installations-Schritte
	private enum InstallSteps {
		/**
		 * Step names are stored as strings in step, so renaming a constant changes the value
		 * compared in run.
		 */
		SELECT_ACTION, 
		SELECT_ITEM,
		INPUT_STAMP_SIZE,
		CONFIG_ITEM,
		INPUT_PARAMETERS, 
		INSTALL,
		FINISH,
		APPLY_CONFIG_ITEM
	}


	@Override
	protected void initItemSpecific() {
		// The wizard starts at the action choice.
		step = InstallSteps.SELECT_ACTION.name();
		stampEditor = new StampEditor();
		try {
			FormCreator fc = new FormCreator(FormLoader.load("rowe/conftool/stampeditor/StampSizePanel.jfd"));
			// At design time the panel is not built, but the spinners are still looked up.
			if (!Beans.isDesignTime())
				this.stampSizePanel = (JPanel)fc.create();
			
			this.inputStampWidth = fc.getSpinner("spinnerStampWidth");
			this.inputStampHeight = fc.getSpinner("spinnerStampHeight");
			
            // Width and height start at 100 and range from 0 to 1000 in steps of 10. The int
            // arguments give an Integer-valued model, which the (int) casts in run rely on.
            SpinnerNumberModel modelStampWidth = new SpinnerNumberModel(100, 0, 1000, 10);
			inputStampWidth.setModel(modelStampWidth);
			
            SpinnerNumberModel modelStampHeight = new SpinnerNumberModel(100, 0, 1000, 10);
			inputStampHeight.setModel(modelStampHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Hauptschleife der Schritte für die Installation eines Stempels
	 */
	@Override
	public void run() 
	{

		
		// Each pass handles one step and then sleeps. The loop has no exit of its own.
		while (true) {
			if (step.equals(InstallSteps.SELECT_ACTION.name())) {

				setOutput(itemMainPanel.getProcessing(), "initialization", "","initialization", "", "next", "cancel", false, false);
				// selectAction receives the item-list step and the stamp-size step as its two
				// possible targets.
				selectAction(InstallSteps.SELECT_ITEM.name(), InstallSteps.INPUT_STAMP_SIZE.name());

			} else if (step.equals(InstallSteps.SELECT_ITEM.name())) {

				Logging.getLogger().debug("State: " + step);
				
				selectedItemName = "";
				
				setOutput(itemMainPanel.getProcessing(), "getItemList", "" , "getItemList","", "next", "back", false, false, Language.__(itemMainPanel.name()));
				getItems();
				
				// With no stamps, both remove and configure are disabled. Otherwise configure is
				// enabled, and remove is enabled only when user is greater than 0.
				if(itemMainPanel.selectItemCb.getItemCount() == 0) {
					setButtonState(itemMainPanel.removeItemBtn, false);
					setButtonState(itemMainPanel.configItemBtn, false);
				}
				else {
					if(user > 0) {
						setButtonState(itemMainPanel.removeItemBtn, true);
					}
					setButtonState(itemMainPanel.configItemBtn, true);
				}

				if(errorCode != 0) {
					// Bei Fehler-Nachricht Back-Taste zur Verfügung stellen
					handleFault("cancel", "back", false, true, InstallSteps.SELECT_ACTION.name(), InstallSteps.SELECT_ACTION.name(), true, true);
				}
				
				setOutput(itemMainPanel.selectItemPanel, "selectItem", "inputSelectItem", "", "", "next", "back", true, true, Language.__(itemMainPanel.name()));
				waitForInput(waitSync);

				// The combo box holds stamp names, which are the keys of the map loaded by
				// getItems.
				selectedItemName = (String) itemMainPanel.selectItemCb.getSelectedItem();

				// Wenn Abbruch gewählt, setze step auf SELECT_ACTION
				if (cancel) {
					step = nextState(true, InstallSteps.SELECT_ACTION.name(), InstallSteps.SELECT_ACTION.name());
					cancel = false;
				} else {
					Logging.getLogger().debug("Selected Action: " + selectedAction);
					switch (selectedAction) {
					case REMOVE_ITEM:

						itemMainPanel.applyRemoveItem = false;

							// Removal runs only when the popup's answer equals "yes". Any other
							// answer leaves applyRemoveItem false.
							Popup_option_pane.getInstance("desktop").show_popup(Language.__("applyRemoveStamp"), "", "", "");
						
						if (Popup_option_pane.getInstance("desktop")
								.getAnswer().equals("yes")) {
							itemMainPanel.applyRemoveItem = true;
						}

						if (itemMainPanel.applyRemoveItem) {

							Logging.getLogger().debug("REMOVE ITEM applied (applyRemoveItem is set)");

							setOutput(itemMainPanel.getProcessing(), "removeItem",
									"", "removeItem", "", "next", "back", false, false, Language.__(itemMainPanel.name()));
							
							removeItem(selectedItemName);

							if (errorCode != 0) {

								Logging.getLogger().debug("REMOVE ITEM: handleFault() after error code: " + errorCode);

								handleFault("cancel", "back", false, true, InstallSteps.SELECT_ITEM.name(), InstallSteps.SELECT_ACTION.name(), true, true);
							}

						} else {
							Logging.getLogger().debug("*** REMOVE ITEM REJECTED (applyRemoveScanbox is NOT set)");
						}

						// Whether removal succeeded, was declined or failed, the wizard returns to
						// the action choice.
						step = nextState(true, InstallSteps.SELECT_ACTION.name(), InstallSteps.SELECT_ACTION.name());
						Logging.getLogger().debug("*** Current State: SELECT SCANBOX => Next State: " + step);
						
						break;

					case CONFIG_ITEM:
						step = nextState(true, InstallSteps.CONFIG_ITEM.name(), InstallSteps.CONFIG_ITEM.name());
						break;
					default:
						break;
					}
				}
			} else if (step.equals(InstallSteps.INPUT_STAMP_SIZE.name())) {
				Logging.getLogger().debug("State: " + step);
				// The next step is set before waiting. Confirming therefore moves on to parameter
				// input, while a cancel overwrites it with SELECT_ACTION.
				step = nextState(true, InstallSteps.INPUT_PARAMETERS.name(), InstallSteps.INPUT_PARAMETERS.name());
				
				setOutput(getStampSizePanel(), "stampSize", "inputStampSize", "", "", "next", "back", true, true);
				waitForInput(waitSync);
				
				if (cancel) {
					step = nextState(true, InstallSteps.SELECT_ACTION.name(), InstallSteps.SELECT_ACTION.name());
					cancel = false;
				}
				
				// The spinner values are read on both paths, so the fields hold the last shown
				// size even after a cancel.
				stamp_width = (int) getInputStampWidth().getValue();
				stamp_height = (int) getInputStampHeight().getValue();
			
				Logging.getLogger().debug("Next State = " + step + "=> w = " + stamp_width);

			} else if (step.equals(InstallSteps.INPUT_PARAMETERS.name())) {
				Logging.getLogger().debug("State: " + step);

				// new item
				Item item = createConfigItem("");

				// An empty name was passed to createConfigItem for a new stamp. The parameters
				// shown here are the ones addItem later reads back from configPanel.
				configPanel = itemMainPanel.getItemConfigPanel(itemMainPanel.name(), item);
				configPanel.showParameters(configPanel.getMainPanel());
				
				setOutput(configPanel, "configureItem", "configItemApplyBack", "", "", "apply", "back", true, true, Language.__(
						itemMainPanel.name()));
				Logging.getLogger().debug("...output set, wait for input.");

				waitForInput(waitSync);
				
				// cancel picks between SELECT_ACTION and INSTALL, and is then reset so it does not
				// carry into the next step.
				step = nextState(cancel, InstallSteps.SELECT_ACTION.name(),InstallSteps.INSTALL.name());
				if (!cancel) {
					Logging.getLogger().debug("*** Action: " + selectedAction);
				}
				cancel = false;


			} else if (step.equals(InstallSteps.INSTALL.name())) {
				Logging.getLogger().debug("State: " + step);
				// FINISH is preset as the outcome and is only replaced when addItem leaves a
				// non-zero errorCode.
				step = nextState(true, InstallSteps.FINISH.name(), InstallSteps.FINISH.name());
				setOutput(itemMainPanel.getProcessing(), "installingItem", "", "installingItem", "", "next", "back", false, false, Language.__(itemMainPanel.name()));
				addItem();

				if (errorCode != 0) {
					setOutput(itemMainPanel.getOutputMsgPanel(), "installingItem", "retryItemInstallOrCancel", "", errorMsg, "restart", "back", true, true, Language.__(itemMainPanel.name()));
					// auf Eingabe warten und Werte übernehmen
					waitForInput(waitSync);				
					// On the error screen, cancel chooses between going back to the size input and
					// returning to the action choice.
					step = nextState(cancel, InstallSteps.INPUT_STAMP_SIZE.name(), InstallSteps.SELECT_ACTION.name());
					cancel = false;
				}
				
				Logging.getLogger().debug("Next State = " + step);

			} else if (step.equals(InstallSteps.FINISH.name())) {
				Logging.getLogger().debug("State: " + step);
				cancel = false;
				setOutput(itemMainPanel.getOutputMsgPanel(), "itemInstallCompleted", "itemOkFinishRestart", "","", "mainmenu", "finish", true,
						false, Language.__(itemMainPanel.name()));
				itemMainPanel.getOutputMsgLabel().setText(Language.__(
						"finishItemInstall", Language.__(itemMainPanel.name())));
				waitForInput(waitSync);
				step = nextState(true, InstallSteps.SELECT_ACTION.name(), InstallSteps.FINISH.name());
				cancel = false;

				
			} else if (step.equals(InstallSteps.CONFIG_ITEM.name())) {
				Logging.getLogger().debug("State: " + step);

				// Unlike a new install, the item is built from the selected stamp's name and shown
				// under the fixed panel name "stamp".
				Item item = createConfigItem(selectedItemName);

				configPanel = itemMainPanel.getItemConfigPanel("stamp", item);
				configPanel.showParameters(configPanel.getMainPanel());
				
				setOutput(configPanel, "configureItem", "configItemApplyBack", "",
						"", "apply", "back", true, true, Language.__(itemMainPanel.name()));

				waitForInput(waitSync);
				step = nextState(cancel, InstallSteps.SELECT_ITEM.name(),
							InstallSteps.APPLY_CONFIG_ITEM.name());
				cancel = false;
		
			} else if (step.equals(InstallSteps.APPLY_CONFIG_ITEM.name())) {
				Logging.getLogger().debug("State: " + step);

				String itemName = selectedItemName;
				// As in INSTALL, FINISH is preset. An error replaces it with a choice between
				// reconfiguring and going back to the item list.
				step = nextState(true, InstallSteps.FINISH.name(), InstallSteps.FINISH.name());
				
				setOutput(itemMainPanel.getProcessing(), "changingItemSettings", "",
						"changingItemSettings", "", "next", "back", false, false, Language.__(itemMainPanel.name()));

				configItem(itemName);

				if (errorCode != 0) {
					setOutput(itemMainPanel.getOutputMsgPanel(), "changingItemSettings", 
							"retryItemInstallOrCancel", "", errorMsg, "restart", "back", true, true, Language.__(itemMainPanel.name()));
					// auf Eingabe warten und Werte übernehmen
					waitForInput(waitSync);				
					step = nextState(cancel, InstallSteps.CONFIG_ITEM.name(), InstallSteps.SELECT_ITEM.name());
					cancel = false;
				}
				
				Logging.getLogger().debug("Next State = " + step);

			} else {
				// An unmatched step is logged on every pass, every 200 ms, because step is left
				// unchanged.
				Logging.getLogger().error("##### UNKNOWN STATE ###");
			}

			
			// Schlafzeit für Schritte
			try {
				// This is the pause between steps. An interrupt is only logged and the loop
				// continues.
				Thread.sleep(200);
			} catch (InterruptedException ie) {
				Logging.getLogger().debug("##### Interrupted EXCEPTION: " + ie);
			}
		}
	}

	@Override
	protected HashMap<String, Object> getItemParameters() 
	{
		// Parameter definitions are fetched from the remote interface on each call, not taken from
		// the map fetched in StampEditor's constructor.
		HashMap<String, Object> params = stampEditor.getStampParameters();
		return params;
	}


	@Override
	protected void getItems() 
	{
		HashMap<String, Object> result;
		result = stampEditor.getStamps();
		installedItems = result;
		
		// Only a successful reply replaces the combo entries; otherwise the earlier list stays,
		// even though installedItems already holds the new reply.
		if(resultOK(installedItems)) {	

			itemMainPanel.selectItemCb.removeAllItems();
			// Each key of the reply becomes one selectable entry, in the map's iteration order,
			// which HashMap does not fix.
			for (String s : installedItems.keySet()) {
				itemMainPanel.selectItemCb.addItem(s);
			}
		}
	}

	@Override
	protected void addItem() {

		@SuppressWarnings("unchecked")
		Vector<ItemParameter> itemParam = configPanel.getItem().getAllParameters();
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		// Parameter names become map keys, so they must match the keys StampEditor.addStamp reads:
		// stampname, pos_x, pos_y, offset_x_mm, offset_y_mm, extend and rotation. A repeated name
		// keeps its last value.
		for (@SuppressWarnings("unchecked")
		Iterator<ItemParameter> iterator = itemParam.iterator(); iterator.hasNext();) {
			ItemParameter item = (ItemParameter) iterator.next();
			
			params.put(item.getName(), item.getCurrentValue());
		}

		HashMap<String, Object> result;
		// Width and height come from the fields set in the size step, not from the configuration
		// panel.
		result = stampEditor.addStamp(stamp_width, stamp_height, params);

		// run judges the outcome through errorCode after this method returns.
		resultOK(result);
	}


	@Override
	protected void removeItem(String name) {
		HashMap<String, Object> resultMap;
		
		String stampname = name;
		
		// The stamp is removed by name only, and the reply is judged by resultOK as in the other
		// calls.
		resultMap = stampEditor.deleteStamp(stampname);
		int result = 0;
		
		resultOK(resultMap);
	}

	@Override
	protected void configItem(String itemName) {

		@SuppressWarnings("unchecked")
		Vector<ItemParameter> itemParam = configPanel.getItem().getAllParameters();
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		// Collected the same way as in addItem, so the same key names and value types apply. No
		// size is sent for an edit.
		for (@SuppressWarnings("unchecked")
		Iterator<ItemParameter> iterator = itemParam.iterator(); iterator.hasNext();) {
			ItemParameter item = (ItemParameter) iterator.next();
			
			params.put(item.getName(), item.getCurrentValue());
		}
		
		Logging.getLogger().debug("CONFIG STAMP -> PARAMS: " + params);
		HashMap<String, Object> result;
		result = stampEditor.changeStamp(params);

		resultOK(result);
		
	}
	
	private JPanel getStampSizePanel() {
		return stampSizePanel;
	}

	private JSpinner getInputStampWidth() {
		return inputStampWidth;
	}
	
	private JSpinner getInputStampHeight() {
		return inputStampHeight;
	}
}
