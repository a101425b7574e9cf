/*
 * Single-method callback signalling that no update is available.
 */
package ir.velvotia.banifilm.AppUpdate;

public interface onUpdateListener {
    void onUpdateNotExist();
}
