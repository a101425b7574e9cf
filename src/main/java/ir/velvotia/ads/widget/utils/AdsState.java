package ir.velvotia.ads.widget.utils;

/**
 * Represents current of widget.
 * <ul>
 * <li> LOADING: Loading banner from network
 * <li> WAITING: a delay after loading banner was failed
 * <li> ERROR: fatal error, usually an empty response
 * </ul>
 */
public enum AdsState {
    LOADING,
    WAITING,
    ERROR
}
