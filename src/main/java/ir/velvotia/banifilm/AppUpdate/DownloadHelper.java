/*
 * Downloads an app update, shows its progress in a notification and opens the installer when done.
 * One instance from getInstance holds the current Context, while the item list, active-state map,
 * download manager and notification manager are static and shared. addAppUpdateDownload builds an
 * item and then installs it, downloads it again or starts it. download queues the item and posts
 * the notification. Success leads to completeNotification and install, while failure or dismissal
 * cancels the download.
 */
package ir.velvotia.banifilm.AppUpdate;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.coolerfall.download.DownloadListener;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.jar.JarFile;

public class DownloadHelper {

    /**
     * Every item handed to download. Entries are never removed, so isDownloading relies on STATES
     * to skip finished or cancelled ones.
     */
    public static ArrayList<DownloadItem> ITEMS = new ArrayList<>();
    /**
     * Maps an item id to whether its download is active: true when the item is created, false
     * after dismissNotification. Every id in ITEMS has an entry before download runs.
     */
    public static HashMap<Integer,Boolean> STATES=new HashMap<>();
    public static DownloadManager downloadManager = new DownloadManager(2);
    /**
     * Set only in showNotification, so the other notification methods need a notification to have
     * been shown first.
     */
    private static NotificationManager mNotifyManager;
    /**
     * Next item id, counting up from 100 and consumed by every addAppUpdateDownload call. It is
     * also the notification id and the delete-intent request code.
     */
    private static int ID = 100;
    private final static String NOTIFICATION_DELETED_ACTION = "NOTIFICATION_DELETED";
    private static DownloadHelper instance;
    private Context ctx;
    private DownloadHelper(Context ctx) {
        this.ctx = ctx;
    }

    public static DownloadHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new DownloadHelper(ctx);
        }
        // the latest screen is kept, so a closed one is not used for later work
        instance.ctx = ctx;
        return instance;
    }

    /**
     * Handles the delete broadcast of a critical notification: cancels the item's download, marks
     * it inactive and removes the notification. It then unregisters itself, so one registration
     * serves one dismissal.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            final DownloadItem item=(DownloadItem)intent.getExtras().get("item");
            downloadManager.cancel(item.getId());
            dismissNotification(item);
            context.unregisterReceiver(this);
        }
    };

    public static void dismissNotification(DownloadItem item){
        STATES.put(item.getId(),false);
        mNotifyManager.cancel(item.getId());
    }



    /**
     * For package com.app and version 2.0 the target is <external cache dir>/com.app_2.0. An
     * existing file that opens as an archive is installed, and one that does not is deleted and
     * downloaded again. A missing file is downloaded unless an active item already targets the
     * same path, compared case-insensitively; in that case nothing happens.
     */
    public void addAppUpdateDownload(String downloadUri,
                                     String name,
                                     String versionName,
                                     String packageName,
                                     String desc,final boolean isCritical) {

        final String destinationUri = ctx.getExternalCacheDir().toString() + "/" + packageName + "_" + versionName;
        final DownloadItem downloadItem = new DownloadItem();
        downloadItem.setPackageName(packageName);
        downloadItem.setDesc(desc);
        downloadItem.setName(name);
        downloadItem.setId(ID);
        downloadItem.setDownloadId(ID);
        STATES.put(ID,true);
        ID++;
        downloadItem.setDestinationUri(destinationUri);
        downloadItem.setDestinationPath(destinationUri);
        downloadItem.setPriority(DownloadRequest.Priority.HIGH);
        downloadItem.setUrl(downloadUri);
        if (isDownloaded(destinationUri) && isValidAPK(destinationUri)) {
            install(downloadItem);
        } else if (isDownloaded(destinationUri) && !isValidAPK(destinationUri)) {
            File file = new File(destinationUri);
            if (file.exists()) {
                file.delete();
            }
            download(downloadItem,isCritical);
        } else if (!isDownloading(destinationUri)) {
            download(downloadItem,isCritical);
        }
    }

    private boolean isDownloading(String destinationUri) {
        boolean isDownloading = false;
        for (DownloadItem item:ITEMS){
            if(item.getDestinationUri().equalsIgnoreCase(destinationUri) &&
                    STATES.get(item.getId())){
                isDownloading=true;
                break;
            }
        }
        return isDownloading;
    }

    private void download(final DownloadItem downloadRequest,boolean isCritical) {

        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx);


        downloadRequest.setDownloadListener(new DownloadListener() {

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
            public void onSuccess(int downloadId, String filePath) {
                completeNotification(mBuilder, downloadRequest);

            }

            // Reports only after more than 500 ms. startTime begins at 0, so the first call sets
            // elapsedTime to the full epoch time, and the second call posts an update and resets
            // the timer. Calls in between only refresh elapsedTime.
            @Override
            public void onProgress(int downloadId, long bytesWritten, long total) {

                // Throttle notification updates to roughly every 500 ms
                if (elapsedTime > 500) {
                    startTime = System.currentTimeMillis();
                    elapsedTime = 0;
                    updateNotification(mBuilder,(int) bytesWritten,(int) total, downloadRequest);
                    if (downloadRequest.listener != null)
                        downloadRequest.listener.onChange((int)bytesWritten,(int) total);

                } else elapsedTime = new Date().getTime() - startTime;


            }

            @Override
            public void onFailure(int downloadId, int statusCode, String errMsg) {
                downloadManager.cancel(downloadRequest.getId());
                dismissNotification(downloadRequest);
            }
        });

        downloadManager.add(downloadRequest);
        showNotification(ctx,mBuilder,downloadRequest,isCritical);
        ITEMS.add(downloadRequest);
    }

    /**
     * Valid means the file opens as a JAR (that is, ZIP) archive. Any exception, including a
     * missing file, gives false.
     */
    private boolean isValidAPK(String path) {
        boolean isValid = true;

        File file = new File(path);

        try {
            JarFile jarFile = new JarFile(file);
            jarFile.close();
        } catch (Exception e) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Shows the finished text, marks the item downloaded and tells its listener before checking
     * the file. A file that fails isValidAPK gets a toast instead of the installer; the toast is
     * posted through runOnUiThread, which needs ctx to be an ActionBarActivity.
     */
    private void completeNotification(NotificationCompat.Builder mBuilder, DownloadItem item) {
        mBuilder.setContentText(ctx.getString(R.string.download_title)+" " + item.getDesc() + " " + ctx.getString(R.string.app_download_done));
        // Removes the progress bar
        mBuilder.setProgress(0, 0, false);
        mNotifyManager.notify(item.getId(), mBuilder.build());
        item.setState("downloaded");
        if (item.listener != null) {
            item.listener.onDownloaded();
        }

        if (isValidAPK(item.getDestinationUri())) {
                install(item);
        } else {
            ((ActionBarActivity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, "Failed Downloading...", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private boolean isDownloaded(String destinationUrl) {
        File file = new File(destinationUrl);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    private void install(DownloadItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(item.getDestinationUri())), "application/vnd.android.package-archive");
        ctx.startActivity(intent);
    }


    /**
     * Builds a notification at 0 of 100 that opens MainActivity when tapped. A critical one is
     * ongoing and gets a delete intent carrying the item, which the registered receiver catches.
     * Using the item id as the request code keeps one pending intent per item.
     */
    private void showNotification(Context ctx, NotificationCompat.Builder mBuilder, DownloadItem item, boolean isCritical) {
        mNotifyManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder.setContentTitle(ctx.getString(R.string.download_title)+" " + item.getName())
                .setContentText(item.getDesc())
                .setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setProgress(100, 0, false);
        Intent notificationIntent = new Intent(ctx, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);
        mBuilder.setContentIntent(contentIntent);

        Intent intent = new Intent(NOTIFICATION_DELETED_ACTION);

        if(isCritical){
            mBuilder.setOngoing(true);
            intent.putExtra("item",item);
            PendingIntent deletedIntent = PendingIntent.getBroadcast(ctx, item.getId(), intent, 0);
            ctx.registerReceiver(receiver, new IntentFilter(NOTIFICATION_DELETED_ACTION));
            mBuilder.setDeleteIntent(deletedIntent);

        }

        mNotifyManager.notify(item.getId(), mBuilder.build());

    }

    /**
     * Once STATES marks the item inactive, for example after dismissal, each further progress call
     * removes the notification instead of showing it again.
     */
    private void updateNotification(NotificationCompat.Builder mBuilder, int bytesWritten ,int total, DownloadItem item) {
        if(STATES.get(item.getId())) {
            mBuilder.setProgress(total, bytesWritten, false);
            mNotifyManager.notify(item.getId(), mBuilder.build());
        }else {
            dismissNotification(item);
        }
    }
}
