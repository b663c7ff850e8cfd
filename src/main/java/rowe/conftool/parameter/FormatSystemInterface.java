/*
 * Client for the scan service's paper-format calls. Each request is an RpcFunction whose argument
 * vector starts with the connector's session ID, and the reply comes back through setResult, which
 * routes it by command name to a handler. getData fetches the available and then the active format
 * systems, and the active-formats handler passes both lists to the ParameterPanelLite, if one was
 * given, to build its format menu. Saving active formats triggers a fresh read of the active list.
 * Format-section requests keep a single pending worker, while getFormatSize waits for its answer
 * directly.
 */
package rowe.conftool.parameter;

import java.util.HashMap;
import java.util.Vector;

import rowe.common_components.Logging;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;

public class FormatSystemInterface implements ScanInterfaceWorker{
	
	private boolean active = false;
	private ParameterPanelLite parameterPanelLite = null;
	private Vector<String> availableFormats = null;
	private Vector<String> activeFormats = null;
	private Vector<String> formats_section = null;
	
	private ScanInterfaceWorker worker = null;
	
	/**
	 * getInstance creates this lazily with no panel, so replies handled by the shared instance
	 * never reach a format menu.
	 */
	private static FormatSystemInterface instance = null;

	public FormatSystemInterface(ParameterPanel parameterPanel) {
		parameterPanelLite = null;
	}

	public FormatSystemInterface(ParameterPanelLite parameterPanelLite) {
		this.parameterPanelLite = parameterPanelLite;
	}

	public FormatSystemInterface() {
		
	}

	public static FormatSystemInterface getInstance() {
		//bei erstmaligem Aufruf neue Instanz erstellen
		if (instance == null) {
			instance = new FormatSystemInterface();
		}
		return instance;
	}
	
	@Override
	public void getData() {
		getAvailablePaperFormatsystems();
		getActivePaperFormatsystems();
	}

	@Override
	public void setData(Object o) {
		
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void setResult(Object result, String cmd) {
		System.out.println("setResult: "+cmd);
		
		// List replies arrive as a map whose "data" entry is an Object array of format names.
		if(cmd == "system.getAvailablePaperFormatsystems") {
			handleGetAvailableFormats((Object[]) ((HashMap) result).get("data"));
		}else if(cmd == "system.setActivePaperFormatsystems") {
			// After a save is acknowledged, the active list is read again so that the menu follows
			// the service.
			getActivePaperFormatsystems();
		}else if(cmd =="system.getActivePaperFormatsystems") {
			handleGetActiveFormats((Object[]) ((HashMap) result).get("data"));
		}
		else if(cmd == "config.setValue") {
			Logging.getLogger().debug("config.setValue: " + (Boolean) result);
		}else if(cmd == "system.getFormatsSection") {
			handleFormatSection((Object[]) ((HashMap) result).get("data"));
		}
	}

	@Override
	public void setError(Object o, String cmd) {
		
	}
	
	private void getAvailablePaperFormatsystems() {
		Vector availableFormats = new Vector();
		availableFormats.addElement(ScanInterface.connector.getSessionID());
		RpcFunction rpcFunction = new RpcFunction("system.getAvailablePaperFormatsystems", 
				availableFormats, this);
		ScanInterface.connector.execute(rpcFunction);
	}
	
	private void getActivePaperFormatsystems() {
		Vector activeFormats = new Vector();
		activeFormats.addElement(ScanInterface.connector.getSessionID());
		RpcFunction rpcFunction = new RpcFunction("system.getActivePaperFormatsystems", 
				activeFormats, this);
		ScanInterface.connector.execute(rpcFunction);
	}
	
	@SuppressWarnings("unchecked")
	public void configSetValue(Vector<String> activeFormats) {
		Vector<Object> data = new Vector<Object>();
		data.addElement(ScanInterface.connector.getSessionID());
		data.addElement(activeFormats);
		RpcFunction rpcFunction = new RpcFunction("system.setActivePaperFormatsystems", 
				data, this);
		ScanInterface.connector.execute(rpcFunction);
	}
	
	private void handleGetAvailableFormats(Object[] formats) {
		availableFormats = new Vector<String>();
		setFormatToVector(availableFormats, formats);
	}
	
	private void handleFormatSection(Object[] formats) {
		formats_section = new Vector<String>();
		setFormatToVector(formats_section, formats);
		// The pending worker receives the list once and is then cleared, so a later reply without
		// a new request reaches nobody.
		if(worker != null)
			worker.setResult(formats_section, "format_section");
		worker = null;
	}
	
	private void setFormatToVector(Vector<String> vector, Object[] formats) {
		for(int i = 0; i < formats.length; i++) {
			vector.add((String) formats[i]);
		}
	}
	
	public void getFormatsSection(ScanInterfaceWorker x, String section){
		// Only one requester is remembered; a second call before the reply arrives replaces the
		// first, and only the latest one receives the result.
		this.worker = x;
		Vector<Object> data = new Vector<Object>();
		data.addElement(ScanInterface.connector.getSessionID());
		data.addElement(section);
		RpcFunction rpcFunction = new RpcFunction("system.getFormatsSection", data, this);
		ScanInterface.connector.execute(rpcFunction);
		return;
	}
	
	public String getFormatSize(String section, String key, String param) {
		Vector<Object> data = new Vector<Object>();
		data.addElement(ScanInterface.connector.getSessionID());
		data.addElement(section);
		data.addElement(key);
		data.addElement(param);
		// The false flag, together with use of execute's return value, makes this a blocking call;
		// the value stored under key is returned as text, so 11 becomes "11".
		RpcFunction rpcFunction = new RpcFunction("system.getFormatSectionParam", data, false);
		Object s = ScanInterface.connector.execute(rpcFunction);
		
		System.out.println("result:"+((HashMap<?,?>)s).get(key));
		return ((HashMap<?,?>)s).get(key).toString();
		
	}
	
	private void handleGetActiveFormats(Object[] formats) {
		activeFormats = new Vector<String>();
		setFormatToVector(activeFormats, formats);
		if (parameterPanelLite != null) {
			// buildFormatMenu gets whatever availableFormats holds at that moment, which is null
			// until an available-formats reply has been handled.
			this.parameterPanelLite.buildFormatMenu(availableFormats, activeFormats);
		}
		
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
