package rowe.conftool.parameter;

import java.util.Vector;

import rowe.common_components.Logging;

/**
 * this class represents a section
 */
public class Section {

    /**
     * Section has no Serializable supertype, so this constant does not affect serialization.
     */
    private static final long serialVersionUID = 1L;

    /** name of the section */
    private String name = "";

    /** uri of the section from the server */
    private String uri = "";

    /** vector of visible subsections */
    private Vector<Section> sections = new Vector<Section>();

    /** vector of invisible sections */
    private Vector<Section> invisibleSections = new Vector<Section>();

    /** parameters of this section */
    private Vector<Parameter> params = new Vector<Parameter>();

    /** addicted parameters */
    private Parameter addictedParam;

    public Section() {
        super();
    }

    /**
     * 
     * @param name
     *            name of the section
     */
    public Section(String name) {
        super();
        this.name = name;
        addictedParam = null;
    }

    /**
     * 
     * @param name
     *            name of the section
     * @param paramater
     *            the addictedParam for this section
     */
    public Section(String name, Parameter paramater) {
        super();
        this.name = name;
        addictedParam = paramater;
    }

    /***
     * method for adding a subsection to this section
     * 
     * @param section
     *            child section of this section
     */
    public void addSection(Section section) {
        // Visibility is read only once, when the child is added. Later changes to its addicted
        // parameter take effect only through setVisible, which moves the child between the two
        // vectors.
        if (section.isVisible())
            sections.add(section);
        else
            invisibleSections.add(section);
    }

    /**
     * method for adding a parameter to this section, sorted by name
     * 
     * @param param
     *            parameter of this section
     */
    public void addParameter(Parameter param) {
        // The index counts the parameters whose names sort before the new one, ignoring case.
        // Equal names therefore land before the existing ones. For example, with "alpha" and
        // "Gamma" present, adding "beta" gives index 1.
        int index = 0;
        for (int i = 0; i < params.size(); i++) {
            if (params.get(i).name.compareToIgnoreCase(param.name) < 0)
                index++;
        }
        params.add(index, param);
    }

    /**
     * method for finding out if this section has visible subsections
     * 
     * @return boolean value that indicates if there are visible subsections
     */
    public boolean hasSections() {
        return !sections.isEmpty();
    }

    /**
     * method for finding out if this section has parameters
     * 
     * @return boolean value that indicates if there are parameters in this
     *         section.
     */
    public boolean hasParameter() {
        return !params.isEmpty();
    }

    /**
     * 
     * @return the name of the section.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets a new name to the section.
     * 
     * @param name
     *            The new name of the section.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * method to get the index of a section inside of a vector
     * 
     * @param section
     *            section which's index is needed
     * @return an int that represents the index of the section
     */
    public int getSectionIndex(Section section) {
        return sections.indexOf(section);
    }

    /**
     * method to get number of visible subsections
     * 
     * @return an int that represents the number of visible subsections
     */
    public int getSectionCount() {
        return sections.size();
    }

    /**
     * method for getting a visible subsection
     * 
     * @param index
     * @return the subsection at the given index
     */
    public Section getSection(int index) {
        return sections.get(index);
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * 
     * @return vector of parameters of this section
     */
    public Vector<Parameter> getParams() {
        // This returns the live vector. Adding to it directly skips the name ordering kept by
        // addParameter.
        return params;
    }

    /**
     * method for finding out if the section is visible
     * 
     * @return boolean value that indicates if section is visible
     */
    public Boolean isVisible() {
        // A section without an addicted parameter is always visible.
        if (addictedParam == null)
            return true;
        try {
            // Visibility follows the addicted ParameterBoolean's value. A null value is caught
            // below and treated as visible.
            if (Boolean.class == ((ParameterBoolean) addictedParam).getValue()
                    .getClass())
                return ((ParameterBoolean) addictedParam).getValue();
            else
                return true;
        } catch (NullPointerException e) {
            Logging.getLogger().debug("NullPointerException: " + e);
            return true;
        }
    }

    /**
     * Moves the given child into the vector matching its addicted ParameterBoolean. A child
     * already in the right vector, or in neither, is left unchanged. The child must have an
     * addicted ParameterBoolean.
     */
    public void setVisible(Section section) {
        ParameterBoolean parameterBoolean = (ParameterBoolean) section
                .getAddictedParam();
        boolean isSelected = parameterBoolean.getValue();
        if (isSelected && invisibleSections.contains(section)) {
            invisibleSections.remove(section);
            sections.add(section);
        } else if (!isSelected && sections.contains(section)) {
            sections.remove(section);
            invisibleSections.add(section);
        }
    }

    /**
     * Method gives back all Sections that are depending on given Parameter
     * 
     * @param parameter
     *            the addictedParameter of a Section
     * @return Vector<Section>
     */
    public Vector<Section> searchForAddicted(Parameter parameter) {
        // The result is the path from this section down to the first section whose addicted
        // parameter equals the given one, with the null end marker removed. It is empty when
        // nothing matches, and this section itself can be the match.
        Vector<Section> vector = new Vector<Section>();
        vector = searchRecursive(vector, parameter);
        vector.remove(null);
        return vector;
    }

    /**
     * searches recursive in this Section and all of its subsections for a
     * subsection with an addictedParam that equals the given parameter.
     * 
     * @param vector
     *            Vector with all subsections and maybe sections that are
     *            depending
     * @param parameter
     *            the addictedParam
     * @return the Vector is complete when it contains a <code>null</code> at
     *         last position.
     */
    private Vector<Section> searchRecursive(Vector<Section> vector,
            Parameter parameter) {
        // all starts as the visible children and is later switched to the invisible ones, so
        // visible subsections are searched first.
        Vector<Section> all = this.sections;
        // This section is appended before the check and removed again below when nothing matches
        // beneath it. The vector therefore always holds the path from the root to the current
        // section.
        vector.add(this);

        try {
            // A null addictedParam throws here and is only printed. The search then continues into
            // the children.
            if (this.addictedParam.equals(parameter)) {
                // The trailing null marks a match, and every caller up the recursion checks for it
                // and stops.
                vector.add(null);
                return vector;
            }
        } catch (NullPointerException e) {
            System.out.println("##### Section EXCPT: " + e);
        }
        if (this.sections.size() > 0 || this.invisibleSections.size() > 0) {
            for (int i = 0; i < all.size(); i++) {
                Vector<Section> newVector = all.get(i)
                        .searchRecursive(vector, parameter);
                if (newVector.contains(null)) {
                    return newVector;
                }
            }
            all = this.invisibleSections;
            for (int i = 0; i < all.size(); i++) {
                Vector<Section> newVector = all.get(i)
                        .searchRecursive(vector, parameter);
                if (newVector.contains(null)) {
                    return newVector;
                }
            }
        }
        vector.remove(this);
        return vector;

    }

    /**
     * Depth-first over visible subsections only, and this section's own name is not compared.
     * Returns the first match in pre-order, or null.
     */
    public Section getSectionByName(String sectionName) {
        Section sect;

        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).getName().equals(sectionName)) {
                return sections.get(i);
            }
            sect = sections.get(i).getSectionByName(sectionName);
            if (sect != null) {
                return sect;
            }
        }
        return null;
    }

    /**
     * Same walk as getSectionByName, comparing URIs instead of names. Every visible subsection
     * needs a non-null uri.
     */
    public Section getSectionByURI(String sectionURI) {
        Section sect;

        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).getUri().equals(sectionURI)) {
                return sections.get(i);
            }
            sect = sections.get(i).getSectionByURI(sectionURI);
            if (sect != null) {
                return sect;
            }
        }
        return null;
    }

    /**
     * getSectionByParameter
     * 
     * @param refParameter
     *            Parameter
     * @return Section
     */
    public Section getSectionByParameter(Parameter refParameter) {
        // Only visible subsections are searched, and this section's own params are not checked.
        // The first section holding an equal parameter wins.
        Section sect;
        Section innerSection;
        Parameter innerParameter;

        for (int i = 0; i < sections.size(); i++) {
            sect = sections.get(i);
            for (int j = 0; j < sect.getParams().size(); j++) {
                innerParameter = sect.getParams().get(j);
                if (innerParameter.equals(refParameter)) {
                    return sect;
                }
            }

            innerSection = sect.getSectionByParameter(refParameter);
            if (innerSection != null) {
                return innerSection;
            }
        }
        return null;
    }

    /**
     * @return the addictedParam
     */
    public Parameter getAddictedParam() {
        return addictedParam;
    }

    /**
     * @param addictedParam
     *            the addictedParam to set
     */
    public void setAddictedParam(Parameter addictedParam) {
        this.addictedParam = addictedParam;
    }

    /**
     * @return the invisibleSections
     */
    public Vector<Section> getInvisibleSections() {
        return invisibleSections;
    }

    /**
     * @param invisibleSections
     *            the invisibleSections to set
     */
    public void setInvisibleSections(Vector<Section> invisibleSections) {
        this.invisibleSections = invisibleSections;
    }

    /**
     * @param sections
     *            the sections to set
     */
    public void setSections(Vector<Section> sections) {
        this.sections = sections;
    }

    /**
     * 
     * @return the sections
     */
    public Vector<Section> getSections() {
        return sections;
    }

    /**
     * 
     * @param params
     *            the parameters
     */
    public void setParams(Vector<Parameter> params) {
        this.params = params;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

}
