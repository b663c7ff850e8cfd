package rowe.common_components.gui.components;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import rowe.conftool.Jobs;

/**
 * The launcher shows its clock; settings, then "settings" in its list, sends SET to ConfigManager's session on
 * the relay and shows the controller's counter; a click on shutdown sends SHUTDOWN and opens the shutdown list.
 */
public class DesktopManagerTest {

	@Test
	public void settingsAndShutdownGoToConfigManager() throws Exception {
		Jobs.startStandIn();
		// Seeded before the program starts; the launcher later shows it as COUNTER: 4711.
		Jobs.controller.map("counter").put("scans", 4711);
		DesktopManager.main(new String[] {"-ip", Jobs.IP});
		// ConfigManager's line on the relay, as its AppConfInterface opens it
		Socket configManager = new Socket(Jobs.IP, 10001);
		// Thirty seconds, so a missing SET or SHUTDOWN fails the readLine instead of hanging the
		// test.
		configManager.setSoTimeout(30000);
		// The session is "conf" plus the launcher's own session id; registering under it puts this
		// socket where the launcher's messages for ConfigManager arrive.
		String session = "conf" + DesktopManager.getInstance().appletMessageInter.getMeSessionId();
		configManager.getOutputStream().write(("APPLET:" + session + "\n").getBytes());
		BufferedReader in = new BufferedReader(new InputStreamReader(configManager.getInputStream()));
		Jobs.waitUntil("the clock", () -> !((JLabel) Jobs.find("label_date")).getText().isEmpty());

		Jobs.click("button_settings");
		Jobs.waitUntil("the settings list", () -> button("settings") != null);
		// Clicked later on the event thread, so the test is already free to read the SET line.
		SwingUtilities.invokeLater(button("settings")::doClick);
		assertEquals("SET", in.readLine());
		Jobs.waitUntil("the counter", () -> ((JLabel) Jobs.find("label_counter")).getText().equals("COUNTER: 4711"));

		// Robot gives the shutdown button a real mouse press and release, 20 pixels in from its
		// top-left corner, so this test needs a display.
		Point p = ((JButton) Jobs.find("button_shutdown")).getLocationOnScreen();
		Robot robot = new Robot();
		robot.mouseMove(p.x + 20, p.y + 20);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// The same line gets SHUTDOWN after SET, in that order.
		assertEquals("SHUTDOWN", in.readLine());
		Jobs.waitUntil("the shutdown list", () -> button("Restart") != null);
	}

	/** the showing button with this text in any window, or null */
	private static JButton button(String text) {
		for (Window w : Window.getWindows()) {
			// Hidden windows are skipped; the first showing window with a match wins.
			JButton b = w.isShowing() ? button(w, text) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/**
	 * Depth-first over the children; only a showing button whose text matches exactly is returned,
	 * null when none does.
	 */
	private static JButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText()) && child.isShowing()) {
				return (JButton) child;
			}
			// Every container is searched, buttons included.
			JButton b = child instanceof Container ? button((Container) child, text) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}
}
