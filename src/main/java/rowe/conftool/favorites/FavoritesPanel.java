/*
 * Swing panel for editing stored favorites: named templates on a remote service, each holding a
 * "scan" section and printer sections that map parameter names to values. All data moves through
 * blocking RPC calls. Each request method enters the shared sync monitor, executes an RpcFunction
 * with this panel as worker, and waits until setResult or setError stores the reply in fields and
 * notifies. getData loads favorite names, then each favorite's sections, then scan parameters,
 * before the GUI is built. Choosing a favorite or section fetches that printer's parameter list,
 * and the rows rebuilt from it are written back by the apply button.
 */
package rowe.conftool.favorites;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.conftool.GAdapter;
import rowe.conftool.Language;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;
import rowe.conftool.tabmanagement.TabFocusInterface;
import rowe.conftool.user.User;
import rowe.conftool.user.UserChange;

/**
 * Acts as its own RPC worker: the request methods below and the setResult/setError callbacks share
 * the fields, and each reply lands only in the fields written by its functionName branch.
 */
public class FavoritesPanel extends JPanel implements TabFocusInterface, ScanInterfaceWorker, UserChange {

	private static final long serialVersionUID = 1L;

	/**
	 * Static, so all instances share this one monitor for the wait/notify handshake between
	 * request methods and callbacks.
	 */
	private static Object sync = new Object();

	private JPanel mainPanel;
	private JButton btnApply;
	private JPanel scanParameterPanel;
	private JPanel printParameterPanel;

	private JComboBox printerCombo;
	private JComboBox favoriteCombo;

	private JLabel labelPrinterName;

	/**
	 * Set to the first listed favorite by the template.listDir reply; stays "" if the list is
	 * empty.
	 */
	private String activeFavorite = "";
	/**
	 * Printer section being edited within the active favorite; "print" is chosen on load and on
	 * each favorite switch.
	 */
	private String activeSection = "";

	/**
	 * Favorite whose template.getData reply is pending; setResult uses it to know which entry to
	 * merge into.
	 */
	private String currentFavTemp = "";

	/**
	 * Rows currently shown, rebuilt by updateGuiParams and read back by the apply handler.
	 */
	Vector<FavParameter> printParameter;
	Vector<FavParameter> scanParameter;


	/**
	 * Parameter name to a map holding only "value", the service default as a string, for
	 * parameters the current user may see; the print map is null until the first getPrinterParams
	 * reply.
	 */
	HashMap<String, HashMap<String, Object>> visiblePrintParameters;
	HashMap<String, HashMap<String, Object>> visibleScanParameters;

	/**
	 * Kept false while updateGuiSection refills printerCombo, so item events from removeAllItems,
	 * addItem and setSelectedItem do not switch sections.
	 */
	private boolean listenToSectionItemChanges = false;

	/**
	 * Favorite name to section name to parameter name to value; null until the template.listDir
	 * reply arrives.
	 */
	private HashMap<String, HashMap<String, HashMap<String,Object>>> favorites = null;

	/**
	 * Names of the active printer's parameters whose description is "writeable" or "uploadable";
	 * rebuilt on every successful getPrinterParams reply.
	 */
	private Vector<String> writeAbles;
	private Vector<String> uploadAbles;

	/**
	 * Id of the last "uploadable" parameter seen, passed to every upload-enabled row.
	 */
	private String uploadStorage;

	/**
	 * Order matters: getData must fill favorites before initComponents and updateGuiComplete read
	 * it, and each RPC in getData blocks the constructing thread until its reply arrives.
	 */
	public FavoritesPanel() {
		getData();
		initComponents();

		GAdapter.user.getUserMonitor().addWorker(this);

		updateGuiComplete();

	}

	@Override
	public void gotFocus() {

	}

	@Override
	public void lostFocus() {

	}

	public void btnApplyActionPerformed(ActionEvent e) {

		// Temporary favorites
		Iterator<FavParameter> i = printParameter.iterator();
		// HashMap.clone is shallow, so the section maps edited below are the same objects held in
		// favorites, which therefore see these changes too.
		HashMap<String, HashMap<String, HashMap<String,Object>>> tempFavorites = (HashMap<String, HashMap<String, HashMap<String,Object>>>)favorites.clone();

		while(i.hasNext()) {
			FavParameter fp = (FavParameter)i.next();

			// Checked rows are stored; unchecked rows are removed from the section and their value
			// cleared.
			if(fp.getTemplateActive()) {


				// A checked row with no value takes the service default, e.g. an empty row whose
				// default is "2" is saved as "2". Writeable rows skip this because their text
				// field value overrides the entry just after.
				if(fp.getValue().equals("") && !writeAbles.contains(fp.getName())) {
					fp.setValue((String)visiblePrintParameters.get(fp.getName()).get("value"));
				}
				tempFavorites.get(activeFavorite).get(activeSection).put(fp.getName(), fp.getValue());
				if(writeAbles.contains(fp.getName())) {
					tempFavorites.get(activeFavorite).get(activeSection).put(fp.getName(), fp.getTextFieldValue().getText());
				}
			} else {

				tempFavorites.get(activeFavorite).get(activeSection).remove(fp.getName());
				fp.setValue("");
			}
		}

		// Refreshed here because the saved parameters may include printer, storage_location or
		// filename, which getPrinterName reads.
		labelPrinterName.setText(getPrinterName(activeFavorite, activeSection));

		// Scan parameter

		Iterator<FavParameter> s = scanParameter.iterator();

		while(s.hasNext()) {
			FavParameter fp = (FavParameter)s.next();

			if(fp.getTemplateActive()) {


				if(fp.getValue().equals("")) {
					fp.setValue((String)visibleScanParameters.get(fp.getName()).get("value"));
				}
				// Scan rows have no writeable case; they store the row value or the default.
				tempFavorites.get(activeFavorite).get("scan").put(fp.getName(), fp.getValue());
			} else {

				tempFavorites.get(activeFavorite).get("scan").remove(fp.getName());
				fp.setValue("");
			}
		}

		// Sends the whole active favorite, all sections, in one template.setData request and
		// blocks until it returns.
		setData(tempFavorites.get(activeFavorite));

	}
	public void closeActionPerformed(ActionEvent e) {
		// Ends the whole JVM, not just this panel.
		System.exit(0);
	}

	public void favoriteComboItemStateChanged(ItemEvent e) {

		String comboActive = (String)favoriteCombo.getSelectedItem();

		// Also entered whenever no printer parameters are loaded yet, so the first event after
		// startup loads them. For example, at startup activeFavorite is already the first listed
		// name and visiblePrintParameters is null, so selecting that name still runs the load.
		if((e.getStateChange() == ItemEvent.SELECTED && !(comboActive.equals(activeFavorite))) || visiblePrintParameters == null) {

			Logging.getLogger().debug("Set active Fav to: " + (String)favoriteCombo.getSelectedItem());
			activeFavorite = comboActive;

			// Each switch starts on "print", which must exist in the new favorite because its
			// "printer" entry is read next.
			activeSection = "print";


			String printerName = (String)favorites.get(activeFavorite).get(activeSection).get("printer");

			// Both replies must be in before the rebuild below reads visibleScanParameters and
			// visiblePrintParameters.
			getScanParams();
			getPrinterParams(printerName);

			updateGuiSection();
			updateGuiParams();
		} else if(visiblePrintParameters == null) {

		}
	}

	public void printerComboItemStateChanged(ItemEvent e) {
		// Ignored while updateGuiSection refills the combo.
		if(e.getStateChange() == ItemEvent.SELECTED && listenToSectionItemChanges) {

			String comboActive = (String)printerCombo.getSelectedItem();

			// Reselecting the current section does nothing, and no switch happens before any
			// section has been set.
			if(!(comboActive.equals(activeSection)) && !activeSection.equals("")) {

				// A section without a "printer" entry is rejected; the previous section stays
				// active and its rows remain shown.
				if(!favorites.get(activeFavorite).get(comboActive).containsKey("printer")) {
					Logging.getLogger().error("### ERROR: Fav " + activeFavorite + " => Sect. " + comboActive + " does not have a printer!!!");
					return;
				}

				activeSection = comboActive;

				getPrinterParams((String) favorites.get(activeFavorite).get(activeSection).get("printer"));

				updateGuiSection();
				updateGuiParams();
			}
		}
	}

	/**
	 * The favorite combo is filled first, and any selection event it raises runs before the
	 * section and rows are rebuilt for "print".
	 */
	private void updateGuiComplete() {
		updateGuiFavorite();
		activeSection = "print";
		updateGuiSection();
		updateGuiParams();
	}

	private void updateGuiFavorite() {
		favoriteCombo.removeAllItems();
		// HashMap key order, so favorites are listed in no fixed order.
		for(Iterator<String> i = favorites.keySet().iterator(); i.hasNext();) {
			favoriteCombo.addItem((String)i.next());
		}
		// Reselects the active favorite, since clearing and refilling the combo can change the
		// selection.
		favoriteCombo.setSelectedItem(activeFavorite);
	}

	private void updateGuiSection() {
		listenToSectionItemChanges = false;
		printerCombo.removeAllItems();

		for(Iterator<String> i = favorites.get(activeFavorite).keySet().iterator(); i.hasNext();) {
			String section = (String)i.next();

			// "scan" is not a printer section; it is edited in the scan panel instead.
			if(!section.equals("scan"))
				printerCombo.addItem(section);
		}

		printerCombo.setSelectedItem(activeSection);
		String printerName = getPrinterName(activeFavorite, activeSection);

		labelPrinterName.setText(printerName);

		listenToSectionItemChanges = true;
	}

	private void updateGuiParams() {

		// Printer parameter
		printParameter = new Vector<FavParameter>();
		// Hidden, emptied and revalidated before new rows are added, so stale rows are not
		// painted.
		printParameterPanel.setVisible(false);
		printParameterPanel.removeAll();
		printParameterPanel.revalidate();
		printParameterPanel.setVisible(true);

		// Null until a printer parameter reply has arrived; the print panel then stays empty.
		if(visiblePrintParameters != null) {
			Set<String> pp = visiblePrintParameters.keySet();
			List<String> ppArray = new ArrayList<String>();

			ppArray.addAll(pp);
			// Rows appear sorted by parameter name.
			Collections.sort(ppArray);


			for(Iterator<String> i = ppArray.iterator(); i.hasNext();) {
				String name = (String) i.next();

				String value = "";

				FavParameter tempParam;
				// A row is checked exactly when the section stores that parameter. Unchecked rows
				// start with "", and the service default is only filled in on apply.
				if(favorites.get(activeFavorite).get(activeSection).containsKey(name)) {
					value = (String) favorites.get(activeFavorite).get(activeSection).get(name);
					tempParam = new FavParameter(name, value, true);
				} else {
					tempParam = new FavParameter(name, value, false);
				}

				// Editability and upload mode come from the writeAbles and uploadAbles lists of
				// the same getPrinterParams reply.
				if(writeAbles.contains(name)) {
					tempParam.isEditable(true);
				}
				if(uploadAbles.contains(name)) {
					tempParam.setUploadActive(true, uploadStorage);

				}

				printParameterPanel.add(tempParam);
				printParameter.add(tempParam);
			}
		}

		// Scan parameter

		scanParameter = new Vector<FavParameter>();
		scanParameterPanel.setVisible(false);
		scanParameterPanel.removeAll();
		scanParameterPanel.revalidate();
		scanParameterPanel.setVisible(true);

		// No null check here: scan parameters and the favorite's "scan" section must both exist.
		Set<String> pp = visibleScanParameters.keySet();
		List<String> ppArray = new ArrayList<String>();

		ppArray.addAll(pp);
		Collections.sort(ppArray);


		for(Iterator<String> i = ppArray.iterator(); i.hasNext();) {
			String name = (String) i.next();

			String value = "";
			FavParameter tempParam;
			if(favorites.get(activeFavorite).get("scan").containsKey(name)) {
				value = (String) favorites.get(activeFavorite).get("scan").get(name);
				tempParam = new FavParameter(name, value, true);
			} else {
				tempParam = new FavParameter(name, value, false);
			}

			scanParameterPanel.add(tempParam);
			scanParameter.add(tempParam);
		}
	}

	private void initComponents() {
		try {
			// setTarget(this) makes this panel the receiver of the event handlers named in the
			// form, such as the action and item-state methods above.
			FormCreator formCreator = new FormCreator(FormLoader.load("rowe/conftool/favorites/FavoritesPanel.jfd"));
			formCreator.setTarget(this);

			// At design time mainPanel stays null.
			if (!Beans.isDesignTime())
				this.mainPanel = (JPanel) formCreator.create();


			btnApply = formCreator.getButton("btnApply");
			btnApply.setText(Language.__("apply"));

			scanParameterPanel = formCreator.getPanel("scanParameterPanel");
			printParameterPanel = formCreator.getPanel("printParameterPanel");


			JPanel panelPrint = formCreator.getPanel("printParameterContainer");
			JPanel panelScan = formCreator.getPanel("scanParameterContainer");


			TitledBorder titleBorderScan = new TitledBorder(new LineBorder(Color.white));
			titleBorderScan.setTitle(Language.__("scanParameter"));
			titleBorderScan.setTitleFont(new Font("sansserif", Font.BOLD, 12));
			titleBorderScan.setTitlePosition(TitledBorder.CENTER);
			titleBorderScan.setTitleColor(Color.white);

			panelScan.setBorder(titleBorderScan);

			TitledBorder titleBorderPrint = new TitledBorder(new LineBorder(Color.white));
			titleBorderPrint.setTitle(Language.__("printParameter"));
			titleBorderPrint.setTitleFont(new Font("sansserif", Font.BOLD, 12));
			titleBorderPrint.setTitlePosition(TitledBorder.CENTER);
			titleBorderPrint.setTitleColor(Color.white);

			panelPrint.setBorder(titleBorderPrint);


			ComponentHelper.translateConf(panelScan, "scanParameter");
			ComponentHelper.translateConf(panelPrint, "printParameter");

			favoriteCombo = formCreator.getComboBox("favoriteCombo");
			printerCombo = formCreator.getComboBox("printerCombo");
			labelPrinterName = formCreator.getLabel("labelPrinterName");

			formCreator.getLabel("label1").setText(Language.__("Favoritenauswahl"));
			formCreator.getLabel("label2").setText(Language.__("Parameterbereich"));
			formCreator.getLabel("_labelPrinterName").setText(Language.__("Ausgabe auf"));

			ComponentHelper.translateConf(formCreator.getLabel("label1"), "Favoritenauswahl");
			ComponentHelper.translateConf(formCreator.getLabel("label2"), "Parameterbereich");
			ComponentHelper.translateConf(formCreator.getLabel("_labelPrinterName"), "Ausgabe auf");

			if (GAdapter.user.getUser().getId() < 2) {
			}

			if (GAdapter.user.getUser().getId() < 1) {
			}


			setLayout(new BorderLayout());
			// Any exception above skips this step, leaving the panel empty; the exception is only
			// logged and printed.
			add(mainPanel, BorderLayout.CENTER);

		} catch (Exception e) {
			Logging.getLogger().debug("##### ParameterPanelLite EXCPT: " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Returns the display text for a section's output and needs a non-null "printer" entry. For
	 * the virtual file printer, it joins storage_location and filename: "/out/" and "scan.pdf"
	 * give "/out/scan.pdf". A missing location shows the localized notSet text.
	 */
	private String getPrinterName(String favorite, String section) {

		String printer = (String) favorites.get(favorite).get(section).get("printer");
		if(printer.equals("VirtualFilePrinter")) {
			printer = (String) favorites.get(favorite).get(section).get("storage_location");
			if(printer == null) printer = Language.__("notSet");

			String fileName = (String) favorites.get(favorite).get(section).get("filename");
			if(fileName != null) printer += fileName;
		}

		return printer;
	}



	/*****************************************************************
	 * Interface for the scan interface
	 * Each request blocks until setResult or setError notifies sync.
	 ****************************************************************/

	private void getFavorites() {
		// The directory listed here supplies the favorite names.
		Vector<Object> params = new Vector<Object>();
		params.addElement(ScanInterface.connector.getSessionID());
		params.addElement("/gui/user");

        // The request is issued while holding the monitor, so a reply on another thread can only
        // notify after wait() releases it, and the notify cannot fall between execute and wait.
        synchronized (sync) {
            ScanInterface.connector.execute(new RpcFunction("template.listDir", params, this));
			try {
				sync.wait();
			} catch (InterruptedException e) {
				// On interrupt only the trace is printed, and the method returns with whatever the
				// fields hold.
				e.printStackTrace();
			}
        }

	}

	private void getTemplatePrintParams(String fav) {
		// Requires getFavorites to have created the entry first.
		if(!favorites.containsKey(fav)) {
			Logging.getLogger().error("Cannot get Sections for Favorite " + fav + ". Must call getFavorites() first.");
			return;
		}

		Vector<Object> params = new Vector<Object>();
		params.addElement(ScanInterface.connector.getSessionID());
		params.addElement("/gui/user/" + fav);

		// Must be set before execute, because setResult merges the reply into the favorite named
		// here.
		this.currentFavTemp = fav;

		synchronized (sync) {
            ScanInterface.connector.execute(new RpcFunction("template.getData", params, this));
			try {
				sync.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
	}

	/**
	 * setResult turns the reply into visiblePrintParameters, writeAbles and uploadAbles.
	 */
	private void getPrinterParams(String printer) {
		Vector<Object> params = new Vector<Object>();
		params.addElement(ScanInterface.connector.getSessionID());
		params.addElement(printer);

		synchronized (sync) {
            ScanInterface.connector.execute(new RpcFunction("print_admin.getPrinterParams", params, this));
			try {
				sync.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }

	}

	private void getScanParams() {
		Vector<Object> params = new Vector<Object>();
		params.addElement(ScanInterface.connector.getSessionID());

		synchronized (sync) {
            ScanInterface.connector.execute(new RpcFunction("scan.getParams", params, this));
			try {
				sync.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
	}

	/**
	 * Favorite names must load first, because each getTemplatePrintParams call needs its entry.
	 * Printer parameters are not fetched here; they load on the first favorite selection.
	 */
	@Override
	public void getData() {
		Iterator<String> i;
		getFavorites();
		i= favorites.keySet().iterator();
		while(i.hasNext()) {
			getTemplatePrintParams(i.next());
		}

		getScanParams();
	}

	/**
	 * Writes data as the active favorite's template; the request carries the session id, path,
	 * data and a true flag, and the reply is only logged.
	 */
	@Override
	public void setData(Object data) {
		Vector<Object> params = new Vector<Object>();
		params.addElement(ScanInterface.connector.getSessionID());
		params.addElement("/gui/user/"+activeFavorite);
		params.addElement(data);
		params.addElement(true);

		synchronized (sync) {
			ScanInterface.connector.execute(new RpcFunction("template.setData",params,this));
			try {
				sync.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setResult(Object result, String functionName) {
		// Each branch writes fields that the waiting request method relies on.
		if(functionName.equals("template.listDir")) {
			Object[] files = (Object[])result;

			favorites = new HashMap<String, HashMap<String, HashMap<String,Object>>>();
			for(int i=0; i < files.length; i++) {
				// Assigned on every pass but always to files[0], so the first listed favorite
				// becomes active.
				activeFavorite = (String)files[0];

				Logging.getLogger().debug("Fav: " + files[i]);

				// Each favorite starts with no sections; template.getData fills them.
				favorites.put((String)files[i], new HashMap<String, HashMap<String,Object>>());
			}
		//------------------------
		// TEMPLATE - GETDATA
		//------------------------
		} else if(functionName.equals("template.getData")) {
			HashMap<String, HashMap<String,Object>> tempo = (HashMap<String, HashMap<String,Object>>) result;
			// Replies for a name not in favorites are dropped.
			if(favorites.containsKey(currentFavTemp)) {
				if(tempo.containsKey("print")) {
					activeSection = "print";
				}
				// putAll replaces any existing section of the same name.
				favorites.get(currentFavTemp).putAll(tempo);
			}
		} else if(functionName.equals("template.setData")) {
			Logging.getLogger().debug("template.setData returned: " + result);
		} else if(functionName.equals("print_admin.getPrinterParams")) {
			// faultCode 0 means success; any other code is logged and the previous lists stay in
			// place.
			if (((Integer) ((HashMap<String, Object>) result).get("faultCode")) == 0) {
				writeAbles = new Vector<String>();
				uploadAbles = new Vector<String>();
				HashMap<String, Object> parameters = (HashMap<String, Object>) ((HashMap<String, Object>) result).get("parameter");
				Iterator<String> i = parameters.keySet().iterator();

	            visiblePrintParameters = new HashMap<String, HashMap<String,Object>>();
				while (i.hasNext()) {
					HashMap<String,Object> displayParameter = new HashMap<String,Object>();

		            HashMap<String,Object> para = (HashMap<String,Object>)parameters.get(i.next());
		            // Keyed by the entry's "name" field, not by its key in the reply map.
		            String paraName = (String)para.get("name");

					displayParameter.put("value",para.get("value").toString());

					checkWriteAbles((HashMap<String,Object>)para);
					// The visibility threshold is 1000 unless templateEditorVisible names a user,
					// whose id then becomes the threshold. A parameter is kept only when the
					// current user's id is at least the threshold, so a user with id 1 does not
					// see a parameter whose threshold is 2.
					int visibleID = 1000;
					int currentUserID = GAdapter.user.getUser().getId();

					if(para.containsKey("templateEditorVisible") && !para.get("templateEditorVisible").equals("")) {
						visibleID = User.getUserIdFromName((String)para.get("templateEditorVisible"));
					}

					if(currentUserID >= visibleID) {
						visiblePrintParameters.put(paraName, displayParameter);
                    }
				}
			} else {
				Logging.getLogger().error("### FAULTCODE: " + ((HashMap<String, Object>) result).get("faultCode"));
				Logging.getLogger().error("### FAULTCODE: " + ((HashMap<String, Object>) result).get("faultString"));
			}
		} else if(functionName.equals("scan.getParams")) {
			HashMap<String, Object> parameters = (HashMap<String, Object>) result;
			Iterator<String> i = parameters.keySet().iterator();


            visibleScanParameters = new HashMap<String, HashMap<String,Object>>();

			while (i.hasNext()) {
				HashMap<String,Object> displayParameter = new HashMap<String,Object>();

	            HashMap<String,Object> para = (HashMap<String,Object>)parameters.get(i.next());
           		String paraName = (String)para.get("name");

				displayParameter.put("value",para.get("value").toString());

				int visibleID = 1000;
				int currentUserID = GAdapter.user.getUser().getId();

				// Same visibility rule as for printer parameters.
				if(para.containsKey("templateEditorVisible") && !para.get("templateEditorVisible").equals("")) {
					visibleID = User.getUserIdFromName((String)para.get("templateEditorVisible"));
				}

				if(currentUserID >= visibleID) {
					visibleScanParameters.put(paraName, displayParameter);
				}
			}

		} else {
			// Any other functionName is treated as a fault reply.
			Logging.getLogger().error("### FAULTCODE: " + ((HashMap<String, Object>) result).get("faultCode"));
			Logging.getLogger().error("### FAULTCODE: " + ((HashMap<String, Object>) result).get("faultString"));
		}
		// Reached after every branch, so the waiting request method resumes.
		synchronized (sync) {
            sync.notify();
        }
	}

	/**
	 * Logs the error and wakes the waiting request without touching state, so fields keep their
	 * earlier values; for example, favorites stays null if listing failed.
	 */
	@Override
	public void setError(Object error,String functionName) {
		Logging.getLogger().error("Interface function call failed: "+functionName+" => "+error);
		synchronized (sync) {
            sync.notify();
        }
	}

	@Override
	public void userChanged() {

	}


	/**
	 * Must run after writeAbles and uploadAbles are recreated for the current reply. An
	 * "uploadable" description records the name and overwrites uploadStorage with the entry's id.
	 */
	private void checkWriteAbles(HashMap<String, Object> parameter) {
		if (parameter.containsKey("description") && !parameter.get("description").equals("")) {
			if(parameter.get("description").equals("uploadable")) {
				uploadAbles.addElement((String)parameter.get("name"));
				uploadStorage = (String)parameter.get("id");
			}

			if(parameter.get("description").equals("writeable")) {
				writeAbles.addElement((String)parameter.get("name"));
			}
        }
	}


	/**
	 * Standalone launcher: sets a local user with id 1, logs on, and shows the panel in a frame
	 * that exits on close.
	 */
	public static void main(String[] args) {
		try{
			new ScanInterface();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String sessionID = ScanInterface.connector.getSessionID();

		Vector<String> params = new Vector<String>();

		params.add(sessionID);
		params.add("administrator");
		params.add("admin");

		User u = new User();
		u.setId(1);
		GAdapter.user.setUser(u);

		// Passed no worker and not waited on, unlike the panel's own requests.
		ScanInterface.connector.execute(new RpcFunction("logon",params,null));

		FavoritesPanel smo = new FavoritesPanel();

		JFrame f = new JFrame();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);


		f.setLayout(new BorderLayout());
		f.add(smo, BorderLayout.CENTER);

		f.setSize(1024,868);
		f.setLocationRelativeTo(null);
		f.setVisible(true);

	}



}
