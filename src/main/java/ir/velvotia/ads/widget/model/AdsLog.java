/*
 * Empty response type for the view log call; only success matters.
 */
package ir.velvotia.ads.widget.model;

public class AdsLog {
}
