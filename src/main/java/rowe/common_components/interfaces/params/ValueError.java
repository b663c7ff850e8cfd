/*
 * Checked exception type that adds nothing to Exception.
 */
package rowe.common_components.interfaces.params;

public class ValueError extends Exception {

}
