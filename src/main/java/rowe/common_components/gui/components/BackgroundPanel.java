package rowe.common_components.gui.components;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Panel that paints its image as background, scaled to the panel's size.
 */
public class BackgroundPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private final ImageIcon image;

	public BackgroundPanel(ImageIcon image) {
		this.image = image;
		setOpaque(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.drawImage(image.getImage(), 0, 0, getWidth(), getHeight(), this);
		super.paintComponent(g);
	}
}
