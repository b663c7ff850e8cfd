package rowe.conftool.calibration.parameter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

public class AdcPanel extends JPanel implements ItemListener {

	private static final long serialVersionUID = 1L;

	public void show(int sensor) {
	}

	public void itemStateChanged(ItemEvent e) {
	}
}
