/*
 * Callback that receives a true or false active status.
 */
package rowe.common_components.interfaces.params;

public interface NotifyActiveStatus {

    public void setNotifiedActiveStatus(boolean status);
}
