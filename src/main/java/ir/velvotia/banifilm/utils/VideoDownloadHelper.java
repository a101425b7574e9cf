/*
 * Downloads videos to external storage with a progress notification, then opens them in a video
 * player. addVideoDownload takes an id from a static counter and opens the file if it already
 * exists. Otherwise it queues a request on the shared DownloadManager, unless a live item with the
 * same path is already in ITEMS. The listener feeds throttled progress into the notification, and
 * on success scans the file and opens it. STATES, keyed by the same id, records whether a
 * download's notification is still live; swiping the notification away makes receiver cancel the
 * download and mark it false.
 */
package ir.velvotia.banifilm.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.coolerfall.download.DownloadListener;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;

import ir.velvotia.banifilm.AppUpdate.VideoDownloadItem;
import ir.velvotia.banifilm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class VideoDownloadHelper {
    /**
     * Holds every item queued through download, and keeps it after it finishes or fails.
     * isDownloading searches it by destination path.
     */
    public static ArrayList<VideoDownloadItem> ITEMS = new ArrayList<>();
    /**
     * Maps an id to a live flag: true when the id is issued, false once dismissNotification runs.
     * updateNotification stops posting progress for ids set to false.
     */
    public static HashMap<Integer, Boolean> STATES = new HashMap<>();
    public static DownloadManager downloadManager = new DownloadManager(2);
    private static final String NOTIFICATION_DELETED_ACTION = "NOTIFICATION_VIDEO_DELETED";
    private static VideoDownloadHelper instance;
    private static NotificationManager mNotifyManager;
    /**
     * Next id to issue. The same number serves as item id, download id, notification id and the
     * delete broadcast's request code, so each download gets its own notification. Starts at 100
     * in each process.
     */
    private static int ID = 100;
    private Context ctx;
    /**
     * Handles the delete broadcast for any item and then unregisters itself. showNotification
     * registers it again for each new download.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VideoDownloadItem item = (VideoDownloadItem) intent.getExtras().get("item");
            // Cancels by item id, which addVideoDownload also set as the download id.
            downloadManager.cancel(item.getId());
            dismissNotification(item);
            context.unregisterReceiver(this);
        }
    };

    private VideoDownloadHelper(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * The context of the latest call is kept, so a screen that has since been closed is not used.
     */
    public static VideoDownloadHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new VideoDownloadHelper(ctx);
        }
        instance.ctx = ctx;
        return instance;
    }

    /**
     * Uses mNotifyManager, which is set only in showNotification, so this works only after a
     * notification has been shown.
     */
    public static void dismissNotification(VideoDownloadItem item) {
        STATES.put(item.getId(), false);
        mNotifyManager.cancel(item.getId());
    }

    /**
     * Example: a first call with fileName clip.mp4 gets id 100 and the path <external
     * storage>/7sobh_videos/clip.mp4.
     */
    public void addVideoDownload(String url, String fileName, String nameNotif, String descNotif) {
        String downloadUri = url;
        String destinationUri = Environment.getExternalStorageDirectory().toString() + "/7sobh_videos/" + fileName;
        VideoDownloadItem dd = new VideoDownloadItem();
        dd.setDesc(descNotif);
        dd.setName(nameNotif);
        dd.setId(ID);
        dd.setDownloadId(ID);
        // Marked live before the existence check, so every issued id, including one used only to
        // open an existing file, has a STATES entry that later lookups can unbox.
        STATES.put(ID, true);
        ID++;
        dd.setDestinationUri(destinationUri);
        dd.setDestinationPath(destinationUri);
        dd.setPriority(DownloadRequest.Priority.HIGH);
        dd.setUrl(downloadUri);
        boolean downloaded = isDownloaded(destinationUri);
        if (downloaded) {
            showVideo(dd);
        } else {
            if (!isDownloading(destinationUri)) {
                download(dd);
            }
        }
    }

    /**
     * Matches paths case-insensitively and counts only items still marked live. A download whose
     * notification was dismissed can therefore be started again for the same path.
     */
    private boolean isDownloading(String destinationUri) {
        boolean isDownloading = false;
        for (VideoDownloadItem item : ITEMS) {
            if (item.getDestinationUri().equalsIgnoreCase(destinationUri) && STATES.get(item.getId())) {
                isDownloading = true;
                break;
            }
        }
        return isDownloading;
    }

    private void download(final VideoDownloadItem downloadRequest) {
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx);
        downloadRequest.setDownloadListener(new DownloadListener() {
            // Both start at zero, so the first onProgress only stores the time since the epoch in
            // elapsedTime. The second call sees a value far above 500, refreshes, and starts
            // timing from then.
            long startTime;
            long elapsedTime = 0;

            @Override
            public void onStart(int downloadId, long totalBytes) {
                downloadRequest.setState("inProgress");
            }

            @Override
            public void onRetry(int downloadId) {
            }

            @Override
            public void onProgress(final int downloadId, final long downloaded, final long total) {

                // only refresh the notification when more than 500 ms have passed
                if (elapsedTime > 500L) {
                    startTime = System.currentTimeMillis();
                    elapsedTime = 0L;
                    // The notification and the item's own listener get the same numbers. For
                    // example, 1048576 of 4194304 bytes shows a quarter-filled bar.
                    updateNotification(mBuilder, (int) downloaded, (int) total, downloadRequest);
                    if (downloadRequest.listener != null) {
                        downloadRequest.listener.onChange((int) downloaded, (int) total);
                    }
                } else elapsedTime = new Date().getTime() - startTime;
            }

            @Override
            public void onSuccess(int downloadId, String filePath) {
                completeNotification(mBuilder, downloadRequest);
            }

            @Override
            public void onFailure(final int downloadId, int statusCode, String errMsg) {
                // A failed download is cancelled and its notification removed, and it stays in
                // ITEMS marked not live.
                downloadManager.cancel(downloadRequest.getId());
                dismissNotification(downloadRequest);
            }
        });
        downloadManager.add(downloadRequest);
        showNotification(ctx, mBuilder, downloadRequest);
        // Added to ITEMS last; from here on, isDownloading blocks a repeat call for the same path.
        ITEMS.add(downloadRequest);
    }

    private void completeNotification(NotificationCompat.Builder mBuilder, VideoDownloadItem item) {
        final File file = new File(item.getDestinationUri());
        try {
            // Scanning makes the finished file known to the media store. A failure here is only
            // logged, and the completion steps still run.
            MediaScannerConnection.scanFile(ctx, new String[]{file.getPath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBuilder.setContentText(ctx.getString(R.string.download_title) + " " + item.getDesc() + " " + ctx.getString(R.string.app_download_done));
        // A zero maximum removes the progress bar from the finished notification.
        mBuilder.setProgress(0, 0, false);
        mNotifyManager.notify(item.getId(), mBuilder.build());
        item.setState("downloaded");
        if (item.listener != null) {
            item.listener.onDownloaded();
        }
        showVideo(item);
    }

    private void showVideo(VideoDownloadItem item) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(new File(item.getDestinationUri())), "video/*");
        ctx.startActivity(i);
    }

    private boolean isDownloaded(String destinationUrl) {
        File file = new File(destinationUrl);
        return file.exists();
    }

    private void showNotification(Context ctx, NotificationCompat.Builder mBuilder, VideoDownloadItem item) {
        // Stored in the static field that dismissNotification and updateNotification use.
        mNotifyManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder.setContentTitle(ctx.getString(R.string.download_title) + " " + item.getName())
                .setContentText(item.getDesc())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(false);
        mBuilder.setProgress(100, 0, false);
        Intent notificationIntent = new Intent();
        notificationIntent.setAction(Intent.ACTION_VIEW);
        notificationIntent.setDataAndType(Uri.fromFile(new File(item.getDestinationUri())), "video/*");

        // Tapping the notification opens the file with the same view intent that showVideo builds.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
                notificationIntent, 0);
        Intent intent2 = new Intent(NOTIFICATION_DELETED_ACTION);
        intent2.putExtra("item", item);
        // Swiping the notification away sends this item to the receiver, which cancels its
        // download; the item's id keeps each notification's extras apart.
        mBuilder.setDeleteIntent(PendingIntent.getBroadcast(ctx, item.getId(), intent2, 0));
        ctx.registerReceiver(receiver, new IntentFilter(NOTIFICATION_DELETED_ACTION));
        mBuilder.setContentIntent(contentIntent);
        mNotifyManager.notify(item.getId(), mBuilder.build());
    }

    private void updateNotification(NotificationCompat.Builder mBuilder, int downloaded, int total, VideoDownloadItem item) {
        if (STATES.get(item.getId())) {
            mBuilder.setProgress(total, downloaded, false);
            mNotifyManager.notify(item.getId(), mBuilder.build());
        } else {
            // For a dismissed item, the notification is cancelled again instead of reposted, so
            // progress updates do not bring a swiped notification back.
            dismissNotification(item);
        }
    }

}
