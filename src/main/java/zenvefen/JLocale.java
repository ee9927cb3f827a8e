package zenvefen;

import java.util.ResourceBundle;

/**
 * Every text a person sees, read from zenvefen/International.properties.
 */
public class JLocale {
	/**
	 * Loaded once when the class initialises. A missing bundle then throws
	 * MissingResourceException.
	 */
	public static ResourceBundle International = ResourceBundle.getBundle("zenvefen.International");
}
