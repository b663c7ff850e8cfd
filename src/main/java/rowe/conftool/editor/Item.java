package rowe.conftool.editor;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Class representing an item which can be installed by a user.
 */
public class Item {

    /**
     * Replaced wholesale by setParameters and sorted in place by getAllParameters, so its order
     * changes over time.
     */
    private String name;
    private Vector<ItemParameter> parameter;
    
    /**
     * Constructor
     * @param name The name of the item
     */
    public Item(String name) {
        this.name = name;
        this.parameter = new Vector<ItemParameter>();
    }
    
    /**
     * Adds a parameter
     * @param parameter
     */
    public void addParameter(ItemParameter parameter) {
        this.parameter.add(parameter);
    }

    /**
     * Set parameter vector
     * @param parameter
     */
    public void setParameters(Vector<ItemParameter> parameter) {
        // The given vector is stored as is, not copied, so later changes the caller makes to it
        // show up in this item.
        this.parameter = parameter;
    }
    
    /**
     * Returns the item name.
     * @return 
     */
    public String getName() {
        return name;
    }
    
    /**
     * Set item name
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Returns sorted paremter list.
     * @return
     */
    public Vector<ItemParameter> getAllParameters() {
        // sort
        Collections.sort(this.parameter, new Comparator<ItemParameter>() {
            // Ascending sortIndex. Equal indices compare as 0, and Collections.sort is stable, so
            // they keep their insertion order.
            public int compare(ItemParameter o1, ItemParameter o2) {
                if (o1.getSortIndex() == o2.getSortIndex()) {
                    return 0;
                } else if (o1.getSortIndex() < o2.getSortIndex()) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
        
        // Returns the stored vector itself, now sorted in place, so callers see and share the same
        // instance.
        return parameter;
    }
}
