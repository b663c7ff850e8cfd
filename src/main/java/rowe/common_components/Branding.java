/*
 * Two boolean flags, both false; as interface fields they are implicitly public static final
 * constants.
 */
package rowe.common_components;

public interface Branding {

	public static boolean no_rowe_link = false;

	public static boolean no_rowe_homepage = false;

}
