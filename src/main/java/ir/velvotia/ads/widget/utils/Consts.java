/*
 * Fixed settings for the ads widget: delivery base address, user-agent string and retry delay in
 * seconds.
 */
package ir.velvotia.ads.widget.utils;

public class Consts {
    public static final String BASE_URL = "http://ad.company.example/www/delivery/";
    public static final String USER_AGENT = "ads-widget";
    public static final int RETRY_SECONDS = 10;
}
