/*
 * Edits and renders ParameterChoice values as a combo box filled with the parameter's items and
 * set to its current value. Each edit creates a new editor combo and remembers the parameter.
 * getCellEditorValue then stores the selected item back into that parameter and returns it, so the
 * table model keeps the same parameter object.
 */
package rowe.conftool.parameter.table;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import rowe.conftool.parameter.ParameterChoice;

/**
 * used from the {@link ValueEditorRenderer}. <br>
 * This class is the Editor/Renderer for the values of ParameterChoice.
 * 
 * 
 */
public class ComboEditorRenderer extends AbstractCellEditor implements TableCellRenderer, TableCellEditor
{

    /**
     * generated ID
     */
    private static final long serialVersionUID = 1L;
    

    private JComboBox editor;

    private ParameterChoice choiceValue;

    public ComboEditorRenderer()
    {
        super();

    }

    // / -------------------------------------------------------------- EDITOR
    // methods

    @SuppressWarnings("unchecked")
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex,
            int vColIndex)
    {
        choiceValue = (ParameterChoice) value;

        // A new combo is built for every edit, so changes to the item list appear the next time
        // the cell is edited.
        editor = new JComboBox(choiceValue.getItems());
        editor.setSelectedItem(choiceValue.getValue());
        
        return editor;
    }

    // / -------------------------------------------------------------- RENDERER
    // methods

    @SuppressWarnings("unchecked")
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int rowIndex, int vColIndex)
    {
        JComboBox combo = new JComboBox(((ParameterChoice) value).getItems());
        combo.setSelectedItem(((ParameterChoice) value).getValue());
        return combo;
    }

    @Override
    public boolean isCellEditable(EventObject eo)
    {
        if (eo instanceof MouseEvent)
        {
            return ((MouseEvent) eo).getClickCount() >= 1;
        }
        return true;
    }

    @Override
    public Object getCellEditorValue()
    {
        // The selected item is cast to String. If the current value is not among the items,
        // setSelectedItem leaves a different item selected, and that item is what gets stored.
        choiceValue.setValue((String) editor.getSelectedItem());
        return choiceValue;
    }
    
    public boolean canHandle(Class<?> cls) {
        // Exact class equality, so subclasses of ParameterChoice are not matched.
        if (ParameterChoice.class == cls)
            return true;
        else
            return false;
    }
}
