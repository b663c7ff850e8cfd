/*
 * Holds two enums of constant names, dm and hostmgr.
 */
package rowe.common_components.gui.components;

public class RoweEnums {
    public enum dm {
        SCAN, COPY, PRINT, CCONTRL, CC, SET, NET, SHUTDOWN, RESTART, MEDIEN, RESSOURCE
    }

    public enum hostmgr {
        NET, MEDIEN, RESSOURCE
    }

}
