/*
 * Collects InstallInterfacePanel cards in one container and one ButtonGroup, so at most one is
 * chosen. The first card added is selected automatically. The chosen button is mapped back to its
 * card by comparing the group's selected action command with each card's id.
 */
package rowe.conftool.install;

import com.jformdesigner.model.FormModel;
import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.beans.Beans;
import java.util.LinkedList;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class InstallInterfaceSelectionPanel extends javax.swing.JPanel
{
    private static final long serialVersionUID = 1L;
    
    private JPanel mainPanel;
    private JPanel selection;
    
    private ButtonGroup buttonGroup = new ButtonGroup();
    private LinkedList<InstallInterfacePanel> interfaceList = new LinkedList<InstallInterfacePanel>();
    
    public InstallInterfaceSelectionPanel()
    {
        super();
        initComponents();
    }
    
    /**
     * Selecting the first card added means a selection exists as soon as the group is non-empty.
     */
    public void addInterface(InstallInterfacePanel p)
    {
        selection.add(p);
        interfaceList.add(p);
        buttonGroup.add(p.getRadioButton());
        if (buttonGroup.getButtonCount() == 1)
            p.getRadioButton().setSelected(true);        
    }
    
    /**
     * Cards are checked in insertion order, so with duplicate ids the first one added is returned.
     * With no cards, getSelection returns null and the call throws NullPointerException. A
     * selected command that matches no card id ends in the explicit NullPointerException.
     */
    public InstallInterfacePanel getSelectedInterface()
    {
        InstallInterfacePanel selectedPanel = null;
        String buttonGroupSelection = buttonGroup.getSelection().getActionCommand();
        for (InstallInterfacePanel p : interfaceList)
        {
            if (buttonGroupSelection.equals(p.getId()))
                return p;
        }
        throw new NullPointerException();
    }
        
    private void initComponents()
    {
        // <editor-fold defaultstate="collapsed" desc="generated code">
        try
        {
            // model
            FormModel formModel =
                FormLoader.
                load("rowe/conftool/install/InstallInterfaceSelectionPanel.jfd");
            
            // create creator
            FormCreator creator = new FormCreator(formModel);
            creator.setTarget(this);
            
            // create components only at runtime
            if (!Beans.isDesignTime())
            {
                // create components and fill container, container
                // is returned
                mainPanel = (JPanel) creator.create();
            }
            
            selection = creator.getPanel("selection");
            
            this.setLayout(new BorderLayout());
            
            this.add(mainPanel, BorderLayout.CENTER);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // </editor-fold>
    }
}
