/*
 * Builds the Swing panels of a cost-control screen (a sortable list, an edit form, a limit form
 * and a cost-center assignment panel) through the CostBuildUtils singleton, and turns what the
 * user picks or types back into data. A list row is resolved to an item by mapping the row shown
 * after sorting to its original index and looking that index up in
 * cutils.getAllMapped().get(dropkey). buildSaveList reads the widgets recorded in allBuild into a
 * save map, so a build method must run first; the same build step also sets the flash label that
 * paintErrorMsg writes to. setCCaddPanel starts an RPC call that passes this object as the worker,
 * and setResult then routes the reply into buildCcenterAddPanel.
 */
package rowe.conftool.costcontrol;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import rowe.common_components.language.Language;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;

public class EditPanels extends JPanel implements ScanInterfaceWorker,
		CInterface
{
	private static final long serialVersionUID = 1L;

	private CInterface controlpanel;

	/**
	 * Maps the toString of each original table row to its index in the items vector; if two rows
	 * have identical values, the later index wins.
	 */
	private HashMap<String, Integer> tempTableMap = new HashMap<String, Integer>();

	/**
	 * Maps a displayed row index to the original row index; it starts as the identity and is
	 * rewritten by myRowListener after each sort.
	 */
	private HashMap<Integer, Integer> sortedTableMap = new HashMap<Integer, Integer>();

	private JTable listTable;
	private JPanel listpanel;
	private JPanel mainpanel;
	private JPanel panelshow;
	/**
	 * Set as a side effect of findListItemByKey; callers read it right after an
	 * isListItemAvailable call returns true.
	 */
	private Object selectedItem;
	private String dropkey;
	public Cost_Adminclasses ac;
	public CostUtils cutils;

	public EditPanels(CInterface cInterface)
	{
		// The admin data holder is taken from the control panel, so both objects share the same
		// Cost_Adminclasses.
		controlpanel = cInterface;
		this.ac = controlpanel.getAdminclasses();
	}

	/**
	 * Holds the component maps of the last build; buildSaveList reads its "jfdMap" and "keyMap"
	 * entries, and the build methods read "label_flashMsg" from it.
	 */
	private HashMap<?, ?> allBuild = new HashMap<String, Object>();

	private boolean doubleClicked = false;

	/**
	 * check if its possible that double click happened in table
	 */
	public boolean isDoubleClicked()
	{
		return doubleClicked;
	}

	public String getEditModusButton()
	{
		return "btn_edit_change";
	}

	private boolean getAnswer()
	{
		return false;
	}

	/**
	 * 
	 * builds an empty table
	 */
	public void buildEmptyTableList()
	{
		listTable = new JTable();
		System.out.println("buildEmptyList:" + ac.getDatas());
		System.out.println(labelListText);
		TableColumn tc = new TableColumn();
		String headerText = Language.__("empty_list_do_add") + " "
				+ Language.__("add");

		// The default header invites the user to add an entry; for a limits view opened in any
		// listedit mode other than "initLimit", the header says only that the list is empty.
		if (ac.getDatas().containsKey("oldButton"))
		{
		if (ac.getData("oldButton").toString()
				.endsWith("limits"))
		{
			if (ac.getDatas().containsKey("listedit")
					&& !ac.getData("listedit").equals("initLimit"))
			{

				headerText = Language.__("empty_list");
			}
		}
		}
		tc.setHeaderValue(headerText);
		listTable.addColumn(tc);
		JScrollPane listScrollPane = new JScrollPane(listTable);
		listScrollPane.setPreferredSize(listpanel.getPreferredSize());
		listpanel.removeAll();
		listpanel.add(listScrollPane);
		listpanel.repaint();
		listpanel.revalidate();
		listpanel.removeAll();
		listpanel.add(listScrollPane);
		panelshow.repaint();
		panelshow.revalidate();
	}

	/**
	 * 
	 * @param details
	 * @param cutils
	 * @param dropListKey
	 * @return
	 */
	public JPanel buildListPanel(Object details, CostUtils cutils,
			String dropListKey)
	{
		this.cutils = cutils;
		this.dropkey = dropListKey;
		CostBuildUtils.getInstance().buildListPanel(details, ac,
				"rowe/conftool/costcontrol/panel_list.jfd", cutils);

		/**
		 * setting displayname in labelinfo text
		 */
		if (ac.getDatas().containsKey("displayname"))
			CostBuildUtils.getInstance()
					.setLabelListInfo(ac.getData("displayname").toString());

		panelshow = CostBuildUtils.getInstance().getPanelShow(
				controlpanel.getHeaderText());
		listpanel = CostBuildUtils.getInstance().getListPanel(
				controlpanel.getHeaderText());

		CostBuildUtils.getInstance().getallBuild(ac.getFunction());

		// A real table is built only when the mapped list for this drop key exists; otherwise the
		// empty placeholder table is shown.
		if (cutils.getAllMapped().containsKey(dropListKey))
		{
			int counter = 0;
			// Each element of items is one row, so its toString becomes the lookup key that
			// myRowListener rebuilds from the displayed cells.
			Vector items = cutils.getTableListItems();
			Vector columns = cutils.getTableColumns();
			Enumeration e = items.elements();
			while (e.hasMoreElements())
			{
				String o = e.nextElement().toString();
				tempTableMap.put(o, counter);
				sortedTableMap.put(counter, counter);
				counter++;
			}

			DefaultTableModel tableModel = new DefaultTableModel(items, columns)
			{
				private static final long serialVersionUID = 1L;

				@Override
				public boolean isCellEditable(int row, int column)
				{
					// getAnswer returns false, which makes every cell read-only.
					return getAnswer();
				}
			};
			listTable = new JTable(tableModel);

			listTable.setAutoCreateRowSorter(true);
			ListSelectionModel selectionModel = listTable.getSelectionModel();

			// 0 is ListSelectionModel.SINGLE_SELECTION, so at most one row can be selected at a
			// time.
			listTable.setSelectionMode(0);

			// The listener is added before toggleSortOrder below, so the first sort already fills
			// sortedTableMap.
			listTable.getRowSorter().addRowSorterListener(myRowListener);

			listTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

			selectionModel.addListSelectionListener(new ListSelectionListener()
			{

				public void valueChanged(ListSelectionEvent event)
				{
					if (event.getValueIsAdjusting())
					{
						return;
					}

					// Keeps the displayed row index so that getSelectedListItem can still use it
					// after a double click.
					lastSelectedTableRow = listTable.getSelectedRow();
				}
			});
			listTable.addMouseListener(new MouseAdapter()
			{

				@Override
				public void mouseClicked(MouseEvent event)
				{
					// Reset on every click, so only the latest click decides whether
					// getSelectedListItem uses lastSelectedTableRow.
					doubleClicked = false;
					if (event.getClickCount() == 2)
					{
						doubleClicked = true;
						// A double click asks the admin worker to open the record for change;
						// getSelectedListItem then resolves the row.
						ac.getWorker().setData("changeRecord");
						ac.getWorker().getData();
					}
				}

			});

			// Sorts ascending by the first column as the table is first shown.
			listTable.getRowSorter().toggleSortOrder(0);

			listTable.getTableHeader().setPreferredSize(
					new Dimension(listTable.getTableHeader().getWidth(), 30));

			JScrollPane listScrollPane = new JScrollPane(listTable);
			listScrollPane.setBorder(BorderFactory.createEmptyBorder());

			listpanel.removeAll();
			listpanel.add(listScrollPane);
			panelshow.repaint();
			panelshow.revalidate();
		}
		else
		{
			buildEmptyTableList();
		}

		allBuild = CostBuildUtils.getInstance().getallBuild(ac.getFunction());
		// Taken after the build so that paintErrorMsg can write to the label of this panel.
		label_flashMsg = (JLabel) allBuild.get("label_flashMsg");
		return panelshow;
	}

	public boolean isSqlError()
	{
		return CostBuildUtils.getInstance().isSqlError();
	}

	/**
	 * 
	 * @param details
	 * @param cutils
	 * @param dropListKey
	 * @param panelTemplate
	 * @param withBuild
	 * @return
	 */
	public JPanel buildEditPanel(Object details, CostUtils cutils,
			String dropListKey, String panelTemplate, boolean withBuild)
	{
		// With withBuild false, the call goes to the four-argument overload, which does the same
		// build.
		if (withBuild)
		{
			this.cutils = cutils;
			CostBuildUtils.getInstance().buildEditPanel(details, ac,
					panelTemplate, cutils);

			CostBuildUtils.getInstance().setLabelListInfoEdit(
					Language.__(listInfoEditText));
			allBuild = CostBuildUtils.getInstance()
					.getallBuild(ac.getFunction());
			label_flashMsg = (JLabel) allBuild.get("label_flashMsg");
			return CostBuildUtils.getInstance().getBuildPanel(
					controlpanel.getHeaderText());
		}
		else
			return buildEditPanel(details, cutils, dropListKey, panelTemplate);
	}

	private String listInfoEditText = "";

	/**
	 * sets information text key for labelListInfoEdit
	 * 
	 * @param infoKey
	 */
	public void setListInfoEditText(String infoKey)
	{
		listInfoEditText = infoKey;
	}

	/**
	 * Build all The Fields
	 * 
	 * @param details
	 * @param cutils
	 * @param dropListKey
	 * @param panelTemplate
	 * @return
	 */
	public JPanel buildEditPanel(Object details, CostUtils cutils,
			String dropListKey, String panelTemplate)
	{
		this.cutils = cutils;

		CostBuildUtils.getInstance().buildEditPanel(details, ac,
				panelTemplate, cutils);
		CostBuildUtils.getInstance().setLabelListInfoEdit(
				Language.__(listInfoEditText));

		allBuild = CostBuildUtils.getInstance().getallBuild(ac.getFunction());

		label_flashMsg = (JLabel) allBuild.get("label_flashMsg");

		return CostBuildUtils.getInstance().getBuildPanel(
				controlpanel.getHeaderText());
	}

	/**
	 * Build Limit Panel
	 * 
	 * @param details
	 * @param cutils
	 * @param dropListKey
	 * @return
	 */
	public JPanel buildLimitPanel(Object details, CostUtils cutils,
			String dropListKey)
	{
		this.cutils = cutils;
		CostBuildUtils.getInstance().buildLimitPanel(details, ac,
				"rowe/conftool/costcontrol/panel_limit_edit.jfd", cutils);
		CostBuildUtils.getInstance().setLabelListInfoEdit(
				Language.__(listInfoEditText));
		if (ac.getDatas().containsKey("displayname"))
			CostBuildUtils.getInstance().setLabelDisplayname(
					ac.getData("displayname").toString());
		allBuild = CostBuildUtils.getInstance().getallBuild(ac.getFunction());

		label_flashMsg = (JLabel) allBuild.get("label_flashMsg");
		// Runs after the flash label is set, because a missing drop list paints an error onto it.
		checkLimitAvailable(dropListKey, details);
		return CostBuildUtils.getInstance().getBuildPanel(
				controlpanel.getHeaderText());
	}

	private boolean isLimitAvailable = true;

	public boolean isLimitAvailable()
	{
		return isLimitAvailable;
	}

	private void checkLimitAvailable(String dropListKey, Object details)
	{

		// With no drop items for the key, nothing can be assigned a limit, so the form is disabled
		// and isLimitAvailable reports false.
		if (cutils.getDropListItems(dropListKey) == null)
		{
			paintErrorMsg(Language.__("no_jobCategory_all_assigned"));
			CostBuildUtils.getInstance().setLimitPanelEnabled(false);
			isLimitAvailable = false;
		}
		else
			isLimitAvailable = true;

	}

	public void buildAcDisplayname(Object result, String function)
	{
		String displayname = "";
		List<String> searchKeys = new ArrayList<String>();
		// The RPC function name chooses which fields make up the display name: user names, a
		// group's name and description, or otherwise name and location.
		if (function.equals("costcontrol.getUserInfo"))
		{
			searchKeys.add("surname");
			searchKeys.add("givenname");

		}
		else if (function.equals("costcontrol.getUsergroupInfo"))
		{
			searchKeys.add("name");
			searchKeys.add("description");
		}
		else
		{
			searchKeys.add("name");
			searchKeys.add("location");
		}

		HashMap<?, ?> resultMap = (HashMap<?, ?>) result;
		// Only a reply with faultCode 0 is read; each entry under "data" adds its matching values
		// in search-key order, each followed by a space, e.g. surname "A" and givenname "B" give
		// "A B ". With several entries, their order follows HashMap iteration.
		if (resultMap.get("faultCode").equals(0))
		{
			for (Object k : ((HashMap<?, ?>) resultMap.get("data")).keySet())
			{
				String kk = k.toString();
				HashMap<?, ?> ent = (HashMap<?, ?>) ((HashMap<?, ?>) resultMap
						.get("data")).get(kk);
				for (Object sk : searchKeys)
				{
					String s = sk.toString();

					if (ent.containsKey(s))
					{
						displayname += ent.get(s).toString();
						displayname += " ";
					}
				}
			}
		}

		if (!displayname.equals(""))
		{
			ac.setData("displayname", displayname);
			try
			{
				CostBuildUtils.getInstance().setLabelListInfo(
						ac.getData("displayname").toString());
			}
			catch (Exception e)
			{

				e.printStackTrace();
			}

		}
		else
		{

			// If the reply gave nothing, the same keys are read from the admin data instead; when
			// neither source has them, the display name stays unchanged.
			for (Object s : searchKeys)
			{
				if (ac.getDatas().containsKey(s.toString()))
				{
					displayname += ac.getData(s.toString()).toString();
					displayname += " ";
				}

			}
			if (!displayname.equals(""))
			{
				ac.setData("displayname", displayname);

				try
				{
					CostBuildUtils.getInstance().setLabelListInfo(
							ac.getData("displayname").toString());
				}
				catch (Exception e)
				{

					e.printStackTrace();
				}

			}
		}

	}

	private RowSorterListener myRowListener = new RowSorterListener()
	{

		public void sorterChanged(RowSorterEvent e)
		{
			// For each displayed row, the cell values are collected in column order so that their
			// toString matches the key stored in tempTableMap, which gives the original row index
			// for that position.
			for (int i = 0; i < listTable.getRowCount(); i++)
			{
				Vector rowValues = new Vector();
				for (int j = 0; j < listTable.getColumnCount(); j++)
				{
					rowValues.addElement(listTable.getValueAt(i, j));
				}
				sortedTableMap.put(i, tempTableMap.get(rowValues.toString()));
			}

		}
	};

	private JLabel label_flashMsg;

	private Panel_ccenter_add ccadd;

	private String findListItemByKey(Integer keyRow, boolean getSortedRow)
	{
		/**
		 * if true, we need the key in the original datatable, because its sorted by
		 * click on the column header. we need displayed index
		 */
		Integer getRow;
		// Sorted lookups translate a displayed row to its original index first; combo box indices
		// are used as they are.
		if (getSortedRow)
			getRow = sortedTableMap.get(keyRow);
		else
			getRow = keyRow;

		// The mapped list is keyed by Integer row index; a missing list or index yields "None",
		// which isListItemAvailable treats as not found.
		if (cutils.getAllMapped().containsKey(dropkey)
				&& ((HashMap<?, ?>) cutils.getAllMapped().get(dropkey))
						.containsKey(getRow))
		{
			selectedItem = ((HashMap<?, ?>) cutils.getAllMapped()
					.get(dropkey)).get((Integer) getRow).toString();

			return selectedItem.toString();
		}
		return "None";
	}

	private String findListItemByKey(Integer keyRow)
	{
		/**
		 * we need the key in the original datatable, because its sorted by click on the
		 * column header. we need displayed index
		 */
		Integer getRow = sortedTableMap.get(keyRow);
		// Always translates through sortedTableMap, like the two-argument form called with true.
		if (cutils.getAllMapped().containsKey(dropkey)
				&& ((HashMap<?, ?>) cutils.getAllMapped().get(dropkey))
						.containsKey(getRow))
		{
			selectedItem = ((HashMap<?, ?>) cutils.getAllMapped()
					.get(dropkey)).get(getRow).toString();

			return selectedItem.toString();
		}
		return "None";
	}

	public boolean isListItemAvailable(Integer keyRow, boolean isSorted)
	{
		return !findListItemByKey(keyRow, isSorted).equalsIgnoreCase("none");
	}

	public boolean isListItemAvailable(Integer keyRow)
	{
		return !findListItemByKey(keyRow).equalsIgnoreCase("none");
	}

	private int lastSelectedTableRow = -1;

	public String getSelectedListItem()
	{
		String index = String.valueOf(-1);
		try
		{
			int selectedTableRow = -1;
			// After a double click the stored row is used instead of asking the table again.
			if (doubleClicked)
				selectedTableRow = lastSelectedTableRow;
			else
				selectedTableRow = listTable.getSelectedRow();

			// With no selection, the row is -1, which has no entry in sortedTableMap, so the
			// lookup fails and "-1" is returned; a null table or item also ends in "-1" through
			// the catch.
			if (isListItemAvailable(selectedTableRow, true))
			{
				return selectedItem.toString();
			}
		}
		catch (NullPointerException npe)
		{
			return index;
		}
		return index;
	}

	public void setDropKey(String listName)
	{
		dropkey = listName;
	}

	/**
	 * builds hashmap for saving incoming or outcoming data
	 * 
	 * @param cUtils
	 * @param ac
	 * @param listName
	 * @return
	 */
	public HashMap<String, Object> buildSaveList(CostUtils cUtils,
			Cost_Adminclasses ac, String listName)
	{
		// Sets the drop key first because the combo box lookup in the two-argument overload
		// depends on it.
		setDropKey(listName);
		return buildSaveList(cUtils, ac);
	}

	/**
	 * builds hashmap for saving incoming or outcoming data
	 * 
	 * @param cUtils
	 * @param ac
	 * @return
	 */
	public HashMap<String, Object> buildSaveList(CostUtils cUtils,
			Cost_Adminclasses ac)
	{
		HashMap<String, Object> saveList = new HashMap<String, Object>();

		// Before any build, allBuild is empty, so the map can hold only the ID values added below.
		if (!allBuild.isEmpty())
		{
			this.cutils = cUtils;
			HashMap<String, String> editValues = new HashMap<String, String>();
			HashMap<String, Boolean> editCheckBox = new HashMap<String, Boolean>();
			saveList = new HashMap<String, Object>();

			HashMap<?, ?> buildedComponents = allBuild;
			HashMap<?, ?> jfd = (HashMap<?, ?>) buildedComponents.get("jfdMap");
			HashMap<?, ?> keyArray = (HashMap<?, ?>) buildedComponents
					.get("keyMap");
			Iterator<?> k = jfd.keySet().iterator();

			while (k.hasNext())
			{
				String jkey = k.next().toString();

				JComponent jValue = (JComponent) jfd.get(jkey);

				if (JTextField.class.isInstance(jValue))
				{
					JTextField jTF = (JTextField) jValue;
					// Each widget's value is stored under the save key that keyMap gives for the
					// widget's name.
					saveList.put((String) keyArray.get(jkey), jTF.getText());
				}
				if (JCheckBox.class.isInstance(jValue))
				{
					JCheckBox jCH = (JCheckBox) jValue;
					saveList.put((String) keyArray.get(jkey), jCH.isSelected());
				}
				if (JComboBox.class.isInstance(jValue))
				{
					JComboBox jCM = (JComboBox) jValue;

					// if combo unselect/select all instead ...will show the
					// displayname in combo and its not valid to get the
					// selected item

					int selKey = jCM.getSelectedIndex();
					if (isListItemAvailable(selKey, false))
					{
						saveList.put((String) keyArray.get(jkey),
								selectedItem);
					}

				}

				if (JSpinner.class.isInstance(jValue))
				{
					JSpinner jSP = (JSpinner) jValue;
					String value = CostBuildUtils.getInstance().getSpinnerValue(jSP, true);
					saveList.put((String) keyArray.get(jkey), value);
				}
			}
		}

		// ID values from the admin data are added only when the form did not already supply the
		// same key, so values typed in the form take priority.
		String[] ad = { "ccID", "ccgID", "userID", "groupID", "ID" };

		for (int aa = 0; aa < ad.length; aa++)
		{
			if (ac.getDatas().containsKey(ad[aa])
					&& !saveList.containsKey(ad[aa]))
			{
				saveList.put(ad[aa], ac.getData(ad[aa]));
			}
			else
				System.out.println("not added saveMap:" + ad[aa]);

		}

		return saveList;

	}

	public void paintErrorMsg(String msg)
	{
		try
		{
			// If no build has set label_flashMsg yet, the resulting NullPointerException is caught
			// and only printed.
			paintFlashMsg(msg, Color.RED);

		}
		catch (NullPointerException npe)
		{
			npe.printStackTrace();
		}

	}

	private void paintFlashMsg(String msg, Color color)
	{
		label_flashMsg.setText(msg);
		label_flashMsg.setForeground(color);
		label_flashMsg.setVisible(true);
	}

	public void setSpinnerDate()
	{
		CostBuildUtils.getInstance().setSpinnerAsDateModel();

	}

	private JPanel withCcenterAdd(JPanel pan)
	{
		pan.add(ccadd.getCCApanel());
		return pan;
	}

	/**
	 * Stores the panel and starts the RPC call; when the reply arrives, buildCcenterAddPanel
	 * replaces this panel with a new Panel_ccenter_add.
	 */
	public void setCCaddPanel(Panel_ccenter_add ccadd, String ccKey)
	{
		this.ccadd = ccadd;

		initUserCostcenter(ccKey);
	}

	private void buildCcenterAddPanel(Object result)
	{

		// The reply names two entries under "keyset": "current", the list already assigned, and
		// "drop", the list of items that can still be added; both are looked up in "data".
		ccadd = new Panel_ccenter_add(this);
		String listName;
		try
		{
			HashMap<?, ?> datamap = (HashMap<?, ?>) result;
			String currentListKey = (String) ((HashMap<?, ?>) datamap.get("keyset"))
					.get("current");
			String dropListKey = (String) ((HashMap<?, ?>) datamap.get("keyset"))
					.get("drop");
			HashMap<?, ?> currentList = (HashMap<?, ?>) ((HashMap<?, ?>) datamap
					.get("data")).get(currentListKey);
			HashMap<?, ?> dropList = (HashMap<?, ?>) ((HashMap<?, ?>) datamap
					.get("data")).get(dropListKey);

			String labelText = Language.__("username").concat(" - ")
					.concat(Language.__("costcenter"));
			ccadd.setHeaderText(labelText);

			/**
			 * building the list with keyvalues "current key" drop a list for the parameters
			 * which are configured
			 */
			listName = "cclist";
			// If the assigned list cannot be mapped, an empty table is shown with the add button
			// text chosen in initAddMethod.
			if (cutils.buildMapperList(currentList, listName, true))
			{
				ccadd.buildCCaddListPanel(cutils, listName);
			}
			else
			{
				isListCClistAvailable = false;
				ccadd.setBtnAddText(btnAddText);
				ccadd.buildEmptyTableList();
			}

			listName = "ccadd";
			if (cutils.buildMapperList(dropList, listName, true))
			{
				ccadd.buildCCdroplist(cutils, listName);
			}
			else
			{
				try
				{
					// faultCode 20 shows the server's faultString as a "no more cost centers"
					// message; any other fault hides the list panel, and so does a missing drop
					// list or faultCode, through the catch.
					if (dropList.get("faultCode").equals(20))
					{
						ccadd.paintNoMoreCcenters(dropList.get("faultString")
								.toString());
						isAddCClistAvailable = false;
					}
					else
					{
						isAddCClistAvailable = false;
						ccadd.setListPanelVisible(false);
					}
				}
				catch (NullPointerException npe)
				{
					ccadd.setListPanelVisible(false);
				}
			}

			try
			{
				ccadd.setLabelListInfo(Language.__(labelListText));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			ccadd.setLabelName("costcenter");
			CostBuildUtils.getInstance().addCCenterPanel(ccadd);

			// Passes the whole reply to the worker's error handling under the operation name
			// "buildCClist".
			ac.getWorker().setError(datamap, "buildCClist");

		}
		catch (Exception e)
		{

			e.printStackTrace();
		}
	}

	private boolean isListCClistAvailable = true;

	public boolean isListCClistAvailable()
	{
		return isListCClistAvailable;
	}

	private boolean isAddCClistAvailable = true;

	public boolean isAddCClistAvailable()
	{
		return isAddCClistAvailable;
	}

	public Panel_ccenter_add getCCadd()
	{

		return ccadd;
	}

	private void initUserCostcenter(String pID)
	{

		initAddMethod("-1", pID);
	}

	@SuppressWarnings("unused")
	private void initUserCostcenter()
	{

		initAddMethod("-1", "userID");
	}

	@SuppressWarnings("unused")
	private void initCCenterGroup()
	{
		initAddMethod("-1", "ccgID");
	}

	@SuppressWarnings("unused")
	private void initCCenterUser()
	{
		initAddMethod("-1", "ccID");
	}

	/**
	 * Set by initAddMethod and read later by buildCcenterAddPanel, so the reply is labelled for
	 * the kind of ID that made the request.
	 */
	private String labelListText = "";

	private String btnAddText = "";

	private void initAddMethod(String userID, String pID)
	{

		ac.setActionButton(ActionButtons.ActionButton.add);
		String crpFunction = "costcontrol.getCCusers";
		// this is a new object
		if (userID.equals("-1") && ac.getDatas().containsKey(pID))
		{
			// A userID of "-1" marks a new request, and it is replaced by the admin data value
			// stored under pID when there is one.
			userID = ac.getData(pID).toString();
		}

		Vector data = new Vector();
		// The session ID is always the first argument; the arguments after it depend on pID.
		data.addElement(ScanInterface.ccConnector.getSessionID());

		if (pID.equals("userID"))
		{

			data.addElement(userID);
			labelListText = "current_ccenter_assigned";
			btnAddText = "costcenter";

			CostBuildUtils.getInstance().setCcenterAddLabel("label_costcenter");
		}
		else if (pID.equals("ccID"))
		{
			// With a cost center ID, the ID goes in the third argument slot after one false, e.g.
			// (session, false, id).
			data.addElement(false);
			data.addElement(userID);
			labelListText = "current_user_assigned";
			btnAddText = "username";
			CostBuildUtils.getInstance().setCcenterAddLabel("label_user");
		}
		else if (pID.equals("groupID"))
		{
			// exchange function and build the valuelist with it

			data.addElement(userID);
			labelListText = "current_user_assigned";
			btnAddText = "clear";

			// A group ID switches to a different RPC function that takes only (session, id);
			// setResult sends both replies to the same builder.
			crpFunction = "costcontrol.getGroupUser";

		}
		else
		{
			// Any other key places the ID in the fourth slot, after two false values.
			data.addElement(false);
			data.addElement(false);
			data.addElement(userID);
			btnAddText = "costcenter";
			labelListText = "current_ccenter_assigned";
			CostBuildUtils.getInstance().setCcenterAddLabel("label_costcenter");
		}

		// This object is passed as the worker, so the reply comes back through setResult with the
		// function name.
		RpcFunction funct = new RpcFunction(crpFunction, data, this);

		ScanInterface.ccConnector.execute(funct);

	}

	public void getData()
	{

	}

	public void setData(Object data)
	{

	}

	public void setResult(Object result, String function)
	{
		// Only the two cost-center functions are handled; replies from other functions are
		// ignored.
		if (function.equals("costcontrol.getCCusers"))
		{

			buildCcenterAddPanel(result);
		}
		else if (function.equals("costcontrol.getGroupUser"))
			buildCcenterAddPanel(result);

	}

	public void setError(Object error, String operation)
	{

	}

	public Cost_Adminclasses getAdminclasses()
	{
		return ac;
	}

	public String getHeaderText()
	{

		// The header text keys which of the built panels CostBuildUtils returns, and here it is
		// the current display name.
		return CostBuildUtils.getInstance().getDisplayname();
	}
}
