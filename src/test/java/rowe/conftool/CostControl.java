package rowe.conftool;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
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

	public static Panel_costcontrol panel;

	/** the stand-in, the program, the log-on of this user (none: a guest), and the cost-control panel in the main window */
	public static Panel_costcontrol start(String user, String password) throws Exception {
		Jobs.startStandIn();
		Jobs.startProgram();
		if (user != null) {
			Jobs.login(user, password);
		}
		SwingUtilities.invokeAndWait(() -> {
			panel = new Panel_costcontrol();
			panel.userChanged();
			ConfigManager.showPanel(new JScrollPane(panel));
			((Component) Jobs.find("mainPanel2")).validate();
		});
		return panel;
	}

	/** opens an admin area at this function, as initUserAdmin and the others do */
	public static <T extends JPanel & ScanInterfaceWorker & CInterface> T open(T admin, String function) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			admin.getAdminclasses().setFunction(function);
			admin.getData();
			panel.ac = admin.getAdminclasses();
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
		SwingUtilities.invokeAndWait(((AbstractButton) named(panel, button))::doClick);
	}

	public static void text(String field, String value) throws Exception {
		SwingUtilities.invokeAndWait(() -> ((JTextField) named(panel, field)).setText(value));
	}

	/** the first table shown in the main area */
	public static JTable table() {
		return table(named(panel, "panel_main"));
	}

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
		return table() == null ? -1 : table().getRowCount();
	}

	/** selects the row whose first column reads this */
	public static void select(String first) throws Exception {
		Jobs.waitUntil("a row " + first, () -> {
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
		synchronized (Jobs.controller) {
			for (Map<String, Object> row : stored(table)) {
				if (String.valueOf(value).equals(String.valueOf(row.get(column)))) {
					return row;
				}
			}
		}
		return null;
	}
}
