/*
 * Shows one parameter as a translated label with a radio button, taken from a JFormDesigner form.
 * The radio button joins a caller-supplied ButtonGroup, so panels sharing a group are mutually
 * exclusive. The button starts selected when the parameter is a ParameterBoolean whose value is
 * true.
 */
package rowe.conftool.parameter;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.beans.Beans;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.conftool.Language;

/**
 * Class to describe the option for use a JRadioButton to select one unit of measurement
 * 
 * 
 */

public class UnitOutput extends JPanel
{
    private static final long serialVersionUID = 1L;

    private JPanel mainPanel;

    /** label of the parameter */ 
    private JLabel labelName;
    
    /** radioButton */
    private JRadioButton radioButton;
    
    /** parameter */
    private Parameter parameter;
    /**
     * Add this RadioButton to its ButtonGroup
     */
    private ButtonGroup buttonGroup; 

    public UnitOutput(Parameter parameter, ButtonGroup buttonGroup)
    {
        super();
        this.parameter = parameter;
        // Must be assigned before initComponents, which adds the radio button to this group.
        this.buttonGroup = buttonGroup;
        // Runs before the label is set, because labelName and radioButton only exist once the form
        // has been loaded.
        initComponents();
        labelName.setText(Language.__(this.parameter.name));
        ComponentHelper.translateConf(labelName, this.parameter.name);
        if (this.parameter instanceof ParameterBoolean)
        {
            ParameterBoolean tempParam = (ParameterBoolean) this.parameter;
            radioButton.setSelected(tempParam.getValue());
        }

    }

    /** private method used to init items and reference to contents */
    @SuppressWarnings("unchecked")
    private void initComponents()
    {
        try
        {
            FormCreator formCreator = new FormCreator(FormLoader.load("rowe/conftool/parameter/UnitOutput.jfd"));
    
            // Don't create the gui when loaded in GUIBuilder.
            if (!Beans.isDesignTime()) {
                // At design time mainPanel stays null, and only the label and radio button are
                // looked up.
                mainPanel = (JPanel) formCreator.create();
            }
            labelName = formCreator.getLabel("labelName");
            radioButton = formCreator.getRadioButton("radioButton");
            this.buttonGroup.add(radioButton);
            
            // Every paramType goes to the default branch, which fills this panel with the form's
            // content.
            switch (parameter.paramType)
            {
                default :
                {
                    this.setLayout(new BorderLayout());
                    this.add(mainPanel, BorderLayout.CENTER);
                }
            }
        }
        catch(Exception e)
        {
            // Any failure to load or build the form is only logged, so the fields looked up after
            // the failing step stay null.
            Logging.getLogger().debug("##### ParameterOutputLite EXCPT: " + e);
            e.printStackTrace();
        }
    }

    public Parameter getParameter()
    {
        return parameter;
    }
    
    public JRadioButton getRadioButton()
    {
        return radioButton;
    }
    

}
