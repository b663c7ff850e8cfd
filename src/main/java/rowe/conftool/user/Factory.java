package rowe.conftool.user;

/**
 *  Factory user of the ConfigManager.
 */
public class Factory extends User {
	
	public static final String name = "factory";
	
	public Factory() {
		super();
		this.id = FACTORY;
	}
	
}
