package rowe.conftool.printer;

import static org.junit.Assert.assertFalse;
import static rowe.conftool.Jobs.click;
import static rowe.conftool.Jobs.find;
import static rowe.conftool.Jobs.waitUntil;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import rowe.conftool.ConfigManager;
import rowe.conftool.Jobs;

/** -printerInstall: a guest may only configure; the log-in that configuring asks for enables the other actions. */
public class PrinterInstallModeTest {

	@Test
	public void aGuestLogsOnFirst() throws Exception {
		Jobs.startStandIn();
		Thread main = new Thread(() -> ConfigManager.main(new String[] {"-printerInstall", "-ip", Jobs.IP}), "main");
		main.setDaemon(true);
		main.start();
		waitUntil("the printer actions", () -> ((JButton) find("configurePrinterBtn")).isEnabled());
		assertFalse(((JButton) find("addPrinterBtn")).isEnabled());
		click("configurePrinterBtn");
		waitUntil("the login dialog", () -> find("textField1") != null);
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) find("textField1")).setText("administrator");
			((JPasswordField) find("passwordField1")).setText("admin");
		});
		click("okButton");
		waitUntil("adding a printer", () -> ((JButton) find("addPrinterBtn")).isEnabled());
	}
}
