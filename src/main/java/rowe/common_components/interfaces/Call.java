/*
 * Single-method contract for invoking an action with one string.
 */
package rowe.common_components.interfaces;

public interface Call {
	public abstract void call(String param);
}
