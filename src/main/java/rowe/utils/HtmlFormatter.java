package rowe.utils;

/**
 * 
 * This class wraps the String in html tags
 * <p>
 * 
 */
public class HtmlFormatter {
	public static String getString(String string) {
		// Swing labels and buttons render text that starts with <html> as HTML. The content is not
		// escaped.
		string = "<html>" + string + "</html>";
		return string;
	}
}
