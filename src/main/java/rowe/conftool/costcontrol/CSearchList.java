/*
 * Builds the Swing panels of a cost-control admin screen from JFormDesigner forms. There are
 * three: a list panel with a sortable table, a search panel with buttons, and an edit panel whose
 * buttons target the admin worker. Each button handler stores an ActionButton and its parameters
 * on the Cost_Adminclasses object taken from the CInterface, then calls the worker's getData. Rows
 * in the table are traced back to data items through two maps. tempTableMap holds each row's text
 * form mapped to its original index, and sortedTableMap holds the current view row mapped to that
 * index. findListItemByKey then resolves the item through cutils.getAllMapped().get(dropKey).
 */
package rowe.conftool.costcontrol;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.DefaultTableModel;

import rowe.common_components.language.Language;

/** 
 * Klasse CSearchList -  Stellt die Ansicht fuer das Searchlist- und Editpanel zur Verfuegung
 */
public class CSearchList extends JPanel {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Source of ac; initComponents reads it again each time it runs.
	 */
	private CInterface controlpanel;
	private Vector<String> showListe;
	/**
	 * Set only as a side effect of findListItemByKey; handlers pass it on right after
	 * isListItemAvailable succeeds.
	 */
	private Object selectedItem;
	/**
	 * Category key into cutils.getAllMapped(); its value maps original row indices to item
	 * strings.
	 */
	private String dropKey;
	private CostUtils cutils;
	private JTable listTable;
	private JPanel listpanel;
	private JPanel panelshow;
	private JPanel buttonpanel;
	private JPanel searchlistpanel;
	private JButton btn_search;
	private JButton btn_change;
	private JTextField tf_search;
	private JLabel header;
	public JLabel label_flashMsg;
	/**
	 * Key is a row's toString form, for example "[Sales, 12]" for a Vector row. Entries pile up
	 * across builds, and identical rows share one key, so the later index wins.
	 */
	private HashMap<String, Integer> tempTableMap = new HashMap<String, Integer>();
	/**
	 * Starts as identity at each build and is rewritten by myRowListener after every sort; empty
	 * until a table is built.
	 */
	private HashMap<Integer, Integer> sortedTableMap = new HashMap<Integer, Integer>();
	/**
	 * When false, new and delete show a flash message instead of calling the worker.
	 */
	private boolean stdValuesEditable = true;

	public void changeStdValueEditable(boolean flag) {
		this.stdValuesEditable = flag;
	}

	/**
	 * Makes the edit form's btn_addCcenter and btn_delete visible.
	 */
	private boolean addCcenter = false;

	public Cost_Adminclasses ac;
	private JLabel label_listinfo;

	/**
	 * ac is fetched here so it exists before any build method reads it.
	 */
	public CSearchList(CInterface controlpanel) {
		this.controlpanel = controlpanel; 
		initComponents();
	}

	/**
	 * Builds only the empty list form; no table is added.
	 */
	public JPanel buildListPanel() {
		doubleClicked=false;
		initListPanel();
		return panelshow;
	}

	public void setLabelListInfo(String label) {
		label_listinfo.setText(label);
	}

	public void enableLabelListInfo(final boolean state) {
		label_listinfo.setVisible(state);
	}

	/**
	 * Creates a fresh panelshow each call. If loading the form fails, the exception is printed and
	 * fields keep their earlier values.
	 */
	private void initListPanel() {
		doubleClicked=false;
		try {
			panelshow = new JPanel();
			FormCreator cCreator = new FormCreator( FormLoader.load(
			"rowe/conftool/costcontrol/panel_list.jfd"));
			cCreator.setTarget(this);
			JPanel panel = (JPanel)cCreator.create();
			header = cCreator.getLabel("header");
			label_flashMsg = cCreator.getLabel("label_flashMsg");
			label_flashMsg.setVisible(false);
			listpanel = cCreator.getPanel("listpanel");
			label_listinfo = cCreator.getLabel("label_listinfo");
			label_listinfo.setText(Language.__("currentlist"));
			// An empty admin entry leaves the header text from the form.
			if(!ac.getAdminEntry().equals(""))
				header.setText(Language.__(ac.getAdminEntry().toString()));
			panelshow.setLayout(new BorderLayout());
			panelshow.add(panel, BorderLayout.CENTER);
			panelshow.repaint();
			panelshow.revalidate();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void chg_headerText(String header){
		this.header.setText(header);
	}

	public JPanel buildEditPanel(JComponent Panel) {
		return buildEditPanel(Panel, false);
	}

	/**
	 * Loads the edit form, then replaces the content of its buttonpanel with the caller's
	 * component.
	 */
	public JPanel buildEditPanel(JComponent Panel, boolean addCcenter) {
		this.addCcenter = addCcenter;

		initEditPanel();
		buttonpanel.removeAll();

		buttonpanel.setLayout(new BorderLayout());
		buttonpanel.add(Panel, BorderLayout.CENTER);
		buttonpanel.repaint();
		buttonpanel.revalidate();

		return panelshow;
	}

	private void initEditPanel() {
		try {
			panelshow = new JPanel();

			FormCreator cCreator = new FormCreator( FormLoader.load(
			"rowe/conftool/costcontrol/CSearchEditPanel.jfd"));
			// Form events go to the worker, not to this panel, so save and cancel are handled
			// there.
			cCreator.setTarget(this.ac.getWorker());
			JPanel panel = (JPanel) cCreator.create();
			cCreator.getButton("btn_save").setText(Language.__("save"));
			cCreator.getButton("btn_cancel").setText(Language.__("cancel"));
			cCreator.getButton("btn_addCcenter").setText(Language.__("CCENTER_ADD"));
			cCreator.getButton("btn_delete").setText(Language.__("delete"));
			cCreator.getButton("btn_addCcenter").setVisible(addCcenter);
			cCreator.getButton("btn_delete").setVisible(addCcenter);
			buttonpanel = cCreator.getPanel("buttonpanel");

			panelshow.add(panel);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Returns searchlistpanel, not panelshow; it also creates the tf_search that the list builders
	 * prefill.
	 */
	public JPanel buildSearchPanel(JComponent Panel) {
		initSearchListPanel();
		buttonpanel.removeAll();
		buttonpanel.setLayout(new BorderLayout());
		buttonpanel.add(Panel, BorderLayout.CENTER);
		buttonpanel.repaint();
		buttonpanel.revalidate();
		return searchlistpanel;
	}

	public JLabel getLabelFlashMsg() {
		return this.label_flashMsg;
	}

	/**
	 * Each call replaces tf_search and btn_search, and the Enter listener is attached to the new
	 * field.
	 */
	private void initSearchListPanel() {
		try {
			searchlistpanel = new JPanel();
			FormCreator cCreator = new FormCreator( FormLoader.load(
			"rowe/conftool/costcontrol/CSearchListPanel.jfd"));
			cCreator.setTarget(this);
			JPanel panel = (JPanel) cCreator.create();
			btn_search = cCreator.getButton("btn_search");
			btn_search.setText(Language.__("search"));
			cCreator.getButton("btn_reset").setText(Language.__("reset"));
			btn_change = cCreator.getButton("btn_change");
			btn_change.setText(Language.__("change"));
			cCreator.getButton("btn_delete").setText(Language.__("delete"));
			cCreator.getButton("btn_new").setText(Language.__("new entry"));
			tf_search = cCreator.getTextField("tf_search");
			tf_search.addKeyListener(new searchKeyListener());
			tf_search.requestFocus();
			tf_search.setCaretPosition(0);
			buttonpanel = cCreator.getPanel("buttonpanel");
			searchlistpanel.add(panel);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Also called by the search-list builders, so they pick up the adminclasses the control panel
	 * currently returns.
	 */
	private void initComponents() {
		System.out.println("CSearchList initComponents ...");
		this.ac = controlpanel.getAdminclasses();
	}

	// Triggers the search when Enter is pressed in the search field
	private class searchKeyListener implements KeyListener {
		public void keyTyped(KeyEvent evt) {
		}

		/**
		 * Enter on the main keyboard or the numpad runs the same path as clicking search.
		 */
		public void keyPressed(KeyEvent evt) {
			if (evt.getKeyCode() == KeyEvent.VK_ENTER
					&& (evt.getKeyLocation() == KeyEvent.KEY_LOCATION_STANDARD || evt
							.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD)) {
				btn_search.doClick();
			}
		}

		public void keyReleased(KeyEvent evt) {
		}
	}

	private void displaySearchListPanel() {
		try {
			revalidate();
			repaint();
			setVisible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Maps each sorted view row back to its original model row
	private RowSorterListener myRowListener = new RowSorterListener() {

		// Rebuilds each view row as a Vector of cell values, so its toString matches the key
		// stored at build time. For example, if "[Sales, 12]" was original row 3 and now shows at
		// view row 0, the map gets 0 -> 3. A row with no matching key maps to null.
		public void sorterChanged(RowSorterEvent evt) {
			for (int r = 0; r < listTable.getRowCount(); r++) {
				Vector<Object> rowValues = new Vector<Object>();
				for (int c = 0; c < listTable.getColumnCount(); c++) {
					rowValues.addElement(listTable.getValueAt(r, c));
				}
				sortedTableMap.put(new Integer(r), tempTableMap
						.get(rowValues.toString()));
			}
		}

	};

	/**
	 * Needs listpanel, which initListPanel creates.
	 */
	public void setListPanelSize(Dimension d) {
		this.listpanel.setPreferredSize(d);
	}

	/**
	 * Lets the three-argument buildListPanel build and size the form first, so the two-argument
	 * overload skips rebuilding it; the overload then clears the flag.
	 */
	private boolean initPanelDone = false;

	public JPanel buildListPanel(CostUtils cutils, String cat, Dimension d) {
		initListPanel();
		initPanelDone = true;
		setListPanelSize(d);
		return buildListPanel(cutils, cat);
	}

	/**
	 * Translates each space-separated word and joins them with a space after each; "cost center"
	 * becomes the translation of "cost", a space, the translation of "center", and a trailing
	 * space.
	 */
	private String translateValueAt(String val) {
		String vald = val;
		String[] spl = val.split(" ");
		if (spl.length > 0) {
			vald = "";
			for (int x = 0; x < spl.length; x++) {
				vald += Language.__(spl[x]) + " ";
			}
		}
		return vald;
	}

	public boolean isDoubleClicked() {
		return this.doubleClicked;
	}

	public String getEditModusButton() {
		return "btn_edit_change";
	}

	/**
	 * View index of the last settled selection; -1 until a row is selected.
	 */
	private int lastSelectedTableRow = -1;

	/**
	 * Set by a double click, and cleared on every click and every list build.
	 */
	private boolean doubleClicked = false;

	/**
	 * Always false, so cells of the main list table cannot be edited.
	 */
	private boolean getAnswer() {
		return false;
	}

	public void resetDoubleClicked() {
		doubleClicked = false;
	}

	/**
	 * Builds the table only when cat is a key of getAllMapped. Otherwise it returns panelshow with
	 * whatever listpanel held before.
	 */
	public JPanel buildListPanel(CostUtils cutils, String cat) {
		if (!initPanelDone)
			initListPanel();
		initPanelDone = false;
		doubleClicked = false;
		this.dropKey = cat;
		this.cutils = cutils;
		if (this.cutils.getAllMapped().containsKey(dropKey)) {
			// Prefills the last search term. This needs tf_search, which only buildSearchPanel
			// creates.
			if (ac.getParameters().size() > 0)
				tf_search.setText(ac.getParameters().get(0).toString());

			Vector rowData = this.cutils.getTableListItems();
			Vector columnNames = this.cutils.getTableColumns();
			int rowCount = 0;
			Enumeration it = rowData.elements();
			while (it.hasMoreElements()) {
				String val = it.nextElement().toString();
				tempTableMap.put(val, rowCount);
				sortedTableMap.put(rowCount, rowCount);
				rowCount++;
			}
			DefaultTableModel dtm = new DefaultTableModel(rowData, columnNames) {
				public boolean isCellEditable(int row, int column) {
					return getAnswer();
				}
			};
			listTable = new JTable(dtm);
			// The auto row sorter sorts on header clicks, and myRowListener keeps sortedTableMap
			// in step with it.
			listTable.setAutoCreateRowSorter(true);

			final ListSelectionModel rowSM = listTable.getSelectionModel();
			listTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			listTable.getRowSorter().addRowSorterListener(myRowListener);
			listTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

			rowSM.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					if (e.getValueIsAdjusting())
						return;
					// Stores a view index, which findListItemByKey later maps through
					// sortedTableMap.
					lastSelectedTableRow = listTable.getSelectedRow();

				}
			});

			listTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {

					doubleClicked = false;
					if (e.getClickCount() == 2) {
						// The flag is set before the worker runs, so getSelectedListItem uses
						// lastSelectedTableRow during that call.
						doubleClicked = true;
						ac.getWorker().setData("changeRecord");
						ac.getWorker().getData();
					}
				}
			});
			// Sorts ascending by the first column at once, which fires sorterChanged, so
			// sortedTableMap matches the sorted view from the start.
			listTable.getRowSorter().toggleSortOrder(0);
			JScrollPane spane = new JScrollPane(listTable);
			spane.setBorder(BorderFactory.createEmptyBorder());

			listpanel.removeAll();
			listpanel.add(spane);
			panelshow.repaint();
			panelshow.revalidate();
		}
		return panelshow;
	}

	/**
	 * Does what buildListPanel does, but with editable cells, no selection or mouse listeners, and
	 * a repaint of listpanel only.
	 */
	public void buildSearchListPanel(CostUtils cutils, String cat) {

		initComponents();

		this.dropKey = cat;
		this.cutils = cutils;

		if (this.cutils.getAllMapped().containsKey(dropKey)) {
			if (ac.getParameters().size() > 0)
				tf_search.setText(ac.getParameters().get(0).toString());
			Vector rowData = this.cutils.getTableListItems();
			Vector columnNames = this.cutils.getTableColumns();
			int rowCount = 0;
			Enumeration it = rowData.elements();
			while (it.hasMoreElements()) {
				String val = it.nextElement().toString();
				tempTableMap.put(val, rowCount);
				sortedTableMap.put(rowCount, rowCount);
				rowCount++;
			}
			DefaultTableModel dtm = new DefaultTableModel(rowData, columnNames);
			listTable = new JTable(dtm);
			listTable.setAutoCreateRowSorter(true);
			listTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			listTable.getRowSorter().addRowSorterListener(myRowListener);
			listTable.getRowSorter().toggleSortOrder(0);
			JScrollPane spane = new JScrollPane(listTable);
			spane.setBorder(BorderFactory.createEmptyBorder());

			listpanel.removeAll();
			listpanel.add(spane);
			listpanel.repaint();
			listpanel.revalidate();
		}

	}

	/**
	 * Builds a one-column table from getShowEntry strings instead of getTableListItems rows.
	 */
	public void buildSearchListPanelalt(CostUtils cutils, String cat) {

		initComponents();

		this.dropKey = cat;
		this.cutils = cutils;

		if (this.cutils.getAllMapped().containsKey(dropKey)) {
			if (ac.getParameters().size() > 0)
				tf_search.setText(ac.getParameters().get(0).toString());
			showListe = new Vector<String>();
			Object[][] data = new Object[cutils.getShowEntry().size()][1];
			int rowCount = 0;
			for (Enumeration e = cutils.getShowEntry().elements(); e
					.hasMoreElements();) {
				String val = (String) e.nextElement();
				showListe.insertElementAt(val, rowCount);
				data[rowCount][0] = val;
				Vector<Object> rowValues = new Vector<Object>();
				rowValues.addElement(val);
				// Wrapping the value in a one-element Vector gives the key "[Sales]" for "Sales",
				// the same form sorterChanged builds from one cell.
				tempTableMap.put(rowValues.toString(), rowCount);
				sortedTableMap.put(rowCount, rowCount);
				rowCount++;
			}

			Object[] columnNames = { "displayname" };
			DefaultTableModel dtm = new DefaultTableModel(data, columnNames);
			listTable = new JTable(dtm);
			listTable.setAutoCreateRowSorter(true);
			listTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			listTable.getRowSorter().addRowSorterListener(myRowListener);
			listTable.getRowSorter().toggleSortOrder(0);
			JScrollPane spane = new JScrollPane(listTable);
			spane.setBorder(BorderFactory.createEmptyBorder());

			listpanel.removeAll();
			listpanel.add(spane);
			listpanel.repaint();
			listpanel.revalidate();
		}
		// Runs even when cat is not a mapped key.
		displaySearchListPanel();

	}

	/**
	 * Clears all parameters and asks the worker again with the cancel action, so the list is
	 * reloaded without a search term.
	 */
	public void btn_resetActionPerformed(ActionEvent evt) {
		ac.setActionButton(ActionButtons.ActionButton.cancel);
		ac.getParameters().removeAllElements();
		ac.getWorker().getData();
	}

	/**
	 * The search text is the only parameter; it may be empty.
	 */
	public void btn_searchActionPerformed(ActionEvent evt) {
		ac.setActionButton(ActionButtons.ActionButton.search);
		ac.getParameters().removeAllElements();
		ac.setParameter(tf_search.getText());
		ac.getWorker().getData();
	}

	public void btn_newActionPerformed(ActionEvent evt) {
		if (!this.stdValuesEditable) {
			paintNoAccessMsg("keine Berechtigung");
		} else {
			ac.setActionButton(ActionButtons.ActionButton.new_entry);
			ac.getParameters().removeAllElements();

			ac.getWorker().getData();
		}
	}

	/**
	 * Returns silently when the selected row maps to no item. getSelectedRow gives -1 with no
	 * selection, which has no entry in sortedTableMap.
	 */
	public void btn_deleteActionPerformed(ActionEvent evt) {
		if (!this.stdValuesEditable) {
			paintNoAccessMsg("keine Berechtigung");
		} else {
			if (!isListItemAvailable(this.listTable.getSelectedRow()))
				return;

			ac.setActionButton(ActionButtons.ActionButton.delete);
			ac.getParameters().removeAllElements();
			ac.setParameter(selectedItem);
			ac.getWorker().getData();
		}
	}

	public void paintNoAccessMsg(String errMsg){
		paintFlashMsg(errMsg, Color.RED);
		displaySearchListPanel();
	}

	/**
	 * Unlike paintNoAccessMsg, this also empties the list area.
	 */
	public void paintErrorMsg(String err){
		paintFlashMsg(err, Color.RED);
		listpanel.removeAll();
		displaySearchListPanel();
	}

	private void paintFlashMsg(String msg, Color c){
		label_flashMsg.setText(msg);
		label_flashMsg.setForeground(c);
		label_flashMsg.setVisible(true);
	}

	/**
	 * Resolves a view row to its item. For example, view row 2 maps to original row 5 through
	 * sortedTableMap, and 5 maps to the item string in the category map. On a miss it returns
	 * "None" and leaves selectedItem unchanged.
	 */
	private String findListItemByKey(Integer row) {
		Integer key = sortedTableMap.get(row);

		if (cutils.getAllMapped().containsKey(dropKey)) {
			if (((HashMap) cutils.getAllMapped().get(dropKey)).containsKey(key)) {
				selectedItem = ((String) ((HashMap) cutils.getAllMapped().get(dropKey)).get(key))
						.toString();
				return (String) selectedItem;
			}
		}
		return "None";
	}

	public boolean isListItemAvailable(Integer row) {
		return !findListItemByKey(row).equalsIgnoreCase("none");
	}

	/**
	 * Sends the edit action with the resolved item as the only parameter.
	 */
	public void btn_changeActionPerformed(ActionEvent evt) {
		if (!isListItemAvailable(this.listTable.getSelectedRow()))
			return;

		ac.setActionButton(ActionButtons.ActionButton.edit);
		ac.getParameters().removeAllElements();
		ac.setParameter(selectedItem);
		ac.getWorker().getData();
	}

	/**
	 * Returns the string "-1" when no item resolves, or when listTable does not exist yet and a
	 * NullPointerException is thrown.
	 */
	public String getSelectedListItem() {
		try {
			// After a double click the row remembered by the selection listener is used
			int rowToCheck = lastSelectedTableRow;
			if (!doubleClicked)
				rowToCheck = this.listTable.getSelectedRow();

			if (isListItemAvailable(rowToCheck)) {
				return (String) selectedItem;
			}

		} catch (NullPointerException npe) {
			// Keine Zeile ausgewaehlt
		}
		return String.valueOf(-1);
	}

}
