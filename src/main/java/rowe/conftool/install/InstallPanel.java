/*
 * Hosts an installation wizard. The constructor builds the main form and six step panels from form
 * files, then starts an InstallProcedure that is given this panel. The Next and Cancel buttons
 * only forward to that procedure. showPanel, setHeaderText, showPopup and the public labels and
 * buttons are the means to change what is shown. The step panels are reached through the getters
 * and put on screen by showPanel, which swaps the scroll pane in the centre of the main panel.
 */
package rowe.conftool.install;

import com.jformdesigner.model.FormModel;
import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.beans.Beans;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

import rowe.common_components.gui.components.ComponentHelper;
import rowe.common_components.gui.popup.Popup_message_viewer;
import rowe.conftool.Language;

public class InstallPanel extends javax.swing.JPanel
{
    private static final long serialVersionUID = 1L;
    
    static Logger logger = Logger.getLogger(InstallPanel.class);
    
    /**
     * Started only after initComponents has run, so the panel's components already exist when the
     * procedure begins.
     */
    private InstallProcedure procedure;
    
    private JPanel mainPanel;
    
    private JPanel output;
    private JPanel processing;
    private JPanel usb;
    private JPanel current;
    private JPanel error;
    private JPanel gbit;
    private JPanel finish;
    private JPanel update;
    
    private JPanel upperPanel;
    private JPanel panel_title;
    
    /**
     * Stays null when the platform has no Desktop support.
     */
    private Desktop desktop;
    
    private JScrollPane scrollprocessing;
    
    /**
     * Creates new form InstallPanel
     */
    public InstallPanel()
    {
        super();
        initComponents();
        // Without an explicit mode, the wizard runs in COMPLETE configuration mode.
        procedure = new InstallProcedure(this, InstallProcedure.ConfigurationMode.COMPLETE);
        procedure.start();
        
        if (Desktop.isDesktopSupported()) {
            desktop = Desktop.getDesktop();
        }
        
    }
    
    public InstallPanel(InstallProcedure.ConfigurationMode mode)
    {
        super();
        
        initComponents();
        procedure = new InstallProcedure(this, mode);
        procedure.start();
        
        if (Desktop.isDesktopSupported()) {
            desktop = Desktop.getDesktop();
        }
    }
    
    /**
     * Both wizard buttons only forward to the procedure.
     */
    public void cancelActionPerformed(java.awt.event.ActionEvent evt)
    {
        procedure.cancel();
    }
    
    public void nextActionPerformed(java.awt.event.ActionEvent evt)
    {
        procedure.next();
        
    }
    
    /**
     * If desktop is null or browsing fails, the exception is caught and only its message is logged
     * at error level.
     */
    public void updateActionPerformed(java.awt.event.ActionEvent evt)
    {
        URI url = null;
        
        try {
            url = new URI("http://www.vendor.example");
            desktop.browse(url);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        
    }
    
    private void initComponents()
    {
        try {
            // model
            FormModel formModel = FormLoader.load("rowe/conftool/install/InstallPanel.jfd");
            
            // create creator
            FormCreator creator = new FormCreator(formModel);
            creator.setTarget(this);
            
            // create components only at runtime
            if (!Beans.isDesignTime()) {
                // create components and fill container, container
                // is returned
                mainPanel = (JPanel) creator.create();
            }
            
            // output starts as the processing panel; showPanel compares against it to skip a
            // switch to the panel already shown.
            scrollprocessing = creator.getScrollPane("scrollprocessing");
            processing = creator.getPanel("processing");
            output = processing;
            message = creator.getLabel("message");
            request = creator.getLabel("request");
            action = creator.getLabel("action");
            header = creator.getLabel("header");
            // The header is cleared, so no title shows until setHeaderText is called.
            header.setText(""); 
            next = creator.getButton("next");
            cancel = creator.getButton("cancel");
            upperPanel = creator.getPanel("upperPanel");
            panel_title = creator.getPanel("panel_title");
    
            next.setText(Language.__("next"));
            cancel.setText(Language.__("cancel"));
    
            ComponentHelper.translateConf(next, "next");
            ComponentHelper.translateConf(cancel, "cancel");
            
            this.setLayout(new BorderLayout());
            
            this.add(mainPanel, BorderLayout.CENTER);
            
            // Each step panel comes from its own form. Only the update panel's creator targets
            // this object, so its button can reach updateActionPerformed; the other step panels
            // bind no handlers here.
            FormModel formModelInstallUsbPanel =
                FormLoader.load("rowe/conftool/install/InstallUsbPanel.jfd");
            FormCreator creatorInstallUsbPanel =
                new FormCreator(formModelInstallUsbPanel);
            if (!Beans.isDesignTime()) {
                usb = (JPanel) creatorInstallUsbPanel.create();
            }
            
            FormModel formModelInstallCurrentPanel =
                FormLoader.load("rowe/conftool/install/InstallCurrentPanel.jfd");
            FormCreator creatorInstallCurrentPanel =
                new FormCreator(formModelInstallCurrentPanel);
            if (!Beans.isDesignTime()) {
                current = (JPanel) creatorInstallCurrentPanel.create();
            }
            
            FormModel formModelInstallErrorPanel =
                FormLoader.load("rowe/conftool/install/InstallErrorPanel.jfd");
            FormCreator creatorInstallErrorPanel =
                new FormCreator(formModelInstallErrorPanel);
            if (!Beans.isDesignTime()) {
                error = (JPanel) creatorInstallErrorPanel.create();
            }

            // The error and finish panels get a fixed text in their own action label, which is a
            // separate label from this class's public action field.
            creatorInstallErrorPanel.getLabel("action").setText(Language.__("errorOccured"));
            ComponentHelper.translateConf(creatorInstallErrorPanel.getLabel("action"), "errorOccured");

            
            FormModel formModelInstallGbitPanel =
                FormLoader.load("rowe/conftool/install/InstallGbitPanel.jfd");
            FormCreator creatorInstallGbitPanel =
                new FormCreator(formModelInstallGbitPanel);
            if (!Beans.isDesignTime()) {
                gbit = (JPanel) creatorInstallGbitPanel.create();
            }
            
            FormModel formModelInstallFinishPanel =
                FormLoader.load("rowe/conftool/install/InstallFinishPanel.jfd");
            FormCreator creatorInstallFinishPanel =
                new FormCreator(formModelInstallFinishPanel);
            if (!Beans.isDesignTime()) {
                finish = (JPanel) creatorInstallFinishPanel.create();
            }
            
            creatorInstallFinishPanel.getLabel("action").setText(Language.__("configurationCompleted"));
            ComponentHelper.translateConf(creatorInstallFinishPanel.getLabel("action"), "configurationCompleted");

            
            FormModel formModelInstallUpdatePanel =
                FormLoader.load("rowe/conftool/install/InstallUpdatePanel.jfd");
            FormCreator creatorInstallUpdatePanel =
                new FormCreator(formModelInstallUpdatePanel);
            creatorInstallUpdatePanel.setTarget(this);
            if (!Beans.isDesignTime()) {
                update = (JPanel) creatorInstallUpdatePanel.create();
            }
            creatorInstallUpdatePanel.getButton("update").setText(Language.__("getUpdate"));
            ComponentHelper.translateConf(creatorInstallUpdatePanel.getLabel("update"), "getUpdate");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * JPanel does not override equals, so the check is by identity, and showing the active panel
     * again does nothing. Otherwise the old scroll pane is removed and a new borderless one wraps
     * the panel. validate and repaint are needed because the component tree has changed.
     */
    public void showPanel(JPanel panel)
    {
        if (output.equals(panel)) {
            logger.debug("Panel already active");
            return;
        }
        output = panel;
        mainPanel.remove(scrollprocessing);
        scrollprocessing = new JScrollPane(output);
        scrollprocessing.setBorder(null);
        mainPanel.add(scrollprocessing, BorderLayout.CENTER);
        mainPanel.validate();
        mainPanel.repaint();
    }
    
    public void setHeaderText(String text)
    {
        // A null text throws. A non-empty text gets a bar prefix, so "Network" becomes "|
        // Network".
        if (text.equals("") ) {
           header.setText("");
        } else {
            header.setText("| " + text);
        }
    }
    
    public void showPopup(String message)
    {
        Popup_message_viewer.getInstance().show_popup(message);
    }
    
    public JPanel getProcessing()
    {
        return processing;
    }
    
    public void setProcessing(JPanel processing)
    {
        this.processing = processing;
    }
    
    public JPanel getUsb()
    {
        return usb;
    }
    
    public void setUsb(JPanel usb)
    {
        this.usb = usb;
    }
    
    public JPanel getCurrent()
    {
        return current;
    }
    
    public void setCurrent(JPanel current)
    {
        this.current = current;
    }
    
    public JPanel getError()
    {
        return error;
    }
    
    public void setError(JPanel error)
    {
        this.error = error;
    }
    
    public JPanel getGbit()
    {
        return gbit;
    }
    
    public void setGbit(JPanel gbit)
    {
        this.gbit = gbit;
    }
    
    public JPanel getFinish()
    {
        return finish;
    }
    
    public void setFinish(JPanel finish)
    {
        this.finish = finish;
    }
    
    public JPanel getUpdate()
    {
        return update;
    }
    
    public void setUpdate(JPanel update)
    {
        this.update = update;
    }
    
    /**
     * Shows or hides the title panel, not upperPanel.
     */
    public void setUpperPanelVisible(boolean visible)
    {
        panel_title.setVisible(visible);
    }
    
    /**
     * Set from the main form in initComponents; they stay null if loading fails.
     */
    public JLabel action;
    public JLabel message;
    public JLabel request;
    public JLabel header;
    
    public JButton next;
    public JButton cancel;
}
