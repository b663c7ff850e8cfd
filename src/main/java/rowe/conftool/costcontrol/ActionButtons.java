/*
 * Lists the button actions the admin screen records before calling its worker.
 */
package rowe.conftool.costcontrol;

/**
 * Buttonaktionen des Administrationsmenues
 */
public class ActionButtons {
	public enum ActionButton {
		none, search, edit, change, add, delete, reset, save, cancel, new_entry, add_save, add_delete
	};
}
