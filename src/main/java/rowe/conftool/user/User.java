/*
 * Holds the numeric user ids and maps the six login names to ids and to User objects. The
 * subclasses only set their id in their constructors and declare a public name constant that hides
 * the guest name here.
 */
package rowe.conftool.user;

import org.apache.log4j.Logger;

/**
 *  User class encapsulates behavior for requiring user-specific
 *  access to the Configuration Manager.
 */
public class User {
	static Logger logger= Logger.getLogger(User.class);
	/**
	 * The ids run from 0 to 5, and guest is 0.
	 */
	public static final int USER=0;
	public static final int ADMINISTRATOR=1;
	public static final int SERVICE=2;
	public static final int FACTORY=3;
	public static final int DEVELOPER=4;
	public static final int POWERUSER=5;

	protected static final String name = "guest";
	protected int id;

	public User(){
		this.id = USER;
	}
	
	/**
	 * An unknown name gives -1, while a null name throws from equals.
	 */
	public static int getUserIdFromName(String s){
		
		if (s.equals("guest")) return User.USER;
		if (s.equals(Administrator.name)) return User.ADMINISTRATOR;
		if (s.equals(Service.name)) return User.SERVICE;
		if (s.equals(Factory.name)) return User.FACTORY;
        if (s.equals(Developer.name)) return User.DEVELOPER;
        if (s.equals(PowerUser.name)) return User.POWERUSER;
		return -1;
	}

    /**
     * Accepts exactly six names, the five subclass names and "guest", so a caller can reject a
     * name before any server call.
     */
    public static boolean isValidUserName(String s){
        if(!(s.equals(Administrator.name)||
                s.equals(Service.name)||
                s.equals(Factory.name)||
                s.equals(Developer.name)||
                s.equals(PowerUser.name)||
                s.equals("guest"))){
            return false;
        }else{
            return true;
        }
    }

	/**
	 * An unknown name falls back to a plain User with id 0 rather than returning null.
	 */
	public static User getUser(String s){
		if(s.equals(Administrator.name)){
			return new Administrator();
		}
		else if(s.equals(Service.name)){
			return new Service();
		}
		else if(s.equals(Factory.name)){
			return new Factory();
		}
		else if(s.equals(Developer.name)){
			return new Developer();
		}
        else if(s.equals(PowerUser.name)){
			return new PowerUser();
		}
        else{
			return new User();  //default guest
		}
		
	}
	
	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	
}
