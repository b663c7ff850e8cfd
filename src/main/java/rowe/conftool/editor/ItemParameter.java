/*
 * Shows one named configuration parameter as a panel row whose input widget depends on the
 * parameter type, and reads the edited value back. Each constructor stores the name, type,
 * starting value and sort index, plus bounds or list items for its kind, and then calls
 * initComponents. initComponents loads the designed form, sets the translated name label and lets
 * setValuePanel build the widget inside the form's value panel. getCurrentValue later reads the
 * widget state, except for lists, where the combo box listener keeps currentValue holding the
 * untranslated item.
 */
package rowe.conftool.editor;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import rowe.common_components.Logging;
import rowe.conftool.Language;

public class ItemParameter extends JPanel
        implements ActionListener {
	
	private static final long serialVersionUID = 1L;

	/**
     * name of the parameter
     */
    private String name;

    /**
     * parameter type, decides which input component is used
     */
    private ParameterType type;

    /**
     * the current value
     */
    private Object currentValue;

    /**
     * field to enter values
     */
    private JComponent valueComponent;

    /**
     * panel for valueComponent
     */
    private JPanel valueContainer;

    /**
     * List for JCombobox
     */
    private Vector<Object> listItems;

    /**
     * sortIndex
     */
    private int sortIndex;

    /**
     * min, max, stepSize
     */
    private int min;
    private int max;
    private int stepSize;

    /**
     * getCurrentValue has no Float branch and returns an empty string for that type.
     */
    public enum ParameterType {
        Integer, Float, List, Boolean, String;
    }

    /**
     * constructor
     *
     * @param name         name
     * @param type         parameter type
     * @param currentValue current value
     */
    public ItemParameter(String name, ParameterType type, Object currentValue, int sortIndex) {
        this.name = name;
        this.type = type;
        this.currentValue = currentValue;
        this.sortIndex = sortIndex;

        initComponents();
    }

    /**
     * Boolean shortcut; the primitive is boxed into currentValue, which setValuePanel unboxes to
     * tick the check box.
     */
    public ItemParameter(String name, boolean currentValue, int sortIndex) {
        this.name = name;
        this.type = ParameterType.Boolean;
        this.currentValue = currentValue;
        this.sortIndex = sortIndex;

        initComponents();
    }


    /**
     * Integer shortcut; the spinner is limited to min..max and steps by a size derived from that
     * range.
     */
    public ItemParameter(String name, int currentValue, int min, int max, int sortIndex) {
        this.name = name;
        this.type = ParameterType.Integer;
        this.currentValue = currentValue;
        this.min = min;
        this.max = max;
        // Arguments go max first, matching calcStepSize's parameter order.
        this.stepSize = calcStepSize(max ,min);
        this.sortIndex = sortIndex;

        initComponents();
    }

    /**
     * List shortcut; listItems holds the untranslated items and must be non-null with only
     * Strings, as setValuePanel casts each one, and currentValue should be one of them so its
     * translated entry gets selected.
     */
    public ItemParameter(String name, Vector<Object> listItems, Object currentValue, int sortIndex) {
        this.name = name;
        this.type = ParameterType.List;
        this.currentValue = currentValue;
        this.listItems = listItems;
        this.sortIndex = sortIndex;

        initComponents();
    }

    /**
     * gets the name
     *
     * @return name
     */
    public String getName() {
        return this.name;
    }

    /**
     * gets the type
     *
     * @return type
     */
    public ParameterType getType() {
        return this.type;
    }

    /**
     * gets the sortIndex
     *
     * @return sortIndex
     */
    public int getSortIndex() {
        return this.sortIndex;
    }

    /**
     * sets the current value
     *
     * @param currentValue current value
     */
    public void setCurrentValue(Object currentValue) {
        this.currentValue = currentValue;
    }

    /**
     * calculates the step size
     *
     */
    private int calcStepSize(int max, int min) {

        // Step size grows with the range: 0..10000 gives 10000 and a step of 100, 0..1000 gives
        // 10, and 0..500 gives 1 since 500 is not above 500; a negative range (max below min) also
        // gives 1.
        int range = max - min;
        if (range > 5000)
            return 100;
        else if (range <= 5000 & range > 500)
            return 10;
        else
            return 1;
    }

    /**
     * gets the current value
     *
     * @return currentValue
     */
    public Object getCurrentValue() {

        Object monitoredValue = null;

        if (this.type.equals(ParameterType.String)) {
            // Case-insensitive name test, the same one setValuePanel uses, so the cast matches the
            // field type created there.
            if (this.name.toLowerCase().equals("password"))
                monitoredValue = String.copyValueOf(((JPasswordField) this.valueComponent).getPassword());
            else
                monitoredValue = ((JTextField) this.valueComponent).getText();
        } else if (this.type.equals(ParameterType.Boolean)) {
            monitoredValue = (((JCheckBox) this.valueComponent).isSelected());
        } else if (this.type.equals(ParameterType.Integer)) {
            monitoredValue = (Integer) ((JSpinner) this.valueComponent).getValue();
        } else if (this.type.equals(ParameterType.List)) {
            // The combo box shows translated text, so the untranslated value comes from
            // currentValue, which the combo listener updates on each selection.
            monitoredValue = (String) this.currentValue;
            Logging.getLogger().debug("COMBO BOX VAL: " + monitoredValue);
        } else {
            monitoredValue = "";
        }

        return monitoredValue;
    }

    /**
     * Only logs the event; the combo box is wired to the actionListener field below, not to this
     * method.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Logging.getLogger().debug("ACTION: " + e);
    }

    /**
     * Registered on the List combo box; turns the selected translated text back into the raw item
     * and saves it in currentValue.
     */
    ActionListener actionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            Logging.getLogger().debug("ACTION 2: " + e);

            JComponent c = (JComponent) e.getSource();
            String name = (String) ((JComboBox<String>) c).getSelectedItem();
            // Client properties are keyed by translated text, so if two items translate to the
            // same text, the later item's raw value is the one found.
            String val = (String) c.getClientProperty(name);
            currentValue = val;
            Logging.getLogger().debug("*** NAME: " + name + " - currentValue: " + val);
        }
    };

    /**
     * set the JPanel for the value
     *
     */
    private void setValuePanel() {

        /**
         * STRING
         */
        if (this.type.equals(ParameterType.String)) {
            // A parameter called password, in any letter case, gets a masked field;
            // getCurrentValue relies on the same test to pick its cast.
            if (this.name.toLowerCase().equals("password")) {
                this.valueComponent = new JPasswordField("");
                ((JPasswordField) this.valueComponent).setText((String) this.currentValue);
            } else {
                this.valueComponent = new JTextField("");
                ((JTextField) this.valueComponent).setText((String) this.currentValue);
            }
        }

        /**
         * INTEGER
         */
        else if (this.type.equals(ParameterType.Integer)) {
            this.valueComponent = new JSpinner();

            // The model accepts the start value only within min and max: for min 0, max 1000 and
            // step 10, a value of 42 is shown and the arrows move it by 10.
            SpinnerNumberModel spinnerModel = new SpinnerNumberModel(
                    (Integer) this.currentValue,
                    new Integer(this.min),
                    new Integer(this.max),
                    new Integer(this.stepSize)
            );

            ((JSpinner) this.valueComponent).setModel(spinnerModel);

            if (this.currentValue == null) {
                this.currentValue = 0;
            }
            ((JSpinner) this.valueComponent).setValue(this.currentValue);
        }

        /**
         * BOOLEAN
         */
        else if (this.type.equals(ParameterType.Boolean)) {
            // A missing value leaves the box unticked.
            boolean selected = false;
            if (this.currentValue != null) {
                selected = ((Boolean) this.currentValue).booleanValue();
            }
            this.valueComponent = new JCheckBox("");
            ((JCheckBox) this.valueComponent).setSelected(selected);
        }

        /**
         * LIST
         */
        else if (this.type.equals(ParameterType.List)) {
            this.valueComponent = new JComboBox<String>();
            // Each item is shown translated, and that translated text is also a client property
            // key pointing back to the raw item, which the combo listener reads.
            for (Object item : this.listItems) {
                ((JComboBox<String>) this.valueComponent).addItem(Language.__((String) item));
                ((JComboBox<String>) this.valueComponent).putClientProperty(Language.__((String) item), (String) item);
            }
            ((JComboBox<String>) this.valueComponent).setSelectedItem(Language.__((String) this.currentValue));
            ((JComboBox<String>) this.valueComponent).addActionListener(actionListener);
        }

        /**
         * layout of the panel
         */
        TableLayout layoutValuePanel = new TableLayout(
                new double[][]{
                        {TableLayout.FILL},
                        {TableLayout.PREFERRED}
                }
        );

        // One fill column spans the panel width; rows take their preferred heights.
        this.valueContainer.setLayout(layoutValuePanel);
        this.valueContainer.setForeground(Color.white);
        this.valueContainer.setBackground(Color.black);

        // --- Layout
        layoutValuePanel.setHGap(5);
        layoutValuePanel.setVGap(5);

        // --- table components
        layoutValuePanel.insertRow(1, TableLayout.PREFERRED);
        // The widget goes into row 1, the row just inserted, filling the width and centred
        // vertically; row 0 holds nothing.
        this.valueContainer.add(this.valueComponent, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

        // make changes visible
        this.valueContainer.revalidate();
        this.valueContainer.repaint();
    }


    /**
     * method is invoked directly from the constructor
     * and sets all elements
     *
     */
    private void initComponents() {

        JPanel mainPanel = null;

        // Any failure while loading or building the form is only logged and printed, leaving the
        // row without its value widget.
        try {
            // create panel built by JFormDesigner
            FormCreator formCreator = new FormCreator(FormLoader.load("rowe/conftool/editor/ItemParameterLine.jfd"));
            formCreator.setTarget(this);
            // At design time no panel is created, so mainPanel stays null.
            if (!Beans.isDesignTime()) {
                mainPanel = (JPanel) formCreator.create();
            }

            // set layout
            this.setLayout(new BorderLayout());
            this.add(mainPanel);

            // bind attributes
            formCreator.getLabel("paramNameLabel").setText(Language.__(this.name));
            // valueContainer has to be fetched before setValuePanel runs, since that method adds
            // the widget to it.
            this.valueContainer = (JPanel) formCreator.getPanel("valuePanel");

            setValuePanel();

        } catch (Exception ex) {
            Logging.getLogger().debug("##### StandbyPanel EXCPT: " + ex);
            ex.printStackTrace();
        }
    } // --- end method initComponents
}
