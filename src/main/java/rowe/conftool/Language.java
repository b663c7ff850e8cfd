/*
 * Manages the UI language of the config tool as a singleton: setDefaultLanguage maps a two-letter
 * code to a Languages value, setLocale changes the JVM default locale and notifies listeners, and
 * the static __ looks up translations in the rowe.conftool.language bundle. Because __ reads the
 * default locale on every call, a setLocale call takes effect on the next __ call without any
 * cached state here.
 */
package rowe.conftool;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Language implements PropertyChangeListener {

    private PropertyChangeSupport support = new PropertyChangeSupport(this);
    public static final String LANGUAGE_GERMAN = "de";
    public static final String LANGUAGE_ENGLISH = "en";
    public static final String LANGUAGE_FRENCH = "fr";
    public static final String LANGUAGE_CHINESE = "cn";
    public static final String LANGUAGE_RUSSIAN = "ru";
    public static final String LANGUAGE_POLISH = "pl";
    public static final String LANGUAGE_SPANISH = "es";


    /**
     * string() gives the English display name of each constant; none of the seven constants
     * reaches the default branch.
     */
    public enum Languages {

        GERMAN, ENGLISH, FRENCH, CHINESE, RUSSIAN, POLISH, SPANISH;

        public String string() {
            switch (this) {
                case GERMAN:
                    return "German";
                case ENGLISH:
                    return "English";
                case FRENCH:
                    return "French";
                case CHINESE:
                    return "Chinese";
                case RUSSIAN:
                    return "Russian";
                case POLISH:
                    return "Polish";
                case SPANISH:
                    return "Spanish";
                default:
                    return "English";
            }
        }
    };
    private Languages language;
    private static final Language instance = new Language();
    private static final String filename = "rowe.conftool.language";

    /**
     * The instance registers itself as a listener, so its own propertyChange receives every locale
     * event it fires.
     */
    private Language() {
        addPropertyChangeListener(this);
    }

    /**
     * Returns the key itself when the bundle or the key is missing; otherwise MessageFormat fills
     * the placeholders, so a value "{0} files" with argument 3 yields "3 files".
     */
    public static String __(String key, Object... args) {
        String result = key;
        try {
            ResourceBundle myResources = ResourceBundle.getBundle(filename);
            if (myResources.containsKey(key)){
                result = MessageFormat.format(myResources.getString(key),args);
            }
        } catch (MissingResourceException e) {
        }
        return result;
    }

    public static Language getInstance() {
        return instance;
    }

    /**
     * Codes must match the constants exactly, so "DE" or "it" fall through to English; a null code
     * throws NullPointerException.
     */
    public void setDefaultLanguage(String the_locale) {
        String This= the_locale;
        if (This.equals(LANGUAGE_GERMAN)) {
            setLocale(Languages.GERMAN);
        } else if (This.equals(LANGUAGE_ENGLISH)) {
            setLocale(Languages.ENGLISH);
        } else if (This.equals(LANGUAGE_FRENCH)) {
            setLocale(Languages.FRENCH);
        } else if (This.equals(LANGUAGE_CHINESE)) {
            setLocale(Languages.CHINESE);
        } else if (This.equals(LANGUAGE_RUSSIAN)) {
            setLocale(Languages.RUSSIAN);
        } else if (This.equals(LANGUAGE_POLISH)) {
            setLocale(Languages.POLISH);
        } else if (This.equals(LANGUAGE_SPANISH)) {
            setLocale(Languages.SPANISH);
        } else {
            setLocale(Languages.ENGLISH);
        }

    }

    /**
     * Reads the JVM default locale, which other code may also change, not the language last stored
     * here.
     */
    public Locale getLocale() {
        return Locale.getDefault();
    }

    public void setLocale(Languages language) {
        switch (language) {
            case GERMAN:
                Locale.setDefault(new Locale("de", "DE"));
                break;
            case ENGLISH:
                Locale.setDefault(new Locale("en", "GB"));
                break;
            case FRENCH:
                Locale.setDefault(new Locale("fr", "FR"));
                break;
            case CHINESE:
                Locale.setDefault(new Locale("cn", "CN"));
                break;
            case RUSSIAN:
                Locale.setDefault(new Locale("ru", "RU"));
                break;
            case POLISH:
                Locale.setDefault(new Locale("pl", "PL"));
                break;
            case SPANISH:
                Locale.setDefault(new Locale("es", "ES"));
                break;
        }

        // PropertyChangeSupport sends no event when the old and new values are equal and non-null,
        // so choosing the same language twice notifies listeners only the first time.
        Languages old = this.language;
        this.language = language;
        support.firePropertyChange("locale", old, language);

    }

    /**
     * Loads the bundle fresh for the current default locale and, unlike __, lets
     * MissingResourceException propagate.
     */
    public ResourceBundle getBundle() {
        return ResourceBundle.getBundle(filename);
    }

    /**
     *
     * @param listener : a class that implements the PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getSource().equals(Language.getInstance()) && evt.getPropertyName().equals("locale")) {
        }
    }
}
