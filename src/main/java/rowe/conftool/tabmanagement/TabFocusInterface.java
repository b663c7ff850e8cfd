package rowe.conftool.tabmanagement;

/**
 * in order to use it, implement the TabFocusInterface in your class and register it
 * at the TabMonitor with addWorker().
 * @see rowe.conftool.tabmanagement.TabMonitor
 */
public interface TabFocusInterface {
	
	/** is called when the dedicated tab component gets focus. 
	 */
	public void gotFocus();
	
	/** is called when the dedicated tab component lost the focus.
	 */
	public void lostFocus();
	

}
