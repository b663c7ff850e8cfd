/*
 * Holds one printer setting: its name, an attribute map that needs at least type and default (plus
 * options for a list), the current value, and the Swing widgets that show and enable it. Instances
 * sort by name, ignoring case.
 */
package rowe.conftool.printer;

import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import rowe.common_components.Logging;

public class PrinterParameter implements Comparable<PrinterParameter> {

	private JComponent paramValueGuiComponent;
	private JCheckBox enabledCheckBox;
	private String name;
	private boolean isEditable;
	
	private Object currentValue;
	private HashMap<String, Object> attributes;

	
	/**
	 * If type or default is missing, or a list type has no options, the error is logged and
	 * attributes stays null, so later attribute calls throw NullPointerException.
	 */
	public PrinterParameter(	String paramName, HashMap<String, Object> attributes) {
		this.name 					= paramName;
		this.paramValueGuiComponent 	= null;
		this.enabledCheckBox 		= null;
		this.isEditable 				= true;
		
		if (!attributes.containsKey("type") || !attributes.containsKey("default")){
			Logging.getLogger().debug("ERROR: PARAMETER MUST SPECIFY TYPE AND DEFAULT VALUE");
			return;
		}else{
			if(	attributes.get("type").equals("list")
				&& !attributes.containsKey("options")){
				Logging.getLogger().debug("ERROR: PARAMETER CONTAINS EMPTY LIST ATTRIBUTE");
				return;
			}
		}
		
		this.attributes = attributes;
	}
	
	public void setEditable(boolean isEditable){
		this.isEditable=isEditable;
	}
	
	public boolean isEditable(){
		return this.isEditable;
	}
	
	/**
	 * Adds the key only when it is absent; an existing value is never overwritten.
	 */
	public void setAttribute(String key, Object value){
		if (!attributes.containsKey(key)){
			attributes.put(key,value);
		}
	}
	
	public Object getAttribute(String key){
		return this.attributes.get(key);
	}
	
	public HashMap<String,Object> getAttributes(){
		return this.attributes;
	}
	
	public void setAttributes(HashMap<String,Object> attributes){
		this.attributes=attributes;
	}
	
	public String getName(){
		return name;
	}
	
	@SuppressWarnings("unchecked")
	public HashSet<String> getListOptions(){
		if (attributes.containsKey("options")){
			return (HashSet<String>) attributes.get("options");
		}else{
			return null;
		}
	}
	
	public String getType(){
		return (String)attributes.get("type");
	}
	
	public void setCurrentValue(Object value){
		currentValue=value;
	}
	
	public Object getCurrentValue(){
		return currentValue;
	}
	
	public void setParamValueGuiComponent(JComponent component){
		this.paramValueGuiComponent=component;
	}
	
	public JComponent getParamValueGuiComponent(){
		return paramValueGuiComponent;
	}
	
	public void setEnabledCheckBox(JCheckBox checkbox){
		this.enabledCheckBox=checkbox;
	}
	
	public JCheckBox getEnabledCheckBox(){
		return enabledCheckBox;
	}

	
	/**
	 * Comparison ignores case, so "Media" and "media" compare as equal.
	 */
	public int compareTo(PrinterParameter arg) {
		return this.name.compareToIgnoreCase(arg.name);
	}


}
