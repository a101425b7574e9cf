/*
 * Callback for download progress, given as bytes written and total, and for completion.
 */
package ir.velvotia.banifilm.AppUpdate;

public interface DownloadChangeListener {
    void onChange(int progress, int max);

    void onDownloaded();

}
