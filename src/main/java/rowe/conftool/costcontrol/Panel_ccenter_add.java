package rowe.conftool.costcontrol;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import rowe.common_components.Logging;
import rowe.common_components.language.Language;

/**
 * Cost center panel with a drop down list of available items and a table of the current items.
 */
public class Panel_ccenter_add extends javax.swing.JPanel {

	private static final long serialVersionUID = 1L;
	private CInterface controlpanel;
	private Vector<String> showListe;
	private Object selectedItem;
	private String dropKey;
	private CostUtils cutils;

	private JTable listTable;

	private JPanel listpanel;
	private JPanel mainpanel;
	private JLabel label_listinfo;
	private JLabel label_name;
	// store the partial table data to derive the table index from a sorted view index
	// tempTableMap: contains the row (as String) -> original index
	private HashMap<String, Integer> tempTableMap = new HashMap<String, Integer>();
	// Wird mit Index ->TableIndex unter Berücksichtigung des Sortierindex befüllt
	private HashMap<Integer, Integer> sortedTableMap = new HashMap<Integer, Integer>();

	private HashMap<Integer, Object> mapper;
	private JLabel header;

	public JLabel label_flashMsg;

	private JComboBox tf_ccItem;

	private JPanel droplist_panel;

	public Cost_Adminclasses ac;

	/**
	 * The control panel must be stored before initComponents, which reads the admin classes from
	 * it.
	 */
	public Panel_ccenter_add(CInterface controlpanel) {

		super();
		this.controlpanel = controlpanel;
		initComponents();
	}

	/**
	 * Decides whether table cells may be edited.
	 * 
	 * @return false = can't edit
	 */
	private boolean getAnswer() {
		return false;
	}

	/**
	 * Display the error message and clear the list panel.
	 */
	public void paintErrorMsg(String msg) {

		paintFlashMsg(msg, Color.RED);
		listpanel.removeAll();
		displayCCaddListPanel();
	}

	/**
	 * Display special message and remove all items from dropdown-list, the table list is left untouched.
	 * 
	 * @param msg
	 */
	public void paintNoMoreCcenters(String msg) {

		paintFlashMsg(msg, Color.RED);
		tf_ccItem.removeAllItems();
		displayCCaddListPanel();
	}

	/**
	 * Paint a message.
	 * 
	 * @param msg
	 *            to paint
	 * @param color
	 *            which color is used for rendering
	 */
	private void paintFlashMsg(final String msg, final Color color) {
		label_flashMsg.setText(Language.__(msg));
		label_flashMsg.setForeground(color);
		label_flashMsg.setVisible(true);
	}

	public void setDropKey(String id) {
		dropKey = id;
	}

	public void setLabelListInfo(String str) {

		label_listinfo.setText(str);
	}

	public void setLabelName(String str) {

		label_name.setText(Language.__(str));
	}

	public void setListPanelSize(Dimension dim) {

		listpanel.setPreferredSize(dim);
	}

	public void setHeaderText(String str) {

		if (!str.equals("")) {
			header.setText(Language.__(str));
		}
	}

	public void setListPanelVisible(boolean val) {

		droplist_panel.setVisible(val);
	}

	public void initComponents() {

		try {
			ac = controlpanel.getAdminclasses();

			// On the first call both fields are still null, and no child equals null, so nothing
			// is removed. On a repeated call this removes the form panels built last time so they
			// do not pile up.
			removePanel(mainpanel);
			removePanel(listpanel);

			// add the droplistPanel (mainpanel)
			FormCreator formCreator = new FormCreator(FormLoader.load("rowe/conftool/costcontrol/Panel_ccenter_add.jfd"));
			// set the target for referencing variables by their name
			formCreator.setTarget(this);
			mainpanel = (JPanel)formCreator.create();
			droplist_panel = formCreator.getPanel("panelliste");

			listpanel = formCreator.getPanel("listpanel");
			label_flashMsg = formCreator.getLabel("label_flashMsg");
			label_flashMsg.setVisible(false);

			// setup informal components styles, contents etc.
			label_name = formCreator.getLabel("label_name");
			label_listinfo = formCreator.getLabel("label_listinfo");
			label_listinfo.setText(Language.__("currentlist"));
			header = formCreator.getLabel("header");
			// An empty admin entry keeps the header text defined in the form.
			if (!ac.getAdminEntry().equals("")) {
				header.setText(Language.__(ac.getAdminEntry().toString()));
			}
			tf_ccItem = formCreator.getComboBox("tf_ccItem");

			setLayout(new BorderLayout());
			add(mainpanel, BorderLayout.CENTER);

		} catch (Exception e) {
			Logging.getLogger().debug("Errot index 1 initComponents");
			e.printStackTrace();
		}
	}

	/**
	 * Get all available items and build drop down list
	 */
	public void buildCCdroplist(final CostUtils cutils, final String dropsource) {

		this.cutils = cutils;
		// The list is cleared first so a rebuild does not duplicate entries. If dropsource is not
		// mapped, the combo box stays empty.
		tf_ccItem.removeAllItems();
		int index = 0;
		if (cutils.getAllMapped().containsKey(dropsource)) {
			Enumeration en = cutils.getDropListItems().elements();
			while (en.hasMoreElements()) {
				Object object = en.nextElement();
				// The position in the combo box (0, 1, 2, ...) is the integer key
				// btn_addActionPerformed looks up in the "ccadd" map, so the drop list order must
				// match those keys.
				tf_ccItem.insertItemAt(object, index++);
			}
			// Select first item
			tf_ccItem.setSelectedIndex(0);
		}
		tf_ccItem.revalidate();
	}

	/**
	 * create the TableModel for the JTable and show it in the list panel
	 * 
	 */
	public void buildCCaddListPanel(final CostUtils cutils, final String dropsource) {

		this.dropKey = dropsource;
		this.cutils = cutils;
		if (cutils.getAllMapped().containsKey(dropsource)) {
			if (ac.getParameters().size() > 0) {
			}
			// Vector can contain user Objects
			final Vector dataVector = this.cutils.getTableListItems();
			// column headers
			final Vector columnIdentifiers = this.cutils.getTableColumns();

			// Each row's toString is the key, for example a row of "K1" and "Sales" gives "[K1,
			// Sales]". Rows with identical text keep only the last index. Before any sort, view
			// row n maps to index n. Neither map is cleared here; existing keys are overwritten.
			int index = 0;
			// remember original index for later finding and mapping data of sorted table index
			// associate values and index
			for (Enumeration en = dataVector.elements(); en.hasMoreElements(); ++index) {
				// sorterChanged rebuilds this string from the cell values, so both sides must
				// produce the same text for a row.
				String obj = en.nextElement().toString();
				// create index <-> ListIndex
				tempTableMap.put(obj, index);
				// create Index <-> TableIndex
				sortedTableMap.put(Integer.valueOf(index), Integer.valueOf(index));
			}
			if (index == 0) {
				System.out.println("leere Liste in for");
			}

			// TableModel
			DefaultTableModel model = new DefaultTableModel(dataVector, columnIdentifiers) {

				private static final long serialVersionUID = 1L;

				/**
				 * cells are editable only if getAnswer() allows it
				 */
				@Override
				public boolean isCellEditable(int row, int column) {

					// No cell is editable, so displayed values stay equal to the strings used as
					// tempTableMap keys.
					return getAnswer();
				}
			};
			listTable = new JTable(model);
			// This creates the RowSorter; getRowSorter returns it only after this call, so the
			// listener must be added afterwards.
			listTable.setAutoCreateRowSorter(true);
			// Single selection matches the delete action, which reads one getSelectedRow.
			listTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			/* add an events to get notified if sort order is changed */
			listTable.getRowSorter().addRowSorterListener(myRowListener);

			// create a Scrollpane as the table has no own scrollbar
			JScrollPane scroll_ = new JScrollPane(listTable);
			// The scroll pane copies the list panel's preferred size at build time, so
			// setListPanelSize has to be called before building.
			scroll_.setPreferredSize(listpanel.getPreferredSize());

			listpanel.removeAll();
			listpanel.add(scroll_);
			listpanel.repaint();
			listpanel.revalidate();

		} // end if dropList of index found
		else {
			System.out.println("leere liste");
		}
	} // end build List ADD

	private String btn_add_text = "";

	public void setBtnAddText(String str) {

		btn_add_text = cleanHtml(str);
	}

	private String cleanHtml(String in) {

		String out = Language.__(in);
		String[] m = new String[] { "<html>", "</html>", "<center>", "</center>" };
		for (int i = 0; i < m.length; i++) {
			out = out.replace(m[i], "");
		}
		// Only these exact lowercase tags are removed. For example "Cost<br />center" becomes
		// "Cost center" for use inside the one-line column header.
		out = out.replace("<br />", " ");
		return out;
	}

	/**
	 * Builds an empty table whose column title tells the user to add an item.
	 */
	public void buildEmptyTableList() {

		listTable = new JTable();
		TableColumn tc = new TableColumn();
		String list = "empty_list_do_add";
		// The text "clear" switches the header to the "empty" text. Otherwise the header reads:
		// translated hint, button text, translated "add".
		if (!btn_add_text.equals("clear")) {
			tc.setHeaderValue(Language.__(list) + " " + btn_add_text + " " + Language.__("add"));
		} else {
			tc.setHeaderValue(Language.__("empty"));
		}
		listTable.addColumn(tc);
		// create a Scrollpane as the table has no own scrollbar
		JScrollPane scroll_ = new JScrollPane(listTable);
		scroll_.setPreferredSize(listpanel.getPreferredSize());

		listpanel.removeAll();
		listpanel.add(scroll_);
		listpanel.repaint();
		listpanel.revalidate();
	}

	/**
	 * call to paint the CCAdd panel content.
	 */
	private void displayCCaddListPanel() {

		try {
			revalidate();
			repaint();
			setVisible(true);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * remove an existing Component from this panel
	 * 
	 * @param rm
	 *            component to remove
	 */
	private void removePanel(JPanel rm) {

		Component[] comps = this.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i].equals(rm)) {
				remove(rm);
			}
		}
	}

	/**
	 * Maps the (possibly sorted) table row to the original index and looks up the item stored under the drop key.
	 * 
	 * @param a
	 *            the table view row
	 * @return the item, or "None" if there is none
	 */
	private String findTableItemByKey(Integer a) {

		String item = "";
		// With no selection the row is -1, which never gets an entry in sortedTableMap, so
		// mappedIndex is null.
		Integer mappedIndex = sortedTableMap.get(a);
		// try to avoid NPE if at start the table is selected in an empty tableview
		if (cutils != null && cutils.getAllMapped().containsKey(dropKey) && ((HashMap) cutils.getAllMapped().get(dropKey)).containsKey(mappedIndex)) {
			item = ((String) ((HashMap) cutils.getAllMapped().get(dropKey)).get(mappedIndex)).toString();
			// selectedItem is a side effect that the button handlers read right after this lookup.
			// When the lookup fails, selectedItem keeps its previous value.
			selectedItem = item;
		} else {
			item = "None";
		}
		return item;
	}

	/**
	 * Look up the item by Drop Key and Key
	 * 
	 * @param id
	 *            the current index to be mapped to a cost center item
	 * @return the item, or "None" if there is none
	 */
	private String findListItemByKey(Integer id) {

		String item = "";
		// try to avoid NPE if at start the table is selected in an empty tableview
		if (cutils != null && cutils.getAllMapped().containsKey(dropKey) && ((HashMap) cutils.getAllMapped().get(dropKey)).containsKey(id)) {
			item = ((String) ((HashMap) cutils.getAllMapped().get(dropKey)).get(id)).toString();
			selectedItem = item;
		} else {
			item = "None";
		}
		return item;
	}

	/**
	 * Checks whether an item exists for the given index.
	 * 
	 * @param index
	 *            integer key of the item
	 * @return true, if the item exists
	 */
	public boolean isListItemAvailable(Integer index) {

		boolean set = true;
		// A stored item whose text is "none" in any letter case counts as missing.
		if (findListItemByKey(index).equalsIgnoreCase("none")) {
			set = false;
		}
		return set;
	}

	/**
	 * RowSorterListener rebuilds the view index -> original index mapping whenever the table is sorted
	 */
	private RowSorterListener myRowListener = new RowSorterListener() {

		@Override
		public void sorterChanged(RowSorterEvent e) {

			// getValueAt uses view indices, so after a sort each view row is matched back to its
			// original index through its string key. A row with no match maps to null.
			for (int t_index = 0; t_index < listTable.getRowCount(); t_index++) {
				Vector<Object> row = new Vector<Object>();
				for (int c_index = 0; c_index < listTable.getColumnCount(); c_index++) {
					row.addElement(listTable.getValueAt(t_index, c_index));
				}
				// For example, if sorting moves original row 2 to the top, the map gets 0 -> 2.
				sortedTableMap.put(Integer.valueOf(t_index), tempTableMap.get(row.toString()));
			}
		}
	};

	public Panel_ccenter_add getCCApanel() {
		return this;
	}

	public void btn_cancelActionPerformed(ActionEvent e) {

		ac.setActionButton(ActionButtons.ActionButton.cancel);
		// Parameters are cleared before the worker runs, so a cancel carries none.
		ac.getParameters().removeAllElements();
		ac.getWorker().getData();
	}

	public void btn_deleteActionPerformed(ActionEvent e) {

		final Integer index_add = Integer.valueOf(listTable.getSelectedRow());
		// allow only delete if a item got selected
		if (!findTableItemByKey(index_add).equalsIgnoreCase("none")) {
			ac.setActionButton(ActionButtons.ActionButton.add_delete);
			// selectedItem was just filled by findTableItemByKey in the condition above.
			ac.setParameter(selectedItem);
			ac.getWorker().getData();
		}
	}

	public void btn_addActionPerformed(ActionEvent e) {

		// Unique Key of Drop List Event
		this.setDropKey("ccadd");

		// The drop key is set to "ccadd" so the lookup uses the drop list map. It stays set, so
		// later table lookups also use "ccadd" until setDropKey or buildCCaddListPanel changes it.
		Integer index = Integer.valueOf(tf_ccItem.getSelectedIndex());
		// check index
		if (isListItemAvailable(index)) {
			ac.setActionButton(ActionButtons.ActionButton.add_save);
			// selectedItem was filled by isListItemAvailable in the condition.
			ac.setParameter(selectedItem);
			ac.getWorker().getData();
		}
	}

	/** Use in Worker to get the item value. */
	public String getSelectedListItem() {

		String item = "-1";
		final Integer index_add = Integer.valueOf(tf_ccItem.getSelectedIndex());
		// "-1" is returned when the selected index has no item. Otherwise selectedItem holds the
		// value set by this check.
		if (isListItemAvailable(index_add)) {
			// item is filled by the lookup
			item = (String)selectedItem;
		}
		return item;
	}

	/** Used in Worker to get the item value. */
	public String getSelectedTableItem() {

		String item = "-1";
		final Integer index_del = Integer.valueOf(listTable.getSelectedRow());
		// allow only if a item got selected
		if (!findTableItemByKey(index_del).equalsIgnoreCase("none")) {
			// item is filled by the lookup
			item = (String)selectedItem;
		}
		return item;
	}

} // end of class
