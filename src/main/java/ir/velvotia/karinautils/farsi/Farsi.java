package ir.velvotia.karinautils.farsi;

/**
 * Puts text into Persian letters: the Arabic yeh and kaf become the Persian ones. Persian text
 * passes unchanged.
 */
public class Farsi {

	public static String Convert(String text) {
		return text.replace('\u064A', '\u06CC').replace('\u0643', '\u06A9');
	}
}
