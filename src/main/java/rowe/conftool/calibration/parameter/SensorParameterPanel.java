/*
 * Edits the three integer values of one sensor in its own frame through remote calls. show stores
 * the sensor and calls getData, which retitles the frame and sends system.get plus the parameter
 * with the session ID and sensor; the reply reaches setResult, which fills the three fields. OK
 * parses the fields, setData sends system.set plus the parameter with the sensor and the values,
 * and the frame is hidden. The sensor field is shared by all of these, so a combo change redirects
 * later reads and writes.
 */
package rowe.conftool.calibration.parameter;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rowe.common_components.Logging;
import rowe.conftool.GAdapter;
import rowe.conftool.Language;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;

/**
 * Dialog for the values (red, green, blue) of one sensor, the sibling of TimePanel: when shown it reads them with
 * system.get&lt;parameter&gt;(sensor), OK writes the edited values back with system.set&lt;parameter&gt;(sensor, values).
 * Sensor is 0-based, -1 = all.
 */
public abstract class SensorParameterPanel extends JPanel implements ScanInterfaceWorker {
	private static final long serialVersionUID = 1L;

	// GUI
	private JPanel mainPanel;
	private JTextField feld1;
	private JTextField feld2;
	private JTextField feld3;

	private JFrame frame;
	private String parameter;
	private String title;
	private int sensor;

	public SensorParameterPanel(String parameter, String title) {
		this.parameter = parameter;
		this.title = title;
		frame = new JFrame();
		// Builds the fields before pack, which sizes the frame from them; closing only hides the
		// frame, so show can reuse it.
		initComponents();

		frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		frame.getContentPane().add(this, BorderLayout.CENTER);
		frame.pack();
	}

	public void show(int sensor) {
		this.sensor = sensor;
		getData();
		frame.setVisible(true);
	}

	/** the sensor combo box of the scope: shows the values of the sensor chosen there */
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED && e.getItem() instanceof Integer) {
			// Combo items count from 1 and sensor from 0, so item 3 selects sensor 2; a hidden
			// frame is refreshed later by show.
			sensor = (Integer) e.getItem() - 1;
			if (frame.isVisible()) {
				getData();
			}
		}
	}

	public void getData() {
		// Sensor -1 gets the translated "all" and any other sensor is shown one higher, e.g.
		// sensor 0 as 1.
		frame.setTitle(Language.__(title) + " " + (sensor == -1 ? Language.__("all") : String.valueOf(sensor + 1)));
		Vector params = new Vector();
		params.addElement(ScanInterface.connector.getSessionID());
		params.addElement(new Integer(sensor));
		ScanInterface.connector.execute(new RpcFunction("system.get" + parameter, params, this));
	}

	public void setData(Object value) {
		Vector params = new Vector();
		params.add(ScanInterface.connector.getSessionID());
		params.add(new Integer(sensor));
		params.add(value);
		ScanInterface.connector.execute(new RpcFunction("system.set" + parameter, params, this));
	}

	public void setError(Object error, String method) {
		Logging.getLogger().error(method + ": " + error);
	}

	public void setResult(Object result, String method) {
		if (method.equals("system.get" + parameter)) {
			// The first three entries of the reply fill the fields in order; replies to the set
			// call are ignored.
			Object[] items = (Object[]) result;
			feld1.setText(String.valueOf(items[0]));
			feld2.setText(String.valueOf(items[1]));
			feld3.setText(String.valueOf(items[2]));
		}
	}

	public void okButtonActionPerformed(ActionEvent e) {
		Vector<Integer> values = new Vector<Integer>();
		// All three fields must parse after trimming; on the first failure a status is shown,
		// nothing is sent and the frame stays open.
		try {
			values.add(Integer.valueOf(feld1.getText().trim()));
			values.add(Integer.valueOf(feld2.getText().trim()));
			values.add(Integer.valueOf(feld3.getText().trim()));
		} catch (NumberFormatException nfE) {
			GAdapter.gui.printStatus(Language.__("inputs_not_correct"));
			return;
		}
		setData(values);
		frame.setVisible(false);
	}

	private void initComponents() {
		try {
			// On any load failure the stack trace is printed and the fields stay null.
			FormCreator formCreator = new FormCreator(FormLoader
					.load("rowe/conftool/calibration/parameter/SensorParameterPanel.jfd"));

			formCreator.setTarget(this);
			mainPanel = (JPanel) formCreator.create();
			feld1 = formCreator.getTextField("feld1");
			feld2 = formCreator.getTextField("feld2");
			feld3 = formCreator.getTextField("feld3");

			this.setLayout(new BorderLayout());
			this.add(mainPanel, BorderLayout.CENTER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
