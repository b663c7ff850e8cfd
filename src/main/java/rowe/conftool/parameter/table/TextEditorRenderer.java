/*
 * Edits and renders ParameterString values in a text field. Rendering creates a new field each
 * time. Editing reuses one field, which carries the shared mouse listener, so leaving it with the
 * mouse saves the text at once. getCellEditorValue copies the text into the parameter it
 * remembered and returns that parameter.
 */
package rowe.conftool.parameter.table;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import rowe.conftool.parameter.ParameterString;

/**
 * used from the {@link ValueEditorRenderer}. <br>
 * This class is the Editor/Renderer for the values of ParameterString.
 * 
 * 
 */
public class TextEditorRenderer extends AbstractCellEditor implements
        TableCellRenderer, TableCellEditor {

    /**
     * generated ID
     */
    private static final long serialVersionUID = 1L;

    private final JTextField editor;

    private ParameterString text;

    public TextEditorRenderer(TableEditorListener listener) {
        super();
        editor = new JTextField();
        // The mouse-exit hook leads to ValueEditorRenderer.storeValue, which sends the current
        // text to the parameter interface.
        editor.addMouseListener(listener);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int vRowIndex, int vColIndex) {
        text = (ParameterString) value;
        editor.setText(text.getValue());
        return editor;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
        return new JTextField(((ParameterString) value).getValue());
    }

    @Override
    public boolean isCellEditable(EventObject eo) {
        if (eo instanceof MouseEvent) {
            return ((MouseEvent) eo).getClickCount() >= 1;
        }
        return true;
    }

    @Override
    public Object getCellEditorValue() {
        // Copies the field's full text, including an empty string, into the parameter.
        text.setValue(editor.getText());
        return text;
    }
    
    public boolean canHandle(Class<?> cls) {
        // Exact class equality, so only ParameterString itself is handled.
        if (ParameterString.class == cls)
            return true;
        else
            return false;
    }

}
