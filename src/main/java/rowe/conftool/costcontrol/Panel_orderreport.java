package rowe.conftool.costcontrol;

import javax.swing.JPanel;

/**
 * The order report of the cost control.
 */
public class Panel_orderreport extends JPanel {

	private static final long serialVersionUID = 1L;
	private Cost_Adminclasses ac;

	public Panel_orderreport(Panel_costcontrol panel) {
	}

	public Cost_Adminclasses getAdminclasses() {
		return ac;
	}

	public void getData() {
	}
}
