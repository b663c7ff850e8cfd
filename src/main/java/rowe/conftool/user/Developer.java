package rowe.conftool.user;

/**
 *  Developer user of the ConfigManager.
 */
public class Developer extends User {
	
	public static final String name = "developer";
	
	public Developer() {
		super();
		this.id = DEVELOPER;
	}
	
}
