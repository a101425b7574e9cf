/*
 * Verbosity levels that NetworkHelper checks before it logs anything.
 */
package ir.velvotia.ads.widget;

public enum LogLevel {
    ALL, HTTP, NETWORK, BASIC, NONE
}
