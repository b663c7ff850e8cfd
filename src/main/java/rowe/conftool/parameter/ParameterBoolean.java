/*
 * Holds a boolean parameter's value, passing name, wizard flag, description and an empty unit to
 * Parameter with type Bool.
 */
package rowe.conftool.parameter;

/**
 * Boolean Parameter.
 *
 */
public class ParameterBoolean extends Parameter {

	private static final long serialVersionUID = 1L;
	private Boolean value;

	public ParameterBoolean(String name, boolean wizard, String description, boolean value) {
		super(name, wizard, description, "", ParameterType.Bool);
		this.value = value;
	}

	public Boolean getValue() {
		return value;
	}

	public void setValue(Boolean value) {
		this.value = value;
	}
}
