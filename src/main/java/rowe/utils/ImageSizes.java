package rowe.utils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Resize a given image to specified dimension
 * 
 */

public class ImageSizes {
	// takes image as input and returns bufferedimage
	public static BufferedImage resize(Image image, int width, int height) {
		// Premultiplied ARGB keeps transparency. width and height must be positive, or
		// BufferedImage throws IllegalArgumentException. The aspect ratio is not kept.
		BufferedImage bufferedImage = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics2D graphics2D = bufferedImage.createGraphics();
		graphics2D.addRenderingHints(new RenderingHints(
				RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY));
		// With a null observer, an image that has not finished loading may be drawn partly or not
		// at all.
		graphics2D.drawImage(image, 0, 0, width, height, null);
		graphics2D.dispose();

		return bufferedImage;
	}
}
