/*
 * Stages of the shared ad request that gate loadAds.
 */
package ir.velvotia.ads.widget.network;

public enum NetworkState {
    LOADING, WAITING, ERROR
}
