package rowe.conftool.printer;

import static org.junit.Assert.assertNull;
import static rowe.conftool.Jobs.click;
import static rowe.conftool.Jobs.find;
import static rowe.conftool.Jobs.waitUntil;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import rowe.conftool.Jobs;

/** -printerInstall: a guest's choice of adding a printer asks for the log-in, after which the wizard goes on. */
public class PrinterInstallModeTest {

	@Test
	public void aGuestLogsOnFirst() throws Exception {
		Jobs.startStandIn();
		Jobs.launch("-printerInstall");
		click("addPrinterBtn");
		waitUntil("the login dialog", () -> find("textField1") != null);
		// This is checked once the dialog shows, so the wizard must not already be built behind
		// it.
		assertNull(find("cbManufacturer"));
		// The fields are set on the event dispatch thread, and invokeAndWait makes sure both hold
		// their text before okButton is clicked.
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) find("textField1")).setText("administrator");
			((JPasswordField) find("passwordField1")).setText("admin");
		});
		click("okButton");
		waitUntil("the manufacturers", () -> find("cbManufacturer") != null);
	}
}
