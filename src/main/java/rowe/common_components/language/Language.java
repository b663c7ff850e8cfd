package rowe.common_components.language;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * this class maps strings with the current language
 *
 *
 */
public class Language {

    private static ResourceBundle myResources; 

    /**
     * this method returns the locale-specific translation for the assigned key
     * @param key, to get key-value translation
     * @return key-value translation
     */
    public static String __(String key) {
        // With no translation for the key, the key itself is returned.
        String result = key;
        // The bundle is looked up again on every call under the current default locale, so a
        // locale change applies to the next call. A missing bundle throws MissingResourceException
        // to the caller here.
        myResources = ResourceBundle.getBundle("locales.language");
        if(myResources.containsKey(key)){
            result = myResources.getString(key);
        }
        return result;
    }

    /**
     * Replaces the parameters inside the String       
     * 
     * @param keyword the message to be parsed 
     * @param args variable number of string arguments
     * @return formated message string
     */
    public static String ___2(String keyword,Object... args) {
        String result = keyword;		        
        try{
            myResources = ResourceBundle.getBundle("locales.language");
            if(myResources.containsKey(keyword)){
                // The arguments are applied only when the key is found. Otherwise the keyword is
                // returned unformatted.
                result = MessageFormat.format(myResources.getString(keyword),args);
            }
        }catch (MissingResourceException e){

		}
		return result;
	}
	
}
