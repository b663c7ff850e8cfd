/*
 * Shows a busy spinner label that is already animating when constructed.
 */
package rowe.common_components.gui.components;

import java.awt.Dimension;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.icon.EmptyIcon;
import org.jdesktop.swingx.painter.BusyPainter;

public class J_OwnXBusyLabel extends JXBusyLabel {

	public J_OwnXBusyLabel() {
		// Twelve 7 by 1.6 bars sit on a 22-wide circle offset by 4.5, so 4.5 + 22 + 4.5 matches
		// the 31-pixel size and empty icon set below; four bars form the trail.
		BusyPainter painter = new BusyPainter(new Rectangle2D.Float(0.0F, 0.0F, 7.0F, 1.6F), new Ellipse2D.Float(4.5F, 4.5F, 22.0F, 22.0F));
		painter.setTrailLength(4);
		painter.setPoints(12);
		painter.setFrame(0);

		this.setPreferredSize(new Dimension(31, 31));
		this.setIcon(new EmptyIcon(31, 31));
		this.setBusyPainter(painter);
		this.setBusy(true);
	}

}
