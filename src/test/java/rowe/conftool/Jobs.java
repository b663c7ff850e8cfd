package rowe.conftool;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import standin.Controller;

/**
 * Test support: the controller stand-in in this JVM, the program started as from its command line, and lookups of
 * its components by name in the windows that show. The stand-in's address is the property standin.ip (127.0.0.1).
 */
public class Jobs {

	public static final String IP = System.getProperty("standin.ip", "127.0.0.1");
	public static Controller controller;

	/** starts the stand-in with its data file and these options (e.g. "-noscanner") */
	public static Controller startStandIn(String... options) throws Exception {
		// the data file is looked up relative to the working directory
		controller = new Controller(new File("stubs/standin/controller.json"), options);
		controller.start(IP);
		return controller;
	}

	/** runs ConfigManager.main with these arguments and -ip, and waits for its main window */
	public static ConfigManager startProgram(String... args) throws Exception {
		launch(args);
		// the window counts as there once GAdapter.gui is set and STATUS shows
		waitUntil("the main window", () -> GAdapter.gui != null && find("STATUS") != null);
		return GAdapter.gui;
	}

	/** runs ConfigManager.main with these arguments and -ip in its own thread */
	public static Thread launch(String... args) {
		String[] all = new String[args.length + 2];
		System.arraycopy(args, 0, all, 0, args.length);
		all[args.length] = "-ip";
		all[args.length + 1] = IP;
		Thread main = new Thread(() -> ConfigManager.main(all), "main");
		// a daemon thread lets the JVM exit after the tests while the program still runs
		main.setDaemon(true);
		main.start();
		return main;
	}

	/** logs on through the main window's LOGIN button and its dialog */
	public static void login(String user, String password) throws Exception {
		click("LOGIN");
		waitUntil("the login dialog", () -> find("textField1") != null);
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) find("textField1")).setText(user);
			((JPasswordField) find("passwordField1")).setText(password);
		});
		click("okButton");
		// the dialog closes last
		waitUntil("the log-on of " + user, () -> user.equals(((JLabel) find("login_username")).getText()) && find("textField1") == null);
	}

	/** waits up to 30 s for the condition */
	public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		waitUntil(what, 30, condition);
	}

	public static void waitUntil(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
		// ten polls a second: 30 s means 300 tries 100 ms apart
		for (int i = 0; i < seconds * 10; i++) {
			try {
				if (condition.getAsBoolean()) {
					return;
				}
			} catch (RuntimeException e) {
				// not yet there
			}
			Thread.sleep(100);
		}
		fail("waited in vain for " + what);
	}

	/** the showing component of this name in any window, or null */
	public static <T extends Component> T find(String name) {
		for (Window w : Window.getWindows()) {
			// windows that do not show are skipped
			Component c = w.isShowing() ? find(w, name) : null;
			if (c != null) {
				return (T) c;
			}
		}
		return null;
	}

	private static Component find(Component c, String name) {
		// a name alone is not enough; the component must also show
		if (name.equals(c.getName()) && c.isShowing()) {
			return c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				Component found = find(child, name);
				if (found != null) {
					return found;
				}
			}
		}
		if (c instanceof JDialog) {
			return find(((JDialog) c).getContentPane(), name);
		}
		return null;
	}

	/** the text of the showing label, button or text component of this name (null pointer if none) */
	public static String text(String name) {
		Component c = find(name);
		if (c instanceof JLabel) {
			return ((JLabel) c).getText();
		}
		return c instanceof AbstractButton ? ((AbstractButton) c).getText() : ((JTextComponent) c).getText();
	}

	/** waits for the showing button of this name and clicks it on the event thread */
	public static void click(String name) throws Exception {
		// a disabled button ignores doClick, so this waits for it to be enabled as well
		waitUntil(name, () -> find(name) != null && ((Component) find(name)).isEnabled());
		AbstractButton b = find(name);
		// invokeLater and not invokeAndWait: a click that opens a modal dialog would otherwise
		// hold the test thread
		SwingUtilities.invokeLater(b::doClick);
	}
}
