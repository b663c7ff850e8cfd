/*
 * Drives a scanner setup wizard as a polling state machine on its own thread: each pass of run()
 * acts on the current step, either sending a remote call or checking the shared result field, then
 * sleeps 200 ms. Remote calls go through ScanInterface.connector with this object as the worker,
 * and replies come back through setResult or setError, which only update result, iface and a few
 * flags for the loop to read. The Next and Cancel buttons reach the loop through next() and
 * cancel(), and the license and calibration panels report back through the LicenseWorker callbacks
 * and calibrationFinished. Interface changes and power-save changes block on waitSync until their
 * reply arrives, and the license screen blocks on licenseSync.
 */
package rowe.conftool.install;

import java.awt.Color;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JButton;

import org.apache.log4j.Logger;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.common_components.gui.popup.Popup_message_viewer;
import rowe.common_components.gui.popup.Popup_option_pane;
import rowe.common_components.interfaces.ImageInterface;
import rowe.common_components.interfaces.ImageInterfaceException;
import rowe.conftool.GAdapter;
import rowe.conftool.Language;
import rowe.conftool.calibration.CalibrationPanel2;
import rowe.conftool.license.LicensePanel2;
import rowe.conftool.license.LicenseWorker;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;

/**
 * Runs as a Thread whose run() owns the step sequence, while the worker and license callbacks are
 * invoked from outside and only write the fields that run() polls.
 */
public class InstallProcedure extends Thread implements ScanInterfaceWorker, LicenseWorker {

    /**
     * List of every required steps during the installation process.
     */
    public enum InstallSteps {
        /**
         * Steps named RQST_, REQUEST_, START_, SHOW_ or CONFIG_ usually send a request or prepare
         * a screen and move on at once, while the step after each one waits in place until result
         * changes.
         */
        RQST_SCANINTERFACE, 
        SCANINTERFACE, 
        RQST_SCANCONTROLLER, 
        SCANCONTROLLER, 
        RQST_CABLE, 
        RQST_CONNECTION, 
        CONNECTION, 
        SHOW_LICENSE_PANEL, 
        LICENSE, 
        RQST_HWVERSION, 
        HWVERSION, 
        START_SC_UPDATE, 
        SC_UPDATE, 
        RQST_SC_CONNECT, 
        SC_CONNECT, 
        START_IO_UPDATE, 
        IO_UPDATE, 
        RQST_IO_CONNECT, 
        IO_CONNECT, 
        REQUEST_LICENSE, 
        LICENSE_GBIT, 
        REQUEST_NETWORK_DEV, 
        NETWORK_DEV, 
        INTERFACE_SELECT, 
        CONFIG_NETWORK, 
        NETWORK, 
        REQUEST_GBIT_CONNECTION, 
        GBIT_CONNECTION, 
        REQUEST_SPEEDTEST, 
        SPEEDTEST, 
        CONFIG_NETWORK_FAILED, 
        RQST_USB_CONNECTION, 
        USB_CONNECTION, 
        CONFIG_INTERFACE, 
        INTERFACE, 
        SHOW_CALIBRATION, 
        CALIBRATION
    };

    /**
     * Picks the first step in the constructor: COMPLETE starts at RQST_SCANINTERFACE, LICENSE at
     * SHOW_LICENSE_PANEL, and CALIBRATION at SHOW_CALIBRATION.
     */
    public enum ConfigurationMode {
        COMPLETE, 
        LICENSE, 
        CALIBRATION
    }

    /**
     * Waiting steps treat PROCESSING and IDLE as "no answer yet" and stay put; TRUE and FALSE
     * choose the next step, and ERROR ends the loop through the check after the switch.
     */
    public enum RequestResults {
        IDLE, 
        PROCESSING, 
        TRUE, 
        FALSE, 
        ERROR
    }

    /**
     * Shared lock for the blocking calls configInterface, disablePowersafe and enablePowersafe;
     * setResult and setError notify it when the matching reply or failure arrives.
     */
    public static Object waitSync = new Object();
    /**
     * The SHOW_LICENSE_PANEL step waits on this lock, so the procedure thread stays blocked until
     * other code calls notify on it.
     */
    public static Object licenseSync = new Object();
    static Logger logger = Logger.getLogger(InstallProcedure.class);
    
    private InstallPanel installPanel;
    /**
     * Current step of the install procedure currently executed
     */
    private InstallSteps step;
    /**
     * Written by setResult and setError as replies arrive and by run() when it moves between
     * steps, so each waiting step sees only the outcome of the latest request.
     */
    private RequestResults result;
    /**
     * Set by next() when nextAllowed is true; a step that reacts to the button clears it again, so
     * one click advances at most one step.
     */
    private boolean next;
    /**
     * If set, the install procedure was completed - failure or success
     */
    private boolean stopProcedure;
    /**
     * Panel to handle license installation
     */
    private LicensePanel2 licensePanel;
    private CalibrationPanel2 caliPanel;
    private LinkedList<HashMap<String, Object>> networkDevices;
    private String networkDeviceName = "";
    private String iface = "";
    private InstallInterfaceSelectionPanel interfaceSelectionPanel;
    /**
     * Exit status passed to System.exit once the procedure has stopped and Next is pressed; it is
     * 0 only after the calibration has finished.
     */
    private int errorCode = 0;
    /**
     * Message text shown on the error panel; setErrorCode keeps it in step with errorCode by
     * looking the code up in installErrors.
     */
    private String errorMsg = new installErrors().codes.get(errorCode);
    private boolean cancel;
    /**
     * Set by printLicense and cleared when the LICENSE step moves on, so each pass through the
     * license screen needs a new valid license before Next is enabled.
     */
    private boolean validLicense = false;
    /**
     * Set by the option-pane thread started in next(); the LICENSE step reads the pane's answer
     * once and then clears it.
     */
    private boolean license_question_active = false;
    private boolean calibrationOk = false;
    private boolean calibrationDone = false;
    /**
     * True between licenseInstallActive and licenseInstallFinished; while it is set, the LICENSE
     * step keeps Next disabled even if a valid license is loaded.
     */
    private boolean installingLicense = false;
    /**
     * Gate checked by next(): only while it is true does a button press become the next flag;
     * otherwise next() may show a popup instead.
     */
    private boolean nextAllowed = false;
    /**
     * Read from the calibration panel only once per procedure, guarded by
     * scanner_error_flag_updated, so a flag that is set keeps the error screen up on every later
     * pass.
     */
    private boolean scanner_error_flag = false;
    private boolean scanner_error_flag_updated = false;
    /**
     * Set by the reply to diagnostic.checkHardwareRevs; the HWVERSION step then stops the
     * procedure with error code 10 instead of starting the controller updates.
     */
    private boolean updateRequired = false;

    public ConfigurationMode mode = ConfigurationMode.COMPLETE;

    /**
     * Reused for every connection search: each search schedules a new TimerTask, and the task
     * cancels only itself, so the Timer stays usable for the next attempt.
     */
    private Timer connectionTimer;
    /**
     * Set when a connection search is scheduled and cleared in the CONNECTION step; while it is
     * set, RQST_CONNECTION leaves the step change to the timer task.
     */
    private boolean connectionTimerRunning = false;
    private final long SECOND = 1000;
    /**
     * 60 * 1000 = 60000 ms, so TIMEOUT below is 5 * 60000 = 300000 ms.
     */
    private final long MINUTE = 60 * SECOND;
    // TIMEOUT: 5 minutes
    private final long TIMEOUT = 5 * MINUTE;
    // PERIOD: 1 seconds
    private final long PERIOD = SECOND;
    // START_DELAY: 2 seconds
    private final long START_DELAY = 2 * SECOND;

    /**
     * Sets the entry step from the mode, sets result to IDLE, and creates the license panel,
     * calibration panel and timer; the thread must be started separately for anything to happen.
     */
    public InstallProcedure(InstallPanel installPanel, ConfigurationMode mode) {
        this.mode = mode;
        this.installPanel = installPanel;
        step = InstallSteps.RQST_SCANINTERFACE;

        // Select the first step depending on the configuration mode
        switch (this.mode) {
            case COMPLETE:
                step = InstallSteps.RQST_SCANINTERFACE;
                break;
            case LICENSE:
                // Show the panel for license installation
                step = InstallSteps.SHOW_LICENSE_PANEL;
                break;
            case CALIBRATION:
                this.installPanel.action.setText(Language.__("initialization"));
                step = InstallSteps.SHOW_CALIBRATION;
                break;
        }
        result = RequestResults.IDLE;
        next = false;
        stopProcedure = false;
        licensePanel = new LicensePanel2();
        // Registers this object so the license panel's install progress reaches
        // licenseInstallActive and licenseInstallFinished.
        licensePanel.getLicenseInterface().addLicenseWorker(this);
        caliPanel = new CalibrationPanel2();
        cancel = false;
        // Refreshes errorMsg for the initial code 0 through the same lookup every later error
        // uses.
        setErrorCode(errorCode);
        connectionTimer = new Timer();
    }

    /**
     * Loops until stopProcedure is set: one switch pass per iteration, then the shared ERROR
     * check, then a 200 ms sleep, so replies and button presses are picked up within about 200 ms.
     */
    public void run() {
        do {

            switch (step) {
                // Request if the scaninterface is running
                case RQST_SCANINTERFACE:
                    requestModuleRunning("scaninterface");
                    step = InstallSteps.SCANINTERFACE;
                    result = RequestResults.PROCESSING;
                    this.installPanel.setHeaderText(Language.__("initialization"));
                    this.installPanel.action.setText(Language.__("initialization"));
                    break;
                // wait for result
                case SCANINTERFACE:
                    // Typical wait step: TRUE moves on, FALSE becomes ERROR with a specific code
                    // so the check after the switch shows the error panel, and any other value
                    // repeats the step next pass.
                    if (result == RequestResults.TRUE) {
                        step = InstallSteps.RQST_SCANCONTROLLER;
                        break;
                    } else {
                        if (result == RequestResults.FALSE) {
                            result = RequestResults.ERROR;
                            setErrorCode(2);
                        }
                    }
                    break;
                // Request if the scancontroller is running
                case RQST_SCANCONTROLLER:
                    requestModuleRunning("scancontroller");
                    step = InstallSteps.SCANCONTROLLER;
                    result = RequestResults.PROCESSING;
                    break;
                // wait for result
                case SCANCONTROLLER:
                    if (result == RequestResults.TRUE) {
                        step = InstallSteps.RQST_CABLE;
                        break;
                    } else {
                        if (result == RequestResults.FALSE) {
                            result = RequestResults.ERROR;
                            setErrorCode(3);
                        }
                    }
                    break;
                // Set interface to USB
                case RQST_CABLE:
                    // Unless a reply has already set iface to "usb", each pass repeats the
                    // blocking switch to USB and redraws the USB screen until the user presses
                    // Next.
                    if (!iface.equals("usb")) {
                        // Switching to usb to connect to the scanner
                        configInterface("usb");
                        // configInterface has returned by now, so a reply reporting usb takes
                        // effect on the next pass through the else branch below.
                        installPanel.showPanel(installPanel.getUsb());
                        nextAllowed = true;
                        setButtonState(installPanel.next, true);
                        installPanel.request.setText(Language.__("connectUsb"));
                        ComponentHelper.translateConf(installPanel.request, "connectUsb");

                        // The Next press is handled only after this pass has redrawn the USB
                        // screen and enabled the button, so the user always sees the cable prompt
                        // before moving on.
                        if (next) {
                            // User pressed Next
                            next = false;
                            nextAllowed = false;
                            step = InstallSteps.RQST_CONNECTION;
                            setButtonState(installPanel.next, true);
                            installPanel.showPanel(installPanel.getCurrent());
                            installPanel.request.setText("<html><center>" + Language.__("turnOnScanner") + "</center></html>");
                            ComponentHelper.translateConf(installPanel.request, "turnOnScanner");
                        }
                    } else {
                        // interface already usb. Confirm directly.
                        step = InstallSteps.CONNECTION;
                    }
                    break;
                // Request connection via USB now.
                case RQST_CONNECTION:
                    // Same blocking switch as RQST_CABLE; a reply that makes iface "usb" sends
                    // later passes into the else branch, which waits for the timer before
                    // confirming.
                    if (!iface.equals("usb")) {
                        // Switching to usb to connect to the scanner
                        configInterface("usb");
                        nextAllowed = true;

                        if (next) {
                            // User pressed Next
                            installPanel.showPanel(installPanel.getProcessing());
                            installPanel.action.setText(Language.__("searchScanner"));
                            installPanel.message.setText(Language.__("waitMinutes"));
                            installPanel.request.setText("");
                            ComponentHelper.translateConf(installPanel.action, "searchScanner");
                            ComponentHelper.translateConf(installPanel.message, "waitMinutes");
                            setButtonState(installPanel.next, false);

                            // The step stays RQST_CONNECTION while the search runs; only the timer
                            // task or its timeout moves it on.
                            System.out.println("RQST_CONNECTION");

                            nextAllowed = false;
                            next = false;
                            step = InstallSteps.RQST_CONNECTION;
                            // Set before scheduling so the else branch below does not jump to
                            // CONNECTION while the timer task still owns the step change.
                            connectionTimerRunning = true;
                            // Polls system.getInterface once a second on the timer thread; each
                            // reply updates iface through setResult, and the task itself writes
                            // step when it is done.
                            connectionTimer.schedule(new TimerTask() {

                                // Counts task runs. The first run comes after START_DELAY, so run
                                // n happens about 2 + (n - 1) seconds after scheduling, and run
                                // 300 at about 301 s hits the timeout branch.
                                private long count = 0;

                                @Override
                                public void run() {
                                    count++;
                                    // For runs 1 to 299 the task keeps asking for the interface
                                    // until iface reads "usb"; from run 300 on it stops either
                                    // way, retrying from RQST_CABLE or confirming if USB arrived
                                    // just in time.
                                    if (count < 300) {
                                        // iface here is the outer field, set by setResult when a
                                        // getInterface or setInterface reply names usb or usb3.
                                        if (!iface.equals("usb")) {
                                            // Requesting if the connection is established
                                            requestInterface();
                                        } else {
                                            installPanel.message.setText("");
                                            System.out.println("Connection Established after " + count + " seconds");

                                            step = InstallSteps.CONNECTION;
                                            // Inside the anonymous TimerTask this calls
                                            // TimerTask.cancel, which stops only this task and not
                                            // the procedure's cancel() or the shared Timer.
                                            cancel();
                                        }
                                        // Timeout reached after 300 runs
                                    } else if (!iface.equals("usb")) {
                                        installPanel.message.setText("");
                                        // Connection error message "Timeout while seeking for scanner connection..."
                                        Popup_message_viewer.getInstance().show_popup(Language.__("errorNoConnection"));
                                        System.out.println("ERROR Timeout => try again");
                                        // Try again to connect!
                                        step = InstallSteps.RQST_CABLE;
                                        // The task ends here and step is back at RQST_CABLE, so
                                        // the user is asked to connect the cable again and a later
                                        // Next schedules a new search.
                                        cancel();
                                    } else {
                                        installPanel.message.setText("");
                                        System.out.println("Connection Established2");
                                        step = InstallSteps.CONNECTION;
                                        cancel();
                                    }

                                }
                                // Start the timer after 2 seconds, running every second
                            }, START_DELAY, PERIOD);
                        } // Connection Timer
                    } else {
                        // interface is now USB. Confirm directly.
                        if (!connectionTimerRunning) {
                            // Reached only when iface is already "usb" and no search is pending,
                            // for example when the setInterface reply itself reported usb.
                            step = InstallSteps.CONNECTION;
                        }
                    }
                    break;
                // Check the result of the connection request
                case CONNECTION:
                    // Clears the flag so a later retry through RQST_CONNECTION can schedule a new
                    // search.
                    connectionTimerRunning = false;
                    installPanel.message.setText("");
                    // result still holds the last reply: a getInterface or setInterface TRUE with
                    // iface "usb" goes on to the hardware check, while TRUE on another interface
                    // is downgraded to FALSE so it takes the retry path.
                    if (result == RequestResults.TRUE) {
                        if (iface.equals("usb")) {
                            // Connection to scanner is successful
                            installPanel.message.setText("");
                            installPanel.request.setText("");
                            installPanel.setHeaderText("");
                            step = InstallSteps.RQST_HWVERSION;
                            result = RequestResults.IDLE;
                        } else {
                            // Turns a reply that found gbit into a failure here, because the setup
                            // at this point must continue over USB.
                            result = RequestResults.FALSE; // retry to connect via usb
                        }
                    }
                    // A retry switches back to USB and returns to RQST_CONNECTION with result
                    // PROCESSING, so the user has to press Next again to start a new timed search.
                    if (result == RequestResults.FALSE) {
                        // Connection to the scanner failed, retry to connect via usb
                        configInterface("usb");
                        step = InstallSteps.RQST_CONNECTION;
                        result = RequestResults.PROCESSING;
                        installPanel.setHeaderText(Language.__("usbConnection"));
                        // Initialization screen to connect the scanner with USB
                        installPanel.request.setText("<html><center>" + Language.__("connectUsb") + "</center></html>");
                        installPanel.showPanel(installPanel.getUsb());
                        ComponentHelper.translateConf(installPanel.header, "usbConnection");
                        ComponentHelper.translateConf(installPanel.request, "connectUsb");
                    }
                    break;
                // Prepare and show the license panel
                case SHOW_LICENSE_PANEL:
                    // if automatic install is active
                    if (GAdapter.parameter.isInstall()) {
                        // Next starts enabled when the automatic install parameter is set,
                        // otherwise disabled until the LICENSE step allows it.
                        setButtonState(installPanel.next, true);
                    } else {
                        setButtonState(installPanel.next, false);
                    }
                    step = InstallSteps.LICENSE;
                    installPanel.setHeaderText(Language.__("licenseInstall"));
                    ComponentHelper.translateConf(installPanel.header, "licenseInstall");
                    ComponentHelper.translateConf(installPanel.action, "getLicenses");
                    installPanel.action.setText(Language.__("getLicenses"));
                    installPanel.message.setText("");
                    installPanel.request.setText("");
                    installPanel.showPanel(installPanel.getProcessing());
                    // Lets the license panel start fetching licenses; the wait below then holds
                    // the procedure thread until licenseSync is notified.
                    licensePanel.gotFocus();

                    // Wait until the license panel signals that the licenses were received
                    synchronized (licenseSync) {
                        try {
                            // Blocks with no timeout and no polling; an interrupt only prints the
                            // trace and the step continues as if it had been notified.
                            licenseSync.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Set powersafe mode OFF
                    disablePowersafe();
                    // Show license panel
                    installPanel.showPanel(licensePanel);
                    break;
                case LICENSE:
                    // Next counts as allowed only with a valid license and no install in progress;
                    // otherwise next() opens the license-required question instead.
                    if (validLicense && !installingLicense) {
                        // valid license already loaded, so next active
                        nextAllowed = true;
                    } else {
                        nextAllowed = false;
                    }

                    if (license_question_active) {
                        // Only a "yes" answer counts as pressing Next, which lets the user go on
                        // without a valid license.
                        if (Popup_option_pane.getInstance().getAnswer().equals("yes")) {
                            next = true;
                        }
                        license_question_active = false;
                    }

                    if (next) {
                        // Installation step has a valid license loaded
                        if (mode.equals(ConfigurationMode.LICENSE)) {
                            // In LICENSE mode the procedure loops back to the license screen, so
                            // licenses can be installed one after another until the process is
                            // exited.
                            step = InstallSteps.SHOW_LICENSE_PANEL;
                        } else {
                            step = InstallSteps.REQUEST_LICENSE;
                        }
                        next = false;
                        validLicense = false;
                        nextAllowed = false;
                    }
                    break;
                case RQST_HWVERSION:
                    // Request hardware revision
                    System.out.println("RQST_HWVERSION");
                    installPanel.setHeaderText(Language.__("hardwareInitialization"));
                    installPanel.action.setText(Language.__("hardwareInitialization"));
                    installPanel.message.setText("");
                    installPanel.request.setText("");
                    ComponentHelper.translateConf(installPanel.header, "hardwareInitialization");
                    ComponentHelper.translateConf(installPanel.action, "hardwareInitialization");
                    installPanel.showPanel(installPanel.getProcessing());

                    // Both buttons stay disabled during the hardware check and the controller
                    // updates; later error paths enable them again.
                    setButtonState(installPanel.next, false);
                    setButtonState(installPanel.cancel, false);

                    // The reply is either final or leads setResult to send
                    // diagnostic.checkHardwareRevs, so result can stay PROCESSING across two round
                    // trips.
                    requestHardwareRev();
                    step = InstallSteps.HWVERSION;
                    result = RequestResults.PROCESSING;
                    break;
                case HWVERSION:
                    // FALSE becomes ERROR with code 4; the label is changed to finish first, so
                    // after the shared error block a Next press calls System.exit with code 4.
                    if (result == RequestResults.FALSE) {
                        result = RequestResults.ERROR;
                        installPanel.next.setText(Language.__("finish"));
                        ComponentHelper.translateConf(installPanel.next, "finish");
                        setButtonState(installPanel.next, true);
                        setButtonState(installPanel.cancel, false);
                        setErrorCode(4);
                        break;
                    }
                    if (result == RequestResults.TRUE) {
                        // updateRequired comes from the checkHardwareRevs reply: a nonzero
                        // faultCode stops the procedure with code 10 and the update screen instead
                        // of the normal error panel.
                        if (updateRequired) {
                            installPanel.showPanel(installPanel.getUpdate());
                            installPanel.request.setText("<html><center>" + Language.__("updateRequired") + "</center></html>");
                            installPanel.next.setText(Language.__("finish"));
                            ComponentHelper.translateConf(installPanel.request, "updateRequired");
                            ComponentHelper.translateConf(installPanel.next, "finish");
                            setButtonState(installPanel.next, true);
                            setButtonState(installPanel.cancel, false);
                            // Ends the loop without setting ERROR, so the update screen stays up
                            // and a Next press exits with code 10.
                            stopProcedure = true;
                            setErrorCode(10);

                            break;
                        }
                        // Also reached when the controller state reported a nonzero recovery
                        // value, because setResult then sets TRUE with updateRequired false.
                        step = InstallSteps.START_SC_UPDATE;
                    }
                    break;
                case START_SC_UPDATE:
                    installPanel.message.setText("<html><center>" + Language.__("waitMinutesHwInit") + "</center></html>");
                    installPanel.request.setText(Language.__(""));
                    ComponentHelper.translateConf(installPanel.message, "waitMinutesHwInit");
                    setButtonState(installPanel.next, false);
                    setButtonState(installPanel.cancel, false);
                    // Scan controller update, then the scancontroller connection check, then the
                    // IO controller update and its check; each pair fails with its own code from 5
                    // to 8.
                    updateScanController();
                    step = InstallSteps.SC_UPDATE;
                    result = RequestResults.PROCESSING;
                    break;
                case SC_UPDATE:
                    // Same wait pattern, but on FALSE both buttons are enabled again, since they
                    // were disabled when the updates began.
                    if (result == RequestResults.TRUE) {
                        step = InstallSteps.RQST_SC_CONNECT;
                        break;
                    } else {
                        if (result == RequestResults.FALSE) {
                            result = RequestResults.ERROR;
                            setErrorCode(5);
                            setButtonState(installPanel.next, true);
                            setButtonState(installPanel.cancel, true);
                        }
                    }
                    break;
                case RQST_SC_CONNECT:
                    // Checks that the scan controller is reachable after its update.
                    requestModuleRunning("hw_scancontroller");
                    step = InstallSteps.SC_CONNECT;
                    result = RequestResults.PROCESSING;
                    break;
                case SC_CONNECT:
                    if (result == RequestResults.TRUE) {
                        step = InstallSteps.START_IO_UPDATE;
                        break;
                    } else {
                        if (result == RequestResults.FALSE) {
                            result = RequestResults.ERROR;
                            setErrorCode(6);
                            setButtonState(installPanel.next, true);
                            setButtonState(installPanel.cancel, true);
                        }
                    }
                    break;
                case START_IO_UPDATE:
                    // Started only after the scan controller update and its connection check have
                    // both returned TRUE.
                    updateIOController();
                    step = InstallSteps.IO_UPDATE;
                    result = RequestResults.PROCESSING;
                    break;
                case IO_UPDATE:
                    if (result == RequestResults.TRUE) {
                        step = InstallSteps.RQST_IO_CONNECT;
                        break;
                    } else {
                        if (result == RequestResults.FALSE) {
                            result = RequestResults.ERROR;
                            setErrorCode(7);
                            setButtonState(installPanel.next, true);
                            setButtonState(installPanel.cancel, true);
                        }
                    }
                    break;
                case RQST_IO_CONNECT:
                    requestModuleRunning("hw_iocontroller");
                    step = InstallSteps.IO_CONNECT;
                    result = RequestResults.PROCESSING;
                    break;
                case IO_CONNECT:
                    if (result == RequestResults.TRUE) {
                        // In COMPLETE mode the license screen comes after both controllers are
                        // updated and reachable.
                        step = InstallSteps.SHOW_LICENSE_PANEL;
                        setButtonState(installPanel.next, true);
                        setButtonState(installPanel.cancel, true);
                        break;
                    } else {
                        if (result == RequestResults.FALSE) {
                            result = RequestResults.ERROR;
                            setButtonState(installPanel.next, true);
                            setButtonState(installPanel.cancel, true);
                            setErrorCode(8);
                        }
                    }
                    break;
                case REQUEST_LICENSE:
                    System.out.println("requestLicenseGbit()");
                    // Sends system.getLicenses; its reply is handled in setResult.
                    requestLicenseGbit();
                    step = InstallSteps.LICENSE_GBIT;
                    result = RequestResults.PROCESSING;
                    break;
                case LICENSE_GBIT:
                    System.out.println("LICENSE_GBIT");
                    // Does not wait for the license reply: it sets FALSE and goes straight to
                    // storing the current interface, so a license reply that arrives later only
                    // overwrites result.
                    result = RequestResults.FALSE;
                    step = InstallSteps.CONFIG_INTERFACE;
                    break;
                case REQUEST_SPEEDTEST:
                    // Sends system.speedTest and shows the processing screen; a reply with a
                    // faultCode gives FALSE, anything else TRUE.
                    requestSpeedtest();
                    step = InstallSteps.SPEEDTEST;
                    result = RequestResults.PROCESSING;
                    installPanel.action.setText(Language.__("speedtest"));
                    installPanel.setHeaderText(Language.__("speedtest"));
                    ComponentHelper.translateConf(installPanel.header, "speedtest");
                    installPanel.showPanel(installPanel.getProcessing());
                    break;
                // speedtest running
                case SPEEDTEST:
                    if (result == RequestResults.TRUE) {
                        step = InstallSteps.CONFIG_INTERFACE;
                        break;
                    }
                    // Speedtest failed, request the network devices again
                    if (result == RequestResults.FALSE) {
                        // Resets result to IDLE before going back, so the failed test does not
                        // carry over as FALSE into the next step.
                        result = RequestResults.IDLE;
                        step = InstallSteps.REQUEST_NETWORK_DEV;
                        installPanel.message.setText("<html><center>" + Language.__("speedtest") + " " + networkDeviceName + " " + Language.__("failed") + "</center></html>");
                        ComponentHelper.translateConf(installPanel.message, "speedtest");
                    }
                    break;
                case RQST_USB_CONNECTION:
                    // Sends getInterface only when no request is pending, so repeated passes while
                    // waiting do not queue duplicate queries.
                    if (result != RequestResults.PROCESSING) {
                        // Requesting if the connection is established
                        requestInterface();
                        step = InstallSteps.USB_CONNECTION;
                        result = RequestResults.PROCESSING;
                    }
                    break;
                case USB_CONNECTION:
                    if (result == RequestResults.TRUE) {
                        if (iface.equals("usb")) {
                            step = InstallSteps.CONFIG_INTERFACE;
                            result = RequestResults.IDLE;
                            installPanel.message.setText("");
                            installPanel.request.setText("");
                        } else {
                            // Same rule as the CONNECTION step: a reply that found gbit is treated
                            // as a failure and triggers a USB retry.
                            result = RequestResults.FALSE; // retry to connect via usb
                        }

                    }
                    // A failure switches back to USB with a blocking setInterface, then returns to
                    // RQST_USB_CONNECTION and shows the USB cable screen again.
                    if (result == RequestResults.FALSE) {
                        configInterface("usb");
                        step = InstallSteps.RQST_USB_CONNECTION;
                        result = RequestResults.PROCESSING;
                        installPanel.setHeaderText(Language.__("usbConnection"));
                        installPanel.request.setText("<html><center>" + Language.__("connectUsb") + "</center></html>");
                        ComponentHelper.translateConf(installPanel.header, "usbConnection");
                        ComponentHelper.translateConf(installPanel.request, "connectUsb");
                        installPanel.showPanel(installPanel.getUsb());
                    }
                    break;  
                case CONFIG_INTERFACE:
                    installPanel.setHeaderText(Language.__("configurationInterface"));
                    installPanel.action.setText(Language.__("configurationInterface"));
                    ComponentHelper.translateConf(installPanel.header, "configurationInterface");
                    ComponentHelper.translateConf(installPanel.action, "configurationInterface");
                    installPanel.showPanel(installPanel.getProcessing());
                    // Stores whatever iface holds at this point; setResult normalises usb3 to
                    // "usb", so only "usb" or "gbit" is stored unless iface is still empty.
                    storeInterface(iface);
                    step = InstallSteps.INTERFACE;
                    result = RequestResults.PROCESSING;
                    break;
                // Wait until the interface is stored
                case INTERFACE:
                    if (result == RequestResults.TRUE) {
                        step = InstallSteps.SHOW_CALIBRATION;
                        installPanel.message.setText("");
                        installPanel.request.setText("<html><center>" + Language.__("feedChart") + "</center></html>");
                        ComponentHelper.translateConf(installPanel.request, "feedChart");

                        // Drops any Next press made before this point, so the calibration screen
                        // waits for a fresh click.
                        next = false;

                    }
                    break;
                case SHOW_CALIBRATION:
                    // Reads the scanner error flag once; every later pass reuses the stored value.
                    if (!scanner_error_flag_updated) {
                        scanner_error_flag = caliPanel.getErrorFlag();
                        Logging.getLogger().debug("Check if error_flag is set: " + scanner_error_flag);
                        scanner_error_flag_updated = true;
                    }

                    // Without the error flag, each pass redraws the calibration screen and keeps
                    // Next allowed until a click starts the calibration.
                    if (!scanner_error_flag) {
                        installPanel.request.setText("<html><center>" + Language.__("feedChart") + "</center></html>");
                        installPanel.setHeaderText(Language.__("calibration"));
                        ComponentHelper.translateConf(installPanel.header, "calibration");
                        ComponentHelper.translateConf(installPanel.request, "feedChart");
                        installPanel.showPanel(caliPanel);
                        caliPanel.setInstallProcedure(this);
                        setButtonState(installPanel.cancel, false);
                        nextAllowed = true;

                        // Start calibration
                        if (next) {
                            try {
                                // Starts the calibration only if the controller connection check
                                // succeeds; a failure shows a popup and drops the click so the
                                // user can try again.
                                if (ImageInterface.get().checkControllerConnection()) {

                                    // User requested new calibration
                                    next = false;
                                    setButtonState(installPanel.next, false);
                                    setButtonState(installPanel.cancel, false);
                                    installPanel.request.setText("");
                                    // The calibration panel reports the outcome later through
                                    // calibrationFinished, having been given this procedure by
                                    // setInstallProcedure above.
                                    caliPanel.startCalibration();
                                    nextAllowed = false;
                                    installPanel.validate();
                                    installPanel.repaint();
                                } else {

                                    // An ImageInterfaceException from the connection check skips
                                    // this popup; the trace is printed and next stays set, so the
                                    // check is repeated on the next pass.
                                    Popup_message_viewer.getInstance().show_popup("no_connection");
                                    next = false;
                                }
                            } catch (ImageInterfaceException e) {
                                e.printStackTrace();
                            }
                        }
                        // calibrationDone is set by calibrationFinished, so this step moves on
                        // only after the calibration panel has reported back.
                        if (calibrationDone) {
                            step = InstallSteps.CALIBRATION;
                            installPanel.request.setText("");

                        }

                    } else {
                        installPanel.request.setText("<html><center>" + Language.__("errorFlagSet") + "</center></html>");
                        ComponentHelper.translateConf(installPanel.request, "errorFlagSet");
                        // With the flag set, Next stays disabled and only Cancel is enabled, so
                        // the user can only leave the wizard from here.
                        installPanel.showPanel(installPanel.getError());

                        setButtonState(installPanel.next, false);
                        setButtonState(installPanel.cancel, true);
                    }
                    break;
                case CALIBRATION:
                    nextAllowed = true;
                    // The finish and failure checks are separate: a finished calibration stops the
                    // loop with code 0, so a Next press exits the process with status 0.
                    if (caliPanel.isFinished()) {
                        installPanel.setHeaderText(Language.__("configurationCompleted"));
                        installPanel.showPanel(installPanel.getFinish());
                        installPanel.message.setText(Language.__("<html><center>" + Language.__("removeChart") + "</center></html>"));
                        installPanel
                                .request
                                .setText("<html><center>" + Language.__("pressFinish") + "</center></html>");
                        installPanel.next.setText(Language.__("finish"));
                        ComponentHelper.translateConf(installPanel.header, "configurationCompleted");
                        ComponentHelper.translateConf(installPanel.message, "removeChart");
                        ComponentHelper.translateConf(installPanel.request, "pressFinish");
                        setButtonState(installPanel.next, true);
                        setButtonState(installPanel.cancel, false);
                        // Replaces any earlier failure code, so a retry that succeeds exits with
                        // 0.
                        setErrorCode(0);
                        stopProcedure = true;
                    }
                    // A failure clears calibrationDone and goes back to SHOW_CALIBRATION with the
                    // repeat label and code 11, so the next click runs a new calibration.
                    if (!calibrationOk) {
                        calibrationDone = false;
                        installPanel
                                .message
                                .setText("<html><center>"
                                        + Language
                                                .__("calibrationFailed")
                                        + ". "
                                        + Language
                                                .__("tryRepeat")
                                        + "."
                                        + "</center></html>"
                                );
                        installPanel.next.setText(Language.__("repeat"));
                        ComponentHelper.translateConf(installPanel.message, "calibrationFailed");
                        ComponentHelper.translateConf(installPanel.next, "repeat");
                        setButtonState(installPanel.next, true);
                        setButtonState(installPanel.cancel, true);
                        // calibrationOk is set true again only by the next calibrationFinished
                        // call, which comes after the repeated run.
                        step = InstallSteps.SHOW_CALIBRATION;
                        setErrorCode(11);
                    }
                    break;
            }
            // Shared error handling for every step: any ERROR result, including one set by
            // setError, stops the loop and shows errorMsg with a finish label, so the next Next
            // press exits with errorCode.
            if (result == RequestResults.ERROR) {
                stopProcedure = true;
                installPanel.showPanel(installPanel.getError());
                installPanel.message.setText("<html><center>" + errorMsg + "</center></html>");
                installPanel.next.setText(Language.__("finish"));
                ComponentHelper.translateConf(installPanel.message, errorMsg);
                ComponentHelper.translateConf(installPanel.next, "finish");
            }
            try {
                // The 200 ms pause sets the polling rate; an interrupt just cuts one pause short.
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
        } while (!stopProcedure);
    }

    /**
     * Called for the Next button. While the procedure runs it either sets next, asks the license
     * question, or warns that calibration is required; once stopped, it exits the JVM with the
     * current errorCode.
     */
    public void next() {
        if (!stopProcedure) {
            if (nextAllowed) {

                // The step picks this flag up on its next pass, within about 200 ms.
                next = true;
            } else //Test if valid license for license installation
            if (step == InstallSteps.LICENSE && !validLicense) {

                // The option pane runs on its own thread; license_question_active is set only
                // after show_popup returns, and the LICENSE step then reads the answer from the
                // pane.
                Thread optionPane = new Thread((new Runnable() {

                    public void run() {

                        Popup_option_pane.getInstance().show_popup(Language.__("licenseRequiredExt"), "", "", "");
                        license_question_active = true;
                    }
                }), "OptionPane");

                optionPane.start();
            } else //Test if calibration done
            if (step == InstallSteps.CALIBRATION && !caliPanel.isFinished()) {

                installPanel.showPopup(Language.__("calibrationRequired"));
            }

        } else {
            // Procedure finished, exit with the current error code
            System.exit(errorCode);

        }
    }

    /**
     * Cancel acts only in COMPLETE mode: during the two GBIT connection steps it sets the cancel
     * flag, and in any other step it exits with status 1; in the other modes it does nothing.
     */
    public void cancel() {
        if (mode.equals(ConfigurationMode.COMPLETE)) {
            if ((step == InstallSteps.REQUEST_GBIT_CONNECTION) || (step == InstallSteps.GBIT_CONNECTION)) {
                cancel = true;
            } else {
                System.exit(1);
            }
        }
    }

    @Override
    public void setData(Object obj) {

    }

    @Override
    public void getData() {

    }

    /**
     * Dispatches every RPC reply on its function name; each branch turns the reply into result
     * and, where needed, iface or updateRequired, and the blocking calls are released by notifying
     * waitSync.
     */
    @Override
    public void setResult(Object result, String function) {
        logger.debug("InstallProcedure Result: " + function);

        // check if the requested module is running
        if (function.equals("system.testConnection")) {

            // A Boolean.TRUE reply gives TRUE; any other value, including Boolean.FALSE, gives
            // FALSE.
            Boolean running = (Boolean) result;
            if (running == Boolean.TRUE) {
                this.result = RequestResults.TRUE;
            } else {
                this.result = RequestResults.FALSE;
            }

        } else if (function.equals("system.getInterface")) {
            // Interface can be gbit or usb. Confirm if connected or not.
            HashMap<?, ?> results = (HashMap<?, ?>) result;
            logger.debug(results.get("protocol"));
            // usb and usb3 both map to iface "usb" and gbit maps to "gbit"; a missing or different
            // protocol gives FALSE and leaves iface as it was.
            if (results.containsKey("protocol") && (results.get("protocol").equals("usb") || results.get("protocol").equals("usb3"))) {
                this.result = RequestResults.TRUE;
                iface = "usb";
            } else if (results.containsKey("protocol") && results.get("protocol").equals("gbit")) {
                this.result = RequestResults.TRUE;
                iface = "gbit";
            } else {
                this.result = RequestResults.FALSE;
            }

        } else if (function.equals("system.setInterface")) {
            HashMap<?, ?> results = (HashMap<?, ?>) result;
            System.out.println("setInterface: => " + result);
            // Only a faultCode of exactly 0 takes the protocol from the reply; otherwise result is
            // FALSE and iface keeps its old value.
            if (results.containsKey("faultCode") && (Integer) results.get("faultCode") == 0) {
                iface = (String) results.get("protocol");
                // catch USB3 interfaces
                if (iface.equals("usb3")) {
                    iface = "usb";
                }
                this.result = RequestResults.TRUE;
            } else {
                this.result = RequestResults.FALSE;
            }
            // notify waiting thread
            synchronized (waitSync) {
                // Always notifies, success or not, so configInterface never stays blocked once a
                // setInterface reply has arrived.
                System.out.println("NOTIFY...");
                waitSync.notify();
                System.out.println("...done");
            }
        } else if (function.equals("system.disablePowersafe") || function.equals("system.enablePowersafe")) {
            // The power-save replies carry nothing the procedure uses; they only release the
            // thread waiting in disablePowersafe or enablePowersafe.
            System.out.println("disable/enablePowersafe: => " + result);
            // notify waiting thread
            synchronized (waitSync) {
                System.out.println("NOTIFY...");
                waitSync.notify();
                System.out.println("...done");
            }
        } else if (function.equals("system.getControllerState")) {
            // Get hardware revision
            HashMap<?, ?> results = (HashMap<?, ?>) result;
            // Becomes true only when fpga_state exists and its recovery entry is a nonzero
            // Integer; that case answers TRUE right away, skipping the revision check.
            boolean withWrongFirmware = false;
            if (results.containsKey("fpga_state")) {
                HashMap<?, ?> subResults = (HashMap<?, ?>) (results.get("fpga_state"));
                // A missing recovery entry counts as 0, so the revision check below is sent.
                if (subResults.containsKey("recovery") && (Integer) subResults.get("recovery") != 0) {
                    withWrongFirmware = true;
                }
            }
            if (withWrongFirmware) {
                this.result = RequestResults.TRUE;
                updateRequired = false;
            } else {
                Vector<Object> parameters = new Vector<Object>();
                parameters.addElement(ScanInterface.connector.getSessionID());
                // Sends a second request from inside the reply handler; result stays PROCESSING
                // until its reply reaches the checkHardwareRevs branch.
                ScanInterface.connector.execute(new RpcFunction("diagnostic.checkHardwareRevs", parameters, this));

            }
        } else if (function.equals("diagnostic.checkHardwareRevs")) {
            // Check if any controller have a different revision or version
            HashMap<?, ?> results = (HashMap<?, ?>) result;
            Logging.getLogger().debug("diagnostic.checkHardwareRevs result: " + result);
            // Either way result is TRUE; only updateRequired differs, and the HWVERSION step reads
            // it to choose between stopping and updating.
            if (results.containsKey("faultCode") && (Integer) results.get("faultCode") != 0) {
                updateRequired = true;
                this.result = RequestResults.TRUE;

            } else {
                updateRequired = false;

                this.result = RequestResults.TRUE;
            }
        } else if (function.equals("system.scanControllerUpdate")) {
            HashMap<?, ?> results = (HashMap<?, ?>) result;
            // A reply without faultCode counts as a failure, the same as a nonzero code.
            if (results.containsKey("faultCode")) {
                if ((Integer) results.get("faultCode") != 0) {
                    this.result = RequestResults.FALSE;
                } else {
                    this.result = RequestResults.TRUE;
                }
            } else {
                this.result = RequestResults.FALSE;
            }
        } else if (function.equals("system.ioControllerUpdate")) {
            HashMap<?, ?> results = (HashMap<?, ?>) result;
            if (results.containsKey("faultCode")) {
                if ((Integer) results.get("faultCode") != 0) {
                    this.result = RequestResults.FALSE;
                } else {
                    this.result = RequestResults.TRUE;
                }
            } else {
                this.result = RequestResults.FALSE;
            }
        } else if (function.equals("system.getLicenses")) {
            HashMap<?, ?> results = (HashMap<?, ?>) result;

            // An empty reply becomes ERROR, which the loop turns into a stop with the error panel.
            if (results.size() == 0) {
                this.result = RequestResults.ERROR;
            } else {
                // Expects sw_licenses to be an Object array of license names; result becomes TRUE
                // if any entry equals the one fixed name, otherwise FALSE.
                Object[] licenses = (Object[]) results.get("sw_licenses");

                // Check for gbit license
                for (int lice = 0; lice < licenses.length; lice++) {
                    // Does not stop at the first match, but the outcome is the same, since every
                    // match sets TRUE.
                    if (licenses[lice].equals("ROWE-LINK")) {
                        this.result = RequestResults.TRUE;
                    }
                }

                // Needed because result still holds PROCESSING from the request when no entry
                // matched.
                if (this.result != RequestResults.TRUE) {
                    this.result = RequestResults.FALSE;
                }
            }
        } else if (function.equals("system.speedTest")) {
            // speedtest result
            HashMap<?, ?> results = (HashMap<?, ?>) result;
            // Any faultCode key, even one with value 0, counts as a failed speed test.
            if (results.containsKey("faultCode")) {
                this.result = RequestResults.FALSE;
            } else {
                logger.debug("Speedtest - Durchsatz: " + results.get("throughput"));
                this.result = RequestResults.TRUE;
            }
        } else if (function.equals("system.storeInterface")) {
            HashMap<?, ?> results = (HashMap<?, ?>) result;
            // Unlike the update replies, a failure here becomes ERROR, so a store that fails ends
            // the procedure.
            if (results.containsKey("faultCode")) {
                if ((Integer) results.get("faultCode") == 0) {
                    this.result = RequestResults.TRUE;
                } else {
                    this.result = RequestResults.ERROR;
                }
            } else {
                this.result = RequestResults.ERROR;
            }
        }
    }

    /**
     * Keeps errorCode and errorMsg in step by looking the code up in a new installErrors table;
     * callers change the code only through this method.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        errorMsg = new installErrors().codes.get(this.errorCode);
    }

    /**
     * Handles every failed RPC the same way: result becomes ERROR with code 9, so the loop stops
     * with the error panel, and calls that block on waitSync are released so their waiting thread
     * can continue.
     */
    public void setError(Object result, String function) {
        logger.debug(function + ": ERROR");
        System.out.println("ERROR: " + function + " => " + result);
        this.result = RequestResults.ERROR;
        logger.debug((String) result);
        setErrorCode(9);
        // Only the three blocking calls need this notify; the other requests are polled through
        // result.
        if (function.equals("system.setInterface") || function.equals("system.disablePowersafe") || function.equals("system.enablePowersafe")) {
            // notify waiting thread
            synchronized (waitSync) {
                waitSync.notify();
            }
        }
    }

    /**
     * Sends system.testConnection for one module name; the reply sets result to TRUE or FALSE in
     * setResult.
     */
    private void requestModuleRunning(String module) {
        Vector<Object> parameters = new Vector<Object>();
        parameters.addElement(ScanInterface.connector.getSessionID());
        parameters.add(module);
        ScanInterface.connector.execute(new RpcFunction("system.testConnection", parameters, this));
    }

    /**
     * Asks which interface is active; setResult sets iface and result from the protocol in the
     * reply.
     */
    private void requestInterface() {
        Vector<Object> parameters = new Vector<Object>();
        parameters.addElement(ScanInterface.connector.getSessionID());
        ScanInterface.connector.execute(new RpcFunction("system.getInterface", parameters, this));
    }

    /**
     * Blocking: returns only after the setInterface reply or an error has notified waitSync, so
     * the caller can read iface right after the call.
     */
    private void configInterface(String iface) {
        Vector<Object> parameters = new Vector<Object>();
        parameters.addElement(ScanInterface.connector.getSessionID());
        parameters.addElement(iface);
        // synchronised call
        synchronized (waitSync) {
            // The call is sent while holding waitSync, and the reply handlers notify inside the
            // same lock, so a reply handled on another thread cannot notify before this thread is
            // waiting.
            ScanInterface.connector.execute(new RpcFunction("system.setInterface", parameters, this));
            try {
                // wait releases waitSync until notified; an interrupt only prints a message and
                // returns without a reply.
                waitSync.wait();
            } catch (InterruptedException e) {
                System.out.println("SyncWait failed: " + e.getStackTrace().toString());
            }
        }
    }

    /**
     * Disables Powersafe mode
     */
    private void disablePowersafe() {
        // Same blocking pattern as configInterface; the SHOW_LICENSE_PANEL step calls it before
        // the license panel is shown.
        Vector<Object> parameters = new Vector<Object>();
        parameters.addElement(ScanInterface.connector.getSessionID());
        // synchronised call
        synchronized (waitSync) {
            ScanInterface.connector.execute(new RpcFunction("system.disablePowersafe", parameters, this));
            try {
                waitSync.wait();
            } catch (InterruptedException e) {
                System.out.println("SyncWait failed: " + e.getStackTrace().toString());
            }
        }
    }

    /**
     * Enables Powersafe mode
     */
    private void enablePowersafe() {
        Vector<Object> parameters = new Vector<Object>();
        parameters.addElement(ScanInterface.connector.getSessionID());
        // synchronised call
        synchronized (waitSync) {
            ScanInterface.connector.execute(new RpcFunction("system.enablePowersafe", parameters, this));
            try {
                waitSync.wait();
            } catch (InterruptedException e) {
                System.out.println("SyncWait failed: " + e.getStackTrace().toString());
            }
        }
    }

    /**
     * Requests the controller state; the result decides whether the hardware
     * revisions are checked afterwards.
     */
    private void requestHardwareRev() {
        // The reply goes to the system.getControllerState branch of setResult, which may send a
        // follow-up request.
        Vector<Object> parameters = new Vector<Object>();
        parameters.addElement(ScanInterface.connector.getSessionID());
        ScanInterface.connector.execute(new RpcFunction("system.getControllerState", parameters, this));
    }

    private void updateScanController() {
        Vector<Object> parameters = new Vector<Object>();
        parameters.addElement(ScanInterface.connector.getSessionID());
        ScanInterface.connector.execute(new RpcFunction("system.scanControllerUpdate", parameters, this));
    }

    private void updateIOController() {
        Vector<Object> parameters = new Vector<Object>();
        parameters.addElement(ScanInterface.connector.getSessionID());
        ScanInterface.connector.execute(new RpcFunction("system.ioControllerUpdate", parameters, this));
    }

    private void requestLicenseGbit() {
        Vector<Object> parameters = new Vector<Object>();
        parameters.addElement(ScanInterface.connector.getSessionID());
        ScanInterface.connector.execute(new RpcFunction("system.getLicenses", parameters, this));
    }

    /**
     * Sends system.driveToPosition with position 0; calibrationFinished calls it before it records
     * the outcome.
     */
    private void driveChartToFront() {
        System.out.println("DRIVE CHART TO FRONT!!!!");

        Vector<Object> parameters = new Vector<Object>();
        parameters.addElement(ScanInterface.connector.getSessionID());
        parameters.addElement(0);
        ScanInterface.connector.execute(new RpcFunction("system.driveToPosition", parameters, this));
    }

    /**
     * Result handled in the system.speedTest branch of setResult.
     */
    private void requestSpeedtest() {
        Vector<Object> parameters = new Vector<Object>();
        parameters.addElement(ScanInterface.connector.getSessionID());
        ScanInterface.connector.execute(new RpcFunction("system.speedTest", parameters, this));
    }

    /**
     * Stores the given interface on the scanner
     */
    private void storeInterface(String iface) {
        // The reply goes to the system.storeInterface branch of setResult, where a nonzero or
        // missing faultCode becomes ERROR.
        Vector<Object> parameters = new Vector<Object>();
        parameters.addElement(ScanInterface.connector.getSessionID());
        parameters.addElement(iface);
        ScanInterface.connector.execute(new RpcFunction("system.storeInterface", parameters, this));
    }

    /**
     * Shows the prompt to load a license file when the license panel reports that none is
     * installed.
     */
    public void printNoLicense() {
        installPanel.request.setText("<html><center>" + Language.__("noLicenseInstalled") + ". " + Language.__("selectLicenseFile") + " \"" + Language.__("loadLicenseFile") + "\"" + "</center></html>");
    }

    /**
     * Marks a valid license as loaded; the LICENSE step then enables Next unless an install is
     * still running. The license map itself is not read here.
     */
    public void printLicense(HashMap<String, Object> license) {
        installPanel.message.setText("");
        // Cleared again when the LICENSE step moves on, so each return to the license screen needs
        // a new report.
        validLicense = true;
        // Initialization screen for loading valid license
        installPanel.request.setText(
                Language.__("<html><center>"
                        + Language.__("continueWithLicense")
                        + "</center></html>")
        );
        ComponentHelper.translateConf(installPanel.request, "continueWithLicense");
    }

    @Override
    public void licenseInstallActive() {
        installPanel.message.setText("");
        installPanel.request.setText("");
        // Keeps Next disabled in the LICENSE step until licenseInstallFinished reports the
        // outcome.
        installingLicense = true;
    }

    /**
     * Codes from the license panel: 2 is a checksum failure, any other nonzero value a general
     * failure, and 0 a successful install.
     */
    @Override
    public void licenseInstallFinished(int license) {
        installingLicense = false;
        // 2: checksum error, 0: license installed
        if (license == 2) {
            installPanel.message.setText("<html><center>" + Language.__("licenseInstallFailedChecksumError") + "</center></html>");
            installPanel.request.setText("<html><center>" + Language.__("selectValidLicense") + " \"" + Language.__("loadLicenseFile") + "\"" + "</center></html>");
        } else if (license != 0) {
            installPanel.message.setText("<html><center>" + Language.__("licenseInstallFailed") + "</center></html>");
            installPanel.request.setText("<html><center>" + Language.__("selectValidLicense") + " \"" + Language.__("loadLicenseFile") + "\"" + "</center></html>");
        } else {
            installPanel.request.setText("<html><center>" + Language.__("continueClick") + " \"" + Language.__("next") + "\"" + "</center></html>");
            installPanel.message.setText("<html><center>" + Language.__("licenseInstallDone") + "</center></html>");
        }
        // Registers every key that either label might hold, whichever branch ran, so the
        // translation setup covers all the texts.
        ComponentHelper.translateConf(installPanel.request, "selectValidLicense");
        ComponentHelper.translateConf(installPanel.request, "loadLicenseFile");
        ComponentHelper.translateConf(installPanel.request, "continueClick");
        ComponentHelper.translateConf(installPanel.request, "next");
        ComponentHelper.translateConf(installPanel.message, "licenseInstallFailedChecksumError");
        ComponentHelper.translateConf(installPanel.message, "licenseInstallFailed");
        ComponentHelper.translateConf(installPanel.message, "licenseInstallDone");
    }

    /**
     * Called with the calibration outcome: 0 or -111 counts as success and any other value as
     * failure. calibrationDone is set either way, so SHOW_CALIBRATION always moves on to
     * CALIBRATION, which then reads calibrationOk.
     */
    public void calibrationFinished(int result) {
        driveChartToFront();
        calibrationOk = true;
        calibrationDone = true;
        // Example: result 5 sets calibrationOk false and shows the failure text, so the
        // CALIBRATION step sends the user back with the repeat button and code 11.
        if (result != 0 && result != -111) {
            calibrationOk = false;
            installPanel
                    .message
                    .setText(
                            "<html><center>"
                            + Language
                                    .__("calibrationFailed")
                            + "</center></html>"
                    );
            ComponentHelper.translateConf(installPanel.message, "calibrationFailed");
        }
    }

    /**
     * Every button change in the procedure goes through here, so enabled buttons are white and
     * disabled ones gray.
     */
    public void setButtonState(JButton button, boolean state) {
        button.setEnabled(state);
        if (state) {
            button.setForeground(Color.white);
        } else {
            button.setForeground(Color.gray);
        }
    }

    /**
     * Gives other components the panel this procedure draws on.
     */
    public InstallPanel getInstallPanel() {
        return installPanel;
    }
}
