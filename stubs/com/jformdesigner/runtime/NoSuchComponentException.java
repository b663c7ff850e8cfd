/*
 * Stand-in for the JFormDesigner runtime (not served by any registry): thrown for a component name the form lacks.
 */
package com.jformdesigner.runtime;

public class NoSuchComponentException extends RuntimeException {

	public NoSuchComponentException(String name) {
		super(name);
	}
}
