package rowe.conftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JTextField;

import org.junit.Test;

/** The applet start: the host example hands the parameters to the applet, whose init() starts ConfigManager on that controller. */
public class AppletTest {

	@Test
	public void appletStartsTheMainWindow() throws Exception {
		Jobs.startStandIn();
		// The host runs on its own daemon thread, so the test goes on while it runs and the thread
		// does not keep the JVM alive.
		Thread host = new Thread(() -> ConfigManagerApplet.main(new String[] {"ip=" + Jobs.IP}), "host");
		host.setDaemon(true);
		host.start();
		Jobs.waitUntil("the status screen", () -> ((JTextField) Jobs.find("tfModel")).getText().equals("Scan 850i"));
		assertTrue(GAdapter.parameter.isApplet());
		assertEquals(Jobs.IP, GAdapter.parameter.getIp());
	}
}
