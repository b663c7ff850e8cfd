package rowe.conftool.calibration.scope;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.HashMap;

import javax.swing.JPanel;

import rowe.conftool.rpcInterface.ScanInterfaceWorker;

/**
 * Panel zur Darstellung der gemessenen Daten
 *
 */
public class OutputManagerPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Mode numbers for setOutput. Modes without a case there keep the current panel.
	 */
	public static final int SCOPE = 0;
	public static final int AVERAGE = 1;
	public static final int ADJUST = 2;
	public static final int AVERAGE_CIS = 3;
	public static final int AVERAGE_SUBCHANNELS = 4;
	public static final int AVERAGE_HALF_SUBCHANNELS = 5;
	public static final int SCANLINES_STD_DEV = 6;
	public static final int RESPONSE_CURVES = 7;
	
	private ControlPanel control;
	private JPanel output;
	
	private ScopePanel scope;
	private AveragePanel average;
	private AdjustPanel adjust;
	private int mode;
	
	private ScanInterfaceWorker worker;
	
	
	/** Konstruktor initialisiert einmalig die MessPanels, damit diese
	 *  später schon fertig vorhanden sind.
	 * 
	 *
	 */
	public OutputManagerPanel() {
		
		// Must run first. It sets the BorderLayout and creates control, which the last line of
		// this constructor uses. If the form fails to load, control stays null there.
		initComponents();
		
		//ScopePanel initialisieren und Manager bekannt machen
		scope = new ScopePanel();
		scope.setManager(this);

		//AveragePanel initialisieren und Manager bekannt machen
		average = new AveragePanel();
		average.setManager(this);
		
		//AdjustPanel initialisieren und Manager bekannt machen
		adjust = new AdjustPanel();
		adjust.setManager(this);
		
		mode = SCOPE;
		
		//Standardmäßig ist dieses Panel das des Scopemodus
		
		output = scope;
		
		// Every output panel is used as the worker, so each one must implement ScanInterfaceWorker
		// or this cast throws ClassCastException.
		worker = (ScanInterfaceWorker) output;
		
		//Output anfügen
		this.add(output, BorderLayout.CENTER);
		//Und diesem diese Klasse als Manager bekannt machen
		control.setManager(this);
	}
	
	/** Befehl an einen Worker, der diesen ausfuehrt
	 * 
	 * 
	 */
	public void getData(){
		worker.getData();
	}
	
	/** mode des OutputManagers wird gesetzt und worker entsprechend angepasst
	 * 
	 * 
	 * @param mode
	 */
	public void setOutput(int mode){

		this.mode = mode;

		//das alte Output muss raus

		this.remove(output);

		// Both subchannel modes reuse the scope panel; only the stored mode tells them apart. A
		// mode without a case removes the current panel and adds it back.
		switch (mode) {
		case SCOPE:
			output = scope;
			break;
		case AVERAGE:
			output = average;
			break;
		case AVERAGE_SUBCHANNELS:
			output = scope;
			break;
		case AVERAGE_HALF_SUBCHANNELS:
			output = scope;
			break;
		case ADJUST:
			output = adjust;
			break;
		}
		
		// The worker always follows the output panel. A worker set through setWorker is replaced
		// on the next switch.
		worker = (ScanInterfaceWorker) output;
		
		//Output anfügen
		this.add(output, BorderLayout.CENTER);
		
		//Für eine Darstellung der Anwendung muss
		//validate() und repaint() durchgeführt werden
		this.validate();
		this.repaint();
		
		//Wenn Messung läuft, soll nach Umstellung von Aquisitions-
		//Daten eine neue Messung durchgeführt werden
		if(control.isActive()){worker.getData();}
		
	}
	
	public boolean isActive(){return control.isActive();}
	public void stop(){control.stop();}
	public int getSelectedSensor(){return control.getSelectedSensor();}
	
	public boolean getRawMode(){return control.getRawMode();}	
	public boolean getBitmode8(){return control.getBitmode8();}
	public int getPxFrom(){return control.getPxFrom();}
	public int getPxTo() {return control.getPxTo();}
	public boolean getVodCorr(){return control.getVodCorr();}
	public boolean getShadingCorr(){return control.getShadingCorr();}
	public int getIntensitySteps(){return control.getIntensitySteps();}
	public float getSpeedFactor() {return control.getSpeedFactor();}
	public int getResolution() {return control.getResolution();}
	public HashMap<String,Color> getSelectedColors(){return control.getColors();}
	
	
	/**
	 * @return the worker
	 */
	public ScanInterfaceWorker getWorker() {
		return worker;
	}

	/**
	 * @param worker the worker to set
	 */
	public void setWorker(ScanInterfaceWorker worker) {
		this.worker = worker;
	}

	/**
	 * @return the mode
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(int mode) {
		// Only stores the mode. The shown panel and worker change only through setOutput.
		this.mode = mode;
	}

	private void initComponents() {
		FormCreator formCreator = null;
		try {
			formCreator = new FormCreator(FormLoader
					.load("rowe/conftool/calibration/scope/OutputManagerPanel.jfd"));
			formCreator.setTarget(this);
			formCreator.createAll();
			// The panel name must match the one in the form file. getData and every delegating
			// getter rely on control.
			control = (ControlPanel) formCreator.getPanel("controlBar1");

			this.setLayout(new BorderLayout());
			this.add(control, BorderLayout.NORTH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void userChanged() {
	}

}
