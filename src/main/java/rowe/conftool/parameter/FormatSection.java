/*
 * Process-wide singleton that asks the scan service for one format section through the
 * FormatSystemInterface singleton, passing itself as the receiver. It keeps the returned list of
 * names once setResult delivers it under "format_section". An optional Callback registered with
 * setCaller is told the method name each time a result arrives. Font-size lookups come from a
 * fixed local table, not from the service.
 */
package rowe.conftool.parameter;

import java.util.HashMap;
import java.util.Vector;

import rowe.common_components.interfaces.Callback;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;

public class FormatSection implements ScanInterfaceWorker{
	private Vector<String> format_section;
	
	private HashMap<String, String> gui_sizes;
	
	
	private static FormatSection instance = new FormatSection();
	private Callback caller;
	
	private FormatSection() {
		initGuiSizes();
		
	}
	
	private void initGuiSizes() {
		gui_sizes = new HashMap<String, String>();
		gui_sizes.put("smaller", "8");
		gui_sizes.put("standard", "9");
		gui_sizes.put("bigger", "11");
		gui_sizes.put("biggest", "12");
	}
	
	public static FormatSection getInstance() {
		return instance;
		
	}

	public void setCaller(Callback caller) {
		System.out.println("caller "+ caller);
		this.caller = caller;
	}
	
	public void getFormatsSection(String section) {
		FormatSystemInterface.getInstance().getFormatsSection(instance,section);
		
	}
	
	/**
	 * Only key is consulted; section and param are ignored. A known key such as "bigger" yields
	 * "11", while any other key, including null, falls back to "standard", i.e. "9".
	 */
	public String getFormatSectionValue(String section, String key, String param) {
		if(gui_sizes.containsKey(key)){
			return gui_sizes.get(key);
		}
		return gui_sizes.get("standard");
	}
	
	@Override
	public void getData() {
		// nothing
	}

	@Override
	public void setData(Object o) {
		// nothing
		
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void setResult(Object o, String method) {
		if(this.caller != null) {
			this.caller.callback(method);
		}
		if(method.equals("format_section")) {
	
			this.format_section = (Vector)o;
		}
	}

	@Override
	public void setError(Object o, String cmd) {
		// nothing
		
	}
	
	public Vector<String> getFormatSection() {
		return this.format_section;
	}

}
