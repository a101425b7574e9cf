package ir.velvotia.karinautils.image;

/**
 * Told when ImageDownloader has put an image in place or failed to.
 */
public interface ImageDownloaderListener {
    void onSuccess();

    void onError();
}
