package rowe.conftool;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * From the LICENSES button: a guest who loads a licence file logs on first, then the device refuses the
 * file with a checksum error; ordering a trial makes the device a trial id.
 */
public class LicenseTest {

	@BeforeClass
	public static void start() throws Exception {
		Jobs.startStandIn();
		Jobs.startProgram();
	}

	@Test
	public void guestLogsOnThenTheFileIsRefused() throws Exception {
		// Three arbitrary bytes make a readable file that the test expects the device to refuse
		// with a checksum error.
		File key = File.createTempFile("licence", ".key");
		Files.write(key.toPath(), new byte[] {1, 2, 3});
		Jobs.click("LICENSES");
		Jobs.click("install");
		// As guest, install asks for a log-on before it opens the chooser.
		Jobs.waitUntil("the login dialog", () -> Jobs.find("textField1") != null);
		// invokeAndWait returns only after both fields are set on the event thread, so the OK
		// click sees them.
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) Jobs.find("textField1")).setText("administrator");
			((JPasswordField) Jobs.find("passwordField1")).setText("admin");
		});
		Jobs.click("okButton");
		Jobs.waitUntil("the file chooser", () -> chooser() != null);
		JFileChooser chooser = chooser();
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(key);
			chooser.approveSelection();
		});
		// Looked up through Language, so the check follows the program's current language.
		String refused = Language.__("licenseInstallFailedChecksumError");
		Jobs.waitUntil("the refusal", () -> ((JTextArea) Jobs.find("label_message")).getText().equals(refused));
		// The model label showing again marks the licence screen's return after the popup.
		Jobs.waitUntil("the licence back", () -> Jobs.find("model") != null);
	}

	@Test
	public void orderingATrialMakesATrialId() throws Exception {
		Jobs.click("LICENSES");
		Jobs.click("order_trial");
		Jobs.waitUntil("a trial id", () -> !Integer.valueOf(0).equals(Jobs.controller.map("licenses").get("trial_id")));
	}

	/**
	 * Finds the chooser by type, as the first child of a showing dialog's content pane, not by
	 * name.
	 */
	private static JFileChooser chooser() {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
					&& ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
				return (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
			}
		}
		return null;
	}
}
