/*
 * Serves as the base for a worker thread that leads the user through adding, removing or
 * configuring items as a sequence of steps named by the string step. The subclass's run drives
 * that sequence. At each step it fills the shared ItemMainPanel through setOutput or handleFault,
 * then blocks in waitForInput on actionInputSync or waitSync. The Swing side resumes it: next and
 * cancel set the cancel flag and notify both monitors, while the panel's action buttons set
 * installAction and notify actionInputSync. createConfigItem merges the parameter definitions with
 * stored values into an Item, and resultOK turns a fault reply into errorCode and errorMsg.
 */
package rowe.conftool.editor;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.conftool.GAdapter;
import rowe.conftool.Language;

public abstract class ItemInstallProcedure extends Thread {
    
    public enum RequestResults {IDLE, PROCESSING, TRUE, FALSE, ERROR };
    
    /**
     * Monitor the thread waits on while the action page is shown; next, cancel and the panel's
     * add, remove and configure buttons all notify it.
     */
    public final Object actionInputSync;
    /**
     * Monitor for ordinary pages such as the fault page; only next and cancel notify it.
     */
    public final Object waitSync;
    protected String step;
    
    protected ItemMainPanel.Actions selectedAction;
    
    protected int errorCode;
    protected String errorMsg;
    /**
     * Set by cancel and cleared by next, setOutput and handleFault; read after a wait to tell
     * which button woke the thread.
     */
    protected boolean cancel;
    
    protected String selectedItemName;
    
    protected int user;
    
    protected ItemConfigPanel configPanel;
    
    protected ItemMainPanel itemMainPanel;
    
    /**
     * Installed items keyed by name, each value a map from parameter name to stored value;
     * createConfigItem casts entries to that map type.
     */
    protected HashMap<String,Object> installedItems;
    /**
     * Parameter definitions keyed by parameter name; each is a map with type, sortIndex, value and
     * type-specific keys. createConfigItem reloads it from getItemParameters.
     */
    protected HashMap<String,Object> itemParameters;
       
    public ItemInstallProcedure(String itemName) {
    	
    	// The panel is created before the other fields, so initItemSpecific, called last, can
    	// already use it.
    	itemMainPanel = new ItemMainPanel(itemName);
    	
        this.actionInputSync = new Object();
        this.waitSync = new Object();
        this.selectedItemName = "";
        this.errorCode = 0;
        this.errorMsg = "";
        this.cancel = false;
        this.user = GAdapter.user.getUser().getId();
        
        // Runs inside this constructor, before the subclass constructor body, so fields
        // initialised by the subclass are not yet assigned here.
        initItemSpecific();
    }
    
    public final ItemMainPanel getMainPanel() {
    	return this.itemMainPanel;
    }
    
    protected abstract void initItemSpecific();
    
    /**
     * Blocks the calling thread until another thread notifies o. A notify sent before the thread
     * reaches wait is not remembered, and an interrupt only logs and returns.
     */
    protected final void waitForInput(Object o) {
        synchronized(o) {
            try {
                o.wait();
            } catch(InterruptedException ex) {
                Logging.getLogger().debug("SyncWait failed: " + ex.getStackTrace().toString());
            }
        }
    }
    
    protected final void notify(Object o) {
        
        synchronized(o) {
            o.notify();
        }
    }    

    protected final String nextState(boolean condition, String trueState, String falseState) {
        return condition ? trueState : falseState;
    }
    
    protected final void updateItemsAndButtons() {
        getItems();
        updateButtons();
    }
    
    /**
     * An empty item list leaves only adding enabled; otherwise all three actions are enabled. Add
     * is enabled in both cases.
     */
    protected final void updateButtons() {
        if (itemMainPanel.selectItemCb.getItemCount() == 0) {
            setButtonState(itemMainPanel.removeItemBtn, false);
            setButtonState(itemMainPanel.configItemBtn, false);
            setButtonState(itemMainPanel.addItemBtn, true);
        } else {
            setButtonState(itemMainPanel.addItemBtn, true);
            setButtonState(itemMainPanel.removeItemBtn, true);
            setButtonState(itemMainPanel.configItemBtn, true);
        }
    }     
    
    public abstract void run();
    
    /**
     * Shows the action page with next and cancel disabled, then blocks on actionInputSync until an
     * action button is pressed. ADD_ITEM moves step to addState; REMOVE_ITEM and CONFIG_ITEM move
     * it to configState.
     */
    protected final void selectAction(String configState, String addState) {
        Logging.getLogger().debug("State: " + this.step);
        updateItemsAndButtons();
        // Both are cleared first, so the value read after the wait comes from a button pressed
        // during this wait.
        this.selectedAction = null;
        itemMainPanel.installAction = null;
        setOutput(itemMainPanel.getActionPanel(), "selectAction", "whatToDo", "", "", "next", "cancel", false, false);
        waitForInput(actionInputSync);
        this.selectedAction = itemMainPanel.installAction;
        Logging.getLogger().debug("Selected Action: " + this.selectedAction);
        // If next or cancel wakes the thread instead, installAction is still null, and switching
        // on a null enum throws NullPointerException.
        switch (this.selectedAction) {
            case ADD_ITEM:
                this.step = nextState(true, addState, addState);
                break;
            case REMOVE_ITEM:
                this.step = nextState(true, configState, configState);
                break;
            case CONFIG_ITEM:
                this.step = nextState(true, configState, configState);
                break;
            default:
                break;
        }
    }
    
    /**
     * An empty name means an add, so each definition's own default under value is used. Any other
     * name takes values from that entry of installedItems and falls back to the definition's value
     * where a parameter has none.
     */
    protected final Item createConfigItem(String name) {
        
        // get all current parameters.
        HashMap<String, Object> newParameterSet;
        boolean addRequest = false;
        
        this.itemParameters = getItemParameters();
        
        // if no name, this is an add config sequence, we take the items parameters
        if (name.equals("")) {
            newParameterSet = this.itemParameters;
            addRequest = true;
            
        // a config sequence for existing item
        } else {
            // A name absent from installedItems gives null here, and the first get below then
            // throws NullPointerException.
            newParameterSet = (HashMap<String,Object>) this.installedItems.get(name);
        }
        
        Item item = new Item(name);

        Logging.getLogger().debug("ITEM PARAMS: " + newParameterSet);
        
        // iterate over parameters ...
        Iterator<String> it = this.itemParameters.keySet().iterator();

        // Loops over the definitions rather than the stored values, so stored keys with no
        // definition are ignored. HashMap order does not matter, because Item sorts by sortIndex.
        while(it.hasNext()) {
        	
            ItemParameter ip = null;
            
            // get parameter name & value
            String parameterName = it.next();
            Object parameterValue = null;
            
            // set parameter value
            parameterValue = newParameterSet.get(parameterName);
            if (addRequest) {
                // In the add case each entry is itself a definition map, so its default sits under
                // value.
                parameterValue = ((HashMap<String,Object>) parameterValue).get("value");
            }
            
            // get the info/param object
            HashMap<String, Object> parameterInfoSet = (HashMap<String, Object>)this.itemParameters.get(parameterName);
            // get parameter type
            String parameterType = (String)parameterInfoSet.get("type");
            // Every definition must hold sortIndex as an Integer, or this cast fails.
            int sortIndex = ((Integer)parameterInfoSet.get("sortIndex")).intValue();
            
            // set parameter value when we have a param but no value yet.
            if (parameterValue == null)
                parameterValue = parameterInfoSet.get("value");
            
            // check parameter type
            if (parameterType.equals(ItemParameter.ParameterType.List.name())) {
                
                // A List definition supplies its choices as an Object array under values.
                Object[] params = (Object[])parameterInfoSet.get("values");
                Vector<Object> selectionsVec = new Vector<Object>();
            	for(Object param : params)
            		selectionsVec.add(param);
                
                // create new list parameter
                ip = new ItemParameter(parameterName, selectionsVec, parameterValue, sortIndex);
                
            } else if (parameterType.equals(ItemParameter.ParameterType.Integer.name())){
            	
                int min = ((Integer)parameterInfoSet.get("min")).intValue();
                int max = ((Integer)parameterInfoSet.get("max")).intValue();
            	
                // Example: an Integer definition with value 5, min 0 and max 10 plus a stored
                // value of 7 gives a parameter of 7 with range 0 to 10. A null value here throws
                // NullPointerException.
                ip = new ItemParameter(parameterName, ((Integer)parameterValue).intValue(), min, max, sortIndex);                
                
            } else if (parameterType.equals(ItemParameter.ParameterType.String.name())){
                
                ip = new ItemParameter(parameterName, ItemParameter.ParameterType.String, parameterValue, sortIndex);
                
            } else if (parameterType.equals(ItemParameter.ParameterType.Boolean.name())){
            
                ip = new ItemParameter(parameterName, ((Boolean)parameterValue).booleanValue(), sortIndex);
                
            } else {
            	
                // An unknown type is logged and skipped, so the Item simply lacks that parameter.
                Logging.getLogger().error("UNKNOWN PARAM TYPE: " + parameterType);
            }
           
            if (ip != null)
                item.addParameter(ip);
        }

        return item;
    }
    
    /**
     * Notifies both monitors because the worker may be blocked on either; notifying one with no
     * waiter has no effect.
     */
    public final void next() {
        this.cancel = false;
        Logging.getLogger().debug("Notify Next");
        notify(waitSync);
        notify(actionInputSync);
    }

    
    public final void cancel() {
        Logging.getLogger().debug("Notify Back/Cancel");
        // The flag is set before notifying, so the woken thread sees it and takes its cancel
        // branch.
        this.cancel = true;
        notify(waitSync);
        notify(actionInputSync);
    }   

    protected abstract HashMap<String,Object> getItemParameters();

    /**
     * A faultCode other than 0 sets errorCode to 13 and errorMsg to faultString, then returns
     * false. Example: faultCode 4 returns false; a map with no faultCode or with faultCode 0
     * returns true and clears both error fields.
     */
    protected final boolean resultOK(HashMap<String,Object> infoSet) {
        
        int fault = 0;
        
        if (infoSet.containsKey("faultCode")) {
            if (((Integer)infoSet.get("faultCode")).intValue() != 0)
                fault = ((Integer)infoSet.get("faultCode")).intValue();
        }

        if (fault != 0) {
            this.errorCode = 13;
            this.errorMsg = (String)infoSet.get("faultString");
            return false;
        }
        
        this.errorCode = 0;
        this.errorMsg = "";
        
        return true;
    }
    
    // various actions to perform
    protected abstract void getItems();
    protected abstract void addItem();
    protected abstract void removeItem(String item);
    protected abstract void configItem(String item);

    /**
     * A disabled button is also greyed through its foreground colour; an enabled one is drawn
     * white.
     */
    protected final void setButtonState(JButton button, boolean enabled) {
         button.setEnabled(enabled);
         if (enabled)
             button.setForeground(Color.white);
         else
             button.setForeground(Color.gray);
    }
    
    /**
     * Each string argument is a translation key passed to Language.__ with the same arguments p.
     * Request and message are wrapped in centred HTML so their labels render centred. Clearing
     * cancel first keeps a flag left from an earlier page out of this one.
     */
    protected final void setOutput(JPanel panel, String header, String request, String action, String message, String next, String cancel, boolean nextState, boolean cancelState, Object...p) {
        this.cancel = false;
        itemMainPanel.setHeaderText(Language.__(header, p));
        itemMainPanel.action.setText(Language.__(action, p));
        itemMainPanel.request.setText("<html><center>" + Language.__(request, p) + "</center></html>");
        itemMainPanel.message.setText("<html><center>" + Language.__(message, p) + "</center></html>");
        itemMainPanel.cancel.setText(Language.__(cancel, p));
        itemMainPanel.next.setText(Language.__(next, p));
        setButtonState(itemMainPanel.cancel, cancelState);
        setButtonState(itemMainPanel.next, nextState);
        itemMainPanel.next.setEnabled(nextState);
        itemMainPanel.showPanel(panel);
        
        // Registers each label and button with ComponentHelper.translateConf under its
        // untranslated key.
        ComponentHelper.translateConf(itemMainPanel, header);
        ComponentHelper.translateConf(itemMainPanel.action, action);
        ComponentHelper.translateConf(itemMainPanel.request, request);
        ComponentHelper.translateConf(itemMainPanel.message, message);
        ComponentHelper.translateConf(itemMainPanel.cancel, cancel);
        ComponentHelper.translateConf(itemMainPanel.next, next);
    }
    
    /**
     * Shows errorMsg untranslated on the output-message page, then waits on waitSync. Afterwards
     * step becomes nextState after next, or cancelState after cancel, in which case the flag is
     * also cleared.
     */
    protected final void handleFault(String cancelLabel, String nextLabel, boolean skipCancelPage, boolean skipNextPage, String nextState, String cancelState, boolean nextEnabled, boolean cancelEnabled) {
            
            itemMainPanel.showPanel(itemMainPanel.getOutputMsgPanel());
            itemMainPanel.request.setText(Language.__(""));
            itemMainPanel.message.setText("<html><center>" + this.errorMsg + "</center></html>");
            itemMainPanel.cancel.setText(Language.__(cancelLabel));
            itemMainPanel.next.setText(Language.__(nextLabel));
            setButtonState(itemMainPanel.cancel, cancelEnabled);
            setButtonState(itemMainPanel.next, nextEnabled);
            waitForInput(waitSync);
            if (!this.cancel) {
               this.step = nextState;
            } else {
               this.step = cancelState;
               this.cancel = false;
            }
            
            // translate
            ComponentHelper.translateConf(itemMainPanel.cancel, cancelLabel);
            ComponentHelper.translateConf(itemMainPanel.next, nextLabel);
            ComponentHelper.translateConf(itemMainPanel.message, this.errorMsg);
    }
    
    /**
     * @param user the user to set
     */
    protected final void setUser(int user) {
        // ItemMainPanel calls this when the logged-in user changes.
        this.user = user;
    }    
}
