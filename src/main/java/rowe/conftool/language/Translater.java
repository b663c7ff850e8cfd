/*
 * Translates keywords into strings from the ConfigManager resource bundle for the current locale,
 * falling back to the keyword itself when lookup fails.
 */
package rowe.conftool.language;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Translater {
	private Locale locale;
	private ResourceBundle rb;
	
	private void setResourceBundle() {
		rb = ResourceBundle.getBundle("rowe/conftool/language/ConfigManager",locale);
	}
	
	public String translate(String keyword) {
		String translatedString;
		
		try {
			translatedString = rb.getString(keyword);
		}
		catch(MissingResourceException mrsex) {
			translatedString = keyword;
		}
		catch(NullPointerException npex) {
			translatedString = keyword;
		}
		catch(Exception e) {
			translatedString = "failed: " + keyword;
		}
		
		return translatedString;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
		setResourceBundle(); 
	}
}
