/*
 * Builds Swing edit forms from JFormDesigner form files and a response map with "faultCode",
 * "faultString", "keyset" and "data" entries, fills each "tf_<field>" component with stored
 * values, and later reads the components back into a save map. buildEditPanel and buildEditList
 * each create the panel and rebuild jfdMap (form key to component) and keyMap (form key to field
 * name), then store both with the panel and flash label in allBuild under ac.getFunction().
 * buildSaveList must run after one of them for the same function, since it works only from that
 * stored entry. Combo boxes take their items from CostUtils drop lists, or from the UTC list on
 * config panels. selectedItem is shared state: findListItemByKey writes it and its callers read it
 * straight afterwards.
 */
package rowe.conftool.costcontrol;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import rowe.common_components.gui.popup.Popup_message_viewer;
import rowe.common_components.language.Language;

public class SaveBuildUtils {

	private static SaveBuildUtils instance = null;
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public SaveBuildUtils getInstance(){
		if(instance == null){
			instance = new SaveBuildUtils();
		}
		return instance;
	}

	private JPanel mainpanel;
	private JLabel header, label_flashMsg, label_listinfo, label_displayname;
	
	//change the displayname
	private String displayname = "<DISPLAYNAME>";
	/**
	 * header exists only after a panel has been built; before that the NullPointerException is
	 * swallowed and the call does nothing.
	 */
	public void chg_headerText(String text){
		try{
			header.setText(text);
		}catch(NullPointerException npe){
			
		}
	}
	
	public void chg_label_displayname(String text){
		try{
			label_displayname.setText(text);
		}catch(NullPointerException npe){
			
		}
	}
	
	//setter & getter for displayname
	private void setDisplayname(String displ){
		// Updates the local copy first, so when ac is still null the field changes but the admin
		// class data under "displayname" does not.
		try{
			this.displayname = displ;
			ac.setData("displayname", displ);
		}catch(NullPointerException npe){
			
		}
	}
	
	public String getDisplayname(){
		return this.displayname;
	}

	// reads the displayname from the currently assigned admin class, not from the argument
	public String getDisplayname(Cost_Adminclasses adminclasses) {
		return ac.getData("displayname").toString();
	}

	//label_listinfo
	public void setLabelListInfo(String listinfo){
		try{
			label_listinfo.setText(listinfo);
		}catch(NullPointerException npe){
			
		}
	}
	
	public void enableLabelListInfo(boolean enabled){
		try{
			label_listinfo.setVisible(enabled);
		}catch(NullPointerException npe){
			
		}
	}
	
	//key of the drop list used for the combo boxes
	private String dropKey = "none";
	/**
	 * buildEditPanel passes this value to checkComboBox as the drop list name, so it must be set
	 * before the panel is built; it stays "none" otherwise.
	 */
	public void setDropKey(String param){
		this.dropKey = param;
	}	

	public void setGMTList(JComboBox combo){
		this.gmtList = combo;
	}
	
	/**
	 * Set on each buildEditPanel call; it decides between the UTC list and the CostUtils lists,
	 * both when combos are filled and when their indexes are resolved later.
	 */
	private boolean isConfigPanel = false;
	private Vector utcList;
	/**
	 * Items keep the list's order, so combo position i later resolves to utcList.get(i) in
	 * findListItemByKey.
	 */
	public void setUTCList(List list){
		this.utcList = new Vector(list);
	}
	
	//change the version characteristics
	private String version = "basic";
	public void setVersion(String param){
		this.version = param;
	}
	
	private CostUtils cutils;
	/**
	 * Both maps use keys such as "tf_unit"; keyMap turns them back into the field name "unit" when
	 * values are saved.
	 */
	private HashMap<String, JComponent> jfdMap;
	private HashMap<String, String> keyMap;
	private HashMap<String, Object> saveMap;
	/**
	 * Holds the text of the last list item that findListItemByKey found; a miss leaves the
	 * previous value in place.
	 */
	private String selectedItem;
	
	

	private Cost_Adminclasses ac;
	private JFileChooser fc;
	private JComboBox gmtList;
	
	/**
	 * One entry per function name, holding "jfdMap", "keyMap", "mainpanel" and "label_flashMsg";
	 * building again for the same function replaces the entry.
	 */
	private HashMap<String, HashMap<String, Object>> allBuild = new HashMap<String, HashMap<String, Object>>();

	
	@SuppressWarnings("unchecked")
	public void buildEditPanel(Object resp, Cost_Adminclasses adac, String incForm)
	{
		this.ac = adac;
		@SuppressWarnings("rawtypes")
		HashMap response = (HashMap)resp;

		HashMap srcData;

		jfdMap = new HashMap();
		keyMap = new HashMap();
		isSqlError = false;

		// For a form name containing "ConfigEdit" after its first character, for example
		// "forms/ConfigEdit.jfd" where indexOf gives 6, a failed response is switched to
		// new_entry, so the next check takes the build branch and shows the form without data.
		if((incForm.indexOf("ConfigEdit")> 0) &&
				((!response.get("faultCode").equals(0)) && (!adac.getActionButton().equals(ActionButtons.ActionButton.new_entry)))){
			adac.setActionButton(ActionButtons.ActionButton.new_entry);
		}
		
		if((!response.get("faultCode").equals(0)) && (!adac.getActionButton().equals(ActionButtons.ActionButton.new_entry))){
			
			if(response.get("faultString").equals("sql_error")){
				buildEmptyPanel(incForm);
				label_flashMsg.setText("sql_error");
				label_flashMsg.setVisible(true);
				Popup_message_viewer.getInstance("desktop").show_popup("sql_error");
				isSqlError = true;
				return;
			}
		}else{
			// In the build branch an "sql_error" fault still yields only the empty form; the
			// message text is set, but the label stays hidden, and neither the popup nor the
			// isSqlError flag is used.
			if(response.get("faultString").equals("sql_error")){
				buildEmptyPanel(incForm);
				label_flashMsg.setText("sql_error");
				return;
			}
		
		HashMap keySet = (HashMap)response.get("keyset");
		HashMap dataSet = (HashMap)response.get("data");
		Iterator keySetIt = keySet.keySet().iterator();
		
		HashMap tmpHash = new HashMap();
		// All data rows are merged into tmpHash, so when two rows share a key, the row that
		// HashMap iteration reaches last supplies the value shown.
		if(!dataSet.isEmpty()){
			for(Iterator iter = dataSet.keySet().iterator();iter.hasNext(); ){
				String key = (String)iter.next();
				srcData = (HashMap)dataSet.get(key);
				tmpHash.putAll(srcData);
			}
			
			if(tmpHash.containsKey("displayname")){
				setDisplayname(tmpHash.get("displayname").toString());
			}
		}

		isConfigPanel = false;
		// On config panels the accounting parameters overwrite merged data with the same key, and
		// isConfigPanel routes combo filling to the UTC list.
		if(incForm.indexOf("config_edit") > 0){
			//get accounting params
			HashMap tmpAcc = Panel_configs.getInstance().getAccountingParams();
			Iterator iter = tmpAcc.keySet().iterator();
			while(iter.hasNext()){
				String key = (String)iter.next();
				tmpHash.put(key, tmpAcc.get(key));
			}
			isConfigPanel = true;
		}
		
		//build the mainpanel
		try {
			
			com.jformdesigner.runtime.FormCreator mainPanel = 
				new com.jformdesigner.runtime.FormCreator(
						com.jformdesigner.runtime.FormLoader.load(incForm));

			// Event handler methods named in the form are resolved on the worker object given
			// here.
			mainPanel.setTarget(ac.getWorker());
			mainpanel = (JPanel)mainPanel.create();
			
			// The optional labels below sit in their own try blocks, so a form without them keeps
			// building and those fields just stay unset.
			header = (JLabel)mainPanel.getLabel("header");
			try{
				label_listinfo = (JLabel)mainPanel.getLabel("label_listinfo");
			}catch(Exception e){
				
			}
			try{
				label_displayname = (JLabel)mainPanel.getLabel("label_displayname");
			}catch(Exception e){
				
			}
			
			try{
				((JLabel)mainPanel.getLabel("label_importWarning")).setText(Language.__("maybe_delete_records"));
			}catch(Exception e){
				
			}
								try{
((JButton)mainPanel.getButton("tf_expimpFilename")).setText(Language.__("file").concat(" ..."));
			}catch(Exception e){
				
			}
			// label_flashMsg must exist in the form; if it doesn't, setVisible fails, the outer
			// catch skips everything below, and no allBuild entry is stored.
			label_flashMsg = (JLabel)mainPanel.getLabel("label_flashMsg");
			label_flashMsg.setVisible(false);

			

			// Each keyset entry names one field; for "backup_path" the component is looked up as
			// "tf_backup_path" and its label as "label_backup_path".
			while(keySetIt.hasNext()){
			
				String fieldKey = (String)keySetIt.next();
				String jfdKey = "tf_".concat(fieldKey);
				
				keyMap.put(jfdKey,fieldKey);
				
				String labelKey = "label_".concat(fieldKey);
				try{
					JLabel tmpTargetLabel = (JLabel)mainPanel.getLabel(labelKey);
					tmpTargetLabel.setText(Language.__(fieldKey));
				}catch(Exception lex){
					
				}
				
				try{
					
					JComponent comp2prove = (JComponent)mainPanel.getComponent(jfdKey);
					
					// The type checks are separate ifs. A component that matches none of them
					// never enters jfdMap, so buildSaveList skips it even though keyMap holds its
					// key.
					if(JTextField.class.isInstance(comp2prove)){
						if(tmpHash.containsKey(fieldKey)){
							((JTextField)comp2prove).setText(tmpHash.get(fieldKey).toString());
						}
						// The version field always shows the configured version, overriding any
						// stored value.
						if(fieldKey.equalsIgnoreCase("costcontrolVersion")){
							((JTextField)comp2prove).setText(version);
						}
						jfdMap.put(jfdKey,(JTextField)comp2prove);
					}
					
					if(JCheckBox.class.isInstance(comp2prove)){
						if(tmpHash.containsKey(fieldKey)){
							boolean tmpb = true;
							// Only a stored value equal to Integer 0 clears the box; Boolean
							// false, the string "0" or any other value selects it.
							if(tmpHash.get(fieldKey).equals(0)){
								tmpb = false;
							}
							((JCheckBox)comp2prove).setSelected(tmpb);
						}
						// The checkbox must be in jfdMap before setCheckBoxText runs, because that
						// method looks it up there.
						jfdMap.put(jfdKey,setCheckBox(
								(JCheckBox)comp2prove, 
								fieldKey));
						setCheckBoxText(jfdKey, "active");
					}
					
					// Items are inserted before the stored value is applied, because a
					// non-editable JComboBox ignores setSelectedItem for an object that is not
					// among its items.
					if(JComboBox.class.isInstance(comp2prove)){
						checkComboBox(
								(JComboBox)comp2prove, 
								dropKey, 
								isConfigPanel);
						
						if(tmpHash.containsKey(fieldKey)){
							((JComboBox)comp2prove).setSelectedItem(tmpHash.get(fieldKey));
						}
						
						jfdMap.put(jfdKey,(JComboBox)comp2prove);
					}
					
					// A null or unsuitable stored value makes setValue throw; the field catch
					// below then runs, and the spinner is left out of jfdMap.
					if(JSpinner.class.isInstance(comp2prove)){
						
						((JSpinner)comp2prove).setValue(tmpHash.get(fieldKey));
						jfdMap.put(jfdKey,(JSpinner)comp2prove);
						
					}
					
					// The button is registered before setButton runs, because setButton fetches it
					// from jfdMap.
					if(JButton.class.isInstance(comp2prove)){
						jfdMap.put(jfdKey,(JButton)comp2prove);
						
						setButton(tmpHash.get(fieldKey).toString(), fieldKey);
					}
					
					
				}catch(Exception ex){
					// A failure affects only the current field; the loop carries on with the next
					// key.
					System.out.println("no key:"+fieldKey+" jfdkey:"+jfdKey);
				}
			
			}
											// The label's text key comes from setExpImpTextField,
											// which must be called before building; otherwise
											// "export_file" is used.
											try{
				((JLabel)mainPanel.getLabel("label_expimpFilename")).setText(Language.__(expImpField));
			}catch(Exception ig){
				
			}

			HashMap allLoads = new HashMap();
			allLoads.put("jfdMap", jfdMap);
			allLoads.put("keyMap", keyMap);
			allLoads.put("mainpanel", mainpanel);
			allLoads.put("label_flashMsg", label_flashMsg);
			
			// buildSaveList and getallBuild(function) later find these components under the same
			// function name.
			allBuild.put(ac.getFunction(),allLoads);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		}
		return;
	}
	
	
	
	public HashMap getJfdMap(){
		return this.jfdMap;
	}

	private void setCheckBoxText(String checkKey, String textKey) {
		try{
			if(jfdMap.containsKey(checkKey)){
				((JCheckBox)jfdMap.get(checkKey)).setText(Language.__(textKey));
			}
		}catch(Exception e){
			
		}
	}
	private boolean isSqlError = false;
	public boolean isSqlError(){
		return isSqlError;
	}
	/**
	 * Stores the jfdMap and keyMap that buildEditPanel has just reset to empty, so buildSaveList
	 * for this function collects no field values, only the ID parameters.
	 */
	private void buildEmptyPanel(String incForm) {
		try {
			
			com.jformdesigner.runtime.FormCreator mainPanel = 
				new com.jformdesigner.runtime.FormCreator(
						com.jformdesigner.runtime.FormLoader.load(incForm));

			mainPanel.setTarget(ac.getWorker());
			mainpanel = (JPanel)mainPanel.create();
			
			header = (JLabel)mainPanel.getLabel("header");
			label_flashMsg = (JLabel)mainPanel.getLabel("label_flashMsg");
			label_flashMsg.setVisible(false);

			HashMap allLoads = new HashMap();
			allLoads.put("jfdMap", jfdMap);
			allLoads.put("keyMap", keyMap);
			allLoads.put("mainpanel", mainpanel);
			allLoads.put("label_flashMsg", label_flashMsg);
			
			allBuild.put(ac.getFunction(),allLoads);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private String db_backup_path = "";
	/**
	 * Only "backup_path" is handled. Each build attaches a listener to the newly created button,
	 * and the stored path becomes both the button text and the folder preselected later.
	 */
	private void setButton(String tmpPath, String key) {
		//jfdKey (tf_backup_path)
		if(key.equals("backup_path")){
			((JButton)jfdMap.get("tf_backup_path")).addMouseListener(new MouseAdapter(){
				@Override
				public void mouseClicked(MouseEvent e){
					buildButtonFChooser("open_dir", "tf_backup_path");
				}
			});
			
			try{
				String newpath = ((JButton)jfdMap.get("tf_backup_path")).getText();
				if(!tmpPath.equals(null)){
					db_backup_path = tmpPath;
					((JButton)jfdMap.get("tf_backup_path")).setText(tmpPath);
				}
			}catch(NullPointerException nep){
				
			}
		}
	}

	/**
	 * The comparison ignores case, so "Basic" also disables the checkbox.
	 */
	private JCheckBox setCheckBox(JCheckBox inCheckBox, String checkKey) {
		JCheckBox checkBox = (JCheckBox)inCheckBox;
		if(version.equalsIgnoreCase("basic")){
			checkBox.setEnabled(false);
		}else{
			checkBox.setEnabled(true);
		}
		
		return checkBox;
	}

	
	public void setCostUtils(CostUtils costUtils) {
		this.cutils = costUtils;
	}

	private String expImpField = "export_file";
	public void setExpImpTextField(String node) {
		expImpField = node;
	}
	
	
	/**
	 * An unknown mode leaves returnVal at -1, so nothing changes. Only "open_dir" sets filemode to
	 * 0; in the file modes ".sql" is appended, so "backup" becomes "backup.sql". JfdKey must name
	 * a button in jfdMap.
	 */
	public void buildButtonFChooser(String mode, String JfdKey){
		
		int returnVal = -1;
		int filemode = 1;
		fc = new JFileChooser();
		
		if (mode.equals("open")) {
			returnVal = fc.showOpenDialog(null);
		}else if (mode.equals("save")) {
			returnVal = fc.showSaveDialog(null);
		}else if(mode.equals("open_dir")){
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			//preselect
			if(!db_backup_path.equals("")){
				fc.setSelectedFile(new File(db_backup_path));
			}
			returnVal = fc.showOpenDialog(null);
			filemode = 0;
		}
		
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			if((filemode != 0) &&(!fc.getSelectedFile().toString().endsWith(".sql"))){
				fc.setSelectedFile(new File(fc.getSelectedFile().toString().concat(".sql")));
			}
			
			// checkDirectoryAccess must run first, because isCheckDirectoryAccess reports the
			// result of that call; only a passing check updates db_backup_path and the button
			// text.
			Panel_save_local.getInstance().checkDirectoryAccess(fc.getSelectedFile().toString());
			if(Panel_save_local.getInstance().isCheckDirectoryAccess()){
				db_backup_path = fc.getSelectedFile().toString();
				((JButton)jfdMap.get(JfdKey)).setText(fc.getSelectedFile().toString());
			}
		}else if(returnVal == JFileChooser.CANCEL_OPTION) {
			System.out.println("canceld:");
		}
		return;
	}

	/**
	 * A new chooser has no selected file, so isFileChooseSelected returns false until another
	 * dialog is approved.
	 */
	public void clearFChooser(){
		fc = new JFileChooser();
				
	}
	/**
	 * Returns false both before any chooser exists and when nothing is selected.
	 */
	public boolean isFileChooseSelected(){
		try{
			if(null != fc.getSelectedFile()){
				return true;
			}else{
				return false;
			}
		}catch(NullPointerException npe){
			return false;
		}
	}
	
	/**
	 * When no chooser was made yet, an open dialog is shown first, and its result also updates the
	 * "tf_expimpFilename" button; after a cancel the method returns null.
	 */
	public File getSelectedFCfile(){
		if(null == fc){
			buildButtonFChooser("open", "tf_expimpFilename");
		}
		return fc.getSelectedFile();
	}
	
	/**
	 * Returns false when the form has no export-with-delete checkbox.
	 */
	public boolean getWithDelete(){
		if(jfdMap.containsKey("tf_exportWithDelete")){
			if(((JCheckBox)jfdMap.get("tf_exportWithDelete")).isSelected()){
				return true;
			}else{
				return false;
			}
		}
		return false;
		
	}
	
	/**
	 * The selected index of "tf_exportType" is resolved through the list named by action. On a
	 * hit, isListItemAvailable has just set selectedItem, which is returned trimmed; anything else
	 * gives "none".
	 */
	public String getExpType(String action){
		String tmpSet = "export_";
		if(jfdMap.containsKey("tf_exportType")){
			if(isListItemAvailable(((JComboBox)jfdMap.get("tf_exportType")).getSelectedIndex(),action)){
				tmpSet = selectedItem.trim();
				return tmpSet;
			}else{
				return "none";
			}
		}
		return "none";
		
	}
	
	/**
	 * Items are inserted from position 0 up, so they keep list order ahead of any items the form
	 * already had. With an empty list, setSelectedIndex(0) throws IllegalArgumentException, which
	 * reaches the caller's field catch. keyname is ignored on config panels.
	 */
	private void checkComboBox(JComboBox inBox, String keyname, boolean configPanel) {
		
		Enumeration enu = null;
		JComboBox tmpBox;
		tmpBox = (JComboBox)inBox;
		int i=0;
		
		if(configPanel){
			enu = utcList.elements();
		
			while(enu.hasMoreElements()){
				Object tmp = enu.nextElement();
				tmpBox.insertItemAt(tmp, i);
				i++;
			}
			tmpBox.setSelectedIndex(0);
			
		}else{
			enu = (cutils.getDropListItems(keyname)).elements();
			while(enu.hasMoreElements()){
				Object tmp = enu.nextElement();
				tmpBox.insertItemAt(tmp, i);
				i++;
			}
			
			tmpBox.setSelectedIndex(0);
		}
	}
	

	public HashMap <?, ?> getallBuild(){
		return allBuild;
	}
	
	/**
	 * An unknown function gives a new empty map, never null.
	 */
	public HashMap <?, ?> getallBuild(String function) {
		
		if(allBuild.containsKey(function)){
			return allBuild.get(function);
		}
		return new HashMap();
	}

	
	/**
	 * In config mode the index is a direct position in utcList and must lie inside it. Otherwise
	 * it is an Integer key into the mapped list; a miss returns "None" and leaves selectedItem
	 * unchanged.
	 */
	private String findListItemByKey(Integer index, String list){
		String tmpString = "None";
		
		if(isConfigPanel){
			selectedItem = utcList.get(index).toString();
			tmpString = utcList.get(index).toString();
		}else{
			if((cutils.getAllMapped().containsKey(list))){
				if(((HashMap)cutils.getAllMapped().get(list)).containsKey(index)){
					selectedItem = ((String)((HashMap)cutils.getAllMapped().get(list)).get(index)).toString();
					tmpString = selectedItem;
				}
			}
		}
		return tmpString;
	}
	
	/**
	 * The check ignores case, so a real list item spelled "none" also counts as unavailable.
	 */
	public boolean isListItemAvailable(Integer index, String list){
		
		return !(findListItemByKey(index,list).equalsIgnoreCase("none"));
		
		
	}

	/**
	 * Replaces the jfdMap and keyMap fields with the ones stored for ac.getFunction(), so later
	 * calls to getWithDelete and getExpType see that function's components; if nothing is stored,
	 * the result is an empty map.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public HashMap<String, Object> buildSaveList(CostUtils costUtils, Cost_Adminclasses ac) {
		
		this.cutils = costUtils;

		jfdMap = new HashMap();
		keyMap = new HashMap();
		saveMap = new HashMap<String, Object>();
		
		if(allBuild.containsKey(ac.getFunction())){
			HashMap<String, Object> allLoads = allBuild.get(ac.getFunction());
			jfdMap = (HashMap)allLoads.get("jfdMap");
			keyMap = (HashMap)allLoads.get("keyMap");

			Iterator iter = jfdMap.keySet().iterator();
			
			while(iter.hasNext()){
				Object key = iter.next();
				JComponent tComp = (JComponent)jfdMap.get(key);
				
				if(JTextField.class.isInstance(tComp)){
					saveMap.put((String)keyMap.get(key), (String)((JTextField)tComp).getText());
				}
				
				if(JCheckBox.class.isInstance(tComp)){
					// Checkboxes are saved as Boolean, although loading tests the value against 0.
					saveMap.put((String)keyMap.get(key), (Boolean)((JCheckBox)tComp).isSelected());
				}
				if(JComboBox.class.isInstance(tComp)){
					// The function name is the default list. If the "dropKeyStarts" prefix plus
					// the field, such as "cost_" plus "unit" giving "cost_unit", is a mapped list,
					// that list is used. An index that doesn't resolve leaves the field out of
					// saveMap.
					String listKey = ac.getFunction();
					String fieldList = (String)keyMap.get(key);
					if (ac.getDatas().containsKey("dropKeyStarts")){
						fieldList = ac.getData("dropKeyStarts").toString().concat(fieldList);
					}
					if(cutils.getAllMapped().containsKey(fieldList)){
						listKey = fieldList;
					}
					if((isListItemAvailable(((JComboBox)tComp).getSelectedIndex(),listKey)))
							saveMap.put((String)keyMap.get(key), selectedItem);
				}
				
				if(JSpinner.class.isInstance(tComp)){
					saveMap.put((String)keyMap.get(key), ((JSpinner)tComp).getValue());
				}
				
				if(JButton.class.isInstance(tComp)){
					saveMap.put((String)keyMap.get(key), (String)((JButton)tComp).getText());
				}
			}
			// add_save reads two parameters, index 0 as userID and index 1 as ccID; add_delete
			// uses index 1 as ID; every other action uses index 0.
			if(ac.getParameters().size() > 0){
				if(ac.getActionButton().equals(ActionButtons.ActionButton.add_save)){
					saveMap.put("userID", ac.getParameters().get(0));
					saveMap.put("ccID", ac.getParameters().get(1));
				}else if(ac.getActionButton().equals(ActionButtons.ActionButton.add_delete)){
					saveMap.put("ID", ac.getParameters().get(1));
				}else{
					saveMap.put("ID", ac.getParameters().get(0));
				}
			}
		}
		return saveMap;
		
	}

	
	private boolean hasUserData = true;
	private HashMap userData = new HashMap();
	
	/**
	 * Empty input clears userData. Otherwise rows are merged in without clearing first, so keys
	 * from an earlier call survive unless a new row overwrites them.
	 */
	private void getUserData(HashMap sourceHash) {
		
		if(sourceHash.isEmpty()){
			hasUserData = false;
			userData.clear();
		}else{
			
			hasUserData = true;
			
			Iterator hiter = sourceHash.keySet().iterator();
			while(hiter.hasNext()){
				String tmpValue = (String)hiter.next();
				HashMap tmpHash = (HashMap)sourceHash.get(tmpValue);
				userData.putAll(tmpHash);
			}
			checkDisplayname();
		}
	}

	private void checkDisplayname(){
		if(userData.containsKey("displayname")){
			setDisplayname(userData.get("displayname").toString());
		}
	}

	private FormCreator formCreator;
	/**
	 * Returns false on any failure; buildEditList then skips field filling but still stores an
	 * allBuild entry.
	 */
	private boolean getFormCreatorFile(String incForm) {
		//build the mainpanel
		try {
			
			formCreator = 
				new FormCreator(FormLoader.load(incForm));

			formCreator.setTarget(ac.getWorker());
			mainpanel = (JPanel)formCreator.create();
			
			header = (JLabel)formCreator.getLabel("header");
			label_flashMsg = (JLabel)formCreator.getLabel("label_flashMsg");

			
			label_flashMsg.setVisible(false);
			
			try{
				label_displayname = (JLabel)formCreator.getLabel("label_displayname");
			}catch(Exception e){
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Unlike buildEditPanel, this keeps values in userData, fills combos through checkJComboBox
	 * with the "dropKeyStarts" prefix, and leaves buttons out. When faultCode is non-zero and the
	 * action is not new_entry, it builds nothing and leaves allBuild unchanged.
	 */
	public void buildEditList(Object resp, Cost_Adminclasses adac, String incForm, CostUtils costUtils) {
		
		this.cutils = costUtils;
		this.ac = adac;
		HashMap response = (HashMap)resp;

		jfdMap = new HashMap();
		keyMap = new HashMap();
		
		String dropKeys = "";
		if (adac.getDatas().containsKey("dropKeyStarts")){
			dropKeys = adac.getData("dropKeyStarts").toString(); 
		}
				
		if((response.get("faultCode").equals(0)) || (adac.getActionButton().equals(ActionButtons.ActionButton.new_entry))){
			
			HashMap keySet = (HashMap)response.get("keyset");
			HashMap dataSet = (HashMap)response.get("data");

			Iterator keySetIt = keySet.keySet().iterator();
			getUserData(dataSet);
			//build the mainpanel
			if(getFormCreatorFile(incForm)){
					while(keySetIt.hasNext()){
						
						String fieldKey = (String)keySetIt.next();
						String jfdKey = "tf_".concat(fieldKey);
						
						keyMap.put(jfdKey,fieldKey);
						
						String labelKey = "label_".concat(fieldKey);
						try{
							formCreator.getLabel(labelKey).setText(Language.__(fieldKey));
						}catch(Exception lex){
							
						}
						try{
							
							JComponent comp2prove = (JComponent)formCreator.getComponent(jfdKey);
							
							if(JTextField.class.isInstance(comp2prove)){
								if(userData.containsKey(fieldKey)){
									((JTextField)comp2prove).setText(userData.get(fieldKey).toString());
								}
								jfdMap.put(jfdKey,(JTextField)comp2prove);
							}
							if(JCheckBox.class.isInstance(comp2prove)){
								if(userData.containsKey(fieldKey)){
									boolean tmpb = true;
									if(userData.get(fieldKey).equals(0)){
										tmpb = false;
									}
									((JCheckBox)comp2prove).setSelected(tmpb);
								}
								// Only the "tf_active_state" checkbox gets the "active" text.
								if(jfdKey.equalsIgnoreCase("tf_active_state")){
									((JCheckBox)comp2prove).setText(Language.__("active"));
								}
								jfdMap.put(jfdKey,(JCheckBox)comp2prove);
							}
							// checkJComboBox also registers the combo in jfdMap.
							if(JComboBox.class.isInstance(comp2prove)){
								String tmpFieldKey = fieldKey;
								String tmpJfdKey = dropKeys.concat(tmpFieldKey);
								checkJComboBox(userData,(JComboBox)comp2prove, fieldKey, tmpJfdKey);
							}
							if(JSpinner.class.isInstance(comp2prove)){
								if(userData.containsKey(fieldKey)){
									((JSpinner)comp2prove).setValue(userData.get(fieldKey));
								}
								jfdMap.put(jfdKey,(JSpinner)comp2prove);
								
							}
						}catch(Exception ex){
							
						}
					}
			}
			HashMap allLoads = new HashMap();
			allLoads.put("jfdMap", jfdMap);
			allLoads.put("keyMap", keyMap);
			allLoads.put("mainpanel", mainpanel);
			allLoads.put("label_flashMsg", label_flashMsg);
			
			allBuild.put(ac.getFunction(),allLoads);
		}
	}



	/**
	 * Items come only from a list CostUtils knows; otherwise the combo stays as loaded but is
	 * still registered. Map keys serve directly as combo indexes: with {0:"EUR",1:"USD"} and
	 * stored "USD", index 1 is selected. A missing stored value becomes "null" through
	 * String.valueOf, so index 0 stays.
	 */
	public void checkJComboBox(HashMap dataSet, JComboBox inBox, String key, String mapKey) {

		Enumeration enu = null;
		JComboBox tmpBox;
		String searchItem;
		String jfdKey = "tf_" + key;
		tmpBox = (JComboBox)inBox;
		int i = 0;
		
		searchItem = String.valueOf(dataSet.get(key));
		
		if(cutils.getAllMapped().containsKey(mapKey)){
			enu = cutils.getDropListItems(mapKey).elements();
			while(enu.hasMoreElements()){
				Object tmp = enu.nextElement();
				tmpBox.insertItemAt(tmp, i);
				i++;
			}
			
			HashMap tmp = cutils.getMapEntry(mapKey);
			Iterator iter = tmp.keySet().iterator();
			
			System.out.println("mapper:"+tmp);
			
			try{
				tmpBox.setSelectedIndex(0);
				while(iter.hasNext()){
					int tVal = (Integer)iter.next();
					if(tmp.get(tVal).equals(searchItem)){
						tmpBox.setSelectedIndex(tVal);
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		this.jfdMap.put(jfdKey, (JComboBox)tmpBox);
		this.jfdMap.get(jfdKey).validate();
		System.out.println("inCheckJcombo:"+this.jfdMap.keySet());
	}
	

}
