/*
 * Holds an integer parameter with its unit, value, bounds and a step size derived from the range.
 */
package rowe.conftool.parameter;

/**
 * Integer Parameter.
 *
 */
public class ParameterNumber extends Parameter {

	private static final long serialVersionUID = 1L;
	private int value;
	private int min;
	private int max;
	private int stepSize;

	public ParameterNumber(String name, boolean wizard, String description,
			String unit, int value, int min, int max) {
		super(name, wizard, description, unit, ParameterType.Integer);
		this.value = value;
		this.min = min;
		this.max = max;
		// Ranges wider than 5000 step by 10, others by 1, e.g. 0..10000 gives 10 and 0..5000 gives
		// 1.
		this.stepSize = max - min > 5000 ? 10 : 1;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	public int getStepSize() {
		return stepSize;
	}
}
