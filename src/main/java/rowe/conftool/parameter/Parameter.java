/*
 * Plain data holder for one configurable value: its name, unit, type tag, description, wizard flag
 * and whether it is active in templates. Subclasses add the typed value. Views such as
 * ParameterOutputLite switch on paramType and cast to the matching subclass, so the tag must agree
 * with the object's actual class. treePath and iniSectionName start as empty strings and are only
 * written through their setters.
 */
package rowe.conftool.parameter;

/**
 * Base class of all Parameters.
 *
 */
public class Parameter {

    public enum ParameterType {Integer, Float, List, Bool, Text};

    private static final long serialVersionUID = 1L;
    public  String name;
    public  String unit;
    public ParameterType paramType;
    protected String treePath = "";
    protected String iniSectionName = "";
    protected String description;
    
    public boolean templateActive;
    
    
    protected boolean wizard;


    public Parameter() {

    }

    /**
     * Defaults templateActive to true; the no-argument constructor instead leaves it false and
     * leaves name, unit, description and paramType null.
     */
    public Parameter(String name, boolean wizard, String description, String unit, ParameterType paramType) {
        this.name = name;
        this.unit = unit;
        this.paramType = paramType;
        this.description = description;
        this.wizard = wizard;
        this.templateActive = true;
    }

    public Parameter(String name, boolean wizard, String description,
    		String unit, ParameterType paramType, boolean templateActive) {
        this.name = name;
        this.unit = unit;
        this.paramType = paramType;
        this.description = description;
        this.wizard = wizard;
        this.templateActive = templateActive;
    }

    public String toString() {
        return name;
    }

    /**
     * Row form holding the name, the object itself and the unit, e.g. {"Resolution", p, "dpi"}.
     */
    public Object[] toArray() {
        return new Object[]{name, this, unit};
    }



    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isWizard() {
        return wizard;
    }

    public void setWizard(boolean wizard) {
        this.wizard = wizard;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTreePath(String treePath) {
        this.treePath = treePath;
    }

    public void setIniSectionName(String iniSectionName) {
        this.iniSectionName = iniSectionName;
    }

	public ParameterType getType() {
		return paramType;
	}
}
