/*
 * Builds the scope calibration toolbar from a JFormDesigner form and keeps the acquisition
 * settings chosen there in plain fields: sensor, output mode, resolution, colours, bit depth,
 * corrections, pixel range, intensity steps and speed factor. The form's controls call the public
 * handler methods, and each handler validates its input, updates its field and sometimes enables
 * or disables other controls. An OutputManagerPanel set through setManager is told of mode changes
 * and started by the Start button, so it must be set before Start is pressed. Other code reads the
 * settings through the getters, and the colour map is returned live.
 */
package rowe.conftool.calibration.scope;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import rowe.common_components.Logging;
import rowe.conftool.GAdapter;
import rowe.conftool.calibration.parameter.AdcPanel;
import rowe.conftool.calibration.parameter.CurrentPanel;
import rowe.conftool.calibration.parameter.FineCaliPanel;
import rowe.conftool.calibration.parameter.TimePanel;
import rowe.conftool.rpcInterface.ScanInterface;

public class ControlPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	private JToolBar toolbar;
	
	// Buttons
	private JButton buttonStart;
	private JButton buttonStop;
	
	// Color boxes
	private JCheckBox boxRed;
	private JCheckBox boxGreen;
	private JCheckBox boxBlue;
	private JCheckBox boxGray;
	
	//CheckBoxes
	private JCheckBox cb8Bit;
	private JCheckBox cbVodCorr;
	private JCheckBox cbShadingCorr;
	private JCheckBox cbRawMode;
	
	private JComboBox comboSensor; 	//CB für Sensor auswahl
	private JComboBox comboMode; 	// CB für Scope Ausgabe
	private JComboBox comboResolution;
	
	//TextFields
	private JTextField tfSteps;
	private JTextField tfPxFrom;
	private JTextField tfPxTo;
	private JTextField tfScanlineLength;
	
	//TextField Values
	private int pxFrom;
	private int pxTo;
	
	/**
	 * True while the calibrated-mode box is unchecked; cbRawModeChanged sets it as the inverse of
	 * that box.
	 */
	private boolean rawMode;
	private boolean bitmode8;
	private boolean vodCorr;
	private boolean shadingCorr;
	private int intensitySteps;
	private int resolution;
	private float speed_factor;
	
	// Buttons for Parameter panels
	private JButton buttonDc;
	private JButton buttonFine;
	
	private CurrentPanel current;
	private TimePanel time;
	private FineCaliPanel fine;
	private AdcPanel adc;
	
	/**
	 * Each key present here means that channel is drawn. Red, green and blue start present and
	 * gray starts absent, and the checkbox handlers add or remove entries by key.
	 */
	private HashMap<String, Color> colors = new HashMap<String, Color>(); // Colors we like to draw
	private Color darkGreen = new Color(25,237,9);
	
	private OutputManagerPanel manager; // Plot the data
	
	/**
	 * Zero-based sensor index, or -1 when the trailing "all" entry is selected.
	 */
	private int selectedSensor;
	private boolean averages = false;

	public ControlPanel() {
		// Must run first, because every combo box, field and button used below is taken from the
		// loaded form.
		initComponents();

		// Falls back to 5 sensors if the connector query throws.
		int sensors = 5;
		try {
			sensors = ScanInterface.connector.getNumSensors();
		} catch (Exception e) { /* ignore */}
		// Items are Integers 1..n at indexes 0..n-1; for 3 sensors the list becomes 1, 2, 3 and
		// then "all" at index 3.
		for(int xxx=0; xxx<sensors; xxx++)
			comboSensor.insertItemAt(xxx+1, xxx);					//Ausgabe der Sensoren in ComboBox
		
		comboResolution.insertItemAt(1200, 0);
		comboResolution.insertItemAt(600, 1);
		comboResolution.insertItemAt(300, 2);
		comboResolution.setSelectedIndex(0);
		
		comboMode.insertItemAt(GAdapter.translater.translate("Scope"), 0);						//Ausgabe der Scope Ausgabe ("Scope...") in ComboBox
		comboMode.insertItemAt(GAdapter.translater.translate("RGB-Average"), 1);
		comboMode.insertItemAt(GAdapter.translater.translate("Adjustment"), 2);
		comboMode.insertItemAt(GAdapter.translater.translate("RGB-Average over CIS"), 3);
		comboMode.insertItemAt(GAdapter.translater.translate("RGB-Average over Subchannels"), 4);
		comboMode.insertItemAt(GAdapter.translater.translate("RGB-Average over Half-Subchannels"), 5);
		comboMode.insertItemAt(GAdapter.translater.translate("Standard deviation n lines"), 6);
		comboMode.insertItemAt(GAdapter.translater.translate("Response Curves"), 7);
		comboMode.setSelectedIndex(0);
		
		// "all" must stay the last item, because comboSensorActionPerformed detects it by
		// position.
		comboSensor.insertItemAt(GAdapter.translater.translate("all"), sensors);
		comboSensor.setSelectedIndex(0);
		
		selectedSensor = 0;
		// These defaults match the initial texts set in initComponents ("1" steps, "1.0" speed
		// factor).
		rawMode = true;
		resolution = 1200;
		bitmode8 = false;
		vodCorr = false;
		shadingCorr = false;
		intensitySteps = 1;
		speed_factor = (float) 1.0;
		
		//Initialize
		colors.put("red", Color.red);
		colors.put("green", darkGreen);
		colors.put("blue", Color.blue);
		current = new CurrentPanel();
		time = new TimePanel();
		fine = new FineCaliPanel();
		adc = new AdcPanel();
		
		// The current and fine-calibration panels follow sensor changes themselves; the time and
		// ADC panels get the sensor only when shown.
		comboSensor.addItemListener(current);
		comboSensor.addItemListener(fine);
	}

	/**
	 * Dispatches on the action commands "r", "g", "b" and "gr" assigned in initComponents. A
	 * checked box puts its colour into the map and an unchecked box removes the key, so the
	 * drawing side sees the change in the same map.
	 */
	public void ColorBoxChanged(ActionEvent event){	
		// Draw red
		if(event.getActionCommand().equals("r")){
			if(boxRed.isSelected())
				colors.put("red", Color.red);
			else
				colors.remove("red");
		}
		
		// Draw blue
		if(event.getActionCommand().equals("b")){
			if(boxBlue.isSelected())
				colors.put("blue", Color.blue);
			else
				colors.remove("blue");
		}
		
		// Draw green
		if(event.getActionCommand().equals("g"))
			if(boxGreen.isSelected())
				colors.put("green", darkGreen);
			else
				colors.remove("green");
		//Draw gray (average)
		if(event.getActionCommand().equals("gr"))
			if(boxGray.isSelected())
				colors.put("gray", Color.gray);
			else
				colors.remove("gray");
	}
	
	//zum auslesen der CheckBox (#checkbox Name)
	 public void cb8BitChanged(ActionEvent event){
		  // Unchecked means 16-bit mode, as the debug message says.
		  if(event.getActionCommand().equals("cb8Bit")){
			  if (cb8Bit.isSelected()){
			  bitmode8 = true;
			  
			  Logging.getLogger().debug("Set 8 Bit Mode");
			  }
			  else
			  {
			  bitmode8 = false;
			  
			  Logging.getLogger().debug("Set 16 Bit Mode");
			  }
		  }
	  }
	 
	//zum auslesen der CheckBox (#checkbox Name)
	 public void cbVodCorrChanged(ActionEvent event){
		  if(event.getActionCommand().equals("cbVodCorr")){
			  if (cbVodCorr.isSelected()){
			  vodCorr = true;
			  
			  Logging.getLogger().debug("Set vodCorr");
			  }
			  else
			  {
			  vodCorr = false;
			  
			  Logging.getLogger().debug("UnSet vodCorr");
			  
			  // Shading correction depends on VOD correction, so clearing VOD also clears shading,
			  // both on screen and in the field.
			  if(cbShadingCorr.isSelected()){
				  cbShadingCorr.setSelected(false);
				  shadingCorr = false;
			  }
			  
			  }
		  }
	  }
	 
	//zum auslesen der CheckBox (#checkbox Name)
	 public void cbShadingCorrChanged(ActionEvent event){
		  if(event.getActionCommand().equals("cbShadingCorr")){
			  if (cbShadingCorr.isSelected()){
			  shadingCorr = true;
			  
			  Logging.getLogger().debug("Set shadingCorr");
			  
			  // Mirror of the rule above: enabling shading forces VOD correction on.
			  if(!cbVodCorr.isSelected()){
				  cbVodCorr.setSelected(true);
				  vodCorr = true;
			  }
			  }
			  else
			  {
			  shadingCorr = false;
			  
			  Logging.getLogger().debug("UnSet shadingCorr");
			  
			  }
		  }
	  }

	//Intensity Steps auslesen
	public void tfStepsChanged(ActionEvent event){
		if(event.getActionCommand().equals("tfSteps")){
			// Non-numeric text throws NumberFormatException here, which this method does not
			// catch. Values from 0 to 128 are kept; anything outside is reset to 1, so 200 becomes
			// 1.
			intensitySteps = Integer.parseInt(tfSteps.getText());
			if(intensitySteps > 128){
				tfSteps.setText("1");
				intensitySteps = 1;
				System.out.println("Max Steps: 128!!!");
			}
			else if(intensitySteps < 0){
				tfSteps.setText("1");
				intensitySteps = 1;
				System.out.println("Min Steps: 1!!!");
			}
		}
	}
	
	//PX von auslesen
	public void tfPxFromChanged(ActionEvent event){
		if(event.getActionCommand().equals("tfPxFrom")){
			// No range check is done; the value is taken only when Enter fires the action, so
			// until then getPxFrom returns 0.
			pxFrom = Integer.parseInt(tfPxFrom.getText());
			System.out.println("SET PX FROM: " + pxFrom);
		}
	}
	
	//PX to auslesen
	public void tfPxToChanged(ActionEvent event){
		if(event.getActionCommand().equals("tfPxTo")){
			// Also unchecked. getPxTo stays 0 until Enter is pressed, even though the field
			// initially shows 10367.
			pxTo = Integer.parseInt(tfPxTo.getText());
			System.out.println("SET PX TO: " + pxTo);
		}
	}
	
	//Speed-Factor auslesen
	public void tfScanlineLengthChanged(ActionEvent event){
		if(event.getActionCommand().equals("tfScanlineLength")){
			// Clamped to [0.0, 10.0] rather than reset: 12.5 becomes 10.0 and -1 becomes 0.0.
			speed_factor = Float.parseFloat(tfScanlineLength.getText());
			if(speed_factor > 10.0){
				tfScanlineLength.setText("10.0");
				speed_factor = (float) 10.0;
				System.out.println("Max Speed-Factor: 10.0!!!");
			}
			else if(speed_factor < 0.0){
				tfScanlineLength.setText("0.0");
				speed_factor = (float) 0.0;
				System.out.println("Min Speed-Factor 0.0!!!");
			}
		}
	}
	
	// Auslesen der CheckBox RawMode
	public void cbRawModeChanged(ActionEvent event){
		  if(event.getActionCommand().equals("cbRawMode")){
			  if (cbRawMode.isSelected()){
			  // Inverted: a checked box means calibrated data, so rawMode becomes false.
			  rawMode = false;
			  
			  Logging.getLogger().debug("Set Calibrated Mode");
			  }
			  else
			  {
			  rawMode = true;
				  
			  Logging.getLogger().debug("Set Raw Mode");
			  }
		  }
	  }
	
	// Select sensor in the combo box
	public void comboSensorActionPerformed(ActionEvent event){
		// The last item is "all". Choosing it sets -1 and disables the dark and fine calibration
		// buttons, because those panels are shown for one sensor.
		if(comboSensor.getSelectedIndex() + 1 == comboSensor.getItemCount()) {
			buttonDc.setEnabled(false);
			buttonFine.setEnabled(false);
			
			selectedSensor = -1;
		} else {
			// Items are Integers 1..n, so item 3 gives index 2.
			selectedSensor = Integer.parseInt(String.valueOf(comboSensor.getSelectedItem())) -  1;
			buttonDc.setEnabled(true);
			buttonFine.setEnabled(true);
		}
	}
	
	// Select mode in the combo box
	public void comboModeActionPerformed(ActionEvent event) {
		int newMode = comboMode.getSelectedIndex();
		
		// Index 1 ("RGB-Average") disables the sensor choice; every other mode enables it.
		if(newMode != 1)
			comboSensor.setEnabled(true);
		else
			comboSensor.setEnabled(false);
		
		// The null check lets mode changes happen before setManager has been called.
		if(manager != null)
			manager.setOutput(newMode);
	}
	
	public void comboBoxResolutionActionPerformed(ActionEvent event) {
		// Items are Integers (1200, 600, 300); they are turned into a String and parsed back to an
		// int.
		resolution = Integer.parseInt(String.valueOf(comboResolution.getSelectedItem()));
		System.out.println("Set resolution: " + resolution);
	}
	
	// Collect the data from the selected sensor
	public void buttonStartActionPerformed(ActionEvent event) {
		// The Stop button's enabled state doubles as the running flag that isActive reports.
		buttonStart.setEnabled(false);
		buttonStop.setEnabled(true);
		
		manager.getData();
	}
	
	// Stop the collection of data
	public void buttonStopActionPerformed(ActionEvent event) {
		stop();
	}
	
	// Select dark calibration
	public void button1ActionPerformed(ActionEvent event) {
		// selectedSensor cannot be -1 here, because this button is disabled while "all" is
		// selected.
		current.show(selectedSensor);
	}
	
	// Select scanner time
	public void button2ActionPerformed(ActionEvent event) {
		time.show();
	}
	 
	// Select fine calibration
	public void button3ActionPerformed(ActionEvent event) {
		fine.show(selectedSensor);
	}

	// Select change ADC calibration
	public void button4ActionPerformed(ActionEvent event) {
		// The ADC button is not disabled by comboSensorActionPerformed, so it may pass -1.
		adc.show(selectedSensor);
	}
	
	/**
	 * Restores the idle button state; isActive returns false afterwards.
	 */
	public void stop() {
		buttonStop.setEnabled(false);
		buttonStart.setEnabled(true);
	}
	
	public boolean isActive() {
		return buttonStop.isEnabled();
	}
	
	public int getSelectedMode() {
		return comboMode.getSelectedIndex();
	}

	public HashMap<String, Color> getColors() {
		// Returns the live map, so later checkbox changes are visible to the caller.
		return colors;
	}

	public void setColors(HashMap<String, Color> colors) {
		// Replaces the map; later checkbox toggles edit the new map.
		this.colors = colors;
	}

	public OutputManagerPanel getManager() {
		return manager;
	}

	public void setManager(OutputManagerPanel manager) {
		this.manager = manager;
	}

	public int getSelectedSensor() {
		return selectedSensor;
	}
	
	public boolean getRawMode() {
		return rawMode;
	}

	public boolean getBitmode8() {
		return bitmode8;
	}
	
	public int getPxFrom(){
		return pxFrom;
	}
	
	public int getPxTo(){
		return pxTo;
	}
	
	public float getSpeedFactor(){
		return speed_factor;
	}
	
	public boolean getVodCorr(){
		return vodCorr;
	}
	
	public boolean getShadingCorr(){
		return shadingCorr;
	}
	
	public int getIntensitySteps(){
		return intensitySteps;
	}
	
	public int getResolution(){
		return resolution;
	}
	
	public boolean getAverageSetting(){
		return averages;
	}

	public void setSelectedSensor(int selectedSensor) {
		this.selectedSensor = selectedSensor;
	}
	
	private void initComponents() {
		try {
			// The form is loaded by its resource path. setTarget(this) makes the event handlers
			// named in the form call this panel's public methods.
			FormCreator creator = new FormCreator(FormLoader.load("rowe/conftool/calibration/scope/ControlPanel.jfd"));
			creator.setTarget(this);
			toolbar = (JToolBar) creator.create();
			
			buttonStart = creator.getButton("buttonStart");
			buttonStop = creator.getButton("buttonStop");
			
			// Color boxes
			boxRed = creator.getCheckBox("boxRed");
			// Action commands are the strings the handlers compare against, so they must match the
			// checks in those methods.
			boxRed.setActionCommand("r");
			boxGreen = creator.getCheckBox("boxGreen");
			boxGreen.setActionCommand("g");
			boxBlue = creator.getCheckBox("boxBlue");
			boxBlue.setActionCommand("b");
			boxGray = creator.getCheckBox("boxGray");
			boxGray.setActionCommand("gr");
			
			//CheckBox
			cb8Bit = creator.getCheckBox("cb8Bit");
			cb8Bit.setActionCommand("cb8Bit");
			
			cbRawMode = creator.getCheckBox("cbRawMode");
			cbRawMode.setActionCommand("cbRawMode");
			
			cbVodCorr = creator.getCheckBox("cbVodCorr");
			cbVodCorr.setActionCommand("cbVodCorr");
			
			cbShadingCorr = creator.getCheckBox("cbShadingCorr");
			cbShadingCorr.setActionCommand("cbShadingCorr");
			
			// Dropdown boxes
			comboSensor = creator.getComboBox("comboSensor");
			// The mode combo box is named "comboBox1" in the form.
			comboMode = creator.getComboBox("comboBox1");
			comboResolution = creator.getComboBox("comboBoxResolution");
			
			//TextFields
			tfSteps = creator.getTextField("tfSteps");
			tfSteps.setActionCommand("tfSteps");
			tfSteps.setText("1");
			
			tfPxFrom = creator.getTextField("tfPxFrom");
			tfPxFrom.setActionCommand("tfPxFrom");
			tfPxFrom.setText("0");
			
			tfPxTo = creator.getTextField("tfPxTo");
			tfPxTo.setActionCommand("tfPxTo");
			tfPxTo.setText("10367");
			
			tfScanlineLength = creator.getTextField("tfScanlineLength");
			tfScanlineLength.setActionCommand("tfScanlineLength");
			tfScanlineLength.setText("1.0");
			
			// Parameter buttons
			buttonDc = creator.getButton("button1");
			buttonFine = creator.getButton("button3");
			
			setLayout(new BorderLayout());
			// The toolbar created from the form fills the whole panel.
			add(toolbar, BorderLayout.CENTER);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
}
