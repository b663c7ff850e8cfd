package rowe.conftool.user;

/**
 *  Interface for objects registered with the UserMonitor to receive
 *  notification on user authentication.
 */
public interface UserChange {
	/** userChanged: called when the authenticated user changes. 
	 * to get the current user ID, you can call rowe.conftool.user.User.getId();
	 */
	public void userChanged();
}
