package ir.velvotia.banifilm.AppUpdate;

/**
 * A download of a post's video, with what its notification shows; the same as an update
 * download, under its own type for the video helper.
 */
public class VideoDownloadItem extends DownloadItem {
}
