/*
 * Enumerates four constants, MAIN, HOT, FAVORITE and CATEGORIES, with no fields or methods.
 */
package ir.velvotia.banifilm.model;

public enum FragmentType {
    MAIN, HOT, FAVORITE, CATEGORIES

}
