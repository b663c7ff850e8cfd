package rowe.conftool.calibration.parameter;

import java.awt.event.ItemListener;

/** The dark current of a sensor (system.getDarkCurrent / system.setDarkCurrent). */
public class CurrentPanel extends SensorParameterPanel implements ItemListener {
	private static final long serialVersionUID = 1L;

	public CurrentPanel() {
		super("DarkCurrent", "dark_current");
	}
}
