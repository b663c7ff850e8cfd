package rowe.conftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * ConfigManager started by the launcher (-desktopManager -sessionid) reports "finished" hidden; the launcher's
 * CC shows it (cost control stays behind its licence), SET asks for a log-in and then selects the parameters.
 */
public class DesktopSessionTest {

	@Test
	public void launcherDrivesConfigManager() throws Exception {
		Jobs.startStandIn();
		// the launcher's line on the relay
		Socket launcher = new Socket(Jobs.IP, 10001);
		// the readLine below fails after 60 s instead of blocking the test for good
		launcher.setSoTimeout(60000);
		// the callback for session 42 is registered before the launch so that "finished" reaches
		// this socket
		launcher.getOutputStream().write("APPLET:desktopManagerCallback42\n".getBytes());
		Jobs.launch("-desktopManager", "-sessionid", "42");
		assertEquals("finished", new BufferedReader(new InputStreamReader(launcher.getInputStream())).readLine());
		// after "finished" the window stays hidden until the launcher asks for it
		assertNull(Jobs.find("STATUS"));

		send("conf42:CC");
		Jobs.waitUntil("the window on CC", () -> Jobs.find("STATUS") != null);
		// without the cost control licence its button stays disabled
		assertFalse(((JButton) Jobs.find("COSTCONTROL")).isEnabled());

		send("conf42:SET");
		Jobs.waitUntil("the login dialog", () -> Jobs.find("textField1") != null);
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) Jobs.find("textField1")).setText("administrator");
			((JPasswordField) Jobs.find("passwordField1")).setText("admin");
		});
		Jobs.click("okButton");
		// white marks the lit mode button
		Jobs.waitUntil("the parameters", () -> Color.white.equals(((JButton) Jobs.find("PARAMETER")).getForeground()));
	}

	/** a message as the launcher sends it: one connection, no line end */
	private static void send(String message) {
		// each message gets its own connection; with no line end, the close is what ends the
		// message
		try (Socket s = new Socket(Jobs.IP, 10001)) {
			OutputStream out = s.getOutputStream();
			out.write(message.getBytes());
			out.flush();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
