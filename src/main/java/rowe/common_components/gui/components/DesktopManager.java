/*
 * Runs a full-screen launcher frame that starts three companion jar applications, sends them
 * button commands over sockets and shows scanner status, date and counter labels. main parses the
 * host, port and web-start flags into static fields before construction; the constructor then
 * shows a splash, starts the Scan600 connection, loads the form through initApp and finally sets
 * the scan button state. The frame and its apps share state: startDesktopApps registers a session
 * id per app in random_sessions and builds the static commands map. doCommands turns button clicks
 * into socket writes on port 10001, while doAppletMessage counts "finished" replies against
 * random_sessions to close the splash.
 */
package rowe.common_components.gui.components;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import rowe.common_components.Logging;
import rowe.common_components.gui.frames.RoweFrame;
import rowe.common_components.gui.popup.PopupList;
import rowe.common_components.gui.popup.Popup_option_pane;
import rowe.common_components.interfaces.ImageInterface;
import rowe.common_components.interfaces.ImageInterfaceException;
import rowe.common_components.interfaces.params.ParamList;
import rowe.common_components.language.Language;
import rowe.conftool.GAdapter;
import rowe.conftool.SplashPopup;
import rowe.conftool.status.AppConfInterface;
import rowe.conftool.user.login.LoginListener;
import rowe.scanner.Scan600;

/**
 * Also listens for login results: a successful login hides the frame when the last clicked button
 * was CC or SET.
 */
public class DesktopManager extends RoweFrame
    implements LoginListener
{

    private static final long serialVersionUID = 1L;
	public FormCreator formCreator;
    public JFrame main_frame;
    public JPanel main_panel;
    private Dimension box_dim;
    private Dimension margin_dim;
    private Dimension screen_dim;

    /**
     * Assigned as the last step of initApp, so getInstance returns null until a construction has
     * passed that point.
     */
    private static DesktopManager instance;

    /**
     * Overwritten by the -ip argument in main before the constructor reads it for the Scan600 URL,
     * the GAdapter parameters and the socket targets.
     */
    public static String dm_host = "localhost";


    /**
     * Target host for host-manager commands; takes dm_host only after initApp returns and can be
     * replaced later by a newHostManagerIp message.
     */
    private String hm_ip = "";

    private HashMap<RoweEnums.dm, JButton> buttons;

    /**
     * Static, so it exists at class load and the same splash is reused when the apps are
     * restarted.
     */
    private static SplashPopup splashpopup = new SplashPopup();

    private ClassLoader loader;

    /**
     * Classpath prefix joined with the file names from icons to locate button images through
     * loader.
     */
    private final String img_src = "rowe/common_components/gui/images/";
    private Icon bg_active;
    private Icon bg_inactive;

    /**
     * Jar names handed to initJar; each is started on its own thread named after the jar.
     */
    private static final String SPM = "spm.jar";
    private static final String CM = "conftool.jar";
    private static final String HM = "hostConfigManager.jar";


    public static String http_url = "http://localhost:7778/user-application/";

    private static String port = "80";

    /**
     * Set by the -webstart argument; when true setResetShutdown hides the MEDIEN and shutdown
     * buttons instead of wiring them.
     */
    private static boolean isWebStart = false;

    protected static String me_sessionId;

    /**
     * Obtained in initApp for dm_host; its session id is the suffix of every id built in
     * startDesktopApps.
     */
    protected AppConfInterface appletMessageInter;

    private String splash_logo;

    public static final String SCAN = "scanner";
    public static final String COPY = "copy";
    public static final String PRINT = "print";
    public static final String CC = "ccontrol";
    public static final String SET = "settings";
    public static final String NET = "network";
    public static final String DATE = "datetime";
    public static final String FWV = "firmware";
    public static final String CNTR = "counter";
    public static final String STATE = "status";
    public static final String PRINTER = "printer";
    public static final String RESTART = "restart-app";
    public static final String SHUTDOWN = "close";

    /**
     * Order matters: the splash must show before the slow steps, Scan600 must exist before the
     * form is built, and checkScannerButton needs the buttonMap that initApp fills through
     * initCommon.
     */
    public DesktopManager()
    {
        loader = this.getClass().getClassLoader();
        splash_logo = "/rowe/common_components/gui/images/desktopmanager_logo.jpg";
        splashpopup.show_popup(splash_logo);
        // Passes dm_host as an "-ip" argument pair so initCommon can later read it back through
        // GAdapter.parameter.getIp().
        String[] f = {"-ip", dm_host};
        GAdapter.parameter.set(f);
        initStatusInfo();
        initIcons();
        try
        {
            // Any exception from building the frame is only printed, leaving construction to
            // continue with whatever initApp completed.
            initApp();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        hm_ip = dm_host;
        checkScannerButton();
    }

    public static DesktopManager getInstance()
    {
        return instance;
    }

    private void initStatusInfo()
    {
        if (Scan600.ioController == null)
        {
            try
            {
                Scan600.init(new URL("http://" + dm_host + ":8888"));
            } catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the constants put in initIcons have an image file; RESTART and SHUTDOWN share the same
     * image.
     */
    private static HashMap<RoweEnums.dm, String> icons = new HashMap<RoweEnums.dm, String>();
    /**
     * Filled by setRandomCommand with strings of the form "sessionId:CONSTANT" and read by
     * execCommand when a button is clicked.
     */
    private static HashMap<RoweEnums.dm, String> commands = new HashMap<RoweEnums.dm, String>();
    /**
     * Replaced by each popupShutdown or popupSettings call; the action methods read the value of
     * the most recent popup.
     */
    private PopupList popupList;

    private void initIcons()
    {
        icons.put(RoweEnums.dm.SCAN, "scan-icon.png");
        icons.put(RoweEnums.dm.COPY, "copy-icon.png");
        icons.put(RoweEnums.dm.PRINT, "print-icon.png");

        icons.put(RoweEnums.dm.CC, "bg_ccontrol.gif");
        icons.put(RoweEnums.dm.SET, "settings-icon.png");
        icons.put(RoweEnums.dm.NET, "bg_network.gif");

        icons.put(RoweEnums.dm.RESTART, "shutdown-icon.png");
        icons.put(RoweEnums.dm.MEDIEN, "roll-icon.png");
        icons.put(RoweEnums.dm.RESSOURCE, "bg_copy.gif");
        icons.put(RoweEnums.dm.SHUTDOWN, "shutdown-icon.png");
    }

    /**
     * Pairs a command constant with its loaded icon; stored as the "iconCommand" client property
     * so listeners can recover the command from the button alone.
     */
    private class IconCommands
    {
        private RoweEnums.dm cmd;
        private ImageIcon icon;

        IconCommands(RoweEnums.dm cmd)
        {
            this.cmd = cmd;
            System.out.println(cmd + "<--");
            this.icon = new ImageIcon(loader.getResource(img_src + icons.get(cmd)));
        }

        public RoweEnums.dm getCmd()
        {
            return cmd;
        }

        public ImageIcon getIcon()
        {
            return icon;
        }
    }

    /**
     * Routes through doCommands to doShutdownCommand, which sends SHUTDOWN to every recorded
     * session id.
     */
    private void shutdownDesktopApps()
    {
        doCommands(RoweEnums.dm.SHUTDOWN);
    }

    /**
     * Each jar starts on its own thread, then the three session ids are registered; if
     * getMeSessionId returns "42" the ids are "spm42", "conf42" and "host42", and SCAN maps to
     * "spm42:SCAN".
     */
    private void startDesktopApps()
    {
        initJar(SPM);
        initJar(CM);
        initJar(HM);
        setRandomCommand("spm" + appletMessageInter.getMeSessionId());
        setRandomCommand("conf" + appletMessageInter.getMeSessionId());
        setRandomCommand("host" + appletMessageInter.getMeSessionId());
    }

    /**
     * Restart clears random_sessions before startDesktopApps adds three fresh ids, so the
     * "finished" count in doAppletMessage compares against the new size; otherwise the frame is
     * disposed and the JVM exits.
     */
    private void doRestartApps(boolean isRestart)
    {
        if (isRestart)
        {
            random_sessions = new Vector<String>();
            splashpopup.show_popup(splash_logo);
            startDesktopApps();
        } else
        {
            dispose();
            System.exit(0);
        }
    }

    private void shutdownDesktopApps(final boolean restart)
    {

        // The confirmation runs on a separate thread; only the answer "yes" continues, any other
        // answer leaves the apps running.
        new Thread(new Runnable()
        {
            public void run()
            {
                String message = restart ? "opt_restart_dm" : "opt_close_dm";
                Popup_option_pane.getInstance().show_popup(message, "", "", "");
                if (Popup_option_pane.getInstance().getAnswer().equals("yes"))
                {
                    shutdownDesktopApps();
                    doRestartApps(restart);
                }
            }
        }, "OptionPane").start();


    }

    private ParamList getParamListSettings()
    {
        ParamList params;


        params = new ParamList(getSettingsMap(), "print");


        return params;
    }

    /**
     * The first entry of values is empty, so a popup left on it yields "" and actionSettings does
     * nothing.
     */
    private HashMap<String, Object> getSettingsMap()
    {
        HashMap<String, Object> list = new HashMap<String, Object>();
        String name = "Settings";
        String value = "";
        Object values[] = {"", "settings", "network"};
        list.put("name", name);
        list.put("value", value);
        list.put("values", values);
        return list;
    }

    private void actionSettings()
    {
        // "settings" sends SET and "network" sends NET; any other value is ignored.
        String value = popupList.getValue();
        if (!value.equals(""))
        {
            if (value.equals("settings"))
            {
                doCommands(RoweEnums.dm.SET);
            } else if (value.equals("network"))
            {
                doCommands(RoweEnums.dm.NET);
            }
        }
    }

    private ParamList getParamListShutdown()
    {
        ParamList params;


        params = new ParamList(getShutdownMap(), "print");


        return params;
    }

    private HashMap<String, Object> getShutdownMap()
    {
        HashMap<String, Object> list = new HashMap<String, Object>();
        String name = "Shutdown";
        String value = "";
        // "Restart" selects a restart in shutdownDesktopApps(boolean); "Shutdown" closes the apps
        // and exits.
        Object values[] = {"", "Shutdown",  "Restart"};
        list.put("name", name);
        list.put("value", value);
        list.put("values", values);
        return list;
    }

    private void actionShutdown()
    {
        String value = popupList.getValue();
        if (!value.equals(""))
        {
            shutdownDesktopApps(value.equals("Restart"));
        }


    }

    /**
     * Must run after getAppButton has decorated the buttons in initCommon, since it removes the
     * first action listener of the SET button.
     */
    private void setResetShutdown()
    {
        if (DesktopManager.isWebStart)
        {
            buttonMap.get(RoweEnums.dm.MEDIEN).setVisible(false);
            formCreator.getButton("button_shutdown").setVisible(false);
        } else
        {
            formCreator.getButton("button_shutdown").addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    popupShutdown();
                }
            });
            formCreator.getButton("button_shutdown").setVisible(true);

            buttonMap.get(RoweEnums.dm.MEDIEN).addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    doCommands(RoweEnums.dm.MEDIEN);
                }
            });

        }

        // replace the default settings action with the settings popup
        ActionListener al[] = buttonMap.get(RoweEnums.dm.SET).getActionListeners();

        // Relies on the first registered action listener being the one getAppButton added, so SET
        // no longer sends its command directly.
        buttonMap.get(RoweEnums.dm.SET).removeActionListener(al[0]);
        buttonMap.get(RoweEnums.dm.SET).addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                popupSettings();
            }
        });

    }

    /**
     * The popup is watched on a new thread that loops on isVisiblePopup until it closes, then acts
     * on the chosen value.
     */
    private void popupShutdown()
    {
        popupList = new PopupList(getParamListShutdown(), false);

        new Thread()
        {
            public void run()
            {
                popupList.show_popup();

                while (popupList.isVisiblePopup())
                {
                    ;
                }

                System.out.println("geschlossen");
                actionShutdown();
            }
        }.start();
    }

    /**
     * Same flow as popupShutdown, but the chosen value is handled by actionSettings.
     */
    private void popupSettings()
    {
        popupList = new PopupList(getParamListSettings(), false);

        new Thread()
        {
            public void run()
            {
                popupList.show_popup();

                while (popupList.isVisiblePopup())
                {
                    ;
                }

                System.out.println("geschlossen");
                actionSettings();
            }
        }.start();
    }


    public String getMeSessionId()
    {
        return me_sessionId;
    }

    /**
     * Maps form buttons by their form names into buttonMap, then decorates each with
     * getAppButton(k, false) so clicks send the matching command.
     */
    private void initCommon()
    {
        buttonMap.put(RoweEnums.dm.SCAN, formCreator.getButton("button_scannen"));
        buttonMap.put(RoweEnums.dm.PRINT, formCreator.getButton("button_print"));
        buttonMap.put(RoweEnums.dm.COPY, formCreator.getButton("button_copy"));
        buttonMap.put(RoweEnums.dm.SET, formCreator.getButton("button_settings"));
        buttonMap.put(RoweEnums.dm.MEDIEN, formCreator.getButton("button_medien"));
        buttonMap.put(RoweEnums.dm.SHUTDOWN, formCreator.getButton("button_shutdown"));


        for (RoweEnums.dm k : buttonMap.keySet())
        {
            getAppButton(k, false);
        }

        // These keys are the only ones setAppLabel, startTab2 and setTime can use; any other key
        // finds no label.
        appLabels.put("status", formCreator.getLabel("label_status"));
        appLabels.put("datetime", formCreator.getLabel("label_date"));
        appLabels.put("counter", formCreator.getLabel("label_counter"));
        appLabels.put("firmware", formCreator.getLabel("label_firmware"));

        try
        {
            // Uses the host that the constructor stored in GAdapter.parameter; failures are only
            // printed.
            ImageInterface.get(GAdapter.parameter.getIp());
        } catch (ImageInterfaceException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        setResetShutdown();

        // The link label gets a browser action only where java.awt.Desktop is supported; elsewhere
        // clicks do nothing.
        if (Desktop.isDesktopSupported())
        {

            formCreator.getLabel("label_mc_tr").addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent mouseEvent)
                {
                    try
                    {
                        Desktop.getDesktop().browse(new URI("http://www.vendor.example"));
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    } catch (URISyntaxException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }


        main_frame.setExtendedState(JFrame.MAXIMIZED_BOTH);

        JPanel panel = formCreator.getPanel("panel_content");
        Dimension size = panel.getSize();

        // Widens the content panel to width_total from setBoxDimension while keeping its current
        // height.
        panel.setPreferredSize(new Dimension((int) width_total, (int) size.getHeight()));

        // The header image panel is added to the header panel with a TableLayout constraint string
        // spanning columns 1 to 2 of row 0.
        formCreator.getPanel("panel_header").add(new BackgroundPanel(new ImageIcon(this.getClass().getResource("/rowe/common_components/gui/images/header_1250x180.png"))), "1,0,2,0");


        main_frame.repaint();

    }


    private TableLayoutConstraints getTableLayoutConstraint(int constraint1, int constraint2, int constraint3, int constraint4)
    {
        return new TableLayoutConstraints(constraint1, constraint2, constraint3, constraint4, 1, 2);
    }

    /**
     * Layout sizes come from the screen first because the labels below use margin_dim from
     * setBoxDimension.
     */
    private void initApp() throws Exception
    {
        screen_dim = Toolkit.getDefaultToolkit().getScreenSize();
        setBoxDimension(screen_dim);

        dateLabel = new JLabel();
        dateLabel.setMinimumSize(margin_dim);
        dateLabel.setPreferredSize(margin_dim);
        counterLabel = new JLabel();
        counterLabel.setMinimumSize(margin_dim);
        counterLabel.setPreferredSize(margin_dim);

        buttons = new HashMap<RoweEnums.dm, JButton>();

        try
        {
            // A failed form load is only printed, so main_frame stays null and the next steps
            // throw out of initApp into the constructor's catch.
            formCreator = new FormCreator(FormLoader.load("rowe/common_components/gui/components/desktopManager2.jfd"));
            formCreator.setTarget(this);
            main_frame = (JFrame) formCreator.create();
        } catch (Exception e)
        {
            e.printStackTrace();
        }


        initCommon();

        // The clock thread calls setTime every second and needs the "datetime" label that
        // initCommon registered.
        clock = new Clock(this);
        clock.start();
        main_frame.setVisible(true);

        // Created before startDesktopApps, which adds the session ids to it.
        random_sessions = new Vector<String>();


        appletMessageInter = AppConfInterface.getInstance(dm_host, false);
        startDesktopApps();


        main_frame.addWindowListener(new WindowAdapter()
        {

            /**
             * Invoked when a window is in the process of being closed.
             * The close operation can be overridden at this point.
             */
            public void windowClosing(WindowEvent e)
            {
                // Disposes the frame, tells every session to shut down, then exits the JVM.
                dispose();
                shutdownDesktopApps();
                System.exit(0);
            }
        });
        set_text();


        // Closes the splash here as well; doAppletMessage can also close it when the apps report
        // finished.
        splashpopup.close_popup();
        main_frame.toFront();


        instance = this;
    }


    /**
     * Messages have the form "key&content"; without an "&" the content stays "N/A". The checks run
     * in order and later matches overwrite key, so a message containing both "counter" and
     * "firmware" updates the firmware label; "online" maps to status.
     */
    public void doAppletMessage(String val)
    {
        String key = "";
        String inhalt = "N/A";
        String[] values = getLineParts(val, "&");
        if (values.length > 1)
        {
            inhalt = values[1];
        }
        boolean isLabel = false;
        if (val.contains("counter"))
        {
            isLabel = true;
            key = "counter";
        }
        if (val.contains("software"))
        {
            isLabel = true;
            key = "firmware";
        }
        if (val.contains("online"))
        {
            isLabel = true;
            key = "status";
        }
        if (val.contains("status"))
        {
            isLabel = true;
            key = "status";
        }
        if (val.contains("firmware"))
        {
            isLabel = true;
            key = "firmware";
        }
        if (val.contains("medien"))
        {
            doCommands(RoweEnums.dm.MEDIEN);
        }

        if (val.contains("newHostManagerIp"))
        {
            hm_ip = inhalt;
        }
        // With three sessions, the third "finished" message closes the splash and resets the count
        // to zero.
        if (val.contains("finished"))
        {
            finisher_jarfiles++;
        }

        // all started applications have reported back
        if (finisher_jarfiles >= random_sessions.size())
        {
            splashpopup.close_popup();
            main_frame.toFront();
            finisher_jarfiles = 0;
        }

        if (isLabel)
        {
            setAppLabel(key, inhalt);
        }
    }

    private int finisher_jarfiles = 0;

    /**
     * split takes a regular expression, so splitValue must be escaped if it holds special
     * characters; "&" is literal.
     */
    private String[] getLineParts(String content, String splitValue)
    {
        String[] values = content.split(splitValue);
        return values;
    }


    public String getHmIp()
    {
        return hm_ip;
    }


    /**
     * Session ids in start order; doShutdownCommand sends one SHUTDOWN per entry.
     */
    private Vector<String> random_sessions;

    /**
     * The prefix decides which app owns which commands: "spm" ids get SCAN, COPY and PRINT, "conf"
     * ids CC and SET, "host" ids NET, MEDIEN and RESSOURCE. A later id overwrites the same keys,
     * as on restart.
     */
    private void setRandomCommand(String id)
    {
        if (id.contains("spm"))
        {
            commands.put(RoweEnums.dm.SCAN, id + ":" + RoweEnums.dm.SCAN.name());
            commands.put(RoweEnums.dm.COPY, id + ":" + RoweEnums.dm.COPY.name());
            commands.put(RoweEnums.dm.PRINT, id + ":" + RoweEnums.dm.PRINT.name());
        }
        if (id.contains("conf"))
        {
            commands.put(RoweEnums.dm.CC, id + ":" + RoweEnums.dm.CC.name());
            commands.put(RoweEnums.dm.SET, id + ":" + RoweEnums.dm.SET.name());
        }
        if (id.contains("host"))
        {
            commands.put(RoweEnums.dm.NET, id + ":" + RoweEnums.dm.NET.name());
            commands.put(RoweEnums.dm.MEDIEN, id + ":" + RoweEnums.dm.MEDIEN.name());
            commands.put(RoweEnums.dm.RESSOURCE, id + ":" + RoweEnums.dm.RESSOURCE.name());
        }
        this.random_sessions.add(id);
    }

    /**
     * Expects "key&value" with key one of the label keys; input without "&" throws
     * ArrayIndexOutOfBoundsException at values[1].
     */
    public void startTab2(String o)
    {
        System.out.println("startTab2:" + o);
        String[] values = o.split("&");
        setAppLabel(values[0], values[1]);
    }


    private HashMap<String, JLabel> appLabels = new HashMap<String, JLabel>();
    /**
     * Set on every app button click and read by loginPerformed to decide whether the frame stays
     * visible.
     */
    private RoweEnums.dm lastButtonClick;

    private void set_text()
    {
        appLabels.get("counter").setText(Language.___2("Counter", "N/A"));
        appLabels.get("status").setText(Language.___2("State", "N/A"));
        appLabels.get("firmware").setText(Language.___2("Firmware", "N/A"));
    }

    /**
     * Builds the upper-cased key plus content, e.g. key "counter" and "1234" give "COUNTER: 1234",
     * before translating it; an unknown key finds no label and throws.
     */
    public void setAppLabel(String key, String inhalt)
    {
        String val = key.toUpperCase();
        val += ": " + inhalt;

        appLabels.get(key).setText(Language.__(val));
        main_frame.repaint();
    }

    /**
     * For CC and SET the command is sent again and true is returned, which makes loginPerformed
     * hide the main frame.
     */
    private boolean isSetConfigMgr(RoweEnums.dm cmd)
    {
        if (cmd.equals(RoweEnums.dm.CC) || cmd.equals(RoweEnums.dm.SET))
        {
            doCommands(cmd);
            return true;
        }
        return false;
    }

    private void setButtonIcon(JButton button)
    {
        IconCommands iconCommands = (IconCommands) button.getClientProperty("iconCommand");
        button.setIcon(iconCommands.getIcon());
    }

    private ImageIcon getButtonIcon(JButton button)
    {
        IconCommands iconCommands = (IconCommands) button.getClientProperty("iconCommand");
        return iconCommands.getIcon();
    }

    private void addActionClicked(JButton button)
    {
        IconCommands ic = (IconCommands) button.getClientProperty("iconCommand");
        lastButtonClick = ic.getCmd();
        doCommands(ic.getCmd());
    }

    private JButton getAppButton(RoweEnums.dm cmd)
    {
        return getAppButton(cmd, true);
    }

    private HashMap<RoweEnums.dm, JButton> buttonMap = new HashMap<RoweEnums.dm, JButton>();

    /**
     * With create true a new button labelled with the translated command name is made; with false
     * the existing button from buttonMap is decorated. Each call adds another action listener, so
     * decorating a button twice would send its command twice per click.
     */
    private JButton getAppButton(RoweEnums.dm cmd, boolean create)
    {
        JButton button;
        IconCommands ic = new IconCommands(cmd);
        if (create)
        {
            button = new JButton(Language.__(cmd.toString()));
        } else
        {
            button = buttonMap.get(cmd);
        }
        button.putClientProperty("iconCommand", ic);
        button.setBorder(null);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        if (!create)
        {
            setButtonIcon(button);
        } else
        {
            button.setIcon(getButtonIcon(button));
        }
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                addActionClicked(button);
            }
        });
          button.repaint();
        return button;
    }

    private double width_total;

    /**
     * For a 1920x1080 screen: width_total 1280, margin (1280/100)*10 = 128, label width (1280 -
     * 384) / 3 = 298, box height (1080 - 384) / 2 = 348.
     */
    private void setBoxDimension(Dimension screen_dim)
    {
        // width is limited to 1280 pixels
        this.width_total = screen_dim.getWidth() < 1280.0 ? screen_dim.getWidth() : 1280.0;
        double height = screen_dim.getHeight();

        int margin = (int) ((this.width_total / 100) * 10);

        double max_breite_label = this.width_total - margin * 3;
        double width = (max_breite_label / 3);

        height = (height - (margin * 3)) / 2;

        this.margin_dim = new Dimension(margin, margin);

        this.box_dim = new Dimension((int) width, (int) height);
    }

    //Method to add a Component to a container used by a GridBagLayout
    //and set it's constraints
    static void addComponent(Container cont,
                             GridBagLayout gbl,
                             Component c,
                             int x, int y,
                             int width, int height,
                             double weightx, double weighty)
    {
        // fill BOTH stretches the component over its cells; the weights decide its share of extra
        // space.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = width;
        gbc.gridheight = height;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        gbl.setConstraints(c, gbc);
        cont.add(c);
    }

    private JLabel dateLabel;
    private JLabel counterLabel;

    private Clock clock;

    /**
     * Called from the clock thread once per second; formats the clock's last date with full date,
     * medium time and German locale.
     */
    public void setTime()
    {
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM, Locale.GERMANY);
        appLabels.get("datetime").setText(dateFormat.format(clock.getDate()));
    }

    private class Clock extends Thread
    {
        private Date date = new Date();
        private DesktopManager dm;

        public Clock(DesktopManager mgr)
        {
            dm = mgr;
        }

        public Date getDate()
        {
            return date;
        }

        /**
         * Runs forever; an interrupt is caught and ignored, so the loop keeps going.
         */
        public void run()
        {
            while (true)
            {
                date = new Date();
                try
                {
                    dm.setTime();
                    sleep(1000);
                } catch (InterruptedException e)
                {
                }
            }
        }
    }

    public boolean loginStatus = false;

    public void loginCancelled()
    {
        loginStatus = false;
    }

    public void loginPerformed()
    {
        loginStatus = true;
        // The frame stays visible unless the last clicked button was CC or SET.
        main_frame.setVisible(!isSetConfigMgr(lastButtonClick));
    }

    private Socket desktopSocket = null;

    /**
     * Any dm constant whose name equals a hostmgr constant name is sent to hm_ip instead of
     * dm_host. SHUTDOWN goes to every session through doShutdownCommand; any other command opens
     * one connection on port 10001, writes it, closes it and refreshes the status labels. Errors
     * are logged and not rethrown.
     */
    private void doCommands(RoweEnums.dm cmd)
    {
        // commands of the host manager go to the host manager's address
        String host = dm_host;
        for (RoweEnums.hostmgr c : RoweEnums.hostmgr.values())
        {
            if (cmd.name().equals(c.name()))
            {
                host = hm_ip;
            }
        }
        if (cmd.SHUTDOWN.equals(cmd))
        {
            try
            {
                doShutdownCommand(host);


            } catch (IOException e)
            {
                e.printStackTrace();
            }
        } else
        {
            try
            {

                Logging.getLogger().debug("DM: connect to socket on host: " + host);
                desktopSocket = new Socket(host, 10001);


                execCommand(cmd);

                desktopSocket.close();
                desktopSocket = null;
                showStatusInfos(true);

            } catch (Exception e)
            {
                Logging.getLogger().error("Error: " + e.getMessage());
                e.printStackTrace();
            }
        }


    }

    /**
     * The flush is needed because the writer buffers and the caller closes the socket right after;
     * a command with no entry in commands fails before anything is written.
     */
    private void execCommand(RoweEnums.dm cmd) throws IOException
    {
        Logging.getLogger().debug("*** execCommand: " + cmd);
        Writer osw = new OutputStreamWriter(desktopSocket.getOutputStream());

        String s = commands.get(cmd).toString();
        osw.write(s);
        osw.flush();
        Logging.getLogger().debug("command: " + s);

    }

    /**
     * One connection per session id, e.g. "host42:SHUTDOWN" goes to hm_ip and "spm42:SHUTDOWN" to
     * dm_host. A failed connection throws out of the loop, so sessions after it get no message.
     */
    private void doShutdownCommand(String ip) throws IOException
    {
        Writer osw;
        String host;
        String s;
        for (String random : random_sessions)
        {
            host = dm_host;
            if (random.contains("host"))
            {
                host = hm_ip;
            }
            desktopSocket = new Socket(host, 10001);

            osw = new OutputStreamWriter(desktopSocket.getOutputStream());

            s = random + ":" + RoweEnums.dm.SHUTDOWN.name();
            osw.write(s);
            osw.flush();
            Logging.getLogger().debug("command: " + s);
            desktopSocket.close();
            desktopSocket = null;

        }

    }

    /**
     * The scan button is enabled only when the license map contains
     * "last_connected_scanner_model".
     */
    private void checkScannerButton()
    {
        HashMap<String, Object> scanner_license_data = new HashMap<String, Object>();
        if (Scan600.scanInterface.getLicense().containsKey("last_connected_scanner_model"))
        {
            setScannerButtonVisible(true);
        } else
        {
            setScannerButtonVisible(false);
        }
    }

    /**
     * Changes icon and enabled state, not visibility; bg_active is re-read from the button's
     * current icon on each call.
     */
    private void setScannerButtonVisible(boolean val)
    {

        JButton button = buttonMap.get(RoweEnums.dm.SCAN);
        bg_active = button.getIcon();
        bg_inactive = new ImageIcon(loader.getResource(img_src + "bg_copy_inactive.png"));

        if (!val)
        {
            button.setIcon(bg_inactive);
        } else
        {
            button.setIcon(bg_active);
        }
        button.setEnabled(val);
    }

    /**
     * If getVersion fails, none of the labels are updated; a counter failure is caught separately
     * so status still updates. Example: software 12 and release "2.1" give "firmware&2.1 12",
     * shown as "FIRMWARE: 2.1 12".
     */
    private void showStatusInfos(boolean val)
    {
        if (val)
        {
            Integer counter_val = 0;
            Integer firmware = 0;
            String fw = "";
            String status = Language.__("not connected");
            HashMap<String, Object> version;
            try
            {
                version = Scan600.scanInterface.getVersion();
                if (version.containsKey("software"))
                {
                    firmware = (Integer) version.get("software");
                }
                if (version.containsKey("release"))
                {
                    fw = (String) version.get("release");
                    startTab2("firmware&" + fw + " " + firmware);
                }
                HashMap<String, Object> counter;
                try
                {
                    counter = Scan600.scanInterface.getCounter();
                    if (counter.containsKey("scans"))
                    {
                        counter_val = (Integer) counter.get("scans");
                        startTab2("counter&" + counter_val);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                HashMap<String, Object> status_data = Scan600.ioController.getStatus();
                int scan_run = 0;
                String sc_iface = Scan600.scanController.getIface();
                // Without "scanRun" the status stays "not connected". A running scan wins over the
                // interface; the USB 3 flag is checked before "gbit", so a gbit interface with USB
                // 3 active shows "(USB 3)".
                if (status_data.containsKey("scanRun"))
                {
                    scan_run = (Integer) status_data.get("scanRun");
                    if (scan_run > 0)
                    {
                        status = Language.__("scanning");
                    } else if (sc_iface.equals("no connection"))
                    {
                        status = Language.__("not connected");
                    } else if (sc_iface.equals("usb") || sc_iface.equals("gbit"))
                    {
                        if (Scan600.scanController.getUsb3Active())
                        {
                            status = Language.__("connected") + " (USB 3)";
                        } else if (sc_iface.equals("gbit"))
                        {
                            status = Language.__("connected") + " (GBIT)";
                        } else
                        {
                            status = Language.__("connected") + " (USB 2)";
                        }


                    } else
                    {
                        status = Language.__("Unknown");
                    }

                }

                startTab2("status&" + status);

            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }


    }

    private void initJar(final String jar)
    {
        // The thread is named after the jar, e.g. "spm.jar-Thread", and only constructs the
        // JarFileProcess with the web-start flag and session id.
        new Thread(new Runnable()
        {
            public void run()
            {
                JarFileProcess jarFileProcess = new JarFileProcess(jar, DesktopManager.isWebStart, appletMessageInter.getMeSessionId());

            }
        }, jar + "-Thread").start();
    }

    private static void setNimbus() throws Exception
    {

        // Set before any frame is built; if the class cannot be loaded, main logs it and the
        // default look and feel is kept.
        UIManager.setLookAndFeel(
                "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");


    }


    public static void main(String[] args)
    {
        try
        {
            setNimbus();
        } catch (Exception e)
        {
            Logging.getLogger().debug("kein Nimbus");
        }
        try
        {
            // A trailing "-ip" or "-port" without a value is skipped by the bounds check;
            // "-webstart" needs no value.
            for (int i = 0; i < args.length; i++)
            {
                if (args[i].equals("-ip") && i + 1 < args.length)
                {
                    dm_host = args[i + 1];
                }
                if (args[i].equals("-webstart"))
                {
                    isWebStart = true;
                }
                if (args[i].equals("-port") && i + 1 < args.length)
                {
                    port = args[i + 1];
                }

            }
        } catch (ArrayIndexOutOfBoundsException e)
        {
        }
        // Built from the final dm_host and port values, then the constructor starts the whole
        // launcher.
        http_url = "http://" + dm_host + ":" + port + "/user-application/";
        new DesktopManager();

    }
}
