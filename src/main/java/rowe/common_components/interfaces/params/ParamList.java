package rowe.common_components.interfaces.params;

import java.util.HashMap;
import java.util.Vector;

/**
 * handles the interface (set/get_param) for a list parameter,
 * the mapping between interface and param_value is implemented by the belonging Param<type> class.
 */
public class ParamList extends Param {

    public static final String type = "list";
    private String value;
    /**
     * No initializers: one would run after the super constructor and overwrite what
     * updateFromInterface set.
     */
    private Vector<Object> values;

    public ParamList(HashMap hm, String _mode) {
        super(hm, _mode);
    }

    @Override
    public void updateFromInterface(HashMap hm) {
        name = (String) hm.get("name");
        Object[] v = (Object[]) hm.get("values");

        // During construction the list starts empty. Later updates merge: new entries are appended
        // and existing ones kept without duplicates. For example, [a, b] updated with [b, c] gives
        // [a, b, c].
        if (values == null || !updateInterface) {
            values = new Vector<Object>();
        }

        for (int i = 0; i < v.length; i++) {
            if (!values.contains(v[i])) {
                values.add(v[i]);
            }
        }

        String newValue = (String) hm.get("value");
        // "printer" takes any value; other names only take a member of values. An unlisted value
        // is silently ignored here, while setValue throws ValueError.
        if (name.equals("printer") || values.contains(newValue)) {
            value = newValue;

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
        if (name.equals("printer") || values.contains(_value)) {
            // A null current value always counts as a change.
            if (value == null || !value.equals(_value)) {
                value = _value;
                if (updateInterface) {
                    updateIntoInterface();
                } else {
                    //Only inform RegisterParamsNew. updateIntoInterface also triggers a paramChanged.


                    RegisterParamsNew.getInstance().paramChanged(getMode(), getName(), getInterfaceValue());
                }
            } else if (Set_Get_Param.getInstance().getMultipleSetFilesActive()) {
                //unchanged value: while multiple set files is active, push it into the interface anyway
                updateIntoInterface();
            }


        } else {
            throw new ValueError();
        }
    }

    @Override
    public String toString() {
        return "Value: " + getValue() + " Values: " + values;
    }


}
