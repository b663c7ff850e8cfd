/*
 * Holds a named printer's parameters in a sorted TreeSet, plus a map of details reported by the
 * server. The getters return the live collections, so callers can clear and fill them in place,
 * while the set methods swap in the caller's own objects.
 */
package rowe.conftool.printer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class Printer {
	
	private String name;
	
	// printer parameters
	private TreeSet<PrinterParameter> parameter;
	
	// printer details
	private HashMap<String, Object> details;
		
	public Printer(String printer){
		this.name = printer;
		this.parameter = new TreeSet<PrinterParameter>();
		this.details = new HashMap<String, Object>();
	}

	public void addParameter(PrinterParameter parameter){
		this.parameter.add(parameter);
	}
	
	public void setParameters(TreeSet<PrinterParameter> parameter){
		this.parameter = parameter;
	}
	
	public void addDetail(String attribute, Object detail){
		this.details.put(attribute, detail);
	}
	
	public void setDetails(HashMap<String, Object> details){
		this.details = details;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getDetail(String detail){
		return this.details.get(detail);
	}
	
	public HashMap<String, Object>  getDetails(){
		return this.details;
	}
	
	public TreeSet<PrinterParameter> getAllParameters(){
		return this.parameter;
	}	

	/**
	 * Builds a new sorted set holding only the parameters whose attribute map contains the given
	 * key. For example, "options" selects the parameters that offer a list of choices. The stored
	 * set is left unchanged.
	 */
	public Set<PrinterParameter> getParams(String key){
			
		Set<PrinterParameter> newSet = new TreeSet<PrinterParameter>();
		
		Iterator alls = parameter.iterator();

		
		while (alls.hasNext()){
			
				
				PrinterParameter
				 p = (PrinterParameter) alls.next();
			
			

			// is there an attribute with the given key
				if (p.getAttributes().containsKey(key)){
				newSet.add(p);
			};
		};
		
		
		
		return newSet;
	}	

}
