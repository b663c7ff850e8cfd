/*
 * Floating-point parameter holding a value and its allowed range, with a spinner step derived from
 * that range when the full constructor runs.
 */
package rowe.conftool.parameter;

/**
 * Float Parameter.
 *
 */
public class ParameterFloat extends Parameter {

    private static final long serialVersionUID = 1L;
    private double value;
    private double min;
    private double max;
    private double stepSize;


    public ParameterFloat() {

    }

    public ParameterFloat(String name, boolean wizard, String description, 
    		String unit, double value, double min, double max) {
        super(name, wizard, description, unit, ParameterType.Float);
        this.value = value;
        this.min   = min;
        this.max   = max;
        // The step depends on max minus min, so both must be assigned first; later calls to setMin
        // or setMax do not recompute it.
        this.stepSize = calcStepSize(this.max, this.min);
        
    }

    public Object[] toArray() {
        return new Object[]{name, this, unit};
    }

    /**
     * Picks a step by thresholds on the range: 0 to 1000 gives 1, 0 to 10 gives .01, and a range
     * of 5 or less, including zero or a negative range, gives .001.
     */
    private double calcStepSize(double max, double min) {
        double maxStep = max - min;
        if (maxStep > 5000) {
            return 10;
        } else if (maxStep > 500) {
            return 1;
        } else if (maxStep > 50) {
            return .1;
        } else if (maxStep > 5) {
            return .01;
        } else if (maxStep > .5) {
            return .001;
        } else {
            return .001;
        }

    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getStepSize() {
        return stepSize;
    }

    public void setStepSize(double stepSize) {
        this.stepSize = stepSize;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
