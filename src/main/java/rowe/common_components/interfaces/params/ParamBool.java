package rowe.common_components.interfaces.params;

import java.util.HashMap;

/**
 * handles the interface (set/get_param) for a boolean parameter,
 * the mapping between interface and param_value is implemented by the belonging Param<type> class.
 */
public class ParamBool extends Param {

    public static final String type = "boolean";
    /**
     * No initializer: one would run after the super constructor and overwrite what
     * updateFromInterface set.
     */
    private boolean value;

    public ParamBool(HashMap hm, String _mode) {
        super(hm, _mode);
    }

    @Override
    public void updateFromInterface(HashMap hm) {
        name = (String) hm.get("name");
        // The map value must be a Boolean; null throws on unboxing.
        value = (Boolean) hm.get("value");
    }

    @Override
    public String getInterfaceValue() {
        // Interface text is always "true" or "false".
        String iv = "false";
        if (value) {
            iv = "true";
        }

        return iv;
    }

    public boolean getValue() {
        return value;
    }

    /**
     * Only a real change writes or notifies. An unchanged value is still written while multiple
     * set files is active.
     */
    public void setValue(boolean _value) {
        boolean alreadyUpdated = false;
        if (value != _value) {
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
    @Override
    public String toString() {
        return "Value: " + getValue();
    }
}
