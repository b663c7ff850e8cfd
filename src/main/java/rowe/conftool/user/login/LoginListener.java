package rowe.conftool.user.login;

/**
 * this interface makes it possible, to register a class, which gets informed about the canceling of a login-action or
 * about a successful login.
 */
public interface LoginListener {
	
	/** this method is called, when the login-action was cancelled. 
	 */
	public void loginCancelled();
	

	/** this method is called, when a user gets logged in successfully. 
	 */
	public void loginPerformed();

}
