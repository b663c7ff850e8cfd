package rowe.common_components.interfaces;

/**
 * Plain data holder. Number fields stay 0 and fileformat stays null until assigned.
 */
public class ImageInfo {
	/** The width of the image after (or without) downscaling */
	public int width;
	/** The height of the image after (or without) downscaling */
	public int height;
	/** The width of the image before (or without) downscaling */
	public int width_raw;
	/** The height of the image before (or without) downscaling */
	public int height_raw;
	/** The horizontal resolution of the image in dpi */
	public int x_res;
	/** The vertical resolution of the image in dpi */
	public int y_res;
	/** The format of the file */
	public String fileformat;
}
