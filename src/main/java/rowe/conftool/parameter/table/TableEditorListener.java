package rowe.conftool.parameter.table;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import org.apache.log4j.Logger;

/**
 * Mouselistener for the Editors, located inside the table. <br>
 * This Class is needed to be able to use keyboard inside of the table. If there
 * is no listener, changed values are not stored instantly
 * 
 * 
 */
public class TableEditorListener implements MouseListener {

    /** static logger object */
    static Logger logger = Logger.getLogger(TableEditorListener.class);

    /** Editor/Renderer for the values */
    private ValueEditorRenderer valueEditorRenderer;

    /**
     * Listener to the editor
     * 
     * @param valueEditorRenderer
     */
    public TableEditorListener(ValueEditorRenderer valueEditorRenderer) {
        super();
        this.valueEditorRenderer = valueEditorRenderer;
    }

    @Override
    public void mouseClicked(MouseEvent event) {

    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    /**
     * Leaving the editor pushes its current value to the parameter interface, and this is the only
     * event that acts. An editor must already have been opened, because storeValue reads the
     * active editor.
     */
    @Override
    public void mouseExited(MouseEvent event) {
        logger.debug("MouseExit");
        valueEditorRenderer.storeValue();
    }

    @Override
    public void mousePressed(MouseEvent event) {

    }

    @Override
    public void mouseReleased(MouseEvent event) {

    }

}
