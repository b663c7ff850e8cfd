package rowe.conftool.calibration.parameter;

import java.awt.event.ItemListener;

/** The fine calibration of a sensor (system.getFineCalibration / system.setFineCalibration). */
public class FineCaliPanel extends SensorParameterPanel implements ItemListener {
	private static final long serialVersionUID = 1L;

	public FineCaliPanel() {
		super("FineCalibration", "fine_calibration");
	}
}
