/*
 * Displays the parameters of one Item as a black section with a white titled border inside a
 * TableLayout. The constructor records the item and the current user id. initComponents then
 * builds mainPanel and calls showParameters, which puts the item's ItemParameters into that
 * section in sortIndex order. The section's tooltip appears only over the title strip, through an
 * overridden getToolTipText. setItem only swaps the reference, so the section already on screen
 * keeps the old parameters until showParameters runs again.
 */
package rowe.conftool.editor;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.jdesktop.swingx.VerticalLayout;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.conftool.GAdapter;
import rowe.conftool.Language;

public class ItemConfigPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Id of the user logged in when the panel was built; nothing in this class updates it later.
	 */
	private int user;
    private JPanel mainPanel;
    private Item item;
    private TableLayout tableLayout;
    private String itemName;
    
    /** Creates new form ItemConfigPanel */
    public ItemConfigPanel(String name, Item item) {
       this.itemName = name;
       Logging.getLogger().debug("NAME: " + this.itemName);
       this.item = item;
       // getAllParameters sorts the item's parameter vector in place by sortIndex, so this log
       // already shows display order.
       Logging.getLogger().debug("ItemConfigPanel created with item params: " + this.item.getAllParameters());
       this.user = GAdapter.user.getUser().getId();
       initComponents();
    }
    
    /**
     * Returns the current item's name, which can differ from the itemName given to the constructor
     * and used for the section title.
     */
    public String getItemName() {
        return this.item.getName();
    }
    
    public Item getItem() {
        return this.item;
    }
    
    public void setItem(Item item) {
        this.item = item;
    }
    
    public int getUser() {
        return this.user;
    }
    
    private JPanel createSection(String sectionName) {

        // Example: a title 100 pixels wide gives a tooltip zone from the top-left corner that is
        // under 120 pixels wide and one font height tall; points outside it get null.
        JPanel panel = new JPanel() {
            /* (non-Javadoc)
             * @see javax.swing.JComponent#getToolTipText(java.awt.event.MouseEvent)
             */
            public String getToolTipText(MouseEvent event) {
              Border border = getBorder();
              if (border instanceof TitledBorder) {
                TitledBorder tb = (TitledBorder) border;
                FontMetrics fm = getFontMetrics(tb.getTitleFont());
                int titleLen = fm.stringWidth(tb.getTitle()) + 20;
                Rectangle rect = new Rectangle(0,0,titleLen,fm.getHeight());
                return rect.contains(event.getPoint()) ? super.getToolTipText() : null;
              }
              return super.getToolTipText(event);
            }
        };
        // Parameters stack vertically with a 5-pixel gap between them.
        panel.setLayout(new VerticalLayout(5));
        panel.setBackground(Color.black);
        panel.setForeground(Color.white);
        
        TitledBorder tb = new TitledBorder(new LineBorder(Color.white));
        tb.setTitle(Language.__(sectionName));
        tb.setTitleFont(new Font("sansserif", Font.BOLD, 12));
        tb.setTitlePosition(TitledBorder.TOP);
        tb.setTitleColor(Color.white);
        panel.setBorder(tb);
        
        ComponentHelper.translateConf(panel, sectionName);
        
        return panel;
    } 
    
    public JPanel getMainPanel() {
        return this.mainPanel;
    }
    
    public void showParameters(JPanel panel) {

        // remove all elements
        panel.removeAll();
        
        // Counts the parameters added; if the item has none, no section is placed at all.
        int numSections = 0;
        
        JPanel section = createSection(Language.__(this.itemName) + " Parameter");
        ComponentHelper.translateConf(section, this.itemName);
        
        for(ItemParameter ip : this.item.getAllParameters()) {
            
            section.add(ip);
            numSections++;
        }

        // add new row
        if (numSections > 0) {
            // Row 0 is the layout's initial preferred row, so the section goes into a new row 1 in
            // the single fill column. removeAll does not delete layout rows, so each call inserts
            // one more row.
            tableLayout.insertRow(1,TableLayout.PREFERRED);
            panel.add(section, new TableLayoutConstraints(0,1,0,1,TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
            
            panel.revalidate();
            panel.repaint();
            
            section.revalidate();
            section.repaint();
        }
        
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        try {

            // One fill-width column and one preferred-height row, which showParameters extends at
            // index 1.
            tableLayout = new TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.PREFERRED}});
            tableLayout.setHGap(2);
            tableLayout.setVGap(2);
            
            mainPanel = new JPanel();
            mainPanel.setLayout(tableLayout);
            mainPanel.setForeground(Color.white);
            mainPanel.setBackground(Color.black);
            mainPanel.revalidate();
            mainPanel.repaint();
            
            this.setLayout(new BorderLayout());
            this.add(mainPanel, BorderLayout.CENTER);

            // Fills the layout once at construction; any exception is only logged and printed,
            // leaving the panel as far as it got.
            showParameters(mainPanel);

        } catch (Exception e) {
        	Logging.getLogger().debug("##### PrinterManagerPanel EXCPT: " + e);
            e.printStackTrace();
        }
    }
}
