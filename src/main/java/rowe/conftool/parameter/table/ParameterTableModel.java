package rowe.conftool.parameter.table;

import javax.swing.table.DefaultTableModel;

/**
 * Table model of the parameter table: name, value (the Parameter) and unit; only the value is editable.
 */
public class ParameterTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	public ParameterTableModel() {
		super(new Object[] {"name", "value", "unit"}, 0);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == 1;
	}
}
