/*
 * Base for typed parameters built from a map the interface returns. The constructor sets
 * updateInterface to false while the subclass's updateFromInterface fills the fields, so any
 * setter it calls only notifies and does not write back. Afterwards, updateIntoInterface writes
 * the current value to Set_Get_Param and then reports it to RegisterParamsNew.
 */
package rowe.common_components.interfaces.params;

import java.util.HashMap;

public abstract class Param {

    public static final String type = "unknown";

    protected String name = null;  // holds the key to the parameter. This is NOT the value and only the key.
    protected String mode = null;
    protected boolean updateInterface = true;

    Param(HashMap<?, ?> hm, String _mode) {
        // ParamEditList's loader calls setValue, which checks this flag to choose notify-only.
        updateInterface = false;
        mode = _mode;
        updateFromInterface(hm);
        updateInterface = true;

    }

    public String getName() {
        return name;
    }

    public String getMode() {
        return mode;
    }

    public void updateInterface(boolean tmp) {
        updateInterface = tmp;
    }

    public void updateIntoInterface() {
        // The value is written first, then listeners are told, both using getInterfaceValue.
        Set_Get_Param.getInstance().setparamvalue(getMode(),
                getName(),
                getInterfaceValue());


        RegisterParamsNew.getInstance().paramChanged(
                    getMode(),
                    getName(),
                    getInterfaceValue());

    }

    public abstract void updateFromInterface(HashMap<?, ?> hm);

    public abstract String getInterfaceValue();

    @Override
    public abstract String toString();

}
