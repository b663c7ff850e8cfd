/*
 * Holds a text parameter: a String value of type Text, and toArray returns a row of name, the
 * parameter itself and unit.
 */
package rowe.conftool.parameter;

public class ParameterString extends Parameter {
	
	private static final long serialVersionUID = 1L;
	private String value;
	
	/**
	 * Leaves every field at its default, with value null.
	 */
	public ParameterString() {}
	
	/**
	 * Same as the next constructor, with an empty unit.
	 */
	public ParameterString(String name, boolean advanced, String treePath, String value) {
		super(name, advanced, treePath, "", ParameterType.Text);
		this.value = value;
	}
	
	public ParameterString(String name, boolean advanced, String treePath, String value, String unit) {
		super(name, advanced, treePath, unit, ParameterType.Text);
		this.value = value;
	}
	
	@Override
	public Object[] toArray() {
		Object[] arrParam = {name, this, unit};
		return arrParam;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	
}
