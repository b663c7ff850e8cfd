package rowe.conftool.parameter.table;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

import rowe.conftool.parameter.Parameter;
import rowe.conftool.parameter.ParameterInterface;
import rowe.conftool.parameter.tree.ParameterTreeModel;

/**
 * 
 * ParameterTable
 * 
 * 
 */
public class ParameterTable extends JTable {

	/**
	 * Height of the rows inside of the table
	 */
	private static final int ROW_HEIGHT = 30;

	private static final long serialVersionUID = 1L;

	/**
	 * tableModel, attached to the table
	 */
	private ParameterTableModel model;

	private ValueEditorRenderer valueEditorRenderer;

	private ParameterTreeModel treeModel;

	private ParameterInterface parameterInterface;

	/**
	 * This constructor leaves treeModel and parameterInterface null. The value editor uses both
	 * when storing, so they must be set through the setters before any edit ends.
	 */
	public ParameterTable() {
		super();
		model = new ParameterTableModel();
		// The renderer keeps this table to reach its tree model and parameter interface.
		valueEditorRenderer = new ValueEditorRenderer(this);
		initTable();
	}

	/**
	 * custom constructor
	 * 
	 * @param tree
	 * @param parameterInterface
	 */
	public ParameterTable(ParameterTreeModel tree,
			ParameterInterface parameterInterface) {
		super();
		this.treeModel = tree;
		this.parameterInterface = parameterInterface;
		model = new ParameterTableModel();
		valueEditorRenderer = new ValueEditorRenderer(this);
		initTable();
	}

	/**
	 * private method for init the table. It inits the settings for the table
	 * and its model
	 */
	private void initTable() {
		this.getTableHeader().setReorderingAllowed(false);
		this.setShowVerticalLines(false);
		this.setFocusable(false);
		this.setDragEnabled(false);
		this.setRowHeight(ROW_HEIGHT);
		this.setBackground(Color.black);
		this.setForeground(Color.white);

		// attach tableModel to table
		this.setModel(model);

		// Column 1 holds the value editor and is fixed at 100 pixels, and column 2 is fixed at 50.
		// Column 0 takes the remaining width. The model must define at least three columns.
		for (int j = 1; j <= 2; j++) {
			TableColumn tabCol = this.getColumnModel().getColumn(j);
			if (j == 1) {
				tabCol.setCellRenderer(valueEditorRenderer);
				tabCol.setCellEditor(valueEditorRenderer);
				tabCol.setMinWidth(100);
				tabCol.setPreferredWidth(100);
				tabCol.setMaxWidth(100);
			}
			else if (j == 2) {
				tabCol.setMinWidth(50);
				tabCol.setPreferredWidth(50);
				tabCol.setMaxWidth(50);
			}
		}
	}

	/**
	 * method sets the content for the table
	 * 
	 * @param paramVector
	 *            the vector with Parameters{@link Parameter}
	 */
	public void setContent(Vector<Parameter> paramVector) {
		try {
			// Ending a running edit first makes the table read and write back its value, before
			// the rows it belongs to are removed.
			this.valueEditorRenderer.stopCellEditing();
			Iterator<Parameter> iter = paramVector.iterator();
			removeContent();
			while (iter.hasNext()) {
				// Each Parameter supplies its own row values through toArray.
				model.addRow(iter.next().toArray());
			}
		}
		catch (NullPointerException e) {
			// A null vector is caught before removal, so the old rows stay. A null element stops
			// filling partway.
			System.out.println("##### ParameterTable EXCPT: " + e);
			e.printStackTrace();
		}
	}

	/**
	 * method to remove all rows from table
	 */
	private void removeContent() {
		int rowCount = this.getRowCount();
		// Always removes row 0, because indices shift after each removal. rowCount is read once
		// beforehand.
		for (int j = 0; j < rowCount; j++) {
			model.removeRow(0);
		}
	}

	public ParameterTreeModel getTreeModel() {
		return treeModel;
	}

	public void setTreeModel(ParameterTreeModel treeModel) {
		this.treeModel = treeModel;
	}

	public ParameterInterface getParameterInterface() {
		return parameterInterface;
	}

	public void setParameterInterface(ParameterInterface parameterInterface) {
		this.parameterInterface = parameterInterface;
	}

}
