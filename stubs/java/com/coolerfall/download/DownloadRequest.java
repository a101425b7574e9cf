// Stand-in for the unserved com.coolerfall android-http-download-manager: what to download and where to.
package com.coolerfall.download;

public class DownloadRequest {

    public enum Priority {LOW, NORMAL, HIGH}

    int downloadId;
    String url;
    String destinationPath;
    /**
     * This stub's manager never reads priority; the library queues requests by it.
     */
    Priority priority = Priority.NORMAL;
    DownloadListener downloadListener;
    volatile boolean canceled;

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }
}
