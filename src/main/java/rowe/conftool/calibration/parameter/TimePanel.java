/*
 * Edits three line period times of the scanner in a hidden window, reading them with
 * system.getLinePeriodTime and writing them back with system.setLinePeriodTime over the shared
 * ScanInterface connector. show requests the values, and the answer arrives later in setResult,
 * which fills the fields through setFields. Every edit in a field runs checkTime through the
 * DocumentListener methods. checkTime marks bad fields red, stores its verdict in allright and
 * copies valid values into times. The button handler sends times only when all three are valid and
 * something was edited, then hides the window.
 */
package rowe.conftool.calibration.parameter;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rowe.conftool.GAdapter;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;

public class TimePanel extends JPanel implements DocumentListener, 
												ScanInterfaceWorker {
	private static final long serialVersionUID = 1L;

	// GUI
	private JPanel mainPanel;
	private JTextField feld1;
	private JTextField feld2;
	private JTextField feld3;

	// fuer StrobeTime
	private Vector<Integer> times = new Vector<Integer>();
	/**
	 * Set by any edit and cleared after loading from the scanner or after sending, so values that
	 * were not changed are not sent again.
	 */
	private boolean timesChanged = false;
	/**
	 * Result of the most recent checkTime run caused by an edit; it starts true so an untouched
	 * window can be closed without a complaint.
	 */
	private boolean allright = true;

	private JFrame frame;

	public TimePanel() {
		// The frame is created before initComponents and wraps this panel. Closing it only hides
		// it, so later show calls reuse the same instance.
		frame = new JFrame();
		initComponents();

		feld1.getDocument().addDocumentListener(this);
		feld2.getDocument().addDocumentListener(this);
		feld3.getDocument().addDocumentListener(this);

		frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		frame.getContentPane().add(this, BorderLayout.CENTER);
		frame.setTitle("StrobeTime");
		frame.pack();
		frame.setVisible(false);
	}

	/**
	 * Overrides Component.show. Showing this panel therefore opens its frame and first asks the
	 * scanner for fresh values, instead of making the panel itself visible.
	 */
	public void show() {
		getData();
		frame.setVisible(true);
	}

	public void getData() {
		Vector params = new Vector();
		params.addElement(ScanInterface.connector.getSessionID());
		ScanInterface.connector.execute(new RpcFunction(
				"system.getLinePeriodTime", params, this));
	}

	public void setData(Object value) {
		Vector params = new Vector();
		params.add(ScanInterface.connector.getSessionID());
		params.add(value);
		ScanInterface.connector.execute(new RpcFunction(
				"system.setLinePeriodTime", params, this));
	}

	public void setError(Object error, String method) {
	}

	/**
	 * Only answers to system.getLinePeriodTime are handled, and the result is taken as an array of
	 * Integer. The answer to a set request is ignored.
	 */
	public void setResult(Object result, String method) {
		if (method.equals("system.getLinePeriodTime")) {
			Vector list = new Vector();
			Object[] items = (Object[]) result;
			for (int i = 0; i < items.length; i++) {
				list.add((Integer) items[i]);
			}

			setFields(list);
		}
	}

	/**
	 * Einlesen und anzeigen der abzufragenden Zeiten je Tastung.
	 */
	public void setFields(Vector<Integer> values) {

		// Expects at least three entries. A null vector raises NullPointerException at the first
		// get, which also resets times, and a ClassCastException disables the fields as well.
		try {
			// allgemeine Einstellungen fuer das Setzten der Zeiten
			feld1.setBackground(Color.white);
			feld2.setBackground(Color.white);
			feld3.setBackground(Color.white);

			feld1.setText(String.valueOf(values.get(0)));
			feld2.setText(String.valueOf(values.get(1)));
			feld3.setText(String.valueOf(values.get(2)));

			// Each setText above fires document events that set timesChanged, so it is reset only
			// after all three fields are filled. Loaded values then count as unchanged.
			timesChanged = false;

			// Kontrolle auf Wertigkeit
			checkTime();

		} catch (ClassCastException ccE) {
			feld1.setEnabled(false);
			feld2.setEnabled(false);
			feld3.setEnabled(false);
		} catch (NullPointerException npE) {
			times = new Vector<Integer>();
			feld1.setEnabled(false);
			feld2.setEnabled(false);
			feld3.setEnabled(false);
		}
	}

	/**
	 * Prueft, ob sinnvolle Zeiten eingegeben wurden
	 * 
	 * Wertebereich 0 bis 1000
	 * 
	 * @return right nur dann true, wenn fuer alle Zeiten richtige Werte
	 *         stehen
	 */
	public boolean checkTime() {
		boolean right = true;
		int time1;
		int time2;
		int time3;

		// Erst mal die Zeiten einlesen
		try {
			// Text that is not an integer, including an empty field, becomes -1. The checks below
			// accept 0 to 1000 inclusive, so 1000 stays white while 1001 or "abc" turns the field
			// red.
			time1 = Integer.parseInt(feld1.getText());
		} catch (NumberFormatException nfE) {
			time1 = -1;
		}

		try {
			time2 = Integer.parseInt(feld2.getText());
		} catch (NumberFormatException nfE) {
			time2 = -1;
		}

		try {
			time3 = Integer.parseInt(feld3.getText());
		} catch (NumberFormatException nfE) {
			time3 = -1;
		}

		// dann die Wertigkeit pruefen
		if (time1 < 0 || time1 > 1000) {
			feld1.setBackground(Color.red);
			right = false;
		} else {
			feld1.setBackground(Color.white);
		}

		if (time2 < 0 || time2 > 1000) {

			feld2.setBackground(Color.red);
			right = false;
		} else {
			feld2.setBackground(Color.white);
		}

		if (time3 < 0 || time3 > 1000) {
			feld3.setBackground(Color.red);
			right = false;
		} else {
			feld3.setBackground(Color.white);
		}

		// times is replaced only when all three values pass, so a partly bad edit keeps the
		// previous valid set, and that set is what the button handler sends.
		if (right) {
			times.clear();
			times.add(new Integer(time1));
			times.add(new Integer(time2));
			times.add(new Integer(time3));
		}

		return right;
	}

	// ----- DocumentListener -----
	public void changedUpdate(DocumentEvent dE) {
		TextFieldsChanged(dE);
	}

	public void insertUpdate(DocumentEvent dE) {
		TextFieldsChanged(dE);
	}

	public void removeUpdate(DocumentEvent dE) {
		TextFieldsChanged(dE);
	}

	// -----

	/**
	 * Wenn eines der Textfelder veraendert wird, soll geprueft werden, ob
	 * zulaessige Zeiten eingetragen wurden. Die Zeiten selbst werden aber erst
	 * beim Button-Push uebernommen.
	 * 
	 * @param dE
	 *            DocumentEvent
	 */
	public void TextFieldsChanged(DocumentEvent dE) {

		// es wurde was veraendert, nun pruefen
		timesChanged = true;
		allright = checkTime();
	}

	public void button1ActionPerformed(ActionEvent e) {
				
		// The window is hidden in every case. With bad input nothing is sent and a status message
		// is printed instead.
		if (!allright) {
			GAdapter.gui.printStatus("Inputs not correct!");
		} else if (timesChanged) {
			// dann sendet man die neuen Werte
			setData(times);
			timesChanged = false;
		}

		frame.setVisible(false);
	}

	private void initComponents() {
		// JFormDesigner - Component initialization - DO NOT MODIFY
		// //GEN-BEGIN:initComponents

		try {
			FormCreator formCreator = new FormCreator(FormLoader
					.load("rowe/conftool/calibration/parameter/TimePanel.jfd"));

			formCreator.setTarget(this);
			// Outside design time the form panel is built, and the three text fields are then
			// looked up by their form names.
			if (!Beans.isDesignTime())
				mainPanel = (JPanel) formCreator.create();
			feld1 = formCreator.getTextField("feld1");
			feld2 = formCreator.getTextField("feld2");
			feld3 = formCreator.getTextField("feld3");

			this.setLayout(new BorderLayout());
			this.add(mainPanel, BorderLayout.CENTER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// JFormDesigner - End of component initialization
		// //GEN-END:initComponents

	}
}
