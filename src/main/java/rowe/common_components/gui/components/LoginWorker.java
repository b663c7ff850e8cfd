/*
 * Logs a user in or out through a synchronous "logon" XML-RPC call made via ImageInterface. login
 * and logout store the username and send the call through executes, which passes the reply to
 * setResult. setResult updates the logged-in state and the User object and reports the outcome to
 * the LoginDialog. The name "guest" is never treated as a logged-in user.
 */
package rowe.common_components.gui.components;

import java.util.Vector;

import rowe.common_components.Logging;
import rowe.common_components.interfaces.ImageInterface;
import rowe.common_components.interfaces.ImageInterfaceException;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.user.User;
import rowe.conftool.user.login.LoginDialog;

public class LoginWorker {
    private LoginDialog loginDialog;
    private User user = new User();
    private String username;
    private boolean loggedIn = false;

    public LoginWorker(LoginDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    public void setResult(Object result, String name) {
        if ("logon".equals(name)) {
            Boolean b = (Boolean) result;
            // A successful logon for "guest" still counts as not logged in, so a logout reply
            // leaves loggedIn false. username must already be set by login or logout, or equals
            // throws.
            if (b && !username.equals("guest")) {
                loggedIn = true;
                Logging.getLogger().debug("Login result: " + b);
                user = User.getUser(username);
                if (user == null) {
                    Logging.getLogger().debug("user is null");
                }

            } else {
                loggedIn = false;
            }

            loginDialog.setLoginResult(b && !username.equals("guest"));
        }
    }

    public void setError(String name) {
        Logging.getLogger().debug("Erorr with: " + name);
    }

    public void login(String username, String password, LoginDialog loginDialog) {
        this.loginDialog = loginDialog;
        this.username = username;
        // An invalid name is rejected locally, and the dialog is told false without an RPC call.
        if (!User.isValidUserName(username)) {
            Logging.getLogger().debug("Unknown username: " + username);
            this.loginDialog.setLoginResult(false);
            return;
        }

        Vector args = new Vector();
        args.addElement(username);
        args.addElement(password);

        Logging.getLogger().debug("Login: " + username);
        executes(new RpcFunction("logon", args));
    }

    /**
     * Logout is a logon as "guest" with an empty password; local state is cleared before the call
     * is made.
     */
    public void logout() {
        loggedIn = false;
        user = new User();
        username = "guest";
        Vector args = new Vector();
        args.addElement(username);
        args.addElement("");

        Logging.getLogger().debug("Logout: " + args);
        executes(new RpcFunction("logon", args));

    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public User getUser() {
        return user;
    }

    private String getSessionID() {
        try {
            return ImageInterface.get().getSessionID();
        } catch (ImageInterfaceException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * On an RPC failure only setError runs, which just logs, so the dialog gets no result in that
     * case.
     */
    private void executes(RpcFunction function) {
        try {
            Object result = ImageInterface.get().callXmlRpcFunction(
                    function.getFunction(), function.getParameters());
            setResult(result, function.getFunction());
        } catch (ImageInterfaceException e) {
            setError(function.getFunction());
        }
    }

}
