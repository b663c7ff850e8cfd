/*
 * Edits and renders ParameterNumber values with a spinner whose model takes its value, minimum,
 * maximum and step size from the parameter. The single editor spinner carries the shared
 * TableEditorListener. When the mouse leaves the spinner, the value is pushed to the server
 * without waiting for editing to stop. getCellEditorValue writes the spinner value back into the
 * edited parameter.
 */
package rowe.conftool.parameter.table;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import rowe.conftool.parameter.ParameterNumber;

/**
 * used from the {@link ValueEditorRenderer}. <br>
 * This class is the Editor/Renderer for the values of ParameterNumber.
 * 
 * 
 */
public class SpinnerEditorRenderer extends AbstractCellEditor implements
        TableCellRenderer, TableCellEditor {

    /**
     * generated ID
     */
    private static final long serialVersionUID = 1L;

    private final JSpinner editor;

    private ParameterNumber number;

    public SpinnerEditorRenderer(TableEditorListener listener) {
        super();
        editor = new JSpinner();
        // Registers the mouse-exit hook that makes ValueEditorRenderer.storeValue save the value
        // immediately.
        editor.addMouseListener(listener);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int vRowIndex, int vColIndex) {
        // Remembered so getCellEditorValue and storeValue update this parameter.
        number = (ParameterNumber) value;
        confSpinner(editor, number);
        return editor;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
        JSpinner spinner = new JSpinner();

        confSpinner(spinner, (ParameterNumber) value);
        return spinner;
    }

    @Override
    public boolean isCellEditable(EventObject eo) {
        if (eo instanceof MouseEvent) {
            return ((MouseEvent) eo).getClickCount() >= 1;
        }
        return true;
    }

    /**
     * method to set spinner to preferred values
     * 
     * @param spinner
     * @param number
     */
    private void confSpinner(JSpinner spinner, ParameterNumber number) {
        // SpinnerNumberModel throws IllegalArgumentException when the value lies outside min..max.
        // That exception reaches ValueEditorRenderer, which catches it and returns no component.
        spinner.setModel(new SpinnerNumberModel(number.getValue(), number
                .getMin(), number.getMax(), number.getStepSize()));
        spinner.setValue(number.getValue());
    }

    @Override
    public Object getCellEditorValue() {
        // Assumes the spinner holds an Integer; any other Number type makes this cast throw
        // ClassCastException.
        number.setValue((Integer) editor.getValue());
        return number;
    }

    public boolean canHandle(Class<?> cls) {
        // Exact class equality, so subclasses of ParameterNumber fall through to the other
        // handlers.
        if (ParameterNumber.class == cls)
            return true;
        else
            return false;
    }
}
