/*
 * A user whose constructor sets its id to POWERUSER, which is 5.
 */
package rowe.conftool.user;

public class PowerUser extends User {
	
	public static final String name = "poweruser";
	
	public PowerUser() {
		super();
		this.id = POWERUSER;
	}

	
}
