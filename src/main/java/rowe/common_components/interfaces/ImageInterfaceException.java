/*
 * Checked exception whose package-private constructors limit creation to this package.
 */
package rowe.common_components.interfaces;

public class ImageInterfaceException extends Exception {
	ImageInterfaceException() {
		super();
	}
	
	ImageInterfaceException(String message) {
		super(message);
	}
}
