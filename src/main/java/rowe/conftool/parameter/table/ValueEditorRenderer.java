/*
 * Serves as the single renderer and editor for the table's value column. It picks a handler by the
 * exact runtime class of the cell value (ParameterNumber, ParameterString, ParameterChoice or
 * ParameterBoolean) and places that handler's component in a black panel, with a WizardButton on
 * the right when the parameter asks for one. It remembers the handler that last started editing.
 * getCellEditorValue and storeValue read from that handler: the first refreshes the table's tree
 * model, and the second, triggered by mouse exit, sends the value to the table's parameter
 * interface.
 */
package rowe.conftool.parameter.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

import rowe.common_components.Logging;
import rowe.conftool.parameter.Parameter;

/**
 * 
 * ValuesEditorRenderer<br>
 * This class delegates the task of editor and/or renderer to the editor
 * matching the class of the value.
 * 
 *
 */
public class ValueEditorRenderer extends AbstractCellEditor implements
        TableCellRenderer, TableCellEditor {

    private static final long serialVersionUID = 1L;

    /** static logger object */
    static Logger logger = Logger.getLogger(ValueEditorRenderer.class);

    /** table this editor/renderer belongs to */
    private ParameterTable table = null;

    /** tableEditorListener{@link TableEditorListener} */
    private TableEditorListener tableEditorListener;

    /** Editor/Renderer for ParameterChoice */
    private ComboEditorRenderer combo = new ComboEditorRenderer();

    /** Editor/Renderer for ParameterNumber */
    private SpinnerEditorRenderer spinner;

    /** Editor/Renderer for ParameterString */
    private TextEditorRenderer text;

    /** Editor/Renderer for ParameterBoolean */
    private CheckEditorRenderer check = new CheckEditorRenderer();

    /** Editor/Renderer for the active cell */
    private AbstractCellEditor activeEditor = null;

    /**
     * Custom constructor
     * 
     * @param table
     */
    public ValueEditorRenderer(ParameterTable table) {
        super();
        this.table = table;
        // The listener must exist before the spinner and text handlers are built, because only
        // those two get it. The combo and check handlers, created in the field initialisers, never
        // trigger storeValue.
        tableEditorListener = new TableEditorListener(this);
        spinner = new SpinnerEditorRenderer(tableEditorListener);
        text = new TextEditorRenderer(tableEditorListener);
    }

    // / -------------------------------------------------------------- RENDERER
    // methods

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
        try {
            // A value of any other class makes getHandler throw. The exception is caught below,
            // and the method returns null instead of a component.
            TableCellRenderer handler = (TableCellRenderer) getHandler(value
                    .getClass());
            return layoutCell(handler.getTableCellRendererComponent(table,
                    value, isSelected, hasFocus, rowIndex, vColIndex),
                    (Parameter) value);
        }
        catch (Exception e) {
            // A null value would throw here as well, because value.getClass() is called again
            // inside the handler.
            System.out.println("R: " + value.getClass());
            return null;
        }
    }

    // / -------------------------------------------------------------- EDITOR
    // methods

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int rowIndex, int vColIndex) {
        try {
            TableCellEditor handler = (TableCellEditor) getHandler(value
                    .getClass());
            // Set before the component is built so that later getCellEditorValue and storeValue
            // calls read from this handler.
            activeEditor = (AbstractCellEditor) handler;
            return layoutCell(handler.getTableCellEditorComponent(table, value,
                    isSelected, rowIndex, vColIndex), (Parameter) value);
        }
        catch (Exception e) {
            Logging.getLogger().debug(value.getClass());
            return null;
        }

    }

    @Override
    public Object getCellEditorValue() {
        // Requires that editing has started at least once, since activeEditor starts as null. The
        // handler call also writes the editor's contents into the parameter.
        Object editorValue = activeEditor.getCellEditorValue();
        // Needs the table's tree model, which ParameterTable sets only in its two-argument
        // constructor.
        this.table.getTreeModel().refresh(editorValue);
        return editorValue;
    }

    /**
     * method get the stored values from the editor and tells it to the
     * {@link ParameterInterface interface}
     */
    public void storeValue() {
        logger.debug("storeValue");
        // Calls the same handler method as getCellEditorValue, so the parameter is updated before
        // it is passed on, but the tree model is not refreshed.
        Object editorValue = activeEditor.getCellEditorValue();
        this.table.getParameterInterface().handleValueChanged(editorValue);
    }

    /**
     * method to get the correct Editor or Renderer
     * 
     * @param valueClass
     * @return Handler for the class
     * @throws Exception
     */
    private Object getHandler(Class<?> valueClass) throws Exception {
        // Each canHandle tests for exact class equality and the four classes differ, so at most
        // one branch matches and the order of the checks does not change the result.
        if (spinner.canHandle(valueClass))
            return spinner;
        else if (text.canHandle(valueClass))
            return text;
        else if (combo.canHandle(valueClass))
            return combo;
        else if (check.canHandle(valueClass))
            return check;
        else {
            throw new Exception("no Renderer available.");
        }
    }

    private Component layoutCell(Component handlerComp, Parameter value) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(Color.black);
        panel.setForeground(Color.white);
        // Wizard parameters get a button on the EAST side, which narrows the handler's component
        // in the fixed-width column.
        if (value.isWizard())
            panel.add(new WizardButton(value), BorderLayout.EAST);
        panel.add(handlerComp, BorderLayout.CENTER);
        
        return panel;
    }

}
