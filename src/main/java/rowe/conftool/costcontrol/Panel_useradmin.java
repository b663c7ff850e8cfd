/*
 * Runs the user, user-group, limit and cost-center administration screens of the cost-control
 * panel as a request/response loop with the server. The public action methods (add, change,
 * delete, save, search, cancel) branch on the function string held in `ac` and send RPC calls
 * through `ScanInterface.ccConnector`, passing this object as the receiver. Each answer comes back
 * through `setResult`, which branches on the RPC name and the current function to rebuild the
 * Swing content or to evaluate a save result in `checkSqlResult`. Between the two halves, state is
 * carried in the `ac` data map (userID, groupID, limitID, ID, listedit, oldButton), in `dropKey`,
 * which names the mapper list being read, and in `selectedItem`. `getData` is the entry point;
 * `setData` only records which action `getData` should dispatch next.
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
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;

/**
 * Acts as the RPC result receiver (`setResult`/`setError`) and as the screen controller queried by
 * the cost-control panel (`getData`, `setData`, `getHeaderText`, `getAdminclasses`).
 */
public class Panel_useradmin extends JPanel implements ScanInterfaceWorker, CInterface {

	private static final long serialVersionUID = 1L;

	private Panel_costcontrol panel_costcontrol;
	private Cost_Adminclasses ac;
	/**
	 * Instance field initializers such as `editpanel` and `cutils` run before this body, so they
	 * exist before `ac` is assigned. `ac` carries both the active function string and the shared
	 * data map used by every step below.
	 */
	public Panel_useradmin(Panel_costcontrol costcontrol) {
		this.ac = new Cost_Adminclasses(AdminEntries.AdminEntry.USER_ADMIN, this);
		this.panel_costcontrol = costcontrol;
	}
	
	/**
	 * Replaced by a fresh instance each time a list, edit or limit panel is built, so selections
	 * are always read from the panel currently on screen.
	 */
	private EditPanels editpanel = new EditPanels(this);
	
	private Panel_ccenter_add ccadd;
	
	private CostUtils cutils = new CostUtils();

	/**
	 * `isEditPanel` decides whether `getData` dispatches `editPanelParam` or loads the list for
	 * the current function. `searchListBuilt` only ever becomes true; once a list panel exists,
	 * `buildSaveList` also injects the selected row's ID.
	 */
	private boolean isEditPanel = false, isNewEntry = false, searchListBuilt = false;

	/*
	 * Key used to search in jfdMapper
	 */
	private String dropKey = "", selectedItem = "-1", editPanelParam = "", headerText = "";

	/*
	 * Diese Buttons werden nach dem Klassen aufruf im Baummenu wieder aktiviert !!
	 */
	private String[] editBtnArr = {"btn_edit_search", "btn_edit_save",
			"btn_edit_cancel", "btn_edit_delete", "btn_edit_change"};

	/**
	 * Stays null until the first save and is rebuilt on every save; `checkForSpecialChars` reads
	 * it, so it must be built before those checks run.
	 */
	private HashMap <String, Object> saveMap;

	/**
	 * Both maps are only ever replaced with empty maps, in `cleanJfdMapper`, after cancel and
	 * after a successful save.
	 */
	private HashMap <String, JComponent> jfdMap = new HashMap <String, JComponent>();
	private HashMap <String, String> keyMap = new HashMap <String, String>();
	
	
	/* ***********************************************************
	 * Action Methoden
	 * ***********************************************************/

	/**
	 * Neuen Datensatz anlegen ohne abzuspeichern
	 */
	public void addRecord() {
		// The action is marked as new_entry up front; the branches below may overwrite it with
		// cancel or add_save depending on which button was pressed.
		ac.setActionButton(ActionButtons.ActionButton.new_entry);
				
		/*
		 * =============================
		 * Benutzer verwaltung starten...
		 * =============================
		 */
		if (ac.getFunction().equalsIgnoreCase("btn_user_admin")){
			/*
			 * Neuer Benutzer anlegen
			 */
			if (panel_costcontrol.getAddButtonAction().equalsIgnoreCase("add")){
				ac.setActionButton(ActionButtons.ActionButton.new_entry);
				cleanACdatas();
				initUserEdit();
				
				/*
				 * Kostenstelle hinzufuegen
				 */
			} else if (panel_costcontrol.getAddButtonAction().equalsIgnoreCase("CCENTER_ADD")){
				// The function is switched to change_user_ccenter before the save is sent, so
				// `setResult` routes the setCCuser answer to `checkSqlResult` and `setCheckResult`
				// then reopens the user edit view.
				changeLimitFunction("change_user_ccenter", true);
				ac.setActionButton(ActionButtons.ActionButton.add_save);
				saveUserCCenter();
			}
			/*
			 * =============================
			 * Gruppen verwaltung starten...
			 * =============================
			 */
		} else if (ac.getFunction().equalsIgnoreCase("btn_user_group")){
			if (panel_costcontrol.getAddButtonAction().equalsIgnoreCase("add")){
				ac.setActionButton(ActionButtons.ActionButton.new_entry);
				cleanACdatas();
				initUserGroupEdit();
			}
			
			/*
			 * =============================
			 * Benutzer Limitverwaltung starten...
			 * =============================
			 */
		} else if (ac.getFunction().equalsIgnoreCase("change_user_limit")) {
			if (panel_costcontrol.getBtnEditAddClicked().equalsIgnoreCase("add")){
				ac.setActionButton(ActionButtons.ActionButton.new_entry);
				// Only the row ID is removed; userID or groupID stay in `ac` because
				// `getJobCatModusList` sends them along when a new limit is requested.
				cleanACdatas("ID");
				initUserLimitEdit();
			}
			if (panel_costcontrol.getBtnEditAddClicked().equalsIgnoreCase("reset")){
				ac.setActionButton(ActionButtons.ActionButton.cancel);
				// Resets the usage of the limit whose ID `initUserLimitEdit` stored under
				// "limitID".
				resetUserLimit();
			}
			/*
			 * =============================
			 * Gruppen Limitverwaltung starten...
			 * =============================
			 */
		} else if (ac.getFunction().equalsIgnoreCase("change_usergroup_limit")){
			if (panel_costcontrol.getBtnEditAddClicked().equalsIgnoreCase("add")){
				ac.setActionButton(ActionButtons.ActionButton.new_entry);
				cleanACdatas("ID");
				initUserGroupLimitEdit();
			}
			if (panel_costcontrol.getBtnEditAddClicked().equalsIgnoreCase("reset")){
				ac.setActionButton(ActionButtons.ActionButton.cancel);
				resetUGroupLimit();
			}
			/*
			 * ====================================
			 * Limitverwaltung fuer Listenansicht starten...
			 * ====================================
			 */
		} else if (ac.getFunction().equalsIgnoreCase("btn_user_limits")){
			if (panel_costcontrol.getBtnEditAddClicked().equalsIgnoreCase("reset")){
				ac.setActionButton(ActionButtons.ActionButton.cancel);
				resetUserLimit();
			}
		} else if (ac.getFunction().equalsIgnoreCase("btn_ugroup_limits")){
			if (panel_costcontrol.getBtnEditAddClicked().equalsIgnoreCase("reset")){
				ac.setActionButton(ActionButtons.ActionButton.cancel);
				resetUGroupLimit();
			}
		}
	}

	/**
	 * Abbruch der Funktion und wechsel in Edit modus
	 */
	public void cancelEntry() {
		// The temporary UI maps are cleared first; each branch then reloads the list for its view.
		ac.setActionButton(ActionButtons.ActionButton.cancel);
		cleanJfdMapper();
		if (ac.getFunction().equalsIgnoreCase("btn_user_admin")) {
			initUserList();
			cleanACdatas();
		} else if (ac.getFunction().equalsIgnoreCase("btn_user_group")) {
			initUserGroupList();
			cleanACdatas();
		} else if (ac.getFunction().equalsIgnoreCase("btn_user_limits")) {
			initUserLimit();
		} else if (ac.getFunction().equalsIgnoreCase("btn_ugroup_limits")) {
			initUserGroupLimit();
		} else if (ac.getFunction().equalsIgnoreCase("change_user_limit")) {
			// The limit edit functions fall back to their list function and hide the add button,
			// because limits are opened from the user or group list.
			initUserList();
			changeLimitFunction("btn_user_limits", true);
			panel_costcontrol.setAddButtonVisible(false);
			cleanACdatas();
		} else if (ac.getFunction().equalsIgnoreCase("change_usergroup_limit")) {
			initUserGroupList();
			changeLimitFunction("btn_ugroup_limits", true);
			panel_costcontrol.setAddButtonVisible(false);
			cleanACdatas();
		}
	}

	/**
	 * Datensatz editieren
	 */
	public void changeRecord() {
		// Every branch re-requests data from the server for the current function; nothing here
		// edits data locally.
		ac.setActionButton(ActionButtons.ActionButton.edit);
		if (ac.getFunction().equalsIgnoreCase("btn_user_admin")){
			initUserEdit();
		} else if (ac.getFunction().equalsIgnoreCase("btn_user_group")){
			initUserGroupEdit();
		} else if (ac.getFunction().equalsIgnoreCase("btn_user_limits")){
			initUserLimit();
		} else if (ac.getFunction().equalsIgnoreCase("btn_ugroup_limits")){
			initUserGroupLimit();
		} else if (ac.getFunction().equalsIgnoreCase("change_user_limit")){
			initUserLimitEdit();
		} else if (ac.getFunction().equalsIgnoreCase("change_usergroup_limit")){
			initUserGroupLimitEdit();
		} 
		// Hides the add and delete buttons if the form being opened belongs to an unsaved new
		// entry.
		checkIsNewEntry();
	}

	/**
	 * Datensatz loeschen
	 */
	public void deleteRecord() {
 System.out.println("deleteRecord");
						System.out.println(ac.getFunction());
		// A new entry that was never saved has no server ID, so deletion is refused with a popup.
		if (ac.getActionButton().equals(ActionButtons.ActionButton.new_entry)){
			Popup_message_viewer.getInstance("desktop").show_popup("not_possible_new_record_not_stored");
		} else {
			ac.setActionButton(ActionButtons.ActionButton.delete);
			/*
			 * Kostenstelle
			 */
			if (panel_costcontrol.getBtnEditAddClicked().equals(Language.__("CCENTER_DEL"))) {
				ac.setActionButton(ActionButtons.ActionButton.add_delete);
				changeLimitFunction("change_user_ccenter", true);
				saveUserCCenter();
				// Benutzer
			} else if (ac.getFunction().equalsIgnoreCase("btn_user_admin")){
				// The first delete attempt is sent unconfirmed; if the server answers with fault
				// code 200, `callback` repeats the save with the flag set to true.
				isDeleteChecked = false;
				saveUserEdit();
				// Benutzer Gruppe
			} else if (ac.getFunction().equalsIgnoreCase("btn_user_group")){
				isDeleteChecked = false;
				saveUserGroupEdit();
				// Limit liste
			} else if (ac.getFunction().equalsIgnoreCase("btn_user_limits") || 
					ac.getFunction().equalsIgnoreCase("change_user_limit")){
				saveUserLimitEdit();
			} else if (ac.getFunction().equalsIgnoreCase("btn_ugroup_limits") || 
					ac.getFunction().equalsIgnoreCase("change_usergroup_limit")){
				saveUserGroupLimitEdit();
			} else if(ac.getFunction().equalsIgnoreCase("change_user_ccenter")){
				saveUserCCenter();
			}
		}
	}

	/**
	 * Datensatz Speichern
	 */
	public void saveRecord() {
		// The save action is recorded before dispatching, so `set_get_SaveList` sends "save"
		// instead of "delete".
		ac.setActionButton(ActionButtons.ActionButton.save);
		if (ac.getFunction().equalsIgnoreCase("btn_user_admin")){
			saveUserEdit();
		} else if (ac.getFunction().equalsIgnoreCase("btn_user_group")){
			saveUserGroupEdit();
		} else if (ac.getFunction().equalsIgnoreCase("btn_user_limits") ||
				ac.getFunction().equalsIgnoreCase("change_user_limit")){
			saveUserLimitEdit();
		} else if (ac.getFunction().equalsIgnoreCase("btn_ugroup_limits") ||
				ac.getFunction().equalsIgnoreCase("change_usergroup_limit")){
			saveUserGroupLimitEdit();
		}
	}
	
	private boolean doSearch = false;
	private String searchText;
	/**
	 * Suche nach Eingabe im Textfeld
	 * im AdminPanel.java
	 */
	public void searchRecord() {
		
		// `doSearch` is consumed by the next `initListMethod` call, which appends `searchText` and
		// resets the flag.
		doSearch = true;
		
		/*
		  Wert aus der Suchfeld wird als parameter fuer die Suche uebergeben 
		 */
		searchText = panel_costcontrol.getSearchText();
		
		// "oldButton" is written by every `getData` call, so the search only runs after a view has
		// been loaded. The limit views search the plain user or group list.
		if (ac.getDatas().containsKey("oldButton")){
			ac.setActionButton(ActionButtons.ActionButton.search);
			
			String oldButton = ac.getData("oldButton").toString();
			if (oldButton.equalsIgnoreCase("btn_user_admin")) {
				initUserList();
			} else if (oldButton.equalsIgnoreCase("btn_user_group")) {
				initUserGroupList();
			} else if (oldButton.equalsIgnoreCase("btn_user_limits")) {
				initUserList();
				panel_costcontrol.setAddButtonVisible(false);
			} else if (oldButton.equalsIgnoreCase("btn_ugroup_limits")) {
				initUserGroupList();
				panel_costcontrol.setAddButtonVisible(false);
			}
		}
	}

	/* ***************************************
	 * Logik der Buttons
	 * *************************************** 
	 */
	
	private void setListEditStatus(String status){
		// The status lives in the `ac` data map so that `cleanACdatas()` can preserve it. Values
		// used here are "initList", "initInfo", "initEdit", "initLimit" and "initLimitEdit".
		ac.setData("listedit", status);
	}
	
	private boolean getListEditStatus(String status){
		// True only if a status is stored and equals the given one exactly.
		boolean result = false;
		if (ac.getDatas().containsKey("listedit") && ac.getData("listedit").equals(status)){
			result = true;
		}
		return result;
	}
	
	private void setAddDeleteButtonVisible(boolean visible){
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
		// Also marks the screen as being in list mode, which `checkListEditStatus` and
		// `saveUserEdit` depend on.
		setListEditStatus("initList");
		setAddDeleteButtonVisible(visible);
		setCancelButtonVisible(visible);
		setSaveButtonVisible(visible);
	}
	
	private void setCheckNewEntryVisible(boolean visible){
		// Hides the add/delete and delete buttons, since there is nothing on the server to delete
		// yet.
		setAddDeleteButtonVisible(false);
		setDeleteButtonVisible(false);
	}

	/* ***************************************
	 * Anfrage an Server
	 * *************************************** 
	 */
	
	/**
	 * Informationen zum Benutzer erfragen
	 * @param id Benutzer ID
	 */
	private void initUserInfo(String id){
		initInfoMethod("costcontrol.getUserInfo", id);	
	}
	
	/**
	 * Information zur Benutzer Gruppe holen
	 * @param id Benutzer Gruppen ID
	 */
	private void initUserGroupInfo(String id){
		initInfoMethod("costcontrol.getUsergroupInfo", id);	
	}
	
	private void initInfoMethod(String function, String zusatz){
		// Sends [session, "", id]. The answer arrives asynchronously in `setResult`, so the status
		// below is set before the data is displayed.
		Vector <Object> params = new Vector <Object>();
		params.addElement(ScanInterface.ccConnector.getSessionID());
		params.addElement("");
		params.addElement(zusatz);
        ScanInterface.ccConnector.execute(new RpcFunction(function, params, this));
        setListEditStatus("initInfo");
	}
	
	
	/**
	 * Liste der Benutzer <br/>enthalten alle mapper key Eintrage
	 * <b>userlist</b><br /> 
	 */
	private void initUserList(){
		// The mapper key must be set before the response is handled, because `buildSearListPanel`
		// files the rows under `dropKey`.
		setDropKey("userlist");
		initListMethod("costcontrol.getUserListe");
	}
	
	/**
	 * Liste der Benutzer Gruppen<br/>enthalten alle mapper key Eintrage
	 * <b>ugrouplist</b> <br /> 
	 */
	private void initUserGroupList(){
		setDropKey("ugrouplist");
		initListMethod("costcontrol.getUsergroupListe");
	}
	
	private void initListMethod(String function){
		// Runs before the request, so a previous edit view's add-button label is restored to
		// "add".
		panel_costcontrol.chg_addButtonText("add");
        Vector<Object> params = new Vector<Object>();
        params.addElement(ScanInterface.ccConnector.getSessionID());
        // With a search pending, the request is [session, searchText]; otherwise it is just
        // [session].
        if (doSearch) {
        	params.addElement(searchText);
        }

        ScanInterface.ccConnector.execute(new RpcFunction(function, params, this));    
        doSearch = false;
        setListEditButtons(false);
        // In limit views the rows are users or groups and cannot be deleted from there, so the
        // delete button is hidden.
        if (ac.getFunction().endsWith("limits") || ac.getFunction().endsWith("limit")) setDeleteButtonVisible(false);
        setListEditStatus("initList");
	}
	
	/**
	 * Controller fuer Benutzer editier moidus <br />
	 * key: **startkey**  d.h. <br />  
	 * bei click wird eine info abfrage an den server geleitet <br />
	 * damit die Textfelder gesetzt werden koennen <br /> <br />
	 * Jfd: <br />
	 * rowe/conftool/costcontrol/panel_user_edit.jfd
	 */
	private void initUserEdit(){
		
		// Requests the group list so that `buildUgroupList` fills the "groupID" mapper that the
		// user form's group selection reads.
		getUserGroupList();
		
		isNewEntry = false;
		if (ac.getActionButton().equals(ActionButtons.ActionButton.new_entry)){
			isNewEntry = true;
		}
		setDropKey("userlist");
		getSelectedListItem();
		
		String selectedItem = this.selectedItem;
		
		// With no row selected, the method falls back to the userID stored in `ac`. For example,
		// after saving a new user, `setCheckResult` stores the returned lastId there.
		if (selectedItem.equals("-1")
				&& ac.getDatas().containsKey("userID")) {
			selectedItem = ac.getData("userID").toString();
		}
		
		ac.setData("userID", selectedItem);
		String function = "costcontrol.getUserInfo";
		String buttonText = "CCENTER_ADD";
		// The delete button is relabelled for removing cost centers from the user.
		panel_costcontrol.setEditModusButton("btn_edit_add_delete", "CCENTER_DEL", true, true);
		initEditMethod(function, selectedItem, buttonText, isNewEntry);
	}

	/**
	 * Controller fuer Benutzer Gruppen editier moodus
	 * key: **startKey**  d.h. 
	 * bei click wird eine info abfrage an den server geleitet
	 * damit die Textfelder gesetzt werden koennen
	 * Jfd: 
	 * rowe/conftool/costcontrol/panel_ugroup_edit.jfd
	 */
	private void initUserGroupEdit(){
		isNewEntry = false;
		if (ac.getActionButton().equals(ActionButtons.ActionButton.new_entry)){
			isNewEntry = true;
		}
		getSelectedListItem();
		
		String selectedItem = this.selectedItem;
		
		// Same fallback as for users, using the groupID kept in `ac` when the list has no
		// selection.
		if (selectedItem.equals("-1")
				&& ac.getDatas().containsKey("groupID")) {
			selectedItem = ac.getData("groupID").toString();
		}
		
		ac.setData("groupID", selectedItem);
		
		String function = "costcontrol.getUsergroupInfo";
		String buttonText = "none";
		// Groups have no cost-center add/delete here, so the button is hidden before the form
		// loads.
		setAddDeleteButtonVisible(false);
		initEditMethod(function, selectedItem, buttonText, isNewEntry);
	}
	
	/**
	 * Methode wird bei benutzer und gruppen edit moidi ausgefuehrt 
	 * @param function
	 * @param id
	 * @param buttonText
	 * @param newEntry
	 */
	private void initEditMethod(String function, String id, String buttonText, boolean newEntry){
		// Editing needs a selected record unless a new one is being created; otherwise the view
		// reverts to search/list buttons.
		if (id.equals("-1") && !newEntry) {
			ac.setActionButton(ActionButtons.ActionButton.search);
			Popup_message_viewer.getInstance("desktop").show_popup(
					"not_possible_no_record_selected");
			setListEditButtons(false);
		} else {
			// An empty text leaves the add button alone, "none" hides it, and any other value
			// becomes its new label.
			if (!buttonText.equals("")) {
				if (buttonText.equals("none")) {
					panel_costcontrol.setAddButtonVisible(false);
				} else {
					panel_costcontrol.chg_addButtonText(buttonText);
				}
			}
			Vector<Object> params = new Vector<Object>();
			params.addElement(ScanInterface.ccConnector.getSessionID());

			// A new entry sends [session, ""] so the server returns an empty form; an existing one
			// sends [session, "", id].
			if (newEntry) {
				params.addElement("");
			} else {
				params.addElement("");
				params.addElement(id);
			}

			ScanInterface.ccConnector.execute(new RpcFunction(function, params, this));
			
			panel_costcontrol.setEditModusButton("btn_edit_change", "none", false, true, false);
			checkIsNewEntry();
			setListEditStatus("initEdit");
		}
	}

	/**
	 * Controller fuer Benutzer Limit editier moidus
	 * key: "limitID" 
	 * bei click wird eine info abfrage an den server geleitet
	 * damit die Textfelder gesetzt werden koennen
	 */
	private void initUserLimitEdit(){
		String function = "costcontrol.getUserLimit";
		// Existing limits need the selected row, whose ID is kept as "limitID" for resets. A new
		// limit passes "" so the "-1" check in `initLimits` does not block it.
		if (!ac.getActionButton().equals(ActionButtons.ActionButton.new_entry)){
			getSelectedListItem();
			String selectedItem = this.selectedItem;
			ac.setData("limitID", selectedItem);
			isNewEntry = false;
			initLimits(function, selectedItem, "Reset", true);
		} else {
			isNewEntry = true;
			initLimits(function, "", "Reset", true);
		}
	}

	/**
	 * Controller fuer Gruppen Limit editieren
	 * key: "limitID"
	 * bei click wird eine info abfrage an den server geleitet
	 * damit die Textfelder gesetzt werden koennen
	 */
	private void initUserGroupLimitEdit(){
		String function = "costcontrol.getUGroupLimit";
		if (!ac.getActionButton().equals(ActionButtons.ActionButton.new_entry)){
			getSelectedListItem();
			String selectedItem = this.selectedItem;
			ac.setData("limitID", selectedItem);
			isNewEntry = false;
			initLimits(function, selectedItem, "Reset", true);
		} else {
			isNewEntry = true;
			initLimits(function, "", "Reset", true);
		}
	}

	/**
	 * Controller fuer Budget list
	 * key: **startkey**
	 * bei click wird eine info abfrage an den server geleitet
	 * damit die Textfelder gesetzt werden koennen
	 */
	private void initUserLimit(){
		String function = "costcontrol.getUserLimit";
		if (!ac.getActionButton().equals(ActionButtons.ActionButton.new_entry)){
			getSelectedListItem();
			String selectedItem = this.selectedItem;
			
			
			// After cancel, save or delete the list has just been rebuilt, so the stored userID is
			// used instead of the current selection.
			if ((ac.getActionButton().equals(ActionButtons.ActionButton.cancel) || 
					ac.getActionButton().equals(ActionButtons.ActionButton.save) ||
					ac.getActionButton().equals(ActionButtons.ActionButton.delete)) && 
					ac.getDatas().containsKey("userID")){
				selectedItem = ac.getData("userID").toString();
			}
			
			// The user info request only updates the display name; `setResult` does not build an
			// edit panel for it in limit views.
			initUserInfo(selectedItem);
			
			ac.setData("userID", selectedItem);
			isNewEntry = false;
			// A list request with no extra parameter: [session, userID].
			initLimits(function, selectedItem, "add", false);
		} else {
			isNewEntry = true;
			initLimits(function, "", "add", false);
		}
	}

	/**
	 * Controller fuer Budget list Gruppen
 	 * key: **startkey**
	 * bei click wird eine info abfrage an den server geleitet
	 * damit die Textfelder gesetzt werden koennen
	 */
	private void initUserGroupLimit(){
		String function = "costcontrol.getUGroupLimit";
		if (!ac.getActionButton().equals(ActionButtons.ActionButton.new_entry)){
			getSelectedListItem();
			String selectedItem = this.selectedItem;
			
			// Same stored-ID fallback as for users, using groupID.
			if ((ac.getActionButton().equals(ActionButtons.ActionButton.cancel) || 
					ac.getActionButton().equals(ActionButtons.ActionButton.save) ||
					ac.getActionButton().equals(ActionButtons.ActionButton.delete)) && 
					ac.getDatas().containsKey("groupID")){
				selectedItem = ac.getData("groupID").toString();
			}
			
			initUserGroupInfo(selectedItem);
			ac.setData("groupID", selectedItem);
			isNewEntry = false;
			initLimits(function, selectedItem, "add", false);
		} else {
			isNewEntry = true;
			initLimits(function, "", "add", false);
		}
	}
	
	private void initLimits(String function, String id, String buttonText, boolean withUserParam){
		/*
		 * Liste fuer Limit Anzeige wird geoeffnet wenn
		 * mind. ein Benutzer in der Liste vorhanden ist ( Liste istb nicht leer) 
		 */
		if (id.equals("-1")) {
			Popup_message_viewer.getInstance("desktop").show_popup(
					"not_possible_no_record_selected");
			if (getListEditStatus("initLimit")) {
				setListEditStatus("initLimit");
				setLimitListButtons(false);
			} else {
				setListEditButtons(false);
				panel_costcontrol.setAddButtonVisible(false);
				setDeleteButtonVisible(false);
			}
		} else {
			// The material list is requested first so the "materialID" mapper is available for the
			// limit panel.
			getJobCatModusList();
			panel_costcontrol.chg_addButtonText(buttonText);
			Vector<Object> params = new Vector<Object>();
			params.addElement(ScanInterface.ccConnector.getSessionID());

			// Edit requests send [session, "", id]; list requests send [session, id].
			if (withUserParam) {
				params.addElement("");
			}
			params.addElement(id);

			ScanInterface.ccConnector.execute(new RpcFunction(function, params, this));
			checkIsNewEntry();
			// The "add" label marks list mode ("initLimit"); any other label marks edit mode
			// ("initLimitEdit").
			if (buttonText.equals("add")){
				setListEditStatus("initLimit");
				setLimitListButtons(false);
			} else {
				setListEditStatus("initLimitEdit");
				setLimitEditButtons(false);
			}
			
		}
	}
	
	/**
	 * Kostenstelle hinzufuegen
	 */
	private void initUserCostcenter(){
		changeLimitFunction("change_user_ccenter", true);
		initAddMethod("-1", "userID");
	}
	
	
	private void initAddMethod(String id, String zusatz){
		// Add Button Text 
		panel_costcontrol.chg_addButtonText("add");
		ac.setActionButton(ActionButtons.ActionButton.add);
		// An id of "-1" is replaced by the value stored under the given key. For example, with
		// userID "17" stored, the request is [session, "17"].
		if (id.equals("-1") && ac.getDatas().containsKey(zusatz)){
			id = ac.getData(zusatz).toString();
		}
		
		Vector<Object> params = new Vector<Object>();
		params.addElement(ScanInterface.ccConnector.getSessionID());
		// Only the user variant appends an ID; any other key sends the session alone.
		if (zusatz.equals("userID")){
			params.addElement(id);
		}
		
		// CCENTER aufruf
		ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.getCCusers", params, this));
	}
	
	
	
	/* ****************************
	 * Methoden zum Speichern 
	 * der Edit eintraege 
	 * *****************************
	 */
	
	/** Key fuer limitListe zum setzen der ausgewaehlten Zeile */
	private String saveKey = "none";

	/**
	 * Sent as the confirmation flag of a delete; `callback` sets it to true after the user agrees
	 * in the option pane.
	 */
	private boolean isDeleteChecked = false;
	
	/**
	 * Abspeichern der veraenderten Daten*startkey***
	 */
	private void saveUserEdit(){
		if (getListEditStatus("initEdit")){
			// In edit mode the save list is read with the group mapper key, so the selected group
			// is taken from the group selection.
			dropKey = "groupID";
		}
		System.out.println("isDeleteChecked" + isDeleteChecked);
		set_get_SaveList("costcontrol.setUser", "userID");
	}
	
	/**
	 * Abspeichern der veraenderten Daten*startkey***
	 */
	private void saveUserGroupEdit(){
		String function = "costcontrol.setUsergroup";
		// Tells `checkCCaddList` to hide the cost-center buttons, which do not apply to groups.
		isUGroupEditPanel = true;
		set_get_SaveList(function, "none");
	}
	
	/**
	 * Abspeichern der veraenderten Daten*startkey***
	 */
	private void saveUserLimitEdit(){
		set_get_SaveList("costcontrol.setUserLimit", "userID");
	}
	
	/**
	 * Abspeichern der veraenderten Daten*startkey***
	 */
	private void saveUserGroupLimitEdit(){
		set_get_SaveList("costcontrol.setUGroupLimit", "groupID");
	}
	
	private void saveUserCCenter(){
		set_get_SaveAddCCenter("costcontrol.setCCuser", "ccID");
	}

	/**
	 * 
	 * @param function funktion die aufgerufen werden soll
	 * @param saveKey Key mit dem gespeichert wird
	 */
	private void set_get_SaveList(String function, String saveKey){
		
		// Values are captured before `buildSaveList` because `cleanACdatas` wipes the map after
		// sending. Only the save key's value and the list status are restored. Example: saving
		// user 17 leaves userID "17" and the old listedit in `ac`, so the reload in
		// `setCheckResult` can reopen that user.
		String saveValue = "-1";
		String listEditValue = "-1";
		String listEditStatus = "none";
		
		if (ac.getDatas().containsKey(saveKey)){
			saveValue = ac.getData(saveKey).toString();
			this.saveKey = saveKey;
		}
		
		if (ac.getDatas().containsKey("ID")){
			listEditValue = ac.getData("ID").toString();
		}
		
		if (ac.getDatas().containsKey("listedit")){
			listEditStatus = ac.getData("listedit").toString();
		}
		
		buildSaveList();
		boolean proceed = true;
		/*
		 * Einstellungen nur weitergeben wenn die Save Liste nicht leer
		 * ist
		 */
		if (saveMap.isEmpty()){
			if (!ac.getActionButton().equals(ActionButtons.ActionButton.save)){
				getSelectedListItem();
				if (selectedItem.equals("-1")){
					Popup_message_viewer.getInstance("desktop").show_popup("not_possible_no_record_selected");
				} else {
					System.out.println("selectedItem:" + selectedItem);
				}
			} else {
				Popup_message_viewer.getInstance("desktop").show_popup("not_possible_not_in_editmodus");
			}
			checkListEditStatus(false);
		} else {
			Vector<Object> params = new Vector <Object>();
			
			params.addElement(ScanInterface.ccConnector.getSessionID());
			params.addElement(saveMap);
			// `&&` stops at the first failing field, so at most one error popup appears.
			if (checkForSpecialChars("login")
					&& checkForSpecialChars("emailAddress")
					&& checkForSpecialChars("password")
					&& checkForSpecialChars("name")) {
				// A delete sends [session, map, "delete", flag] and is sent only if the map has an
				// ID; a save sends [session, map, "save"].
				if (ac.getActionButton().equals(
						ActionButtons.ActionButton.delete)) {
					params.addElement("delete");
					params.addElement(isDeleteChecked);
					proceed = isDeleteIdAvailable(saveMap);
				} else {
					params.addElement("save");
				}
				if (proceed) {
					ScanInterface.ccConnector.execute(new RpcFunction(function,
							params, this));
					cleanACdatas();
					ac.setData(saveKey, saveValue);
					setListEditStatus(listEditStatus);
					System.out.println("executed:" + function);
				}
			} else {
				// A field failed the character check: buttons are restored and nothing is sent.
				checkListEditStatus(false);
				checkIsNewEntry();
				checkCCaddList();
			}
		}
	}
	
	private boolean isDeleteIdAvailable(HashMap map){
		boolean available = false;
		// A delete needs an "ID" entry whose value is not the string "-1".
		if (map.containsKey("ID") && !map.get("ID").equals("-1")){
			available = true;
			System.out.println(map.get("ID"));
			System.out.println(String.class.isInstance(map.get("ID")));
		} else {
			Popup_message_viewer.getInstance("desktop").show_popup("not_possible_no_record_selected");
			checkListEditStatus(false);
		}
		System.out.println("isDeleteIdavail " + available);
		return available;
	}
	
	private void checkListEditStatus(boolean visible){
		// Restores the button set that matches the stored list status; any other status leaves the
		// buttons unchanged.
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
	
	private void set_get_SaveAddCCenter(String function, String ccKey){
		int execute = 1;
		String idKey = "ID";
		
		Vector <Object> params = new Vector <Object>();
		params.addElement(ScanInterface.ccConnector.getSessionID());
		
		// Adding pairs the user's ID with the cost center chosen in the "ccadd" selection.
		// Removing sends only the ID of the row selected in the "cclist" table.
		if (ac.getActionButton().equals(ActionButtons.ActionButton.add_save)){
			setDropKey("ccadd");
			getSelectedListItemCC();
			idKey = "userID";
			Map <String, Object> map = new HashMap <String, Object>();
			map.put(idKey, ac.getData(idKey));
			map.put(ccKey, selectedItem);
			
			params.addElement(map);
			params.addElement("save");
		} else {
			setDropKey("cclist");
			getSelectedTableItemCC();
			Map <String, Object> map = new HashMap <String, Object>();
			map.put("ID", selectedItem);
			
			params.addElement(map);
			params.addElement("delete");
		}
		// If either the selection or the stored ID is "-1", nothing is sent and the view returns
		// to user administration.
		if (selectedItem.equals("-1")
				|| ac.getData(idKey).toString().equals("-1")) {
			execute = 0;
			Popup_message_viewer.getInstance("desktop").show_popup("not_possible_no_record_selected");
			checkCCaddList();
			changeLimitFunction("btn_user_admin", true);
		}
		
		if (execute != 0){
			ScanInterface.ccConnector.execute(new RpcFunction(function, params, this));
		}
		
	}
	
	/**
	 * Returns true when the key is absent from the save map. Otherwise it returns false if
	 * `CostUtils` reports invalid characters, showing its error message as a popup.
	 */
	private boolean checkForSpecialChars(String key){
		 System.out.println("checkForSChar:" + key);
		 String value = "";
		 if (saveMap.containsKey(key)){
			 if (cutils.checkNameSpecialChars(saveMap.get(key).toString())){
				String errorMsg = cutils.getErrorMsg();
				Popup_message_viewer.getInstance("desktop").show_popup(errorMsg);
				System.out.println("return false");
				return false;
			 } else {
				 System.out.println("return true 1");
				 return true;
			 }
		 } else {
			 System.out.println("return true 2");
			 return true;
		 }
	 }
	
	/**
	 * Benutzer oder Benutzer Gruppe resetten
	 */
	private void resetUGroupLimit(){
		// Requires "limitID" in `ac`; it is set when a limit is opened for editing.
		resetUsages(ac.getData("limitID").toString(), "limitUserGroup");
	}
	
	/**
	 * Benutzer oder Benutzer Gruppe resetten
	 */
	private void resetUserLimit(){
		resetUsages(ac.getData("limitID").toString(), "limitUser");
	}
	
	private void resetUsages(String id, String limitName){
		// Sends [session, limitID, limit type]; the result is evaluated in `checkSqlResult`.
		Vector <Object> params = new Vector<Object>();
		params.addElement(ScanInterface.ccConnector.getSessionID());
		
		params.addElement(id);
		params.addElement(limitName);
		ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.resetLimitUsage", params, this));
	}
	
	/**
	 * Map mit daten zum Speichern durch den EditPanel bauen
	 */
	private void buildSaveList(){
		// `EditPanels` collects the form values using `dropKey` to read its selection. Once a list
		// panel has been built, a selected row's ID overrides "ID".
		saveMap = new HashMap <String, Object> ();
		saveMap = editpanel.buildSaveList(cutils, ac, dropKey);
		if (searchListBuilt){
			getSelectedListItem();
			if (!selectedItem.equals("-1")){
				saveMap.put("ID", selectedItem);
				System.out.println("selectedItem ID:"+selectedItem);
			}
		}
	}
	
	
	/* *************************************************************************
	 * Zurueckgelieferte Daten bearbeiten
	 * *************************************************************************/
	
	private boolean addCCenter = false; 
	/**
	 * Loggin Edit usw.. Panel bauen...
	 * Jfd: 
	 * rowe/conftool/costcontrol/panel_user_edit.jfd
	 */
	private void buildUserEditPanel(Object data){
		// Each user form gets a new `EditPanels` with a cost-center add panel bound to userID.
		// `addCCenter` is only ever set to true, so later edit panels also get it.
		editpanel = new EditPanels(this);
		editpanel.setCCaddPanel(new Panel_ccenter_add(this), "userID");
		addCCenter = true;
		editpanel.setListInfoEditText("info_user");
		
		buildAcDisplayname(data, "getUserInfo");
		buildEditPanel(data, "rowe/conftool/costcontrol/panel_user_edit.jfd");
		
		// Hides the add button when the last mapper build reported fault code 20.
		checkFaultCodeTwenty();
	}
	
	
	private boolean isUGroupEditPanel = false;
	/**
	 * Loggin Edit usw.. Panel bauen...
	 * Jfd: 
	 * rowe/conftool/costcontrol/panel_ugroup_edit.jfd
	 */
	private void buildUGroupEditPanel(Object data){
		editpanel = new EditPanels(this);
		editpanel.setCCaddPanel(new Panel_ccenter_add(this), "groupID");
		addCCenter = true;
		editpanel.setListInfoEditText("info_ugroup");
		buildAcDisplayname(data, "getUGroupInfo");
		
		buildEditPanel(data, "rowe/conftool/costcontrol/panel_ugroup_edit.jfd");
		isUGroupEditPanel = true;
	}
	
	
	private void buildEditPanel(Object data, String path){
		// Swing needs `revalidate` after children are swapped so the new panel is laid out, and
		// `repaint` so it is drawn.
		removeAll();
		
		add(editpanel.buildEditPanel(data, cutils, dropKey, path, addCCenter));
		
		repaint();
		revalidate();
	}
	

	private String limitListInfoText = "";
	/**
	 * starten des Panels UBudget_edit
	 */
	private void buildUserLimitEdit(Object data){
		limitListInfoText = "info_limit_user";
		buildLimitEditPanel(data);
	}

	/**
	 * starten des Panels UBudget_edit
	 */
	private void buildUserGroupLimitEdit(Object data){
		limitListInfoText = "info_limit_ugroup";
		buildLimitEditPanel(data);
	}
	
	private void buildLimitEditPanel(Object data){
		editpanel = new EditPanels(this);
		editpanel.setListInfoEditText(limitListInfoText);
		
		// Limit panels read material selections, so the mapper key is switched before building.
		setDropKey("materialID");
		
		removeAll();
		add(editpanel.buildLimitPanel(data, cutils, dropKey));
		// Save is offered only when the edit panel reports that a limit is present.
		setSaveButtonVisible(editpanel.isLimitAvailable());
		repaint();
		revalidate();
	}

	/**
	 * Liste fuer 
	 * Benutzer -
	 * Benutzer gruppen - 
	 * Budget
	 * aufbauen
	 * @param data
	 */
	private void buildSearListPanel(Object data){
		searchListBuilt = true;
		editpanel = new EditPanels(this);
		removeAll();
		// If the mapper cannot be built, its entry is cleared so no stale rows from an earlier
		// list can be selected; an empty or error panel is still shown.
		if (cutils.buildMapperList(data, dropKey, true)){
			add(editpanel.buildListPanel(data, cutils, dropKey));
		} else {
			cutils.clearMapper(dropKey);
			add(editpanel.buildListPanel(data, cutils, dropKey));
			/*
			 * Falls fehler geliefert wird, alle edit buttons 
			 * deaktivieren
			 */
			if (editpanel.isSqlError()){
				panel_costcontrol.setAllEditButtonsDisable();
			}
		}
		repaint();
		revalidate();
	}
	
	/**
	 * ***Activity Column*** mit dem benutzernamen fuellen
	 */
	private void buildAcDisplayname(Object data, String function){
		editpanel.buildAcDisplayname(data, function);
	}
	
	
	/**
	 * CC panel startet
	 * Mapper keys: ccadd, cclist
	 */
	private void buildCcenterAddPanel(Object data){
		buildAcDisplayname(data, "costcontrol.getUserInfo");
		ccadd = new Panel_ccenter_add(this);
		changeLimitFunction("change_user_ccenter", true);
		panel_costcontrol.changeButtonToolTipp("btn_edit_add", "btn_edit_add");
		removeAll();
		try {
			// The answer has a "keyset" whose "current" and "drop" names point into "data":
			// "current" holds the user's assigned cost centers (mapper "cclist"), "drop" holds the
			// ones still available (mapper "ccadd").
			HashMap <String, Object> map = (HashMap <String, Object>) data;
			String currentKey = (String) ((HashMap) map.get("keyset"))
					.get("current");
			String dropKeyValue = (String) ((HashMap) map.get("keyset"))
					.get("drop");

			HashMap <String, Object> currentMap = (HashMap <String, Object> )((HashMap <String, Object> )map.get("data")).get(currentKey);
			HashMap <String, Object> dropMap = (HashMap <String, Object> )((HashMap <String, Object> )map.get("data")).get(dropKeyValue);
			
			String headerValue = Language.__("username").concat(" - ").concat(Language.__("costcenter"));
			ccadd.setHeaderText(headerValue);
		
			String cclistKey = "cclist";
			if (cutils
					.buildMapperList(currentMap, cclistKey, true)) {
				ccadd.buildCCaddListPanel(cutils, cclistKey);
			}
			
			if (cutils.buildMapperList(dropMap, "ccadd", true)) {
				ccadd.buildCCdroplist(cutils, "ccadd");
			} else if (dropMap.get("faultCode").equals(20)) {
				ccadd.paintNoMoreCcenters(dropMap.get("faultString")
						.toString());
			}
			
			try {
				ccadd.setLabelListInfo(Language.__("current_ccenter_assigned"));
			} catch (Exception e){e.printStackTrace();}
			
			
			ccadd.setLabelName("costcenter");
			
		} catch (Exception e){e.printStackTrace();}
		// Runs even after an exception above, so a partly built panel is still shown.
		add(ccadd.getCCApanel());
		repaint();
		revalidate();
	}
		
	
	/**
	 * Liste alle Benutzer Gruppen geholt
	 * Key: **startkey*** 
	 */
	public void getUserGroupList(){
		// The answer is handled by `buildUgroupList`, which either shows the list or only fills
		// the group mapper.
		Vector <Object> params = new Vector<Object>();
		params.addElement(ScanInterface.ccConnector.getSessionID());
		ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.getUsergroupListe", params, this));
	}
	
	/**
	 * Infoabfrage zur Budget Datensatz
	 * Liste aller Artikel an den Server senden
	 * Key **startkey***
	 */
	public void getJobCatModusList(){
		Vector <Object> params = new Vector<Object>();
		params.addElement(ScanInterface.ccConnector.getSessionID());
		
		// For a new limit the request is [session, "", true, limit type, user or group ID];
		// otherwise it is only [session].
		if (ac.getActionButton().equals(ActionButtons.ActionButton.new_entry)){
			params.addElement("");
			params.addElement(true);
			if (ac.getFunction().equals("btn_user_limit") || ac.getFunction().equals("change_user_limit")){
				params.addElement("limitUser");
				params.addElement(ac.getData("userID"));
			} else if (ac.getFunction().equals("btn_ugroup_limits") || ac.getFunction().equals("change_usergroup_limit")){
				params.addElement("limitUserGroup");
				params.addElement(ac.getData("groupID"));
			}
		}
		ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.getJobCatModusList", params, this));
	}
	
	public void buildJobCatModusList(Object data){
		setDropKey("materialID");
		// Only fills the "materialID" mapper; nothing is painted here.
		cutils.buildMapperList(data, dropKey, true);
	}
	
	/**
	 * Liste alle Benutzer Limits
	 * KeyToSelect **startkey*** 
	 * Key:*ulimitlist*
	 */
	public void buildUserLimitList(Object data){
		setDropKey("ulimitlist");
		// Only the limits view shows the result as a list; other views just fill the mapper.
		if (ac.getFunction().equalsIgnoreCase("btn_user_limits")) {
			buildSearListPanel(data);
		} else {
			cutils.buildMapperList(data, dropKey, false);
		}
		// Once a list exists, the function becomes change_user_limit, so the next change or add
		// opens the limit edit form.
		if (searchListBuilt){
			changeLimitFunction("change_user_limit", true);	
		}
	}

	
	/**
	 * Liste alle Benutzer Gruppen limits
	 * KeyToSelect **startkey*** 
	 * Key:*uglimitlist*
	 */
	public void buildUserGroupLimitList(Object data){
		setDropKey("uglimitlist");
		if (ac.getFunction().equalsIgnoreCase("btn_ugroup_limits")) {
			buildSearListPanel(data);
		} else {
			cutils.buildMapperList(data, dropKey, false);
		}
		if (searchListBuilt){
			changeLimitFunction("change_usergroup_limit", true);
		}
	}

	/**
	 * Liste alle Benutzer Gruppen
	 * Key **startkey*** wird gesetzt <br />
	 * Suche ist nur aktiv falls Funktion Benutzer Gruppe aktiviert ist
	 */
	public void buildUgroupList(Object data){
		setDropKey("groupID");
		// The group list is shown only in group and group-limit views; elsewhere, such as in the
		// user form, it only feeds the group selection.
		if (ac.getFunction().equalsIgnoreCase("btn_user_group") || 
				ac.getFunction().equalsIgnoreCase("btn_ugroup_limits")) {
			buildSearListPanel(data);
		} else {
			cutils.buildMapperList(data, dropKey, false);
		}
	}
	
	/* ***************************************
	 * misc Methoden
	 * ***************************************
	 */
	
	// loescht jfdMap Keys
	private void cleanJfdMapper(){
		jfdMap = new HashMap <String, JComponent>();
		keyMap = new HashMap <String, String>();
	}
	
	// loescht alle zwischen zeitlichen Eintraege in der ac.datas map
	private void cleanACdatas(){
		// Everything in `ac` except the list status is cleared. Example: {userID=17,
		// listedit=initEdit} becomes {listedit=initEdit}; with no status stored, "none" is
		// written.
		String listEditStatus = "none";
		if (ac.getDatas().containsKey("listedit")){
			listEditStatus = ac.getData("listedit").toString();
		} 
		ac.getDatas().clear();
		ac.setData("listedit", listEditStatus);
	}
	
	// loescht alle eintraege aus der Ac datas die mit dem key uebergeben werden  
	private void cleanACdatas(String key){
		// Removes only the given key and ignores keys that are absent.
		if (ac.getDatas().containsKey(key)) ac.getDatas().remove(key);
	}
	
	/**
	 * Aufruf der Methode zum Ueberpruefen des neuen Datensatzes
	 * und des moidus
	 * @param checkButtons Buttons bei Liste und edit ausblenden false
	 */
	private void checkIsNewEntry(boolean checkButtons){
		checkIsNewEntry();
		// With `checkButtons` set, user and group admin views restore the edit buttons in edit
		// mode and the list buttons otherwise.
		if (checkButtons){
			System.out.println("checkIsNewEntry" + ac.getDatas());
			System.out.println(ac.getFunction());
			System.out.println(ac.getActionButton());
			if (ac.getFunction().equals("btn_user_admin") ||
					ac.getFunction().equals("btn_user_group")){
				if (getListEditStatus("initEdit")){
					setEditEditButtons(false);
				} else {
					setListEditButtons(false);
				}
			}
		}
	}
	
	/*
	 * falls neuer Datensatz, Button zum erstellen nicht anzeigen weder
	 */
	private void checkIsNewEntry(){
		System.out.println("checkIsNewEntry:" + isNewEntry);
		// For unsaved records the add button and both delete buttons are hidden.
		if (isNewEntry){
			panel_costcontrol.setAddButtonVisible(false);
			setCheckNewEntryVisible(false);
		}
	}
	
	/**
	 * Funktion zum setzen der Aufruf mehthode
	 * @param function Methode die bei auswahl der Methode aus dem Tree menu <br />
	 * aufgerufen werden soll
	 */
	private void changeLimitFunction(String function, boolean changeFunctionName){
		this.changeFunctionName = changeFunctionName;
		changeACfunction(function);
	}
	
	/*
	 * Der funktionsname wird nur geaendert wenn dieser Boolean
	 * auf true gesetzt ist, default ist true
	 */
	private boolean changeFunctionName = true;
	
	private void changeACfunction(String function){
		// An empty name never changes the function. When the flag is false the change is skipped
		// once and the flag resets to true, so suppression lasts a single call.
		if (function.length() > 0 && changeFunctionName){
			ac.setFunction(function);
		}
		if (!changeFunctionName) {
			changeFunctionName = true;
		}
	}
	
	// setzt drop key fuer mapper
	private void setDropKey(String dropKey){
	System.out.println("setDropKey:" + dropKey);
		this.dropKey = dropKey;
	}

	// testet ob der ein doppelklick im edit panel stattgefunden hat
	private void checkIsDoubleClicked(){
		// After a double-click in the edit panel, the reported button is set first, then every
		// other edit button, then the reported one is made the only active one.
		if (editpanel.isDoubleClicked()){
			panel_costcontrol.setEditModusButton(editpanel.getEditModusButton(), 
					"none", false, true);
			
			for (int i=0;i < editBtnArr.length;i++){
				String button = editBtnArr[i];
				if (!button.equalsIgnoreCase(editpanel.getEditModusButton())){
					panel_costcontrol.setEditModusButton(button, "none", false, true);
				}
			}
			panel_costcontrol.setOneButtonActive(editpanel.getEditModusButton(), false);
		}
	}
	
	/* ***************************************
	 * Mapper 
	 * ***************************************
	 */
	
	/*
	 * Liste Benutzer Materialien die ueber das Drop Menu ausgewaehlt wurden
	 */
	private void getSelectedListItem(){
		// The result is written to the shared `selectedItem` field; callers copy it into a local
		// variable right away.
		editpanel.setDropKey(dropKey);
		selectedItem = editpanel.getSelectedListItem();
	}
	
	private void getSelectedListItemCC(){
		editpanel.getCCadd().setDropKey(dropKey);
		selectedItem = editpanel.getCCadd().getSelectedListItem();
	}
	
	private void getSelectedTableItemCC(){
		editpanel.getCCadd().setDropKey(dropKey);
		selectedItem = editpanel.getCCadd().getSelectedTableItem();
	}
	
	/**
	 * Sucht nach einem Line Item so wie es eintraege in DropMenu gibt
	 * @param i index des eintrages
	 * @return selectedItem
	 */
	private String findListItemByKey(Integer i){
		// Looks up index `i` in the current `dropKey` mapper, stores the hit in `selectedItem`,
		// and returns "None" when the key or index is missing.
		if (cutils.getAllMapped().containsKey(dropKey) && ((HashMap)cutils.getAllMapped().get(dropKey)).containsKey(i)){
			selectedItem = ((String) ((HashMap)cutils.getAllMapped().get(dropKey)).get(i)).toString();
			return selectedItem;
		} 
		return "None";
	}
	
	/**
	 * Ueberprueft ob im MapperDropkey das uebergebene key zu finden ist
	 * @param i
	 * @return true or false
	 */
	private boolean isListItemAvailable(Integer i){
		// Matches the "None" sentinel case-insensitively.
		return !findListItemByKey(i).equalsIgnoreCase("none");
	}
	
	private void checkDeleteRequest(final HashMap <String, Object> map, String function){
		final String faultString = map.get("faultString").toString();
System.out.println("final String:"+faultString);
		
		// The option pane is shown from a new thread, so this method returns immediately and
		// `callback` runs on that thread after the user answers.
		Runnable popup = new Runnable() {
			
			@Override
			public void run() {
				Popup_option_pane.getInstance("desktop").show_popup(faultString, "", "", "");
				// "yes" repeats the delete using the server's fault string as a selector; any
				// other answer does nothing beyond logging.
				if (Popup_option_pane.getInstance().getAnswer().equals("yes")) {
					callback(faultString);
				} else {
					callback("no_delete");
				}
			}
		};
		
		Thread t = new Thread(popup, "OptionPane");
		t.start();
		
	}
	
	private void callback(String faultString){
		// The fault string decides which delete is repeated with confirmation, user or group;
		// unknown strings are ignored.
		if (faultString.equals("not_possible_user_limitUser")){
			isDeleteChecked = true;
			saveUserEdit();
		} else if (faultString.equals("not_possible_user_userGroup")){
			isDeleteChecked = true;
			saveUserGroupEdit();
		} else if (faultString.equals("no_delete")){
			System.out.println("no_delete");
		}
	}
	
	private boolean usePopupAsMassage = false;
	private void checkSqlResult(Object data, String function){
		try {
			HashMap <String, Object> map = (HashMap <String, Object>) data;
			System.out.println("checkSqlResult:" + map.get("faultCode"));
			// kein fehler OK alles bestens
			if (map.get("faultCode").equals(0)) {
				setCheckResult(map);
				cleanJfdMapper();
				// falls fehler auftritt
			} else if (map.get("faultCode").equals(1)) {
				checkIsNewEntry(true);
				paintErrorMsg(map.get("faultString").toString());
				// Anfrage des Servers benutzer soll ueber loeschvorgang 
				// entscheiden !!
			} else if (map.get("faultCode").equals(200)){
				checkIsNewEntry(true);
				checkDeleteRequest(map, function);
			} else {
				// This flag is only ever set to true, so every message from here on is shown as a
				// popup.
				usePopupAsMassage = true;
				paintFlashMsg(map.get("faultString").toString(), Color.YELLOW);
			}
		} catch (NullPointerException e){
			Logging.getLogger().debug("Error checkSqlResult NULL");
		}
	}
	
	
	private void setCheckResult(HashMap <String, Object> map){
		System.out.println("setCheckREsult:" + ac.getDatas());
		System.out.println("function:" + ac.getFunction());
		// Cleared so the next `getData` reloads a view instead of re-dispatching the last edit
		// action.
		isEditPanel = false;
		
		// After a delete the removed record's IDs are dropped, so the reload does not target it.
		if (ac.getActionButton().equals(ActionButtons.ActionButton.delete)){
			if (ac.getDatas().containsKey("ID")){
				cleanACdatas("ID");
			}
			
			if (ac.getDatas().containsKey("userID")){
				cleanACdatas("userID");
			}
		}
		
		/*
		 * beim Speichern / loeschen der Kostenstellen
		 * und dem erfolgreichem vorgang wieder die liste fuer
		 * Kostenstellen der Benutzer anzeigen 
		 */
		if (ac.getFunction().equals("change_user_ccenter")){
			changeLimitFunction("btn_user_admin", true);
			if (ac.getDatas().containsKey("userID")){
				initUserEdit();
			} else {
				getData();
			}
			/*
			 * Limit ansicht zeigen
			 */
		} else if (ac.getFunction().equals("btn_user_limits") &&
				ac.getDatas().containsKey("userID")){
			initUserLimit();
			/*
			 * Speichern / Remove Benutzer limits
			 */
		} else if (ac.getFunction().equals("change_user_limit")){
			changeLimitFunction("btn_user_limits", true);
			if (ac.getDatas().containsKey("ID")){
				cleanACdatas("ID");
			}
			if (ac.getDatas().containsKey("userID")){
				initUserLimit();
			} else {
				getData();
			}
			
		} else if (ac.getFunction().equals("change_usergroup_limit")){
			changeLimitFunction("btn_ugroup_limits", true);
			if (ac.getDatas().containsKey("groupID")){
				initUserGroupLimit();
			} else {
				getData();
			}
			
		} else if (ac.getFunction().equals("btn_user_admin") && 
				!ac.getActionButton().equals(ActionButtons.ActionButton.delete)){
			// For user saves the server's lastId reopens the record. For example, lastId 42 stores
			// userID "42" and calls `initUserEdit`; 0 or a missing value falls back to `getData`.
			String lastId = checkUseResult(map, "lastId");
			if (!lastId.equals("-1")){
				ac.setData("userID", lastId);
				initUserEdit();
			} else {
				getData();
			}
		} else {
			getData();
		}
	System.out.println("setCheckResult:" + ac.getFunction() 
									+ " " + ac.getDatas());
	}
	
	private String checkUseResult(HashMap map, String key){
System.out.println("checkUserResult:" + key + " ::" + map.get("data"));
		// Returns the value under the key in the result's "data" map as a string, or "-1" when it
		// is absent or equals integer 0.
		if (((HashMap)map.get("data")).containsKey(key) &&
				!((HashMap)map.get("data")).get(key).equals(0)){
			return ((HashMap)map.get("data")).get(key).toString();
		} else {
			return "-1";
		}
	}
	
	/**
	 * Fehler beim bauen der Liste = 20 
	 * Add button ausschalten wen nsonst nichts zu 
	 * aktivieren ist 
	 */
	private void checkFaultCodeTwenty(){
System.out.println("checkFaultCodeTwenty:"+cutils.getBuildFaultCode());
		// The fault code compared here is the one recorded by the most recent `buildMapperList`
		// call.
		if (cutils.getBuildFaultCode().equals(20)){
			panel_costcontrol.setEditModusButton("btn_edit_add", "none", false, false);
		}
	}
	
	/*
	 * Popup or label flash msg for error messages
	 */
	private void paintErrorMsg(String text){
		// Errors are always shown as popups, in red.
		usePopupAsMassage = true;
		paintFlashMsg(text, Color.RED);
	}
	
	/**
	 * Nachricht auf dem FlashPanel fuer den Benutzer anzeigen 
	 * entweder mit dem Label auf dem Panel oder mit
	 * dem Message Popup
	 * true pop, false label
	 */
	private void paintFlashMsg(String text, Color c){
		// True shows a popup; false would go to the label, which is not drawn.
		if (usePopupAsMassage){
			Popup_message_viewer.getInstance("desktop").show_popup(text);
		} else {
			paintLabelFlashMsg(text, c);
		}
	}
	
	private void paintLabelFlashMsg(String text, Color c){
	}
	

	/* ****************************
	 * rpc interface Methoden
	 * ****************************
	 */
	
	@Override
	public String getHeaderText(){
		// Set by `getData` from the active function; it stays at its last value for functions
		// without a header.
		return headerText;
	}
	
	@Override
	public Cost_Adminclasses getAdminclasses(){
		return ac;
	}
	
	@Override
	public void getData(){
		// Every entry records the current function as "oldButton" for `searchRecord`. While
		// `isEditPanel` is set, the queued action is dispatched; the strings are distinct, so at
		// most one branch runs.
		System.out.println("getData:" + ac.getFunction() + " isEditPanel:" + isEditPanel);
		checkIsDoubleClicked();
		panel_costcontrol.setLabelColor("label_user_admin", Panel_costcontrol.ROWE_ORANGE);
		ac.setData("oldButton", ac.getFunction());
		if (isEditPanel) {
				if (editPanelParam.equalsIgnoreCase("changeRecord"))
					changeRecord();
				if (editPanelParam.equalsIgnoreCase("saveRecord"))
					saveRecord();
				if (editPanelParam.equalsIgnoreCase("addRecord"))
					addRecord();
				if (editPanelParam.equalsIgnoreCase("cancelEntry"))
					cancelEntry();
				if (editPanelParam.equalsIgnoreCase("deleteRecord"))
					deleteRecord();
				if (editPanelParam.equalsIgnoreCase("searchRecord"))
					searchRecord();
		} else {
			if (ac.getFunction().equalsIgnoreCase("btn_user_admin")) {
				headerText = "USER_ADMIN";
				initUserList();
			} else if (ac.getFunction().equalsIgnoreCase("btn_user_group")) {
                headerText = "UGROUP_ADMIN";
				initUserGroupList();
			} else if (ac.getFunction().equalsIgnoreCase("btn_user_limits")) {
                headerText = "ULIMITS_ADMIN";
				initUserList();
				panel_costcontrol.setAddButtonVisible(false);
			} else if (ac.getFunction().equalsIgnoreCase("btn_ugroup_limits")) {
                headerText = "UGLIMITS_ADMIN";
				initUserGroupList();
				panel_costcontrol.setAddButtonVisible(false);
			} else if (ac.getFunction().equalsIgnoreCase("btn_user_status")) {
				headerText = "USER_STATUS";
			}
		}
	}

	@Override
	public void setData(Object data){
		// The value is cast to String, so anything else throws a ClassCastException. The action
		// runs on the next `getData`.
		isEditPanel = true;
		editPanelParam = (String) data;
	}

	@Override
	public void setResult(Object data, String function) {
		System.out.println("setResult:" + function + " ac: " + ac.getFunction());
		// The same RPC name can lead to different screens. For example, getUserInfo only updates
		// the display name in limit views but builds the user form in user administration. Answers
		// not matched explicitly fall through to `checkSqlResult`.
		if (function.equals("costcontrol.getUserListe")){
			buildSearListPanel(data);
		}else if (function.equals("costcontrol.getUserInfo") && 
				(ac.getFunction().equals("btn_user_limits") ||
						ac.getFunction().equals("change_user_limit"))){
			buildAcDisplayname(data, function);
		}else if (function.equals("costcontrol.getUserInfo") && ac.getFunction().equals("btn_user_admin")){
			buildAcDisplayname(data, function);
			buildUserEditPanel(data);
		} else if (function.equals("costcontrol.getUsergroupListe")) {
			buildUgroupList(data);
		} else if (function.equals("costcontrol.getUserStatus")) {
			// Benutzerstatus wird nicht ausgewertet
		} else if (function.equals("costcontrol.setUser")) {
			checkSqlResult(data, function);
		} else if (function.equals("costcontrol.setUsergroup")) {
			checkSqlResult(data, function);
		} else if (function.equals("costcontrol.getCCusers")){
			buildCcenterAddPanel(data);
		} else if (function.equals("costcontrol.getUsergroupInfo") && 
				(ac.getFunction().equals("btn_ugroup_limits") ||
						ac.getFunction().equals("change_usergroup_limit"))){
			buildAcDisplayname(data, function);
		} else if (function.equals("costcontrol.getUsergroupInfo")){
			buildUGroupEditPanel(data);
		} else if (function.equals("costcontrol.getJobCatModusList")) {
			buildJobCatModusList(data);
		} else if (function.equals("costcontrol.getUserLimit") && 
				ac.getFunction().equalsIgnoreCase("change_user_limit")) {
			buildUserLimitEdit(data);
		} else if (function.equals("costcontrol.getUserLimit") && 
				ac.getFunction().equalsIgnoreCase("btn_user_limits")) {
			buildUserLimitList(data);
		}  else if (function.equals("costcontrol.setUserLimit")) {
			checkSqlResult(data, function);
		} else if (function.equals("costcontrol.getUGroupLimit") && 
				ac.getFunction().equalsIgnoreCase("btn_ugroup_limits")) {
			buildUserGroupLimitList(data);
		} else if (function.equals("costcontrol.getUGroupLimit")
				&& ac.getFunction().equalsIgnoreCase("change_usergroup_limit")) {
			buildUserGroupLimitEdit(data);
		}  else if (function.equals("costcontrol.setUGroupLimit")) {
			checkSqlResult(data, function);
		}  else if (function.equals("costcontrol.resetLimitUsage")) {
			checkSqlResult(data, function);
		} else if (function.equals("costcontrol.setCCuser")
				&& ac.getFunction().equals("change_user_ccenter")) {
			checkSqlResult(data, function);
		} else {
			checkSqlResult(data, function);
		}
	}
	
	@Override
	public void setError(Object data, String function){
		// Only the "buildCClist" error is handled; it refreshes the cost-center buttons.
		if (function.equalsIgnoreCase("buildCClist")){
			checkCCaddList();
		}
	}

	private void checkCCaddList(){
		// For existing records, add and add/delete are shown only if their cost-center lists have
		// entries; the group flag then hides both and is cleared. For new records the cost-center
		// panel is hidden through the shared `CostBuildUtils` instance.
		if (!isNewEntry){
			panel_costcontrol.setAddButtonVisible(editpanel.isAddCClistAvailable());
			setAddDeleteButtonVisible(editpanel.isListCClistAvailable());
			setEditEditButtons(false);
			if (isUGroupEditPanel){
				panel_costcontrol.setAddButtonVisible(false);
				setAddDeleteButtonVisible(false);
				isUGroupEditPanel = false;
			}
		} else {
			CostBuildUtils.getInstance().setCCenterPanelVisible(false);
		}
		panel_costcontrol.revalidate();
		
	}


	
}
