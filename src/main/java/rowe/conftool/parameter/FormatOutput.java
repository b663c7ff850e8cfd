/*
 * Shows one parameter as a translated label next to a checkbox, built from the FormatOutput.jfd
 * form when the object is constructed. The constructor stores the parameter before initComponents
 * runs, because the layout step reads its paramType. It then translates the label and, for a
 * ParameterBoolean only, ticks the box from its value. Callers read the user's choice back through
 * getCheckBox.
 */
package rowe.conftool.parameter;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.beans.Beans;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rowe.common_components.Logging;
import rowe.common_components.gui.components.ComponentHelper;
import rowe.conftool.Language;

/**
 * Format Output Lite version.
 *
 */
public class FormatOutput extends JPanel {
    private static final long serialVersionUID = 1L;

    private JPanel mainPanel;
    private JLabel labelName;
    private JCheckBox checkbox;

    private Parameter parameter;

    public FormatOutput(Parameter p) {
        parameter = p;
        initComponents();
        labelName.setText(Language.__(parameter.name));
        ComponentHelper.translateConf(labelName, parameter.name);

        if (parameter instanceof ParameterBoolean) {
            ParameterBoolean b = (ParameterBoolean)parameter;
            checkbox.setSelected(b.getValue());
        }
    }

    private void initComponents() {
        try {
            FormCreator creator = new FormCreator(
                FormLoader.load("rowe/conftool/parameter/FormatOutput.jfd"));
            // Outside a GUI builder's design mode the form becomes a live panel; in design mode
            // mainPanel stays null.
            if (!Beans.isDesignTime()) {
                mainPanel = (JPanel) creator.create();
            }

            labelName = creator.getLabel("labelName");
            checkbox = creator.getCheckBox("checkBox");

            // Every paramType falls to the default branch, so each instance fills its whole area
            // with the form panel.
            switch (parameter.paramType) {
                default:
                    setLayout(new BorderLayout());
                    add(mainPanel, BorderLayout.CENTER);
                    break;
            }


        } catch (Exception epex) {
            // Failures while loading or building the form are logged and printed, not rethrown, so
            // fields not yet assigned stay null.
            Logging.getLogger().debug("##### ParameterOutputLite EXCPT: " + epex);
            epex.printStackTrace();
        }
    }

    public Parameter getParameter() {
        return parameter;
    }

    public JCheckBox getCheckBox() {
        return checkbox;
    }

}
