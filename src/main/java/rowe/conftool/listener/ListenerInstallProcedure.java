/*
 * Runs a wizard for listeners as an endless state loop. Each pass of run handles the state named
 * in step: it shows a panel through setOutput, blocks in waitForInput until the user answers, and
 * then picks the next state through nextState, with the cancel flag choosing the way back.
 * Listener data comes from and goes to the "system" interface handler through
 * InterfaceHelper.callInterface and getResult, and run checks errorCode after each such call.
 * itemType and itemProtocol carry the user's choices from the combo boxes into the protocol lookup
 * and the parameter request. initItemSpecific must build the combo boxes before run uses them.
 */
package rowe.conftool.listener;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.beans.Beans;
import java.util.HashMap;
import java.util.Iterator;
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

public class ListenerInstallProcedure extends ItemInstallProcedure {	

	/**
	 * Listener type chosen in the type combo box, or taken from the "type" entry of an installed
	 * item; it is sent with getListenerProtocols and getListenerParameters.
	 */
	private String itemType;
	/**
	 * Listener protocol chosen in the protocol combo box, or taken from the "protocol" entry of an
	 * installed item.
	 */
	private String itemProtocol;	
	
	/**
	 * Combo boxes and panels come from the two loaded forms; getItemTypes and getItemProtocols
	 * refill the combo boxes from the interface replies.
	 */
	private JComboBox inputType;
	private JComboBox inputProtocol;
	private JPanel itemTypePanel;
	private JPanel itemProtocolPanel;		

	/**
	 * The inherited step field holds one of these names as a string, and run compares it against
	 * name() on each pass.
	 */
	private enum InstallSteps {	
		SELECT_ACTION, SELECT_ITEM, INPUT_ITEM_TYPE, INPUT_ITEM_PROTOCOL, CONFIG_ITEM, INPUT_PARAMETERS, INSTALL, FINISH, APPLY_CONFIG_ITEM
	};

	// requests results
	public enum RequestResults {
		IDLE, PROCESSING, TRUE, FALSE, ERROR
	};

	// interface handler and function names
	private final String interfaceHandler = "system";
	/**
	 * Each function name is passed with the "system" handler to InterfaceHelper.callInterface,
	 * along with a Vector of arguments.
	 */
	private final String getParamFunction = "getListenerParameters";
	private final String getItemFunction = "getListener";
	private final String addItemFunction = "createListener";
	private final String removeItemFunction = "removeListener";
	private final String configItemFunction = "changeListenerSettings";
	private final String getItemTypesFunction = "getListenerTypes";
	private final String getItemProtocolsFunction = "getListenerProtocols";

	public ListenerInstallProcedure(String mainPanel) {
		super(mainPanel);
	}
		
	@Override
	protected void initItemSpecific()
	{			
		// Every wizard run begins at action selection with no type or protocol chosen.
		step = InstallSteps.SELECT_ACTION.name();	
		
		itemType = "";
		itemProtocol = "";
		
		try
		{
			// Load item type panel and create the desired JPanel which is specified
			// within the Designer constructor.
			FormCreator typeForm = new FormCreator(FormLoader.load("rowe/conftool/listener/ListenerTypePanel.jfd")); 

			// Panels are only created outside design time, but the combo boxes and labels are
			// looked up from the form in either case.
			if(!Beans.isDesignTime())
				itemTypePanel = (JPanel) typeForm.create();
			
			inputType = typeForm.getComboBox("cbItemType");
	        JLabel label = typeForm.getLabel("labelItemType");
	        // The label's current text is used as the translation key, with the main panel's name
	        // passed as the second argument.
	        label.setText(Language.__(label.getText(), itemMainPanel.name())); 
	        
	        // Load item protocol panel and create the desired JPanel which is specified
			// within the Designer constructor.
			FormCreator protocolForm = new FormCreator(FormLoader.load("rowe/conftool/listener/ListenerProtocolPanel.jfd")); 

			if(!Beans.isDesignTime())
				itemProtocolPanel = (JPanel) protocolForm.create();
			
			inputProtocol = protocolForm.getComboBox("cbItemProtocol");
			label = protocolForm.getLabel("labelItemProtocol");
	        label.setText(Language.__(label.getText(), itemMainPanel.name())); 
			         
		}
		catch (Exception e)
		{
			// Any failure while loading either form is only printed, and initialization ends
			// there.
			e.printStackTrace();
		}
	}
	
	@Override
	public void run() {
		// The loop never ends; each pass handles exactly one state and then sleeps for 200 ms.
		while (true)
		{
			if (step.equals(InstallSteps.SELECT_ACTION.name()))
			{
				// only next and cancel/back
				setOutput(itemMainPanel.getProcessing(), "initialization", "", "initialization", "", "next", "cancel", false, false, Language.__(itemMainPanel.name())); 
				// selectAction takes two targets: one for choosing an existing listener and one
				// for starting a new install at type input.
				selectAction(InstallSteps.SELECT_ITEM.name(), InstallSteps.INPUT_ITEM_TYPE.name());
								
			}
			// SELECT ITEM FROM LIST
			else if (step.equals(InstallSteps.SELECT_ITEM.name()))
			{
				Logging.getLogger().debug("State: " + step);

				// The selection is cleared first so that a failed listing does not keep the last
				// chosen name.
				selectedItemName = "";
				setOutput(itemMainPanel.getProcessing(), "getItemList", "", "getItemList", "", "next", "back", false, false, Language.__(itemMainPanel.name())); 
				getItems();

				// enable or disable remove and config button
				if(itemMainPanel.selectItemCb.getItemCount() == 0)
				{
					// When the list is empty, both remove and configure are disabled, because
					// there is nothing to act on.
					setButtonState(itemMainPanel.removeItemBtn, false);
					setButtonState(itemMainPanel.configItemBtn, false);
				}
				else
				{
					// Removal is only enabled for a user value above zero, while configuring is
					// allowed at any user value.
					if(user > 0)
						setButtonState(itemMainPanel.removeItemBtn, true);

					setButtonState(itemMainPanel.configItemBtn, true);
				}
				
				if(errorCode != 0)
				{				
					handleFault("cancel", "back", false, true, InstallSteps.SELECT_ACTION.name(), InstallSteps.SELECT_ACTION.name(), true, true);
				}

				setOutput(itemMainPanel.selectItemPanel, "selectItem", "inputSelectItem",  "", "", "next", "back", true, true, Language.__(itemMainPanel.name()));	
				// Blocks on waitSync until the user presses a button; the code below reads what
				// was chosen.
				waitForInput(waitSync);

				selectedItemName = (String) itemMainPanel.selectItemCb.getSelectedItem();

				// installedItems maps each listener name to its details. For example, a name
				// mapped to {type: X, protocol: Y} sets itemType to X and itemProtocol to Y, which
				// the config step needs to request the right parameters.
				Object selectedItemInfo = (installedItems != null) ? installedItems.get(selectedItemName) : null;
				if(selectedItemInfo instanceof HashMap)
				{
					// get item type
					itemType = (String) ((HashMap) selectedItemInfo).get("type");

					// get item protocol
					itemProtocol = (String) ((HashMap) selectedItemInfo).get("protocol");
				}

				// check if canceled
				if(cancel)
				{
					step = nextState(true, InstallSteps.SELECT_ACTION.name(), InstallSteps.SELECT_ACTION.name());
					cancel = false;
				}			
				else
				{
					Logging.getLogger().debug( "Selected Action: " + selectedAction);

					switch(selectedAction)
					{		
						case REMOVE_ITEM:
							itemMainPanel.applyRemoveItem = false;
							Popup_option_pane.getInstance("desktop").show_popup(Language.__("applyRemoveItem", this.getMainPanel().name()), "", "", "");
	
							// Removal goes ahead only if the popup's answer is exactly "yes"; any
							// other answer keeps the listener.
							if(Popup_option_pane.getInstance("desktop").getAnswer().equals("yes"))
								itemMainPanel.applyRemoveItem = true;
	
							if(itemMainPanel.applyRemoveItem)
							{							
								Logging.getLogger().debug("REMOVE ITEM applied (applyRemoveItem is set)");
								setOutput(itemMainPanel.getProcessing(), "removeItem", "", "removeItem", "", "next", "back", false, false, Language.__(itemMainPanel.name())); 
								removeItem(selectedItemName);
	
								if(errorCode != 0)
								{
									Logging.getLogger().debug("REMOVE ITEM: handleFault() after error code: " + errorCode);
									handleFault("cancel", "back", false, true, InstallSteps.SELECT_ITEM.name(), InstallSteps.SELECT_ACTION.name(), true, true);
								}
							}
							else
							{
								Logging.getLogger().debug("*** REMOVE ITEM REJECTED (applyRemoveScanbox is NOT set)");
							}
	
							// set next state
							step = nextState(true, InstallSteps.SELECT_ACTION.name(), InstallSteps.SELECT_ACTION.name());
							Logging.getLogger().debug("*** Current State: SELECT SCANBOX => Next State: " + step);
						break;

						case CONFIG_ITEM:
							// Configuring an existing listener skips type and protocol input,
							// because both were read from installedItems above.
							step = nextState(true, InstallSteps.CONFIG_ITEM.name(), InstallSteps.CONFIG_ITEM.name());
						break;

						default:
						break;
					}
				}
			}
			//	INPUT ITEM TYPE
			else if (step.equals(InstallSteps.INPUT_ITEM_TYPE.name()))
			{
				Logging.getLogger().debug("State: " + step);

				// type
				getItemTypes();

				// The next step is set before waiting, so it stands unless a cancel replaces it
				// below.
				step = nextState(true, InstallSteps.INPUT_ITEM_PROTOCOL.name(), InstallSteps.INPUT_ITEM_PROTOCOL.name());
				setOutput(getItemTypePanel(), "itemType", "inputItemType", "", "", "next", "back", true, true, Language.__(itemMainPanel.name()));
				waitForInput(waitSync);

				if(cancel)
				{
					step = nextState(true, InstallSteps.SELECT_ACTION.name(), InstallSteps.SELECT_ACTION.name());
					cancel = false;
				}

				// The choice is read after the user confirms; getItemProtocols sends it on the
				// next pass.
				itemType = (String) inputType.getSelectedItem();					
				
			}
			//	INPUT ITEM PROTOCOL
			else if (step.equals(InstallSteps.INPUT_ITEM_PROTOCOL.name()))
			{
				Logging.getLogger().debug("State: " + step);

				// protocol
				getItemProtocols();

				// As in type input, the forward step is set first and a cancel sends the wizard
				// back to type input.
				step = nextState(true, InstallSteps.INPUT_PARAMETERS.name(), InstallSteps.INPUT_PARAMETERS.name());
				setOutput(getItemProtocolPanel(), "itemProtocol", "inputItemProtocol", "", "", "next", "back", true, true, Language.__(itemMainPanel.name()));
				waitForInput(waitSync);

				if(cancel)
				{
					step = nextState(true, InstallSteps.INPUT_ITEM_TYPE.name(), InstallSteps.INPUT_ITEM_TYPE.name());
					cancel = false;
				}
				
				itemProtocol = (String) inputProtocol.getSelectedItem();
				
			} 
			// INPUT ITEM PARAMETERS
			else if (step.equals(InstallSteps.INPUT_PARAMETERS.name()))
			{
				Logging.getLogger().debug("State: " + step);	

				// create item from current settings and get parameter panel
				Item item = createConfigItem("");				
	
				configPanel = itemMainPanel.getItemConfigPanel(itemMainPanel.name(), item);
				configPanel.showParameters(configPanel.getMainPanel());
	
				setOutput(configPanel, "configureItem", "configItemApplyBack", "", "", "apply", "back", true, true, Language.__(itemMainPanel.name()));
	
				Logging.getLogger().debug("...output set, wait for input.");
				waitForInput(waitSync);
	
				// cancel selects the back target (protocol input); otherwise the wizard moves on
				// to install.
				step = nextState(cancel, InstallSteps.INPUT_ITEM_PROTOCOL.name(), InstallSteps.INSTALL.name());

				if(!cancel) 
					Logging.getLogger().debug("*** Action: " + selectedAction);	

				cancel = false;
			}	
			// INSTALL ITEM
			else if (step.equals(InstallSteps.INSTALL.name()))
			{
				Logging.getLogger().debug("State: " + step);

				// set next state
				step = nextState(true, InstallSteps.FINISH.name(), InstallSteps.FINISH.name());

				setOutput(itemMainPanel.getProcessing(), "installingItem", "", "installingItem", "", "next", "back", false, false, Language.__(itemMainPanel.name())); 
				addItem();

				if(errorCode != 0)
				{
					setOutput(itemMainPanel.getOutputMsgPanel(), "installingItem", "retryItemInstallOrCancel", "", errorMsg, "restart", "back", true, true, Language.__(itemMainPanel.name()));

					waitForInput(waitSync);
					// On error the user may restart at type input or cancel back to action
					// selection; errorMsg is shown in the message panel.
					step = nextState(cancel, InstallSteps.INPUT_ITEM_TYPE.name(), InstallSteps.SELECT_ACTION.name());
					cancel = false;

				}

				Logging.getLogger().debug("Next State = " + step);
			}
			// FINISH ITEM INSTALLATION
			else if (step.equals(InstallSteps.FINISH.name()))
			{
				Logging.getLogger().debug("State: " + step);

				cancel = false;
				
				setOutput(itemMainPanel.getOutputMsgPanel(), "itemInstallCompleted", "itemOkFinishRestart", "", "", "mainmenu", "finish", true, false, Language.__(itemMainPanel.name()));
				itemMainPanel.getOutputMsgLabel().setText(Language.__("finishItemInstall", Language.__(itemMainPanel.name())));

				waitForInput(waitSync);

				// set next state
				step = nextState(true, InstallSteps.SELECT_ACTION.name(), InstallSteps.FINISH.name());
				cancel = false;
			} 
			// CONFIG EXISTING ITEM
			else if (step.equals(InstallSteps.CONFIG_ITEM.name()))
			{
				Logging.getLogger().debug("State: " + step);

				// create item from current settings and get parameter panel
				Item item = createConfigItem(selectedItemName); 

				configPanel = itemMainPanel.getItemConfigPanel(Language.__(itemMainPanel.name()), item);
				configPanel.showParameters(configPanel.getMainPanel());

				// show the parameter panel in main area
				setOutput(configPanel, "configureItem", "configItemApplyBack", "", "", "apply", "back", true, true, Language.__(itemMainPanel.name()));
				waitForInput(waitSync);

				// Cancel returns to the listener list; apply moves on to sending the changes.
				step = nextState(cancel, InstallSteps.SELECT_ITEM.name(), InstallSteps.APPLY_CONFIG_ITEM.name());
				cancel = false;				

			}
			// APPLY CONFIG ITEM
			else if (step.equals(InstallSteps.APPLY_CONFIG_ITEM.name()))
			{
				Logging.getLogger().debug("State: " + step);

				// The name is copied before the call so that the same value reaches configItem.
				String selectedItem = selectedItemName;

				// set next state
				step = nextState(true, InstallSteps.FINISH.name(), InstallSteps.FINISH.name());

				setOutput(itemMainPanel.getProcessing(), "changingItemSettings", "", "changingItemSettings", "", "next", "back", false, false, Language.__(itemMainPanel.name())); 
				configItem(selectedItem);

				if(errorCode != 0)
				{
					setOutput(itemMainPanel.getOutputMsgPanel(), "changingItemSettings", "retryItemInstallOrCancel", "", errorMsg, "restart", "back", true, true, Language.__(itemMainPanel.name()));
					waitForInput(waitSync);

					// On error the user may go back to the config panel to retry, or cancel back
					// to the listener list.
					step = nextState(cancel, InstallSteps.CONFIG_ITEM.name(), InstallSteps.SELECT_ITEM.name());
					cancel = false;
				}	

				Logging.getLogger().debug( "Next State = " + step);

			}
			else
			{
				// An unknown step is only logged; the loop keeps sleeping and logging, with no way
				// out of that state.
				Logging.getLogger().error("##### UNKNOWN STATE ###");
			}

			// release cpu
			try
			{
				Thread.sleep(200);
			}
			catch (InterruptedException e)
			{
				Logging.getLogger().debug( "##### Interrupted EXCEPTION: " + e);
			}
		}
	}
		
	// MISCELLANEOUS ITEM SPECIFIC CALLS
		
	@Override
	protected HashMap<String, Object>  getItemParameters() {
		
		// The order of the arguments is type, then protocol.
		Vector Params = new Vector();
		Params.add(itemType);
		Params.add(itemProtocol);
		
		InterfaceHelper.callInterface (this.interfaceHandler, this.getParamFunction, Params);
		HashMap retVal = InterfaceHelper.getResult();
		Logging.getLogger().debug(retVal); 				
		return retVal;            
	}
	
	@Override
	protected void getItems() {
		
		InterfaceHelper.callInterface (this.interfaceHandler, this.getItemFunction, new Vector());
		// The reply's keys are the listener names; the whole map is kept so that SELECT_ITEM can
		// look up each listener's type and protocol.
		installedItems = InterfaceHelper.getResult();
		Logging.getLogger().debug(installedItems);
		
		if(resultOK(installedItems))
		{				
			// The list is only cleared and refilled when the reply passes resultOK, so a failed
			// reply leaves the old entries in place.
			itemMainPanel.selectItemCb.removeAllItems();

			// read out all values
			Iterator<String> iterator = installedItems.keySet().iterator();  
			while (iterator.hasNext()) {  
			  String item = iterator.next();
			  
			  itemMainPanel.selectItemCb.addItem(item);
			}			 
		}		
	}
	
	@Override
	protected void addItem() {
		
		// generate map which contains parameter values
		Vector allItemParameters = configPanel.getItem().getAllParameters();		

		HashMap<String, Object> installParameters = new HashMap<String, Object>(); 
		for(ItemParameter param : (Vector<ItemParameter>)allItemParameters)
		{			
			// Parameters are keyed by name, so if two parameters share a name, the later one's
			// value replaces the earlier one.
			installParameters.put(param.getName(), param.getCurrentValue());
		}		

		Vector Params = new Vector();
		Params.add(installParameters);
		
		InterfaceHelper.callInterface (this.interfaceHandler, this.addItemFunction, Params);
		HashMap retVal = InterfaceHelper.getResult();
		Logging.getLogger().debug(retVal); 	
		// The boolean is ignored here; run checks errorCode after this call returns.
		resultOK(retVal);   

	}
	
	@Override
	protected void removeItem(String itemName) {
		
		Vector Params = new Vector();
		Params.add(itemName);
		
		InterfaceHelper.callInterface (this.interfaceHandler, this.removeItemFunction, Params);
		HashMap retVal = InterfaceHelper.getResult();
		Logging.getLogger().debug(retVal); 	
		// run checks errorCode after this call to decide whether to report a fault.
		resultOK(retVal); 
		
	}
	
	@Override
	protected void configItem(String itemName) {
		
		// generate map which contains parameter values
		Vector allItemParameters = configPanel.getItem().getAllParameters();		

		HashMap<String, Object> configParameters = new HashMap<String, Object>(); 
		for(ItemParameter param : (Vector<ItemParameter>)allItemParameters)
		{			
			configParameters.put(param.getName(), param.getCurrentValue());
		}		

		Vector Params = new Vector();
		// The listener name goes first and the parameter map second, as changeListenerSettings
		// receives them.
		Params.add(itemName);
		Params.add(configParameters);
		
		InterfaceHelper.callInterface (this.interfaceHandler, this.configItemFunction, Params);
		HashMap retVal = InterfaceHelper.getResult();
		Logging.getLogger().debug(retVal); 	
		resultOK(retVal); 
		
	}
	
	// MISCELLANEOUS ITEM SPECIFIC CALLS	

	private JPanel getItemTypePanel() {
		return itemTypePanel;
	}

	private JPanel getItemProtocolPanel() {
		return itemProtocolPanel;
	}
	
	private HashMap<String, Object> getItemTypes() {
		
		InterfaceHelper.callInterface (this.interfaceHandler, this.getItemTypesFunction, new Vector());
		HashMap<String, Object> itemTypes = InterfaceHelper.getResult();
		Logging.getLogger().debug(itemTypes); 
		
		if(resultOK(itemTypes))
		{						
			inputType.removeAllItems();
			
			// The reply's "types" entry is expected to be an Object array, and each element is
			// cast to String as it is added.
			for(Object type : (Object[])itemTypes.get("types"))
			{
				inputType.addItem((String)type);
			}	
		}	
		
		return itemTypes;		
	}
	
	private HashMap<String, Object> getItemProtocols() {
		
		Vector Params = new Vector();
		// The protocol list depends on the chosen type, so the type step must set itemType before
		// this call.
		Params.add(itemType);
		
		InterfaceHelper.callInterface (this.interfaceHandler, this.getItemProtocolsFunction, Params);
		HashMap<String, Object> protocols = InterfaceHelper.getResult();
		Logging.getLogger().debug(protocols); 
		
		if(resultOK(protocols))
		{	
			inputProtocol.removeAllItems();
			
			// The reply's "protocols" entry is read as an Object array and each element is cast to
			// String, replacing the earlier choices.
			for(Object protocol : (Object[])protocols.get("protocols"))
			{
				inputProtocol.addItem((String)protocol);
			}						
		}
		
		return protocols;		
	}
	
}
