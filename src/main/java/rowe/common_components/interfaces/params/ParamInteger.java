package rowe.common_components.interfaces.params;

import java.util.HashMap;

/**
 * handles the interface (set/get_param) for an integer parameter,
 * the mapping between interface and param_value is implemented by the belonging Param<type> class.
 */
public class ParamInteger extends Param {

    public static final String type = "integer";
    /**
     * No initializers, so the values read in the super constructor are kept.
     */
    private int value;
    private int min;
    private int max;

    public ParamInteger(HashMap hm, String _mode) {
        super(hm, _mode);
    }

    @Override
    public void updateFromInterface(HashMap hm) {
        name = (String) hm.get("name");
        value = (Integer) hm.get("value");
        // min and max must be present as Integer; a missing entry throws on unboxing.
        min = (Integer) hm.get("min");
        max = (Integer) hm.get("max");
    }

    @Override
    public String getInterfaceValue() {
        return value + "";
    }

    public int getMax() {
        return max;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int _value) throws ValueError {
        boolean alreadyUpdated = false;
        // The range is inclusive. With min 1 and max 100, 100 is accepted, while 0 and 101 throw
        // ValueError and leave the stored value unchanged.
        if (_value < min || _value > max) {
            throw new ValueError();
        } else {
            if (_value != value) {
                value = _value;
                if (updateInterface) {
                    updateIntoInterface();
                    alreadyUpdated = true;
                } else {
                    //Only inform RegisterParamsNew. updateIntoInterface also triggers a paramChanged.


                    RegisterParamsNew.getInstance().paramChanged(getMode(), getName(), getInterfaceValue());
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
