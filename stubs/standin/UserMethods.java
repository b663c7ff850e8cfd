/*
 * Part of the controller stand-in (see Controller): the users of the device and their passwords (data file key
 * "users"), log-on per session and the change of a password.
 */
package standin;

public class UserMethods {

	public static void register(Controller c) {
		// user, password: true when they match; a guest with an empty password always logs on (log out)
		c.on("logon", r -> {
			boolean ok = ("guest".equals(r.string(0)) && "".equals(r.string(1)))
					|| (r.string(1) != null && r.string(1).equals(c.map("users").get(r.string(0))));
			if (ok) {
				c.sessions.put(r.session, r.string(0));
			}
			return ok;
		});
		// user, old password, new password: changed only when the old one matches
		c.on("changePassword", r -> {
			if (r.string(0) == null || r.string(1) == null || !r.string(1).equals(c.map("users").get(r.string(0)))) {
				return false;
			}
			c.map("users").put(r.string(0), r.string(2));
			return true;
		});
	}
}
