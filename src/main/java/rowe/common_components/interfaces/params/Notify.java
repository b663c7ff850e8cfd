/*
 * Callback told of a parameter change with its mode, name and value.
 */
package rowe.common_components.interfaces.params;

public interface Notify {

    public void paramChanged(String mode, String source, String value);

}
