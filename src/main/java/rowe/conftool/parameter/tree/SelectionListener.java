/*
 * Reacts to selection in the section tree by filling a panel with one parameter table per
 * subsection of the chosen node. Only nodes whose names end in ".ini" trigger this. For them the
 * panel is emptied, and each child section adds a title label, a table header and a table, in that
 * order, before the panel is laid out again. The tables are built from the tree model and
 * parameter interface passed to the three-argument constructor.
 */
package rowe.conftool.parameter.tree;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.apache.log4j.Logger;

import rowe.conftool.parameter.ParameterInterface;
import rowe.conftool.parameter.Section;
import rowe.conftool.parameter.table.ParameterTable;

public class SelectionListener implements TreeSelectionListener {

	static Logger logger = Logger.getLogger(SelectionListener.class);

	private ParameterTable table = null;
	private JPanel parameterContainerPanel = null;
	private ParameterTreeModel parameterTreeModel;
	private ParameterInterface parameterInterface;
	private boolean storeNull;

	/**
	 * Stores only the table, while valueChanged works on the panel, model and interface fields
	 * that the other constructor sets.
	 */
	public SelectionListener(ParameterTable table) {

		this.table = table;

		storeNull = false;

	}

	public SelectionListener(JPanel parameterContainerPanel,
			ParameterTreeModel parameterTreeModel,
			ParameterInterface parameterInterface) {

		this.parameterContainerPanel = parameterContainerPanel;

		this.parameterTreeModel = parameterTreeModel;

		this.parameterInterface = parameterInterface;

		// White on black matches the section labels added in valueChanged.
		parameterContainerPanel.setForeground(Color.white);
		parameterContainerPanel.setBackground(Color.black);

	}

	@Override
	public void valueChanged(TreeSelectionEvent treeSelectionEvent) {

		logger.debug("valueChangedEvent: " + treeSelectionEvent.getPath().toString());

		// get the last node of the selected path (selected node)
		Section selected = (Section) ((JTree) treeSelectionEvent.getSource()).getLastSelectedPathComponent();

		try {

			if (selected.getName().endsWith(".ini")) {

				parameterContainerPanel.removeAll();

				// walk through all sections of the current selected node
				for (int index = 0; index < selected.getSections().size(); index++) {
					Section currentSection = (Section) selected.getSections().get(index);
					ParameterTable currentTable = new ParameterTable(parameterTreeModel, parameterInterface);
					// Each subsection gets its own table, filled with that section's parameters.
					currentTable.setContent(currentSection.getParams());

					JLabel label = new JLabel(currentSection.getName());
					label.setBackground(Color.black);
					label.setForeground(Color.white);
					label.setHorizontalAlignment(JLabel.LEFT);

					parameterContainerPanel.add(label);
					// A JTable outside a scroll pane does not show its header by itself, so the
					// header is added as a separate component above the table.
					parameterContainerPanel.add(currentTable.getTableHeader());
					parameterContainerPanel.add(currentTable);
				}

				// After removeAll and add on a visible container, validate lays out the new
				// children and repaint draws them.
				parameterContainerPanel.validate();
				parameterContainerPanel.repaint();

			}
		} catch (java.lang.NullPointerException ex) {
			System.out.println("##### SelectionListener EXCPT: " + treeSelectionEvent);
			// The exception is only logged, and the panel keeps whatever it held before the
			// failure.
			logger.error(ex.getMessage());

		}
	}

}
