package rowe.conftool;

import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import rowe.conftool.costcontrol.CInterface;
import rowe.conftool.costcontrol.Panel_costcontrol;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;

/**
 * Test support for cost control, which sits behind licence checks the stand-in never passes (SM-PRO for the
 * COSTCONTROL button, COSTCONTROL-PRO for the admin areas): the panel is made as button_costcontrolActionPerformed
 * makes it, an admin area is opened as the panel's handlers open it, and the edit bar's buttons are pressed.
 */
public class CostControl {

	/**
	 * Static: it carries over between tests until show() replaces it, and every helper below works
	 * on it.
	 */
	public static Panel_costcontrol panel;

	/** the stand-in, the program, the log-on of this user (none: a guest), and the cost-control panel in the main window */
	public static Panel_costcontrol start(String user, String password) throws Exception {
		Jobs.startStandIn();
		Jobs.startProgram();
		if (user != null) {
			Jobs.login(user, password);
		}
		return show();
	}

	/** the cost-control panel in the main window, made anew as the COSTCONTROL button makes it */
	public static Panel_costcontrol show() throws Exception {
		// Built and shown on the event thread; show() returns only once the panel is in the main
		// window.
		SwingUtilities.invokeAndWait(() -> {
			panel = new Panel_costcontrol();
			// Called right after construction, as the button handler does, so the panel fits the
			// logged-on user.
			panel.userChanged();
			ConfigManager.showPanel(new JScrollPane(panel));
			((Component) Jobs.find("mainPanel2")).validate();
		});
		return panel;
	}

	/** opens an admin area at this function (its button's name) as its handler does, once access is granted */
	public static <T extends JPanel & ScanInterfaceWorker & CInterface> T open(T admin, String function) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Fails with the function's name as its message if setOneButtonActive answers false.
			assertTrue(function, panel.setOneButtonActive(function, false));
			// The function is set before getData runs; ac then hands the panel's edit bar this
			// area's admin classes.
			admin.getAdminclasses().setFunction(function);
			admin.getData();
			panel.ac = admin.getAdminclasses();
			// The main area's content is replaced by the admin area alone.
			JPanel main = (JPanel) named(panel, "panel_main");
			main.removeAll();
			main.setLayout(new BorderLayout());
			main.add(admin, BorderLayout.CENTER);
			main.revalidate();
		});
		return admin;
	}

	/** the panel's component of this name, shown or not */
	public static <T extends Component> T named(Component c, String name) {
		// The component itself is checked first, then its children depth-first; the first match
		// wins, and null comes back when none matches. The cast is unchecked, so a wrong type
		// fails where the result is used.
		if (name.equals(c.getName())) {
			return (T) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				Component found = named(child, name);
				if (found != null) {
					return (T) found;
				}
			}
		}
		return null;
	}

	/** presses a button of the panel (the edit bar's too, which the licence hides) */
	public static void press(String button) throws Exception {
		// doClick fires even on a button the licence hides, but not on a disabled one.
		SwingUtilities.invokeAndWait(((AbstractButton) named(panel, button))::doClick);
	}

	/** types into the field of this name, the main area's before the panel's */
	public static void text(String field, String value) throws Exception {
		// Looked up before the event thread runs; a field of the same name outside the main area
		// is used only when the main area has none.
		Component main = named(named(panel, "panel_main"), field);
		SwingUtilities.invokeAndWait(() -> ((JTextField) (main != null ? main : named(panel, field))).setText(value));
	}

	/** the main area's component of this name */
	public static <T extends Component> T field(String name) {
		return named(named(panel, "panel_main"), name);
	}

	/** selects the entry of the main area's combo box that reads this */
	public static void pick(String combo, String entry) throws Exception {
		JComboBox box = field(combo);
		// Entries match after trimming. The selection is only posted, so the wait ends before it
		// happens; the sleep gives it and its listeners 300 ms.
		Jobs.waitUntil(entry + " in " + combo, () -> {
			for (int i = 0; i < box.getItemCount(); i++) {
				if (box.getItemAt(i).toString().trim().equals(entry)) {
					final int item = i;
					SwingUtilities.invokeLater(() -> box.setSelectedIndex(item));
					return true;
				}
			}
			return false;
		});
		Thread.sleep(300);
	}

	/** clicks the main area's file button and picks this file in the chooser it opens */
	public static void choose(String button, File file) throws Exception {
		Component b = field(button);
		// The file button gets a MOUSE_CLICKED event at (5, 5), one click, no popup trigger. It is
		// posted with invokeLater because a modal chooser would keep invokeAndWait from returning
		// until it closes.
		SwingUtilities.invokeLater(() -> b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		Jobs.waitUntil("the file chooser", () -> chooser() != null);
		SwingUtilities.invokeAndWait(() -> {
			// Set and approved in one event-thread call, so the chooser closes with this file.
			chooser().setSelectedFile(file);
			chooser().approveSelection();
		});
	}

	private static JFileChooser chooser() {
		for (Window w : Window.getWindows()) {
			// Any showing dialog whose content pane starts with a JFileChooser; the first one
			// found wins.
			if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
				return (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
			}
		}
		return null;
	}

	/** the first table shown in the main area */
	public static JTable table() {
		return table(named(panel, "panel_main"));
	}

	/**
	 * Depth-first, so a table inside a scroll pane is found through its viewport.
	 */
	private static JTable table(Component c) {
		if (c instanceof JTable) {
			return (JTable) c;
		}
		for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
			JTable found = table(child);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** the rows of the table shown, -1 without a table */
	public static int rows() {
		// -1 tells a missing table from an empty one.
		return table() == null ? -1 : table().getRowCount();
	}

	/** selects the row whose first column reads this */
	public static void select(String first) throws Exception {
		Jobs.waitUntil("a row " + first, () -> {
			// Rows match on their first column, trimmed; as in pick, the selection is only posted,
			// and the sleep gives it 300 ms.
			for (int i = 0; i < table().getRowCount(); i++) {
				if (table().getValueAt(i, 0).toString().trim().equals(first)) {
					final int row = i;
					SwingUtilities.invokeLater(() -> table().setRowSelectionInterval(row, row));
					return true;
				}
			}
			return false;
		});
		Thread.sleep(300);
	}

	/** the text of the message (a JTextArea) or the question (a JLabel) shown, or "" */
	public static String shown(Class<? extends Component> type) {
		for (Window w : Window.getWindows()) {
			Component message = w.isShowing() ? named(w, "label_message") : null;
			// The type tells a message from a question; a label_message of the other type is
			// passed over.
			if (type.isInstance(message)) {
				return message instanceof JLabel ? ((JLabel) message).getText() : ((JTextArea) message).getText();
			}
		}
		return "";
	}

	/** the stand-in's rows of this cost-control table */
	public static List<Map<String, Object>> stored(String table) {
		return (List<Map<String, Object>>) Jobs.controller.map("costcontrol").get(table);
	}

	/** the stored row whose column reads this, or null */
	public static Map<String, Object> stored(String table, String column, Object value) {
		// Holds the controller's lock while walking the live list, so the walk does not overlap
		// changes made under that lock.
		synchronized (Jobs.controller) {
			for (Map<String, Object> row : stored(table)) {
				// Compared as strings, so 1 matches "1" and an Integer matches a Long of the same
				// value; a null value matches a row that lacks the column.
				if (String.valueOf(value).equals(String.valueOf(row.get(column)))) {
					return row;
				}
			}
		}
		return null;
	}
}
