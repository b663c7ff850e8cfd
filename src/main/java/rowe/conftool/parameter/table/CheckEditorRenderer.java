/*
 * Edits and renders ParameterBoolean values in a table as a white checkbox. Each render builds a
 * new checkbox. Editing reuses one checkbox and remembers the edited parameter, so
 * getCellEditorValue writes the checkbox state back into that same object and returns it.
 */
package rowe.conftool.parameter.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import rowe.conftool.parameter.ParameterBoolean;

/**
 * used from the {@link ValueEditorRenderer}. <br>
 * This class is the Editor/Renderer for the values of ParameterBoolean.
 * 
 * 
 */
public class CheckEditorRenderer extends AbstractCellEditor implements
        TableCellRenderer, TableCellEditor {

    /**
     * generated ID
     */
    private static final long serialVersionUID = 1L;

    private final JCheckBox editor;

    private ParameterBoolean param;

    public CheckEditorRenderer() {
        super();
        editor = new JCheckBox();
        editor.setBackground(Color.WHITE);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int rowIndex, int columnIndex) {
        // Kept for getCellEditorValue; getCellEditorValue must therefore only be called after this
        // method.
        param = (ParameterBoolean) value;
        editor.setSelected(param.getValue());
        return editor;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
        JCheckBox check = new JCheckBox();
        check.setBackground(Color.WHITE);
        check.setSelected(((ParameterBoolean) value).getValue());
        return check;
    }

    @Override
    public boolean isCellEditable(EventObject eo) {
        if (eo instanceof MouseEvent) {
            // Any click count of one or more passes, so a single click starts editing.
            return ((MouseEvent) eo).getClickCount() >= 1;
        }
        return true;
    }

    @Override
    public Object getCellEditorValue() {
        param.setValue(editor.isSelected());
        return param;
    }
    
    public boolean canHandle(Class<?> cls) {
        // Exact class equality, so a subclass of ParameterBoolean is not accepted.
        if (ParameterBoolean.class == cls)
            return true;
        else
            return false;
    }
    
}
