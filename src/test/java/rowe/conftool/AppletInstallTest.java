package rowe.conftool;

import org.junit.Test;

/** The applet start with the install parameter shows the install wizard in its window. */
public class AppletInstallTest {

	@Test
	public void appletStartsTheInstallWizard() throws Exception {
		Jobs.startStandIn();
		Thread host = new Thread(() -> ConfigManagerApplet.main(new String[] {"ip=" + Jobs.IP, "install=true"}), "host");
		host.setDaemon(true);
		host.start();
		Jobs.waitUntil("the install wizard", () -> Jobs.find("next") != null);
	}
}
