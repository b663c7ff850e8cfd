/*
 * Builds and drives a Swing administration screen for cost control. The layout comes from a
 * JFormDesigner form, and its public *ActionPerformed and *StateChanged handlers serve as the
 * form's event targets. Every menu or edit button goes through setOneButtonActive, which checks
 * the button name against the rights of the current user and licence and redraws the button icons.
 * Area buttons then swap a sub-panel into panel_main and keep its admin classes in ac, and edit
 * buttons pass a command string to ac's worker. Order search gathers the filter widgets into
 * searchparam. The drop lists are filled by asynchronous RPC replies that come back through
 * setResult.
 */
package rowe.conftool.costcontrol;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ChangeEvent;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.common_components.gui.popup.Popup_message_viewer;
import rowe.common_components.gui.popup.Popup_option_pane;
import rowe.common_components.interfaces.ImageInterface;
import rowe.common_components.interfaces.params.ParamString;
import rowe.common_components.interfaces.params.Set_Get_Param;
import rowe.common_components.language.Language;
import rowe.conftool.ConfigManager;
import rowe.conftool.GAdapter;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;
import rowe.conftool.user.User;
import rowe.conftool.user.UserChange;

/**
 * Acts as the RPC worker for the three drop-list requests and as a listener for user changes; the
 * constructor registers it with the user monitor.
 */
public class Panel_costcontrol extends JPanel implements ScanInterfaceWorker, UserChange{

	private static final long serialVersionUID = 1L;

	private FormCreator formCreator;
	private JPanel mainpanel,panel_main,panel_admin;

	/**Bestimmt die Darstellung und die Optionen je nach Lizenz
	 * (basic, professional)
	*/
	private String license="basic";

    private User user;

	// Icon-Images
    private Icon icon_background,icon_background_active,icon_background_white,icon_background_disabled;

	private JCheckBox chk_datefrom,chk_dateto,chk_jobcategory,chk_modus,chk_user;
	/**
	 * Keeps the index-to-value mappings for the drop lists and remembers the last selected index
	 * of each, so a selection survives a rebuild of the list.
	 */
	private CostUtils cutils=new CostUtils();
	private SaveBuildUtils sbutils=new SaveBuildUtils();
	private JComboBox tf_user,tf_jobcategory,tf_modus;
	private JTextField tf_order_filename,tf_edit_search;
	private JLabel label_order_filename,label_edit_search;
	private JPanel panel_filename,panel_search_file;

	/**
	 * Holds each filter checkbox's selection from before its combo box is rebuilt, because
	 * refilling the combo box ticks the checkbox through its item-change handler.
	 */
	private Map<JComponent,Object> chk_fields=new HashMap<JComponent, Object>();
	/**
	 * Holds the positional parameters of the order search, rebuilt by setOrderSearchParams and
	 * read by the order report panel through getOrderSearchParams.
	 */
	private Vector<Object> searchparam=new Vector<Object>();

	private JSpinner sp_datefrom,sp_dateto;
	/**
	 * Formats the spinner dates into the text form sent as date-from and date-to search
	 * parameters.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	private Panel_save_local_cc panel_save_local;

	private String orderExportFile;

	private JButton btn_user_admin,btn_user_group,btn_user_limits,btn_ugroup_limits,btn_costcenter_admin,btn_costcenter_group,btn_ccgroup_limits;
	private JButton btn_costcenter_limits,btn_costcontrol,btn_devices,btn_export_import,btn_order_cancel,btn_order_search,btn_exportcsv,btn_user_status;
	private JButton btn_edit_add,btn_edit_delete,btn_edit_cancel,btn_edit_change,btn_edit_save,btn_edit_search,btn_edit_add_delete;
	private JScrollPane right_scroll;

	/**
	 * Maps each of the 22 button names to its button; initBtnMap fills it with placeholders, and
	 * initComponents replaces them with the form's buttons before any other map is built from it.
	 */
	private Map<String,JButton> btn_map=new HashMap<String, JButton>();
	/**
	 * Maps a rights tier (basic, costcontrol, professional, service) to the buttons that tier may
	 * use; each tier from basic to service includes the buttons of the tiers before it.
	 */
	private Map<String,Map<String,JButton>> licenseBtnMap;
	/**
	 * Maps a button name to the tier that first grants it, which selects the denial message shown
	 * for that button.
	 */
	private Map<String,String> buttonLicences=new HashMap<String, String>();
	/**
	 * Button names the current user may press; setUserRights rebuilds it from licenseBtnMap
	 * whenever the user changes.
	 */
	private List<String> userRights;
	/**
	 * Message key shown when a button outside userRights is pressed; setUserRights chooses it by
	 * user id and licence.
	 */
	private String userPopupMsg;
	/**
	 * Result of the last rights check; every init and edit method reads it after its action
	 * handler has set it.
	 */
	private boolean checkAccess;

	/**
	 * True after an order search and false after an order cancel; exportOrderCsv uses it to decide
	 * whether the current report panel can be reused.
	 */
	private boolean firstOrderReport=false;

	public static Color ROWE_ORANGE=new Color(235,149,1);

	/**
	 * Admin classes of the panel shown in panel_main; the edit buttons send their commands to its
	 * worker, so it must be set before any edit action except search.
	 */
	public Cost_Adminclasses ac;
	private ConfigManager configManager;


	/**
	 * Runs the screen on its own: it opens the scan interface, logs on over RPC, and sets a user
	 * with id 2 before it builds the panel.
	 */
	public static void main(final String[] args) {
	try{
		new ScanInterface();
	}catch(Exception e){
		e.printStackTrace();
	}
	String sessionID=ScanInterface.connector.getSessionID();

	try{
		ImageInterface.get("localhost",sessionID);
	}catch(Exception e){
		e.printStackTrace();
	}

	Vector param=new Vector();
	param.add(sessionID);
	param.add("administrator");
	param.add("admin");

	// The user id 2 set here puts the user in the service tier in setUserRights, which grants all
	// buttons.
	User user=new User();
	user.setId(2);
	GAdapter.user.setUser(user);

	ScanInterface.connector.execute(new RpcFunction("logon",param,null));
	ScanInterface.ccConnector.getSessionID();

	System.out.println(GAdapter.user.getUser().getId());


	Panel_costcontrol masterData_panel=new Panel_costcontrol();

	// The constructor ran setUserRights while its user field was still null, which gives only
	// basic rights; this call loads the id-2 user and widens the rights.
	masterData_panel.userChanged();


	JFrame masterDataFrame=new JFrame();
	masterDataFrame.add(masterData_panel);
	masterDataFrame.setBackground(Color.BLACK);

	masterDataFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	masterDataFrame.setSize(1824,800);
	masterDataFrame.setLocationRelativeTo(null);
	masterDataFrame.setVisible(true);

	// Runs after the frame is shown, so the popup about a duplicate process appears over a visible
	// window.
	masterData_panel.checkDoubleScanManager();

	}

	/**
	 * The configuration manager is stored only after the no-argument constructor has finished, so
	 * it is null during all of that setup.
	 */
	public Panel_costcontrol (ConfigManager configManager){
		this();
		this.configManager=configManager;
	}

	/**
	 * The order of these calls matters. The licence is set first because initComponents and
	 * initLicenseBtnMap read it. btn_map must be filled with names before initComponents swaps in
	 * the real buttons. The tier maps must exist before setUserRights reads them.
	 */
	public Panel_costcontrol(){

		// Asks for the pro licence; setLicense reduces this to basic unless the licence list
		// contains the professional entry.
		setLicense("pro");

		registerParams();
		// Only the keys matter here, since initComponents replaces every placeholder button.
		initBtnMap();
		initComponents();
		// Also marks the tier buttons in buttonLicences, overwriting the professional default that
		// initComponents gave every button.
		initLicenseBtnMap();

		// No user has been loaded yet, so this yields basic rights until userChanged runs.
		setUserRights();
		GAdapter.user.getUserMonitor().addWorker(this);

		// Starts the three drop-list requests; their replies arrive later through setResult.
		getData();

		setDefaultOrderFilename();
		setOrderSearchLabels();
		resetAllAreaLabels();

		// In the basic licence the date-from filter is ticked and an order search runs at once, so
		// a report shows on start; btn_order_search is in the basic tier and passes the rights
		// check.
		if(license.equalsIgnoreCase("basic")){
			setBasicSearchParams();
			btn_order_search.doClick();
		}
	}


	/**
	*	Parametereinstellungen fuer Basic-Version setzen
	*/

	private void setBasicSearchParams(){

		// Datum ab
		chk_datefrom.setSelected(true);

	}

	/**
	 * Returns the current size of the content area in which sub-panels are swapped.
	 */
	public Dimension getPanelMainDimension(){

		return panel_main.getSize();

	}

	private boolean licenseOk=false;
	private Vector<String> fileFormats;
	/**
	 * Sets licenseOk and license from the licence list. For a "pro" request, each entry that is
	 * not the professional one sets basic, and a match sets professional and ends the loop. An
	 * empty list leaves licenseOk false and the field's basic default. A request other than "pro"
	 * leaves both untouched when the list exists.
	 */
	private void setLicense(String licenseType){

		Map<String,Object> licenses=new HashMap<String,Object>();
		// The HashMap created on the line above is replaced by the map returned here.
		licenses=(Map)Set_Get_Param.getInstance().getLicensesCostControl(licenseType);

		if(licenses.containsKey("sw_licenses")){
			Object[] licensesList=(Object[])licenses.get("sw_licenses");

			// Example: for the list {other, professional entry} the first pass sets basic, and the
			// second sets professional and breaks.
			for(int i=0;i<licensesList.length;i++){
				if(licenseType.equals("pro")){
					if(licensesList[i].equals("COSTCONTROL-PRO")){
						licenseOk=true;
						license="professional";
						break;
					}else{
						licenseOk=true;
						license="basic";
					}
				}
			}

		}else{
			// Without a licence list, the screen runs as basic with licenseOk false.
			licenseOk=false;
			license="basic";
		}

		System.out.println("setLicense: "+licenseOk+" version: "+license);

	}

	public String getLicense(){
		return license;
	}

	/**
	 * Professional allows csv and xml; every other licence allows csv only.
	 */
	private void initFileFormats(){
		fileFormats=new Vector<String>();

		if(license.equals("professional")){
			fileFormats.add("csv");fileFormats.add("xml");
		}else
			fileFormats.add("csv");
	}

	/**
	 * Each placeholder is replaced in initComponents by the form button of the same name, so these
	 * keys must match the button names in the form file.
	 */
	private void initBtnMap(){

		btn_map.put("btn_user_admin", new JButton());
		btn_map.put("btn_user_group", new JButton());
		btn_map.put("btn_user_status", new JButton());
		btn_map.put("btn_user_limits", new JButton());
		btn_map.put("btn_ugroup_limits", new JButton());

		btn_map.put("btn_costcenter_admin", new JButton());
		btn_map.put("btn_costcenter_group", new JButton());
		btn_map.put("btn_ccgroup_limits", new JButton());
		btn_map.put("btn_costcenter_limits", new JButton());

		btn_map.put("btn_costcontrol", new JButton());
		btn_map.put("btn_devices", new JButton());
		btn_map.put("btn_export_import", new JButton());

		btn_map.put("btn_order_cancel", new JButton());
		btn_map.put("btn_order_search", new JButton());
		btn_map.put("btn_exportcsv", new JButton());

		btn_map.put("btn_edit_add", new JButton());
		btn_map.put("btn_edit_delete", new JButton());
		btn_map.put("btn_edit_cancel", new JButton());
		btn_map.put("btn_edit_change", new JButton());
		btn_map.put("btn_edit_save", new JButton());
		btn_map.put("btn_edit_search", new JButton());
		btn_map.put("btn_edit_add_delete", new JButton());
	}

	private Map<String,String> popupMsg=new HashMap<String, String>();
	/**
	 * Builds the tier maps and the per-button denial messages, then hides the panels a basic
	 * licence does not show.
	 */
	private void initLicenseBtnMap(){

		String[] basicButtons={"btn_order_cancel","btn_order_search","btn_exportcsv","btn_user_status"};
		String[] serviceButtons={"btn_devices","btn_export_import"};
		String[] costcontrolButtons={"btn_costcontrol","btn_edit_save","btn_edit_cancel"};


		licenseBtnMap=new HashMap<String, Map<String,JButton>>();

		// Basic tier: order cancel, order search, CSV export and user status.
		Map<String,JButton> basicMap=new HashMap<String, JButton>();
		for(int i=0;i<basicButtons.length;i++){
			basicMap.put(basicButtons[i], btn_map.get(basicButtons[i]));
			buttonLicences.put(basicButtons[i], "basic");
		}
		licenseBtnMap.put("basic", basicMap);

		Map<String,JButton> costcontrolMap=new HashMap<String, JButton>();
		// Costcontrol tier: the basic buttons plus the config, save and cancel buttons.
		costcontrolMap.putAll(licenseBtnMap.get("basic"));

		for(int i=0;i<costcontrolButtons.length;i++){
			costcontrolMap.put(costcontrolButtons[i], btn_map.get(costcontrolButtons[i]));
			buttonLicences.put(costcontrolButtons[i], "costcontrol");
		}
		licenseBtnMap.put("costcontrol", costcontrolMap);


		// Professional tier: all 22 buttons except devices and export/import, so 20 buttons.
		Map<String,JButton> professionalMap=new HashMap<String, JButton>();
		professionalMap.putAll(btn_map);

		for(int i=0;i<serviceButtons.length;i++){
			professionalMap.remove(serviceButtons[i]);
			buttonLicences.put(serviceButtons[i], "service");
		}
		licenseBtnMap.put("professional", professionalMap);

		// The service tier is btn_map itself, so it holds all buttons.
		licenseBtnMap.put("service", btn_map);


		// Buttons still marked professional from initComponents get the licence message; service
		// buttons get the service message; costcontrol and basic buttons both get the admin
		// message.
		for(String buttonName : buttonLicences.keySet()){
			if(buttonLicences.get(buttonName).equalsIgnoreCase("professional")){
				popupMsg.put(buttonName, "not_possible_license_required_costpro");
			}
			if(buttonLicences.get(buttonName).equalsIgnoreCase("service")){
				popupMsg.put(buttonName, "not_possible_user_required_service");
			}
			if(buttonLicences.get(buttonName).equalsIgnoreCase("costcontrol")){
				popupMsg.put(buttonName, "not_possible_user_required_admin");
			}
			if(buttonLicences.get(buttonName).equalsIgnoreCase("basic")){
				popupMsg.put(buttonName, "not_possible_user_required_admin");
			}
		}
		checkLicenseVisible();
	}


	/**
	 * Chooses a tier by user. A null user or id below 1 gets basic; id 1 gets costcontrol with a
	 * basic licence or professional otherwise; id 2 or higher gets service. Example: id 1 under
	 * professional may use every button except devices and export/import.
	 */
	private void setUserRights(){

		userRights=new Vector<String>();

		String licenseDefined="";
		// The constructor reaches this with user still null, so the first rights are always basic.
		if(user!=null){
			if(user.getId()<1){
				licenseDefined="basic";
				if(license=="basic")
					userPopupMsg="not_possible_license_required_costpro";
				else
					userPopupMsg="not_possible_user_required_admin";
			}else{
				// Only id 1 reaches this branch, since ids below 1 were handled above.
				if(user.getId()<2){
					if(license=="basic"){
						licenseDefined="costcontrol";
						userPopupMsg="not_possible_license_required_costpro";
					}else{
						licenseDefined="professional";
						userPopupMsg="not_possible_user_required_service";
					}
				}else{
					// userPopupMsg is not set here, so it keeps its previous value; with all
					// buttons granted it is not shown.
					licenseDefined="service";
				}
			}
		}else{
			licenseDefined="basic";
			userPopupMsg="not_possible_user_required_admin";
		}

		// An unknown tier name would leave userRights empty, and every button would then be
		// refused.
		if(licenseBtnMap.containsKey(licenseDefined))
			userRights.addAll(licenseBtnMap.get(licenseDefined).keySet());

	}

	/**
	 * In a basic licence, hides the edit-search panel and the user, cost-center and config admin
	 * areas; it runs on each button press, so hidden panels stay hidden.
	 */
	private void checkLicenseVisible(){

		if(license.equalsIgnoreCase("basic")){

			formCreator.getPanel("panel_edit_search").setVisible(false);
			formCreator.getPanel("panel_admin_user").setVisible(false);
			formCreator.getPanel("panel_admin_ccenter").setVisible(false);
			formCreator.getPanel("panel_admin_config").setVisible(false);

		}


	}

	/**
	 * Sets the client property "name" of the save and delete buttons from the active area button,
	 * for example btn_user_admin gives user_save and user_delete. setEditSaveButtonTexts later
	 * turns that property into button text. Edit buttons leave the properties as they were, so the
	 * save and delete buttons keep the meaning of the last area.
	 */
	private void setEditSaveButtons(String buttonName){
			// set save button parameter
		if(!buttonName.startsWith("btn_edit")){

			if(buttonName.equals("btn_user_admin")){
				btn_edit_save.putClientProperty("name", "user_save");
				btn_edit_delete.putClientProperty("name", "user_delete");
			}else{
				if(buttonName.equals("btn_user_group")){
					btn_edit_save.putClientProperty("name", "ugroup_save");
					btn_edit_delete.putClientProperty("name", "ugroup_delete");
				}else{
					if(buttonName.equals("btn_costcenter_admin")){
						btn_edit_save.putClientProperty("name", "ccenter_save");
						btn_edit_delete.putClientProperty("name", "ccenter_delete");
					}else{
						if(buttonName.equals("btn_costcenter_group")){
							btn_edit_save.putClientProperty("name", "ccgroup_save");
							btn_edit_delete.putClientProperty("name", "ccgroup_delete");
						}else{
							btn_edit_save.putClientProperty("name", "save");
							btn_edit_delete.putClientProperty("name", "delete");
						}
					}
				}
			}
		}
	}

	/**
	 * Disables every edit button and greys its text.
	 */
	public void setAllEditButtonsDisable(){

		String[] editButtons={"btn_edit_search","btn_edit_save","btn_edit_cancel","btn_edit_change","btn_edit_delete","btn_edit_add","btn_edit_add_delete"};

		for(int i=0;i<editButtons.length;i++){
			btn_map.get(editButtons[i]).setEnabled(false);
			btn_map.get(editButtons[i]).setForeground(Color.gray);
		}

	}

	/**
	 * Edit buttons always get the white background; other buttons get the active background only
	 * when they are the pressed one.
	 */
	private void setButtonBackground(String activeButton,String buttonName){

		// set background images

		if(buttonName.startsWith("btn_edit")){
			btn_map.get(buttonName).setIcon(icon_background_white);
		}else{
			if(!buttonName.equalsIgnoreCase(activeButton)){
				btn_map.get(buttonName).setIcon(icon_background);
			}else{
				btn_map.get(activeButton).setIcon(icon_background_active);
			}
			// Runs once for each non-edit button in the loop, with the same argument each time, so
			// the result depends only on the active button.
			setEditSaveButtons(activeButton);
		}
	}

	/**
	 * Sets the order-report flag before the check, so checkEditButtonPanelVisible hides the edit
	 * submenu for the order buttons.
	 */
	public boolean setOneButtonActive(String buttonName,boolean isOrderReportActive){
		this.isOrderReportActive=isOrderReportActive;
		return setOneButtonActive(buttonName);
	}

	/**
	 * Returns whether the current user may press buttonName. When allowed, every button is reset
	 * (icon, design-time visibility, enabled, white text) and the area labels are redrawn. When
	 * refused, a popup is shown and nothing else changes.
	 */
	private boolean setOneButtonActive(String buttonName){

		String name;

		// The licence check runs first, so admin panels hidden by a basic licence stay hidden
		// whatever the user's rights.
		checkLicenseVisible();
		if(userRights.contains(buttonName)){
			for(Iterator<String> it=btn_map.keySet().iterator();it.hasNext();){
				try{
					name=it.next();
					setButtonBackground(buttonName,name);

					// Restores the visibility recorded from the form, which undoes any earlier
					// setVisible on that button.
					if(btn_visible.containsKey(name))
						btn_map.get(name).setVisible(btn_visible.get(name));

					btn_map.get(name).setEnabled(true);
					btn_map.get(name).setForeground(Color.WHITE);

				}catch(Exception e){
					e.printStackTrace();
				}
			}

			// The area highlight uses the pressed button, after the loop above has reset all
			// icons.
			resetAllAreaLabels(buttonName);
			// set all edit buttons not visible
			setEditModusButton("btn_edit_add_delete", "none", false, false);
			checkEditButtonPanelVisible();
			return true;

		}else{
			// Most refusals show the user-level message; only buttons of the costcontrol tier use
			// their own entry from popupMsg.
			String msg=this.userPopupMsg;
			if(buttonLicences.containsKey(buttonName)){
				if(buttonLicences.get(buttonName).equalsIgnoreCase("costcontrol"))
					msg=popupMsg.get(buttonName);
			}
			// Makes the following visibility check hide the submenu and then clear the flag.
			isOrderReportActive=true;
			Popup_message_viewer.getInstance().show_popup(msg);
			checkEditButtonPanelVisible();
			return false;
		}
	}

	/**
	 * Font-Color of given label as color parameter
	 *
	 * @param labelName
	 * @param color
	 */
	public void setLabelColor (String labelName,Color color){

		// Coloured labels get a 3-pixel coloured frame around the 2-pixel black one; white labels
		// get only the black frame.
		Border outsideColor=BorderFactory.createLineBorder(color,3);
		Border insideBorder=BorderFactory.createLineBorder(Color.black, 2);

		CompoundBorder compound=BorderFactory.createCompoundBorder(outsideColor, insideBorder);

		// Exceptions, such as a label that is not in the form, are printed and the label is left
		// as it was.
		try{
			if(color.equals(Color.WHITE))
				((JPanel)formCreator.getLabel(labelName).getParent()).setBorder(insideBorder);
			else
				((JPanel)formCreator.getLabel(labelName).getParent()).setBorder(compound);

			formCreator.getLabel(labelName).setForeground(color);
			// findLabelComponent reads this property, so a label must pass through here before a
			// button in its area is pressed.
			formCreator.getLabel(labelName).putClientProperty("name", labelName);

		}catch(Exception e){
			e.printStackTrace();
		}



	}


	/**
	 * get filename (from filename, file_format) for save the export file
	 *
	 * @return
	 */
	private String setFilename(){
		String result="";

		// Builds "filename.format" from the print parameters; for example, orderreport with the
		// format csv gives orderreport.csv.
		String fileName=Set_Get_Param.getInstance().getparamvalue("print", "filename");
		String fileFormat=Set_Get_Param.getInstance().getparamvalue("print", "file_format");

		return fileName+"."+fileFormat;
	}


	/**
	 * initialization of all GUI components
	 *
	 * today date gets set in the spinner date from and date to.
	 */
	private HashMap<String,Boolean> btn_visible=new HashMap<String,Boolean>();
	/**
	 * Creates the form and binds its handlers to this panel, replaces the placeholder buttons,
	 * looks up the filter widgets and sets up the spinners, loads the icons, and then adds the
	 * form to this panel. Any exception is printed and the panel stays partly built.
	 */
	private void initComponents(){

		try{

			// The form file is loaded by its resource path, so a renamed or moved form breaks the
			// whole screen.
			formCreator=new FormCreator(FormLoader.load("rowe/conftool/costcontrol/Panel_costcontrol.jfd"));
			// Makes this panel the target of the form's event bindings, so the public handler
			// methods below receive the form's events.
			formCreator.setTarget(this);

			mainpanel=(JPanel)formCreator.create();

			panel_main=formCreator.getPanel("panel_main");
			panel_admin=formCreator.getPanel("panel_admin");

			ClassLoader classLoader=getClass().getClassLoader();

			Font fontLabel=new Font("sansserif",Font.BOLD,20);

			formCreator.getLabel("label_version").setFont(fontLabel);
			// The title and logo depend on the licence, which is why setLicense runs before this
			// method.
			if(license.equalsIgnoreCase("basic")){
				formCreator.getLabel("label_version").setText("CostControl");
				panel_admin.setBackground(Color.BLACK);
				ImageIcon image=new ImageIcon(classLoader.getResource("rowe/common_components/gui/images/logoCC.jpg"));
				formCreator.getLabel("label_logo").setIcon(image);
			}else{
				formCreator.getLabel("label_version").setText("CostControl professional");
			}
			// Only values are replaced while iterating, so the key set is not changed structurally
			// and the iterator stays valid.
			for(Iterator<String> it=btn_map.keySet().iterator();it.hasNext();){
				try{
					String btnName=it.next();

					btn_map.put(btnName, formCreator.getButton(btnName));
					// Every button starts in the professional tier; initLicenseBtnMap later
					// overwrites the tier of the buttons it names.
					buttonLicences.put(btnName, "professional");

					String text=formCreator.getButton(btnName).getText();
					formCreator.getButton(btnName).setText(Language.__(text));
					ComponentHelper.translateCost(formCreator.getButton(btnName), text);
					// Records the visibility set in the form, which setOneButtonActive restores on
					// each press.
					btn_visible.put(btnName, formCreator.getButton(btnName).isVisible());

				}catch(Exception e){
					e.printStackTrace();
				}
			}


			//tree-menu
			btn_user_admin=formCreator.getButton("btn_user_admin");
			btn_user_group=formCreator.getButton("btn_user_group");
			btn_user_status=formCreator.getButton("btn_user_status");
			btn_user_limits=formCreator.getButton("btn_user_limits");
			btn_ugroup_limits=formCreator.getButton("btn_ugroup_limits");

			btn_costcenter_admin=formCreator.getButton("btn_costcenter_admin");
			btn_costcenter_group=formCreator.getButton("btn_costcenter_group");
			btn_ccgroup_limits=formCreator.getButton("btn_ccgroup_limits");
			btn_costcenter_limits=formCreator.getButton("btn_costcenter_limits");

			btn_costcontrol=formCreator.getButton("btn_costcontrol");
			btn_devices=formCreator.getButton("btn_devices");
			btn_export_import=formCreator.getButton("btn_export_import");

			btn_order_cancel=formCreator.getButton("btn_order_cancel");
			btn_order_search=formCreator.getButton("btn_order_search");
			btn_exportcsv=formCreator.getButton("btn_exportcsv");

			chk_datefrom=formCreator.getCheckBox("chk_datefrom");
			chk_dateto=formCreator.getCheckBox("chk_dateto");
			chk_user=formCreator.getCheckBox("chk_user");
			chk_jobcategory=formCreator.getCheckBox("chk_jobcategory");
			chk_modus=formCreator.getCheckBox("chk_modus");
			tf_jobcategory=formCreator.getComboBox("tf_jobcategory");
			tf_modus=formCreator.getComboBox("tf_modus");
			tf_user=formCreator.getComboBox("tf_user");
			label_order_filename=formCreator.getLabel("label_order_filename");
			panel_filename=formCreator.getPanel("panel_filename");
			tf_order_filename=formCreator.getTextField("tf_order_filename");
			sp_datefrom=formCreator.getSpinner("sp_datefrom");
			sp_dateto=formCreator.getSpinner("sp_dateto");

			// The spinners need their date models before the date formatting in
			// setOrderSearchParams can read them.
			buildDateFromSpinner();
			buildDateToSpinner();

			label_edit_search=formCreator.getLabel("label_edit_search");
			panel_search_file=formCreator.getPanel("panel_search_file");
			tf_edit_search=formCreator.getTextField("tf_edit_search");
			// Pressing Enter in the search field clicks the edit search button.
			tf_edit_search.addKeyListener(new searchKeyListener());

			URL url=classLoader.getResource("rowe/common_components/gui/images/background_textfield_279x37.jpg");
			ImageIcon img=new ImageIcon(url);
			ImageIcon img_white=new ImageIcon(classLoader.getResource("rowe/common_components/gui/images/background_textfield_279x37_white.jpg"));

			JLabel label_disabled=new JLabel(img);
			JLabel label_enabled=new JLabel(img_white);

			tf_order_filename.setHorizontalAlignment(SwingConstants.CENTER);

			label_order_filename.setText(Language.__("Filename"));
			ComponentHelper.translateCost(label_order_filename, "Filename");

			panel_filename.setOpaque(true);
			// A grey background image goes behind the filename field, and a white one behind the
			// search field.
			panel_filename.add(label_disabled,"0 0");

			label_edit_search.setText(Language.__("search"));
			ComponentHelper.translateCost(label_edit_search, "search");
			panel_search_file.setOpaque(true);
			panel_search_file.add(label_enabled,"0 0");

			// The form holds a custom save-local panel under this name; the cast fails if the form
			// has some other component there.
			panel_save_local=(Panel_save_local_cc) formCreator.getComponent("panel_save_local");

			//edit-menu
			btn_edit_add=formCreator.getButton("btn_edit_add");
			btn_edit_delete=formCreator.getButton("btn_edit_delete");
			btn_edit_cancel=formCreator.getButton("btn_edit_cancel");
			btn_edit_change=formCreator.getButton("btn_edit_change");
			btn_edit_save=formCreator.getButton("btn_edit_save");
			btn_edit_search=formCreator.getButton("btn_edit_search");
			btn_edit_add_delete=formCreator.getButton("btn_edit_add_delete");

			icon_background=new ImageIcon(classLoader.getResource("rowe/common_components/gui/images/buttons/button_backgr_130x37.jpg"));
			icon_background_active=new ImageIcon(classLoader.getResource("rowe/common_components/gui/images/buttons/button_backgr_130x37_active.jpg"));
			icon_background_white=new ImageIcon(classLoader.getResource("rowe/common_components/gui/images/buttons/button_backgr_130x37_white.jpg"));
			icon_background_disabled=new ImageIcon(classLoader.getResource("rowe/common_components/gui/images/buttons/button_backgr_130x37_white_push.jpg"));

			btn_exportcsv.setText(Language.__("ExportCSV"));
			btn_export_import.setText(Language.__("Export/Import"));

			ComponentHelper.translateCost(btn_exportcsv, "ExportCSV");
			ComponentHelper.translateCost(btn_export_import, "Export/Import");

			// Clicking the order-report area label starts an order search.
			formCreator.getLabel("label_orderreport").addMouseListener(mouseListener);

			// Setting the flag first makes the next call hide the edit submenu at start-up and
			// then clear the flag.
			isOrderReportActive=true;
			checkEditButtonPanelVisible();
			// Shows all four limit buttons and hides the add/delete edit button.
			setAllSubbuttonsVisible(false);

			initButtonToolTipps();
			// Puts the default orderreport.csv into an empty filename field.
			checkExportFile();

			Set_Get_Param.getInstance().getParamlist();

			JScrollPane scroll=formCreator.getScrollPane("scrollPane_admin");

			System.out.println("\n scrollpane:"+formCreator.getScrollPane("scrollPane_admin").getAutoscrolls()+" presie:"+formCreator.getScrollPane("scrollPane_main").getPreferredSize()+"ende"+scroll.getViewport().getSize());
			setLayout(new BorderLayout());
			add(mainpanel,BorderLayout.CENTER);

		}catch(Exception e){
			e.printStackTrace();
		}

	}


	/**
	 * Button names not in btn_map are ignored.
	 */
	public void changeButtonToolTipp(String buttonName,String tooltipp){
		if(btn_map.containsKey(buttonName)){
			btn_map.get(buttonName).setToolTipText(Language.__(tooltipp));
			ComponentHelper.translateCost(btn_map.get(buttonName), tooltipp);
		}
	}

	/**
	 * Each tooltip is the translation of the button's own name.
	 */
	private void initButtonToolTipps(){

		for(Iterator<String> it=btn_map.keySet().iterator();it.hasNext();){
			String buttonName=it.next();

			btn_map.get(buttonName).setToolTipText(Language.__(buttonName));
			ComponentHelper.translateCost(btn_map.get(buttonName), buttonName);
		}

	}

	/**
	 * Sets the print filename parameter to orderreport, which setFilename later reads.
	 */
	private void registerParams(){
		HashMap<String,String> map=new HashMap<String, String>();
		map.put("name", "filename");
		map.put("value", "orderreport");
		pst=new ParamString(map, "print");
		Set_Get_Param.getInstance().setparamvalue("print", "filename", "orderreport");
	}

	private ParamString pst;
	/**
	 * set labels from costcontrol text, if exist
	 */
	private void setOrderSearchLabels(){

		// Labels and checkboxes are translated from fixed keys, and ComponentHelper registers the
		// key for each component as well.
		formCreator.getLabel("label_user").setText(Language.__("UserLogin"));
		formCreator.getLabel("label_datefrom").setText(Language.__("Date From"));
		formCreator.getLabel("label_dateto").setText(Language.__("Date To"));
		formCreator.getLabel("label_jobcategory").setText(Language.__("JobCategory"));
		formCreator.getLabel("label_modus").setText(Language.__("Modus"));

		chk_datefrom.setText(Language.__("active"));
		chk_dateto.setText(Language.__("active"));
		chk_user.setText(Language.__("active"));
		chk_jobcategory.setText(Language.__("active"));
		chk_modus.setText(Language.__("active"));

		ComponentHelper.translateCost(formCreator.getLabel("label_user"), "UserLogin");
		ComponentHelper.translateCost(formCreator.getLabel("label_datefrom"), "Date From");
		ComponentHelper.translateCost(formCreator.getLabel("label_dateto"), "Date To");
		ComponentHelper.translateCost(formCreator.getLabel("label_jobcategory"), "JobCategory");
		ComponentHelper.translateCost(formCreator.getLabel("label_modus"), "Modus");

		ComponentHelper.translateCost(chk_datefrom, "active");
		ComponentHelper.translateCost(chk_dateto, "active");
		ComponentHelper.translateCost(chk_user, "active");
		ComponentHelper.translateCost(chk_jobcategory, "active");
		ComponentHelper.translateCost(chk_modus, "active");

	}

	/**
	 * On initializing get a list of userindices for user drop list selection
	 */
	public void getUserList(){
		// The reply to this request reaches setResult under the same command name, because this
		// panel is passed as the worker.
		Vector params=new Vector();
		params.addElement(ScanInterface.ccConnector.getSessionID());
		ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.getUserDropList",params, this));

	}

	/**
	 * On initializing get a list of jobs indices for user drop list selection
	 */
	public void getJobCatListe(){
		// The reply is handled by buildJobCategoryList through setResult.
		Vector params=new Vector();
		params.addElement(ScanInterface.ccConnector.getSessionID());
		ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.getJobCatListe",params, this));
	}

	/**
	 * On initializing get a list of modus indices for user drop list selection
	 */
	public void getModusListe(){
		// The reply is handled by buildModusList through setResult.
		Vector params=new Vector();
		params.addElement(ScanInterface.ccConnector.getSessionID());
		ScanInterface.ccConnector.execute(new RpcFunction("costcontrol.getModusListe",params, this));

	}

	/*
	 * sets all limit sub buttons visible (the parameter is not used) and hides the add/delete edit button
	 */
	private void setAllSubbuttonsVisible(boolean visible){

		// for all buttons for other admin areas
		boolean isVisible=true;

		// The argument is not read; all four limit buttons are shown in every case.
		btn_ccgroup_limits.setVisible(isVisible);
		btn_costcenter_limits.setVisible(isVisible);
		btn_ugroup_limits.setVisible(isVisible);
		btn_user_limits.setVisible(isVisible);

		// The add/delete edit button is hidden and keeps its text.
		setEditModusButton("btn_edit_add_delete", "none",false,false);
	}


	/*
	 * labels of the main menu areas (order search, user and cost center administration, configuration)
	 */
	private String[] getCostControlLabels(){
		// The four area labels, in the order resetAllAreaLabels walks them.
		String[] costControlLabels={"label_orderreport","label_user_admin","label_costcenter_admin","label_configurations"};
		return costControlLabels;
	}

	/**
	 * Sets each area label's frame back to plain black and translates its text again; this also
	 * stores the "name" property that findLabelComponent needs.
	 */
	private void resetAllAreaLabels(){
		String[] costControlLabels=getCostControlLabels();

		for(int i=0;i<costControlLabels.length;i++){
			setLabelColor(costControlLabels[i], Color.WHITE);
			renameLabel(costControlLabels[i]);
		}

	}

	private String adminAreaButton="none";
	/**
	 * Redraws the area labels and keeps the last area button highlighted. A button inside one of
	 * the four areas becomes adminAreaButton. A button outside them, such as an edit button,
	 * leaves the previous value. Example: after btn_user_admin, pressing btn_edit_save sets
	 * btn_user_admin's icon back to active.
	 */
	private void resetAllAreaLabels(String adminAreaButton){

		resetAllAreaLabels();

		// The button must be in btn_map and have a parent and grandparent container, or the lookup
		// fails.
		String adminLabel=findLabelComponent(btn_map.get(adminAreaButton));
		List labels=Arrays.asList(getCostControlLabels());

		if(!adminLabel.equalsIgnoreCase("none")&&labels.contains(adminLabel))
			this.adminAreaButton=adminAreaButton;

		// Order search, CSV export and any button in the order report area leave the remembered
		// button without the active icon.
		if(btn_map.containsKey(this.adminAreaButton)&&!(adminAreaButton.equalsIgnoreCase("btn_order_search"))&&!(adminAreaButton.equalsIgnoreCase("btn_exportcsv"))&&!(adminLabel.equalsIgnoreCase("label_orderreport"))){
			btn_map.get(this.adminAreaButton).setIcon(icon_background_active);
		}
	}


	/*
	 * find the Label (JLabel) in the corresponding Panel, which is linked to the clicked button
	 */

	private String findLabelComponent(JButton button){

		String labelName;

		// Searches the button's grandparent container, the panel that holds both the area label
		// and the button group.
		Container puffer=button.getParent();
		Container parent=puffer.getParent();

		Component[] components=parent.getComponents();

		for(int i=0;i<components.length;i++){

			// The first JLabel found wins; its "name" property is expected to be set.
			if(JLabel.class.isInstance(components[i])){
				labelName=((JLabel)components[i]).getClientProperty("name").toString();
				return labelName;
			}

		}
		// Returned when the area contains no label, so callers compare against "none".
		return "none";
	}

	/**
	 * Translates the label's current text again and registers that text as its translation key.
	 */
	private void renameLabel(String labelName){

		String title=formCreator.getLabel(labelName).getText();
		formCreator.getLabel(labelName).setText(Language.__(title));
		ComponentHelper.translateCost(formCreator.getLabel(labelName), title);

	}

	/**
	 * Turns Enter in the edit search field into a click on the search button.
	 */
	private class searchKeyListener implements KeyListener{

		@Override
		public void keyTyped(KeyEvent event){
		}

		@Override
		public void keyPressed(KeyEvent event){

			if(event.getKeyCode()==KeyEvent.VK_ENTER){
				// Enter on both the main keyboard and the numeric keypad counts.
				if(event.getKeyLocation()==KeyEvent.KEY_LOCATION_STANDARD||event.getKeyLocation()==KeyEvent.KEY_LOCATION_NUMPAD)
					btn_edit_search.doClick();
			}

		}

		@Override
		public void keyReleased(KeyEvent event){
		}

	}


	/**
	 * Swaps the one visible sub-panel into panel_main, dropping the earlier one.
	 */
	private void repaintPanelMain(JComponent component){

		panel_main.removeAll();
		panel_main.setLayout(new BorderLayout());
		panel_main.add(component,BorderLayout.CENTER);
		// Runs after the new panel is added, so an order report panel that was just inserted hides
		// the edit submenu.
		checkEditButtonPanelVisible();

		panel_main.repaint();


	}

	/*
	 *
	 * menu buttons at the left side of WebUI
	 */

	public void btn_user_adminActionPerformed(ActionEvent event){
		// Each menu handler first sets checkAccess through the rights check; the init method that
		// follows builds nothing when access was refused.
		checkAccess=setOneButtonActive("btn_user_admin");
		initUserAdmin();
	}

	public void btn_user_groupActionPerformed(ActionEvent event){
		checkAccess=setOneButtonActive("btn_user_group");
		initUserGroup();
	}

	public void btn_user_statusActionPerformed(ActionEvent event){
		checkAccess=setOneButtonActive("btn_user_status");
		initUserStatus();
	}

	public void btn_user_limitsActionPerformed(ActionEvent event){
		checkAccess=setOneButtonActive("btn_user_limits");
		initUserLimits();
	}

	public void btn_ugroup_limitsActionPerformed(ActionEvent event){
		checkAccess=setOneButtonActive("btn_ugroup_limits");
		initUgroupLimits();
	}

	/*
	 * set buttons on the right side of userUI
	 */
	private void initUserStatus(){
		// Builds the user-status view of the user admin panel and shows it, without changing which
		// sub-buttons are visible.
		useradmin=new Panel_useradmin(this);
		useradmin.getAdminclasses().setFunction("btn_user_status");
		useradmin.getData();
		repaintPanelMain(useradmin);

	}

	/**
	 * Shows only the user-limits sub-button, then builds the user admin panel in user mode, loads
	 * its data, keeps its admin classes as ac and shows it.
	 */
	private void initUserAdmin(){

		if(checkAccess){
			setAllSubbuttonsVisible(false);
			btn_user_limits.setVisible(true);
			useradmin=new Panel_useradmin(this);
			useradmin.getAdminclasses().setFunction("btn_user_admin");
			useradmin.getData();
			ac=useradmin.getAdminclasses();

			repaintPanelMain(useradmin);
		}
	}

	private Panel_useradmin useradmin;
	/**
	 * Like initUserAdmin, but in group mode and with the group-limits sub-button shown.
	 */
	private void initUserGroup(){
		if(checkAccess){
			setAllSubbuttonsVisible(false);
			btn_ugroup_limits.setVisible(true);
			useradmin=new Panel_useradmin(this);
			useradmin.getAdminclasses().setFunction("btn_user_group");
			useradmin.getData();
			ac=useradmin.getAdminclasses();
			repaintPanelMain(useradmin);
		}
	}

	/**
	 * Keeps the current sub-button visibility, so the limits button that led here stays visible.
	 */
	private void initUserLimits(){

		if(checkAccess){
			useradmin=new Panel_useradmin(this);
			useradmin.getAdminclasses().setFunction("btn_user_limits");
			useradmin.getData();
			ac=useradmin.getAdminclasses();
			repaintPanelMain(useradmin);
		}
	}

	private void initUgroupLimits(){
		if(checkAccess){
			useradmin=new Panel_useradmin(this);
			useradmin.getAdminclasses().setFunction("btn_ugroup_limits");
			useradmin.getData();
			ac=useradmin.getAdminclasses();
			repaintPanelMain(useradmin);
		}
	}


	/*
	 * Cost center sub-menu
	 *
	 */

	public void btn_costcenter_adminActionPerformed(ActionEvent event){
		checkAccess=setOneButtonActive("btn_costcenter_admin");
		initCostcenterAdmin();
	}

	public void btn_costcenter_groupActionPerformed(ActionEvent event){
		checkAccess=setOneButtonActive("btn_costcenter_group");
		initCostcenterGroup();
	}

	public void btn_costcenter_limitsActionPerformed(ActionEvent event){
		checkAccess=setOneButtonActive("btn_costcenter_limits");
		initCostcenterLimits();
	}

	public void btn_ccgroup_limitsActionPerformed(ActionEvent event){
		checkAccess=setOneButtonActive("btn_ccgroup_limits");
		initCcGroupLimits();
	}

	private Panel_costcenteradmin ccenteradmin;
	/**
	 * Shows only the cost-center-limits sub-button and builds the cost center panel in admin mode.
	 */
	private void initCostcenterAdmin(){

		if(checkAccess){
			setAllSubbuttonsVisible(false);
			btn_costcenter_limits.setVisible(true);
			ccenteradmin=new Panel_costcenteradmin(this);
			ccenteradmin.getAdminclasses().setFunction("btn_costcenter_admin");
			ccenteradmin.getData();
			ac=ccenteradmin.getAdminclasses();
			repaintPanelMain(ccenteradmin);
		}
	}

	private void initCostcenterGroup(){

		if(checkAccess){
			setAllSubbuttonsVisible(false);
			btn_ccgroup_limits.setVisible(true);
			ccenteradmin=new Panel_costcenteradmin(this);
			ccenteradmin.getAdminclasses().setFunction("btn_costcenter_group");
			ccenteradmin.getData();
			ac=ccenteradmin.getAdminclasses();

			repaintPanelMain(ccenteradmin);
		}
	}

	private void initCostcenterLimits(){
		if(checkAccess){
			ccenteradmin=new Panel_costcenteradmin(this);
			ccenteradmin.getAdminclasses().setFunction("btn_costcenter_limits");
			ccenteradmin.getData();
			ac=ccenteradmin.getAdminclasses();
			repaintPanelMain(ccenteradmin);
		}
	}

	private void initCcGroupLimits(){
		if(checkAccess){
			ccenteradmin=new Panel_costcenteradmin(this);
			ccenteradmin.getAdminclasses().setFunction("btn_ccgroup_limits");
			ccenteradmin.getData();
			ac=ccenteradmin.getAdminclasses();

			repaintPanelMain(ccenteradmin);
		}
	}

	/*
	 * Config menu
	 */

	public void btn_costcontrolActionPerformed(ActionEvent event){
		checkAccess=setOneButtonActive("btn_costcontrol");
		initCostcontrolConfig();
	}

	public void btn_devicesActionPerformed(ActionEvent event){
		checkAccess=setOneButtonActive("btn_devices");
		initDevicesConfig();
	}

	public void btn_export_importActionPerformed(ActionEvent event){
		checkAccess=setOneButtonActive("btn_export_import");
		initExportImportConfig();
	}


	/*
	 *
	 * Edit menu
	 */
	private String btnEditAddClicked;

	/**
	 * The add or delete button's action command from the last click; sub-panels read it to tell
	 * which add or delete action was chosen.
	 */
	public String getBtnEditAddClicked(){
		return this.btnEditAddClicked;
	}

	public void btn_edit_addActionPerformed(ActionEvent event){
		checkAccess=setOneButtonActive("btn_edit_add");
		// The action command is set by chg_addButtonText, so it names the current add action
		// rather than a fixed word.
		btnEditAddClicked=event.getActionCommand();
		addRecord();
	}

	/**
	 * The combined add/delete button sends the delete command.
	 */
	public void btn_edit_add_deleteActionPerformed(ActionEvent event){
		checkAccess=setOneButtonActive("btn_edit_add_delete");
		btnEditAddClicked=event.getActionCommand();
		deleteRecord();
	}

	public void btn_edit_deleteActionPerformed(ActionEvent event){
		checkAccess=setOneButtonActive("btn_edit_delete");
		btnEditAddClicked=event.getActionCommand();
		deleteRecord();
	}

	public void btn_edit_cancelActionPerformed(ActionEvent event){
		checkAccess=setOneButtonActive("btn_edit_cancel");
		cancelEntry();
	}

	public void btn_edit_changeActionPerformed(ActionEvent event){
		checkAccess=setOneButtonActive("btn_edit_change");
		changeRecord();
	}

	public void btn_edit_saveActionPerformed(ActionEvent event){
		checkAccess=setOneButtonActive("btn_edit_save");
		saveRecord();
	}

	public void btn_edit_searchActionPerformed(ActionEvent event){
		checkAccess=setOneButtonActive("btn_edit_search");
		searchRecord();
	}

	/**
	 * Sends a command to the worker of the current admin classes. Edit commands are refused while
	 * an order report is shown, and a denied right ends in the same order-report popup.
	 */
	private void addRecord(){

		// ac must already hold an area's admin classes here; only searchRecord checks it for null.
		if(checkAccess&&!checkOrderReportPanelActive()){

			ac.getWorker().setData("addRecord");
			ac.getWorker().getData();

		}else{
			// popup fenster: bitte schliessen sie erst das Suchfenster, um neue Einträge hinzufügen zu können
			setOrderReportPanelActivePopup();
		}
	}

	private void changeRecord(){

		if(checkAccess&&!checkOrderReportPanelActive()){

			ac.getWorker().setData("changeRecord");
			ac.getWorker().getData();

		}else{
			setOrderReportPanelActivePopup();
		}

	}

	private void saveRecord(){

		if(checkAccess&&!checkOrderReportPanelActive()){

			checkConfigSave();

			ac.getWorker().setData("saveRecord");
			ac.getWorker().getData();

		}else{
			setOrderReportPanelActivePopup();
		}
	}

	private void cancelEntry(){

		if(checkAccess&&!checkOrderReportPanelActive()){

			ac.getWorker().setData("cancelEntry");
			ac.getWorker().getData();

		}else{
			setOrderReportPanelActivePopup();
		}
	}

	private void deleteRecord(){

		if(checkAccess&&!checkOrderReportPanelActive()){

			ac.getWorker().setData("deleteRecord");
			ac.getWorker().getData();

		}else{
			setOrderReportPanelActivePopup();
		}
	}

	private String searchText;
	private void searchRecord(){

		if(checkAccess&&!checkOrderReportPanelActive()){

			// The text is stored before the worker runs, so the worker can read it through
			// getSearchText.
			searchText=tf_edit_search.getText();

			// No area panel has been opened yet, so there is nothing to search.
			if(ac==null){
				Popup_message_viewer.getInstance("desktop").show_popup(Language.__("not_possible_no_record_selected"));
			}else{
				ac.getWorker().setData("searchRecord");
				ac.getWorker().getData();
			}

		}else{
			setOrderReportPanelActivePopup();
		}
	}

	public String getSearchText(){
		return searchText;
	}

	/*
	 * check wether order-/Report panel in the main scrollPane is active or not
	 */
	private boolean checkOrderReportPanelActive(){

		// Matches on the component's toString, which for a Swing component starts with its class
		// name, so any Panel_orderreport in panel_main counts.
		Component[] components=panel_main.getComponents();


		if(components.length>0){
			for(int i=0;i<components.length;i++){
				if(components[i].toString().contains("Panel_orderreport")){
					return true;
				}
			}
		}else{
			return false;
		}

		return false;
	}

	/*
	 * highlight the order report label and tell the user that the order report is active
	 */
	private void setOrderReportPanelActivePopup(){
		// Frames the order report label in orange so the user can see which area is blocking the
		// edit.
		setLabelColor("label_orderreport", ROWE_ORANGE);
		Popup_message_viewer.getInstance().show_popup("not_possible_orderreport_active");
	}


	/*
	 * sub_menu at side-menu
	 */
	private boolean isOrderReportActive=false;

	/**
	 * Shows the edit submenu only when no order report is shown and the one-shot flag is clear;
	 * otherwise it hides the submenu and clears the flag.
	 */
	private void checkEditButtonPanelVisible(){

		if(!checkOrderReportPanelActive()&&!isOrderReportActive){
			formCreator.getPanel("panel_submenus").setVisible(true);
		}else{
			formCreator.getPanel("panel_submenus").setVisible(false);
			// Clearing the flag here means one forced hide lasts for only one check.
			isOrderReportActive=false;
		}
	}

	/**
	 * Lets sub-panels show or hide the edit submenu directly.
	 */
	public void setSubMenuPanelVisible(boolean visible){
		formCreator.getPanel("panel_submenus").setVisible(visible);

	}


	/**
	 * Config Area
	 */

	private Panel_configs configs;
	private void checkConfigSave(){

	}


	/**
	 * In a basic licence, the config view shows the edit-search panel again without the add
	 * button.
	 */
	private void initConfigBasic(){
		if(license.equals("basic")){

			formCreator.getPanel("panel_edit_search").setVisible(true);
			setAddButtonVisible(false);

		}
	}


	/**
	 * Builds the config panel in costcontrol mode and passes it the licence, so it can adjust to
	 * basic or professional.
	 */
	private void initCostcontrolConfig(){

		if(checkAccess){
			setAllSubbuttonsVisible(false);

			configs=new Panel_configs(this);
			configs.getAdminclasses().setFunction("btn_costcontrol");
			configs.getData();
			// The licence is passed before initConfigBasic runs, and ac is replaced only after
			// both.
			configs.setVersion(license);
			initConfigBasic();
			ac=configs.getAdminclasses();
			repaintPanelMain(configs);
		}
	}

	private void initDevicesConfig(){
		if(checkAccess){
			setAllSubbuttonsVisible(false);
			configs=new Panel_configs(this);
			configs.getAdminclasses().setFunction("btn_devices");
			configs.getData();
			ac=configs.getAdminclasses();
			repaintPanelMain(configs);
		}
	}

	private void initExportImportConfig(){
		if(checkAccess){
			setAllSubbuttonsVisible(false);
			configs=new Panel_configs(this);
			configs.getAdminclasses().setFunction("btn_export_import");
			configs.getData();
			configs.setVersion(license);
			ac=configs.getAdminclasses();

			repaintPanelMain(configs);
		}
	}


	/**
	 * Order Area
	 */
	public void btn_exportcsvActionPerformed(ActionEvent event){

		// Passing true marks the order report as active, so the edit submenu is hidden for the
		// export.
		checkAccess=setOneButtonActive("btn_exportcsv",true);
		exportOrderCsv();

	}

	public void btn_order_cancelActionPerformed(ActionEvent event){
		checkAccess=setOneButtonActive("btn_order_cancel",true);
		resetOrderreport();
	}

	public void btn_order_searchActionPerformed(ActionEvent event){
		checkAccess=setOneButtonActive("btn_order_search",true);
		initOrderReportPanel();
	}

	/**
	 * Changing a filter widget ticks its checkbox, so the filter takes part in the next search.
	 */
	public void sp_datetoStateChanged(ChangeEvent event){
		chk_dateto.setSelected(true);
	}

	public void sp_datefromStateChanged(ChangeEvent event){
		chk_datefrom.setSelected(true);
	}

	public void tf_jobcategoryItemStateChanged(ItemEvent event){
		chk_jobcategory.setSelected(true);
	}

	public void tf_modusItemStateChanged(ItemEvent event){
		chk_modus.setSelected(true);
	}

	public void tf_userItemStateChanged(ItemEvent event){
		chk_user.setSelected(true);
	}


	/**
	 * Returns a new map of the five filter checkboxes keyed by name on each call.
	 */
	public HashMap<String,JComponent> getOrderSearchFields(){

		HashMap<String,JComponent> orderSearchFields=new HashMap<String, JComponent>();

		orderSearchFields.put("chk_datefrom", chk_datefrom);
		orderSearchFields.put("chk_dateto", chk_dateto);
		orderSearchFields.put("chk_jobcategory", chk_jobcategory);
		orderSearchFields.put("chk_modus", chk_modus);
		orderSearchFields.put("chk_user", chk_user);

		return orderSearchFields;
	}

	/**
	 * Moves date-from to date-to when date-to is earlier, so the range sent is never reversed; for
	 * example, a date-from three days after date-to becomes equal to date-to. The spinner itself
	 * is changed as well.
	 */
	private String getStringDateFrom(){

		if(((Date)sp_dateto.getValue()).before((Date)sp_datefrom.getValue())){
		 sp_datefrom.setValue(sp_dateto.getValue());
		}

		return sdf.format((Date)sp_datefrom.getValue());
	}

	private String getStringDateTo(){

		return sdf.format((Date)sp_dateto.getValue());

	}

	/**
	 * set Order-search params for Ordersearch user interface
	 */
	private void setOrderSearchParams(){

		// Resulting layout, seven entries: session id, user or "%", date-from or false, date-to or
		// false, job category or "%", mode or false, licence.
		searchparam=new Vector<Object>();

		int index=0;
		// The index goes up by one before each later insert, so every add appends at the end.
		searchparam.add(index,ScanInterface.ccConnector.getSessionID());

		// set selection index in CostUtils to store current position
		//set UserName
		cutils.getAllSelected().put("userlist", tf_user.getSelectedIndex());
		// The combo index is stored before the checkbox test, so the selection is restored after a
		// list rebuild even when the filter is off. An unticked filter or an empty selection
		// becomes the "%" wildcard.
		if(chk_user.isSelected()){
			if(tf_user.getSelectedIndex()!=-1){
				HashMap<Integer,String> userlist=(HashMap)cutils.getAllMapped().get("userlist");
				searchparam.add(++index, userlist.get(tf_user.getSelectedIndex()));
			}else{
				searchparam.add(++index, "%");
			}
		}else{
			searchparam.add(++index,"%");
		}

		//set string date from
		if(chk_datefrom.isSelected()){
			// A ticked date filter sends a yyyy-MM-dd string; an unticked one sends false.
			searchparam.add(++index,getStringDateFrom());
		}else{
			searchparam.add(++index,false);
		}

		//set string date to
		if(chk_dateto.isSelected()){
			searchparam.add(++index,getStringDateTo());
		}else{
			searchparam.add(++index, false);
		}


		//set jobcategory
		cutils.getAllSelected().put("jobcatlist", tf_jobcategory.getSelectedIndex());
		// Example: only the job category ticked, with index 3 selected, gives session, "%", false,
		// false, the mapped value at index 3, false, licence.
		if(chk_jobcategory.isSelected()){
			if(tf_jobcategory.getSelectedIndex()!=-1){
				HashMap<Integer,String> jobs=(HashMap)cutils.getAllMapped().get("jobcatlist");
				searchparam.add(++index, jobs.get(tf_jobcategory.getSelectedIndex()));
			}else{
				searchparam.add(++index, "%");
			}
		}else{
			searchparam.add(++index, "%");
		}

		//set modus
		cutils.getAllSelected().put("moduslist", tf_modus.getSelectedIndex());
		// Unlike user and job category, a missing mode is sent as false rather than "%".
		if(chk_modus.isSelected()){
			if(tf_modus.getSelectedIndex()!=-1){
				HashMap<Integer,String> modus=(HashMap)cutils.getAllMapped().get("moduslist");
				searchparam.add(++index, modus.get(tf_modus.getSelectedIndex()));
			}else{
				searchparam.add(++index, false);
			}
		}else{
			searchparam.add(++index, false);
		}

		// The licence goes last, so the receiver can tell the editions apart.
		searchparam.add(++index,license);

	}


	/**
	 * Returns the vector itself; it is replaced, not cleared, when a new search is built.
	 */
	public Vector getOrderSearchParams(){
			return searchparam;
	}

	private void setDefaultOrderFilename(){

		Date cal=new Date();

		String file=String.valueOf(cal.getYear()).concat("_").concat(String.valueOf(cal.getMonth())).concat("_").concat(String.valueOf(cal.getDay())).concat(".csv");

	}

	private SpinnerDateModel getSpinnerDateModel(){
		// Starts at the current time, has a fixed lower bound in milliseconds and no upper bound,
		// and steps one day per spinner click.
		SpinnerDateModel sdm=new SpinnerDateModel(new Date(), new Date(1323629410276l), null, Calendar.DATE);

		return sdm;
	}

	/**
	 * Build the date-from spinner
	 */
	private void buildDateFromSpinner(){

		sp_datefrom.setModel(getSpinnerDateModel());
		sp_datefrom.setEditor(getSpinnerDateEditor(sp_datefrom));
	}

	/**
	 * Build the date-to spinner
	 */
	private void buildDateToSpinner(){

		sp_dateto.setModel(getSpinnerDateModel());
		sp_dateto.setEditor(getSpinnerDateEditor(sp_dateto));
	}

	/**
	 * Build the spinner date editor
	 *
	 * @param spin JSpinner object for build
	 */
	private JSpinner.DateEditor getSpinnerDateEditor(JSpinner spin){
		// Shows the day, the short month name and the year, separated by spaces and dots.
		JSpinner.DateEditor de=new JSpinner.DateEditor(spin, "dd .MMM .yyyy");

		return de;
	}

	private Panel_orderreport orderreport;

	/**
	 * Runs a new search. It marks the report as searched, rebuilds the parameters before the panel
	 * is created, and shows the panel with its admin classes kept in ac.
	 */
	public void initOrderReportPanel(){
		if(checkAccess){
			firstOrderReport=true;
			setAllSubbuttonsVisible(false);
			setOrderSearchParams();

			orderreport=new Panel_orderreport(this);

			// Revalidation runs before the panel is added; repaintPanelMain later only repaints.
			panel_main.revalidate();
			orderreport.getAdminclasses().setFunction("btn_order_search");
			orderreport.getData();
			ac=orderreport.getAdminclasses();

			repaintPanelMain(orderreport);
		}

	}


	/**
	 * Rebuilds the report in cancel mode and clears the searched flag, so the next CSV export
	 * builds its own report panel.
	 */
	public void resetOrderreport(){
		if(checkAccess){
			firstOrderReport=false;
			setAllSubbuttonsVisible(false);
			setOrderSearchParams();

			orderreport=new Panel_orderreport(this);
			orderreport.getAdminclasses().setFunction("btn_order_cancel");

			orderreport.getData();
			ac=orderreport.getAdminclasses();

			repaintPanelMain(orderreport);
		}
	}

	private String orderExportDirectory;
	/**
	 * Reads the storage location again on every call, so a changed setting is seen at once.
	 */
	public String getOrderExportDirectory(){

		orderExportDirectory=Set_Get_Param.getInstance().getparamvalue("print", "storage_location");

		return orderExportDirectory;
	}


	public String getOrderExportFile(){

		return orderExportFile;
	}


	/**
	 * An empty filename field is filled with orderreport.csv and that name is returned; otherwise
	 * the field text is returned unchanged.
	 */
	private String checkExportFile(){
		String filename="orderreport.csv";

		if(tf_order_filename.getText().equals("")){
			tf_order_filename.setText(filename);
		}else{
			filename=""+tf_order_filename.getText();
		}

		return filename;
	}

	/**
	 * Exports the order report to a CSV file. It reuses the searched report panel, or builds a new
	 * one marked btn_exportcsv_new when no search has run since the last cancel. The file path is
	 * the storage location followed by the filename.
	 */
	public void exportOrderCsv(){

		if(checkAccess){
			String buttonName="btn_exportcsv";

			// After a search, orderreport already holds the searched panel, whose admin classes
			// take the export command.
			if(!firstOrderReport){
				setOrderSearchParams();

				orderreport=new Panel_orderreport(this);
				buttonName="btn_exportcsv_new";
			}

			// Example: a field holding report becomes report.csv, and the field shows the
			// completed name.
			String exportFile=checkExportFile();

			// check if filename ends with .csv ending
			if(!exportFile.endsWith(".csv"))
			exportFile+=".csv";

			tf_order_filename.setText(exportFile);

			orderExportFile=getOrderExportDirectory().trim();
			// No separator is inserted, so the storage location must end with one; for example, a
			// directory exports/ and report.csv give exports/report.csv.
			orderExportFile+=exportFile;

			setAllSubbuttonsVisible(false);

			setOrderSearchParams();

			orderreport.getAdminclasses().setFunction(buttonName);
			orderreport.getData();
			ac=orderreport.getAdminclasses();

			repaintPanelMain(orderreport);
		}
	}

	/**
	 * Edit save and delete button on the right side handling
	 */

	private void setEditSaveButtonTexts(String buttonName){

		// Translates the client property set by setEditSaveButtons into the button text, for
		// example user_save; a button without that property keeps its text.
		if(btn_map.get(buttonName).getClientProperty("name")!=null){
			String title=btn_map.get(buttonName).getClientProperty("name").toString();
			btn_map.get(buttonName).setText(Language.__(title));
			ComponentHelper.translateCost(btn_map.get(buttonName), title);
		}

	}

	private void setEnableButton(String buttonName,boolean enabled){

		btn_map.get(buttonName).setEnabled(enabled);

		// Disabled buttons get light grey text, and enabled ones get white text.
		if(!enabled){
			btn_map.get(buttonName).setForeground(Color.LIGHT_GRAY);
		}else{
			btn_map.get(buttonName).setForeground(Color.WHITE);
		}

	}

	/**
	 * @param buttonName
	 * @param buttonText the name of the button (texts of buttons need an language adaptation)
	 * @param setTextIcon default is to set the background icon to style "background_active"
	 * @param visible and refreshTexts ->refresh has only an impact on the edit buttons btn_edit_save and btn_edit_delete
	 */
	public void setEditModusButton(String buttonName,String buttonText,boolean setTextIcon,boolean visible,boolean enabled, boolean refreshTexts){

		// The save and delete texts are refreshed only when asked; the enabled state is then set
		// before the icon, text and visibility.
		if(refreshTexts){
			setEditSaveButtonTexts("btn_edit_save");
			setEditSaveButtonTexts("btn_edit_delete");
		}

		setEnableButton(buttonName, enabled);
		setEditModusButton(buttonName, buttonText, setTextIcon, visible);

	}

	public void setEditModusButton(String buttonName,String buttonText,boolean setTextIcon,boolean visible,boolean enabled){

		// Unlike the six-argument form, this one does nothing for unknown names and always
		// refreshes the save and delete texts.
		if(btn_map.containsKey(buttonName)){
			setEditSaveButtonTexts("btn_edit_save");
			setEditSaveButtonTexts("btn_edit_delete");
			setEnableButton(buttonName, enabled);
			setEditModusButton(buttonName, buttonText, setTextIcon, visible);
		}
	}


	public void setEditModusButton(String buttonName,String buttonText,boolean setTextIcon,boolean visible){

		Icon iconActive=icon_background_active;
		Icon iconNotActive=icon_background;

		// Edit buttons use the white background whether or not they are active.
		if(buttonName.startsWith("btn_edit")){
			iconActive=icon_background_white;
			iconNotActive=icon_background_white;
		}

		if(btn_map.containsKey(buttonName)){

			// The text "none" leaves the button's text unchanged.
			if(!buttonText.equalsIgnoreCase("none")){
				btn_map.get(buttonName).setText(Language.__(buttonText));
				ComponentHelper.translateCost(btn_map.get(buttonName), buttonText);
			}

			if(setTextIcon){
				btn_map.get(buttonName).setIcon(iconActive);
				if(!buttonText.equalsIgnoreCase("none")){
					// The tooltip key is "btn_" plus the text; for example, the text save with
					// setTextIcon true gives the tooltip key btn_save.
					btn_map.get(buttonName).setToolTipText(Language.__("btn_".concat(buttonText)));
					ComponentHelper.translateCost(btn_map.get(buttonName), "btn_".concat(buttonText));
				}
			}else{
				btn_map.get(buttonName).setIcon(iconNotActive);
		}

			btn_map.get(buttonName).setVisible(visible);
		}

	}

	/*
	 * if true, the add button gets set visible, otherwise not
	 */
	public void setAddButtonVisible(boolean visible){

		// Other edit buttons keep their visibility.
		btn_edit_add.setVisible(visible);

	}


	/**
	 * change buttonText and actionCommand string
	 *
	 * @param buttonActionCommand
	 */
	public void chg_addButtonText(String buttonActionCommand){
		// Makes the add button visible and gives it a new caption and action command;
		// btn_edit_addActionPerformed later reads that command through the event.
		setAddButtonVisible(true);
		btn_edit_add.setText(Language.__(buttonActionCommand));
		btn_edit_add.setActionCommand(buttonActionCommand);
		ComponentHelper.translateCost(btn_edit_add,buttonActionCommand);

		// The plain add command uses the tooltip key btn_edit_new; any other command uses "btn_"
		// plus the command.
		if(!buttonActionCommand.equalsIgnoreCase("add"))
			changeButtonToolTipp("btn_edit_add", "btn_"+buttonActionCommand);
		else
			changeButtonToolTipp("btn_edit_add", "btn_edit_new");

	}

	/**
	 * Returns the add button's current action command, which chg_addButtonText sets.
	 */
	public String getAddButtonAction(){
		return btn_edit_add.getActionCommand();
	}

	public String getAddDeleteButtonAction(){
		return btn_edit_add_delete.getActionCommand();
	}


	/**
	 * Drop Down items (ComboBox values)
	 */
	public void buildUserList(Object result){

		Logging.getLogger().debug("buildUserList");
		String mapName="userlist";

		int index=0;
		// Saves the checkbox state first, because removing and inserting items fires the item
		// handler, which ticks the checkbox.
		chk_fields.put(chk_user, chk_user.isSelected());

		// Nothing in the combo box is changed when the reply cannot be mapped, but the checkbox
		// state is still restored below.
		boolean success=cutils.buildMapperList(result,mapName,true);

		if(success){
			if(cutils.getAllMapped().containsKey(mapName)){
				// User names are inserted untranslated, in the order of the mapped drop list.
				tf_user.removeAllItems();

				for(Enumeration<String> e=(Enumeration) cutils.getDropListItems(mapName).elements();e.hasMoreElements();){
					Object temp=e.nextElement();
					tf_user.insertItemAt(temp, index++);
				}
			}
			// The selected index comes from the last setOrderSearchParams call, so the last
			// search's user stays selected.
			if(cutils.getAllSelected().containsKey(mapName))
				tf_user.setSelectedIndex((Integer)cutils.getAllSelected().get(mapName));
		}

		// Puts the checkbox back to its state from before the rebuild.
		setSearchedCheckBox(chk_user);
		tf_user.validate();

	}

	public void buildJobCategoryList(Object result){

		Logging.getLogger().debug("buildJobCategoryList");
		String mapName="jobcatlist";

		int index=0;

		chk_fields.put(chk_jobcategory, chk_jobcategory.isSelected());
		boolean success=cutils.buildMapperList(result,mapName,true);

		if(success){
			if(cutils.getAllMapped().containsKey(mapName)){
				tf_jobcategory.removeAllItems();

				for(Enumeration<String> e=(Enumeration) cutils.getDropListItems(mapName).elements();e.hasMoreElements();){
					Object temp=e.nextElement();
					// Job categories are shown translated; the search still sends the mapped value
					// at the selected index, not the shown text.
					tf_jobcategory.insertItemAt(Language.__(temp.toString()), index++);
				}
			}
			if(cutils.getAllSelected().containsKey(mapName))
				tf_jobcategory.setSelectedIndex((Integer)cutils.getAllSelected().get(mapName));
		}

		setSearchedCheckBox(chk_jobcategory);
		tf_jobcategory.validate();

	}

	public void buildModusList(Object result){


		Logging.getLogger().debug("buildModusList");
		String mapName="moduslist";

		int index=0;

		// Same rebuild as the other two lists: save the checkbox, rebuild translated items,
		// restore the selection and the checkbox.
		chk_fields.put(chk_modus,chk_modus.isSelected());
		boolean success=cutils.buildMapperList(result,mapName,true);

		if(success){
			if(cutils.getAllMapped().containsKey(mapName)){
				tf_modus.removeAllItems();

				for(Enumeration<String> e=(Enumeration) cutils.getDropListItems(mapName).elements();e.hasMoreElements();){
					Object temp=e.nextElement();
					tf_modus.insertItemAt(Language.__(temp.toString()), index++);
				}
			}
			if(cutils.getAllSelected().containsKey(mapName))
				tf_modus.setSelectedIndex((Integer)cutils.getAllSelected().get(mapName));
		}

		setSearchedCheckBox(chk_modus);
		tf_modus.validate();
	}

	/**
	 * set checkbox to true or false, if select of dropdown list box is made
	 *
	 * @param chk checkbox object, which need to be set
	 */
	private void setSearchedCheckBox(JComponent chk){

		// A checkbox that has not been saved is left unchanged.
		if(chk_fields.containsKey(chk)){

			// Unboxes the saved state; it was stored as a Boolean when it was saved.
			boolean fromSearchedOrder=Boolean.valueOf((Boolean) chk_fields.get(chk));
			((JCheckBox)chk).setSelected(fromSearchedOrder);
		}

	}

	/**
	 * MouseListeners
	 */
	MouseListener mouseListener=new MouseListener(){

		@Override
		public void mouseClicked(MouseEvent event){
			// Any click on the order report label runs an order search through the same handler as
			// the button.
			btn_order_search.doClick();
		}

		@Override
		public void mouseEntered(MouseEvent event){
		}

		@Override
		public void mouseExited(MouseEvent event){
		}

		@Override
		public void mousePressed(MouseEvent event){
		}

		@Override
		public void mouseReleased(MouseEvent event){
		}
	};



	@Override
	public void userChanged(){

		// Runs through the user monitor, so the rights always follow the currently logged-on user.
		user=GAdapter.user.getUser();
		setUserRights();
	}



	/**
	 * Sends all three drop-list requests; each reply is routed separately by setResult.
	 */
	@Override
	public void getData(){

		getUserList();
		getJobCatListe();
		getModusListe();
	}



	@Override
	public void setData(Object data){

	}



	/**
	 * Routes each RPC reply by its command name, ignoring case; unknown commands are ignored.
	 */
	@Override
	public void setResult(Object result,String command){

		if(command.equalsIgnoreCase("costcontrol.getUserDropList"))
			buildUserList(result);

		if(command.equalsIgnoreCase("costcontrol.getJobCatListe"))
			buildJobCategoryList(result);

		if(command.equalsIgnoreCase("costcontrol.getModusListe"))
			buildModusList(result);

	}



	/**
	 * Failed requests are only printed, so a drop list keeps its old items.
	 */
	@Override
	public void setError(Object result,String command){

		System.out.println("setError");
	}

	/**
	 * Lists the running processes with their window titles on Windows.
	 */
	private static final String TASKLIST="tasklist /v";
	private static final String scm="ROWE ScanManager";

	/**
	 * Counts the process-list lines that contain scm and returns true only for two or more.
	 * Example: one matching line gives false, two give true.
	 */
	private static boolean isProcessRunning() throws Exception{
		Process p=Runtime.getRuntime().exec(TASKLIST);
		BufferedReader reader=new BufferedReader(new InputStreamReader(p.getInputStream()));

		String line;
		int lineCount=0;
		while((line=reader.readLine())!=null){
			if(line.contains(scm))
				lineCount++;
		}

		if(lineCount>1){
			return true;
		}else{
			return false;
		}

	}


	/**
	 * Reads the three account settings and prints the first; then it checks for duplicate
	 * processes and, if more than one is found, asks the user on a new thread.
	 */
	private void checkDoubleScanManager(){

		System.out.println(Set_Get_Param.getInstance().getAccountUserLoginNeeded());
		Set_Get_Param.getInstance().getAccountUserEditable();
		Set_Get_Param.getInstance().getAccountUserListVisible();

		try{
			if(isProcessRunning()){

				// The popup runs on its own thread, so waiting for the answer does not block the
				// caller.
				new Thread(new Runnable(){

					@Override
					public void run(){

						// inform the user
						Popup_option_pane.getInstance().show_popup(Language.__("scanmanager_active"), "", "", "", true);

						// Only the console output differs between a yes and any other answer; the
						// other answer also runs the process check once more.
						if(Popup_option_pane.getInstance().getAnswer().equals("yes")){
							System.out.println("close ScanManager");
						}else{
							System.out.println("answer:"+Popup_option_pane.getInstance().getAnswer());
							try{
								isProcessRunning();
							}catch(Exception e){
								e.printStackTrace();

							}
						}

					}
				},"checkDoubleScanManager").start();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}


}
