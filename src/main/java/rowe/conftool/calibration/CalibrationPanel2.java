package rowe.conftool.calibration;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.common_components.gui.popup.Popup_message_viewer;
import rowe.common_components.gui.popup.Popup_option_pane;
import rowe.conftool.Language;
import rowe.conftool.install.InstallProcedure;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;

/**
 * The GUI for the calibration. This panel runs the calibration steps of the
 * scanner one after another and shows the state of each step.
 */
public class CalibrationPanel2 extends JPanel implements CalibrationWorker,
		ScanInterfaceWorker {

	private static final long serialVersionUID = 1L;

	/** Timer that is used */
	private Timer timer;
	/** One minute */
	private final long MINUTE = 60000;
	/** Delay before the first timer run */
	private final long DELAY = 1000;
	/** Period between time intervals */
	private final long PERIOD = MINUTE;

	/** Maximum estimated time for calibration function */
	private final long MINUTES_CALIBRATION = 5, MINUTES_STITCHING = 1,
			MINUTES_BORDERS = 2, MINUTES_ICC = 2, MINUTES_VERIFICATION = 3;

	/**
	 * Static, so all panels share one lock; it pairs each system.getCounter request in
	 * getErrorFlag with the notify sent by its reply or error.
	 */
	private static Object getErrorFlagSync = new Object();

	public static Object inputChargeSync = new Object();

	/** The assigned installProcedure */
	private InstallProcedure installProcedure;

	/** The main panel */
	private JPanel mainPanel;

	/**
	 * The labels with white circle or spinning wheel or green check which will
	 * indicate if a task is finished
	 */
	private Vector<JLabel> labels = new Vector<JLabel>();

	/** The icon of a loading circle */
	private Icon icon_loading;

	/** The functions to execute */
	private Vector<String> calibrationFunctions = new Vector<String>();

	/** Result paths for the functions */
	private Vector<String> resultPath = new Vector<String>();

	/** The maximum time for the execution of a function (in Minutes) */
	private Vector<Long> maxTime = new Vector<Long>();

	/** Flag that indicates if the calibration is finished */
	private boolean finished = false;

	/** Flag to determind of a calibration is running */
	private boolean active = false;

	/**
	 * Written by the system.getCounter reply and read by getErrorFlag after the wait; it keeps its
	 * last value if a reply has no error_flag or the call fails.
	 */
	private boolean errorFlag = false;

	private Integer sensor = null;
	private Double error_pos = null;
	private String led = "";

	private int calibFaultCode = 0;

	/**
	 * Create a new Calibration Panel
	 */
	public CalibrationPanel2() {
		// Fill the vectors with the functions in order of execution

		calibrationFunctions.add("system.calibration");
		// The function, result path and time vectors are index-aligned with each other and with
		// labels, so entry i of each belongs to step i; add or remove entries in all of them
		// together, in execution order.
		resultPath.add("");
		maxTime.add(MINUTES_CALIBRATION);

		calibrationFunctions.add("system.doStitchingAssistent");
		resultPath.add("");
		maxTime.add(MINUTES_STITCHING);

		calibrationFunctions.add("system.calcBordersAndScale");
		resultPath.add("");
		maxTime.add(MINUTES_BORDERS);

		calibrationFunctions.add("system.calibrateScannerICC");
		resultPath.add("");
		maxTime.add(MINUTES_ICC);

		calibrationFunctions.add("system.verifyCalibration");
		resultPath.add("");
		maxTime.add(MINUTES_VERIFICATION);

		initComponents();
	}

	/**
	 * Initialize the components
	 */
	private void initComponents() {
		/* Layout und Component for Calibration */

		try {

			// load form design
			FormCreator fc = new FormCreator(FormLoader
					.load("rowe/conftool/calibration/CalibrationPanel2.jfd"));

			// connect GUI event handlers to this object
			fc.setTarget(this);

			// create GUI components in this panel
			if (!Beans.isDesignTime()) {
				// At design time mainPanel stays null.
				mainPanel = (JPanel) fc.create();
			}

			// Init Labels

			this.labels.add(fc.getLabel("whiteBalance"));
			this.labels.add(fc.getLabel("stitching"));
			this.labels.add(fc.getLabel("scaling"));
			this.labels.add(fc.getLabel("icc"));
			this.labels.add(fc.getLabel("verification"));

			// Save default loading symbol
			icon_loading = fc.getLabel("whiteBalance").getIcon();

			// Translate Labels
			fc.getLabel("labelWb").setText(Language.__("whitebalance"));
			fc.getLabel("labelHeader").setText(
					Language.__("calibrationSteps") + ":");
			fc.getLabel("labelStitching").setText(Language.__("stitching"));
			fc.getLabel("labelScalingBorders").setText(
					Language.__("scaling") + "/" + Language.__("borders"));
			fc.getLabel("labelIcc").setText(Language.__("scannerIcc"));
			fc.getLabel("labelVerify").setText(Language.__("verification"));

			// Set Tooltips for all labels
			ComponentHelper.translateConf(fc.getLabel("labelWb"), "whitebalance");
			ComponentHelper.translateConf(fc.getLabel("labelHeader"),
					"calibrationSteps");
			ComponentHelper.translateConf(fc.getLabel("labelStitching"),
					"stitching");
					ComponentHelper.translateTipp(fc.getLabel("labelScalingBorders"),
							"scaling");
					ComponentHelper.translateTipp(fc.getLabel("labelScalingBorders"),
									"borders");
			ComponentHelper
					.translateConf(fc.getLabel("labelIcc"), "scannerIcc");
			ComponentHelper.translateConf(fc.getLabel("labelVerify"),
					"verification");

			// Mainpanel for display
			this.setLayout(new BorderLayout());
			this.add(mainPanel, BorderLayout.CENTER);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set Data to the function specified and set the callback to this panel
	 * 
	 * @param function
	 *            as String
	 */
	@Override
	public void setData(Object function) {
		Vector<Object> args = new Vector<Object>();
		args.addElement(ScanInterface.connector.getSessionID());
		// Every call sends the session ID first; only the ICC step adds the further arguments true
		// and "user".
		if (((String) function).equals("system.calibrateScannerICC")) {
			args.addElement(true);
			args.addElement("user");
		}

		// Call the function
		ScanInterface.connector.execute(new RpcFunction(
				(String) function, args, this));
	}

	/**
	 * Handle results from the protocol. Change the green check (set next label
	 * visible) If calibrationstep ends, call next step beginn with new parameter and start new
	 * timer
	 * 
	 * @param result
	 *            response map
	 * @param method
	 *            as String
	 */
	@Override
	public void setResult(Object result, String method) {
		
		String faultString = "";
		Logging.getLogger().debug("* * * METHOD: " + method);
		HashMap response = (HashMap) result;
		int calibStatus = 0;

		if (response.containsKey("faultString")) {
			faultString = (String) response.get("faultString");
		}

		// Counter replies only serve getErrorFlag: they wake the waiting thread and return before
		// the step timer or step state is touched.
		if (method.equals("system.getCounter")) {
			if (response.containsKey("faultCode")) {
				int faultCode = (Integer) response.get("faultCode");
				if (faultCode != 0) {
					Logging.getLogger().error(
							"### system.getCounter returned faultCode: "
									+ faultCode
									+ " => probably scanner connection problem");
				}
			}
			if (response.containsKey("error_flag")) {
				this.errorFlag = (Integer) response.get("error_flag") > 0;

			}
			synchronized (getErrorFlagSync) {
				Logging.getLogger().debug("getErrorFlagSync: => Notify");
				getErrorFlagSync.notify();
			}
			return;
		}

		// The running step has answered, so its countdown stops before the next step's timer may
		// start.
		if (this.timer != null) {
			this.stopTimer();
		}

		if (response.containsKey("faultCode")) {
			calibStatus = (Integer) response.get("faultCode");
			/*
			 * Calibration fault codes: -200 position out of range, -201 LED
			 * does not work, -10 no chart found. For -200 and -201 the user
			 * may choose to ignore the error and continue.
			 */
			if (method.equals(("system.calibration"))
					&& calibStatus == -200) {
				this.calibFaultCode = calibStatus;
				// Sensor 1 and position 0.0 are shown when the reply lacks these keys.
				this.sensor = new Integer(1);
				this.error_pos = new Double(0.0);
				if (response.containsKey("sensor")) {
					this.sensor = (Integer) response.get("sensor");
				}
				if (response.containsKey("pos_sensor_mm")) {
					this.error_pos = (Double) response.get("pos_sensor_mm");
				}
				//Popup
				Logging.getLogger().debug(
						"warningCalibration " + this.sensor + " / "
								+ this.error_pos);
				// The position is shown with two decimals, e.g. 3.456 becomes "3.46mm".
				Popup_option_pane.getInstance("desktop")
				.show_popup(
				"warningCalibration", " " + this.sensor
								+ " / "
								+ new DecimalFormat("#0.00").format(this.error_pos)+"mm",
						Language.__("Ignore"), Language.__("Cancel"));
				// An answer of "yes" (Ignore) clears the stored code so the step counts as success
				// and the run goes on; any other answer keeps -200 and fails the step.
				if (Popup_option_pane.getInstance(
						"desktop").getAnswer()
						.equals("yes")) {
					this.calibFaultCode=0;
					Logging.getLogger().debug(
							"Popup answered with yes => ignore calib error");
				} else {
					Logging.getLogger().debug(
							"Popup answered with "
									+ Popup_option_pane.getInstance(
											"desktop")
											.getAnswer() + " => ignore calib error");
				}
				calibStatus = this.calibFaultCode;
			} else if (method.equals(("system.calibration"))
					&& calibStatus == -201) {
				// Same handling as -200, with the LED name in place of the position; an empty name
				// is shown when the reply has none.
				this.calibFaultCode = calibStatus;
				this.sensor = new Integer(1);
				this.led = "";
				if (response.containsKey("sensor")) {
					this.sensor = (Integer) response.get("sensor");
				}
				if (response.containsKey("led")) {
					this.led = (String) response.get("led");
				}				
				
				Logging.getLogger().error(
						"warningCalibrationLed " + this.sensor + " / "
								+ this.led);

				Popup_option_pane.getInstance("desktop")
				.show_popup(
						"warningCalibrationLed", " " + this.sensor
								+ " / " + this.led,
						Language.__("Ignore"), Language.__("Cancel"));
				if (Popup_option_pane.getInstance(
						"desktop").getAnswer()
						.equals("yes")) {
					this.calibFaultCode = 0;
				}
				calibStatus = this.calibFaultCode;
			}

			if (calibStatus != 0 && calibStatus != -111) { // 0 and -111 are
															// treated as success
				// If error occurs...
				// find calibration step that failed

				int currentIndex = this.calibrationFunctions.indexOf(method);

				Logging.getLogger().debug(this.labels.get(currentIndex));

				// Display Cross as Label protocol Error
				this.labels
						.get(currentIndex)
						.setIcon(
								new ImageIcon(
										this.getClass()
												.getResource(
														"/rowe/conftool/icons/icon_not_ok.gif")));
				this.labels.get(currentIndex).setVisible(true);

				// Error statement to user
				Logging.getLogger().debug(faultString);
				if (calibStatus == -10) { // no chart found, display popup
					Popup_message_viewer.getInstance().show_popup(
							Language.__("errorNoChart"));
				}

				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				
			} else {
				// If all ok
				// If the function that was finished is allowed and there are
				// still function to execute, execute the next function.
				// if the function has been executed, stop

				int idx = this.calibrationFunctions.indexOf(method);
				// Replies for methods not in calibrationFunctions change no label and start no
				// step.
				if (idx != -1) {
					Logging.getLogger().debug(
							"Funktion " + method + " finished (OK)");
					this.labels.get(idx).setVisible(true);
					this.labels.get(idx).setIcon(
							new ImageIcon(this.getClass().getResource(
									"/rowe/conftool/icons/icon_ok.gif")));
					// Any step but the last starts the next one; after the last, the run is
					// finished.
					if (idx < this.calibrationFunctions.size() - 1) {
						idx++;
						if (idx != -1) {
							// Start a timer with new values
							long remaining = getRemainingTime(idx);
							// The timer is started before the request so that this.timer already
							// refers to the new timer when the reply arrives and stops it.
							// Example: after the first step, the estimate for steps 2 to 5 is
							// 1+2+2+3 = 8 minutes.
							this.startTimer(remaining, PERIOD);
							setData(calibrationFunctions.get(idx));
							this.labels.get(idx).setVisible(true);
							Logging.getLogger().debug(
									"Call function "
											+ calibrationFunctions.get(idx));
						} else {
							setCursor(Cursor
									.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							this.finished = true;
							active = false;
						}
					} else {
						setCursor(Cursor
								.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						this.finished = true;
						active = false;
					}

				}
			}
			// The install procedure is told only once per run: after the last step succeeds or
			// when a step fails; intermediate successes report nothing.
			if (this.finished || (calibStatus != 0 && calibStatus != -111)) {
				active = false;
				installProcedure.calibrationFinished(calibStatus);
			}
		}
	}

	/**
	 * Set the Error to the calibration and stop the timer
	 * 
	 */
	@Override
	public void setError(Object error, String method) {
		// A failed counter query still wakes getErrorFlag, which then returns the previous flag
		// value.
		if (method.equals("system.getCounter")) {
			synchronized (getErrorFlagSync) {
				getErrorFlagSync.notify();
			}
			return;
		}
		this.stopTimer();
		Logging.getLogger().debug(
				"Function " + method + " returned error: " + (String) error);
		// All steps are reset to hidden with the loading icon, and -1 is reported whichever step
		// failed.
		for (int i = 0; i < labels.size(); i++) {
			labels.get(i).setVisible(false);
			labels.get(i).setIcon(icon_loading);
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		active = false;
		installProcedure.calibrationFinished(-1); // signal error
	}

	/**
	 * Unused
	 */
	@Override
	public void getData() {
	}

	/**
	 * Query the error flag of the scanner and wait for the result
	 */
	public boolean getErrorFlag() {

		Vector<Object> args = new Vector<Object>();
		args.addElement(ScanInterface.connector.getSessionID());
		
		// The lock is held while sending, so a reply arriving on another thread cannot notify
		// before wait has released the lock; the call blocks until the reply or error comes.
		synchronized (getErrorFlagSync) {
			ScanInterface.connector.execute(new RpcFunction("system.getCounter", args,
					this));
			try {
				getErrorFlagSync.wait();
			} catch (InterruptedException ex) {
				// After an interruption the previous flag value is returned.
				Logging.getLogger().error("SyncWait failed: " + ex.getStackTrace().toString());
			}
		}
		return this.errorFlag;
	}

	/**
	 * Start the calibration. Starts the default first step and the time.
	 */
	public void startCalibration() {

		// A call while a run is active is ignored, so runs never overlap.
		if (!active) {
			finished = false;
			active = true;
			for (int i = 0; i < labels.size(); i++) {
				labels.get(i).setVisible(false);
				labels.get(i).setIcon(icon_loading);
			}
			labels.get(0).setVisible(true);
			Logging.getLogger().debug(
					"Call function " + calibrationFunctions.get(0));
			long remaining = getRemainingTime(0);
			// Started before the first request for the same reason as for later steps; the first
			// estimate is 5+1+2+2+3 = 13 minutes.
			this.startTimer(remaining, PERIOD);
			setData(calibrationFunctions.get(0));
			setCursor(Cursor
					.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

	}

	/**
	 * Whether the calibration is finished
	 */
	@Override
	public boolean isFinished() {
		return finished;
	}

	/**
	 * Set the finished state
	 * 
	 * @param boolean finished.
	 */
	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	/**
	 * Set the installProcedure
	 * 
	 * @param installProcedure
	 *            The installProcedure to set.
	 */
	public void setInstallProcedure(InstallProcedure installProcedure) {
		this.installProcedure = installProcedure;
	}

	/**
	 * Start the timer to display the remaining time in minutes. The timer
	 * always runs with DELAY and PERIOD.
	 * 
	 * @param startValue
	 * @param periodValue
	 */
	public void startTimer(final long startValue, long periodValue) {

		// TimerTask timer for updated message in label
		this.timer = new Timer();
		// The first message appears after DELAY (1 s) and then every PERIOD (1 min); the count
		// drops by one per tick but never below 1, so from 13 the display shows 13, 12, ... down
		// to 1 and stays there.
		timer.schedule(new TimerTask() {
			// Count is minutes
			long count = startValue;

			@Override
			public void run() {
				Logging.getLogger().debug(
						"Remaining time: about " + count + " minutes");
				installProcedure
						.getInstallPanel().message.setText("<html><center>" + Language.__("timeRemaining")
								+ " " + count + " "
								+ Language.__("minutes") + "</center></html>");

				// minute to show
				if (count > 1)
					count -= 1;

			}
		}, DELAY, PERIOD);

	}

	/**
	 * Stop the timer
	 */
	public void stopTimer() {
		// A cancelled Timer cannot be scheduled again, which is why startTimer creates a new one
		// each time.
		timer.cancel();
	}

	/**
	 * Get the remaining Time specified by the indexValue of the running
	 * function (calculate).
	 * 
	 * @param index as int
	 * 
	 * 
	 * @return long remaining time
	 */
	public long getRemainingTime(int index) {
		// Sums the estimates of this step and every later one, e.g. index 4 gives 3 minutes; a sum
		// of 0 is raised to 1 so the display never shows zero.
		long remainingMinutes = 0;
		for (int i = index; i < calibrationFunctions.size(); i++) {
			remainingMinutes += maxTime.get(i);

		}
		if (remainingMinutes == 0) {
			remainingMinutes = 1;
		}
		Logging.getLogger().debug(
				"Function Index " + index + " => Remaining Minutes "
						+ remainingMinutes);
		return remainingMinutes;
	}

}
