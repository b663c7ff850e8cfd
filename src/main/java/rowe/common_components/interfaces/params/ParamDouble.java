package rowe.common_components.interfaces.params;

import java.util.HashMap;

/**
 * handles the interface (set/get_param) for a double parameter,
 * the mapping between interface and param_value is implemented by the belonging Param<type> class.
 */
public class ParamDouble extends Param {

    public static final String type = "integer";
    private double value;
    private double min;
    private double max;

    public ParamDouble(HashMap hm, String _mode) {
        super(hm, _mode);
    }

    @Override
    public void updateFromInterface(HashMap hm) {
        name = (String) hm.get("name");
        value = (Double) hm.get("value");
        // min and max must be present as Double; a missing entry throws on unboxing.
        min = (Double) hm.get("min");
        max = (Double) hm.get("max");
    }

    @Override
    public String getInterfaceValue() {
        // String conversion of the double, for example 5.0 becomes "5.0".
        return value + "";
    }

    public double getValue() {
        return value;
    }

    public double getMin() {
        return min;
    }

    public void setValue(double _value) throws ValueError {
        boolean alreadyUpdated = false;
        // The range is inclusive. With min 0.0 and max 10.0, 10.0 is accepted and 10.5 throws
        // ValueError. NaN fails both tests and also throws. On a throw the stored value is
        // unchanged.
        if (!(_value >= min && _value <= max)) {
            throw new ValueError();
        } else {
            if (value != _value) {
                value = _value;
                if (updateInterface) {
                    updateIntoInterface();
                    alreadyUpdated = true;
                } else {
                    //Only inform RegisterParamsNew. updateIntoInterface also triggers a paramChanged.
                    RegisterParamsNew.getInstance().paramChanged( getMode(), getName(), getInterfaceValue());
                }
            }
        //while multiple set files is active, always push the value into the interface
        if (!alreadyUpdated) {
            if (Set_Get_Param.getInstance().getMultipleSetFilesActive()) {
                updateIntoInterface();
            }
        }


        }
    }

    @Override
    public String toString() {
        return "Value: " + getValue();
    }
}
