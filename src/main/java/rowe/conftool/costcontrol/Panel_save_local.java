package rowe.conftool.costcontrol;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import rowe.common_components.Logging;
import rowe.common_components.gui.popup.Popup_message_viewer;
import rowe.common_components.interfaces.params.Notify;
import rowe.common_components.interfaces.params.PrinterType;
import rowe.common_components.interfaces.params.RegisterParamsNew;
import rowe.common_components.interfaces.params.Set_Get_Param;
import rowe.common_components.language.Language;

/**
 * Panel to choose and check the local storage location.
 */
public class Panel_save_local extends javax.swing.JPanel implements Notify {

	/** store singleton instance of this class */
	private static Panel_save_local instance = null;

	/** panel with form appearance */
	private javax.swing.JPanel mainPanel = new JPanel();

	/** the JFD */
	private FormCreator formCreator;

	/**
	 * The dialog only acts as the owner of the file chooser and carries the window icon.
	 */
	JDialog dialog = new JDialog();

	// JFileChooser
	private JFileChooser fc;

	// button_location (button stores the selected path)
	private JButton button_location;

	// button_explorer
	private JButton button_explorer;

	// initial directory of the file chooser
	private File currentDirectory;
	/** the software this panel belongs to */
	private String software = "none";

	/** apply font size the default is 3. */
	private String scanButtonFontSize = "3";

	// set max length for button text
	private int max_length = 35;

	// storage location read from the parameters
	private String defDirectory;

	private void initDefaultDirectory() {

		// The value may be null or empty; setDefLocationText treats both as "nothing saved".
		defDirectory = Set_Get_Param.getInstance().getparamvalue("print", "storage_location");
	}

	private void initComponents() {

		try {
			// add the editor by JFormDesigner
			formCreator = new FormCreator(FormLoader.load("rowe/conftool/costcontrol/panel_save_local.jfd"));
			// set the target for referencing variables by their name
			formCreator.setTarget(this);
			mainPanel = (JPanel)formCreator.create();
			setLayout(new BorderLayout());
			add(mainPanel, BorderLayout.CENTER);
		} catch (Exception e) {
			System.out.println("Error index 1 in Panel_save_local.java: " + e);
		}

		// JFileChooser
		fc = new JFileChooser();
		// path should be a folder
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		// button_location (button stores the selected path)
		button_location = (JButton)formCreator.getComponent("button_location");

		// button_explorer
		button_explorer = (JButton)formCreator.getComponent("button_explorer");

		// register text fields and labels, for setting the language
		RegisterParamsNew.getInstance().registerNotifyObj(this, "print", "printer");
		RegisterParamsNew.getInstance().registerParamsNew(formCreator);

		// register the buttons
		RegisterParamsNew.getInstance().registerButtons(this.button_location);
		RegisterParamsNew.getInstance().registerButtons(this.button_explorer);
		// set_text writes the plain "Location" label first, and setDefLocationText then overwrites
		// it with the path if the location exists, so this order matters. currentDirectory is the
		// fresh chooser's default directory and is the fallback when nothing is saved.
		set_text();

		// set current directory
		currentDirectory = fc.getCurrentDirectory();
		// and set in button_location text;
		setDefLocationText();
	}

	/**
	 * Panel Constructor
	 * 
	 * @param software
	 *            the software this panel belongs to
	 */
	public Panel_save_local(String software) {
		this.software = software;
		// This sets a shorter button path limit than the 35 used by the no-argument constructor.
		max_length = 30;

		// init order
		initComponents();
		// and check the path if still exists
		checkDirectoryAccess();
		// This registers as the singleton, so getInstance returns this panel instead of creating a
		// default one.
		instance = this;
	}

	/** Construct the Panel_save_local */
	public Panel_save_local() {
		// init order
		initComponents();
		checkDirectoryAccess();
	}

	/**
	 * enable access to location button for push down simulation.
	 * 
	 * @param value
	 *            to set the button
	 */
	public void setBtnLocationActive(final boolean value) {
		// load images
		ClassLoader loader = getClass().getClassLoader();
		ImageIcon bActive = new ImageIcon(loader.getResource("rowe/common_components/gui/images/buttons/button_backgr_230x37_active.jpg"));
		ImageIcon bInactive = new ImageIcon(loader.getResource("rowe/common_components/gui/images/buttons/button_backgr_230x37.jpg"));

		// if the event simulates active state value is true!
		if (value) {
			button_location.setIcon(bActive);
		} else {
			button_location.setIcon(bInactive);
		}
	}

	/**
	 * Singleton accessor
	 * 
	 * @return Panel_save_local singleton instance
	 */
	public static Panel_save_local getInstance() {
		if (instance == null) {
			instance = new Panel_save_local();
		}
		return instance;
	}

	/* (non-Javadoc)
	 * @see rowe.common_components.interfaces.params.Notify#paramChanged(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void paramChanged(String section, String param, String value) {
		// Any change to the registered "print"/"printer" parameter reruns comp_init. The arguments
		// are ignored.
		comp_init();
	}

	/**
	 * @param state
	 *            whether "on" or "off"
	 */
	public void setButtons(final String state) {
		// Only "on" enables the button; any other state grays it and unregisters it.
		if (state.equals("on")) {
			button_location.setForeground(Color.white);
			RegisterParamsNew.getInstance().registerButtons(this.button_location);
		} else { // state is not "on"
			button_location.setForeground(Color.gray);
			RegisterParamsNew.getInstance().removeRegisteredButtons(this.button_location);
		}
	}

	/**
	 * Updates the location button from the storage location if a file based printer is selected.
	 */
	public void comp_init() {
		String info_printer_type = Set_Get_Param.getInstance().getparamvalue("print", "info_printer_type");
		String printer = Set_Get_Param.getInstance().getparamvalue("print", "printer");
		// short dir path to be displayed in button_location (button_text)
		String shortDir = "";
		// Only file or email printer types, or printer names starting with "virtualfileprinter" in
		// any case, update the location. Other printers leave the button unchanged.
		if (info_printer_type.equals("file") || info_printer_type.equals("email") || printer.toLowerCase().startsWith("virtualfileprinter")) {
			// if the stored directory exists use it
			File file = new File(Set_Get_Param.getInstance().getparamvalue("print", "storage_location"));
			if (file.isDirectory()) {
				fc.setCurrentDirectory(file);
				shortDir = checkDirectoryString(Set_Get_Param.getInstance().getparamvalue("print", "storage_location"));
				button_location.setText("<html><center><font size=\"2\">" + Language.__("Location") + "<font><br><font size=" + scanButtonFontSize + "><b>" + shortDir
						+ "</b></font></center></html>");
			}
			// else if selected directory by jchooser exists use it added with "\"
			else if (fc.getCurrentDirectory().isDirectory()) {
				String dir = fc.getCurrentDirectory() + "";
				// The chooser directory is stored with a trailing backslash, for example C:\out
				// becomes C:\out\. chooseLocation appends "/" instead, so the stored value may end
				// with either separator.
				Set_Get_Param.getInstance().setparamvalue("print", "storage_location", dir + "\\");
				shortDir = checkDirectoryString(dir);
				button_location.setText("<html><center><font size=\"2\">" + Language.__("Location") + "<font><br><font size=" + scanButtonFontSize + "><b>" + shortDir
						+ "</b></font></center></html>");
			} else {
				// otherwise fall back to the initial directory
				shortDir = checkDirectoryString(currentDirectory + "");
				// checkDirectoryString is still called here for its tooltip side effect.
				button_location.setText("<html><center><font size=\"2\">" + Language.__("Location") + "<font><br><font size=" + scanButtonFontSize + "><b>" + currentDirectory
						+ "</b></font></center></html>");
				Set_Get_Param.getInstance().setparamvalue("print", "storage_location", currentDirectory + "");
			}
			// do check with dummy.txt
			checkDirectoryAccess();
		}
	}

	/**
	 * @param address
	 *            to print out on button
	 * @return String the directory path with double \\ replaced by one \, shortened if too long
	 */
	private String checkDirectoryString(final String address) {
		// This sets the tooltip to the full address and collapses double backslashes, so C:\\data
		// becomes C:\data. With max_length 30, a 40-character path is cut to 30 characters plus
		// "...", giving 33.
		System.out.println("checkDirectoryString:" + address);

		// set tool tip description of full page directory
		button_location.setToolTipText(address);

		// replace double backslash with single one for path (just replace all).
		String shortDir = address.replace("\\\\", "\\");

		// short directory name if long, replace with 3 dots for address overhead
		if (shortDir != null && shortDir.length() > max_length) {

			button_location.setToolTipText(shortDir);

			// set the short directory
			shortDir = shortDir.subSequence(0, max_length) + "...";
		}

		return shortDir;
	}

	/** let the user choose the location */
	private void chooseLocation() {

		Image img = getToolkit().getImage("rowe/common_components/gui/images/logo64x64.jpg");
		dialog.setIconImage(img);

		fc.setDialogTitle("  " + Language.__("select_directory"));
		int returnVal = fc.showDialog(dialog, Language.__("OK"));
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File chosenFile = fc.getSelectedFile();
			// A typed name in the chooser may not exist, so existence is checked before storing
			// it.
			if (chosenFile.exists()) {
				// visualize in the gui button
				String shortDir = checkDirectoryString(chosenFile + "");
				button_location.setText("<html><center><font size=\"2\">" + Language.__("Location") + "<font><br><font size=" + scanButtonFontSize + "><b>" + shortDir
						+ "</b></font></center></html>");
				// and set the parameter
				Set_Get_Param.getInstance().setparamvalue("print", "storage_location", chosenFile + "/");

				// The next dialog opens on the chosen directory.
				fc.setCurrentDirectory(fc.getSelectedFile());

				// refresh drives and check write access
				PrinterType.getInstance().getDrives();
				// This must follow setparamvalue, since checkDirectoryAccess() reads the stored
				// parameter.
				checkDirectoryAccess();
			} else {
				// alert for non existing directory
				Popup_message_viewer.getInstance().show_popup("msg_dir_not_exists");
			}
		}
	}

	/**
	 * A flag, which signals the dummy.txt marked write access. After each check of the local storage this state variable is set.
	 */
	private boolean isCheckDirectoryAccess = true;

	/**
	 * @return true if the last checked location was writable
	 */
	public boolean isCheckDirectoryAccess() {
		return isCheckDirectoryAccess;
	}

	/**
	 * check write access on the parent directory of the given path
	 * 
	 * @param dir
	 *            the access location.
	 */
	public void checkDirectoryAccess(final String dir) {

		// check the parent file for create access
		bParent = true;
		// The parent is probed, so for D:\scans\a.pdf the check runs on D:\scans.
		checkStorageLocationAccess(dir);
	}

	/**
	 * check the stored location for existence and write permission.
	 */
	private void checkDirectoryAccess() {

		// This probes the stored location itself.
		String dir = Set_Get_Param.getInstance().getparamvalue("print", "storage_location");
		// check now that given and expected location exists
		bParent = false;
		Logging.getLogger().debug("checkDirectoryAccess" + dir);
		checkStorageLocationAccess(dir);
	}

	/**
	 * This flag is set by each caller just before checkStorageLocationAccess rather than passed
	 * in, so the two steps must stay together.
	 */
	private boolean bParent = false;

	/**
	 * final step of checking the storage access.
	 * 
	 * @param dir
	 *            the name of the local storage
	 */
	private void checkStorageLocationAccess(final String dir) {

		File chosenFile = null;
		// A null or empty location leaves isCheckDirectoryAccess unchanged and shows no popup.
		if (dir != null && !dir.equals("")) {
			chosenFile = new File(dir);
			if (bParent) {
				chosenFile = new File(chosenFile.getParentFile().toString());
			}
			if (chosenFile.exists()) {
				// probe write access with a temporary dummy file
				File outFile = new File(chosenFile, "dummy.txt");

				try {
					// temporary dummy
					if (outFile.createNewFile()) {
						// createNewFile returns false when dummy.txt already exists. That still
						// counts as writable, and the existing file is not deleted.
						outFile.delete();
					}

					// the location is writable
					isCheckDirectoryAccess = true;
				} catch (IOException e) {
					// An IOException while creating the probe marks the location as not writable.
					isCheckDirectoryAccess = false;
					Popup_message_viewer.getInstance().show_popup("error_access_denied");
				}
			} else {
				isCheckDirectoryAccess = false;
				Popup_message_viewer.getInstance().show_popup("msg_dir_not_exists");
			}
		}
		try {
			System.out.println("checkStorageLocationAccess:" + dir + " boolean:" + isCheckDirectoryAccess);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Actions
	/** choose the local location here, dialog listeners */
	private void button_locationActionPerformed(ActionEvent e) {
		this.setBtnLocationActive(true);
		// open directory chooser
		chooseLocation();
	}

	private void button_explorerActionPerformed(ActionEvent e) {

		Runtime runtime = Runtime.getRuntime();
		// The path is quoted so that directories with spaces reach Windows Explorer as one
		// argument.
		String path = Set_Get_Param.getInstance().getparamvalue("print", "storage_location");
		try {
			// open explorer.exe with path
			runtime.exec("explorer.exe \"" + path + "\"");
		} catch (IOException ex) {
			Popup_message_viewer.getInstance().show_popup("error_open_explorer");
			ex.printStackTrace();
		}
	}

	/** set the language dependent button texts */
	private void set_text() {
		button_location.setText(Language.__("Location"));
		button_explorer.setToolTipText(Language.__("open_explorer"));
	}

	/** show the saved storage location on the location button, else show the initial directory and store it as storage location */
	private void setDefLocationText() {

		// A saved location that exists is shown. With nothing saved, the initial directory is
		// shown and stored with "\" appended. A saved location that does not exist leaves the text
		// from set_text and the parameter untouched.
		File defLocation = currentDirectory;
		initDefaultDirectory();
		boolean hasSaved = defDirectory != null && !defDirectory.equals("");
		if (hasSaved) {
			defLocation = new File(defDirectory);
		}
		if (defLocation.exists()) {
			String shortDir = checkDirectoryString(defLocation + "");

			button_location.setText("<html><center><font size=\"2\">" + Language.__("Location") + "<font><br><font size=" + scanButtonFontSize + "><b>" + shortDir
					+ "</b></font></center></html>");
			if (!hasSaved) {
				Set_Get_Param.getInstance().setparamvalue("print", "storage_location", defLocation + "\\");
			}
		}
	}
}
