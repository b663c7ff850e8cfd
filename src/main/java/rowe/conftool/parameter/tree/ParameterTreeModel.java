/*
 * Exposes a hierarchy of Section objects to a Swing tree, where every node is a Section and its
 * children are its subsections, so parameters themselves never appear as nodes. The model holds
 * one root section and a list of listeners. refresh and setRoot change what should be shown and
 * then call fireTreeStructureChanged, which sends one structure-changed event to every registered
 * listener.
 */
package rowe.conftool.parameter.tree;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import rowe.conftool.parameter.Parameter;
import rowe.conftool.parameter.Section;

public class ParameterTreeModel implements TreeModel {

	private static final long serialVersionUID = 1L;

	static Logger logger = Logger.getLogger(ParameterTreeModel.class);

	private Vector<TreeModelListener> treeModelListeners = new Vector<TreeModelListener>();

	private Section rootSection;

	public ParameterTreeModel(Section rootSection) {

		this.rootSection = rootSection;

	}

	@Override
	public void addTreeModelListener(TreeModelListener treeModelLlstener) {

		treeModelListeners.add(treeModelLlstener);

	}

	@Override
	public Object getChild(Object parent, int index) {

		// Every node passed in must be a Section, otherwise the cast throws ClassCastException;
		// the same holds for the other node methods.
		return ((Section) parent).getSection(index);

	}

	@Override
	public int getChildCount(Object parent) {

		return ((Section) parent).getSectionCount();

	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {

		logger.debug("valueForPathChanged: " + ((Section) parent).getName());

		return ((Section) parent).getSectionIndex((Section) child);

	}

	@Override
	public Object getRoot() {

		return rootSection;

	}

	@Override
	public boolean isLeaf(Object section) {

		// A section with no subsections is drawn as a leaf even when it holds parameters.
		return !(((Section) section).hasSections());

	}

	@Override
	public void removeTreeModelListener(TreeModelListener treeModelListener) {

		treeModelListeners.remove(treeModelListener);

	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {

		logger.debug("valueForPathChanged");

	}

	public void refresh(Object parameter) {

		logger.debug("refresh");

		Vector sectionPath = rootSection.searchForAddicted((Parameter) parameter);

		logger.debug(((Parameter) parameter).getName());

		// searchForAddicted returns the chain of sections leading to the parameter, and a chain of
		// fewer than three entries changes nothing. For [root, a, b, c], section b is told to show
		// c, then c is dropped, and listeners reload the subtree under the path [root, a, b].
		if (sectionPath.size() > 2) {
			((Section) sectionPath.get(sectionPath.size() - 2)).setVisible((Section) sectionPath
					.get(sectionPath.size() - 1));

			sectionPath.remove(sectionPath.size() - 1);
			fireTreeStructureChanged(new TreePath(sectionPath.toArray()));
		}

	}

	protected void fireTreeStructureChanged(TreePath path) {

		TreeModelEvent treeModelEvent;

		treeModelEvent = new TreeModelEvent(this, path);

		// Listeners are called in registration order and all receive the same event object.
		for (TreeModelListener treeModelLlstener : treeModelListeners) {
			treeModelLlstener.treeStructureChanged(treeModelEvent);
		}
	}

	public void setRoot(Section rootSection) {

		this.rootSection = rootSection;
		
		Section [] treePath = {this.rootSection};

		// A path holding only the new root makes listeners rebuild the entire tree.
		fireTreeStructureChanged(new TreePath(treePath));
	}
}
