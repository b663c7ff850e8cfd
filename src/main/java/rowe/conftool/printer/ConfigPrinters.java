/*
 * Sends print administration calls through ScanInterface.connector and blocks the calling thread
 * until the reply comes back through setResult or setError, which wake it through the shared sync
 * monitor. setResult chooses its work by the remote method name. A defaults reply rebuilds the
 * Printer's parameter set, keeping only the parameters the user's access level allows. A details
 * reply is stored on the Printer, and the parameter and ICC-profile replies fill fields or update
 * the panel. The public methods chain calls: for example, configurePrinter writes the settings and
 * then reads defaults and details again, and panel updates are posted with
 * SwingUtilities.invokeLater.
 */
package rowe.conftool.printer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.SwingUtilities;

import rowe.common_components.Logging;
import rowe.common_components.gui.popup.Popup_message_viewer;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;
import rowe.conftool.user.User;

public class ConfigPrinters implements ScanInterfaceWorker {

	/**
	 * Static, so every instance shares one monitor, and a single notify wakes only one of the
	 * threads waiting on it.
	 */
	private static Object sync = new Object();
	private PrinterManagerPanel parent;
	private Printer printer;
	/**
	 * Set by hasIccProfile before its call, so the mediumHasIccProfile reply knows which roll to
	 * report to the panel.
	 */
	private int currentRoll;
	private String currentMedium;
	/**
	 * Filled by the print.getParams reply and returned by getAllParameters; it keeps its old map
	 * if a later call ends in setError.
	 */
	private HashMap<String, Object> currentParams;
	private String printername = "";

	/**
	 * Builds the Printer model for the given name at once; no server call is made here.
	 */
	public ConfigPrinters(String printername, PrinterManagerPanel parent) {

		this.parent = parent;

		this.printername = printername;
		printer = new Printer(this.printername);
		getData();

	}

	@Override
	public void getData() {

	}

	@Override
	public void setData(Object data) {

	}

	/**
	 * Every branch falls through to the notify at the end, so the request method blocked on sync
	 * resumes after the reply is processed.
	 */
	@SuppressWarnings("static-access")
	@Override
	public void setResult(Object result, String name) {
		
		
		
		if (name.equals("print_admin.getPrinterDefaults")){
			
			
			// The reply maps each parameter name to its own map of attributes.
			HashMap<String, HashMap<String, Object>> resultMap = (HashMap<String, HashMap<String, Object>>) result;
			Iterator iter = resultMap.keySet().iterator();
			
			/*
			 
				 we have to clear the parameter set,
				 all defaults are written anew on "printer" here...
				 
			 */
			
			printer.getAllParameters().clear();
			
			/*
			 * Here we set up the parameters with their defaults etc.
			 */

			while (iter.hasNext()) {

				// parameter name
				String parameterName = (String) iter.next();

				// parameter attributes
				HashMap<String, Object> parameterAttrs = (HashMap) resultMap
						.get(parameterName);

				/*
				 * Only show parameters if user is equal or higher than level of
				 * an access signed parameter, access is given via numbers. A
				 * higher number means a higher right.
				 */
				int neededRights = -1;

				// get the level needed for this parameter
				if (parameterAttrs.containsKey("limitAccess")) {
					// neededRights stays -1 when limitAccess is absent, so every user level
					// passes; otherwise the access name is turned into a numeric level, and a user
					// at level 2 would not see a parameter that needs 3.
					neededRights = User.getUserIdFromName((String)parameterAttrs
							.get("limitAccess"));
				}

				// only if the user has the needed level
				if (parent.getUser() >= neededRights) {

					// containing a map of parameter attributes
					HashMap<String, Object> attributeMap = new HashMap<String, Object>();

					Object value = null;

					Object defaultValue = null;
					
					// Only an explicit isEditable of false turns this off; a parameter without
					// that attribute stays editable.
					boolean isEditable = true;

					// from the given set of attributes we iterate ...
					for (String attribute : parameterAttrs.keySet()) {
						
						// convert in to the needed field
						if (attribute.equals("type")) {
							// Type names are lowercased, so "INT" is stored as "int".
							attributeMap.put(attribute, ((String) parameterAttrs.get(attribute)).toLowerCase());
						} else if (attribute.equals("enabled")) {
							attributeMap.put(attribute, (Boolean) parameterAttrs.get(attribute));
						} else if (attribute.equals("unit")) {
							attributeMap.put(attribute, (String) parameterAttrs.get(attribute));
						} else if (attribute.equals("value")) {
							// The server's value is not copied into the attribute map under
							// "value"; it becomes both the default and the starting current value.
							defaultValue = parameterAttrs.get(attribute);
						} else if (attribute.equals("values")) {
							// Each entry is cast to String, so the server must send strings;
							// duplicates collapse in the set and the order is lost.
							Object[] valuesA = (Object[]) parameterAttrs
									.get(attribute);
							HashSet<String> valuesSet = new HashSet<String>();
							for (int i = 0; i < valuesA.length; i++) {
								
								// all values in an set
								valuesSet.add((String) valuesA[i]);
							}
							attributeMap.put("options", valuesSet);
						} else if (attribute.equals("isEditable")) {
							attributeMap.put(attribute, (Boolean) parameterAttrs
							.get(attribute));
							// Unboxes the flag just stored; a false value clears isEditable.
							if ((Boolean)attributeMap.get("isEditable") == false){
								isEditable = false;
							}
						}
						
						// Set again on each attribute pass, so a parameter with at least one
						// attribute is marked configurable.
						attributeMap.put("configure", true);

					}

					// Stored even when no value attribute arrived, in which case the default is
					// null.
					attributeMap.put("default", defaultValue);

					PrinterParameter pp = new PrinterParameter(parameterName, attributeMap);
					pp.setCurrentValue(defaultValue);
					pp.setEditable(isEditable);
					// The set was cleared before this loop, so after a defaults reply it holds
					// only the parameters built here.
					printer.getAllParameters().add(pp);
					
					if (parameterName.equals("roll1_width")){
						Logging.getLogger().debug("roll1_width: "+ defaultValue);
							
					}
					
				}
			}

		} else if (name.equals("print_admin.getPrinterDetails")) {

			HashSet<PrinterParameter> rollSelectionParameters = new HashSet(); 
			
			// The whole details map is stored on the printer before the entries are converted one
			// by one.
			printer.setDetails((HashMap<String, Object>) result);

			Logging.getLogger().debug("PRINTER DETAILS: " + printer.getDetails());

			Object value = null;
			
			Iterator iter = ((HashMap<String, Object>) result).keySet().iterator();
			while (iter.hasNext()) {

				// containing a map of parameter attributes
				HashMap<String, Object> attributeMap = new HashMap<String, Object>();
				
				// printer parameter name (server notion) ...
				String parameterName = (String) iter.next();
				
				// .. and its value Object
				value = ((HashMap<String, Object>) result).get(parameterName);
				
				// Each detail value must be non-null, because its class is read here.
				Class valueClass = value.getClass();
				
				String valueType = valueClass.getSimpleName();
						
				// Maps Java types to type names: Integer gives "int", any array gives "list", and
				// others such as Double give "UNKNOWN".
				if (valueType.equals("String")) {
					valueType = "string";
				} else if (valueType.equals("Integer")) {
					valueType = "int";
				} else if (valueType.equals("Boolean")) {
					valueType="bool";
				} else if (valueClass.isArray()) {
					
					valueType = "list";
					
				} else {
					valueType = "UNKNOWN";
				}
				
				// valuetype here as an XMLRPC defined type
				attributeMap.put("type", valueType);
				// Details carry only current state, so these parameters have no default.
				attributeMap.put("default", null);
				
				/*
				 * a list value: its non-array entries become the options,
				 * one of them becomes the current value
				 */
				
				if (valueType.equals("list")){

					Object[] valuesA = (Object[]) value;
					
					HashSet<String> valuesSet = new HashSet<String>();
					
					for (int i = 0; i < valuesA.length; i++) {
						// Nested arrays are skipped, so ["A4", ["x"], "A3"] gives the options {A4,
						// A3}.
						if ((valuesA[i].getClass().getSimpleName()).equals("Object[]")== false){
							// all values in an set 
							valuesSet.add((String) valuesA[i]);
						}	
					}
					attributeMap.put("options", valuesSet);
					
					if (!valuesSet.isEmpty()){
						// The current value is the first element the HashSet iterator returns, not
						// necessarily the first element of the array; an empty list gives null.
						value = valuesSet.iterator().next();
					} else {
						value = null;
					}
				}
				
				
				PrinterParameter pp = new PrinterParameter(parameterName,
						attributeMap);
				pp.setCurrentValue(value);
				
				rollSelectionParameters.add(pp);

			}
			
		} else if (name.equals("print_admin.setPrinterDefaultSettings")) {
			Logging.getLogger().debug("Set default settings result: "+ result);
		} else if (name.equals("print_admin.addPrinter")) {
			Logging.getLogger().debug("print_admin.addPrinter returned: "+ result);
		} else if (name.equals("print.getParams")) {
			currentParams  = (HashMap<String, Object>) result;
		} else if (name.equals("print_admin.mediumHasIccProfile")){
			HashMap<String,Object> resultMap = (HashMap<String, Object>) result;
			// The panel is updated only when faultCode is present and equals 0; any other reply
			// leaves the roll's profile state unchanged.
			if (resultMap.containsKey("faultCode")){
				if( (Integer) resultMap.get("faultCode") == 0){
					// A missing profilePresent key counts as no profile.
					if (resultMap.containsKey("profilePresent") && (Boolean) resultMap.get("profilePresent")){
						parent.setIccProfilePresent(currentRoll, true);
					} else {
						parent.setIccProfilePresent(currentRoll, false);
					}
				}
			}
			
		} else if (name.equals("print_admin.updateRollInfo")){
			Logging.getLogger().debug("print_admin.updateRollInfo: "+ result);
			HashMap<String,Object> resultMap = (HashMap<String, Object>) result;
			if (resultMap.containsKey("faultCode")){
				
				// A nonzero fault shows the server's faultString in the desktop popup.
				if( (Integer) resultMap.get("faultCode") != 0){
					Popup_message_viewer.getInstance("desktop").show_popup((String) resultMap.get("faultString"));
				}
			}
		}
		
		if (name.equals("print.setParam")) {
			

		
			
		}

		synchronized (sync) {
			sync.notify();
		}
	}

	public void getPrinterDetails() {
		Vector params = new Vector();
		params.addElement(ScanInterface.connector.getSessionID());
		params.addElement(printername);
		// Holding sync across execute and wait means a reply on another thread cannot notify until
		// wait has released the monitor.
		synchronized (sync) {
			ScanInterface.connector
					.execute(new RpcFunction("print_admin.getPrinterDetails",
							params, this));
			try {
				// If interrupted, the method only logs and returns, and the reply may not have
				// been applied.
				sync.wait();
			} catch (InterruptedException e) {
				Logging.getLogger().debug(
						"SyncWait failed: " + e.getStackTrace().toString());
			}
		}
	}
	
	/**
	 * Updates the roll info, then reloads the defaults so the panel shows the new values, and only
	 * then hides the busy panel on the Swing thread.
	 */
	public void updateRollInfo(){
		Vector params = new Vector();
		params.addElement(ScanInterface.connector.getSessionID());
		params.addElement(printername);
		synchronized (sync) {
			ScanInterface.connector
					.execute(new RpcFunction("print_admin.updateRollInfo",
							params, this));
			try {
				sync.wait();
			} catch (InterruptedException e) {
				Logging.getLogger().debug(
						"SyncWait failed: " + e.getStackTrace().toString());
			}
		}
		
		this.getPrinterDefaults();
		
		SwingUtilities.invokeLater(() -> parent.hideBusyPanel());
	}

	/*
	 * Change the uri on the server and call details again.
	 */
	public void changePrinterUri(String hostname) {
		// Reuses the driver from the last details reply, so the printer is registered again under
		// the new hostname with the same driver.
		String driver = (String) printer.getDetail("driver");

		Logging.getLogger().debug("model: " + driver);
		Vector params = new Vector();
		params.addElement(ScanInterface.connector.getSessionID());
		params.addElement(printername);
		params.addElement(hostname);
		params.addElement(driver);
		synchronized (sync) {
			ScanInterface.connector
					.execute(new RpcFunction("print_admin.addPrinter", params,
							this));
			try {
				sync.wait();
			} catch (InterruptedException e) {
				Logging.getLogger().debug(
						"SyncWait failed: " + e.getStackTrace().toString());
			}
		}
		// Details are read again so the Printer reflects the new address.
		this.getPrinterDetails();
	}

	/*
	 * Fetch the printer defaults from the server and show them.
	 */
	public void getPrinterDefaults() {

		// The arguments are the session id and the printer name, in that order.
		Vector params = new Vector();
		
		// add sessionID to params
		params.addElement(ScanInterface.connector.getSessionID());
		
		// add printerName to params
		params.addElement(printername);
		
		// execute command on server
		synchronized (sync) {
			ScanInterface.connector.execute(new RpcFunction(
					"print_admin.getPrinterDefaults", params, this));
			try {
				sync.wait();
			} catch (InterruptedException e) {
				Logging.getLogger().debug(
						"SyncWait failed: " + e.getStackTrace().toString());
			}
		}
		
		// Posted after the reply has rebuilt the parameter set, so the panel shows the fresh
		// defaults.
		SwingUtilities.invokeLater(() -> parent.showPrinterDefaults());
	}

	@SuppressWarnings("static-access")
	public void configurePrinter(String printername, HashMap<String, HashMap<String, Object>> printerConf){
		
		
		Vector params = new Vector();
		params.addElement(ScanInterface.connector.getSessionID());
		params.addElement(printername);
		// Uses the printername argument, not the field, for the target of the write.
		params.addElement(printerConf);
		
		synchronized (sync) {
			ScanInterface.connector
					.execute(new RpcFunction(
							"print_admin.setPrinterDefaultSettings", params,
							this));
			try {
				sync.wait();
			} catch (InterruptedException e) {
				Logging.getLogger().debug(
						"SyncWait failed: " + e.getStackTrace().toString());
			}
		}
		
		// Defaults and then details are read again after the write, each call blocking in turn.
		this.getPrinterDefaults();
		this.getPrinterDetails();
	}
	
	// select the printer on the server and fetch its current parameters
	public HashMap<String,Object> getAllParameters (String printerName){
		// Selects the printer on the server with print.setParam("printer", name), then reads all
		// parameters with print.getParams; the order matters because getParams returns the
		// settings for the selection made first.
		Vector params = new Vector();
		params.addElement(ScanInterface.connector.getSessionID());
		params.addElement("printer");
		
		params.addElement(printerName);
		
		synchronized (sync) {
			ScanInterface.connector.execute(new RpcFunction(
					"print.setParam", params, this));
			try {
				sync.wait();
			} catch (InterruptedException e) {
				Logging.getLogger().debug(
						"SyncWait failed: " + e.getStackTrace().toString());
			}
		}
		
		// The vector is cleared and reused, so getParams receives only the session id.
		params.clear();
		params.addElement(ScanInterface.connector.getSessionID());
		
		synchronized (sync) {
			ScanInterface.connector.execute(new RpcFunction(
					"print.getParams", params, this));
			try {
				sync.wait();
			} catch (InterruptedException e) {
				Logging.getLogger().debug(
						"SyncWait failed: " + e.getStackTrace().toString());
			}
		}
		
	
		return currentParams;
	}

	void hasIccProfile(String printerName, int roll, String medium) {
		synchronized(sync){

			Vector params = new Vector();
			params.addElement(ScanInterface.connector.getSessionID());
			params.addElement(printerName);
			params.addElement(medium);
			// Set inside the lock before execute, so the reply handler reports on this roll.
			currentRoll = roll;
			currentMedium = medium;
			ScanInterface.connector.execute(new RpcFunction(
					"print_admin.mediumHasIccProfile", params, this));
			try {
				sync.wait();
			} catch (InterruptedException e) {
				Logging.getLogger().debug(
						"SyncWait failed: " + e.getStackTrace().toString());
			}
		}

	}
	
	@Override
	public void setError(Object err, String name) {
		// Leaves all fields unchanged; it still notifies so the waiting caller does not stay
		// blocked.
		Logging.getLogger().debug("ERROR: " + err);
		synchronized (sync) {
			sync.notify();
		}

	}


/**
 * Returns the Printer itself, whose parameter set is replaced each time a defaults reply arrives.
 */
public Printer getPrinter() {
	return printer;
}

}
