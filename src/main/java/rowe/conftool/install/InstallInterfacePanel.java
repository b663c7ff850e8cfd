/*
 * Shows one network interface as a selectable card: a radio button whose action command is the
 * interface id, the interface name and, with the long constructor, IP address, subnet mask, DHCP
 * and MAC texts. Clicking or pressing anywhere on the card selects its radio button. Each state
 * change of that button recolours the card's border, so a card in a shared ButtonGroup is
 * highlighted only while chosen.
 */
package rowe.conftool.install;

import com.jformdesigner.model.FormModel;
import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.beans.Beans;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.LineBorder;

import rowe.common_components.gui.components.ComponentHelper;
import rowe.conftool.Language;

public class InstallInterfacePanel extends javax.swing.JPanel
{
    private static final long serialVersionUID = 1L;
    
    private JPanel mainPanel;
    private JLabel interfaceName;
    private JLabel ip;
    private JLabel subnet;
    private JLabel dhcp;
    private JLabel mac;
    private JLabel label_mask;
    private JLabel label_address;
    private JRadioButton radioButton;
    /**
     * Both constructors also copy this id into the radio button's action command, which
     * InstallInterfaceSelectionPanel matches against this field.
     */
    private String id;
    private JPanel detailPanel;
    private JPanel overviewPanel;
    
    public InstallInterfacePanel(String interfaceName, String ip, String subnet,
                                 String dhcp, String mac, String id)
    {
        super();
        initComponents();
        this.interfaceName.setText(interfaceName);
        this.ip.setText(ip);
        this.subnet.setText(subnet);
        this.dhcp.setText(dhcp);
        this.mac.setText(mac);
        this.id = id;
        this.radioButton.setActionCommand(id);
    }
    
    /**
     * Builds a name-only card: the detail panel is taken out of the overview panel, so the address
     * rows are hidden and their labels keep the form's texts.
     */
    public InstallInterfacePanel(String interfaceName, String id)
    {
        super();
        initComponents();
        this.interfaceName.setText(interfaceName);
        this.id = id;
        this.radioButton.setActionCommand(id);
        overviewPanel.remove(detailPanel);
    }
    
    /**
     * Loads the form and lets handlers named in it call public methods of this object, such as the
     * mouse and state-change handlers below. An exception is only printed and leaves the fields
     * null, so the constructors then throw when setting texts.
     */
    private void initComponents()
    {
        // <editor-fold defaultstate="collapsed" desc="generated code">
        try
        {
            // model
            FormModel formModel =
                FormLoader.load("rowe/conftool/install/InstallInterfacePanel.jfd");
            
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
            
            interfaceName = creator.getLabel("interfaceName");
            ip = creator.getLabel("ip");
            subnet = creator.getLabel("subnet");
            dhcp = creator.getLabel("dhcp");
            mac = creator.getLabel("mac");
            label_mask = creator.getLabel("label_mask");
            label_address = creator.getLabel("label_address");
            radioButton = creator.getRadioButton("radioButton");
            detailPanel = creator.getPanel("details");
            overviewPanel = creator.getPanel("overview");
            
            this.setLayout(new BorderLayout());
            
            this.add(mainPanel, BorderLayout.CENTER);
            
            // Each label gets the text for its key and is also passed, with the same key, to
            // ComponentHelper.translateConf.
            label_address.setText(Language.__("ip_address"));
            label_mask.setText(Language.__("subnet_mask"));
            
            ComponentHelper.translateConf(label_address, "ip_address");
            ComponentHelper.translateConf(label_mask, "subnet_mask");
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // </editor-fold>
    }
    
    /**
     * Both click and press select the card. Moving the mouse between press and release suppresses
     * the click event, so the press handler still catches that case.
     */
    public void thisMouseClicked(java.awt.event.MouseEvent evt)
    {
        radioButton.setSelected(true);
    }
    
    public void thisMousePressed(java.awt.event.MouseEvent evt)
    {
        radioButton.setSelected(true);
    }
    
    /**
     * Any change event of the button, not only a selection change, recomputes the border. A
     * selected button gives a rounded 1-pixel coloured line; otherwise the line is white.
     */
    public void radioButtonStateChanged(javax.swing.event.ChangeEvent evt)
    {
        if (radioButton.isSelected())
        {
            mainPanel.setBorder(new LineBorder(new java.awt.Color(255, 169, 0), 1, true));
        }
        else
        {
            mainPanel.setBorder(new LineBorder(new java.awt.Color(255, 255, 255), 1, true));
        }
    }
    
    public javax.swing.JLabel getIp()
    {
        return ip;
    }
    
    /**
     * These setters replace only the reference held here. The old label stays in mainPanel and the
     * new one is not added, so what is displayed does not change.
     */
    public void setIp(javax.swing.JLabel jLabelIp)
    {
        this.ip = jLabelIp;
    }
    
    public javax.swing.JLabel getSubnet()
    {
        return subnet;
    }
    
    public void setSubnet(javax.swing.JLabel jLabelSubnet)
    {
        this.subnet = jLabelSubnet;
    }
    
    public javax.swing.JLabel getDhcp()
    {
        return dhcp;
    }
    
    public void setDhcp(javax.swing.JLabel jLabelDhcp)
    {
        this.dhcp = jLabelDhcp;
    }
    
    public javax.swing.JRadioButton getRadioButton()
    {
        return radioButton;
    }
    
    public void setRadioButton(javax.swing.JRadioButton jRadioButtonInterface)
    {
        this.radioButton = jRadioButtonInterface;
    }
    
    public javax.swing.JLabel getInterfaceName()
    {
        return interfaceName;
    }
    
    public void setInterfaceName(javax.swing.JLabel jLabelInterfaceName)
    {
        this.interfaceName = jLabelInterfaceName;
    }
    
    public javax.swing.JLabel getMac()
    {
        return mac;
    }
    
    public void setMac(javax.swing.JLabel jLabelMac)
    {
        this.mac = jLabelMac;
    }
    
    public String getId()
    {
        return id;
    }
    
    /**
     * The radio button's action command is left as it was, so after a different id is set, the
     * selection panel no longer finds this card through its button.
     */
    public void setId(String id)
    {
        this.id = id;
    }
}
