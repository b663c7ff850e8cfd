package rowe.conftool.tabmanagement;

import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * this class monitors the focus of the tabs and informs the registered workers. use interface TabFocusInterface to 
 * register.
 * @see rowe.conftool.tabmanagement.TabFocusInterface
 */

public class TabMonitor {
	
	/**
	 * Keyed by the worker's runtime class, so a second worker of the same class replaces the
	 * first. Components are matched against this key in stateChanged.
	 */
	private HashMap<Class, TabFocusInterface> workerMap = new HashMap<Class, TabFocusInterface>();
	private Class  lastFocus = null;	//this component got the focus before
	private JTabbedPane tabPanel = null;
	
	/** adds a class which implements the TabFocusInterface to the monitor
	 * @param tfi 	class, which implements TabFocusInterface
	 */
	public void addWorker (TabFocusInterface tfi){
		workerMap.put(tfi.getClass(), tfi);
	}
	
	
	/** is called by the stateChanged event. not use it manually.
	 */
	public void stateChanged(JComponent comp){
		// Order matters: handleWorker must compare against the previous lastFocus before it is
		// overwritten here, or lostFocus would never fire.
		handleWorker(comp.getClass());
		setLastFocus(comp.getClass());			
	}
	
	
	
	/**
	 * The worker whose class equals the component's class gets gotFocus. Only the worker
	 * registered for the previously focused class gets lostFocus. When the same tab is selected
	 * again, only gotFocus fires.
	 */
	private void handleWorker (Class cla){
		for (Class c : workerMap.keySet()){			
			if (c == cla){
				workerMap.get(c).gotFocus();
			} else {
				if (getLastFocus() == c){
					workerMap.get(c).lostFocus();
				}
			}
		}
	}



	/**
	 * @return the lastFocus
	 */
	public Class getLastFocus() {
		return lastFocus;
	}



	/**
	 * @param lastFocus the lastFocus to set
	 */
	public void setLastFocus(Class lastFocus) {
		this.lastFocus = lastFocus;
	}



	/**
	 * @return the tabPanel
	 */
	public JTabbedPane getTabPanel() {
		return tabPanel;
	}



	/**
	 * @param tabPanel the tabPanel to set
	 */
	public void setTabPanel(JTabbedPane tabPanel) {
		this.tabPanel = tabPanel;
	}

}
