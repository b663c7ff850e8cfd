/*
 * Drives the cost-control configuration screens: the general config form, the job-category list
 * and editor, the order-report admin form and the database export/import form. The parent panel
 * hands in an action name through setData, and getData dispatches it on ac's current function
 * (btn_costcontrol, JOBCATEGORY_ADMIN, change_jobcategory, order_report_admin, btn_export_import).
 * Each step sends an RpcFunction with this panel as callback, and setResult routes each answer by
 * function name to a builder that replaces the panel content. Several fields carry state between
 * calls: dropKey and selectedItem for combo lookups, jfdMap and keyMap for the current form's
 * components, saveMap for outgoing values, and pwdCheck for the step that follows a login. A
 * config save holds waitSync until setResult has counted the config.setValue answers.
 */
package rowe.conftool.costcontrol;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import rowe.common_components.Logging;
import rowe.common_components.gui.popup.Popup_message_viewer;
import rowe.common_components.interfaces.params.Set_Get_Param;
import rowe.common_components.language.Language;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;
import rowe.conftool.user.login.LoginDialog;
import rowe.conftool.user.login.LoginListener;

/**
 * Answers to RPC calls come back through setResult and setError, and the administrator login
 * prompt reports back through loginPerformed and loginCancelled.
 */
public class Panel_configs extends JPanel implements ScanInterfaceWorker, CInterface, LoginListener{
private static final long serialVersionUID = 1L;

private Panel_costcontrol panel_costcontrol;
/**
 * Holds the current function name, action button, extra data such as jobcatID or
 * btn_edit_add_delete, and the parameters that steer most branches below.
 */
public Cost_Adminclasses ac ;

private CSearchList searchlist;
private CostUtils cutils = new CostUtils();
private SaveBuildUtils sbutils = new SaveBuildUtils();

/**
 * setData sets isEditPanel and editPanelParam, and setCheckResult clears isEditPanel, so getData
 * either replays an action or opens the screen for the current function.
 */
private boolean isEditPanel = false;
private String editPanelParam = "";
/**
 * Written as a side effect by getSelectedListItem and findListItemByKey, and read right after
 * those calls; "-1" means that no list row is selected.
 */
private String selectedItem;
/**
 * Picks which mapped list in cutils findListItemByKey reads; orderreport_save and
 * orderreport_delete swap it temporarily and restore it.
 */
private String dropKey ;
private String headerText = "CONFIGS";
private boolean stdValuesEditable = false;

private JPanel mainpanel;
private JLabel label_flashMsg ;

/**
 * Form components by name (mostly "tf_<key>"), while keyMap maps each such name back to the data
 * key used in saveMap.
 */
private HashMap<String,JComponent> jfdMap = new HashMap<String,JComponent>();
private HashMap<String,String > keyMap = new HashMap<String,String>();
private HashMap<String, Object> saveMap;
/**
 * Set by the constructor, so getInstance returns the most recently built panel, or null before any
 * is built.
 */
private static 	Panel_configs instance = null;
	
/**
 * Monitor that saveConfigInfo waits on and setResult notifies, so the setConfig call goes out only
 * after the config.setValue answers.
 */
public static Object waitSync = new Object();
/**
 * Counts config.setValue answers during a config save; reset to 0 by setAccountingParams and on
 * every notify.
 */
private int waitCounter;

public static Object pwdSync = new Object();


/**
 * Registers the CONFIGS admin entry and a search list that starts with standard values editable.
 */
public Panel_configs(Panel_costcontrol panel_costcontrol ){
	super();
	ac = new Cost_Adminclasses(AdminEntries.AdminEntry.CONFIGS,this);
	this.panel_costcontrol=panel_costcontrol;
	searchlist = new CSearchList(this);
	searchlist.changeStdValueEditable(true);
	instance=this;
}

public static Panel_configs getInstance(){
	return instance;
}

public void changeStdValueEditable(boolean stdValueEditable){
	stdValuesEditable = stdValueEditable;
}


public String getHeaderText( ){ 	return headerText; }

private String version ="basic";
private JComboBox gmtList;
    
public void setVersion(String version){
		this.version = version;
}

/**
 * Shows the job-category list, or, when cutils cannot map the result under dropKey or faultCode is
 * 20, the server's faultString as an error instead.
 */
private void buildSearListPanel(Object result){
		removeAll();			
		HashMap<String, Object> remap= (HashMap<String, Object>) result;
        if (!cutils.buildMapperList(result, dropKey, true) ||remap.get("faultCode").equals(20)){
        	searchlist.paintErrorMsg(remap.get("faultString").toString());  
        }else{
        	add(searchlist.buildListPanel(cutils,dropKey));	
        	searchlist.chg_headerText(Language.__(headerText));
        }
        repaint() ;
		revalidate();
	}

/**
 * Stores the version list in cutils under the current function name, which also becomes dropKey.
 */
private void buildCostControlVersion(Object result){
	setDropKey(ac.getFunction());
    cutils.buildMapperList(result, dropKey,true);
}

/**
 * Builds the general config form from a getConfigInfo or setConfig answer, with a time-zone combo
 * ahead of the form.
 */
private void buildConfigEditPanel(Object result) {
 	setAddDeleteButtonVisible(true);
	getUTCliste();
	Vector<String> utcvector = new Vector<String>();
    // Walks 13 down to -12, so the 26 entries run "automatic", "UTC +12" … "UTC +1", "UTC", "UTC
    // -1" … "UTC -12", and index 0 is "automatic".
    for (int i = 13; i >= -12; --i) {
    	utcvector.addElement(utcListe.get(i).toString());
    }
    gmtList  = new JComboBox(utcvector);
    gmtList.setSelectedIndex(0);
    gmtList.setEditable(false);
    
    
    sbutils.setUTCList(utcvector);
    sbutils.setVersion(version);
    
    buildEditPanel(result,"rowe/conftool/costcontrol/panel_config_edit.jfd");
   	// Each fresh build shows the red "not stored" notice; setCheckResult paints save_ok over it
   	// after a successful save.
   	paintFlashMsg(Language.__("not_stored"), Color.red);
   	sbutils.setLabelListInfo(Language.__("info_accounting"));

    repaint();
    revalidate();
}

public JComboBox getGMTlist(){
	return gmtList;
}

/**
 * Delegates form building to sbutils, then takes the component maps, main panel and flash label
 * that sbutils built for the current function, so later saves and messages act on this form.
 */
private void buildEditPanel(Object result, String jfdFile){
		 
	
    sbutils.buildEditPanel(result,ac, jfdFile);
    sbutils.chg_headerText(Language.__(headerText));
    
    // allBuild must contain jfdMap, keyMap, mainpanel and label_flashMsg; the casts below would
    // fail on other types.
    HashMap<String,Object> allBuild = (HashMap)sbutils.getallBuild(ac.getFunction());
    
    removeAll();
    
    jfdMap 		= (HashMap<String,JComponent>) allBuild.get("jfdMap");
    keyMap 		= (HashMap<String,String>) allBuild.get("keyMap");
    mainpanel 	= (JPanel) allBuild.get("mainpanel");
    label_flashMsg = (JLabel) allBuild.get("label_flashMsg");
	
	// On an SQL error the form is still shown, but the parent's edit buttons are disabled.
	if (sbutils.isSqlError())
		panel_costcontrol.setAllEditButtonsDisable();
	add(mainpanel);
	repaint();
	revalidate();
}

/**
 * Builds the job-category editor; it runs only when the answer has faultCode 0 or the action is
 * new_entry, and otherwise leaves the current panel unchanged.
 */
private void buildJobCatEdit(Object result){
	
	HashMap<String,Object> remap= (HashMap<String, Object>) result;
	 if (remap.get("faultCode").equals(0) 
				|| ac.getActionButton().equals(ActionButtons.ActionButton.new_entry)){ 
		HashMap<String,Object>keyset=(HashMap<String, Object>) remap.get("keyset");
		HashMap<String,Object>datas=(HashMap<String, Object>) remap.get("data");
		
		Iterator iKey = keyset.keySet().iterator();
		HashMap<String,Object> rMap = new HashMap<String,Object>();
		
		// Rows are merged into one flat map, so if two rows share a key, the row HashMap iterates
		// last wins.
		if (!datas.isEmpty()){
			for (String lines : datas.keySet() ){
				HashMap<String,Object>map=(HashMap<String, Object>) datas.get(lines);
				rMap.putAll(map);
			}
		}
		
		try{
			FormCreator creator = new FormCreator(FormLoader.load("rowe/conftool/costcontrol/panel_jobcategory_edit.jfd"));  
			creator.setTarget(this); 
			 mainpanel = (JPanel)creator.create();   
			  
			creator.getLabel("header").setText(Language.__("JOBCATEGORY_ADMIN"));
			label_flashMsg = creator.getLabel("label_flashMsg");
			label_flashMsg.setVisible(false);
			creator.getLabel("label_listinfo").setText(Language.__("info_jobcategory"));
			keyMap.clear();
			jfdMap.clear();
			// Each keyset key names its widgets by prefix: key "unit" looks up label "label_unit"
			// and component "tf_unit"; a key with no matching widget is skipped by the catch
			// blocks.
			while(iKey.hasNext()){
				String skey = (String) iKey.next();
				
				String jfdName = "tf_".concat(skey);
				keyMap.put(jfdName, skey);
				String label = "label_".concat(skey);
				
					try {
					creator.getLabel(label).setText(Language.__(skey));
				} catch (Exception e) {
					// no label in formmodel for this key
				}
				
				try{
					JComponent jfdComp = (JComponent)creator.getComponent(jfdName);
					
					// Text fields get the stored value when the data has one, and stay as the form
					// built them otherwise.
					if (JTextField.class.isInstance(jfdComp)){
						if (rMap.containsKey(skey))
							((JTextField) jfdComp).setText(rMap.get(skey).toString());
						
						jfdMap.put(jfdName, (JTextField)jfdComp);
					}
					// A missing value becomes the string "null" through String.valueOf, so it
					// matches no entry and index 0 stays selected.
					if (JComboBox.class.isInstance(jfdComp)){
						JComboBox jfdCombo = (JComboBox)jfdComp;
						String setValue = String.valueOf(rMap.get(skey));
						
						String cname = "unitlist";
						
						
						
						int howmany = 0;
						
						// The combo is filled only if the getUnitList answer has already been
						// stored under "unitlist"; initJobCatEdit sends that request before
						// getJobCategoryInfo for this reason.
						if (cutils.getAllMapped().containsKey(cname)) {
							Enumeration en = cutils.getDropListItems(cname).elements();
							while(en.hasMoreElements()){
								jfdCombo.insertItemAt(en.nextElement(), howmany++);
							}
							// The last entry whose value equals the stored value sets the
							// selection; if none match, index 0 stays.
							HashMap<Integer, String> m = (HashMap)cutils.getMapEntry();
							Iterator mit = m.keySet().iterator();
							try{
								jfdCombo.setSelectedIndex(0);
								while (mit.hasNext()) {
									int nr = (Integer) mit.next();
									if (m.get(nr).equals(setValue)) {
										jfdCombo.setSelectedIndex(nr);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							
						}
						
						jfdMap.put(jfdName, (JComboBox)jfdComp);
						jfdMap.get("tf_unit").validate();
					}
					
					
				}catch (Exception e) {
					// no get component
				}
			}
			
			// Runs after jfdMap is filled, because it enables or disables tf_name and tf_modus
			// only when they are present there.
			checkStdValuesEditable();
			
			removeAll();
			add(mainpanel);
			repaint();
			revalidate();
			
		
		}catch (Exception e){
			e.printStackTrace();
		}
		 }		
}

private void buildRangeOption(Object result){
	cutils.buildMapperList(result, "range_option" ,true);
}

/**
 * Builds the order-report admin form from the getJobDumps answer: a delete-range combo, a
 * range-option combo and a backup-range spinner.
 */
public void buildOrderReportAdmin(Object result){
	 HashMap<String,Object> remap= (HashMap<String, Object>) result;
	
	try{
		FormCreator creator = new FormCreator(FormLoader.load("rowe/conftool/costcontrol/panel_config_orders.jfd"));  
		creator.setTarget(this); 
		 mainpanel = (JPanel)creator.create();   
		  
		creator.getLabel("header").setText(Language.__("ORDERREPORT_ADMIN"));
		label_flashMsg = creator.getLabel("label_flashMsg");
		label_flashMsg.setVisible(false);
		
			
		// The map comes from sbutils and is cleared here before the spinner is added.
		jfdMap = sbutils.getJfdMap();
		keyMap.clear();
		jfdMap.clear();
								
		// Set and build drop down for old jobs 		
		cutils.setFirstEntryName("all");
		// The stored range option is put into the answer so that checkJComboBox can preselect it;
		// the list entries come from the earlier getRangeOption answer.
		remap.put("range_option", Set_Get_Param.getInstance().getCostControlRangeOption());
		
		// While the drop-down is built its first entry is named "all", and the default
		// "chooseEntry" is restored afterwards so other lists keep their usual first entry.
		if (cutils.buildMapperList(remap, "orderreport_delete")){
			sbutils.setCostUtils(cutils);
			sbutils.checkJComboBox(remap, creator.getComboBox("tf_orderreport_delete"), "orderreport_delete", "orderreport_delete");
			sbutils.checkJComboBox(remap, creator.getComboBox("tf_range_option"), "range_option", "range_option");
		}
		cutils.setFirstEntryName("chooseEntry");
		creator.getLabel("label_backup_range").setText(Language.__("backup_range"));
		creator.getLabel("label_orderreport_delete").setText(Language.__("orderreport_delete"));
		creator.getLabel("label_listinfo").setText(Language.__("info_orderreport"));
		// Stored under "backup_range" without the tf_ prefix, and orderreport_save reads it under
		// that key.
		jfdMap.put("backup_range", creator.getSpinner("tf_backup_range"));
		// takes ini stored value
		creator.getSpinner("tf_backup_range").setValue(new Integer(Set_Get_Param.getInstance().getCostControlBackupRange()));
		 
		removeAll();
		add(mainpanel);
		repaint();
		revalidate();
	
	}catch (Exception e){
		e.printStackTrace();
	}
}

/**
 * Assumes tf_name and tf_modus are text fields; the cast fails for any other component type.
 */
private void checkStdValuesEditable(){
	String[] stad = new String[]{"tf_name","tf_modus"};
	for (int i=0;i<stad.length;i++){
			if (jfdMap.containsKey(stad[i]))
				
				((JTextField)jfdMap.get(stad[i])).setEnabled(stdValuesEditable);
	}
}

public void buildUnitList(Object result){
	Logging.getLogger().debug("buildUnitList");
	cutils.buildMapperList(result, "unitlist",true);
}

/**
 * The export form is paired with the add-button action "import_db", so the chooser opens in save
 * mode there and in open mode otherwise.
 */
private void buildFChooser(){
	String modus ="open";
    
	if (panel_costcontrol.getAddButtonAction().equals("import_db")){
    	modus ="save";
    }
	
	sbutils.buildButtonFChooser(modus, "tf_expimpFilename");
}

/**
 * Uses the combo index as the key into the list mapped under dropKey; on a hit it also stores the
 * value in selectedItem. Example: with dropKey "unitlist" and index 2, it returns and stores entry
 * 2 of that list.
 */
private String findListItemByKey(Integer key){
	if (cutils.getAllMapped().containsKey(dropKey) 
						&& ( (HashMap<Integer,Object>)cutils.getAllMapped().get(dropKey) ).containsKey(key)){
		selectedItem = ((HashMap<Integer,String>)cutils.getAllMapped().get(dropKey)).get(key).toString();
		return selectedItem;
	}else {
		return "None";
	}
}


/**
 * An entry whose value is "none" in any case also counts as unavailable.
 */
public boolean isListItemAvailable(Integer key){
	return !findListItemByKey(key).equalsIgnoreCase("none");
}


public void setDropKey(String value){
	dropKey = value;
}

public void buildSaveList(){
	saveMap = sbutils.buildSaveList(cutils,ac);
}

	/**
	 * Returns false, and shows cutils' error text, only when the key is in saveMap and its value
	 * has special characters; a missing key passes.
	 */
	private boolean checkForSpecialChars(String key){
		String invalidChars = "";
		 
		if (saveMap.containsKey(key)) {
			if (cutils.checkNameSpecialChars(saveMap.get(key).toString())){
				 invalidChars = cutils.getErrorMsg();
				 Popup_message_viewer.getInstance().show_popup(invalidChars);
				 return false;
			}else{
				return true;
			}
		}
		return true;
	}

	/**
	 * Collects the job-category form into saveMap: text-field text, or for combos the value mapped
	 * at the selected index in the unit list, each under its data key.
	 */
	public void buildSaveList_local(){
		setDropKey("unitlist");
		saveMap = new HashMap<String,Object>();
		
		for(String key : jfdMap.keySet()){
			JComponent comp = jfdMap.get(key);
			
			
			if (JTextField.class.isInstance(comp)){
				saveMap.put(keyMap.get(key),((JTextField)comp).getText() );
			}
			
			// A combo whose selection has no mapped value is left out of saveMap entirely.
			if (JComboBox.class.isInstance(comp) && isListItemAvailable(((JComboBox)comp).getSelectedIndex())){
				saveMap.put(keyMap.get(key), selectedItem  );
			}
			
			
		}
		
		// jobcatID exists only while an existing category is edited, since initJobCatEdit removes
		// it for a new entry, so the server gets an ID only for changes.
		if (ac.getDatas().containsKey("jobcatID")){
			saveMap.put("ID", ac.getData("jobcatID"));
		}
	}
	
/**
 * The answer arrives in setResult and is stored by buildCostControlVersion.
 */
private void initVersionList(){
	setAddDeleteButtonVisible(false);
	Vector<Object> prcParam = new Vector<Object>();
    prcParam.addElement(ScanInterface.ccConnector.getSessionID());
	ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.getVersionList",prcParam, this));
}
	
/**
 * Opens the general config screen; the button "btn_edit_add_delete" is labelled ORDERREPORT_ADMIN,
 * and the btn_edit_add_delete flag set in ac makes deleteRecord open the order-report admin from
 * here.
 */
private void initConfigInfo(){
    headerText = "CONFIGS";
    panel_costcontrol.chg_addButtonText("JOBCATEGORY_ADMIN");
    panel_costcontrol.setEditModusButton("btn_edit_add_delete", "ORDERREPORT_ADMIN", true, true, true, false);
    ac.setData("btn_edit_add_delete", true);
    Vector<Object> prcParam = new Vector<Object>();
 
    prcParam.addElement(ScanInterface.ccConnector.getSessionID());
    // The first stored parameter, when present, is passed on as a second RPC argument.
    if (ac.getParameters().size()>0){
    	prcParam.addElement(ac.getParameters().get(0));
    }else {
    	if (prcParam.size()>1)
    		prcParam.remove(1);
    }
    ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.getConfigInfo",prcParam, this));
    setConfigButtons(false);
}
	

/**
 * Each of these helpers toggles one edit button on the parent; setConfigButtons toggles change,
 * delete and cancel together.
 */
private void setAddDeleteButtonVisible(boolean value){
	panel_costcontrol.setEditModusButton( "btn_edit_add_delete", "none", false,  value);
}

private void setSaveButtonVisible(boolean value){
	panel_costcontrol.setEditModusButton( "btn_edit_save", "none",  false, true,  value );
}

private void setChangeButtonVisible(boolean value){
	panel_costcontrol.setEditModusButton( "btn_edit_change", "none",  false, true,  value );
}

private void setDeleteButtonVisible(boolean value){
	panel_costcontrol.setEditModusButton( "btn_edit_delete", "none",  false, true,  value );
}

private void setCancelButtonVisible(boolean value){
	panel_costcontrol.setEditModusButton( "btn_edit_cancel", "none",  false, true,  value );
}

private void setConfigButtons(boolean value){
	panel_costcontrol.setEditModusButton( "btn_edit_change", "none",  false, true,  value );
	panel_costcontrol.setEditModusButton( "btn_edit_delete", "none",  false, true,  value );
	panel_costcontrol.setEditModusButton( "btn_edit_cancel", "none",  false, true,  value );
}

/**
 * Same three buttons as setConfigButtons(false), but through the overload that takes a sixth
 * argument.
 */
private void disableChangeDeleteButton(){

	panel_costcontrol.setEditModusButton("btn_edit_change", "none", false, true, false, false);
	panel_costcontrol.setEditModusButton("btn_edit_delete", "none", false, true, false, false);
	panel_costcontrol.setEditModusButton("btn_edit_cancel", "none", false, true, false, false);
}
	
/**
 * The export/import form is built only after the export types are stored under "exptypes", because
 * its combo reads from that list.
 */
private void buildExpTypes(Object result){
	if(cutils.buildMapperList(result, "exptypes")){
		initExportImport();
	}
}
    
   private String saveButtonText = "save"; 

	/**
	 * Builds the export or import form and relabels the add and save buttons for it.
	 */
	private void buildExportImportPanel(Object result){
		sbutils.setVersion(version);
		String jfdFile = "";
		    
		// The export form pairs with add-button text "import_db" and the import form with
		// "export_db"; exportImportData and buildFChooser follow the same pairing.
		if (panel_costcontrol.getAddButtonAction().equals("export_db")){
			panel_costcontrol.chg_addButtonText("import_db");
			jfdFile="rowe/conftool/costcontrol/panel_config_export.jfd";
			panel_costcontrol.setEditModusButton("btn_edit_save", Language.__("export"), false, true, true);
			saveButtonText ="export";
		}else{
			panel_costcontrol.chg_addButtonText("export_db");
			jfdFile="rowe/conftool/costcontrol/panel_config_import.jfd";
			panel_costcontrol.setEditModusButton("btn_edit_save", Language.__("import"), false, true, true);
			saveButtonText = "import";
		}
		
		sbutils.setDropKey("exptypes");
		sbutils.setCostUtils(cutils);
		sbutils.setExpImpTextField(saveButtonText.concat("_file"));
		
		// The listener is attached after buildEditPanel, because only then does jfdMap hold the
		// tf_expimpFilename button.
		buildEditPanel(result,jfdFile);
		
		((JButton) jfdMap.get("tf_expimpFilename")).addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e) {
				buildFChooser();
			}
		});
	
			
	}
	
	private void initExpTypeList(){
		setAddDeleteButtonVisible(false);
		Vector<Object> prcParam = new Vector<Object>();
	    prcParam.addElement(ScanInterface.ccConnector.getSessionID());
		ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.getExpTypeList",prcParam, this));
	}	
	
	/**
	 * Feeds the export/import form a made-up answer with three keys, no data and faultCode 0,
	 * since this form has no server data to load.
	 */
	private void initExportImport(){
		 
		headerText = "EXPORT_IMPORT_DATABASE";
		setAddDeleteButtonVisible(false);
		HashMap<String,Object> tmap = new HashMap<String,Object>();
			tmap.put("expimpFilename", "0");
			tmap.put("exportType", "1");
			tmap.put("exportWithDelete", "2");
		
		HashMap<Object, Object> result = new HashMap<Object, Object>();
			result.put("keyset", tmap);
			result.put("data", new HashMap<String,Object>());
			result.put("faultString", "alright");
			result.put("faultCode", new Integer(0));

		buildExportImportPanel(result);
		disableChangeDeleteButton();
	}
	
	/**
	 * Sends the general config form: it first writes the accounting values through
	 * config.setValue, then waits, and then sends costcontrol.setConfig with "save" or "delete".
	 */
	private void saveConfigInfo(){
		buildSaveList();
    	
    	// An empty form means there is nothing to send, so the user only gets a popup explaining
    	// why.
    	if (saveMap.isEmpty()){
    		ac.setActionButton(ActionButtons.ActionButton.search);
    		getSelectedListItem();
    		
    		if (!ac.getActionButton().equals(ActionButtons.ActionButton.save)){
    			
       			if (selectedItem.equals("-1")){ 
    				Popup_message_viewer.getInstance().show_popup("not_possible_no_record_selected");
    			}
    		}else{
    			Popup_message_viewer.getInstance().show_popup("not_possible_not_in_editmodus");
    		} 
    		
    		
    		
    	}else{
    		
	    	// The config record is always sent with ID 1.
	    	saveMap.put("ID", new Integer(1));
	    	Vector<Object> prcParam = new Vector<Object>();
	    	prcParam.addElement(ScanInterface.ccConnector.getSessionID());
	    	prcParam.addElement(saveMap);
	    	
    	
		    	// A default_account with special characters stops the save and hides the config
		    	// buttons.
		    	if (checkForSpecialChars("default_account")){
			    	// The monitor is held while the config.setValue calls go out, so a notify from
			    	// setResult cannot arrive before wait starts, because setResult must take the
			    	// same monitor first.
			    	synchronized (waitSync) {
		    		setAccountingParams();
			    	
			    	if (ac.getActionButton().equals(ActionButtons.ActionButton.save)){
			    		prcParam.addElement("save");
			    	}else{
			    		prcParam.addElement("delete");
			    	}
		    		try {
					// Waits at most 10 seconds; costcontrol.setConfig is sent after the notify or
					// the timeout alike.
					waitSync.wait(10000);
					} catch (InterruptedException e) {
					System.out.println("SyncWait failed: " + e.getStackTrace().toString());
					}
			    	ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.setConfig", prcParam, this));
			    	}
		    	}else{
		    		setAddDeleteButtonVisible(false);
		    		setConfigButtons(false);
		    	}
    	}
   	}
   	
   	private String pwdCheck;
   	/**
   	 * Saving order-report settings first requires an administrator login; loginPerformed continues
   	 * with orderreport_save because pwdCheck is "backup_range".
   	 */
   	private void saveOrderreport(){
   		panel_costcontrol.setSubMenuPanelVisible(false);
   		pwdCheck="backup_range";
   		new LoginDialog(this).setUsernameFocusPassword("administrator");
   	}
   
   /**
    * Writes backup_range and range_option to the costcontrol.ini database section, then reloads
    * the config screen.
    */
   private void orderreport_save(){
   		panel_costcontrol.setSubMenuPanelVisible(true);
   	
   		Vector<Object> prcParam = getSetCostcontrolParam();
		
		// getSetCostcontrolParam returns three elements (session, ini file, section), so the key
		// and value take indexes 3 and 4.
		prcParam.add(3, "backup_range");
		prcParam.add(4, ((JSpinner)jfdMap.get("backup_range")).getValue());
		
		ScanInterface.connector.execute(new RpcFunction("config.setValue",prcParam, this));
		
		// Switches dropKey to "range_option" only for the lookup; "month" is sent when the
		// selected index has no mapped value.
		String thisDropKey = dropKey;
		dropKey = "range_option";
		String rValue = "month";
		
		if (isListItemAvailable(((JComboBox)jfdMap.get("tf_range_option")).getSelectedIndex())){
    		rValue = selectedItem  ;
    	}
		dropKey = thisDropKey;
		
		prcParam = getSetCostcontrolParam();
		prcParam.add(3, "range_option");
		prcParam.add(4, rValue);
		
		ScanInterface.connector.execute(new RpcFunction("config.setValue",prcParam, this));
		
		// reload config page
		initConfigInfo();
  		}
   
   
   
   /**
    * Runs after the administrator login; it asks the server to delete the job orders for the range
    * selected in the delete combo.
    */
   private void orderreport_delete(){
   		panel_costcontrol.setSubMenuPanelVisible(true);
   		
   		String orderreport = dropKey;
   		dropKey = "orderreport_delete";
   		if(isListItemAvailable(((JComboBox)jfdMap.get("tf_orderreport_delete")).getSelectedIndex())){
   			Vector<Object> prcParam = new Vector<Object>();
			prcParam.addElement(ScanInterface.ccConnector.getSessionID());
			prcParam.addElement(selectedItem);
			// The value "-1" adds a third argument, true, to the request.
			if (selectedItem.equals("-1"))
				prcParam.addElement(true);
		    ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.delJobOrders",prcParam, this));
   		}
   		dropKey = orderreport;
   }
   
   /**
    * Like saveOrderreport, but the login leads to orderreport_delete.
    */
   private void deleteOrderreport(){
   		panel_costcontrol.setSubMenuPanelVisible(false);
   		pwdCheck="orderreport_delete";
   		new LoginDialog(this).setUsernameFocusPassword("administrator");
   }
   
   /**
    * Same flow as saveConfigInfo, without the accounting writes and the wait; the setJobCategory
    * answer goes through checkSqlResult.
    */
   private void saveJobCategory(){
   		buildSaveList_local();
    	
    	if (saveMap.isEmpty()){
    		ac.setActionButton(ActionButtons.ActionButton.search);
    		getSelectedListItem();
    		
    		if (!ac.getActionButton().equals(ActionButtons.ActionButton.save)){
    			
       			if (selectedItem.equals("-1")){ 
    				Popup_message_viewer.getInstance().show_popup("not_possible_no_record_selected");
    			}
    		}else{
    			Popup_message_viewer.getInstance().show_popup("not_possible_not_in_editmodus");
    		} 
    		
    	}else{
    		Vector<Object> prcParam = new Vector<Object>();
	    	prcParam.addElement(ScanInterface.ccConnector.getSessionID());
	    	prcParam.addElement(saveMap);
	    	
    		if (ac.getActionButton().equals(ActionButtons.ActionButton.save)){
    			prcParam.addElement("save");
    		}else{
    			prcParam.addElement("delete");
    		}
	    	
	    	ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.setJobCategory",prcParam, this));
    	}
    }
    
    /**
     * Hides the edit buttons and requests the job-category list, which buildSearListPanel shows.
     */
    private void initJobCatList(){
	 	headerText = "JOBCATEGORY_ADMIN";
	 	 
	 	setAddDeleteButtonVisible(false);
	 	setSaveButtonVisible(false);
	 	setDeleteButtonVisible(false);
	 	panel_costcontrol.setAddButtonVisible(false);
	 	Vector<Object> prcParam = new Vector<Object>();
	    prcParam.addElement(ScanInterface.ccConnector.getSessionID());
	    ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.getJobCatModusList",prcParam, this));
	 }
    
   /**
    * Opens the category editor, either for the selected row or empty for a new entry.
    */
   private void initJobCatEdit(){
	   setAddDeleteButtonVisible(false);
	   setSaveButtonVisible(true);
	   setDeleteButtonVisible(false);
	   setChangeButtonVisible(false);
	   
	   Vector<Object> prcParam = new Vector<Object>();
	   prcParam.addElement(ScanInterface.ccConnector.getSessionID());
	   
	   // An existing entry needs a selected row; "-1" shows a popup and returns to the list.
	   if (!ac.getActionButton().equals(ActionButtons.ActionButton.new_entry)){
		   getSelectedListItem();
		   String jobId = selectedItem;
		   ac.setData("jobcatID", jobId);
		   // Standard values are locked when an existing category is edited; the request sends
		   // "none", false and the ID.
		   if (!jobId.equals("-1")){
			  getUnitList();
			  setStdValuesEditable(false);
			  prcParam.addElement("none");
			  prcParam.addElement(false);
			  prcParam.addElement(jobId);
			  ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.getJobCategoryInfo",	prcParam, this));
		   }else{
			   Popup_message_viewer.getInstance("desktop").show_popup("not_possible_no_record_selected");
			   changeLimitFunction("change_jobcategory");
			   initJobCatList();
		   }
	   }else{
		      // A new entry clears jobcatID so that buildSaveList_local sends no ID, and unlocks
		      // the standard values.
		      setStdValuesEditable(true);
			  ac.getDatas().remove("jobcatID");
			  getUnitList();
			  prcParam.addElement("");
			  ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.getJobCategoryInfo",	prcParam, this));
	   }
	   
   }
   /**
    * Opens the order-report admin. Range options are requested before the job dumps, so the stored
    * range list can fill the combo that buildOrderReportAdmin builds.
    */
   private void initJobOrderAdmin(){
	   Vector<Object> prcParam = new Vector<Object>();
	   prcParam.addElement(ScanInterface.ccConnector.getSessionID());
	   ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.getRangeOption",	prcParam, this));
	   setAddDeleteButtonVisible(false);
	   setSaveButtonVisible(true);
	   setDeleteButtonVisible(true);
	   setChangeButtonVisible(false);
	   panel_costcontrol.setAddButtonVisible(false);
	   ac.setFunction("order_report_admin");
	   ac.setData("btn_edit_add_delete", false);
	   // Clearing btn_edit_add_delete makes the next delete press in this screen go to
	   // deleteOrderreport and not reopen this screen.
	   ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.getJobDumps",prcParam, this));
   }
    
   private boolean isNewEntry = false;
   
   private void checkIsNewEntry(){
    	if (isNewEntry){
    		panel_costcontrol.setAddButtonVisible(false);
    		setCheckNewEntryVisible(false);
    	}
    }
    
    
    private void setCheckNewEntryVisible(boolean value){
    	setAddDeleteButtonVisible(false);
    	setDeleteButtonVisible(false); 
    }
    
    /**
     * The answer is stored by buildUnitList under "unitlist" for the category editor's combo and
     * save.
     */
    public void getUnitList(){
        Vector<Object> result = new Vector<Object>();
        result.addElement(ScanInterface.ccConnector.getSessionID());
        ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.getUnitList",result, this));
   }
   
    /**
     * Add moves one level down: from the config screen to the category list, from the list to a
     * new-entry editor, and on export/import to loading the export types.
     */
    private void addRecord(){
	    	
	    	Logging.getLogger().debug( "addRecord acFunction:"+ac.getFunction());
	    	
	    	ac.setActionButton(ActionButtons.ActionButton.add);
	    	if (ac.getFunction().equalsIgnoreCase("btn_costcontrol")){
	    		if (panel_costcontrol.getAddButtonAction().equalsIgnoreCase("JOBCATEGORY_ADMIN")){
	    			
	    			initJobCatList();
	    			changeLimitFunction("JOBCATEGORY_ADMIN");
	    			
	    		}	
	    	}else if (ac.getFunction().equalsIgnoreCase("JOBCATEGORY_ADMIN")){
	    			ac.setActionButton(ActionButtons.ActionButton.new_entry);
	    			initJobCatEdit();
	    			changeLimitFunction("change_jobcategory");
	    	}else if (ac.getFunction().equalsIgnoreCase("btn_export_import")){
			    	if (panel_costcontrol.getAddButtonAction().equals("import_db") || panel_costcontrol.getAddButtonAction().equals("export_db")){
			    		initExpTypeList();
			    	}
			}
	   
	    	
	    }
	    
	private void setStdValuesEditable(boolean value){
		stdValuesEditable = value;
	}
	
    /**
     * Only the category list reacts to change by opening the editor for the selected row.
     */
    private void changeRecord(){
    	
    	if (ac.getFunction().equalsIgnoreCase("JOBCATEGORY_ADMIN")){
	    	panel_costcontrol.setAddButtonVisible(false);
	    	changeLimitFunction("change_jobcategory");
	        initJobCatEdit();
        }
    	checkIsNewEntry();
    }
    
    /**
     * Cancel moves one level up: from the editor to the list, and from the list or the
     * order-report admin to the config screen.
     */
    private void cancelEntry(){
    	
    	if (ac.getFunction().equalsIgnoreCase("change_jobcategory")){
    		changeLimitFunction("JOBCATEGORY_ADMIN");
    		initJobCatList();
    			
    	}else if (ac.getFunction().equalsIgnoreCase("JOBCATEGORY_ADMIN")){
    		changeLimitFunction("btn_costcontrol");
    		initConfigInfo();
    	}else if (ac.getFunction().equalsIgnoreCase("order_report_admin")){
    		changeLimitFunction("btn_costcontrol");
    		initConfigInfo();
    	}
    	
    }
    
    
    /**
     * The branch order matters: the btn_edit_add_delete flag is checked before the
     * order_report_admin function, so the first press opens the admin and later presses, after
     * initJobOrderAdmin clears the flag, ask to delete.
     */
    private void deleteRecord(){
    	ac.setActionButton(ActionButtons.ActionButton.delete);
    	if (ac.getFunction().equalsIgnoreCase("change_jobcategory")){
    		
    	}else if (ac.getFunction().equalsIgnoreCase("JOBCATEGORY_ADMIN")){
    		getSelectedListItem();
    		if (!selectedItem.equals("-1")){ 
    			ac.setData("jobcatID", selectedItem);
    			
    			   
    		}
    	}else if (ac.getDatas().containsKey("btn_edit_add_delete") && ac.getData("btn_edit_add_delete").equals(true)){
    		// Delete on the config screen opens the order-report admin, matching the
    		// ORDERREPORT_ADMIN label that initConfigInfo gives this button.
    		initJobOrderAdmin();
    	}else if (ac.getFunction().equalsIgnoreCase("order_report_admin")){
    		deleteOrderreport();
    	}
    }
    
    /**
     * Marks the action as save before dispatching, because saveConfigInfo and saveJobCategory read
     * it to choose "save" over "delete".
     */
    private void saveRecord(){
    	
        ac.setActionButton(ActionButtons.ActionButton.save);
        
        if (ac.getFunction().equalsIgnoreCase("btn_costcontrol")){
        	saveConfigInfo();
        }else if (ac.getFunction().equalsIgnoreCase("change_jobcategory")){
        	saveJobCategory();
        }else if (ac.getFunction().equals("btn_export_import")){
        	exportImportData();
        }else if (ac.getFunction().equals("order_report_admin")){
        	saveOrderreport();
        }
    }
    
    /**
     * Sends the path of the file chosen in the file chooser; the answer goes through
     * checkSqlResult.
     */
    private void sendImportFile(){
    	File impfile = sbutils.getSelectedFCfile();
    	
    	String function = "costcontrol.importDatabaseFile"; 
    	Vector<Object> prcParam = new Vector<Object>();
    	prcParam.addElement(ScanInterface.ccConnector.getSessionID());
    	prcParam.addElement(impfile.toString());
    	ScanInterface.ccConnector.execute(new RpcFunction(function, prcParam, this));
    }
    
    /**
     * Needs a chosen file, and then branches on the add-button action using the same pairing as
     * buildExportImportPanel.
     */
    private void exportImportData(){
    	Vector<Object> prcParam = new Vector<Object>();

 	    prcParam.addElement(ScanInterface.ccConnector.getSessionID());
 	    String function = "costcontrol.exportDatabase"; 
 	    
    	setAddDeleteButtonVisible(false);

    	
    	// Without a file, the user gets a popup and only the save button stays shown.
    	if (sbutils.isFileChooseSelected()){
    		
    		File impfile = sbutils.getSelectedFCfile();
    		
    		// In the "import_db" pairing the export is sent, and only when an export type other
    		// than "none" is selected.
    		if (panel_costcontrol.getAddButtonAction().equals("import_db")){
		 	    if (!sbutils.getExpType("exptypes").equals("none")){
		 	    	prcParam.addElement(sbutils.getExpType("exptypes"));
		 	    	prcParam.addElement(impfile.toString());
		 	    	prcParam.addElement(sbutils.getWithDelete());
		 	    	ScanInterface.ccConnector.execute(new RpcFunction(function, prcParam, this));		 	   
		 	    }
			}else if (panel_costcontrol.getAddButtonAction().equals("export_db")){
	    		// pwdCheck is set, but the file is sent right away without a login prompt.
	    		pwdCheck="import_file";
	    		sendImportFile();
	    	}
    	}else{
    		Popup_message_viewer.getInstance("desktop").show_popup("no_file_choosen");
    		setAddDeleteButtonVisible(false);
        	setDeleteButtonVisible(false); 
        	setCancelButtonVisible(false);
   			setChangeButtonVisible(false);
   			panel_costcontrol.setEditModusButton( "btn_edit_save", saveButtonText,  false, true );
    	}
    }
    
    
   
    private void changeLimitFunction(String function){
    	ac.setFunction(function);
    }
    
    /**
     * Replaces both maps with new ones, so the form built before this call is no longer reachable
     * through them.
     */
    private void cleanJfdMapper(){
    	jfdMap = new HashMap<String,JComponent>();
        keyMap = new HashMap<String,String>();
    }
    
    /**
     * Reads the search list's selection, which is "-1" when no row is selected.
     */
    public void getSelectedListItem(){
    	selectedItem =  searchlist.getSelectedListItem();
    }
    
	/**
	 * Handles write answers by faultCode: 0 moves on, 1 shows the translated error, 100 shows a
	 * green message; any other code only hides the add/delete button.
	 */
	public void checkSqlResult(Object result) {  
	    setAddDeleteButtonVisible(false);
	    HashMap<String, Object> remap= (HashMap<String, Object>) result;
	    
		if (remap.get("faultCode").equals(0)){
			ac.getParameters().removeAllElements();
			setCheckResult(result);
		}else if (remap.get("faultCode").equals(1)){
			paintErrorMsg(Language.__(remap.get("faultString").toString()));
		}else if (remap.get("faultCode").equals(100)){
			paintFlashMsg(getFaultStringMassage(remap.get("faultString").toString()), Color.GREEN);
			if (ac.getFunction().equals("btn_export_import")){
				sbutils.clearFChooser();
			}
		} 
	}  
	     
	/**
	 * Translates only the first space-separated word and keeps the rest. Example: "deleted 5
	 * records" becomes the translation of "deleted" followed by " 5 records".
	 */
	private String getFaultStringMassage(String faultString) {
		String [] sArgs = faultString.split(" "); 
		String faultMsg ="";
		
		// The first word is passed to replaceFirst as a regular expression; split yields no words,
		// and the else branch runs, for a string of only spaces.
		if (sArgs.length>0){
			faultMsg=Language.__(sArgs[0]);
			return faultString.replaceFirst(sArgs[0],faultMsg);
		}else{
			return Language.__(faultString);
		}
	}
	 
	/**
	 * After a successful write, returns to the screen above the current one, or rebuilds the
	 * config form from the answer; other functions fall through to getData.
	 */
	private void setCheckResult(Object result){
		isEditPanel=false;
		
		if (ac.getFunction().equalsIgnoreCase("change_jobcategory")){
			changeLimitFunction("JOBCATEGORY_ADMIN");
			initJobCatList();		
			}else if (ac.getFunction().equalsIgnoreCase("JOBCATEGORY_ADMIN")){
				changeLimitFunction("btn_costcontrol");
				initConfigInfo();
	    	}else if (ac.getFunction().equalsIgnoreCase("btn_costcontrol")){
	    		buildConfigEditPanel(result);
	    		paintFlashMsg(Language.__("save_ok"), Color.green);
	    		setConfigButtons(false);
	    	}else if (ac.getFunction().equalsIgnoreCase("order_report_admin")){
	    		ac.setData("btn_edit_add_delete", true);
	    		initJobOrderAdmin();
	    		paintFlashMsg(Language.__("delete_ok"), Color.green);
		}else{
			getData();
		 }  
		 // Runs after every branch, so the maps are empty even after buildConfigEditPanel has just
		 // filled them.
		 cleanJfdMapper();
	}  
	 
	public void paintErrorMsg(String faultString) {
		paintFlashMsg(faultString, Color.RED);
	}
	 
	/**
	 * label_flashMsg must already come from a built form; before any form is built it is null.
	 */
	private void paintFlashMsg(String faultString, Color flashColor) {
		 label_flashMsg.setText(faultString);
		 label_flashMsg.setForeground(flashColor);
		 label_flashMsg.setVisible(true);
	}
		
	/**
	 * Builds the first three config.setValue arguments; callers insert the key and value at
	 * indexes 3 and 4.
	 */
	private Vector<Object> getSetAccountingParams(String iniFile, String section){
		Vector<Object> args = new Vector<Object>();
		
		args.addElement(ScanInterface.connector.getSessionID());
		args.addElement(iniFile);
		args.addElement(section);
		
		return args;
	}
	
	/**
	 * accounting.ini section "gui" holds the accounting flags, and costcontrol.ini section
	 * "database" holds backup and range settings.
	 */
	private Vector<Object> getSetAccountingParam(){
		return getSetAccountingParams("/rc3000-gui/accounting.ini", "gui");
	}
	
	private Vector<Object> getSetCostcontrolParam(){
		return getSetAccountingParams("/rc3000-gui/costcontrol.ini", "database");
	}
	
	/**
	 * Maps true to 1 and false to 0 for getAccountingParams.
	 */
	private int getBooleanValueOf(boolean value){
		if(value){
			return 1;
		}
		return 0;
	}
	
	/**
	 * Reports the five accounting flags as 0 or 1 and the backup path, all read from
	 * Set_Get_Param.
	 */
	public HashMap<String,Object> getAccountingParams(){
		HashMap<String,Object> map= new HashMap<String,Object>();
		
			map.put("force_accounting", 		getBooleanValueOf(Set_Get_Param.getInstance().getCostControlConfigInfo("force_accounting")));
			map.put("account_user_editable", 	getBooleanValueOf(Set_Get_Param.getInstance().getCostControlConfigInfo("account_user_editable")));
			map.put("account_user_list_visible", getBooleanValueOf(Set_Get_Param.getInstance().getCostControlConfigInfo("account_user_list_visible")));
			map.put("account_user_login_needed", getBooleanValueOf(Set_Get_Param.getInstance().getCostControlConfigInfo("account_user_login_needed")));
			map.put("account_validation", 		getBooleanValueOf(Set_Get_Param.getInstance().getCostControlConfigInfo("account_validation")));
			map.put("backup_path", 				Set_Get_Param.getInstance().getCostcontrolBackupPath());
			
		return map;
	}
	
	/**
	 * Sends one config.setValue per key present in saveMap, up to six (five accounting flags and
	 * backup_path), and mirrors each flag locally as 0 or 1; setResult counts these answers.
	 */
	private void setAccountingParams(){
		Vector<Object> prcParam;
		waitCounter = 0;
		
		// Every block has the same shape: build the base arguments, insert key and value at
		// indexes 3 and 4, send, and update the local copy.
		if (saveMap.containsKey("force_accounting")){
			 
			prcParam = getSetAccountingParam();
			prcParam.add(3, "force_accounting");
			prcParam.add(4, saveMap.get("force_accounting"));
			
			ScanInterface.connector.execute(new RpcFunction("config.setValue",prcParam, this));
			Set_Get_Param.getInstance().setAccountingGuiValue("force_accounting", getAccValueFromBoolean(saveMap.get("force_accounting")));
		}
		
		if (saveMap.containsKey("account_user_editable")){
			 
			prcParam = getSetAccountingParam();
			prcParam.add(3, "account_user_editable");
			prcParam.add(4, saveMap.get("account_user_editable"));
			
			ScanInterface.connector.execute(new RpcFunction("config.setValue",prcParam, this));	
			Set_Get_Param.getInstance().setAccountingGuiValue("account_user_editable", getAccValueFromBoolean(saveMap.get("account_user_editable")));
		}
		
		if (saveMap.containsKey("account_user_list_visible")){
			
			prcParam = getSetAccountingParam();
			prcParam.add(3, "account_user_list_visible");
			
			prcParam.add(4, saveMap.get("account_user_list_visible"));
			ScanInterface.connector.execute(new RpcFunction("config.setValue",prcParam, this));
			Set_Get_Param.getInstance().setAccountingGuiValue("account_user_list_visible", getAccValueFromBoolean(saveMap.get("account_user_list_visible")));
		}
		
		if (saveMap.containsKey("account_user_login_needed")){
			  
			prcParam = getSetAccountingParam();
			prcParam.add(3, "account_user_login_needed");
			prcParam.add(4, saveMap.get("account_user_login_needed"));
			
			ScanInterface.connector.execute(new RpcFunction("config.setValue",prcParam, this));
			Set_Get_Param.getInstance().setAccountingGuiValue("account_user_login_needed", getAccValueFromBoolean(saveMap.get("account_user_login_needed")));
		}
		
		if (saveMap.containsKey("account_validation")){
			 
			prcParam = getSetAccountingParam();
			prcParam.add(3, "account_validation");
			prcParam.add(4, saveMap.get("account_validation"));
			
			ScanInterface.connector.execute(new RpcFunction("config.setValue",prcParam, this));
			Set_Get_Param.getInstance().setAccountingGuiValue("account_validation", getAccValueFromBoolean(saveMap.get("account_validation")));
		}
		
		// backup_path goes to costcontrol.ini and has no local mirror.
		if (saveMap.containsKey("backup_path")){
			prcParam = getSetCostcontrolParam();
			prcParam.add(3, "backup_path");
			prcParam.add(4, saveMap.get("backup_path"));
			
			ScanInterface.connector.execute(new RpcFunction("config.setValue",prcParam, this));
		}
		
		// put ID of account to ini
		
		if (saveMap.containsKey("default_account")){
			// default_account is stored only in the local print/account parameter and sends no
			// RPC, so it adds nothing to the answer count.
			Set_Get_Param.getInstance().setparamvalue("print", "account", saveMap.get("default_account").toString());
		}
	}
	
	/**
	 * Only a value whose text is exactly "true" gives 1; other text, or null (through the caught
	 * exception), gives 0.
	 */
	private int getAccValueFromBoolean(Object value){
		int any=0;
		try{
			any = value.toString().equals("true") ? 1 : 0;
		}catch (Exception e){
			System.err.println("Problem cast to string?"+e.getMessage());
		}
		return any;
	}
	

	private boolean utcListeDone = false;
	private HashMap<Integer,Object> utcListe = new HashMap<Integer,Object>(); 
	  
	/**
	 * Fills the time-zone labels once; utcListeDone stops later calls from rebuilding them.
	 */
	private void getUTCliste(){
	if (!utcListeDone){
		HashMap<String,Integer> gmtMap = new HashMap<String, Integer>();
    	String utcprefix="UTC ";
    	
    	// The prefix switches to "UTC +" once i is above 0 and stays there, so -5 becomes "UTC
    	// -5", 0 becomes "UTC" and 5 becomes "UTC +5".
    	for (int i = -12; i <= 12; i++){
    		if (i==0){
    			utcListe.put(0, "UTC");
    		}else{
    			if (i > 0){
	          		utcprefix="UTC +";
	          	}
	          	utcListe.put(i,utcprefix+""+i);
          	}
       	}
       	// Key 13 holds "automatic", which the reverse loop in buildConfigEditPanel puts first.
       	utcListe.put(13, "automatic");
    	
      	utcListeDone = true;
      }
	}
    
	public Cost_Adminclasses getAdminclasses(){
		return ac;
	}
	    
		/**
		 * Replays the action name stored by setData, or, on first entry, opens the screen for the
		 * current function.
		 */
		public void getData(){
	    	panel_costcontrol.setLabelColor("label_configurations", Panel_costcontrol.ROWE_ORANGE);
	    	
	    	// These checks are independent ifs, but since the name is one string, at most one
	    	// branch runs.
	    	if (isEditPanel){
	    		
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
	    		
	    	}else{
		    	// The config screen needs both the version list and the config info; the two
		    	// answers are handled separately in setResult.
		    	if (ac.getFunction().equalsIgnoreCase("btn_costcontrol")){ 
				    headerText = "CONFIGS";
			    	initVersionList();
			    	initConfigInfo();	
		    	}
		    	
		    	if (ac.getFunction().equalsIgnoreCase("btn_devices")){
		    		headerText = "CONFIGS";
		    	}
		    	
		        if (ac.getFunction().equalsIgnoreCase("btn_export_import")){
		        	headerText = "EXPORT_IMPORT_DATABASE";
		        	panel_costcontrol.chg_addButtonText("export_db");
		        	initExpTypeList();
		        }
	    	 }
		    
	    }
	    
	 /**
	  * The argument must be a String action name such as "saveRecord"; any other type fails the
	  * cast.
	  */
	 public void setData(Object datas){
		  isEditPanel=true;
	      editPanelParam = (String)datas;
	 }
	      
	private boolean needSyncWait = false;
	
	/**
	 * Every answer hides the add/delete button, then goes to each branch whose function name
	 * matches.
	 */
	public void setResult(Object result, String functionName) {
	    setAddDeleteButtonVisible(false);
	    needSyncWait = false;
	    
		if (functionName.equals("costcontrol.getVersionList")){
			buildCostControlVersion(result);
		}
	      
		if (functionName.equals("costcontrol.getConfigInfo")){
			buildConfigEditPanel(result);
	    }   
	    
		// The setConfig answer sets needSyncWait so the end of this method does not notify again.
		if (functionName.equals("costcontrol.setConfig")){
			needSyncWait = true;
			checkSqlResult(result);
	    }   
	    
		if (functionName.equals("costcontrol.getJobCatModusList")){
			buildSearListPanel(result);
	    }   
	    
		if (functionName.equals("costcontrol.getJobCategoryInfo")){
			buildJobCatEdit(result);
	    }
	   
		if (functionName.equals("costcontrol.setJobCategory")){
			checkSqlResult(result);
		}
		
		if(functionName.equals("costcontrol.getUnitList")){
			buildUnitList(result);
		}
		
		if(functionName.equals("costcontrol.getExpTypeList")){
			buildExpTypes(result);
		}
		 
		if (functionName.equals("costcontrol.exportDatabase")){
			checkSqlResult(result);
			disableChangeDeleteButton();
		}
		
		if (functionName.equals("costcontrol.importDatabaseFile")){
			checkSqlResult(result);
			disableChangeDeleteButton();
		}
		if (functionName.equals("costcontrol.getJobDumps")){
			buildOrderReportAdmin(result);
		}
				
		if  (functionName.equals("costcontrol.getRangeOption")){
			buildRangeOption(result);
		}
		
		if  (functionName.equals("costcontrol.delJobOrders")){
			checkSqlResult(result);
		}
		
		// release the waiting save once all config.setValue calls have answered
		if  (functionName.equals("config.setValue") && ac.getFunction().equals("btn_costcontrol")){
			needSyncWait = true;
			waitCounter++;
			// Six equals the number of config.setValue calls that setAccountingParams can send, so
			// with all six keys present the sixth answer wakes the waiting save.
			if (waitCounter == 6) {
			 synchronized (waitSync) {
	    		    waitSync.notify(); 
	    		    waitCounter = 0;
	    		    } 
			}
		}
		
		// Any answer other than setConfig or a counted config.setValue wakes the waiting save and
		// resets the counter; with no thread waiting, notify has no effect.
		if (!needSyncWait) {
			synchronized (waitSync) {
				waitSync.notify(); 
				waitCounter = 0;
			}
		}
		
	}
	    
	/**
	 * Errors for any other function are dropped here, so they rebuild nothing and notify no
	 * waiting save.
	 */
	public void setError(Object result, String functionName) {
		// a refused config value is an answer too: the waiting save goes on
		if (functionName.equals("config.setValue")) {
			setResult(result, functionName);
		}
	}
	
	private boolean doSearch = false;
    private String searchText;
	  
	/**
	 * Records the search text and hides the buttons that do not apply to a search in the current
	 * function.
	 */
	public void searchRecord(){
		    doSearch = true; 
		    searchText = panel_costcontrol.getSearchText();
		    setAddDeleteButtonVisible(false);
		    
		    if (ac.getFunction().equals("btn_costcontrol")){
		    	setChangeButtonVisible(false);
		    	setDeleteButtonVisible(false); 
		    	setCancelButtonVisible(false);
		    	
		    }else if (ac.getFunction().equals("JOBCATEGORY_ADMIN")){
		    	setDeleteButtonVisible(false); 
		    	setSaveButtonVisible(false);
		    	panel_costcontrol.setAddButtonVisible(false);
		    }else if (ac.getFunction().equals("order_report_admin")){
		    	setChangeButtonVisible(false); 
		    	panel_costcontrol.setAddButtonVisible(false);
		    }else if (ac.getFunction().equals("change_jobcategory")){
		    	setDeleteButtonVisible(false);
		    	setChangeButtonVisible(false);
		    	panel_costcontrol.setAddButtonVisible(false);
		    }else if (ac.getFunction().equals("btn_export_import")){
		    	setDeleteButtonVisible(false);
		    	setChangeButtonVisible(false);
		    	setCancelButtonVisible(false);
		    	panel_costcontrol.setEditModusButton( "btn_edit_save", Language.__(saveButtonText),  false, true );
		    }
		    
		    // The action changes to search only when an "oldButton" entry exists in ac's data.
		    if (ac.getDatas().containsKey("oldButton")){
	    		ac.setActionButton(ActionButtons.ActionButton.search);
	    	 }
	    	
	    }

	/**
	 * Restores the submenu and reloads the config screen, so the pending order-report or import
	 * step is dropped.
	 */
	public void loginCancelled(){
   			panel_costcontrol.setSubMenuPanelVisible(true);
   			initConfigInfo();
   		}
   	
   	/**
   	 * Continues with the step chosen by pwdCheck before the login dialog opened; an unknown value
   	 * does nothing.
   	 */
   	public void loginPerformed(){
   		if (pwdCheck.equals("import_file")){
   			sendImportFile();
   		}else if (pwdCheck.equals("orderreport_delete")){
   			orderreport_delete();
   		}else if (pwdCheck.equals("backup_range")){
   			orderreport_save();
   		} 
   	} 
}
