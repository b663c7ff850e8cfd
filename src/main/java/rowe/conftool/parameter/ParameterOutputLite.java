/*
 * Shows one parameter as a translated name label, a spinner and a translated unit label, built
 * from the ParameterOutputLite.jfd form. initComponents picks the spinner model from paramType and
 * casts the parameter to the class that model expects, so the tag has to match: Integer needs
 * ParameterNumber, Float needs ParameterFloat, and List or Bool need ParameterChoice. Callers read
 * edits back through getSpinner.
 */
package rowe.conftool.parameter;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.beans.Beans;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;

import rowe.common_components.gui.components.ComponentHelper;
import rowe.conftool.Language;

/**
 * Parameter Output Lite version.
 * 
 *
 */
public class ParameterOutputLite extends JPanel {
	private static final long serialVersionUID = 1L;

	private JPanel mainPanel;
	private JLabel labelName;
	private JSpinner spinner;
	private JLabel labelUnit;

	private Parameter parameter;

	public ParameterOutputLite(Parameter p) {
		parameter = p;
		initComponents();
		labelName.setText(Language.__(parameter.name));
		labelUnit.setText(Language.__(parameter.unit));
		labelName.setToolTipText(getHtmlTooltip());

		// For a ParameterNumber the current value is set once more after the model has been
		// installed.
		if (parameter instanceof ParameterNumber) {
			ParameterNumber v = (ParameterNumber) parameter;

			spinner.setValue(v.getValue());
		}
		ComponentHelper.translateConf(labelName, parameter.name);
		ComponentHelper.translateConf(labelUnit, parameter.unit);
	}


	private String getHtmlTooltip() {
		return Language.__(parameter.name);
	}

	private void initComponents() {
		try {
			FormCreator creator = new FormCreator(FormLoader.load(
					"rowe/conftool/parameter/ParameterOutputLite.jfd"));
			if (!Beans.isDesignTime()) {
				mainPanel = (JPanel) creator.create();
			}

			labelName = creator.getLabel("labelName");
			spinner = creator.getSpinner("spinner");
			labelUnit = creator.getLabel("labelUnit");

			// A Text parameter matches no case and keeps the form's own spinner model.
			switch (parameter.paramType) {
			case Integer:
				// Number models take value, minimum, maximum and step from the parameter, so the
				// arrows move by that step within that range.
				spinner.setModel(new SpinnerNumberModel(
						((ParameterNumber) parameter).getValue(),
						((ParameterNumber) parameter).getMin(),
						((ParameterNumber) parameter).getMax(),
						((ParameterNumber) parameter).getStepSize()));
				break;

			case Float:
				spinner.setModel(new SpinnerNumberModel(
						((ParameterFloat) parameter).getValue(),
						((ParameterFloat) parameter).getMin(),
						((ParameterFloat) parameter).getMax(),
						((ParameterFloat) parameter).getStepSize()));
				break;

			// List models cycle through the choice items, and the stored choice is then selected.
			case List:
				spinner.setModel(new SpinnerListModel(
						((ParameterChoice) parameter).getItems()));
				spinner.setValue(((ParameterChoice) parameter).getValue());
				break;

			// Bool uses the same item list but leaves the spinner on the first item instead of the
			// stored value.
			case Bool:
				spinner.setModel(new SpinnerListModel(
						((ParameterChoice) parameter).getItems()));
				break;
			}

			setLayout(new BorderLayout());
			add(mainPanel, BorderLayout.CENTER);

		} catch (Exception epex) {
			System.out.println("##### ParameterOutputLite EXCPT: " + epex);
			epex.printStackTrace();
		}
	}

	public Parameter getParameter() {
		return parameter;
	}
	
	public JSpinner getSpinner() {
		return spinner;
	}
}
