package rowe.common_components.interfaces.params;

import java.util.HashMap;

/**
 * handles the interface (set/get_param) for a string parameter,
 * the mapping between interface and param_value is implemented by the belonging Param<type> class.
 */
public class ParamString extends Param {

    public static final String type = "string";
    private String value;

    public ParamString(HashMap hm, String _mode) {
        super(hm, _mode);
    }

    @Override
    public void updateFromInterface(HashMap hm) {
        name = (String) hm.get("name");
        value = (String) hm.get("value");
    }

    @Override
    public String getInterfaceValue() {
        // Returned as is, so it can be null, where the other types return text.
        return value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String _value) {
        boolean alreadyUpdated = false;
        // A null current value always counts as a change, so setting null again still writes and
        // notifies.
        if (value == null || !value.equals(_value)) {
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
