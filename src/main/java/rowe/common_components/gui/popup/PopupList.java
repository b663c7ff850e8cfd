/*
 * Shows a list parameter as a paged dialog of buttons that can be scrolled. The ParamList is
 * refreshed first, and then the dialog is built from a form file. That file is the
 * software-specific layout when ScanManager supplies one, and the default layout otherwise. Button
 * creation is delegated to CreateButtonList, which receives this object and reaches the dialog,
 * labels and button panel through the getters. The scroll handlers move scroll_start by one page
 * of rows, then rebuild and show the buttons. Value reads and writes go straight to the ParamList.
 */
package rowe.common_components.gui.popup;

import com.jformdesigner.model.FormModel;
import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.common_components.interfaces.params.Param;
import rowe.common_components.interfaces.params.ParamList;
import rowe.common_components.interfaces.params.ValueError;
import rowe.common_components.language.Language;
import rowe.utils.CreateButtonList;

import spm.ScanManager;

public class PopupList {
    private ParamList param = null;
    private JButton button_scrollup;
    private JButton button_scrolldown;
    private JDialog popup;
    private JButton button_back;
    private JLabel label_page;
    private JLabel label_param;

    private int scroll_start = 0;
    private JPanel panel_buttons;
    
    /**
     * Static, so every PopupList shares one page size, and each new instance overwrites it with
     * CreateButtonList.getRows().
     */
    private static int rows;
    
    private CreateButtonList cbList;
    /**
     * Defaults to true for the single-argument constructor, which therefore tries the ScanManager
     * layout.
     */
    private boolean initScanManager = true;
    
    public PopupList(Param param, boolean initScanManager){
        this.initScanManager = initScanManager;
        this.param = (ParamList) param;
        init();
    }
    
    public PopupList(Param param) {
        this.param = (ParamList) param;
        init();
    }
    
    /**
     * The param is refreshed before the page size is read and the components are built, so the
     * first createButtons call sees current values.
     */
    private void init() {
        updateInterface(false);
        rows = CreateButtonList.getRows();
        initComponents(initScanManager);
    }

    public void updateInterface(boolean selection) {
        param.updateInterface(selection);
    }

    /**
     * Moves forward one page only while another page starts inside the list. For example, with
     * rows 5 and 12 values, scroll_start goes 0 to 5 to 10, then stays at 10 because 10 < 7 fails.
     */
    ActionListener scrolldown_actionListener = new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent e) {
            Vector values = param.getValues();
            if (scroll_start < values.size()-rows)
                scroll_start += rows;
            createButtons(scroll_start);
            popup.setVisible(true);
        }
    };
    
    ActionListener scrollup_actionListener = new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent e) {
                // Stepping back stops at 0, so the first page is never skipped past.
                if (scroll_start > 0){
                    scroll_start -= rows;
                }
                createButtons(scroll_start);
                popup.setVisible(true);
        }
    };
    
    /**
     * Rebuilds the button page that starts at the given index of the param's values.
     */
    private void createButtons(int scroll_start){
        Logging.getLogger().debug("createButtons(scroll="+scroll_start+") -> params: "+param);
        cbList.createButtons(scroll_start);
    }

    public JLabel getLabelPage(){
        return label_page;
    }

    public JLabel getLabelParam(){
        return label_param;
    }

    public JDialog getPopup(){
        return popup;
    }

    public JPanel getPanelButtons(){
        return panel_buttons;
    }

    public ParamList getParam() {
        return param;
    }

    /**
     * internal method to find the popup layout file; with the ScanManager
     * enabled, the software specific layout is used if available.
     */
    private String getPopupFile(boolean initScanManager){
        // Built-in layout used when ScanManager is disabled, throws, or has no matching resource.
        String popup = "rowe/common_components/gui/popup/popup_list.jfd";
        if (initScanManager){
            try{
                String spmPopup = "spm/"+ScanManager.getSoftware()+"popup/popup_list.jfd";
                // The software layout is used only if the class loader can actually find it.
                if (PopupList.class.getClassLoader().getResource(spmPopup) != null)
                    popup = spmPopup;
            }
            catch (Exception e){
                // ScanManager doesn't exist
            }
        }
        return popup;
    }
    
    /** initialize components, called during constructor */
    private void initComponents(boolean initScanManager){
        // Component lookups use the names defined in the form file, and each cast assumes the
        // component type that file declares.
        try {
            FormModel form = FormLoader.load(this.getPopupFile(initScanManager));
            FormCreator formCreator = new FormCreator(form);
            formCreator.setTarget(this);
            popup = (JDialog) formCreator.create();
            // The dialog stays hidden until show_popup or a scroll handler makes it visible.
            popup.setVisible(false);
            
            panel_buttons = (JPanel) formCreator.getComponent("panel_buttons");

            button_scrollup = (JButton)formCreator.getComponent("button_scrollup");
            button_scrollup.addActionListener(scrollup_actionListener);
            button_scrolldown = (JButton)formCreator.getComponent("button_scrolldown");
            button_scrolldown.addActionListener(scrolldown_actionListener);
            button_back = (JButton)formCreator.getComponent("button_back");

            label_param = (JLabel)formCreator.getComponent("label_param");
            label_page = (JLabel)formCreator.getComponent("label_page");

            // The translated texts are set before the button list is created, so the fixed labels
            // are ready before the page is filled.
            set_text();
            cbList = new CreateButtonList(this);
            createButtons(scroll_start);
        }
        catch (Exception error) {
            Logging.getLogger().error("Error index 2 in JListButton.java: " + error);
            error.printStackTrace();
        }
    }
   
    /**
     * Rebuilds at the current scroll position so the buttons show the param's latest values.
     */
    public void show_popup() {
        createButtons(scroll_start);
        popup.setVisible(true);
    }
    
    public void close_popup() {
        popup.setVisible(false);
    }
        
    /**
     * scroll_start is kept, so the new param opens on the same page offset as the old one.
     */
    public void setParam(Param param) {
        this.param = (ParamList) param;
        this.param.updateInterface(false);
    }

    public void setParamMap(HashMap para_map) {
         param.updateFromInterface(para_map);
    }

    public boolean isVisiblePopup() {
        return popup.isVisible();
    }

    /**
     * Hides the dialog without changing the param; it is not called in this class and is reached
     * as a handler of the form target.
     */
    private void button_backActionPerformed(ActionEvent e) {
        popup.setVisible(false);
    }

    /**
     * Losing focus hides the dialog, just as the back button does.
     */
    private void window1WindowDeactivated(WindowEvent e) {
        popup.setVisible(false);
    }
    
    /** set param object to a value; an invalid value is only reported */
    public void setValue(String value) {
        try {
            param.setValue(value);
        }
        catch (ValueError er) {
            er.printStackTrace();
        }
    }

    /** set text of lables */
    private void set_text() {
        // Each text is translated for display and also handed to ComponentHelper as its tooltip
        // key.
        button_back.setText(Language.__("Close"));
        label_page.setText(Language.__("Page"));
        
        ComponentHelper.translateTipp(button_back,"Close");
        ComponentHelper.translateTipp(label_page,"Page");
    }
    
    public String getValue() {
        return param.getValue();
    }
    

}
