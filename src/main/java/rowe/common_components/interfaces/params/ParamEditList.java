package rowe.common_components.interfaces.params;

import java.util.HashMap;
import java.util.Vector;

import rowe.common_components.Logging;

/**
 * handles the interface (set/get_param) for an editable list parameter,
 * the mapping between interface and param_value is implemented by the belonging Param<type> class.
 */
public class ParamEditList extends Param {

    public static final String type = "editlist";
    private String value;
    /**
     * No initializers on these fields: one would run after the super constructor and overwrite
     * what updateFromInterface set.
     */
    private Vector<Object> values;


    public ParamEditList(HashMap hm, String _mode) {
        super(hm, _mode);
    }

    @Override
    public void updateFromInterface(HashMap hm) {
        name = (String) hm.get("name");
        // "values" must be an Object[]; a missing entry throws on v.length.
        Object[] v = (Object[]) hm.get("values");

        if (values == null) {
            values = new Vector<Object>();
        }
        // The list is replaced by the new entries, not merged as in ParamList.
        values.clear();
        for (int i = 0; i < v.length; i++) {
            values.add(v[i]);
        }

        try {
            // The value is not checked against values. During construction this only notifies
            // RegisterParamsNew.
            setValue((String) hm.get("value"));
        } catch (ValueError e) {
            Logging.getLogger().debug("Error index 1 in ParamEditList.java: " + e);
        }
    }

    @Override
    public String getInterfaceValue() {
        return value + "";
    }

    public String getValue() {
        return value;
    }

    public Vector<Object> getValues() {
        return values;
    }

    public void setValue(String _value) throws ValueError {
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
        return "Value: " + getValue() + " Values: " + values;
    }


}
