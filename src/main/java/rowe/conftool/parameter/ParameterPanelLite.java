/*
 * Offers a reduced settings page with four bordered areas: a fixed pick of parameters shown as
 * ParameterOutputLite rows, format systems as checkboxes, units as radio buttons, and special
 * service functions. Three interfaces (parameters, format systems, units) are created with this
 * panel. The panel is filled through buildTreeFinished, buildFormatMenu and buildUnitMenu, and the
 * apply handlers read back and send the vectors those builders keep. What a user sees depends on
 * the user id: below 2 hides the special functions, and below 1 also hides formats and units. The
 * service-flag reset blocks on a shared monitor until setResult or setError notifies it.
 */
package rowe.conftool.parameter;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.common_components.gui.popup.Popup_message_viewer;
import rowe.common_components.interfaces.params.Set_Get_Param;
import rowe.conftool.GAdapter;
import rowe.conftool.Language;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;
import rowe.conftool.tabmanagement.TabFocusInterface;
import rowe.conftool.user.User;
import rowe.conftool.user.UserChange;

public class ParameterPanelLite extends JPanel implements TabFocusInterface, ScanInterfaceWorker, UserChange{
   private static final long serialVersionUID = 1L;
   private JPanel mainPanel;
   
   private JPanel parameterList;
   private JPanel specialPanel;
   private JPanel formatsPanel;
   private JPanel unitsPanel;
   private JButton btnApply;
   private JButton btnFormatsApply;
   private JButton btnUnitsApply;
   private JButton btnResetService;
   
   /**
    * Rebuilt by buildTreeFinished and walked by buttonApplyActionPerformed, so applying needs a
    * finished build first.
    */
   private Vector<ParameterOutputLite> parameter;
   /**
    * Set by buildFormatMenu and read by btnFormatsApplyActionPerformed, which needs that build to
    * have run; units is paired with buildUnitMenu in the same way.
    */
   private Vector<FormatOutput> formats;   
   private Vector<UnitOutput> units;
   
   /**
    * Monitor shared by every instance: btnResetServiceActionPerformed waits on it, and setResult
    * and setError notify it.
    */
   public static Object parameterPanelSync = new Object();
   
   private ParameterInterface paramInterface;   
   private FormatSystemInterface formatSystemInterface;
   private UnitInterface unitInterface;
   
   public ParameterPanelLite() {
      initComponents();
      
      // Created after initComponents, so the panels that the build methods clear and fill already
      // exist.
      paramInterface = new ParameterInterface(this);
      formatSystemInterface = new FormatSystemInterface(this);
      unitInterface = new UnitInterface(this);
      init();
      
      GAdapter.user.getUserMonitor().addWorker(this);
   }

   public void init(){

   }
   
   private void initComponents() {
      try{
         FormCreator creator = new FormCreator(FormLoader.load("rowe/conftool/parameter/ParameterPanelLite.jfd"));
         // The form's event handlers are invoked on this panel, which is how the ActionPerformed
         // methods below are reached.
         creator.setTarget(this);
         
         if(!Beans.isDesignTime()) {
            mainPanel = (JPanel)creator.create();
         }
         
         btnApply = creator.getButton("buttonApply");
         btnApply.setText(Language.__("apply"));
         btnFormatsApply = creator.getButton("buttonFormatsApply");
         btnFormatsApply.setText(Language.__("apply"));
         btnUnitsApply = creator.getButton("buttonUnitsApply");
         btnUnitsApply.setText(Language.__("apply")); 
         btnResetService = creator.getButton("btnResetService");
         btnResetService.setText(Language.__("resetServiceFlag"));
 
         // Copies the stored translate and keyboard settings into ComponentHelper's static flags.
         checkTranslateModus();
         checkKeyboardModus();
         
         parameterList = creator.getPanel("parameterList");
         TitledBorder titledborder = new TitledBorder(new LineBorder(Color.white));
         titledborder.setTitle(Language.__("Parameter"));
         titledborder.setTitleFont(new Font("SansSerif", Font.BOLD, 12));
         titledborder.setTitlePosition(TitledBorder.TOP);
         titledborder.setTitleColor(Color.white);
         parameterList.setBorder(titledborder);
         
         formatsPanel = creator.getPanel("formatsPanel");
         TitledBorder titledborder2 = new TitledBorder(new LineBorder(Color.white));
         titledborder2.setTitle(Language.__("Formatsystems"));
         titledborder2.setTitleFont(new Font("SansSerif", Font.BOLD, 12));
         titledborder2.setTitlePosition(TitledBorder.TOP);
         titledborder2.setTitleColor(Color.white);
         formatsPanel.setBorder(titledborder2);
         
         unitsPanel = creator.getPanel("unitsPanel");
         TitledBorder titledborder3 = new TitledBorder(new LineBorder(Color.white));
         titledborder3.setTitle(Language.__("Units"));
         titledborder3.setTitleFont(new Font("SansSerif", Font.BOLD, 12));
         titledborder3.setTitlePosition(TitledBorder.TOP);
         titledborder3.setTitleColor(Color.white);
         unitsPanel.setBorder(titledborder3);  
          
         specialPanel = creator.getPanel("specialPanel");
         TitledBorder titledborder4 = new TitledBorder(new LineBorder(Color.white));
         titledborder4.setTitle(Language.__("specialFunctions"));
         titledborder4.setTitleFont(new Font("SansSerif", Font.BOLD, 12));
         titledborder4.setTitlePosition(TitledBorder.TOP);
         titledborder4.setTitleColor(Color.white);
         specialPanel.setBorder(titledborder4); 
         
         // Worked case: id 1 keeps formats and units but hides special functions, while id 0 hides
         // all three optional areas. This code only hides; userChanged also shows the areas again.
         if (GAdapter.user.getUser().getId() < 2) {
         	specialPanel.setVisible(false);
         }
         
         if (GAdapter.user.getUser().getId() < 1) {
        	 	formatsPanel.setVisible(false);
         	btnFormatsApply.setVisible(false);
        	 	unitsPanel.setVisible(false);
        	 	btnUnitsApply.setVisible(false);
         }         
         
         //set layout and add mainPanel to the ParameterPanelLite
         setLayout(new BorderLayout());
         add(mainPanel, BorderLayout.CENTER);
               
      } catch(Exception e) {
         /* Something weng wrong */
         System.out.println("##### ParameterPanelLite EXCPT: " + e);
         e.printStackTrace();
      }
   }
   
   /**
    * Replaces the format checkboxes with one row per name in formats, ticked when active_formats
    * contains that name. A null formats leaves the panel empty, and a null active_formats leaves
    * every box unticked. E.g. formats [A, B, C] with active [B] gives three boxes with only B
    * ticked.
    */
   public void buildFormatMenu(Vector<String> formats, Vector<String> active_formats) {
  	 	// A new vector on each call, so the apply handler only sees the rows now on screen.
  	 	this.formats = new Vector<FormatOutput>();
		formatsPanel.removeAll();
   		
   		if (formats != null){
   			
   			for (String format : formats) {
      			boolean active = false;
      			
      			if (active_formats != null) {
      				if (active_formats.contains(format)) {
      					active = true;
      				}
      			}
      			
   				ParameterBoolean param_bool = new ParameterBoolean(format, false, "", active);
   				FormatOutput out = new FormatOutput(param_bool);

   				formatsPanel.add(out);
   				
   				this.formats.add(out);
      		}
   		}
   		//repaint
   		formatsPanel.validate();
   }

   /**
    * Replaces the unit radio buttons. The unit equal to active_unit starts selected, and a null
    * active_unit selects none.
    */
   public void buildUnitMenu(Vector<String> units, String active_unit) {
	 	this.units = new Vector<UnitOutput>();
		unitsPanel.removeAll();
		
		// One group per rebuild makes the buttons mutually exclusive, so at most one unit is
		// selected when applying.
		ButtonGroup buttonGroup = new ButtonGroup();
			
		if (units != null){
			
			for (String unit : units) {
  			boolean active = false;
  			
  			if (active_unit != null) {
  				if (active_unit.equals(unit)) {
  					active = true;
  				}
  			}

  			ParameterBoolean param_bool = new ParameterBoolean(unit, false, "", active);
			UnitOutput out = new UnitOutput(param_bool, buttonGroup);

			unitsPanel.add(out);
			
			this.units.add(out);
  		}
		}
		//repaint
		unitsPanel.validate();
	}
   
   /**
    * Extra names shown in addition to those tested one by one in buildTreeFinished.
    */
   private Vector<String> add_parameters = new Vector<String>(Arrays.asList("translate_modus", "keyboard_layout", "ha_document_current_offset"));	
   
   /**
    * Walks four levels below root (program, group, section, parameter). It adds an output row only
    * for a fixed set of parameter names, plus every parameter of the margin_offsets section. A
    * parameter that matches more than one test below gets one row per match.
    */
   public void buildTreeFinished(Section root) {
   	//build 
   	//for the moment only parameterlist
   	parameter = new Vector<ParameterOutputLite>();
   	parameterList.removeAll();
   	
   	
   	for(Section prog : root.getSections()) {
   		System.out.println("ini-Name: " + prog.getName());
   		for(Section group : prog.getSections()) {
   			for(Section section : group.getSections()) {
   				for(Parameter param : section.getParams()) {
   					// Each parameter is tagged with the path and ini section that
   					// buttonApplyActionPerformed later sends. Example: root "r", program "p" and
   					// group "g" give "rp/g", because the root and program names are joined without
   					// a separator.
   					String treePath = root.getName()+prog.getName()+"/"+group.getName();
   					String secname = section.getName();
   					System.out.println("secname: " + secname);
   					
   					param.setTreePath(treePath);
   					System.out.println("param.name " + param.name);
   					param.setIniSectionName(secname);
   					if(param.name.equals("timer_standby")) {
   						ParameterOutputLite paramOut = new ParameterOutputLite(param);
   						parameterList.add(paramOut);
   						parameter.add(paramOut);
   					}
   					
   					if(section.getName().equals("margin_offsets")) {
   						// The name carries a margin_offsets_ prefix only while the row is built
   						// and is restored right after, so the parameter keeps its own name
   						// afterwards.
   						String originalName = param.getName();
   						param.setName("margin_offsets_"+param.getName());
   						
   						ParameterOutputLite paramOut = new ParameterOutputLite(param);
						
   						param.setName(originalName);
   						parameterList.add(paramOut);
   						parameter.add(paramOut);
   						Logging.getLogger().debug("* * * margins: "+section.getName());
   					}
   					
   					if(param.name.equals("image_scalefactor_y")) {
   						ParameterOutputLite paramOut = new ParameterOutputLite(param);
   						parameterList.add(paramOut);
   						parameter.add(paramOut);
   					}
   					
   					if(param.name.equals("hold_jobs")) {
   						ParameterOutputLite paramOut = new ParameterOutputLite(param);
   						parameterList.add(paramOut);
   						parameter.add(paramOut);
   					}
   					
   					if(param.name.equals("speed_safedrive")) {
   						System.out.println("speed_dreive:" + param.getUnit());
   						// Same pattern with the unit: the row is built with mm/Min, then the
   						// parameter's own unit is put back.
   						String curr_unit = param.getUnit();
   						param.setUnit("mm/Min");
	   					ParameterOutputLite paramOut = new ParameterOutputLite(param);
	   					param.setUnit(curr_unit);
   						parameterList.add(paramOut);
   						parameter.add(paramOut);
   					}
   					
   					if(param.name.equals("autoformat_tolerance")) {
   						ParameterOutputLite paramOut = new ParameterOutputLite(param);
   						parameterList.add(paramOut);
   						parameter.add(paramOut);
   					}
   					
					if(param.name.equals("delay_infeed")) {
						ParameterOutputLite paramOut = new ParameterOutputLite(param);
						parameterList.add(paramOut);
						parameter.add(paramOut);
					}
					
					if(param.name.equals("protect_scanmanager_settings")) {
						ParameterOutputLite paramOut = new ParameterOutputLite(param);
						parameterList.add(paramOut);
						parameter.add(paramOut);
					}
					
					if(param.name.equals("language")) {
						ParameterOutputLite paramOut = new ParameterOutputLite(param);
						parameterList.add(paramOut);
						parameter.add(paramOut);
					}
					
					if(param.name.equals("force_usb2") || param.name.equals("force_usb3") || 
							param.name.equals("sensitive_pwd") || param.name.equals("usb_cable")) {
						ParameterOutputLite paramOut = new ParameterOutputLite(param);
						parameterList.add(paramOut);
						parameter.add(paramOut);
					}
					
					if(param.name.equals("user_scalefactor_active")) {
						ParameterOutputLite paramOut = new ParameterOutputLite(param);
						parameterList.add(paramOut);
						parameter.add(paramOut);
					}
					
					if(add_parameters.contains(param.name)) {
						ParameterOutputLite paramOut = new ParameterOutputLite(param);
						parameterList.add(paramOut);
						parameter.add(paramOut);
					} 					
   				}
   			}
   		}
   	}
   	//repaint
   	parameterList.revalidate();
   }
   
   /**
    * Compares the stored value with the spinner's current value according to type: Integer and
    * Float by numeric inequality, List by string equality. Any other type returns false, so such
    * rows are never sent by apply. The spinner must hold an Integer, Double or String matching the
    * type, or the cast throws.
    */
   public boolean paramValueChanged(ParameterOutputLite paramOut) {
		
		switch(paramOut.getParameter().getType()){
			case Integer:
				if(((ParameterNumber)paramOut.getParameter()).getValue() != ((Integer)paramOut.getSpinner().getValue()).intValue()) {
					return true;
				}
				break;
			case Float:
				if(((ParameterFloat)paramOut.getParameter()).getValue() != ((Double)paramOut.getSpinner().getValue()).doubleValue()) {
					return true;
				}
				break;
			case List:
				if(!((ParameterChoice)paramOut.getParameter()).getValue().equals((String)paramOut.getSpinner().getValue())) {
					return true;
				}
				break;
		}
		return false;
   }
   
   /**
    * True only for a Bool parameter whose checkbox is selected; every other type counts as
    * inactive.
    */
   public boolean formatValueActive(FormatOutput formatOut) {
		switch(formatOut.getParameter().getType()) {	
			case Bool:
				if (new Boolean(formatOut.getCheckBox().isSelected()) == true) {
					return true;
				}
				break;
			default:
		}
		return false;
   }
   
   /**
    * True only for a Bool parameter whose radio button is selected.
    */
   public boolean unitValueActive(UnitOutput unitOut) {
		switch(unitOut.getParameter().getType()) {	
			case Bool:
				if (new Boolean(unitOut.getRadioButton().isSelected()) == true) {
					return true;
				}
				break;
			default:
		}
		return false;
   }

	
   /**
    * For each row whose value differs from the stored one, writes the spinner value through
    * configSetValue with the row's tree path, ini section and name. A usb_cable change first goes
    * to diagnostic.setHardwareRev. A ha_document_current_offset change is followed by a one-second
    * pause and system.saveConfiguration. After the loop the data is fetched again, even when
    * nothing was sent.
    */
   public void buttonApplyActionPerformed(ActionEvent evt) {		
		for(int i=0;i<parameter.size();i++) {
			
			ParameterOutputLite paramOut = parameter.get(i);
			HashMap<String, Object> res;
			if(paramValueChanged(paramOut)) {
				Object value = paramOut.getSpinner().getValue();
				String treePath = paramOut.getParameter().treePath;
				String iniSection = paramOut.getParameter().iniSectionName;
				String parName = paramOut.getParameter().getName();
				if(parName.equals("usb_cable")) {
					Vector<String> params = new Vector<String>();
		    		params.addElement(ScanInterface.connector.getSessionID());
		    		params.addElement("usb_cable");
		    		params.addElement(value.toString());
		    		Logging.getLogger().debug("setHardwareRev / usb_cable: "+value.toString());
		    		RpcFunction func = new RpcFunction("diagnostic.setHardwareRev", params, false);
		   			res = (HashMap<String, Object>) ScanInterface.connector.execute(func);    		

		   			Boolean success = true;

		   			// Success needs a faultCode that is present and equal to 0; a missing key
		   			// counts as failure.
		   			if(!res.containsKey("faultCode") || !((Integer)res.get("faultCode")).equals(new Integer(0))) {
		   				success = false;
		   			}
		   			if(!success) {
		   				//reset value
		   				paramOut.getSpinner().setValue(new Integer(0));
		   				System.out.println("faultCode: "+res.get("faultCode")+" -> 0");
		   				String msgId = "no_connection";
		   		    	Popup_message_viewer.getInstance().show_popup(msgId);
		   			}
				}
				
				// Read again rather than reusing value, so after a failed usb_cable request the
				// reset value 0 is what gets written.
				Object value2 = paramOut.getSpinner().getValue();
				paramInterface.configSetValue(treePath, iniSection, parName, value2.toString());
				
				if(parName.equals("ha_document_current_offset")) {
					//wait shortly before saving the configuration
					try {
						// An interrupt only cuts the pause short; the save still follows.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					
					//save configuration
					Vector<String> params = new Vector<String>();
		    		params.addElement(ScanInterface.connector.getSessionID());
		    		RpcFunction func = new RpcFunction("system.saveConfiguration", params, false);
		   			res = (HashMap<String, Object>) ScanInterface.connector.execute(func);    		

		   			Boolean success = true;

		   			if(!res.containsKey("faultCode") || !((Integer)res.get("faultCode")).equals(new Integer(0))) {
		   				success = false;
		   			}
		   			if(!success) {
		   				//reset value
		   				paramOut.getSpinner().setValue(new Integer(0));
		   				System.out.println("faultCode: "+res.get("faultCode")+" -> 0");
		   				String msgId = "no_connection";
		   		    	Popup_message_viewer.getInstance().show_popup(msgId);
		   			}   			
				}
			}	
		}
		paramInterface.getData();
	}

   /**
    * Sends diagnostic.resetServiceFlag with this panel as the receiver of the result. It then
    * blocks the calling thread on parameterPanelSync until setResult or setError notifies it; an
    * interrupt ends the wait early.
    */
   public void btnResetServiceActionPerformed(ActionEvent evt) {
   	Logging.getLogger().debug("resetService...");
   	// Logs whether the current user id reaches 2, the threshold that shows the special-functions
   	// panel.
   	Logging.getLogger().debug("User: "+(GAdapter.user.getUser().getId() >= 2));
   	
   	Vector<String> params = new Vector<String>();
		params.addElement(ScanInterface.connector.getSessionID());
		
		synchronized (parameterPanelSync)
		{
	   	//call ScanInterface.CONNECTOR 
			//Remote procedure call
			ScanInterface.connector.execute(new RpcFunction("diagnostic.resetServiceFlag", params, this));

			try {
				parameterPanelSync.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
   
   
   public void btnKeyboardActiveActionPerformed(ActionEvent evt){
		// Flips the stored keyboard setting and then mirrors the new value into ComponentHelper.
		Set_Get_Param.getInstance().setROWEKeyboardActive(!Set_Get_Param.getInstance().useROWEKeyboards());
		checkKeyboardModus();
   }
   
   private void checkKeyboardModus() {
		ComponentHelper.useROWEKeyboards = Set_Get_Param.getInstance().useROWEKeyboards();
   }
   
	public void btnTranslateModusActionPerformed(ActionEvent evt){
		Set_Get_Param.getInstance().setTranslateModus(!Set_Get_Param.getInstance().translateModus());
		checkTranslateModus();
		// The toggle is stored at once, and the popup asks the user to restart the GUI.
		String msgId = Language.__("please_restart_gui");
	   	Popup_message_viewer.getInstance().show_popup(msgId);
	}
	
	private void checkTranslateModus() {
		ComponentHelper.translate_modus = Set_Get_Param.getInstance().translateModus();
	}	
	
	/**
	 * Sends the names of all ticked format boxes in list order. E.g. rows A, B and C with B and C
	 * ticked send [B, C], and none ticked sends an empty vector.
	 */
	public void btnFormatsApplyActionPerformed(ActionEvent evt) {
		//build the vector of active formats and call interface accordingly
		Vector<String> active_formats = new Vector<String>();
   	for(int i=0;i<formats.size();i++) {
   		Logging.getLogger().debug("Apply Formats: "+formats.get(i).getParameter().getName()+" => "+formats.get(i).getCheckBox().isSelected());
   		FormatOutput formatOut = formats.get(i);
   		if (formatValueActive(formatOut)) {
   			active_formats.add(formatOut.getParameter().getName());
   		}
   	}
   	
   	Logging.getLogger().debug("Set active formats: "+active_formats);
   	formatSystemInterface.configSetValue(active_formats);
   }
	
	/**
	 * Sends the name of the selected unit. The loop keeps the last match, but the button group
	 * allows only one; with none selected, an empty string is sent.
	 */
	public void btnUnitsApplyActionPerformed(ActionEvent evt) {
		//find the selected unit and call interface accordingly
		String active_unit = "";
   	for(int i=0;i<units.size();i++) {
   		Logging.getLogger().debug("Apply Unit: "+units.get(i).getParameter().getName()+" => "+units.get(i).getRadioButton().isSelected());
   		UnitOutput unitOut = units.get(i);
   		if (unitValueActive(unitOut)) {
   			active_unit = unitOut.getParameter().getName();
   		}
   	}
   	
   	Logging.getLogger().debug("Set active formats: "+active_unit);
   	unitInterface.configSetValue(active_unit);
   }
   
	@Override
	public void gotFocus() {
		// Each activation reloads parameters, format systems and units.
		paramInterface.getData();
		formatSystemInterface.getData();
		unitInterface.getData();
	}
	
	@Override
	public void lostFocus(){}

	//called when user has been changed
	@Override
	public void userChanged() {
		paramInterface.getData();
		formatSystemInterface.getData();
		unitInterface.getData();
		
		// Unlike initComponents, which only hides, both directions are set here, so areas come
		// back when a user with a higher id logs in.
		if (GAdapter.user.getUser().getId() < 2) {
         specialPanel.setVisible(false);
      } else {
    	  	specialPanel.setVisible(true);
      }
		
		if (GAdapter.user.getUser().getId() < 1) {
    	  	formatsPanel.setVisible(false);
        	btnFormatsApply.setVisible(false);
        	unitsPanel.setVisible(false);
        	btnUnitsApply.setVisible(false);
      } else {
    	  	formatsPanel.setVisible(true);
      	btnFormatsApply.setVisible(true);
      	unitsPanel.setVisible(true);
      	btnUnitsApply.setVisible(true);
      }
		
		
	}

	@Override
	public void getData() {
		
	}

	@Override
	public void setData(Object obj) {
		
	}

	
	@Override
	public void setResult(Object resultHash, String method) {
		Logging.getLogger().debug("Method " + method + "returned: " + resultHash);
		String msg = "";
		
		if(method == "diagnostic.resetServiceFlag") {
			HashMap<String, Object> result = (HashMap<String, Object>) resultHash;
			msg = Language.__("resetServiceFlagSuccessful");
			if(result.containsKey("faultCode")) {
				if(!((Integer)result.get("faultCode")).equals(new Integer(0))) {
					msg = Language.__("resetServiceFlagFailed");
				}
			}
			Popup_message_viewer.getInstance().show_popup(msg);
		}
		

		
		synchronized (parameterPanelSync)
		{
			Logging.getLogger().debug("NOTIFY PARAMETER PANEL");
			// Must sit inside the synchronized block, because Object.notify requires holding the
			// monitor.
			parameterPanelSync.notify();
		}
	}

	@Override
	public void setError(Object ret, String method) {
		Logging.getLogger().error(
				"Interface function call failed: " 
				+ method + " => " + ret
		);
		synchronized (parameterPanelSync)
		{
			Logging.getLogger().debug("NOTIFY PARAMETER PANEL");
			parameterPanelSync.notify();
		}
	}
	
	
	/**
	 * Standalone test start. It connects, sets a local user with id 1 so the special-functions
	 * panel stays hidden, sends a logon request and shows the panel in a frame.
	 */
	public static void main(String[] args) {
		try {
			new ScanInterface();
		} catch(Exception e) {
			e.printStackTrace();
		}
		String sessionID = ScanInterface.connector.getSessionID();
		//auto login as administrator
		Vector<String> params = new Vector<String>();
		params.add(sessionID);
		params.add("administrator");
		params.add("admin");
		User user = new User();
		user.setId(1);
		GAdapter.user.setUser(user);
		
		RpcFunction func = new RpcFunction("logon", params, null);
		ScanInterface.connector.execute(func);
		
		//test the parameter panel lite
		ParameterPanelLite ppl = new ParameterPanelLite();

		
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLayout(new BorderLayout());
		frame.add(ppl, BorderLayout.CENTER);
		frame.setSize(1024, 868);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		//call get data once explicitely - otherwise only called when tab gets active
		ppl.paramInterface.getData();
		ppl.formatSystemInterface.getData();
		ppl.unitInterface.getData();
	}



	

}
