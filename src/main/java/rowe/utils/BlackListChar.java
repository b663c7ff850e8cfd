package rowe.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class stores blacklists for special chars and provides check functions
 * for the different input fields
 */
public class BlackListChar {

	public static final CharSequence[] blacklistSpecialChars = { "ä", "ö", "ü",
			"Ä", "Ö", "Ü", "'", "$", "%", "&", "ß", "?", "\"", "/", "\\", "<",
			">" };
	public static final CharSequence[]	blacklistSpecialCharsUnicode = { "ä", "ö",
		"ü", "Ä", "Ö", "Ü", "'", "$", "%", "&", "ß", "€", "\"", "/", "\\", "<",
		">" };

	public static final CharSequence[] filenameChars = { "ä", "ö", "ü", "Ä",
			"Ö", "Ü", "'", "$", "&", "ß", "?", "\"", "/", "\\", "<", ">" };
	public static final CharSequence[] filenameCharsUnicode = { "'", "$", "&",
	"ß", "€", "\"", "/", "\\", "<", ">" };

	// general allowd strings
	public static final String allowed_string = "[a-zA-Z_0-9@.|\\s|\\-]*";
	/** allowed filenames, additionally permits braces and % */
	public static final String allowed_filename = "[a-zA-Z_0-9@.{}|\\s|\\-|%]*";
	public static final String show_allowed_strings = " a-z | A-Z | 0-9 | _ -| WHITESPACES";
	public static final String show_allowed_filenames = " a-z | A-Z | 0-9 | _ -| WHITESPACES | % | {}";
	public static final String allowed_email = "[\\w|\\-|\\.]+@\\w[\\w|\\-]*\\.[a-z]{2,3}";

	/**
	 * Checks whether the given string contains only allowed characters (a-zA-Z0-9_-@. and whitespaces)
	 * 
	 * @param value_to_check
	 *            a String which should be checked
	 * @return boolean - true OK ; false Error
	 */
	public static boolean check_string(String value_to_check) {

		int i = 1;
		// This repeats allowed_string, so keep both in step. Because of the *, the empty string
		// passes.
		Pattern p = Pattern.compile("[a-zA-Z_0-9@.|\\s|\\-]*");
		Matcher m = p.matcher(value_to_check);
		// matches() needs the whole string to fit the pattern. A null argument throws
		// NullPointerException.
		return m.matches();
	}

	/**
	 * Checks whether the given string matches the allowed pattern for email addresses (allowed_email)
	 * 
	 * @param value_to_check
	 *            a String which should be checked
	 * @return boolean - true OK ; false Error
	 */
	public static boolean check_email(String value_to_check) {

		Pattern p = Pattern.compile(allowed_email);
		Matcher m = p.matcher(value_to_check);
		return m.matches();
	}
	/**
	 * Checks whether the given string contains only allowed characters for
	 * filenames (a-zA-Z0-9_-@.{}% and whitespaces)
	 * 
	 * @param value_to_check
	 *            a String which should be checked
	 * @return boolean - true OK ; false Error
	 */
	public static boolean check_filename(String value_to_check) {
		// This repeats allowed_filename, so keep both in step. The empty string passes.
		Pattern p = Pattern.compile("[a-zA-Z_0-9@.{}|\\s|\\-|%]*");
		Matcher m = p.matcher(value_to_check);
		return m.matches();
	}
}
