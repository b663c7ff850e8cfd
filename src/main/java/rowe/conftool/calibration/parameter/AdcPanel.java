package rowe.conftool.calibration.parameter;

/** The ADC gain of a sensor (system.getAdcGain / system.setAdcGain). */
public class AdcPanel extends SensorParameterPanel {
	private static final long serialVersionUID = 1L;

	public AdcPanel() {
		super("AdcGain", "adc_gain");
	}
}
