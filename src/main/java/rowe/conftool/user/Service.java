package rowe.conftool.user;

/**
 *  Service user of the ConfigManager.
 */
public class Service extends User {
		
	public static final String name = "service";
	
	public Service() {
		super();
		this.id = SERVICE;
	}
	
}
