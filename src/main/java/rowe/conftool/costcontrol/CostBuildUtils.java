/*
 * Builds Swing panels for a cost-control admin screen from JFormDesigner form files and fills
 * their fields from a server response map. buildEditPanel parses the response into userData and
 * keyset, loads the form, then buildJfdPanel walks keyset, setting each "label_<key>" text and
 * filling each "tf_<key>" component according to its Swing type. It records the components in
 * jfdMap, and jfdMap, keyMap, the main panel and the flash label are stored under the admin
 * function name in allBuild. buildListPanel and buildLimitPanel add list-specific and
 * limit-specific setup on top of the same steps. All callers share one instance, so each build
 * replaces the form and maps that the getters return.
 */
package rowe.conftool.costcontrol;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import rowe.common_components.Logging;
import rowe.common_components.gui.popup.Popup_message_viewer;
import rowe.common_components.language.Language;

public class CostBuildUtils {
	
	private static CostBuildUtils instance = null;

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static CostBuildUtils getInstance() {
		if (instance == null) {
			instance = new CostBuildUtils();
		}
		return instance;
	}

	private JPanel listpanel;
	private JPanel panelshow;
	private JPanel mainpanel;
	private JLabel header;
	private JLabel label_listinfo;
	private JLabel label_flashMsg;
	/**
	 * Keyed by admin function name; each value holds the jfdMap, keyMap, mainpanel and
	 * label_flashMsg from the last build of that function.
	 */
	private HashMap<String, HashMap<String, Object>> allBuild = new HashMap<String, HashMap<String, Object>>();
	/**
	 * Columns of every row in the response's data map merged into one map; cleared at the start of
	 * each getUserData.
	 */
	private HashMap<String, Object> userData = new HashMap<String, Object>();
	private HashMap<String, HashMap<String, Object>> data;
	/**
	 * Only its keys are used; each key names a field whose form components are "label_<key>" and
	 * "tf_<key>". It keeps the previous response's keyset when the new one lacks faultCode or
	 * keyset.
	 */
	private HashMap<String, String> keyset;

	private String displayname = "<DISPLAYNAME>";
	private JLabel label_displayname;
	private boolean buildResult = false;
	/**
	 * Maps "tf_<key>" to the component filled for that key; a new map is made for each build.
	 */
	private HashMap<String, JComponent> jfdMap;
	
	private HashMap<String, String> keyMap;
	private HashMap<String, Object> saveMap;
	private FormCreator formCreator;
	public Cost_Adminclasses ac;
	private CostUtils cutils;
	private boolean isSqlError = false;
	
	/**
	 * Shows the desktop "sql_error" popup every time this is called while the flag is true, not
	 * only once.
	 */
	public boolean isSqlError() {
		if (isSqlError) {
			Popup_message_viewer.getInstance("desktop").show_popup(
					"sql_error");
		}
		return isSqlError;
	}

	private void getUserData(Object response) {
		HashMap<?, ?> result = (HashMap<?, ?>) response;
		userData.clear();
		isSqlError = false;
		
		if (result.containsKey("faultString") 
				&& result.get("faultString").equals("sql_error")) {
			isSqlError = true;
		}
		if (result.containsKey("faultCode") && result.containsKey("keyset")
				) {
			keyset = (HashMap<String, String>) result.get("keyset");
		}
		// A nonzero faultCode stops parsing with buildResult false, except for new_entry, which
		// still reads data so a new form can be built.
		if (!(result.get("faultCode").equals(0))
				&& !ac.getActionButton().equals(ActionButtons.ActionButton.new_entry)) {
			buildResult = false;
			Logging.getLogger().debug("getUserData no_result");
			return;
		} else {
			buildResult = true;
		}
		data = (HashMap<String, HashMap<String, Object>>) result.get("data");
		// Rows are merged in HashMap iteration order, so a column present in several rows keeps
		// whichever row is merged last.
		if (!(data.isEmpty())) {
			for (String key : data.keySet()) {
				userData.putAll(data.get(key));
			}
			if (userData.containsKey("displayname")) {
				setDisplayname(userData.get("displayname").toString());
			}
		}
	}

	private String spinnerTextValue;
	/**
	 * Leaves its result in spinnerTextValue instead of returning it; in the fallback branch an
	 * Integer value 5 gives "5".
	 */
	private void getSpinnerValue(JSpinner spinner) {
		DecimalFormat decFormat = new DecimalFormat("#.000");
		
		if (float.class.isInstance(spinner.getValue())) {
			spinnerTextValue = decFormat.format(
					Float.class.cast(spinner.getValue()));
		} else if (double.class.isInstance(spinner.getValue())) {
					spinnerTextValue = decFormat.format(
							Double.class.cast(spinner.getValue()));
		} else {
			spinnerTextValue = ((JSpinner) spinner).getValue().toString();
		}
	}
	
	/**
	 * When setSpinnerAsDateModel was called since the last read, the flag is cleared and the value
	 * is returned as a yyyy-MM-dd date string.
	 */
	public String getSpinnerValue(JSpinner spinner, boolean withDate) {
		if (isSpinnerDateModel) {
			isSpinnerDateModel = !isSpinnerDateModel;
			return getJSpinnerDateAsString(spinner);
		}
		getSpinnerValue(spinner);
		return spinnerTextValue;
	}

	/**
	 * Shared by getJSpinnerDateAsString for output and checkJSpinnerDate for parsing, so both use
	 * the same year-month-day form.
	 */
	private SimpleDateFormat sdf = 
			new SimpleDateFormat("yyyy-MM-dd");
	
	private boolean isSpinnerDateModel = false;
	
	public void setSpinnerAsDateModel() {
		this.isSpinnerDateModel = true;
	}
	public String getJSpinnerDateAsString(JSpinner spinnerComponent) {
		return sdf.format((
				(Date) spinnerComponent.getValue()));
	}
	public JSpinner checkJSpinnerDate(JSpinner spinnerComponent,
			Object dataObj, String key) {
		// A date model is set only when the flag is on and the key is availableDate, in any case.
		// The date starts at the current time and is kept when there is no stored value or it does
		// not parse.
		if (isSpinnerDateModel && (
				key.equalsIgnoreCase("availableDate"))) {
			Date d= new Date();
			if (dataObj != null) {
				try {
					d = sdf.parse(dataObj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			((JSpinner) spinnerComponent).setModel(
						CostUtils.getInstance().getSpinnerDateModel(d));
			((JSpinner) spinnerComponent).setEditor(
					CostUtils.getInstance().getSpinnerDateEditor(
							((JSpinner) spinnerComponent))
			);
		} else if (dataObj != null) {
			((JSpinner) spinnerComponent).setValue(
					dataObj);
		}
		// Cleared for every spinner, so the flag must be set again right before the date field is
		// filled.
		isSpinnerDateModel = false;
		return spinnerComponent;
	}
	public void checkJComboBox(JComboBox tf_Comp, String key, 
			String dropListKey) {
		String tf_key = "tf_".concat(key);
		// A missing key gives the string "null", which matches no entry, so index 0 stays
		// selected.
		String userValue = String.valueOf(userData.get(key));
		int index = 0;
		HashMap<?, ?> entryMap;
		if (cutils.getAllMapped().containsKey(dropListKey)) {
			for (Enumeration<?> e = cutils.getDropListItems(dropListKey).elements(); 
					e.hasMoreElements();) {
				// Items are appended at increasing indices, so item positions match the order of
				// the droplist elements.
				tf_Comp.insertItemAt(e.nextElement(), index);
				index++;
			}
			entryMap = cutils.getMapEntry(dropListKey);
			Iterator<?> it = entryMap.keySet().iterator();
			try {
				tf_Comp.setSelectedIndex(0);
				while (it.hasNext()) {
					// The entry map's keys must be Integers that are also item indices; a failing
					// cast or index is printed and the selection stays where it was.
					int nextVal = (int) it.next();
					// Every matching entry is selected in turn, so if several match, the one
					// reached last in iteration wins.
					if (entryMap.get(nextVal).equals( userValue)) {
							tf_Comp.setSelectedIndex(nextVal);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The box is registered even when dropListKey is not mapped, leaving it empty.
		jfdMap.put(tf_key, (JComboBox) tf_Comp);
		jfdMap.get(tf_key).validate();
	}
	private String labeltext = "";
	private String labelname = "";
	/**
	 * "label_costcenter" gets the costcenter text and any other label name gets the username text.
	 * It is applied only when the private overload runs.
	 */
	public void setCcenterAddLabel(String labelname) {
		this.labelname = labelname;
		if (labelname.equals("label_costcenter")) {
			labeltext = "costcenter";
		} else {
			labeltext = "username";
		}
	}
	/**
	 * Errors such as a missing label or no form yet are ignored.
	 */
	private void setCcenterAddLabel() {
		try {
			formCreator.getLabel(labelname).setText(
					Language.__(labeltext));
		} catch (Exception e) { }
	}
	public void setLabelListInfoEdit(String labelText) {
		try {
			formCreator.getLabel("label_listinfo").setText(labelText);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void buildJfdPanel() {
		String tf_key, label_key;
		String dropListKey = "";
		// Optional prefix for droplist keys: with prefix "x_" and field "materialID", the combo
		// box looks up "x_materialID".
		if (ac.getDatas().containsKey("dropKeyStarts")) {
			dropListKey = ac.getData("dropKeyStarts").toString();
		}
		label_flashMsg = formCreator.getLabel("label_flashMsg");
		label_flashMsg.setVisible(false);
		
		for (String key : keyset.keySet()) {
			JComponent tfComp;
			tf_key = "tf_".concat(key);
			keyMap.put(tf_key, key);
			label_key = "label_".concat(key);
			try {
				formCreator.getLabel(label_key).setText(
						Language.__(key));
			} catch (Exception e) {  }
			setCcenterAddLabel();
			if (userData.containsKey(key)) {
				// Copies the loaded value into the admin data so later steps can read it by field
				// key.
				ac.setData(key, userData.get(key));
			}
			// An exception skips the rest of this key only; keys without a "tf_" component are
			// passed over silently.
			try {
				tfComp = (JComponent) formCreator.getComponent(tf_key);
				if (JTextField.class.isInstance((Object) tfComp)){
					if (userData.containsKey(key)) {
						((JTextField) tfComp).setText(userData.get(key).toString());
					}
					jfdMap.put(tf_key, (JTextField) tfComp);
				}
				if (JCheckBox.class.isInstance((Object) tfComp)){
					if (userData.containsKey(key)) {
						Boolean ck = true;
						// Only a value equal to Integer 0 unchecks the box; 1, the string "0" or
						// Boolean false all leave it checked.
						if (userData.get(key).equals(0)) {
							ck = false;
						}
						((JCheckBox) tfComp).setSelected(ck);
					}
					if (tf_key.equalsIgnoreCase("tf_active_state")) {
						((JCheckBox) tfComp).setText(
								Language.__("active"));
					}
					jfdMap.put(tf_key, (JCheckBox) tfComp);
				}
				if (JComboBox.class.isInstance((Object) tfComp)){
					String keytmp = dropListKey.concat(key);
					checkJComboBox((JComboBox) tfComp, key, keytmp);
				}
				if (JSpinner.class.isInstance((Object) tfComp)){ 
					jfdMap.put(tf_key, checkJSpinnerDate((JSpinner) tfComp, 
							userData.get(key), key));
				}
			} catch (Exception e) { }
		}
		// Holds the same jfdMap and keyMap objects as the fields, so the entry stays valid after
		// the next build, which creates new maps.
		HashMap map = new HashMap();
		map.put("jfdMap", jfdMap);
		map.put("keyMap", keyMap);
		map.put("mainpanel", mainpanel);
		map.put("label_flashMsg", label_flashMsg);
		allBuild.put(ac.getFunction(), map);
	}
	public HashMap<?, ?> getallBuild() {
		return allBuild;
	}
	public HashMap<?, ?> getallBuild(String function) {
		if (allBuild.containsKey(function)) {
			return allBuild.get(function);
		} else {
			// An unknown function yields a new empty map instead of null.
			return (HashMap<?, ?>) new HashMap<Object, Object>();
		}
	}
	public void buildEditPanel(
			Object response, 
				Cost_Adminclasses ac,
					String jfdPanel,
						CostUtils cutils) {
		this.ac = ac;
		this.cutils = cutils;
		// Parsed first because buildJfdPanel reads keyset and userData, and the maps are renewed
		// before the form fills them.
		getUserData(response);
		jfdMap = new HashMap<String, JComponent>();
		keyMap = new HashMap<String, String>();
		try {
			formCreator = new FormCreator(FormLoader.load(jfdPanel));
			// Form event handlers resolve against the worker, so it must be set before create().
			formCreator.setTarget(ac.getWorker());
			mainpanel = (JPanel) formCreator.create();
			header = formCreator.getLabel("header");
			buildJfdPanel();
			try {
				// Only form paths ending in "edit.jfd" get the mandatory-fields label.
				if (jfdPanel.endsWith("edit.jfd")) {
					formCreator.getLabel("label_marked").setText(
								Language.__("mandatory_fields"));
				}
			} catch (Exception e) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Needs panelshow from buildListPanel; without it the NullPointerException is caught and
	 * printed.
	 */
	public void addCCenterPanel(Panel_ccenter_add pPanel) {
		try {
			formCreator.getPanel("panel_addCCenter").add(
						pPanel, "0 0 0 0");
			panelshow.revalidate();
		} catch (Exception e) { e.printStackTrace(); }
	}
	public void setCCenterPanelVisible(boolean flag) {
		// Hiding clears labeltext, so the label is set to the translation of an empty key.
		if (!flag) {
			labeltext = "";
			setCcenterAddLabel();
		}
		try {
			formCreator.getPanel("panel_addCCenter").setVisible(
						flag);
			panelshow.revalidate();
		} catch (Exception e) { e.printStackTrace(); }
	}
	public JPanel getPanelShow(String headertext) {
		chg_headerText(headertext);
		return getPanelShow();
	}
	public JPanel getPanelShow() {
		return panelshow;
	}
	public JPanel getListPanel(String headertext) {
		chg_headerText(headertext);
		return getListPanel();
	}
	public JPanel getListPanel() {
		return listpanel;
	}
	public void buildListPanel(
			Object response, 
				Cost_Adminclasses ac,
					String jfdPanel,
						CostUtils cutils) {
		// Runs the full edit build first, then wraps its mainpanel in a fresh panelshow, so this
		// replaces any earlier list view.
		buildEditPanel(response, ac, jfdPanel, cutils);
		panelshow = new JPanel();
		header.setText(Language.__(
				ac.getAdminEntry().toString()));
		// listpanel is a panel inside the loaded form, not a separate container.
		listpanel = formCreator.getPanel("listpanel");
		label_listinfo = formCreator.getLabel("label_listinfo");
		label_listinfo.setText(
				Language.__("currentlist"));
		if (!ac.getAdminEntry().equals("")) {
			header.setText(Language.__(
					ac.getAdminEntry().toString()));
		}
		panelshow.setLayout(new BorderLayout());
		panelshow.add(mainpanel, BorderLayout.CENTER);
		panelshow.repaint();
		panelshow.revalidate();
	}
	/**
	 * Follows the same steps as buildEditPanel without the mandatory label, and additionally keeps
	 * label_displayname.
	 */
	public void buildLimitPanel(
			Object response, 
				Cost_Adminclasses ac,
					String jfdPanel,
						CostUtils cutils) {
		this.ac = ac;
		this.cutils = cutils;
		getUserData(response);
		jfdMap = new HashMap<String, JComponent>();
		keyMap = new HashMap<String, String>();
		try {
			formCreator = new FormCreator(FormLoader.load(jfdPanel));
			formCreator.setTarget(ac.getWorker());
			mainpanel = (JPanel) formCreator.create();
			header = formCreator.getLabel("header");
			buildJfdPanel();
			try {
				formCreator
						.getLabel("label_jobcatmodus")
							.setText(Language.__("jobcatmodus"));
			} catch (Exception e) { }
			boolean isNewEntry = false;
			if (ac.getActionButton()
					.equals(ActionButtons.ActionButton.new_entry)) {
				isNewEntry = true;
			}
			// Editing an existing limit keeps its material fixed; only a new entry may choose one.
			if (!isNewEntry) {
				((JComboBox) jfdMap.get("tf_materialID"))
						.setEnabled(false);
			}
			label_displayname = formCreator.getLabel("label_displayname");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Assumes a limit form with all three components; any other form causes a NullPointerException
	 * or ClassCastException.
	 */
	public void setLimitPanelEnabled(boolean enabled) {
		((JComboBox) jfdMap.get("tf_materialID")).setEnabled(enabled);
		((JSpinner) jfdMap.get("tf_discount")).setEnabled(enabled);
		((JSpinner) jfdMap.get("tf_limits")).setEnabled(enabled);
	}
	
	public void setLabelDisplayname(String displayname) {
		try {
			// A missing label, for example before buildLimitPanel, is ignored.
			label_displayname.setText(displayname);
		} catch (NullPointerException e) { }
	}
	
	public JPanel getBuildPanel(String headertext) {
		chg_headerText(headertext);
		return getBuildPanel();
	}
	
	public JPanel getBuildPanel() {
		return mainpanel;
	}

	private void setDisplayname(String displayname) {
		this.displayname = displayname;
		// Also mirrors the name into the admin data, which the one-argument getDisplayname reads.
		ac.setData("displayname", displayname);
	}

	public void chg_headerText(String headerText) {
		header.setText(Language.__(headerText));
	}

	public String getDisplayname() {
		return this.displayname;
	}

	/**
	 * Reads from the ac stored by the last build, not from the argument.
	 */
	public String getDisplayname(Cost_Adminclasses adminclasses) {
		return ac.getData("displayname").toString();
	}
	public void setLabelListInfo(String text) {
		// Requires buildListPanel to have set label_listinfo.
		label_listinfo.setText(text);
	}
	public void enableLabelListInfo(boolean visible) {
		label_listinfo.setVisible(visible);
	}
}
