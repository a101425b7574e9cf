/*
 * Holds shared key names; LANGUAGE is the settings key for the language.
 */
package ir.velvotia.karinautils;

public class Constants {
	
	public static final String LANGUAGE = "language";
}
