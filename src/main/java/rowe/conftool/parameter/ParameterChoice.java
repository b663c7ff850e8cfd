/*
 * Holds a list parameter, its offered items and its chosen value, passing an empty unit and type
 * List to Parameter.
 */
package rowe.conftool.parameter;

import java.util.Vector;

/**
 * List Parameter: one value out of its items.
 *
 */
public class ParameterChoice extends Parameter {

	private static final long serialVersionUID = 1L;
	/**
	 * The vector passed in is kept itself, not copied.
	 */
	private Vector<String> items;
	private String value;

	public ParameterChoice(String name, boolean wizard, String description, Vector<String> items, String value) {
		super(name, wizard, description, "", ParameterType.List);
		this.items = items;
		this.value = value;
	}

	public Vector<String> getItems() {
		return items;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
