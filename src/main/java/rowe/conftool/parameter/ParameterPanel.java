/*
 * Shows configuration parameters as a tree on a black background and fills a side container with
 * the entries of the selected node. The constructor builds the form, then creates the
 * ParameterInterface bound to this panel, then calls init. init puts a fresh ParameterTreeModel
 * over the interface's root and adds a SelectionListener that shares the container, model and
 * interface. Gaining focus or a change of user asks the interface for its data again.
 */
package rowe.conftool.parameter;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.beans.Beans;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import rowe.common_components.Logging;
import rowe.conftool.GAdapter;
import rowe.conftool.parameter.tree.ParameterTreeModel;
import rowe.conftool.parameter.tree.SelectionListener;
import rowe.conftool.tabmanagement.TabFocusInterface;
import rowe.conftool.user.UserChange;

public class ParameterPanel extends JPanel	implements TabFocusInterface, UserChange {
	private static final long serialVersionUID = 1L;
	private JPanel mainPanel;
   
	private JTree tree;
	private ParameterTreeModel treeModel;
	private JPanel parameterTableContainer;
	
	private ParameterInterface paramInterface;
	
	/**
	 * Kept so that userChanged can detach it before init attaches a replacement.
	 */
	private TreeSelectionListener treeSelectionListener;
   
   public ParameterPanel() {
   	Logging.getLogger().debug("Start building Parameter Panel");
      initComponents();
      // Must run before init, which reads the interface's root. initComponents must run earlier
      // still, because init uses tree and parameterTableContainer.
      paramInterface = new ParameterInterface(this);
      init();
      // Registers this panel so that userChanged is called when the logged-in user changes.
      GAdapter.user.getUserMonitor().addWorker(this);
      Logging.getLogger().debug("Finished building Parameter Panel");
   }

   
   /**
    * Each call makes a new model and adds another selection listener, so a second call must be
    * preceded by removing the previous listener, as userChanged does.
    */
   public void init(){   	
      treeModel = new ParameterTreeModel(paramInterface.getRoot());
      treeSelectionListener = new SelectionListener(
      		parameterTableContainer, treeModel, paramInterface);
      tree.addTreeSelectionListener(treeSelectionListener);
      tree.setModel(treeModel);
      // The root node is hidden, so its children appear as the top-level entries.
      tree.setRootVisible(false);
		tree.setBackground(Color.black);
		tree.setForeground(Color.white);
   }
   
   private void initComponents() {
      try{
         FormCreator creator = new FormCreator(FormLoader.load("rowe/conftool/parameter/ParameterPanel.jfd"));

         if(!Beans.isDesignTime()) {
            mainPanel = (JPanel)creator.create();
         }
         
         tree = creator.getTree("tree1");
         // Labels that are not selected are drawn white so they stay readable against the black
         // background set in init.
         tree.setCellRenderer(new DefaultTreeCellRenderer() {
				
				private static final long serialVersionUID = 1L;
				
				@Override
				public java.awt.Color getTextNonSelectionColor() {
					return Color.white;
				} 	
			});
         
         parameterTableContainer = creator.getPanel("panel1");
               		
         //set layout and add mainPanel to ene ParameterPanel
         setLayout(new BorderLayout());
         add(mainPanel, BorderLayout.CENTER);
               
      } catch(Exception e) {
         /* Something weng wrong */
         System.out.println("##### ParameterPanel EXCPT: " + e);
         e.printStackTrace();
      }
   }
   

   
   @Override
   public void gotFocus() {
   	//got focus
      paramInterface.getData();
   }

   @Override
   public void lostFocus() {
   	//lost focus
      
   }
   
   /**
    * The TreePath holds only the given node, so only that node itself is expanded.
    */
   public void buildTreeFinished(Section node) {
  		//expand the path to the given node
   	tree.expandPath(new TreePath(node));
   }
   
	public void saveDataActionPerformed(ActionEvent evt){
		Logging.getLogger().debug("saveDataPersistent-Button pressed!");
	}
	
	public JTree getTree() {
		return tree;
	}




	public void setTree(JTree tree) {
		this.tree = tree;
	}




	@Override
	public void userChanged() {
		//update everything
		//and rebuild tree structure
		
		tree.removeTreeSelectionListener(treeSelectionListener);
		// The old selection listener was removed just above, so init leaves exactly one attached.
		// The container is emptied so that no table of the previous user stays on screen.
		paramInterface.getData();
		parameterTableContainer.removeAll();
		init();
		
		
	}
	
}
