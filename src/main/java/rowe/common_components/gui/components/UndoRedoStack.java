/*
 * Keeps a per-session undo/redo history of parameter changes, held in stacks named "undo", "redo"
 * and "current" under the key sessionID_name. pushUndo records a change by putting the old value
 * on undo and the new value on current, then clears redo, but only when the created frame is
 * "scanManager". doUndo and doRedo move the top of current to the opposite stack, pop the chosen
 * stack into current and apply it through setparams on the Swing event thread. preUndoRedo and
 * postUndoRedo wrap that step with a wait cursor and the isDoing flag. The toolbar tooltips show
 * the top entry of each stack.
 */
package rowe.common_components.gui.components;

import java.awt.Cursor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import javax.swing.SwingUtilities;

import rowe.common_components.Logging;
import rowe.common_components.interfaces.params.RegisterParamsNew;
import rowe.common_components.interfaces.params.Set_Get_Param;
import rowe.common_components.language.Language;

import spm.ScanManager;
import spm.gui.Viewer;
import spm.panels.Panel_colormode;
import spm.panels.Panel_index_colors;
import spm.panels.Panel_toolbar_print;
import spm.panels.Panel_toolbar_viewer;

public class UndoRedoStack {
    private static UndoRedoStack instance;
    /**
     * This cap is enforced by getStack, trimming before a push.
     */
    public final int MAX_SIZE = 10;
    /**
     * The map is keyed by session ID plus stack name, for example "abc_undo".
     */
    private HashMap<String, Stack<ParamValue>> sessionStacks;
    /**
     * This flag is true from preUndoRedo until postUndoRedo, which isNotDoing exposes.
     */
    private boolean isDoing = false;

    enum needViewerRefresh {
        grayscale
    }

    @SuppressWarnings("static-access")
    public boolean refreshViewer(String s) {
        // Only the name "grayscale" returns true.
        for (needViewerRefresh nr : needViewerRefresh.values()) {
            if (nr.name().equals(s)) {
                return true;
            }
        }
        return false;
    }

    public boolean refreshColor() {
        return refreshViewer(currentUndoParam);
    }

    private UndoRedoStack() {
        sessionStacks = new HashMap<String, Stack<ParamValue>>();
    }

    private Stack<ParamValue> getStack(String stack) {
        return getStack(Set_Get_Param.getInstance().getSessionID(), stack);
    }

    /**
     * Stacks are created on first use. A full stack loses its oldest entry on every lookup: with
     * 10 entries, index 0 is removed and a later push brings it back to 10. Reads such as
     * getStackCounter trim as well.
     */
    private Stack<ParamValue> getStack(String sessionID, String stack) {
        String slashstack = sessionID + "_" + stack;
        if (!sessionStacks.containsKey(slashstack)) {
            sessionStacks.put(slashstack, new Stack<ParamValue>());
        }
        if (sessionStacks.get(slashstack).size() >= MAX_SIZE) {
            sessionStacks.get(slashstack).removeElementAt(0);
        }
        return sessionStacks.get(slashstack);
    }

    public static UndoRedoStack getInstance() {
        if (null == instance) {
            instance = new UndoRedoStack();
        }
        return instance;
    }

    public boolean isNotDoing() {
        return !isDoing;
    }

    private String currentColorTemplate = "none";
    private String currentColorMode = "none";

    public void setCurrentColorMode(String colorMode) {

        // Only the exact string "true" means black and white; any other value means color, and
        // null throws.
        if (colorMode.equals("true")) {
            currentColorMode = "bw";
        } else {
            currentColorMode = "color";
        }
        Logging.getLogger().debug(
                "setCCmode:" + colorMode + " " + currentColorMode + " "
                        + currentColorTemplate);
    }

    /**
     * A change is skipped when its parameter is in the first list or its old value is in the
     * second.
     */
    private List<String> ignoreParams = Arrays.asList("account", "local_uri",
            "headerposition");
    private List<String> ignoreOldValues = Arrays.asList("VirtualFilePrinter");
    Cursor oldCursor;

    private boolean isIgnore(String mode, String param, String value,
            String oldvalue) {
        boolean ignore = false;
        if (ignoreParams.contains(param)) {
            ignore = true;
        }
        if (ignoreOldValues.contains(oldvalue)) {
            ignore = true;
        }
        return ignore;
    }

    public void pushUndo(String mode, String param, String value, String oldvalue) {
        if (!isScanManager()) {
            Logging.getLogger().debug("returned pu");

            return;
        }

        // The template and color mode are read lazily from the print parameters; a failure is
        // swallowed, so both stay "none" and the read is retried on the next push.
        if (currentColorTemplate.equals("none")) {
            try {
                currentColorTemplate = Set_Get_Param.getInstance()
                        .getparamvalue("print", "colormode_template");
                setCurrentColorMode(Set_Get_Param.getInstance().getparamvalue(
                        "print", "grayscale"));
            } catch (Exception e) {
            }
        }
        if (isIgnore(mode, param, value, oldvalue)) {
            return;
        }
        try {
            if (param.equals("colormode_template")) {
                currentColorTemplate = value;
            }
            if (param.equals("grayscale")) {
                setCurrentColorMode(value);
            }
            // For a change of x from 1 to 2, undo gets x=1 and current gets x=2. Clearing redo
            // drops the redo branch once a new edit is made.
            getStack("undo").push(new ParamValue(mode, param, oldvalue));
            getStack("current").push(new ParamValue(mode, param, value));
            getStack("redo").clear();
            setToolbarTipps("undo");
            setToolbarTipps("redo");
        } catch (Exception e) {
            Logging.getLogger().error("nicht machbar!");
            e.printStackTrace();

        }
    }

    private void preUndoRedo() {
        // The cursor is saved so that postUndoRedo can restore it.
        oldCursor = Viewer.getInstance().getImagePanel().getCursor();
        Viewer.getInstance().getImagePanel()
                .setCursor(new Cursor(Cursor.WAIT_CURSOR));
        isDoing = true;
    }

    private void postUndoRedo() {
        Logging.getLogger().debug("postUndoRedo:start update all");

        RegisterParamsNew.getInstance().updateAll();

        // The viewer is refreshed unless the auto button is showing without both auto mode and an
        // image; in that case the buttons are just re-enabled.
        if (Panel_index_colors.getInstance().isButtonAutoShowing()) {
            if (Panel_index_colors.getInstance().isAutoActive()
                    && Viewer.getInstance().isImageInViewer()) {
                ScanManager.getInstance().refresh_viewer();
            } else {
                RegisterParamsNew.getInstance().setButtons(true);
            }
        } else {
            ScanManager.getInstance().refresh_viewer();
        }

        Viewer.getInstance().getImagePanel().setCursor(oldCursor);
        Logging.getLogger().debug("done postUndo");
        isDoing = false;
    }

    String currentUndoParam = "";

    public void doUndo() {
        doUndoRedo("undo");
    }

    public void doRedo() {
        doUndoRedo("redo");
    }

    private String doStack = "undo";

    public String undoredo() {
        return doStack;

    }

    private void doUndoRedo(String stackDir) {
        final String stack = stackDir;
        // doStack remembers the last direction for undoredo().
        final String opposite = stackDir.equals("undo") ? "redo" : "undo";
        doStack = stackDir;

        // This check avoids starting a thread when there is nothing to do. The buttons are
        // disabled on that thread, and the actual work is posted to the event thread.
        if (!getStack(stack).empty()) {
            new Thread() {
                @Override
                public void run() {
                    RegisterParamsNew.getInstance().setButtons(false);

                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            preUndoRedo();
                            // The stack is checked again because it may change before the queued
                            // task runs; postUndoRedo runs either way, which restores the cursor
                            // and isDoing.
                            if (!getStack(stack).empty()) {
                            // Tracing undo after x went from 1 to 2: current's x=2 moves to redo,
                            // undo's x=1 moves to current and is applied. A redo then reverses
                            // these moves.
                            if (!getStack("current").empty()) {
                                pushStack(opposite, getStack("current").pop());
                            }
                            ParamValue back = getStack(stack).pop();
                            pushStack("current", back);
                            // The restored color mode is the grayscale state captured when this
                            // entry was created.
                            currentColorMode = back.grayscaleMode;
                            setparams(back.mode, back.param, back.value);
                            }

                            postUndoRedo(); // refresh
                        }
                    });
                }
            }.start();
        }

    }

    private void pushStack(String stackname, ParamValue param) {
        Stack<ParamValue> mStack = getStack(stackname);
        mStack.push(param);
    }

    private void setparams(String mode, String param, String value) {

        Logging.getLogger().debug("undoSetParam: " + mode + " " + param + " " + value);
        // A template change also passes the restored color mode to the color-mode panel. Tooltips
        // are refreshed before the value is written and listeners are notified.
        if (param.equals("colormode_template")) {
            this.currentColorTemplate = value;
            Panel_colormode.getInstance().setUndoTemplate(currentColorMode,
                    currentColorTemplate);
        }
        setToolbarTipps("undo");
        setToolbarTipps("redo");
        Set_Get_Param.getInstance().setparamvalue(mode, param, value);
        RegisterParamsNew.getInstance().paramChanged(mode, param, value);
    }

    private void setToolbarTipps(String stack) {

        if (isScanManager()) {
            // The print toolbar is used when the current session is the print session; otherwise
            // the desktop viewer toolbar is used.
            if (Set_Get_Param
                    .getInstance()
                    .getSessionID()
                    .equals(Set_Get_Param.getInstance().getSessionIDprint())) {
                Panel_toolbar_print.getInstance().setUndoRedoToolTip(
                        "button_" + stack, getStackCounter(stack, true));
            } else {
                Panel_toolbar_viewer
                        .getInstance("desktop")
                        .setUndoRedoToolTip("button_" + stack,
                                getStackCounter(stack, false));
            }
        }

    }

    private boolean isScanManager() {
        try {
            return Set_Get_Param.getInstance().getFrameCreated()
                    .equals("scanManager");
        } catch (Exception e) {
            Logging.getLogger().error("isScanManager?");
            e.printStackTrace();
            return false;
        }
    }

    private String getStackCounter(String stackname, boolean forPrint) {
        Stack<ParamValue> s = getStack(stackname);
        if (!s.empty()) {
            ParamValue current = s.peek();
            String tPref = stackname.toUpperCase() + " ";
            tPref += calc_values(current, forPrint);

            return tPref;
        } else {
            return "";
        }
    }

    private String calc_values(ParamValue current, boolean forPrint) {
        String value = current.value;
        String pref = Language.__(current.param);
        if (current.param.equals("contr") || current.param.equals("bright")) {
            // Contrast and brightness are shown offset by 127, for example 200 becomes 73; a
            // non-numeric value throws.
            int intval = Integer.valueOf(value);
            intval -= 127;
            value = "" + intval;
        }
        if (current.param.equals("zoom")) {
            // Zoom is stored as a factor, so 1.5 is shown as "150.00%" and 0.5 as " 50.00%".
            double val = Double.valueOf(value);
            val *= 100;
            value = String.format("%6.2f%%", val);
        }
        // Quality shows a translated label built from the value and leaves the value part blank.
        if (current.param.equals("quality")) {
            value = "";
            pref = Language.__("Quality") + " "
                    + Language.__("quality_" + current.value);
        }
        if (current.param.equals("copies")) {
            if (forPrint) {
                pref = Language.__("Set") + " " + Language.__("Copies");
            } else {
                pref = Language.__("Copies");
            }
        }

        return pref + " " + Language.__(value);
    }

    class ParamValue {
        String mode;
        String param;
        String value;
        String grayscaleMode;

        public ParamValue(String mode, String param, String value) {
            this.mode = mode;
            this.param = param;
            this.value = value;
            // ParamValue captures the print grayscale setting when it is built, not when it is
            // applied.
            if (Set_Get_Param.getInstance().getparamvalue("print", "grayscale")
                    .equals("true")) {
                grayscaleMode = "bw";
            } else {
                grayscaleMode = "color";
            }

        }
    }

}
