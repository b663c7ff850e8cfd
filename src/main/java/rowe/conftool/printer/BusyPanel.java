/*
 * Panel showing an animated busy indicator above a status line, built from a JFormDesigner form
 * file loaded from the classpath. getInstance hands out one shared instance, and setStatus changes
 * its text.
 */
package rowe.conftool.printer;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXBusyLabel;

import rowe.common_components.gui.components.ComponentHelper;
import rowe.common_components.language.Language;

/**
 * 
 * Busy panel with an animated busy label and a status text.
 * 
 */
public class BusyPanel extends JPanel {
	
	private static BusyPanel instance = null;
	private JPanel mainPanel = new JPanel();
	private FormCreator formCreator;
	private JLabel label_status;
	private JXBusyLabel label_animation;

	public BusyPanel() {

		try {
			// Components are looked up by name, so the form file must define "label_status" and
			// "label_animation". If loading or a cast fails, the exception is only printed and the
			// label fields stay null.
			formCreator = new FormCreator(
					FormLoader.load("rowe/conftool/printer/BusyPanel.jfd"));
			formCreator.setTarget(this);
			mainPanel = (JPanel) formCreator.create();
			this.setLayout(new BorderLayout());
			this.add(mainPanel, BorderLayout.CENTER);

			label_status = (JLabel) formCreator.getComponent("label_status");
			label_animation = (JXBusyLabel) formCreator
					.getComponent("label_animation");
			// The animation starts at once, drawn with a dark highlight over a light grey base.
			label_animation.setBusy(true);

			label_animation.getBusyPainter().setHighlightColor(
					Color.black.darker());

			label_animation.getBusyPainter().setBaseColor(
					Color.gray.brighter());

		} catch (Exception e) {
			System.out.println("Error index 1 in Panel_loading.java: " + e);
		}

	}
	
	public void setStatus(String status){
		// The displayed text is the translation of the status with a leading space, while
		// ComponentHelper receives the raw status.
		label_status.setText(Language.__(" " +status));
		ComponentHelper.translateConf(label_status,status);
	}
	
	public static BusyPanel getInstance() {

		// Created on first use and reused on every later call.
		if (instance == null) {
			instance = new BusyPanel();
		}

		return instance;
	}

}
