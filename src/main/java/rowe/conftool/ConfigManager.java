/*
 * Builds and runs the main window of a scanner configuration tool, connected to a backend service
 * over RPC. Startup parses the command-line parameters, connects to the service (retrying if
 * needed), waits for the server's language and builds the UI. In install and printer-install modes
 * the UI is a single install panel. Otherwise it is a form with one button per Modes constant, and
 * each button swaps the panel shown in the centre of the static mainPanel. Asynchronous RPC
 * replies arrive in setResult or setError, which wake threads blocked on the static monitor
 * objects. Static fields hold the active panel, cached install panels and detected device types.
 */
package rowe.conftool;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.FocusTraversalPolicy;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;

import org.apache.log4j.PropertyConfigurator;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.common_components.gui.components.LoginManager;
import rowe.common_components.gui.components.RoweEnums;
import rowe.common_components.gui.frames.RoweFrame;
import rowe.common_components.gui.popup.PopupMessage;
import rowe.common_components.gui.popup.Popup_message_viewer;
import rowe.common_components.gui.popup.Popup_option_pane;
import rowe.common_components.interfaces.ImageInterface;
import rowe.common_components.interfaces.ImageInterfaceException;
import rowe.common_components.interfaces.InterfaceHelper;
import rowe.common_components.interfaces.params.Set_Get_Param;
import rowe.conftool.calibration.scope.OutputManagerPanel;
import rowe.conftool.configporting.ConfigPorter;
import rowe.conftool.costcontrol.Panel_costcontrol;
import rowe.conftool.editor.ItemMainPanel;
import rowe.conftool.favorites.FavoritesPanel;
import rowe.conftool.install.InstallPanel;
import rowe.conftool.install.InstallProcedure;
import rowe.conftool.license.LicensePanel2;
import rowe.conftool.listener.ListenerInstallProcedure;
import rowe.conftool.parameter.ParameterPanelLite;
import rowe.conftool.printer.PrinterInstallPanel;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;
import rowe.conftool.scanbox.ScanboxInstallProcedure;
import rowe.conftool.stampeditor.StampInstallProcedure;
import rowe.conftool.status.AppConfInterface;
import rowe.conftool.status.StatusPanel;
import rowe.conftool.user.ChPasswordDialog;
import rowe.conftool.user.User;
import rowe.conftool.user.login.LoginDialog;
import rowe.scanner.Scan600;

/**
 * User interface using ScanManager and RPCConnector classes.
 * Implements a graphic interface for the user to insert commands and
 * read replies. It can be run as application or inside an applet.
 */
public class ConfigManager extends RoweFrame implements ScanInterfaceWorker {
    /**
     * Monitor for the language request: initCommon waits on it after calling getLanguage, and
     * setResult or setError notifies it when the "system.getLanguage" reply or error arrives.
     */
    public static Object waitSync = new Object();
	/**
	 * Monitor notified when the "system.getUserManual" reply or error is delivered to setResult or
	 * setError.
	 */
	public static Object waitManualSync = new Object();
	/**
	 * Monitor for the counter request: getServiceCounter waits on it after calling getCounter, and
	 * the "system.getCounter" reply or error notifies it.
	 */
	public static Object waitCounterSync = new Object();

	private static final long serialVersionUID = 1L;
	/**
	 * Set before initCommon runs, because initComponents chooses between building its own frame
	 * and relying on design time from this flag.
	 */
	private boolean isApplet;

    /**
     * main application frame.
     */
    private JFrame frame1;
    /**
     * main panel, contains a sub-window that changes with the selected tab.
     */
    private static JPanel mainPanel;
    /**
     * sub-window that changes with the selected tab.
     */
    private static JComponent activePanel;

	/**
	 * Install panels cached across button presses so each install procedure is created and started
	 * only once; initCommon resets all four to null.
	 */
	public static PrinterInstallPanel printerInstallPanel;
	public static ItemMainPanel scanboxInstallPanel;
	public static ItemMainPanel listenerInstallPanel;
	public static ItemMainPanel stampInstallPanel;

    //Panels
	private JLabel loginLabel;
	private JLabel loginUserLabel;
	private JPanel panelUser;
	private StatusPanel statusPanel;

	/**
	 * One constant per mode button; initComponents looks up each button in the form by the
	 * constant's exact name, and arrangeTabs matches role enums against these names.
	 */
	public static enum Modes{STATUS, CALIBRATION, PRINTER, LICENSES, UPDATE, PARAMETER, LOGIN, FAVORITES, HELP, SCOPE, COSTCONTROL, SCANBOXES, LISTENER, STAMPS}

	/**
	 * Modes enabled for a user with id 0; UPDATE, PARAMETER, FAVORITES and SCOPE are left out, so
	 * those buttons stay disabled and gray for that role.
	 */
	public static enum UserModes{STATUS, CALIBRATION, PRINTER, LICENSES, LOGIN, HELP, COSTCONTROL, SCANBOXES, LISTENER, STAMPS}
	/**
	 * Modes enabled for id 1; this list and the two below it contain every mode except SCOPE.
	 */
	public static enum AdministratorModes{STATUS, CALIBRATION, PRINTER, LICENSES, UPDATE, PARAMETER, LOGIN, FAVORITES, HELP, COSTCONTROL, SCANBOXES, LISTENER, STAMPS}
	public static enum ServiceModes{STATUS, CALIBRATION, PRINTER, LICENSES, UPDATE, PARAMETER, LOGIN, FAVORITES, HELP, COSTCONTROL, SCANBOXES, LISTENER, STAMPS}
	public static enum FactoryModes{STATUS, CALIBRATION, PRINTER, LICENSES, UPDATE, PARAMETER, LOGIN, FAVORITES, HELP, COSTCONTROL, SCANBOXES, LISTENER, STAMPS}
	/**
	 * Modes enabled for id 4; this is the only role list that includes SCOPE.
	 */
	public static enum DeveloperModes{STATUS, CALIBRATION, PRINTER, LICENSES, UPDATE, PARAMETER, LOGIN, FAVORITES, HELP, SCOPE, COSTCONTROL, SCANBOXES, LISTENER, STAMPS}

	private ConfigPorter configPorter = new ConfigPorter();
	private String manualPath = "";
    /**
     * Currently highlighted mode, updated only by changeMode; arrangeTabs reads it to keep the
     * active button's text white.
     */
    private Modes mode = Modes.STATUS;
    private JButton btnChangePassword;
    /**
     * Splash popup shown during startup and closed at the end of initCommon.
     */
    private static SplashPopup startPopup;
    /**
     * Set true while the service connection fails, and cleared by a successful reconnect to end
     * the retry loop in initCommon.
     */
    private static boolean start_error = false;
    private static JApplet cmApplet;


	/**
	 * Constructor taking the command line arguments and the hosting applet.
	 */
	public ConfigManager(String[] args, JApplet cmApplet)
	{
		// The applet reference is stored statically, so destroy can reach it from whichever
		// instance is running.
		this.cmApplet = cmApplet;

		startPopup = new SplashPopup();
		startPopup.show_popup();		
		// Command-line parameters must be parsed before anything reads GAdapter.parameter,
		// including the language and applet flags used just below.
		GAdapter.parameter.set(args);

		Language.getInstance().setDefaultLanguage(GAdapter.parameter.getLanguage());
		// The window itself is built by a second instance created with the applet flag taken from
		// the parsed parameters.
		new ConfigManager(GAdapter.parameter.isApplet());

	}
	
	/**
	 * Constructor.
	 */
	public ConfigManager(boolean isApplet)
	{
		// initCommon does the connection, language wait and UI construction, so frame1 exists only
		// after this call.
		this.isApplet = isApplet;
		initCommon();
		// The listener does nothing; what happens on close comes from the frame's default close
		// operation, which only the install branches set to EXIT_ON_CLOSE.
		frame1.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) 
			{
			}
		});
		
		frame1.setVisible(true);
		
		// Install mode keeps the fixed 1024x768 frame size set in initComponents, and all other
		// modes maximize.
		if (!GAdapter.parameter.isInstall())
		{
			frame1.setExtendedState(JFrame.MAXIMIZED_BOTH);
		}

		// In desktop-manager mode the frame starts hidden behind the desktop manager, and
		// setDesktopManagerSession wires the return label and reports "finished".
		if (GAdapter.parameter.isDesktopManager())
		{
			AppConfInterface.getInstance( GAdapter.parameter.sessionId() );
			frame1.setVisible( false );
			setDesktopManagerVisible( true );
			setDesktopManagerSession();
		}

		// If the scanner system reports demo mode, a suffix is appended to the title that
		// initComponents set.
		ScannerSystem system = new ScannerSystem();
		system.checkDemoMode();
		if (system.getDemoModeActive())
		{
			frame1.setTitle( frame1.getTitle() + " - Demo Modus");
		}
	}
	private static boolean isGreaterOrEqual(final String version, final String minimum)
	{
		// Both strings are normalised to fixed-width segments and compared lexicographically. For
		// "1.8.0_201" against "1.6.0_10", the first difference is '8' against '6' in the second
		// segment, so the result is positive.
		final int compareTo = normalisedVersion(version).compareTo(normalisedVersion(minimum));
		// A negative comparison gives false, and zero or positive gives true, so equal versions
		// pass the check.
		return compareTo < 0 ? false : compareTo > 0 ? true : true;
	}

	public static String normalisedVersion(final String version)
	{
		final int width = 4;

		// LITERAL makes "." split on a real dot; as a plain regex it would match every character.
		final String[] split = Pattern.compile(".", Pattern.LITERAL).split(version);

		final StringBuilder sb = new StringBuilder();
		for (final String s : split)
		{
			// "%4s" left-pads each segment with spaces to at least four characters, so "1" becomes
			// "   1" and compares below "  10". Longer segments such as "0_201" are kept whole.
			sb.append(String.format("%" + width + 's', s));
		}
		return sb.toString();
	}


    /**
     * Main program, Creates a ConfigManager using <code>ConfigManager(boolean isApplet)</code>.
     * @param args arguments from command line:
     * if there is a "-install" arg then uses InstallPanel, else the ConfigManager UI.
     */
    public static void main(String[] args)
    {
		// Logging is set up before the version check, so a failed check is still logged.
		Logging.getInstance().setFileName("conftool.log");
		Logging.getLogger().debug("Start ConfigManager");

		String javaVersion = System.getProperty("java.version");
		String requiredVersion = "1.6.0_10";

		// If the running Java version is below the minimum, only an error popup is shown and no
		// ConfigManager is created.
		if (!isGreaterOrEqual(javaVersion, requiredVersion))
		{
			PopupMessage pop = new PopupMessage();
			pop.show_popup("<html>Error: Please update your Java Runtime Environment.<br><br>Current version: " + javaVersion + "<br>Required version: " + requiredVersion + "</html>");
		}
		else
		{
			startPopup = new SplashPopup();
			startPopup.show_popup();

			// Parameters are parsed before the host is read, because getHost comes from them.
			GAdapter.parameter.set(args);

			// Set Host
			java.net.URL host = GAdapter.parameter.getHost();
			Logging.getLogger().debug("Connect to " + host);
			Scan600.init(host);
			Language.getInstance().setDefaultLanguage(GAdapter.parameter.getLanguage());
			// The default language set here is a preliminary one; initCommon later replaces it
			// with the language reported by the server.
			new ConfigManager(false);
		}

		//start the popup services
		Popup_message_viewer.getInstance("desktop");
		// Both popup services are started whatever the outcome of the version check.
		Popup_option_pane.getInstance("desktop");

		try
		{
			// A failed controller connection check only prints a stack trace; startup is not
			// aborted.
			ImageInterface.get().checkControllerConnection();
		}
		catch (ImageInterfaceException e)
		{
			e.printStackTrace();
		}
    }


    /**
     * Creates a frame for the Installer if <code>isApplet=false</code> or outside of design time,
     *  else it uses the applet panel. 
     * Then initializes everything.
     */
	private void initCommon(){
	    // Initialize the logging system

		Properties props = new Properties();
		// log4j is configured in code with a rolling file appender: conftool.log, at most 2MB per
		// file with two backups, and the root logger at DEBUG.
		props.setProperty("log4j.appender.rollingFile",
						"org.apache.log4j.RollingFileAppender");
		props.setProperty("log4j.appender.rollingFile.File", "conftool.log");
		props.setProperty("log4j.appender.rollingFile.MaxFileSize", "2MB");
		props.setProperty("log4j.appender.rollingFile.MaxBackupIndex", "2");
		props.setProperty("log4j.appender.rollingFile.layout",
						"org.apache.log4j.PatternLayout");
		props.setProperty("log4j.appender.rollingFile.layout.ConversionPattern",
				"%d %p %t %c - %m%n");
		props.setProperty("log4j.rootLogger", "DEBUG, rollingFile");

		//Initialization Panel for the Printer/Scanbox/Listener/Stamp
		printerInstallPanel	 = null;
		// The install panel caches are cleared, so a fresh initialisation never reuses panels
		// built for an earlier one.
		scanboxInstallPanel	 = null;
		listenerInstallPanel = null;
		stampInstallPanel	 = null;

		// Configuration is applied before the first log call below, so those messages already go
		// to the rolling file.
		PropertyConfigurator.configure(props);
		// Use the logging
		Logging.getLogger().debug("Init Common");
		if(isApplet){
			Logging.getLogger().debug("Start as Applet");
		} else {
			Logging.getLogger().debug("Start as Application");
		}

		try {
			Logging.getLogger().debug("call new ScanInterface()...");

			// Creating the ScanInterface opens the service connection, and ImageInterface is bound
			// to the configured IP. Either may throw, which leads into the retry loop.
			new ScanInterface();

			ImageInterface.get(GAdapter.parameter.getIp());

			Vector<Object> args = new Vector<Object>();
			args.addElement(ScanInterface.ccConnector.getSessionID());

			// The translate mode is fetched only after a successful first connection; the retry
			// path does not fetch it.
			ComponentHelper.translate_modus = Set_Get_Param.getInstance().translateModus();

		} catch (Exception e) {
			// retry the connection every 2 seconds, give up after 20 tries
			start_error = true;
			// Each pass sleeps 2 s and then increments count. Passes 1 to 19 retry both
			// connections, and pass 20, after about 40 s of sleeping, shows the error popup.
			int count = 0;
			while(start_error){
				count++;
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				Logging.getLogger().debug("Connection Retry #" + count);
				if(count < 20){
					try {
						new ScanInterface();
						ImageInterface.get(GAdapter.parameter.getIp());
						start_error = false;
					} catch (Exception e2){
						Logging.getLogger().debug("ERROR: Could not connect to ScanInterface (Retry: " + count + ")");
						start_error = true;
					}
				} else {
					// The error popup is shown and the thread blocks on the viewer's sync object
					// until the popup releases it, then the process exits with status 2.
					synchronized (Popup_message_viewer.sync)
					{
						Popup_message_viewer.getInstance().show_popup(Language.__("error_scaninterface"));
						try
						{
							Popup_message_viewer.sync.wait();
						} catch (InterruptedException e1)
						{
							Logging.getLogger().debug("SyncWait failed: " + e1.getStackTrace().toString());
						}
					}
					System.exit(2);					
				}
			}
		}
		Logging.getLogger().debug("call getLanguage...");

        // The monitor is held before the request is sent, so a reply delivered on another thread
        // can only notify after wait has released it. setError also notifies, so a failed request
        // does not block startup.
        synchronized (waitSync) {
            getLanguage();
            try {
                waitSync.wait();
            } catch (InterruptedException e) {
				Logging.getLogger().debug("SyncWait failed: " + e.getStackTrace().toString());
            }
        }

        // GAdapter is created only after the language is known, so that the UI built next uses the
        // server's language.
        new GAdapter(this);
        Logging.getLogger().debug("Init GAdapter finished");

		initComponents();
		Logging.getLogger().debug("Init Components finished");

		// Set tabs for current user
	    if (!GAdapter.parameter.isInstall() &&
		        !GAdapter.parameter.isPrinterInstall()) {
			// Tabs are arranged only for the full UI, because modeButtons exists only there.
			arrangeTabs(GAdapter.user.getUser());
	    }
	    
	    // The cost-control button state depends on ccLicense, which setLicense filled while
	    // initComponents built the buttons. In install modes modeButtons is null and the resulting
	    // NullPointerException is caught inside costcontrolVisible.
	    costcontrolVisible();
	    checkModelLicense();
	    
		Logging.getLogger().debug("Init Common finished");
        // Closing the splash, marking the frame created and publishing the singleton all happen
        // last, so getInstance only returns a fully initialised window.
        startPopup.close_popup();
        isCreated = true;
		setFrameCreated();
		instance = this;
    }
    private void setFrameCreated(){
    	Set_Get_Param.getInstance().setFrameCreated("configManager");
    }
	
	private static ConfigManager instance = null;
	/**
	 * Lazily creates a non-applet instance when none has been published yet; instance is assigned
	 * at the end of initCommon.
	 */
	public static ConfigManager getInstance()
	{
		if(instance == null)
		{
			instance = new ConfigManager(false);
		}
		return instance;
	}
	
	/**
	 * Closes the RPC client first, and then also destroys the hosting applet when running as an
	 * applet.
	 */
	public void destroy()
	{
		//off-load method to quit of connector
		ScanInterface.connector.quitRpcClient();
		
		if(isApplet)
		cmApplet.destroy();
	}
    
    /**
     * Refresh current panel after tab changes.
     */
    private void refresh() {
        // Callers run this after showPanel, which only swaps children; validate re-lays out
        // mainPanel. A null mainPanel, as under design time, is logged instead of thrown.
        try {
            mainPanel.validate();
            mainPanel.repaint();
        } catch (NullPointerException e) {
        	Logging.getLogger().debug("### NULL POINTER EXCPT!!!");
            e.printStackTrace();
        }
    }

    /**
     * Log the given text, at info level during installation, else at debug level.
     * @param text The string to be printed.
     */
    public void printStatus(String text) {
        // During installation status text goes to the log at info level so it stands out;
        // otherwise it is logged at debug.
        if(GAdapter.parameter.isInstall()) {
        	Logging.getLogger().info(text);
        } else {
        	Logging.getLogger().debug(text);
        }
    }

    /**
     * Set the Button modus according to the users role of the logged in user
     * @param user, the currently logged-in user
     * @see User
     */
    public void arrangeTabs(User user){
        // User ids select the role list: 0 user, 1 administrator, 2 service and 4 developer. Any
        // other id leaves the buttons unchanged apart from the cost-control and listener checks
        // below.
        if(user.getId() == 0) {
        	Logging.getLogger().debug("SET TABS FOR USER");
            // Every button is first disabled with the plain background, then re-enabled if its
            // name appears in the role's list. For user id 0 with mode PARAMETER, the PARAMETER
            // button ends up disabled and gray while STATUS is enabled with black text.
            for(Modes bName : Modes.values()) {
                modeButtons.get(bName).setEnabled(false);
    	        modeButtons.get(bName).setDisabledIcon( new ImageIcon(getClass().getResource(
		    			"/rowe/common_components/gui/images/buttons/button_backgr_mode.jpg")));
	        	modeButtons.get(bName).setForeground(Color.gray);
                for(UserModes modeName : UserModes.values()) {
                    if(modeName.toString().equals(bName.toString())) {
                        modeButtons.get(bName).setEnabled(true);
                        //check if button is pressed at the moment
                        if(bName == mode) {
                            modeButtons.get(bName).setForeground(Color.white);
                        } else {
                            modeButtons.get(bName).setForeground(Color.black);
                        }
                    }
                }
            }
        } else if(user.getId() == 1) {
            // The same pass is made for administrators, except that buttons left disabled keep
            // their current text colour instead of being grayed.
            Logging.getLogger().debug("SET TABS FOR ADMINISTRATOR");
            for(Modes bName : Modes.values()) {
                modeButtons.get(bName).setEnabled(false);
    	        modeButtons.get(bName).setDisabledIcon( new ImageIcon(getClass().getResource(
		    			"/rowe/common_components/gui/images/buttons/button_backgr_mode.jpg")));
                for(AdministratorModes modeName : AdministratorModes.values()) {
                    if(modeName.toString().equals(bName.toString())) {
                        modeButtons.get(bName).setEnabled(true);
                        //check if button is pressed at the moment
                        if(bName == mode) {
                            modeButtons.get(bName).setForeground(Color.white);
                        } else {
                            modeButtons.get(bName).setForeground(Color.black);
                        }
                    }
                }
            }
        } else if(user.getId() == 2) {
            Logging.getLogger().debug("SET TABS FOR SERVICE");
            for(Modes bName : Modes.values()) {
                modeButtons.get(bName).setEnabled(false);
    	        modeButtons.get(bName).setDisabledIcon( new ImageIcon(getClass().getResource(
		    			"/rowe/common_components/gui/images/buttons/button_backgr_mode.jpg")));
                for(ServiceModes modeName : ServiceModes.values()) {
                    if(modeName.toString().equals(bName.toString())) {
                        modeButtons.get(bName).setEnabled(true);
                        //check if button is pressed at the moment
                        if(bName == mode) {
                            modeButtons.get(bName).setForeground(Color.white);
                        } else {
                            modeButtons.get(bName).setForeground(Color.black);
                        }
                    }
                }
            }
        } else if(user.getId() == 4) {
            Logging.getLogger().debug("SET TABS FOR DEVELOPER");
            // The developer pass enables buttons but does not recolour them, so the highlight set
            // by changeMode is kept as it is.
            for(Modes bName : Modes.values()) {
                modeButtons.get(bName).setEnabled(false);
    	        modeButtons.get(bName).setDisabledIcon( new ImageIcon(getClass().getResource(
		    			"/rowe/common_components/gui/images/buttons/button_backgr_mode.jpg")));
                for(DeveloperModes modeName : DeveloperModes.values()) {
                    if(modeName.toString().equals(bName.toString())) {
                        modeButtons.get(bName).setEnabled(true);
                    }
                }
            }
        }
	    //set costcontroll and wine offline buttons
		costcontrolVisible();
		// These run after the role pass so that a missing cost-control license or a faulted
		// listener reply can still switch off buttons that the role enabled. The listener reply
		// arrives asynchronously in setResult.
		checkWineVisible();

	    refresh();
    }

    /**
     * changes the text in the login button to logout
     */
    public void loggedIn(){
		// modeButtons is null in the install modes, so the label change is skipped there.
		if (modeButtons != null) // none with -install and -printerInstall
		modeButtons.get(Modes.LOGIN).setText("LOGOUT");
    }
    
    /**
     * Terminate the program.
     */
    public void closeActionPerformed(ActionEvent e)
	{
		// Shuts down the RPC client (and the applet if any) before exiting with status 0.
		destroy();
		System.exit(0);
    }



    /**
     * Import configuration.
     */
    public void importActionPerformed(ActionEvent e) {
        configPorter.importConfig();
    }

    /**
     * Export configuration.
     */
    public void exportActionPerformed(ActionEvent e) {
        configPorter.exportConfig();
    }

    public void functionSelectionPerformed(ActionEvent e) {
    }
    
    /**
     * When a tab is selected the tab monitor is informed about the new component.
     */
    public void tabbedPane1StateChanged(ChangeEvent e) {
        // The tab monitor is not informed during installation.
        if (!GAdapter.parameter.isInstall())
	    GAdapter.tabMonitor.stateChanged((JComponent)((JTabbedPane)e.getSource()).getSelectedComponent() );
    }

    /**
     * [Login] Show login dialog.
     */
    public void menuItem19ActionPerformed(ActionEvent e) {
        new LoginDialog();
    }
    
	private FormCreator formCreator = null;

    /**
     * Start dialog to change password.
     */
    public void menuItem21ActionPerformed(ActionEvent e) {
        new ChPasswordDialog();
    }

    /**
     * If <code>!Beans.isDesignTime()</code> creates the main sub-panels. 
     */
    private void initComponents() {
    	// Three layouts are built: an install frame, a printer-install frame, or the full
    	// form-based UI. Any exception is printed and leaves the layout partly built.
    	try {
			if (GAdapter.parameter.isInstall())
			{
				try
				{
					// Look-and-feel failures are ignored here, so the install frame falls back to
					// the default look.
					javax.swing.UIManager
							.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
				}
				catch (Exception e){}
					
				// A frame is built unless this is an applet at design time.
				if (!isApplet || !Beans.isDesignTime())
				{
					frame1 = new JFrame();
					ClassLoader cldr1 = this.getClass().getClassLoader();
					java.net.URL imgURL1 = cldr1.getResource("rowe/conftool/icons/logo16x16.jpg");
					Toolkit kit1 = Toolkit.getDefaultToolkit();
					Image img1 = kit1.createImage(imgURL1);
					frame1.setIconImage(img1);
					mainPanel = new InstallPanel();
					frame1.setLayout(new BorderLayout());
					frame1.add(mainPanel, BorderLayout.CENTER);
					// The install frame has a fixed 1024x768 size, is centred on screen and exits
					// the process when closed.
					frame1.setSize(1024, 768);
					frame1.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
					frame1.setLocationRelativeTo(null);
					frame1.setVisible(true);
					frame1.setTitle(Language.__("scan600Configuration"));
				}
				else
				{
					//create the InstallPanel only outside of design time
					if (!Beans.isDesignTime())
					{
						mainPanel = new InstallPanel();
					}
				}

			} else if (GAdapter.parameter.isPrinterInstall()) {
				try
				{
					UIManager
							.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
				}
				catch (Exception e){}
					
				if (!isApplet || !Beans.isDesignTime())
				{
					// The printer-install branch builds the same frame around a
					// PrinterInstallPanel, and is also requested maximized.
					frame1 = new JFrame();
					frame1.setExtendedState(JFrame.MAXIMIZED_BOTH);
					ClassLoader cldr1 = this.getClass().getClassLoader();
					java.net.URL imgURL1 = cldr1.getResource("rowe/conftool/icons/logo16x16.jpg");
					Toolkit kit1 = Toolkit.getDefaultToolkit();
					Image img1 = kit1.createImage(imgURL1);
					frame1.setIconImage(img1);
					mainPanel = new PrinterInstallPanel();
					frame1.setLayout(new BorderLayout());
					frame1.add(mainPanel, BorderLayout.CENTER);
					frame1.setSize(1024, 768);
					frame1.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
					frame1.setLocationRelativeTo(null);
					frame1.setVisible(true);
					frame1.setTitle(Language.__("scan600Configuration"));
				}
				else
				{
					//create the InstallPanel only outside of design time
					if (!Beans.isDesignTime())
					{
						mainPanel = new InstallPanel();
					}
				}

			} else {
				// The full UI is loaded from a form definition resource. The frame, main panel,
				// labels and buttons are then fetched from it by their component names.
				formCreator = new FormCreator(FormLoader.load("rowe/conftool/ConfigManager.jfd"));
				// Makes this instance the target for the event handlers that the form declares.
				formCreator.setTarget(this);
				GAdapter.translater.setLocale(formCreator.getLocale());
		
				try
				{
					UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
				} catch(UnsupportedLookAndFeelException ex) {
					System.out.println("##### main unsupportedLookAndFeel EXCPT: " + ex );
					ex.printStackTrace();
				} catch(ClassNotFoundException ex) {
					System.out.println("##### main ClassNotFoundException EXCPT: " + ex );
					ex.printStackTrace();
				} catch(InstantiationException ex) {
					System.out.println("##### main InstantiationException EXCPT: " + ex );
					ex.printStackTrace();
				} catch(IllegalAccessException ex) {
					System.out.println("##### main IllegalAccessException EXCPT: " + ex );
					ex.printStackTrace();
				}
					
				// Outside an applet the frame is always created; inside one it is created only
				// when not at design time.
				if (!isApplet)
				{
					frame1 = (JFrame)formCreator.create("frame2");
					mainPanel =  formCreator.getPanel("mainPanel2");
				}
				else
				{
					//as applet the GUI is only created outside of design time
					if (!Beans.isDesignTime())
					{
						frame1 = (JFrame)formCreator.create("frame2");
						mainPanel =  formCreator.getPanel("mainPanel2");
					}
				}
					
				ClassLoader cldr1 = this.getClass().getClassLoader();
				java.net.URL imgURL1 = cldr1.getResource("rowe/conftool/icons/logo16x16.jpg");
				Toolkit kit1 = Toolkit.getDefaultToolkit();
				Image img1 = kit1.createImage(imgURL1);
				frame1.setIconImage(img1);

				//save the initial panel
				frame1.setUndecorated( GAdapter.parameter.isDesktopManager() );
				// The status panel is the first active panel, wrapped in a scroll pane, and its
				// polling thread is started here. Mode button handlers stop the thread before they
				// swap panels.
				statusPanel = new StatusPanel();
				statusPanel.startStatusThread();
				activePanel = new JScrollPane(statusPanel);
				mainPanel.add(activePanel, BorderLayout.CENTER);

				// A "licenses" or "printer" start mode replaces the status panel straight away;
				// the matching button is highlighted further down.
				if (GAdapter.parameter.getMode().equals("licenses")) {
					LicensePanel2 licensePanel = new LicensePanel2();
					licensePanel.gotFocus();
					showPanel(new JScrollPane(licensePanel));
				}
				if (GAdapter.parameter.getMode().equals("printer")) {
					//create the printer panel only once
					if (printerInstallPanel == null) {
						printerInstallPanel = new PrinterInstallPanel();
					}
					PrinterInstallPanel.setUpperPanelVisible(false);
					showPanel(printerInstallPanel);
				}

				// Blocks until the counter reply arrives. A firmware error or warning shows a
				// message, relaunches the tool with -install and exits. A service or calibration
				// warning only shows a message. service_error and calibration_error show nothing
				// here.
				String service_error = getServiceCounter();
				if (service_error.equals("firmware_error") || service_error.equals("firmware_warning"))
				{
					showErrorMsg(service_error, true);
					this.startConfigManager("install");				
				}
				else if (service_error.equals("service_warning") || service_error.equals("calibration_warning"))
				{
					showErrorMsg(service_error, true);
				}

				/*
				 * Login
				 */
				loginLabel = formCreator.getLabel("loginLabel");
				loginUserLabel = formCreator.getLabel("login_username");
				panelUser = formCreator.getPanel("panel_user");
				// The user panel and the login labels start hidden and empty until a login fills
				// them.
				panelUser.setVisible(false);
				loginLabel.setText("");
				loginUserLabel.setText("");
		
				btnChangePassword = formCreator.getButton("btnChangePassword");
				btnChangePassword.setText(Language.__("change_password"));
				ComponentHelper.translateConf(btnChangePassword, "change_password");
		
				// BUTTONS
				modeButtons = new HashMap<Modes, JButton>();
				// Negative left and right insets take 16 pixels of padding off each side of the
				// mode buttons.
				Insets margin =  new Insets(0, -16, 0, -16);
				for(Modes bName : Modes.values()) {
					// The form must contain a button named exactly like each Modes constant; a
					// missing one makes button null and the exception ends initComponents.
					JButton button = formCreator.getButton(bName.toString());
					button.setMargin(margin);
					// Lesen der costpro licens
					if (bName.equals(Modes.COSTCONTROL)) {
						// The cost-control license is read once, while its button is being built,
						// so ccLicense is set before costcontrolVisible runs in initCommon.
						setLicense("pro");
					}
					System.out.println("\n +++ modes:" + bName.name() + " " + Language.__(bName.name()));
					button.setText(Language.__(bName.name()));
					ComponentHelper.translateConf(button, bName.name());
					modeButtons.put(bName, button);
				}

				// set mode button
				if (GAdapter.parameter.getMode().equals("licenses")) {
					// changeMode needs modeButtons to be filled, so the initial highlight is set
					// only after the loop.
					changeMode(Modes.LICENSES);
				} else if (GAdapter.parameter.getMode().equals("printer")) {
					changeMode(Modes.PRINTER);
				} else {
					changeMode(Modes.STATUS);
				}
				
			}

			// Every query returns null, so the frame's focus traversal finds no component to move
			// to.
			class MyFocusTraversalPolicy extends FocusTraversalPolicy
			{
				public Component getComponentAfter(Container aContainer,
						Component aComponent)
				{
					return null;
				}

				public Component getComponentBefore(Container aContainer,
						Component aComponent)
				{
					return null;
				}

				public Component getDefaultComponent(Container aContainer)
				{
					return null;
				}

				public Component getFirstComponent(Container aContainer)
				{
					return null;
				}

				public Component getLastComponent(Container aContainer)
				{
					return null;
				}
			}

			MyFocusTraversalPolicy policy = new MyFocusTraversalPolicy();

			frame1.setFocusTraversalPolicy(policy);

		} catch(Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Static, so panels and other classes can switch the view; the caller must refresh afterwards.
     * The equality check only skips reused instances, such as the cached install panels, since
     * other callers wrap panels in a new JScrollPane each time.
     */
    public static void showPanel(final JComponent panel) {
    	if(activePanel.equals(panel)) {
    		Logging.getLogger().debug("Panel already active");
    		return;
    	}
    	// The old panel is removed before the new one is added at CENTER, keeping exactly one
    	// child in that position.
    	mainPanel.remove(activePanel);
    	activePanel = panel;
    	mainPanel.add(activePanel, BorderLayout.CENTER);
    }

    /**
     * changes the frame to the status tab
     * @param e
     */
    public void button_status_modeActionPerformed(ActionEvent e) {
		Logging.getLogger().debug("STATUS");
        // The polling thread is stopped and restarted below, so showing status again starts a
        // fresh thread.
        statusPanel.stopStatusThread();
		changeMode(Modes.STATUS);
    	if (statusPanel  == null) {
    		statusPanel = new StatusPanel();
    	}
    	showPanel(new JScrollPane(statusPanel));
		statusPanel.startStatusThread();
		refresh();
    }

    /**
     * changes the frame to the calibration tab
     * @param e
     */
    public void button_calibration_modeActionPerformed(ActionEvent e) {
		if (checkScannerType("450") || checkScannerType("850"))
		{
			// For 450- and 850-type scanners an instruction dialog is shown first, on a separate
			// named thread rather than the event-dispatch thread. Calibration starts only when the
			// answer is "yes".
			new Thread(new Runnable() {

				public void run()
				{
					String image = getCalibrationImage();
					int pages	 = getCalibrationImageCount();
	
					Popup_option_pane.getInstance("desktop", image, pages).show_popup_info(getCalibrationText(), "");
					String answer = Popup_option_pane.getInstance("desktop", image, pages).getAnswer();
	
					if (answer.equals("yes"))
					{
						startActionCalibration();
					}
				}
			}, "OptionPane").start();
		}
		else
		{
			startActionCalibration();
		}
    }

	/**
	 * Matched by substring in checkScannerType, so a model "850i" passes checkScannerType("850").
	 * checkModelLicense overwrites this value when a license is read.
	 */
	private static String scannerType = "450"; // default until the license is read
	private static String printerType = "";
	public static boolean checkScannerType(String type)
	{
		// Demo mode sets the type to "650", which matches neither 450 nor 850, so the calibration
		// dialog is skipped.
		return scannerType.contains(type);
	}
	private boolean checkPrinterType()
	{
		// An empty printer model means no printer is present; the calibration image, page count
		// and text below all switch on this.
		return !printerType.equals("");
	}

	private String getCalibrationImage()
	{
		if (checkPrinterType())
		{
			return "calibration_scan_print_450i.png";
		}
		else
		{
			return "calibration_scan_450i.png";
		}
	}

	private int getCalibrationImageCount()
	{
		if (checkPrinterType())
		{
			// Three instruction pages with a printer and two without, passed to the option pane
			// with the image.
			return 3;
		}
		else
		{
			return 2;
		}
	}

	private String getCalibrationText()
	{
		if (checkPrinterType())
		{
			return "opt_calibration_450i_print";
		}
		else
		{
			return "opt_calibration_450i";
		}
	}

	private void startActionCalibration()
	{
		Logging.getLogger().debug("CALIBRATION");
		// A new InstallPanel in calibration mode is created on each call, with its upper panel
		// hidden.
		statusPanel.stopStatusThread();
		changeMode(Modes.CALIBRATION);
		InstallPanel cal = new InstallPanel(InstallProcedure.ConfigurationMode.CALIBRATION);
		cal.setUpperPanelVisible(false);
		showPanel(cal);
		refresh();
    }

	private void checkModelLicense()
	{
		HashMap<String, Object> license;
		try
		{
			// The license map is read from the service. Any exception, including a failed cast, is
			// printed and the type fields keep their previous values.
			license = (HashMap<String, Object>) Scan600.scanInterface.getLicense();
			System.out.println("checkModel:" + license.keySet());
			if (license.containsKey("model_printer"))
			{
				printerType = (String) license.get("model_printer");
			}
			//also take the last connected scanner model into account
			if (license.containsKey("last_connected_scanner_model"))
			{
				// The last connected model is applied first, so a current "model" entry below
				// overrides it.
				scannerType = (String) license.get("last_connected_scanner_model");
			}
			if (license.containsKey("model"))
			{
				scannerType = (String) license.get("model");
			}

			if(license.containsKey("demo_mode")){
				if( license.get("demo_mode").equals("true") ){
					// Demo mode overrides both scanner entries with "650".
					scannerType = "650";
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

    /**
     * display the printer install panel after pressing the printer install button
     * @param e
     */
    public void button_printer_modeActionPerformed(ActionEvent e) {
  		// The printer, scanbox, listener and stamp handlers follow the same pattern: stop status
  		// polling, highlight the button, create and cache the panel on first use, hide its upper
  		// panel and show it.
  		Logging.getLogger().debug("PRINTER");
		statusPanel.stopStatusThread();
		changeMode(Modes.PRINTER);
    	//create the printer panel only once
    	if (printerInstallPanel == null) {
    		printerInstallPanel = new PrinterInstallPanel();
    	}
		PrinterInstallPanel.setUpperPanelVisible(false);
		showPanel(printerInstallPanel);
		refresh();
    }

    /**
     * display the scanbox install panel after pressing the box install button
     * @param e
     */
    public void button_scanbox_modeActionPerformed(ActionEvent e) {
  		Logging.getLogger().debug("SCANBOXES");
		statusPanel.stopStatusThread();
		changeMode(Modes.SCANBOXES);
    	// On first use an install procedure is created, its main panel is cached and the procedure
    	// is started on that panel. Later presses only show the cached panel.
    	if (scanboxInstallPanel == null) {
    		ScanboxInstallProcedure install = new ScanboxInstallProcedure(Language.__("scanbox"));
    		scanboxInstallPanel = install.getMainPanel();
    		scanboxInstallPanel.setAndStartInstallProcedure(install);
    	}
		scanboxInstallPanel.setUpperPanelVisible(false);
    	showPanel(scanboxInstallPanel);
		refresh();
    }

    /**
     * display the listener install panel after pressing the listener install button
     * @param e
     */
    public void button_listener_modeActionPerformed(ActionEvent e) {
  		Logging.getLogger().debug("LISTENER");
		statusPanel.stopStatusThread();
		changeMode(Modes.LISTENER);
    	if (listenerInstallPanel == null) {
    		ListenerInstallProcedure install = new ListenerInstallProcedure(Language.__("listener"));
    		listenerInstallPanel = install.getMainPanel();
    		listenerInstallPanel.setAndStartInstallProcedure(install);
    	}
		listenerInstallPanel.setUpperPanelVisible(false);
	    showPanel(listenerInstallPanel);
		refresh();
    }

    /**
     * display the stamp install panel after pressing the stamp install button
     * @param e
     */
    public void button_stamps_modeActionPerformed(ActionEvent e) {
  		Logging.getLogger().debug("STAMPS");		
		statusPanel.stopStatusThread();
		changeMode(Modes.STAMPS);
    	if (stampInstallPanel == null) {
    		StampInstallProcedure install = new StampInstallProcedure(Language.__("stamp"));
    		stampInstallPanel = install.getMainPanel();
    		stampInstallPanel.setAndStartInstallProcedure(install);
    	}
		stampInstallPanel.setUpperPanelVisible(false);
	    showPanel(stampInstallPanel);
		refresh();
    }

    /**
     * changes the frame to the licence tab
     * @param e
     */
    public void button_licenses_modeActionPerformed(ActionEvent e) {
  		Logging.getLogger().debug("LICENSES");
		statusPanel.stopStatusThread();
		changeMode(Modes.LICENSES);

		// Install mode shows the license step of the install procedure; otherwise the license
		// panel is shown after gotFocus has been called on it.
		if (GAdapter.parameter.isInstall() )
		{
			InstallPanel editPanel = new InstallPanel(InstallProcedure.ConfigurationMode.LICENSE);
			editPanel.setUpperPanelVisible(false);
			showPanel( new JScrollPane(editPanel) );
		}
		else
		{
			LicensePanel2 licensePanel = new LicensePanel2();
			licensePanel.gotFocus();
			showPanel(new JScrollPane(licensePanel));
		}
		refresh();
    }

    /**
     * changes the frame to the update tab
     * @param e
     */
    public void button_updateActionPerformed(ActionEvent e) {

  		Logging.getLogger().debug("UPDATE");
		Desktop desk = null;
		if (Desktop.isDesktopSupported())
		{
			desk = Desktop.getDesktop();
		}

		statusPanel.stopStatusThread();
		changeMode(Modes.UPDATE);
		Object obj = null;
		try
		{
			// The version and release are read from the service before the browser is opened. Any
			// failure, including an unsupported desktop, is logged without changing the shown
			// panel.
			int ver = (Integer) Scan600.scanInterface.getVersion().get("software");
			String version = Integer.toString(ver);
			String release = (String) Scan600.scanInterface.getVersion().get("release");
			desk.browse( new URI( "http://www.scanner-vendor.example/portal-login" ));
		} catch (Exception ex) {
			Logging.getLogger().error( ex.getMessage() );
			Logging.getLogger().debug("Browse Message: " + ex.getMessage());
		}



    }

    /**
     * start a process to show the user manual
     * @param e 
     */
    public void button_helpActionPerformed(ActionEvent e) {
  		Logging.getLogger().debug("HELP");
		statusPanel.stopStatusThread();
		try {
			// The manual is downloaded to a temporary file, and an empty path means the download
			// failed, which leads to the error popup.
			manualPath = (String) getUserManual();
			if (!manualPath.equals("")) {
		         // The quoted path is handed to rundll32's file-protocol handler, which opens it
		         // with the associated viewer. On Linux evince is used instead, with -f.
		         String cmdString = "rundll32 url.dll,FileProtocolHandler "
			          + "\"" + manualPath + "\"";
			         
			         String os = System.getProperty("os.name");
			         Logging.getLogger().debug("*** os.name: " + os);
			         
			         if (os.equals("Linux")) {
			        	 cmdString = File.separator + "usr" + 
			        	 	File.separator + "bin" +
			        	 	File.separator +"evince -f " + manualPath;
			         }
					
					Logging.getLogger().debug( "PDF command for help: " + cmdString );
			         
			         final String viewerCmd = cmdString;
					// The viewer runs on a separate "HelpViewer" thread that waits for the
					// process, so the UI is not held while the manual is open.
					new Thread(new Runnable() {
						public void run() {
							Process p = null;
							try {
								p = Runtime.getRuntime().exec(viewerCmd);
								p.waitFor();
							} catch (IOException e1) {
								e1.printStackTrace();
							} catch (InterruptedException e2) {
								e2.printStackTrace();
							}
						}
					}, "HelpViewer").start();
					
			} else {
				String message = Language.__("errorLoadingManual");
				PopupMessage pop = new PopupMessage();
				pop.show_popup(message);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// The HELP button is highlighted even when the manual could not be opened, and no panel is
		// swapped.
		changeMode(Modes.HELP);
		
    }
    
    /**
     * changes the frame to the parameter tab
     * @param e
     */
    public void button_parameterActionPerformed(ActionEvent e) {
  		Logging.getLogger().debug("PARAMETER");
		statusPanel.stopStatusThread();
System.out.println("hier")	;	
		changeMode(Modes.PARAMETER);
System.out.println("und hier")	;
		// Parameter, cost-control, scope and favorites panels are built anew on each press, and
		// userChanged is called before they are shown.
		ParameterPanelLite paramPanel = new ParameterPanelLite();
System.out.println("was")	;
		paramPanel.userChanged();
System.out.println("dieser auch");
		showPanel(new JScrollPane(paramPanel));
System.out.println("aber nun");
		refresh();
    }

    /**
     * changes the frame to the costcontrol tab
     * @param e
     */
    public void button_costcontrolActionPerformed(ActionEvent e) {
  		Logging.getLogger().debug("COSTCONTROL");
		statusPanel.stopStatusThread();
		System.out.println("thread stoppt go on...");
		changeMode(Modes.COSTCONTROL);
		System.out.println("changed Mode go on...");
		Panel_costcontrol ccPanel = new Panel_costcontrol();
		System.out.println("construct new Panel go on...");
		ccPanel.userChanged();
		System.out.println("userchanged go on...");
		showPanel(new JScrollPane(ccPanel));
		refresh();
    }

    /**
     * changes the frame to the scan options tab
     * @param e
     */
    public void button_scopeActionPerformed(ActionEvent e){
  		Logging.getLogger().debug("SCOPE");
		statusPanel.stopStatusThread();
			changeMode(Modes.SCOPE);
			OutputManagerPanel scopePanel = new OutputManagerPanel();
			scopePanel.userChanged();
			showPanel(new JScrollPane(scopePanel));
			refresh();

    }

    public void button_favoritesActionPerformed(ActionEvent e) {
  		Logging.getLogger().debug("FAVORITES");
		statusPanel.stopStatusThread();
		changeMode(Modes.FAVORITES);
		FavoritesPanel favoritesPanel = new FavoritesPanel();
		favoritesPanel.userChanged();
		showPanel(new JScrollPane(favoritesPanel));
		refresh();
    }



    /**
     * shows the login dialog, or logs out the current user
     * @param e
     */
    public void button_loginActionPerformed(ActionEvent e) {
		// An id of zero or below means nobody is logged in, so the login dialog opens. Otherwise
		// the user is logged out, the button text goes back to "LOGIN" and the status panel is
		// shown.
		if(GAdapter.user.getUser().getId() <= 0){
			new LoginDialog();
		} else {
			GAdapter.user.logout();
			modeButtons.get(Modes.LOGIN).setText("LOGIN");
			showPanel(new JScrollPane(statusPanel));
			changeMode(Modes.STATUS);
		}
	}

	public JLabel getLoginLabel() {
    	return loginLabel;
    }

	public JLabel getLoginUserLabel() {
    	return loginUserLabel;
    }

    public JPanel getPanelUser() {
    	return panelUser;
    }

	/**
	 * Filled only in the full-UI branch of initComponents; it stays null in the install modes.
	 */
	private HashMap<Modes, JButton> modeButtons;

    /**
     * The chosen mode gets the black background and white text and becomes mode. Other enabled
     * buttons get the plain background and black text. Disabled buttons are left as they are.
     */
    public void changeMode(Modes m){
    	for(Modes bName : Modes.values()){
    		if(bName.equals(m)){
    	   	   	modeButtons.get(bName).setIcon( new ImageIcon(getClass().getResource(
    	   	   	"/rowe/common_components/gui/images/buttons/button_backgr_mode_black.jpg")));
    	   	   	modeButtons.get(bName).setForeground(Color.white);
    	   	   	mode = m;
    		} else {
    			// If button is enabled
    			if(modeButtons.get(bName).isEnabled()){
		        	modeButtons.get(bName).setIcon( new ImageIcon(getClass().getResource(
				    	   	"/rowe/common_components/gui/images/buttons/button_backgr_mode.jpg")));
		        	modeButtons.get(bName).setForeground(Color.black);
    			}

    		}
        }
    }

	public void getData() {
	}

	public void setData(Object data) {
	}

	/**
	 * Dispatches asynchronous RPC replies by method name; the result is expected to be a map. Each
	 * blocking request's monitor is notified after its data has been stored, so the waiting thread
	 * reads the new value.
	 */
	public void setResult(Object result, String method) {
		HashMap result_map = (HashMap) result;
		Logging.getLogger().debug(result);
		if(method.equals("system.getLanguage")){
			if (result_map.containsKey("value")) {
				String lang = (String) result_map.get("value");
				Logging.getLogger().debug("Set Language to " + lang);
				Language.getInstance().setDefaultLanguage(lang);
			}
			synchronized (waitSync) {
				waitSync.notify();
			}
		} else if(method.equals("system.getUserManual")){
			if(result_map.containsKey("data")){
				String res = (String) result_map.get("data");
				Logging.getLogger().debug("Manual Path: " + res);
				manualPath = res;
			}
			synchronized (waitManualSync) {
				waitManualSync.notify();
			}			
		} else if(method.equals("system.getCounter")){
			Logging.getLogger().debug("getCounter() result: " + result_map);
			counter = result_map;
			synchronized (waitCounterSync) {
				waitCounterSync.notify();
			}			
		} else if(method.equals("system.getListenerTypes")){
			// A present, non-zero faultCode from the listener type query hides the scanbox,
			// listener and stamp buttons.
			if( result_map.containsKey("faultCode") && ! result_map.get("faultCode").equals(0) ){
				// hide scanbox, listener & stamps buttons
				unsetWineButtons();
			}
		}
	}

	/**
	 * On an error the waiting threads are still notified, so startup continues. The stored values
	 * are not changed: for getCounter, counter stays null and getServiceCounter returns "".
	 */
	public void setError(Object error, String method) {
		if(method.equals("system.getLanguage")){
			synchronized (waitSync) {
				waitSync.notify();
			}
		} else if(method.equals("system.getUserManual")){
			synchronized (waitManualSync) {
				waitManualSync.notify();
			}			
		} else if(method.equals("system.getCounter")){
			synchronized (waitCounterSync) {
				waitCounterSync.notify();
			}			
		}
	}    

	/**
	 * Sends the request with the session id and returns at once; the reply comes back through
	 * setResult.
	 */
	public void getLanguage() {
		Vector<Object> args = new Vector<Object>();
		args.addElement(ScanInterface.connector.getSessionID());
		ScanInterface.connector.execute(new RpcFunction("system.getLanguage", args, this));
	}

	public void getCounter() {
		Vector<Object> args = new Vector<Object>();
		args.addElement(ScanInterface.connector.getSessionID());
		ScanInterface.connector.execute(new RpcFunction("system.getCounter", args, this));
	}

	/**
	 * Downloads the manual over HTTP to user-manual.pdf in the system temp directory. It returns
	 * that path on success, for example /tmp/user-manual.pdf, and "" on failure.
	 */
	private String getUserManual() {
		String manualFile = System.getProperty("java.io.tmpdir");			
		manualFile += File.separator + "user-manual.pdf";
			
		boolean result = InterfaceHelper.callHttpGetMethod("system", "getUserManualFile", "", manualFile);
		Logging.getLogger().debug("getUserManual => File: " + manualFile);
		if (result) {
			return manualFile;
		} else {
			return "";
		}
	}

	private void btnChangePasswordActionPerformed(ActionEvent e) 
    {
        new ChPasswordDialog();
    }

	private HashMap<String, Object> counter = null;

	/**
	 * Blocks on waitCounterSync until the counter reply or error is delivered. It then returns the
	 * first flag that is Boolean true, or "" if none is.
	 */
	private String getServiceCounter() {
		String result = "";

		Logging.getLogger().debug("call getCounter...");
        synchronized (waitCounterSync) {
            getCounter();
            try {
				waitCounterSync.wait();
            } catch (InterruptedException e) {
				Logging.getLogger().debug("SyncWait failed: " + e.getStackTrace().toString());
	        }
        }

		try
		{
			// The checks run in priority order, so with both service_warning and firmware_error
			// true the result is "service_warning", and no install relaunch follows. A flag stored
			// as the string "true" does not match.
			if (counter.containsKey("service_error") && counter.get("service_error").equals(true))
			{
				result = "service_error";
			}
			else
			if (counter.containsKey("calibration_error") && counter.get("calibration_error").equals(true))
			{
				result = "calibration_error";
			}
			else
			if (counter.containsKey("service_warning") && counter.get("service_warning").equals(true))
			{
				result = "service_warning";
			}
			else
			if (counter.containsKey("calibration_warning") && counter.get("calibration_warning").equals(true))
			{
				result = "calibration_warning";
			}
			else
			if (counter.containsKey("firmware_error") && counter.get("firmware_error").equals(true))
			{
				result = "firmware_error";
			}
			else
			if (counter.containsKey("firmware_warning") && counter.get("firmware_warning").equals(true))
			{
				result = "firmware_warning";
			}
		}
		catch (java.lang.NullPointerException e)
		{
			Logging.getLogger().info("Version is Null");
		}

		return result;
	}

	/**
	 * Shows the message and blocks on the viewer's sync object until the popup notifies it. Only
	 * after that is the frame hidden, when visible is false.
	 */
	public void showErrorMsg(String msg, boolean visible)
	{
        synchronized (Popup_message_viewer.sync) {
			Popup_message_viewer.getInstance("desktop").show_popup(msg);
            try {
				Popup_message_viewer.sync.wait();
            } catch (InterruptedException e) {
				Logging.getLogger().debug("SyncWait failed: " + e.getStackTrace().toString());
            }
        }

		if (!visible)
		{
			frame1.setVisible(false);
		}
	}

	/**
	 * Relaunches the tool as a separate process pointed at the local service, then exits this one.
	 * If the launch fails, the error is logged and this instance keeps running.
	 */
	public void startConfigManager(String mode)
	{

		try
		{
			List<String> commands = new ArrayList<String>();

			//java.exe filename
			if (System.getProperty("sun.boot.library.path") != null)
			{
				// The JRE library path is used as the java.exe directory when set, otherwise
				// java.home plus bin; both are Windows-style paths.
				commands.add(System.getProperty("sun.boot.library.path") + "\\java.exe");
			}
			else
			{
				commands.add(System.getProperty("java.home")	+ "\\bin\\java.exe");
			}

			commands.add("-jar");
			commands.add(System.getenv("ROWERIP_ROOT") + "\\user-application\\conftool.jar");
			commands.add("-ip");
			commands.add("127.0.0.1");

			// "printer" adds "-mode printer", "install" adds "-install", and any other mode adds
			// no extra arguments.
			if(mode.equals("printer"))
			{
				commands.add("-mode");
				commands.add("printer");
			}
			else if (mode.equals("install"))
			{
				commands.add("-install");
			}

			// The child process is not waited for; this instance is destroyed and exits straight
			// away.
			Process p = Runtime.getRuntime().exec(commands.toArray(new String[0]));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Logging.getLogger().error("Error index 2 in ScanManager.java : Cannot start ConfigManager");
			return;
		}

		Logging.getLogger().debug("ConfigAssistent started");
		destroy();
		System.exit(0);
	}

	private boolean ccLicense = false;
	private String lastSelectedTab;

	/**
	 * ccLicense becomes true if the license list contains "SM-PRO", or if there is no list but
	 * demo_mode is present. An empty list leaves ccLicense unchanged, which is false before the
	 * first match.
	 */
	private void setLicense(String type){
    	HashMap result = new HashMap();
    	result = Set_Get_Param.getInstance().getLicensesCostControl(type);

    	if(result.containsKey("sw_licenses")){
		    Object[] obLic = (Object[])(Object[]) result.get("sw_licenses");
		    // The loop stops at the first "SM-PRO", so for ["X", "SM-PRO"] the flag goes false,
		    // then true, and stays true.
		    for(int h = 0; h < obLic.length; h++){
		        if(obLic[h].equals("SM-PRO")){
		        	ccLicense = true;
		        	break;
		        } else {
		        	ccLicense = false;
		        }
		    }		    		    
    	} else {
    		ccLicense = false;
    		if(result.containsKey("demo_mode")){
    			ccLicense = true;
    		}
    	}
		System.out.println("setLicense: Config" + ccLicense + " ::" + result.keySet());
	}
	/**
	 * Without the license the cost-control button is disabled, grayed and given a tooltip, and a
	 * click listener is added to it. When modeButtons is null, as in the install modes, the
	 * NullPointerException is caught.
	 */
	private void costcontrolVisible(){
		
		if (!ccLicense) {
			try{
				//then set costcontrol button disabled
	            modeButtons.get(Modes.COSTCONTROL).setEnabled(false);
	            modeButtons.get(Modes.COSTCONTROL).setDisabledIcon(new ImageIcon(getClass().getResource(
				"/rowe/common_components/gui/images/buttons/button_backgr_mode.jpg")));
	            modeButtons.get(Modes.COSTCONTROL).setForeground(Color.gray);
	            modeButtons.get(Modes.COSTCONTROL).setToolTipText(Language.__("not_possible_license_required_costpro"));
	            // A listener is added on every call, and arrangeTabs calls this after each role
	            // change.
	            modeButtons.get(Modes.COSTCONTROL).addMouseListener(new MouseAdapter(){
					@Override
					public void mouseClicked(MouseEvent arg0) {
						callbackCCvisible();
					}
				});
			} catch ( final NullPointerException ex){}
			
		}
		System.out.println("ccLicense:" + ccLicense);
	}
	
	private void callbackCCvisible(){
		Popup_message_viewer.getInstance("desktop").show_popup("not_possible_license_required_costpro");
	}
	
	
	/**
	 * Asks for the listener types asynchronously; setResult hides the three related buttons if the
	 * reply carries a fault.
	 */
	private void checkWineVisible(){
		Vector<Object> args = new Vector<Object>();
		args.addElement(ScanInterface.connector.getSessionID());
		ScanInterface.connector.execute(new RpcFunction("system.getListenerTypes", args, this));
	}
	
	private void callbackWineVisible(){
		Popup_message_viewer.getInstance("desktop").show_popup("not_possible_wine_needed_info");
	}
	
	/**
	 * Disables and hides the stamp, scanbox and listener buttons. A null modeButtons is tolerated
	 * by catching the NullPointerException.
	 */
	private void unsetWineButtons(){
		ArrayList<Modes> modes= new ArrayList<Modes>(
			Arrays.asList(
				Modes.STAMPS, 
				Modes.SCANBOXES, 
				Modes.LISTENER
			)
		);
		
		try{
			for(Modes bName : modes){
	            modeButtons.get(bName).setEnabled(false);
	            modeButtons.get(bName).setVisible(false);
	            modeButtons.get(bName).setDisabledIcon(new ImageIcon(getClass().getResource(
				"/rowe/common_components/gui/images/buttons/button_backgr_mode.jpg")));
	            modeButtons.get(bName).setForeground(Color.gray);
	            modeButtons.get(bName).setToolTipText(Language.__("not_possible_wine_needed"));
	            modeButtons.get(bName).addMouseListener(new MouseAdapter(){
					@Override
					public void mouseClicked(MouseEvent arg0) {
					}
				});
			}
		} catch ( final NullPointerException ex){}
	}
	
	/**
	 * Entry point for the desktop manager. CC opens cost control. SET opens parameters, or the
	 * login dialog when not logged in. SHUTDOWN exits. The last selected name is remembered for
	 * call.
	 */
	public void startTab(String name){
		boolean visible = false;
		lastSelectedTab = name;
		if( RoweEnums.dm.CC.name().equals( name ) ){
			// open costcontrol
			Logging.getLogger().debug("Switch to CC. Current mode: " + mode );
			if( ! mode.equals(Modes.COSTCONTROL) ){
				modeButtons.get(Modes.COSTCONTROL).doClick();
			}
			visible = true;
		}
		if( RoweEnums.dm.SET.name().equals( name ) ){
			// open settings
			if (modeButtons.get(Modes.LOGIN).getText().equals("LOGIN")){
				// The button still reading "LOGIN" means nobody is logged in. The LoginManager
				// reports back through call, which then opens the parameters.
				new LoginDialog(new LoginManager(this));
				visible = false;
			} else {
				modeButtons.get(Modes.PARAMETER).doClick();
				visible = true;
			}
		}
		if( name.equals(RoweEnums.dm.SHUTDOWN.name()) ){
			// close all
			closeFromDesktopManager();
		}
		// Opening a tab shows the frame in front. Any other outcome, such as an open login dialog
		// or an unknown name, keeps the desktop manager in front.
		setDesktopManagerVisible( ! visible );
	}
	
	private void closeFromDesktopManager(){
		destroy();
		System.exit(0);
	}

	/**
	 * Callback for login events from the LoginManager.
	 */
	public void call(String param) {
		// After a login in desktop-manager mode, the parameter tab opens only if SET was the last
		// requested tab.
		if( param.equals("loginPerformed") && GAdapter.parameter.isDesktopManager() ){
			// open startTab
			if( lastSelectedTab.equals(RoweEnums.dm.SET.name())){
				modeButtons.get(Modes.PARAMETER).doClick();
				setDesktopManagerVisible( false );
			}
		}
		if( param.equals("loginCanncelled") ){
		}
	}
	
	/**
	 * The two windows take turns: showing the desktop manager hides this frame and sends it back,
	 * and the reverse shows it and brings it to the front.
	 */
	private void setDesktopManagerVisible(final boolean desktopManagerVisible){
		frame1.setVisible(!desktopManagerVisible);
		if( ! desktopManagerVisible ){
			frame1.toFront();
		} else {
			frame1.toBack();
		}
	}
	private void setDesktopManagerSession(){
		if( GAdapter.parameter.isDesktopManager() ){

			// Clicking label2 hands the screen back to the desktop manager. formCreator exists
			// only in the full-UI branch.
			formCreator.getLabel("label2").addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent arg0) {
					setDesktopManagerVisible( true );
				}
			});
			setDesktopManagerVisible( true );
			// The desktop manager is told startup has finished, on a channel name built from the
			// session id.
			AppConfInterface.sendMessage( "desktopManagerCallback" + GAdapter.parameter.sessionId(), "finished" );
		}
	}

}
