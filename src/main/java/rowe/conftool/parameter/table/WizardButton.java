package rowe.conftool.parameter.table;

import javax.swing.JButton;

import rowe.conftool.parameter.Parameter;

/**
 * Small button beside a table cell of a parameter flagged "wizard": shows its description.
 */
public class WizardButton extends JButton {

	private static final long serialVersionUID = 1L;

	public WizardButton(final Parameter parameter) {
		super("...");
		setToolTipText(parameter.getDescription());
	}
}
