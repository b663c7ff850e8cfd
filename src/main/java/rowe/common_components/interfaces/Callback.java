/*
 * Single-method contract for reporting back with one string argument.
 */
package rowe.common_components.interfaces;

public interface Callback {
	public abstract void callback(String param);
}
