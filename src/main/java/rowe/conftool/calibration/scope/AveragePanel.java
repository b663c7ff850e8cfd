/*
 * Gathers an average value for every pair of sensor and selected color through
 * system.getCisAverage and draws the values in the Balkendiagramm chart. getData copies the
 * selected colors from the manager given to setManager and sends one request per sensor per color.
 * setResult stores each answer in arrival order. Once the round is full, it hands copies to the
 * chart and, while the manager is active in mode 1, starts the next round.
 */
package rowe.conftool.calibration.scope;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;

public class AveragePanel extends JPanel implements ScanInterfaceWorker {
	private static final long serialVersionUID = 1L;

	private Balkendiagramm balkendiagramm;

	private OutputManagerPanel manager;

	private int averageCounter = 0;
	private double[][] rgbAverage;
	private HashMap<String, Color> cloneColors;

	public AveragePanel() {
		cloneColors = new HashMap<String, Color>();
		initComponents();
	}

	public void setError(Object error, String method) {
		// a failed request fills its slot with zero so the round still completes
		setResult(new Double(0), method);
	}

	public void getData() {
		cloneColors = (HashMap<String, Color>) manager.getSelectedColors()
				.clone();

		Vector params = new Vector();
		params.addElement(ScanInterface.connector.getSessionID());
		// Placeholders for the sensor index and the color key, which setElementAt overwrites
		// before each request.
		params.addElement(null);
		params.addElement(null);

		if (cloneColors.isEmpty()) {
			manager.stop();
		} else {
			for (int i = 0; i < ScanInterface.connector.getNumSensors(); i++) {
				params.setElementAt(new Integer(i), 1);

				for (Iterator it = cloneColors.keySet().iterator(); it.hasNext();) {
					Object o = it.next();
					params.setElementAt(o, 2);
					// The vector is cloned because the same one is changed for the next request.
					ScanInterface.connector.execute(new RpcFunction(
							"system.getCisAverage", (Vector) params.clone(),
							this));
				}
			}
		}
	}

	public void setData(Object value) {
	}

	public void setResult(Object result, String method) {
		if (averageCounter == 0) {
			// The table is allocated on the first answer of each round, so the rows already given
			// to the chart are not overwritten.
			rgbAverage = new double[ScanInterface.connector.getNumSensors()][cloneColors
					.size()];
		}

		// Answers are placed in arrival order, at row counter / colors and column counter %
		// colors. With 2 colors, the fourth answer (counter 3) goes to [1][1]. Columns follow the
		// key order of cloneColors, and the same map is handed to the chart.
		rgbAverage[averageCounter / cloneColors.size()][averageCounter
				% cloneColors.size()] = (Double) result;

		averageCounter++;

		if (averageCounter == ScanInterface.connector.getNumSensors()
				* cloneColors.size()) {
			averageCounter = 0;
			this.balkendiagramm.setColors((HashMap<String, Color>) cloneColors
					.clone());
			this.balkendiagramm.setValues((double[][]) rgbAverage.clone());
			this.balkendiagramm.validate();
			this.balkendiagramm.repaint();

			if (manager.isActive() && manager.getMode() == 1) {
				getData();
			}
		}
	}

	public OutputManagerPanel getManager() {
		return manager;
	}

	public void setManager(OutputManagerPanel manager) {
		this.manager = manager;
	}

	private void initComponents() {
		// JFormDesigner - Component initialization - DO NOT MODIFY
		// //GEN-BEGIN:initComponents

		FormCreator formCreator;
		try {
			formCreator = new FormCreator(FormLoader
					.load("rowe/conftool/calibration/scope/AveragePanel.jfd"));

			formCreator.setTarget(this);
			formCreator.createAll();

			this.balkendiagramm = (Balkendiagramm) formCreator
					.getComponent("balkendiagramm1");

			this.setLayout(new BorderLayout());
			this.add(this.balkendiagramm, BorderLayout.CENTER);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}

		// JFormDesigner - End of component initialization
		// //GEN-END:initComponents
	}
}
