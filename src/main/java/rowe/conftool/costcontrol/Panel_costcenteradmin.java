/*
 * Runs a Swing panel for managing cost centers, cost-center groups, their user and member
 * assignments, and their limits through RPC calls. The host panel passes an action name through
 * setData and then calls getData. getData sends that action to addRecord, changeRecord,
 * saveRecord, cancelEntry, deleteRecord or searchRecord, which branch on ac's current function
 * string and last action button. Each request is a Vector that starts with the session ID and goes
 * out through ScanInterface.ccConnector. Replies come back in setResult, which picks a handler by
 * method name and, for shared methods, by the current function; that handler rebuilds the panel or
 * runs checkSqlResult. State shared between requests and replies lives in ac's data map (ccID,
 * ccgID, limitID, ID, listedit, oldButton, displayname) and in the dropKey and selectedItem
 * fields.
 */
package rowe.conftool.costcontrol;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

import rowe.common_components.Logging;
import rowe.common_components.gui.popup.Popup_message_viewer;
import rowe.common_components.gui.popup.Popup_option_pane;
import rowe.common_components.language.Language;
import rowe.conftool.costcontrol.ActionButtons.ActionButton;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;

/**
 * As a ScanInterfaceWorker it receives RPC replies in setResult and setError. As a CInterface it
 * lets the host panel queue an action with setData and run it with getData.
 */
public class Panel_costcenteradmin extends JPanel implements ScanInterfaceWorker, CInterface{

	private static final long serialVersionUID = 1L;
	private Panel_costcontrol panel_costcontrol;
	/**
	 * Holds the current function name, the last action button and a key/value map. Requests store
	 * ids in that map and reply handlers read them back.
	 */
	private Cost_Adminclasses ac;
	public Panel_costcenteradmin(Panel_costcontrol panel_costcontrol){
		// Java runs the field initializers declared below before this body, so editpanel and
		// cutils already exist here.
		ac = new Cost_Adminclasses(AdminEntries.AdminEntry.COSTCENTER_ADMIN, this);
		this.panel_costcontrol = panel_costcontrol;
	}
	/**
	 * Every list, edit or limit build replaces this with a new EditPanels. Selection lookups
	 * therefore read whichever panel was built last.
	 */
	private EditPanels editpanel = new EditPanels(this);
	private Panel_ccenter_add ccadd;
	private CostUtils cutils = new CostUtils();
	/**
	 * setData sets this to true; setCheckResult clears it after a successful reply. While it is
	 * true, each getData call repeats the action named by editPanelParam instead of loading a
	 * list.
	 */
	private boolean isEditPanel = false;
	/**
	 * Set while an unsaved record is open. checkIsNewEntry and checkCCaddList use it to hide the
	 * add and delete buttons.
	 */
	private boolean isNewEntry = false;
	/**
	 * Set by the first list build and not reset here. From then on buildSaveList adds the selected
	 * list row as "ID", and the limit-list builders switch to the change_*_limit functions.
	 */
	private boolean searchListBuilt = false;
	
	/**
	 * Names the mapper list in cutils that selection and save operations read. Call setDropKey
	 * before any getSelected helper.
	 */
	private String dropKey = "";
	/**
	 * "-1" means nothing is selected. The getSelected helpers and findListItemByKey overwrite it.
	 */
	private String selectedItem = "-1";
	private String editPanelParam = "";
	private String headerText = "";
	/**
	 * The edit buttons that checkIsDoubleClicked resets besides the double-clicked one.
	 */
	private String[] editBtnArr = new String[]{"btn_edit_search", "btn_edit_save", "btn_edit_cancel", "btn_edit_delete", "btn_edit_change"};
	
	
	private HashMap<String, Object> saveMap;
	private HashMap<String,JComponent> jfdMap = new HashMap<String,JComponent>();
	private HashMap<String, String> keyMap = new HashMap<String,String>();
	//EDITMETHODS
    //MasterEntry
	
	public void addRecord(){
		ac.setActionButton(ActionButton.new_entry);
		if (ac.getFunction().equalsIgnoreCase("btn_costcenter_admin")){
			if (panel_costcontrol.getAddButtonAction().equalsIgnoreCase("add")){
				ac.setActionButton(ActionButton.new_entry);
				cleanACdatas();
				initCCenterEdit();
			} else if (panel_costcontrol.getAddButtonAction().equalsIgnoreCase("USER_ADD")){
				changeLimitFunction("change_user_ccenter", true);
				ac.setActionButton(ActionButton.add_save);
				saveUserCCenter();
			}
		} else if (ac.getFunction().equalsIgnoreCase("btn_costcenter_group")){
			if (panel_costcontrol.getAddButtonAction().equalsIgnoreCase("add")){
				ac.setActionButton(ActionButton.new_entry);
				cleanACdatas();
				initCcGroupEdit();
			} else if (panel_costcontrol.getAddButtonAction().equalsIgnoreCase("CCENTER_ADD")){
				changeLimitFunction("change_group_ccenter", true);
				ac.setActionButton(ActionButton.add_save);
				saveGroupCCenter();
			}
		} else if (ac.getFunction().equalsIgnoreCase("change_ccenter_limit")){
			if (panel_costcontrol.getBtnEditAddClicked().equalsIgnoreCase("add")){
				ac.setActionButton(ActionButton.new_entry);
				// Removes only the previous limit's list ID, so the new limit is not saved over
				// it. ccID and ccgID stay, because getJobCatModusList still needs them.
				cleanACdatas("ID");
				initCCenterLimitEdit();
			}
			if (panel_costcontrol.getBtnEditAddClicked().equalsIgnoreCase("reset")){
				ac.setActionButton(ActionButton.cancel);
				// Uses the limitID that initCCenterLimitEdit stored when the limit was opened.
				resetCCenterLimit();
			}
		} else if (ac.getFunction().equalsIgnoreCase("change_ccgroup_limit")){
			if (panel_costcontrol.getBtnEditAddClicked().equalsIgnoreCase("add")){
				ac.setActionButton(ActionButton.new_entry);
				cleanACdatas("ID");
				initCCGroupLimitEdit();
			}
			if (panel_costcontrol.getBtnEditAddClicked().equalsIgnoreCase("reset")){
				ac.setActionButton(ActionButton.cancel);
				resetCCGroupLimit();
			}
		} else if (ac.getFunction().equalsIgnoreCase("btn_costcenter_limits")){
			if (panel_costcontrol.getBtnEditAddClicked().equalsIgnoreCase("reset")){
				ac.setActionButton(ActionButton.cancel);
				resetCCenterLimit();
			}
		} else if (ac.getFunction().equalsIgnoreCase("btn_ccgroup_limits")){
			if (panel_costcontrol.getBtnEditAddClicked().equalsIgnoreCase("reset")){
				ac.setActionButton(ActionButton.cancel);
				resetCCGroupLimit();
			}
		}
	}
		
	/**
	 * Returns to the list or limit overview for the current function. For the change_*_limit
	 * functions it also restores the matching btn_*_limits function.
	 */
	public void cancelEntry(){
		ac.setActionButton(ActionButton.cancel);
		cleanJfdMapper();
		
		if (ac.getFunction().equalsIgnoreCase("btn_costcenter_admin")){
			initCCenterList();
			cleanACdatas();
		} else if (ac.getFunction().equalsIgnoreCase("btn_costcenter_group")){
			initCcGroupList();
			cleanACdatas();
		} else if (ac.getFunction().equalsIgnoreCase("btn_costcenter_limits")){
			initCCenterLimit();
		} else if (ac.getFunction().equalsIgnoreCase("btn_ccgroup_limits")){
			initCCGroupLimit();
		} else if (ac.getFunction().equalsIgnoreCase("change_ccenter_limit")){
			initCCenterList();
			// initCCenterList runs while the function still ends in "limit", so initListMethod
			// hides the delete button. Only then is the limits function restored.
			changeLimitFunction("btn_costcenter_limits", true);
			panel_costcontrol.setAddButtonVisible(false);
			cleanACdatas();
		} else if (ac.getFunction().equalsIgnoreCase("change_ccgroup_limit")){
			initCcGroupList();
			changeLimitFunction("btn_ccgroup_limits", true);
			panel_costcontrol.setAddButtonVisible(false);
			cleanACdatas();
		}
	}
	
	/**
	 * Opens the edit or limit view for the current selection. checkIsNewEntry then hides the add
	 * and delete buttons if the record is unsaved.
	 */
	public void changeRecord(){
		ac.setActionButton(ActionButton.edit);
		if (ac.getFunction().equalsIgnoreCase("btn_costcenter_admin")){
			initCCenterEdit();
		} else if (ac.getFunction().equalsIgnoreCase("btn_costcenter_group")){
			initCcGroupEdit();
		} else if (ac.getFunction().equalsIgnoreCase("btn_costcenter_limits")){
			initCCenterLimit();
		} else if (ac.getFunction().equalsIgnoreCase("btn_ccgroup_limits")){
			initCCGroupLimit();
		} else if (ac.getFunction().equalsIgnoreCase("change_ccenter_limit")){
			initCCenterLimitEdit();
		} else if (ac.getFunction().equalsIgnoreCase("change_ccgroup_limit")){
			initCCGroupLimitEdit();
		}
		checkIsNewEntry();
	}
	
	/**
	 * A record that was never stored cannot be deleted. When the add/delete button carries the
	 * translated CCENTER_DEL or USER_DEL label, only the selected assignment row is removed.
	 * Otherwise the master record or limit is deleted. isDeleteChecked starts as false, so the
	 * first delete goes out unconfirmed; a faultCode 200 reply asks the user and may resend it.
	 */
	public void deleteRecord(){
		if (ac.getActionButton().equals(ActionButton.new_entry)){
			Popup_message_viewer.getInstance("desktop").show_popup("not_possible_new_record_not_stored");
		} else {
			ac.setActionButton(ActionButton.delete);
			if (panel_costcontrol.getBtnEditAddClicked().equals(Language.__("CCENTER_DEL"))){
				ac.setActionButton(ActionButton.add_delete);
				changeLimitFunction("change_group_ccenter", true);
				saveGroupCCenter();
			} else if (panel_costcontrol.getBtnEditAddClicked().equals(Language.__("USER_DEL"))){
				ac.setActionButton(ActionButton.add_delete);
				changeLimitFunction("change_user_ccenter", true);
				saveUserCCenter();
			} else 	if (ac.getFunction().equalsIgnoreCase("btn_costcenter_admin")){
				isDeleteChecked = false;
				saveCCenterEdit();
			} else if (ac.getFunction().equalsIgnoreCase("btn_costcenter_group")){
				isDeleteChecked = false;
				saveCcGroupEdit();
			} else if (ac.getFunction().equalsIgnoreCase("btn_costcenter_limits") || ac.getFunction().equalsIgnoreCase("change_ccenter_limit")){
				saveCCenterLimitEdit();
			} else if (ac.getFunction().equalsIgnoreCase("btn_ccgroup_limits") || ac.getFunction().equalsIgnoreCase("change_ccgroup_limit")){
				saveCCGroupLimitEdit();
			} else if (ac.getFunction().equalsIgnoreCase("change_user_ccenter")){
				saveUserCCenter();
			} else if (ac.getFunction().equalsIgnoreCase("change_group_ccenter")){
				saveGroupCCenter();
			}
		}
	}
	
	/**
	 * Each limit type has one save method, shared by the list form (btn_*) and the single-limit
	 * form (change_*).
	 */
	public void saveRecord(){
		ac.setActionButton(ActionButton.save);
		if (ac.getFunction().equalsIgnoreCase("btn_costcenter_admin")){
			saveCCenterEdit();
		} else if (ac.getFunction().equalsIgnoreCase("btn_costcenter_group")){
			saveCcGroupEdit();
		} else if (ac.getFunction().equalsIgnoreCase("btn_costcenter_limits") || ac.getFunction().equalsIgnoreCase("change_ccenter_limit")){
			saveCCenterLimitEdit();
		} else if (ac.getFunction().equalsIgnoreCase("btn_ccgroup_limits") || ac.getFunction().equalsIgnoreCase("change_ccgroup_limit")){
			saveCCGroupLimitEdit();
		}
	}
	
	/**
	 * A one-shot flag: initListMethod appends searchText to the next list request and then clears
	 * it.
	 */
	private boolean doSearch = false;
	private String searchText;
	/**
	 * Uses oldButton, the function saved by the last getData, to choose which list to reload with
	 * the search text. If oldButton is absent (cleanACdatas removes it), nothing is sent and
	 * doSearch stays set. The text then goes with the next list request.
	 */
	public void searchRecord(){
		doSearch = true;
		searchText = panel_costcontrol.getSearchText();
		if (ac.getDatas().containsKey("oldButton")){
			ac.setActionButton(ActionButton.search);
			String oldButton = ac.getData("oldButton").toString();
			if (oldButton.equalsIgnoreCase("btn_costcenter_admin")){
				initCCenterList();
			} else if (oldButton.equalsIgnoreCase("btn_costcenter_group")){
				initCcGroupList();
			} else if (oldButton.equalsIgnoreCase("btn_costcenter_limits")){
				initCCenterList();
				panel_costcontrol.setAddButtonVisible(false);
			} else if (oldButton.equalsIgnoreCase("btn_ccgroup_limits")){
				initCcGroupList();
				panel_costcontrol.setAddButtonVisible(false);
			}
			
			
		}
	}
	
	//SET and GET Loaded List Edit Status
	private void setListEditStatus(String status){
		// Records which view is showing: initList, initInfo, initEdit, initLimit or initLimitEdit.
		// checkListEditStatus uses it to restore buttons after a save is rejected.
		ac.setData("listedit", status);
	}
	
	/**
	 * Returns true only when listedit is stored and equals status, and false when no status is
	 * stored.
	 */
	private boolean getListEditStatus(String status){
		boolean found = false;
		if (ac.getDatas().containsKey("listedit")){
			if (ac.getData("listedit").equals(status)){
				found = true;
			}
		}
		return found;
	}
	
	//SET and SAVE Buttons
	private void setAddDeleteButtonVisible(boolean visible){
		//getEditName, String toolTipp, boolean reset
		panel_costcontrol.setEditModusButton("btn_edit_add_delete", "none", false, visible);
	}
	
	private void setSaveButtonVisible(boolean visible){
		panel_costcontrol.setEditModusButton("btn_edit_save", "none", false, true, visible);
	}
	
	private void setDeleteButtonVisible(boolean visible){
		panel_costcontrol.setEditModusButton("btn_edit_delete", "none", false, true, visible);
	}
	
	private void setCancelButtonVisible(boolean visible){
		panel_costcontrol.setEditModusButton("btn_edit_cancel", "none", false, true, visible);
	}
	
	private void setChangeButtonVisible(boolean visible){
		panel_costcontrol.setEditModusButton("btn_edit_change", "none", false, true, visible);
	}
	
	
	//Set Buttons
	private void setLimitEditButtons(boolean visible){
		setAddDeleteButtonVisible(visible);
		setChangeButtonVisible(visible);
	}
	
	private void setLimitListButtons(boolean visible){
		setAddDeleteButtonVisible(visible);
		setSaveButtonVisible(visible);
	}
	
	private void setEditEditButtons(boolean visible){
		setChangeButtonVisible(visible);
		
	}
	
	private void setListEditButtons(boolean visible){
		setListEditStatus("initList");
		setAddDeleteButtonVisible(visible);
		setCancelButtonVisible(visible);
		setSaveButtonVisible(visible);
	}
	
	/**
	 * Hides the add/delete and delete buttons whatever the argument, so an unsaved record offers
	 * neither.
	 */
	private void setCheckNewEntryVisible(boolean visible){
		setAddDeleteButtonVisible(false);
		setDeleteButtonVisible(false);
	}
	
	//INIT Lists
	private void initCCenterInfo(String id){
		initInfoMethod("costcontrol.getCcenterInfo", id);
	}
	
	private void initCCGroupInfo(String id){
		initInfoMethod("costcontrol.getCCgroupInfo", id);
	}
	
	/**
	 * Sends [session, "", id]. When the function is a limit function, the reply only provides the
	 * display name. Otherwise it builds the edit panel. See setResult.
	 */
	private void initInfoMethod(String method, String id){
		Vector v = new Vector();
		v.addElement(ScanInterface.ccConnector.getSessionID());
		v.addElement("");
		v.addElement(id); 
		ScanInterface.ccConnector.execute(new RpcFunction(method, v, this));
		setListEditStatus("initInfo");
	}
	
	private void initCCenterList(){
		setDropKey("ccenterlist");
		initListMethod("costcontrol.getCcenterListe");
	}
	
	private void initCcGroupList(){
		setDropKey("ccgrouplist");
		initListMethod("costcontrol.getCcGroupListe");
	}
	
	/**
	 * The list request is asynchronous: the panel is built later, in buildSearListPanel. The
	 * search text goes out only when doSearch is set, and the flag is cleared at once, so the next
	 * plain load sends the session ID alone. endsWith covers both the btn_*_limits and
	 * change_*_limit names.
	 */
	private void initListMethod(String method){
		panel_costcontrol.chg_addButtonText("add");
		Vector v = new Vector();
		v.addElement(ScanInterface.ccConnector.getSessionID());
		if (doSearch){
			v.addElement(searchText);
		}
		ScanInterface.ccConnector.execute(new RpcFunction(method, v, this));
		doSearch = false;
		setListEditButtons(false);
		if (ac.getFunction().endsWith("limits") || ac.getFunction().endsWith("limit")){
			setDeleteButtonVisible(false);
		}
		
		setListEditStatus("initList");
	}
	
	/**
	 * Reads the selection from the "ccenterlist" mapper. If nothing is selected, it falls back to
	 * the stored ccID; for example, after a save that stored ccID "42", the new edit panel has no
	 * list selection, so "42" is used. The resolved id is stored back as ccID for later assignment
	 * and limit calls.
	 */
	private void initCCenterEdit(){
		isNewEntry = false;
		if (ac.getActionButton().equals(ActionButton.new_entry)){
			isNewEntry = true;
		}
		setDropKey("ccenterlist");
		getSelectedListItem();
		// This local copy shadows the field, so the ccID fallback leaves this.selectedItem
		// unchanged.
		String selectedItem = this.selectedItem;
		if (selectedItem.equals("-1") && ac.getDatas().containsKey("ccID")){
			selectedItem = ac.getData("ccID").toString();
		}
		ac.setData("ccID", selectedItem);
		String method = "costcontrol.getCcenterInfo";
		String addText = "USER_ADD";
		panel_costcontrol.setEditModusButton("btn_edit_add_delete", "USER_DEL", true, true);
		initEditMethod(method, selectedItem, addText, isNewEntry);
	}
	
	
	private void initCcGroupEdit(){
		isNewEntry = false;
		if (ac.getActionButton().equals(ActionButton.new_entry)){
			isNewEntry = true;
		}
		setDropKey("ccgrouplist");
		getSelectedListItem();
		String selectedItem = this.selectedItem;
		if (selectedItem.equals("-1") && ac.getDatas().containsKey("ccgID")){
			selectedItem = ac.getData("ccgID").toString();
		}
		ac.setData("ccgID", selectedItem);
		String method = "costcontrol.getCCgroupInfo";
		String addText = "CCENTER_ADD";
		panel_costcontrol.setEditModusButton("btn_edit_add_delete", "CCENTER_DEL", true, true);
		initEditMethod(method, selectedItem, addText, isNewEntry);
	}
	
	/**
	 * Without a selection ("-1") and without a new entry, it shows a popup and returns to search
	 * state. An empty addText leaves the add button alone, "none" hides it, and any other value
	 * relabels it. A new entry sends [session, ""], so the reply is an empty form; an existing
	 * record sends [session, "", id].
	 */
	private void initEditMethod(String method, String id, String addText, boolean newEntry){
		if (id.equals("-1") && !newEntry){
			ac.setActionButton(ActionButton.search);
			Popup_message_viewer.getInstance("desktop").show_popup("not_possible_no_record_selected");
			setListEditButtons(false);
		} else {
			if (!addText.equals("")){
				if (addText.equals("none")){
					panel_costcontrol.setAddButtonVisible(false);
				} else {
					
					panel_costcontrol.chg_addButtonText(addText);
				}
			}
			Vector v = new Vector();
			v.addElement(ScanInterface.ccConnector.getSessionID());
			if (newEntry){
				v.addElement(""); //for Check Logic
			} else {
				v.addElement("");
				v.addElement(id);
			}
			ScanInterface.ccConnector.execute(new RpcFunction(method, v, this));
	    	panel_costcontrol.setEditModusButton("btn_edit_change", "none", false, true, false);
	    	checkIsNewEntry();
	    	setListEditStatus("initEdit");
		}
		
	}
	
	/**
	 * For a stored limit, the selected row becomes limitID, which the reset actions use. A new
	 * limit sends an empty id, which passes initLimits' "-1" check.
	 */
	private void initCCenterLimitEdit(){
		String method = "costcontrol.getCCenterLimit";
		if (!ac.getActionButton().equals(ActionButton.new_entry)){
			getSelectedListItem();
			String selectedItem = this.selectedItem;
			ac.setData("limitID", selectedItem);
			isNewEntry = false;
			initLimits(method, selectedItem, "Reset", true);
		} else {
			isNewEntry = true;
			initLimits(method, "", "Reset", true);
		}
	}
	
	private void initCCGroupLimitEdit(){
		String method = "costcontrol.getCCGroupLimit";
		if (!ac.getActionButton().equals(ActionButton.new_entry)){
			getSelectedListItem();
			String selectedItem = this.selectedItem;
			ac.setData("limitID", selectedItem);
			isNewEntry = false;
			initLimits(method, selectedItem, "Reset", true);
		} else {
			isNewEntry = true;
			initLimits(method, "", "Reset", true);
		}
	}
	
	/**
	 * After cancel, save or delete the list selection may no longer exist, so the stored ccID
	 * takes precedence. Two requests go out: the info call, which supplies the display name, and
	 * the limit list request.
	 */
	private void initCCenterLimit(){
		String method = "costcontrol.getCCenterLimit";
		if (!ac.getActionButton().equals(ActionButton.new_entry)){
			getSelectedListItem();
			String selectedItem = this.selectedItem;
			if ((ac.getActionButton().equals(ActionButton.cancel) 
					|| ac.getActionButton().equals(ActionButton.save)
					|| ac.getActionButton().equals(ActionButton.delete)) && ac.getDatas().containsKey("ccID")){
				selectedItem = ac.getData("ccID").toString();
			} 
			initCCenterInfo(selectedItem);
			ac.setData("ccID", selectedItem);
			isNewEntry = false;
			initLimits(method, selectedItem, "add", false);
		} else {
			isNewEntry = true;
			initLimits(method, "", "add", false);
		}
	}
	
	private void initCCGroupLimit(){
		String method = "costcontrol.getCCGroupLimit";
		if (!ac.getActionButton().equals(ActionButton.new_entry)){
			getSelectedListItem();
			String selectedItem = this.selectedItem;
			if ((ac.getActionButton().equals(ActionButton.cancel) 
					|| ac.getActionButton().equals(ActionButton.save)
					|| ac.getActionButton().equals(ActionButton.delete)) && ac.getDatas().containsKey("ccgID")){
				selectedItem = ac.getData("ccgID").toString();
			}
			initCCGroupInfo(selectedItem);
			ac.setData("ccgID", selectedItem);
			isNewEntry = false;
			initLimits(method, selectedItem, "add", false);
		} else {
			isNewEntry = true;
			initLimits(method, "", "add", false);
		}
	}
	
	/**
	 * For "-1" it shows a popup. If the limit list is already showing, its buttons are kept;
	 * otherwise the list buttons, the add button and the delete button are hidden. If not "-1", it
	 * first requests the job category list that fills the "materialID" mapper, then the limits.
	 * withEmptyParam gives [session, "", id] for the edit form and [session, id] for the list.
	 * addText "add" selects list mode; any other value selects edit mode.
	 */
	private void initLimits(String method, String id, String addText, boolean withEmptyParam){
		if (id.equals("-1")){
			ac.setActionButton(ActionButton.search);
			Popup_message_viewer.getInstance("desktop").show_popup("not_possible_no_record_selected");
			if (getListEditStatus("initLimit")){
				setListEditStatus("initLimit");
				setLimitListButtons(false);
			} else {
				setListEditButtons(false);
				panel_costcontrol.setAddButtonVisible(false);
				setDeleteButtonVisible(false);
			}
			
		} else {
			getJobCatModusList();
			panel_costcontrol.chg_addButtonText(addText);
			Vector v = new Vector();
			v.addElement(ScanInterface.ccConnector.getSessionID());
			if (withEmptyParam){
				v.addElement("");
			}	
			v.addElement(id);
			ScanInterface.ccConnector.execute(new RpcFunction(method, v, this));
			checkIsNewEntry();
			if (addText.equals("add")){
				setListEditStatus("initLimit");
				setLimitListButtons(false);
			} else {
				setListEditStatus("initLimitEdit");
				setLimitEditButtons(false);
			}
		}
	}
	
	private void initCCenterGroup(){
		changeLimitFunction("change_group_ccenter", true);
		initAddMethod("-1", "ccgID");
	}
	
	private void initCCenterUser(){
		changeLimitFunction("change_user_ccenter", true);
		initAddMethod("-1", "ccID");
	}
	
	/**
	 * An id of "-1" is replaced by the stored parent id. Cost centers send [session, false, id];
	 * groups send [session, false, false, id]. setResult sends the getCCusers reply to the user or
	 * group add panel depending on the current function.
	 */
	private void initAddMethod(String id, String idKey){
		panel_costcontrol.chg_addButtonText("add");
		ac.setActionButton(ActionButton.add);
		if (id.equals("-1") && ac.getDatas().containsKey(idKey)){
			id = ac.getData(idKey).toString();
		}
		Vector v = new Vector();
		v.addElement(ScanInterface.ccConnector.getSessionID());
		if (idKey.equals("ccID")){
			v.addElement(false);
			v.addElement(id);
		} else {
			v.addElement(false); //Check getCCusers
			v.addElement(false);
			v.addElement(id);
		}
		ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.getCCusers", v, this));
	}
	
	
	//EDIT and ADD
	private boolean isDeleteChecked = false;
	/**
	 * isDeleteChecked goes with delete requests as a confirmation flag. The spinner date is
	 * applied to the edit panel before the save map is built.
	 */
	private void saveCCenterEdit(){
		String method = "costcontrol.setCostcenter";
		System.out.println("isDeleteChecked" + isDeleteChecked);
		setSpinnerDate();
		set_get_SaveList(method, "ccID");
	}
	
	private void saveCcGroupEdit(){
		String method = "costcontrol.setCcentergroup";
		set_get_SaveList(method, "ccgID");
	}
	
	private void saveCCenterLimitEdit(){
		String method = "costcontrol.setCCenterLimit";
		set_get_SaveList(method, "ccID");
	}
	
	private void saveCCGroupLimitEdit(){
		String method = "costcontrol.setCCGroupLimit";
		set_get_SaveList(method, "ccgID");
	}
	
	private void saveUserCCenter(){
		String method = "costcontrol.setCCuser";
		set_get_SaveAddCCenter(method, "userID");
	}
	
	private void saveGroupCCenter(){
		String method = "costcontrol.setCCgroup";
		set_get_SaveAddCCenter(method, "ccID");
	}
	
	
	/**
	 * Before sending, it captures the parent id (idKey) and listedit, because cleanACdatas clears
	 * the data map once the request is sent. Both are then put back, so setCheckResult can reopen
	 * the same record. An empty save map sends nothing: with a save action the popup says "not in
	 * edit mode", and with other actions a popup appears only if nothing is selected. Delete sends
	 * [session, map, "delete", isDeleteChecked]; save sends [session, map, "save"].
	 */
	private void set_get_SaveList(String method, String idKey){
		String idValue = "-1";
		String listId = "-1";
		String listEdit = "none";
		if (ac.getDatas().containsKey(idKey)){
			idValue = ac.getData(idKey).toString();
		}
		if (ac.getDatas().containsKey("ID")){
			listId = ac.getData("ID").toString();
		}
		if (ac.getDatas().containsKey("listedit")){
			listEdit = ac.getData("listedit").toString();
		}
		buildSaveList();
		boolean saveAllowed = true;
		if (saveMap.isEmpty()){
			if (!ac.getActionButton().equals(ActionButton.save)){
				getSelectedListItem();
				if (selectedItem.equals("-1")){
					Popup_message_viewer.getInstance("desktop").show_popup("not_possible_no_record_selected");
				}
			} else {
				Popup_message_viewer.getInstance("desktop").show_popup("not_possible_not_in_editmodus");
			}
			checkListEditStatus(false);
		} else {
			Vector v = new Vector();
			v.addElement(ScanInterface.ccConnector.getSessionID());
			v.addElement(saveMap);
			// A name with rejected characters blocks the request, and the buttons for the current
			// view are restored.
			if (checkForSpecialChars("name")){
				if (ac.getActionButton().equals(ActionButton.delete)){
					v.addElement("delete");
					v.addElement(isDeleteChecked);
					saveAllowed = isDeleteIdAvailable(saveMap);
				} else {
					v.addElement("save");
				}
				if (saveAllowed){
					ScanInterface.ccConnector.execute(new RpcFunction(method, v, this));
					cleanACdatas();
					ac.setData(idKey, idValue);
					setListEditStatus(listEdit);
					System.out.println("executed:" + v);
				}
			} else {
				checkListEditStatus(false);
				checkIsNewEntry();
				checkCCaddList();
			}
		}
		
	}

	
	/**
	 * A delete goes ahead only when the save map holds an "ID" other than "-1". If it does not, a
	 * popup appears and the view's buttons are restored.
	 */
	private boolean isDeleteIdAvailable(HashMap map){
		boolean found = false;
		if (map.containsKey("ID") && !map.get("ID").equals("-1")){
			found = true;
			System.out.println(map.get("ID"));
			System.out.println(String.class.isInstance(map.get("ID")));
		} else {
			Popup_message_viewer.getInstance("desktop").show_popup("not_possible_no_record_selected");
			checkListEditStatus(false);
		}
		System.out.println("isDeleteIdavail " + found);
		return found;
	}
	
	/**
	 * Only the four statuses listed below restore buttons. "initInfo", "none" or a missing status
	 * change nothing.
	 */
	private void checkListEditStatus(boolean visible){
		if (getListEditStatus("initList")){
			setListEditButtons(visible);
		} else if (getListEditStatus("initEdit")){
			setEditEditButtons(visible);
		} else if (getListEditStatus("initLimit")){
			setLimitListButtons(visible);
		} else if (getListEditStatus("initLimitEdit")){
			setLimitEditButtons(visible);
		}
		
	}
	
	
	/**
	 * With add_save, the entry picked in the "ccadd" dropdown is paired with the stored parent.
	 * Users ("userID") go under ccID, and cost centers ("ccID") go under ccgID. For example,
	 * adding user "12" to cost center "5" sends {ccID:"5", userID:"12"} with "save". Any other
	 * action sends the selected "cclist" table row as {ID: row} with "delete".
	 */
	private void set_get_SaveAddCCenter(String method, String id){
		int proceed = 1;
		String idKey = "ID";
		String buttonName = "btn_costcenter_admin";
		Vector v = new Vector();
		v.addElement(ScanInterface.ccConnector.getSessionID());
		if (ac.getActionButton().equals(ActionButton.add_save)){
			setDropKey("ccadd");
			getSelectedListItemCC();
			if (id == "userID"){
				idKey = "ccID";
				buttonName = "btn_costcenter_admin";
			} else {
				idKey = "ccgID";
				buttonName = "btn_costcenter_group";
			}
			Map map = new HashMap();
			map.put(idKey, ac.getData(idKey));
			map.put(id, selectedItem);
			v.addElement(map);
			v.addElement("save");
		} else {
			setDropKey("cclist");
			getSelectedTableItemCC();
			Map map = new HashMap();
			map.put("ID", selectedItem);
			v.addElement(map);
			v.addElement("delete");
		}
		// If either id is missing, nothing is sent. The function returns to the parent admin
		// function, so later actions apply to the parent record.
		if (selectedItem.equals("-1") || ac.getData(idKey).toString().equals("-1")){
			proceed = 0;
			Popup_message_viewer.getInstance("desktop").show_popup("not_possible_no_record_selected");
			checkCCaddList();
			changeLimitFunction(buttonName, true);
		}
		System.out.println("set_getSaveCCenter: " + method + " param: " + v);
		
		if (proceed != 0){
			ScanInterface.ccConnector.execute(new RpcFunction(method, v, this));
			
		}
	}
	
	/**
	 * Returns true when the key is absent. checkNameSpecialChars returning true means the name is
	 * rejected; cutils then supplies the message that the popup shows.
	 */
	private boolean checkForSpecialChars(String key){
		String errorMsg = "";
		if (saveMap.containsKey(key)){
			if (this.cutils.checkNameSpecialChars(saveMap.get(key).toString())){
				errorMsg = this.cutils.getErrorMsg();
				Popup_message_viewer.getInstance().show_popup(errorMsg);
				return false;
			}
		}
		return true;
	}
	
	//RESET
	
	private void resetCCGroupLimit(){
		resetUsages(ac.getData("limitID").toString(), "limitCcGroup");
	}
	
	private void resetCCenterLimit(){
		resetUsages(ac.getData("limitID").toString(), "limitCostcenter");
	}
	
	/**
	 * Sends [session, limitId, limitType], where limitType is "limitCostcenter" or "limitCcGroup".
	 * The reply goes through checkSqlResult like a save.
	 */
	private void resetUsages(String limitId, String limitType){
	  	Vector v = new Vector();
		v.addElement(ScanInterface.ccConnector.getSessionID());
		v.addElement(limitId);
		v.addElement(limitType);
		ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.resetLimitUsage", v, this));
	}
	
	
	//BULIDS
	private void buildSaveList(){
		saveMap = new HashMap<String,Object>();
		saveMap = editpanel.buildSaveList(this.cutils, ac, dropKey);
		if (this.searchListBuilt){
			getSelectedListItem();
			if (!selectedItem.equals("-1")){
				saveMap.put("ID", selectedItem);
			}
			System.out.println("selectedITRM:ID " + selectedItem);
		}
	}
	
	private void setSpinnerDate(){
		this.editpanel.setSpinnerDate();
	}
	
	
	private boolean addCCenter = false;
	/**
	 * A new EditPanels carries an assignment sub-panel keyed by ccID. The display name is stored
	 * before the panel is built.
	 */
	private void buildCcenterEditPanel(Object result){
		this.editpanel = new EditPanels(this);
		this.editpanel.setCCaddPanel(new Panel_ccenter_add(this), "ccID");
		addCCenter = true;
		
		this.editpanel.setListInfoEditText("info_ccenter");
		buildAcDisplayname(result, "getCCenterInfo");
		buildEditPanel(result, "rowe/conftool/costcontrol/panel_ccenter_edit.jfd");
		CostBuildUtils.getInstance().setLabelListInfo(Language.__("current_user_assigned"));
	}
	
	private void buildCcGroupEditPanel(Object result){
		this.editpanel = new EditPanels(this);
		this.editpanel.setCCaddPanel(new Panel_ccenter_add(this), "ccgID");
		addCCenter = true;
		this.editpanel.setListInfoEditText("info_ccgroup");
		buildAcDisplayname(result, "getCCgroupInfo");
		buildEditPanel(result, "rowe/conftool/costcontrol/panel_ccgroup_edit.jfd");
	}
	
	/**
	 * Replaces all child components. revalidate and repaint make Swing lay out and draw the new
	 * content.
	 */
	private void buildEditPanel(Object result, String jfdPath){
		this.removeAll();
		setSpinnerDate();
		this.add(this.editpanel.buildEditPanel(result, this.cutils, dropKey, jfdPath, addCCenter));
		this.repaint();
		this.revalidate();
	}
	
	
	private String limitListInfoText = "";
	private void buildCCenterLimitEdit(Object result){
		limitListInfoText = "info_limit_ccenter";
		buildLimitEditPanel(result);
	}
	
	private void buildCCGroupLimitEdit(Object result){
		limitListInfoText = "info_limit_ccgroup";
		buildLimitEditPanel(result);
	}

	/**
	 * Reads the "materialID" mapper, which buildJobCatModusList fills from the getJobCatModusList
	 * reply. The save button appears only when the built panel reports a limit.
	 */
	private void buildLimitEditPanel(Object result){
		this.editpanel = new EditPanels(this);
		this.editpanel.setListInfoEditText(limitListInfoText);
		setDropKey("materialID");
		this.removeAll();
		this.add(this.editpanel.buildLimitPanel(result, this.cutils, dropKey));
		setSaveButtonVisible(this.editpanel.isLimitAvailable());
		this.repaint();
		this.revalidate();
	}
	
	/**
	 * When buildMapperList fails, the dropKey mapper is cleared so old rows cannot be selected.
	 * The list panel is still added. If the panel reports an SQL error, every edit button is
	 * disabled.
	 */
	private void buildSearListPanel(Object result){
		this.searchListBuilt = true;
		this.editpanel = new EditPanels(this);
		this.removeAll();
		if (this.cutils.buildMapperList(result, dropKey, true)){
			this.add(this.editpanel.buildListPanel(result, this.cutils, dropKey));
		} else {
			this.cutils.clearMapper(dropKey);
			this.add(this.editpanel.buildListPanel(result, this.cutils, dropKey));
			if (this.editpanel.isSqlError()){
				panel_costcontrol.setAllEditButtonsDisable();
			}
		}
		this.repaint();
		this.revalidate();
	}
	
	private void buildAcDisplayname(Object result, String method){
		this.editpanel.buildAcDisplayname(result, method);
	}
	
	

	/**
	 * The reply's keyset names two entries in data. For example, keyset {current:"a", drop:"b"}
	 * lists data.a as the assigned users and offers data.b in the dropdown. If nothing is
	 * assigned, the delete button is hidden. If there are no candidates and the fault code is 20,
	 * the server's message is shown. Any failure while reading the reply is printed, and the panel
	 * is added anyway.
	 */
	private void buildCcenterAddPanel(Object result){
		this.ccadd = new Panel_ccenter_add(this);
		changeLimitFunction("change_user_ccenter", true);
		panel_costcontrol.changeButtonToolTipp("btn_edit_add", "btn_edit_add");
		this.removeAll();
		HashMap map;
		
		try {
			map = (HashMap)result;
			String currentId = (String)((HashMap)map.get("keyset")).get("current");
			String dropId = (String)((HashMap)map.get("keyset")).get("drop");
			HashMap currentMap = (HashMap)((HashMap)map.get("data")).get(currentId);
			HashMap dropMap = (HashMap)((HashMap)map.get("data")).get(dropId);
			String ccenter = Language.__("costcenter");
			String user = Language.__("username");
			String headerText = ccenter.concat(" - ").concat(user);
			this.ccadd.setHeaderText(headerText);
			String cclistKey = "cclist";
			if (this.cutils.buildMapperList(currentMap, cclistKey, true)){
				this.ccadd.buildCCaddListPanel(this.cutils, cclistKey);
			} else {
				this.panel_costcontrol.setEditModusButton("btn_edit_delete", "none", false, false);
			}
			if (this.cutils.buildMapperList(dropMap, "ccadd", true)){
				this.ccadd.buildCCdroplist(this.cutils, "ccadd");
			} else if (dropMap.get("faultCode").equals(20)){
				ccadd.paintNoMoreCcenters(dropMap.get("faultString").toString());
			}
			// A missing displayname makes toString throw. Only the label is skipped; the rest of
			// the panel still builds.
			try {
				ccadd.setLabelListInfo(Language.__("costcenter").concat(": ").concat(ac.getData("displayname").toString()));
			} catch (Exception ex){
				ex.printStackTrace();
			}
			ccadd.setLabelName("username");
		} catch (Exception ex){
			ex.printStackTrace();
		}
		this.add(this.ccadd.getCCApanel());
		this.repaint();
		this.revalidate();
		
	}
	
	
	/**
	 * Same reply layout as the user add panel, but it assigns cost centers to a group and sets no
	 * display-name label.
	 */
	private void buildCCGroupAddPanel(Object result){
		this.ccadd = new Panel_ccenter_add(this);
		changeLimitFunction("change_group_ccenter", true);
		panel_costcontrol.changeButtonToolTipp("btn_edit_add", "btn_edit_add");
		System.out.println("buildCCGroupAdd:" + ac.getDatas());
		this.removeAll();
		HashMap map;
		
		try {
			map = (HashMap)result;
			String currentId = (String)((HashMap)map.get("keyset")).get("current");
			String dropId = (String)((HashMap)map.get("keyset")).get("drop");
			HashMap currentMap = (HashMap)((HashMap)map.get("data")).get(currentId);
			HashMap dropMap = (HashMap)((HashMap)map.get("data")).get(dropId);
			String ccgroup = Language.__("costcenterGroup");
			String user = Language.__("costcenter");
			String headerText = ccgroup.concat(" - ").concat(user);
			this.ccadd.setHeaderText(headerText);
			String cclistKey = "cclist";
			if (this.cutils.buildMapperList(currentMap, cclistKey, true)){
				this.ccadd.buildCCaddListPanel(this.cutils, cclistKey);
			} else {
				this.panel_costcontrol.setEditModusButton("btn_edit_delete", "none", false, false);
			}
			if (this.cutils.buildMapperList(dropMap, "ccadd", true)){
				this.ccadd.buildCCdroplist(this.cutils, "ccadd");
			} else if (dropMap.get("faultCode").equals(20)){
				ccadd.paintNoMoreCcenters(dropMap.get("faultString").toString());
			}
			ccadd.setLabelName("costcenter");
		} catch (Exception ex){
			ex.printStackTrace();
		}
		this.add(this.ccadd.getCCApanel());
		this.repaint();
		this.revalidate();
		
	}
	
	
	//COSTCENTER_LIMITS
	public void getJobCatModusList(){
		Vector v = new Vector();
		v.addElement(ScanInterface.ccConnector.getSessionID());
		if (ac.getActionButton().equals(ActionButton.new_entry)){
			v.addElement("");
			v.addElement(true);
			if (ac.getFunction().equals("btn_costcenter_limits") || ac.getFunction().equals("change_ccenter_limit")){
				v.addElement("limitCostcenter");
				v.addElement(ac.getData("ccID"));
			} else if (ac.getFunction().equals("btn_ccgroup_limits") || ac.getFunction().equals("change_ccgroup_limit")){
				v.addElement("limitCcGroup");
				v.addElement(ac.getData("ccgID"));
			} 
			
		}
		
		ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.getJobCatModusList", v, this));
	}
	
	public void buildJobCatModusList(Object result){
		setDropKey("materialID");
		this.cutils.buildMapperList(result, dropKey, true);
	}
	
	/**
	 * Under btn_costcenter_limits the reply becomes the visible list. Otherwise only the "cclimit"
	 * mapper is refreshed. Once any list has been built, the function becomes
	 * change_ccenter_limit, so later add, change and cancel actions work on a single limit.
	 */
	public void buildCCenterLimitList(Object result){
		setDropKey("cclimit");
		if (ac.getFunction().equalsIgnoreCase("btn_costcenter_limits")){
			buildSearListPanel(result);
		} else {
			this.cutils.buildMapperList(result, dropKey, false);
		}
		if (this.searchListBuilt){
			changeLimitFunction("change_ccenter_limit", true);
		}
	}
	
	public void buildCCGroupLimitList(Object result){
		setDropKey("ccglimit");
		if (ac.getFunction().equalsIgnoreCase("btn_ccgroup_limits")){
			buildSearListPanel(result);
		} else {
			this.cutils.buildMapperList(result, dropKey, false);
		}
		if (this.searchListBuilt){
			changeLimitFunction("change_ccgroup_limit", true);
		}
	}
	
	
	private void cleanJfdMapper(){
		jfdMap = new HashMap<String,JComponent>();
		keyMap = new HashMap<String,String>();
	}
	
	/**
	 * Keeps only listedit. For example, {ccID:"5", oldButton:"btn_costcenter_admin",
	 * listedit:"initEdit"} becomes {listedit:"initEdit"}.
	 */
	private void cleanACdatas(){
		String listEdit = "none";
		if (ac.getDatas().containsKey("listedit")){
			listEdit = ac.getData("listedit").toString();
		}
		ac.getDatas().clear();
		ac.setData("listedit", listEdit);
	}
	
	private void cleanACdatas(String key){
		if (ac.getDatas().containsKey(key)){
			ac.getDatas().remove(key);
		}
	}
	
	//CHECKS
	
	private void checkIsNewEntry(boolean show){
		checkIsNewEntry(); //Hide Buttons for Entries of Main List
		if (show){
			System.out.println("checkIsNewEntry" + ac.getDatas());
			System.out.println(ac.getFunction());
			System.out.println(ac.getActionButton());
			if (ac.getFunction().equals("btn_costcenter_admin") || ac.getFunction().equals("btn_costcenter_group")){
				//for add to switch to Sub Entry not visible
				System.out.println("listinit" + getListEditStatus("initEdit"));
				if (getListEditStatus("initEdit")){
					setEditEditButtons(false);
				} else {
					setListEditButtons(false);
				}
			} 
		}
	}
	
	private void checkIsNewEntry(){
		if (this.isNewEntry){
			this.panel_costcontrol.setAddButtonVisible(false);
			setCheckNewEntryVisible(false);
		}
	}
	
	/**
	 * Every call here passes true. A false would skip exactly one function change, after which the
	 * flag resets. An empty name is never stored.
	 */
	private void changeLimitFunction(String function, boolean changeFunctionName){
		this.changeFunctionName = changeFunctionName;
		changeACfunction(function);
	}
	
	private boolean changeFunctionName = true;
	private void changeACfunction(String function){
		if (function.length() > 0 && this.changeFunctionName){
			ac.setFunction(function);
		}
		if (!this.changeFunctionName){
			this.changeFunctionName = true;
		}
	}
	
	
	private void setDropKey(String dropKey){
		this.dropKey = dropKey;
	}
	
	/**
	 * After a double-click on the edit panel, the reported button and every other button in
	 * editBtnArr are reset. Then only the reported button is made active.
	 */
	private void checkIsDoubleClicked(){
		if (this.editpanel.isDoubleClicked()){
			panel_costcontrol.setEditModusButton(this.editpanel.getEditModusButton(), "none", false, true);
			for (int i = 0; i < editBtnArr.length; i++){
				String button = editBtnArr[i];
				if (!button.equalsIgnoreCase(this.editpanel.getEditModusButton())){
					panel_costcontrol.setEditModusButton(button, "none", false, true);
				}
			}
			panel_costcontrol.setOneButtonActive(this.editpanel.getEditModusButton(), false);
		}
	}
	
	/**
	 * Points editpanel at dropKey before reading, so the selection comes from the right mapper
	 * list.
	 */
	private void getSelectedListItem(){
		this.editpanel.setDropKey(dropKey);
		selectedItem = this.editpanel.getSelectedListItem();
	}
	
	/**
	 * Reads the assignment sub-panel: the dropdown for additions here, and the table (below) for
	 * removals.
	 */
	private void getSelectedListItemCC(){
		this.editpanel.getCCadd().setDropKey(dropKey);
		selectedItem = this.editpanel.getCCadd().getSelectedListItem();
	}
	
	private void getSelectedTableItemCC(){
		this.editpanel.getCCadd().setDropKey(dropKey);
		selectedItem = this.editpanel.getCCadd().getSelectedTableItem();
	}
	
	/**
	 * A hit also overwrites selectedItem. A miss returns "None", which isListItemAvailable
	 * compares case-insensitively.
	 */
	private String findListItemByKey(Integer key){
		if (this.cutils.getAllMapped().containsKey(dropKey) && ((HashMap)this.cutils.getAllMapped().get(dropKey)).containsKey(key)){
			selectedItem = ((String)((HashMap)this.cutils.getAllMapped().get(dropKey)).get(key)).toString();
			return selectedItem;
		} else {
			return "None";
		}
	}
	
	private boolean isListItemAvailable(Integer key){
		return !findListItemByKey(key).equalsIgnoreCase("none");
	}
	
	
	//POPUPS
	private void checkDeleteRequest(HashMap<String, Object> map){
		String faultString = map.get("faultString").toString();
		System.out.println("final String:" + faultString);
		Thread thread = new Thread(new Runnable() {
			  public void run() {
					Popup_option_pane.getInstance("desktop").show_popup(faultString, "", "", "");
					if (Popup_option_pane.getInstance().getAnswer().equals("yes")){
						callback(faultString);
					} else {
						callback("no_delete");
					}
			  }
			}, "OptionPane");
			thread.start();
		
	}
	
	/**
	 * Only the two limit fault strings resend the delete, with isDeleteChecked true as
	 * confirmation. Every other answer sends nothing.
	 */
	private void callback(String answer){
		if (answer.equals("not_possible_costcenter_limitCostcenter")){
			isDeleteChecked = true;
			saveCCenterEdit();
		} else if (answer.equals("not_possible_costcenter_limitCcGroup")){
			isDeleteChecked = true;
			saveCcGroupEdit();
		} else if (answer.equals("no_delete")){
			System.out.println("no_delete");
		}
		
	}
	
	private boolean usePopupAsMassage = false;
	/**
	 * faultCode 0 is success, 1 shows an error popup and 200 asks for delete confirmation. Any
	 * other code shows its message as a popup, because usePopupAsMassage is set first and stays
	 * true. A reply without faultCode throws NullPointerException, which is logged.
	 */
	private void checkSqlResult(Object result){
		try {
			HashMap map = (HashMap)result;
			if (map.get("faultCode").equals(0)){
				setCheckResult(map);
				cleanJfdMapper();
			} else {
				if (map.get("faultCode").equals(1)){
					checkIsNewEntry(true);
					paintErrorMsg(map.get("faultString").toString());
				} else {
					if (map.get("faultCode").equals(200)){
						checkIsNewEntry(true);
						checkDeleteRequest(map);
					} else {
						this.usePopupAsMassage = true;
						paintFlashMsg(map.get("faultString").toString(), Color.YELLOW);
					}
				}
				
			}
		} catch (NullPointerException ex){
			Logging.getLogger().debug("Error checkSqlResult NULL");
		}
	}
	
	/**
	 * After a delete, the ids are removed so the next view does not reopen the deleted record.
	 * Assignment and limit sub-functions switch back to their parent function, then reopen the
	 * parent if its id remains or reload the list. After a master save, the server's lastId opens
	 * the record just stored; for example, {lastId: 42} sets ccID "42" and opens its edit view.
	 */
	private void setCheckResult(HashMap map){
		System.out.println("setCheckREsult:" + ac.getDatas());
		System.out.println("function:" + ac.getFunction());
		this.isEditPanel = false;
		if (ac.getActionButton().equals(ActionButton.delete)){
			
			if (ac.getDatas().containsKey("ID")){
				cleanACdatas("ID");
			}
			if (ac.getDatas().containsKey("ccID")){
				cleanACdatas("ccID");
			}
			if (ac.getDatas().containsKey("ccgID")){
				cleanACdatas("ccgID");
			}
		}
		
		if (ac.getFunction().equals("change_user_ccenter")){
			changeLimitFunction("btn_costcenter_admin", true);
			if (ac.getDatas().containsKey("ccID")){ 
				initCCenterEdit();
			} else {
				
				getData();
			}
		} else if (ac.getFunction().equals("change_group_ccenter")){
			changeLimitFunction("btn_costcenter_group", true);
			if (ac.getDatas().containsKey("ccgID")){ 
				initCcGroupEdit();
			} else {
				getData();
			}
		} else if (ac.getFunction().equals("change_ccgroup_limit")){
			changeLimitFunction("btn_ccgroup_limits", true);
			if (ac.getDatas().containsKey("ccgID")){ 
				initCCGroupLimit();
			} else {
				getData();
			}
		} else if (ac.getFunction().equals("change_ccenter_limit")){
			changeLimitFunction("btn_costcenter_limits", true);
			if (ac.getDatas().containsKey("ccID")){
				initCCenterLimit();
			} else {
				getData();
			}
		} else if (ac.getFunction().equals("btn_costcenter_admin") && !ac.getActionButton().equals(ActionButton.delete)){
			String lastId = checkUseResult(map, "lastId");
			if (!lastId.equals("-1")){
				ac.setData("ccID", lastId);
				initCCenterEdit();
			} else {
				getData();
			}
			
		} else if (ac.getFunction().equals("btn_costcenter_group") && !ac.getActionButton().equals(ActionButton.delete)){
			String lastId = checkUseResult(map, "lastId");
			if (!lastId.equals("-1")){
				ac.setData("ccgID", lastId);
				initCcGroupEdit();
			} else {
				getData();
			}
			
		} else {
			getData();
		}
		System.out.println("setCheckResult:" + ac.getFunction() + " " + ac.getDatas());
	}
	
	/**
	 * A value of 0 counts as absent. For example, {lastId: 0} or a reply without lastId gives
	 * "-1", which makes setCheckResult reload the list.
	 */
	private String checkUseResult(HashMap map, String key){
		System.out.println("checkUserResult:" + key + " ::" + ((HashMap)map.get("data"))); 
		if (((HashMap)map.get("data")).containsKey(key) && !((HashMap)map.get("data")).get(key).equals(0)){
			return ((HashMap)map.get("data")).get(key).toString();
		} else {
			return "-1";
		}
	}
	
	private void paintErrorMsg(String faultString){
		this.usePopupAsMassage = true;
		paintFlashMsg(faultString, Color.RED);
	}
	
	/**
	 * Shows a popup when usePopupAsMassage is set; otherwise the message goes to the label method.
	 */
	private void paintFlashMsg(String faultString, Color color){
		if (this.usePopupAsMassage){
			Popup_message_viewer.getInstance("desktop").show_popup(faultString);
		} else {
			paintLabelFlashMsg(faultString, color);
		}
	}
	
	private void paintLabelFlashMsg(String faultString, Color color){
	
	}
	
	
	@Override
	public String getHeaderText() {
		return headerText;
	}

	@Override
	public Cost_Adminclasses getAdminclasses() {
		return ac;
	}

	@Override
	public void getData() {
		checkIsDoubleClicked();
		this.panel_costcontrol.setLabelColor("label_costcenter_admin", Panel_costcontrol.ROWE_ORANGE);
		ac.setData("oldButton", ac.getFunction());
		if (isEditPanel){ //Switches to the edit method of the element 
			if (editPanelParam.equalsIgnoreCase("changeRecord")) changeRecord();
			if (editPanelParam.equalsIgnoreCase("saveRecord")) saveRecord();
			if (editPanelParam.equalsIgnoreCase("addRecord")) addRecord();
			if (editPanelParam.equalsIgnoreCase("cancelEntry")) cancelEntry();
			if (editPanelParam.equalsIgnoreCase("deleteRecord")) deleteRecord();
			if (editPanelParam.equalsIgnoreCase("searchRecord")) searchRecord();
		} else {
			if (ac.getFunction().equalsIgnoreCase("btn_costcenter_admin")){
				headerText = "COSTCENTER_ADMIN";
				this.initCCenterList();
			} else if (ac.getFunction().equalsIgnoreCase("btn_costcenter_group")){
				headerText = "CCGROUP_ADMIN";
				this.initCcGroupList();
			} else if (ac.getFunction().equalsIgnoreCase("btn_costcenter_limits")){
				headerText = "CCLIMITS_ADMIN";
				initCCenterList();
				this.panel_costcontrol.setAddButtonVisible(false);
			} else if (ac.getFunction().equalsIgnoreCase("btn_ccgroup_limits")){
				headerText = "CCGLIMITS_ADMIN";
				initCcGroupList();
				this.panel_costcontrol.setAddButtonVisible(false);
			} 
		}
		System.out.println("getData:" + ac.getFunction() + " isEditPanel:" + isEditPanel);
	}

	@Override
	public void setData(Object data) {
		isEditPanel = true;
		editPanelParam = (String)data;
		System.out.println("setData: " + data);
	}

	@Override
	public void setResult(Object result, String method) {
		System.out.println("setResult:" + method + " ac: " + ac.getFunction());
		
		//COSTCENTER_LIST
		if (method.equals("costcontrol.getCcenterListe")){
			this.buildSearListPanel(result);
		} else if (method.equals("costcontrol.getCcenterInfo") && (ac.getFunction().equals("btn_costcenter_limits") || ac.getFunction().equals("change_ccenter_limit"))){
			buildAcDisplayname(result, method);
		} else if (method.equals("costcontrol.getCcenterInfo")){
			this.buildCcenterEditPanel(result);
		} else if (method.equals("costcontrol.setCostcenter")){
			this.checkSqlResult(result);
		} else if (method.equals("costcontrol.getCCusers") && ac.getFunction().equals("change_user_ccenter")){
			this.buildCcenterAddPanel(result);
		} else if (method.equals("costcontrol.getCCusers") && ac.getFunction().equals("change_group_ccenter")){
			this.buildCCGroupAddPanel(result);
		} else if (method.equals("costcontrol.getCcGroupListe")){
			this.buildSearListPanel(result);
		} else if (method.equals("costcontrol.getCCgroupInfo") && (ac.getFunction().equals("btn_ccgroup_limits") || ac.getFunction().equals("change_ccgroup_limit"))){
			buildAcDisplayname(result, method);
		} else if (method.equals("costcontrol.getCCgroupInfo")){
			buildCcGroupEditPanel(result);
		} else if (method.equals("costcontrol.setCcentergroup")){
			this.checkSqlResult(result);
		} else if (method.equals("costcontrol.getJobCatModusList")){
			buildJobCatModusList(result);
		} else if (method.equals("costcontrol.getCCenterLimit") && ac.getFunction().equalsIgnoreCase("change_ccenter_limit")){
			this.buildCCenterLimitEdit(result);
		} else if (method.equals("costcontrol.getCCenterLimit") && ac.getFunction().equalsIgnoreCase("btn_costcenter_limits")){
			this.buildCCenterLimitList(result);
			
		} else if (method.equals("costcontrol.setCCenterLimit")){
			this.checkSqlResult(result);
		} else if (method.equals("costcontrol.getCCGroupLimit") && ac.getFunction().equalsIgnoreCase("btn_ccgroup_limits")){
			this.buildCCGroupLimitList(result);
		} else if (method.equals("costcontrol.getCCGroupLimit") && ac.getFunction().equalsIgnoreCase("change_ccgroup_limit")){
			this.buildCCGroupLimitEdit(result);
		} else if (method.equals("costcontrol.setCCGroupLimit")){
			this.checkSqlResult(result);
		} else if (method.equals("costcontrol.resetLimitUsage")){
			this.checkSqlResult(result);
		} else if (method.equals("costcontrol.setCCgroup")){
			this.checkSqlResult(result);
		} else if (method.equals("costcontrol.setCCuser")){
			this.checkSqlResult(result);
		}
	}

	@Override
	public void setError(Object result, String method) {
		if (method.equalsIgnoreCase("buildCClist")){
			checkCCaddList();
		}
		
	}
	
	/**
	 * For a stored record, the add button appears when candidates exist, and the add/delete button
	 * when assigned rows exist. For an unsaved record, the assignment panel is hidden instead.
	 */
	private void checkCCaddList(){
		if (!this.isNewEntry){
			
			this.panel_costcontrol.setAddButtonVisible(this.editpanel.isAddCClistAvailable());
			setAddDeleteButtonVisible(this.editpanel.isListCClistAvailable());
			setEditEditButtons(false);
		} else {
			CostBuildUtils.getInstance().setCCenterPanelVisible(false);
		}
		panel_costcontrol.revalidate();
		
	}
	
}
