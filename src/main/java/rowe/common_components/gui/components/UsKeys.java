/*
 * Holds a fixed pair of strings; v returns the value argument and c returns the capital argument.
 */
package rowe.common_components.gui.components;

public class UsKeys {

	private String capital;
	private String value;

	public UsKeys(String value, String capital) {
		this.value = value;
		this.capital = capital;
	}

	public String c() {
		return this.capital;
	}

	public String v() {
		return this.value;
	}

}
