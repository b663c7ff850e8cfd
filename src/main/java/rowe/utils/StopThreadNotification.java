package rowe.utils;

/**
 * To stop a thread.
 * 
 */
public class StopThreadNotification extends Exception {

	/**
	 * Creates a new notification.
	 *
	 * @param message the message
	 */
	public StopThreadNotification(String message) {
		// Checked exception thrown by StoppableThread.checkStop, so callers must catch or declare
		// it.
		super(message);
	}
	
	private static final long serialVersionUID = 1L;

}
