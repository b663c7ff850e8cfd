package rowe.conftool;

import java.awt.Color;
import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Export and import of the configuration, the update portal, the user manual. */
public class MaintenanceTest {

	@BeforeClass
	public static void start() throws Exception {
		Jobs.startStandIn();
		Jobs.startProgram();
	}

	/** A value changed after an export comes back with the import of that file */
	@Test
	public void importRestoresTheExportedConfiguration() throws Exception {
		// The old file is deleted, so the length check can only pass on this export.
		File file = new File("target/exported.rcc");
		file.delete();
		Jobs.click("menu1");
		Jobs.click("export");
		choose(file);
		Jobs.waitUntil("the exported file", () -> file.length() > 0);
		// Changed only after the export. The file still holds "de", which the import must bring
		// back.
		Jobs.controller.map("config", "/rc3000-gui/gui.ini", "settings", "keyboard_layout").put("value", "en");
		Jobs.click("menu1");
		Jobs.click("import");
		choose(file);
		Jobs.waitUntil("the import", () -> "de".equals(Jobs.controller.map("config", "/rc3000-gui/gui.ini", "settings", "keyboard_layout").get("value")));
	}

	/** The manual is downloaded for the viewer; without one on the device the popup says so */
	@Test
	public void helpLoadsTheManual() throws Exception {
		File manual = new File(System.getProperty("java.io.tmpdir"), "user-manual.pdf");
		// Deleted first, so an equal length proves a fresh download.
		manual.delete();
		Jobs.click("HELP");
		Jobs.waitUntil("the manual", () -> manual.length() == new File("stubs/standin/user-manual.pdf").length());
		// Points the device's manual to a file it cannot deliver.
		Jobs.controller.map("manual").put("file", "stubs/standin/none.pdf");
		Jobs.click("HELP");
		Jobs.waitUntil("the popup", () -> Language.__("errorLoadingManual").equals(Jobs.text("label_message")));
	}

	/** UPDATE, for the administrator, reads the version and turns to the update mode */
	@Test
	public void administratorOpensTheUpdatePortal() throws Exception {
		Jobs.login("administrator", "admin");
		Jobs.click("UPDATE");
		Jobs.waitUntil("the update mode", () -> Color.white.equals(((JButton) Jobs.find("UPDATE")).getForeground()));
	}

	/** approves this file in the file dialog that shows */
	private static void choose(File file) throws Exception {
		Jobs.waitUntil("the file dialog", () -> chooser() != null);
		JFileChooser chooser = chooser();
		// invokeLater keeps the test thread from waiting on the event thread while the approved
		// export or import runs.
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(file.getAbsoluteFile());
			chooser.approveSelection();
		});
	}

	/**
	 * Returns the chooser of the first showing dialog whose content pane starts with a file
	 * chooser, or null when there is none.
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
