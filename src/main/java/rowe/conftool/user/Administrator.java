package rowe.conftool.user;

/**
 *  Administrator user of the ConfigManager.
 */
public class Administrator extends User {
	
	/**
	 * Login name matched by User.getUser, getUserIdFromName and isValidUserName.
	 */
	public static final String name = "administrator";
	
	public Administrator() {
		super();
		this.id = ADMINISTRATOR;
	}
	
}
