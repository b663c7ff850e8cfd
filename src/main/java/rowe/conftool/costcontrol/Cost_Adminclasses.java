package rowe.conftool.costcontrol;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.JPanel;

import rowe.conftool.rpcInterface.ScanInterfaceWorker;

/**
 * CostControl worker class.
 * Build & Maintain objects and "sessiondatas" at one place
 */
public class Cost_Adminclasses {
	
	/*Function which initiated*/
	private String function = "none";
	
	/*Parameters for the new function!!!*/
	private Vector parameters = new Vector();
	
	/*Worker which initiated*/
	private ScanInterfaceWorker worker = null;	
	
	/*Panel which started a worker*/
	private JPanel panel;
	
	/***AdminEntry of the worker**/
	
	private AdminEntries.AdminEntry adminEntry;
	
	private ActionButtons.ActionButton actionbtn;
	
	private HashMap datas = new HashMap();

	/**
	 * The given vector is used as is, and setParameter appends to that same vector.
	 */
	public Cost_Adminclasses(String function, Vector parameters, ScanInterfaceWorker worker)
	{
		this.function = function;
		this.parameters = parameters;
		this.worker = worker;
	}

	/**
	 * for List / Combobox buildings/fillings
	 * 
	 * @param function
	 * @param worker
	 */
	public Cost_Adminclasses(String function, ScanInterfaceWorker worker)
	{
		// parameters stays an empty vector and the action button stays null.
		this.function = function;
		this.worker = worker;
	}
	
	public Cost_Adminclasses(AdminEntries.AdminEntry adminEntry, ScanInterfaceWorker worker)
	{
		this.adminEntry = adminEntry;
		this.worker = worker;
		// Workers built from an admin entry start with the search button.
		this.actionbtn = ActionButtons.ActionButton.search;
	}
	
	public Cost_Adminclasses(ScanInterfaceWorker worker)
	{
		this.worker = worker;
		this.actionbtn = ActionButtons.ActionButton.search;
	}
	
	public void setAdminEntry(AdminEntries.AdminEntry adminEntry) {
		this.adminEntry = adminEntry;
	}
	
	public AdminEntries.AdminEntry getAdminEntry() {
		return this.adminEntry;
	}
	
	/**
	 * Setzt einen Actionbutton
	 * 
	 * @param btn
	 */
	public void setActionButton(ActionButtons.ActionButton btn)
	{
		System.out.println("setActionButton:"+btn);
		this.actionbtn = btn;
	}
	
	/**
	 * Gibt aktuellen Actionbutton
	 * @return
	 */
	public ActionButtons.ActionButton getActionButton()
	{
		return this.actionbtn;
	}

	public void setPanel(JPanel panel) {
		this.panel = panel;
	}
	
	public JPanel getPanel() {
		return this.panel;
	}
	
	public void setParameters(Vector parameters) {
		this.parameters = parameters;
	}
	
	public void setParameter(Object parameter) {
		this.parameters.addElement(parameter);
	}
	
	public Vector getParameters() {
		return this.parameters;
	}
	
	public void setData(Object key, Object value)
	{
		this.datas.put(key, value);
	}
	
	/**
	 * Returns all Datas
	 * 
	 * @return
	 */
	public HashMap getDatas() {
		// Returns the live map, so changes made through it show up in getData.
		return this.datas;
	}
	
	/**
	 * @param key
	 * @return the stored value, or false if the key is unknown
	 */
	public Object getData(Object key) {
		// A missing key yields Boolean false, not null, so a stored false cannot be told apart
		// from a missing key.
		if(datas.containsKey(key))
			return this.datas.get(key);
		else
			return false;
	}
	
	public String getFunction() {
		return this.function;
	}
	
	public void setFunction(String function) {
		this.function = function;
	}
	
	public ScanInterfaceWorker getWorker() {
		return this.worker;
	}
	
	public void setWorker(ScanInterfaceWorker worker) {
		this.worker = worker;
	}

}
