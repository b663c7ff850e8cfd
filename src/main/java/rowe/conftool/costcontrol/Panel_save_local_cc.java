package rowe.conftool.costcontrol;

/**
 * Local save panel of the cost control.
 */
public class Panel_save_local_cc extends Panel_save_local {

	private static final long serialVersionUID = 1L;

	public Panel_save_local_cc() {

		// The software-name constructor also sets max_length 30 and makes this the getInstance
		// singleton.
		super("layout_desktop/");
	}
}
