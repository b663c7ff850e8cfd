/*
 * Requests 16-bit scanlines from the scanner and hands them to one AdjustSensorPanel per sensor
 * for edge measurement. setManager must supply the OutputManagerPanel before getData is called.
 * getData copies the manager's selected colors, stops the manager when none are chosen, and
 * otherwise requests system.getScanline16bit for the selected sensor. setResult unpacks the bytes
 * into valuesRGB, reads the black threshold from the text field and passes both to the matching
 * sensor panel. While the manager is active in mode 2, setResult calls getData again, forming a
 * polling loop.
 */
package rowe.conftool.calibration.scope;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextField;

import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;

public class AdjustPanel extends JPanel implements ScanInterfaceWorker {
	private static final long serialVersionUID = 1L;

	private JPanel mainPanel;
	private JPanel panel;
	private JTextField textField;

	private AdjustSensorPanel[] sensorPanel;
	private HashMap<String, Color> cloneColors;
	/**
	 * Sensor index captured in getData; -1 means no single sensor is selected.
	 */
	private int selectedSensor = -1;
	/**
	 * Starts at -1 so the first increment picks sensor 0, and it wraps back to 0 at the sensor
	 * count. With no sensor selected, successive results therefore go to each sensor panel in
	 * turn.
	 */
	private int allSelect = -1;
	private int numSensors;

	private OutputManagerPanel manager;
	private int scanlineCounter = 0;

	private int[][] valuesRGB;

	public AdjustPanel() {
		initComponents();

		try {
			numSensors = ScanInterface.connector.getNumSensors();
		} catch (Exception ex) {
			// Falls back to five sensor panels when the connector cannot report the count.
			numSensors = 5;
		}

		sensorPanel = new AdjustSensorPanel[numSensors];
		for (int i = 0; i < numSensors; i++) {
			sensorPanel[i] = new AdjustSensorPanel();
			sensorPanel[i].setSensorLabel(i + 1);
			panel.add(sensorPanel[i]);
		}
	}

	public void setError(Object error, String method) {
	}

	public void getData() {
		cloneColors = (HashMap<String, Color>) manager.getSelectedColors()
				.clone();

		selectedSensor = manager.getSelectedSensor();

		if (selectedSensor == -1) {
			allSelect++;
			if (allSelect >= ScanInterface.connector.getNumSensors()) {
				allSelect = 0;
			}
		}

		cloneColors.keySet().iterator();
		if (cloneColors.isEmpty()) {
			manager.stop();
		} else {
			Vector params = new Vector();
			params.addElement(ScanInterface.connector.getSessionID());
			params.addElement(new Integer(manager.getSelectedSensor()));
			ScanInterface.connector.execute(new RpcFunction(
					"system.getScanline16bit", (Vector) params.clone(),
					this));
		}
	}

	public void setData(Object value) {
	}

	public void setResult(Object result, String method) {
		int anzKanaele = 4;
		int sizeof = 2;
		int numBytes = ((byte[]) result).length;
		int pixelsCis = ScanInterface.connector.getPxPerChannel();
		int pixelsSensor = pixelsCis
				* ScanInterface.connector.getChannelsPerCis();
		// Each sample is two bytes and there are four channels. For example, 3200 bytes with 200
		// pixels per sensor gives 3200 / 2 / 4 / 200 = 2 scanlines.
		int scanlines = numBytes / sizeof / anzKanaele / pixelsSensor;
		int position;
		int pixelShift = 0;

		System.out.println("create new array..." + pixelsSensor * numSensors);

		valuesRGB = new int[4][pixelsSensor * numSensors];

		for (int j = 0; j < anzKanaele; j++) {
			// i counts bytes in steps of two, over one sensor's samples, or over all sensors'
			// samples when none is selected.
			for (int i = 0; i < pixelsSensor * sizeof
					* (manager.getSelectedSensor() == -1 ? numSensors : 1); i += 2) {
				// pos is the sample index. Channel j starts at scanlines * 2 * pixelsSensor * j
				// bytes, and the selected sensor adds 2 * pixelsSensor * sensor. With 200 pixels,
				// 2 scanlines, sensor 1, channel 1 and i = 0, the offset is 400 + 800 = 1200. The
				// sensor term is dropped when none is selected.
				int pos = i / sizeof;
				// Byte-Offset: Sensor und Farbkanal ueberspringen
				pixelShift = i
						+ sizeof
						* pixelsSensor
						* manager.getSelectedSensor()
						+ scanlines * sizeof * pixelsSensor * j;
				if (manager.getSelectedSensor() == -1) {
					pixelShift = i + scanlines * sizeof * pixelsSensor * j;
				}
				position = byteToInt(((byte[]) result)[pixelShift],
						((byte[]) result)[pixelShift + 1]);
				valuesRGB[j][pos] = position;
			}
		}

		int schwarzzwert;

		try {
			schwarzzwert = Integer.parseInt(textField.getText());
		} catch (Exception ex) {
			// A threshold that is not a number is replaced by 2000 and written back into the
			// field.
			schwarzzwert = 2000;
			textField.setText(String.valueOf(schwarzzwert));
		}

		// Uses the sensor index captured by getData, so a selection change between the request and
		// the answer does not redirect this result.
		if (selectedSensor == -1) {
			sensorPanel[allSelect].scanlineMeasure(valuesRGB, schwarzzwert);
		} else {
			sensorPanel[selectedSensor].scanlineMeasure(valuesRGB, schwarzzwert);
		}

		mainPanel.validate();
		mainPanel.repaint();

		if (manager.isActive() && manager.getMode() == 2) {
			getData();
		}

	}

	/**
	 * Joins two bytes into an unsigned little-endian 16-bit value, with a as the low byte and b as
	 * the high byte. For a = -12 and b = 1 the result is 244 + 256 = 500; the range is 0 to 65535.
	 */
	public int byteToInt(byte a, byte b) {
		int i;
		int j;

		i = a;
		j = b;

		// korrektur fuer die interpretation von unten
		if (i < 0)
			i += 256;
		if (j < 0)
			j += 256;

		return (i + j * 256);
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

		try {
			FormCreator formCreator = new FormCreator(FormLoader
					.load("rowe/conftool/calibration/scope/AdjustPanel.jfd"));

			formCreator.setTarget(this);
			mainPanel = (JPanel) formCreator.create();
			panel = formCreator.getPanel("panel7");
			textField = formCreator.getTextField("textField1");

			this.setLayout(new BorderLayout());
			this.add(mainPanel, BorderLayout.CENTER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// JFormDesigner - End of component initialization
		// //GEN-END:initComponents
	}
}
