/*
 * Turns each incoming push message into either stored news state or a system notification.
 * onHandleIntent runs on the service's worker thread, reads the "message" extra and hands it to
 * sendNotification, which splits it into lines. A first line of "short news" or "breaking news"
 * stores the second line as a title through AppValuesManager, with an end time one hour ahead. Any
 * other text becomes a notification that opens MainActivity with title, content and code extras,
 * unless it repeats the last posted message. The static listenerNews, when set, is told about
 * short news updates.
 */
package ir.velvotia.banifilm.notification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.brivetec.appsettings.AppSettings;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.activity.MainActivity;
import ir.velvotia.banifilm.utils.AppValuesManager;

import java.util.Calendar;

public class GcmIntentService extends IntentService {

    private static final String TAG = "GcmIntentService";
    /**
     * Static and shared by every instance; only the short news branch calls it, from the worker
     * thread, and a null value just skips the call.
     */
    public static onUpdateFragmentNews listenerNews;
    /**
     * Per-message values filled in by sendNotification before the notification and its intent
     * extras are built.
     */
    String title;
    String content;
    String code;
    /**
     * Raw text of the last "message" extra read in onHandleIntent.
     */
    String newms;
    public int NOTIFICATION_ID;
    private NotificationManager mNotificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Truncating the current time to int gives a fresh id per message, used both as the
        // notification id and as the PendingIntent request code.
        NOTIFICATION_ID = (int) System.currentTimeMillis();

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        gcm.getMessageType(intent);

        // An empty bundle skips all handling but still reaches completeWakefulIntent below.
        if (!extras.isEmpty()) {
            try {
                // A missing message extra, or a short or breaking news message with no second
                // line, throws here or in sendNotification and is only printed, so the intent is
                // still completed.
                newms = extras.getString("message").toString();
                sendNotification(newms);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(TAG, "Received: " + extras.toString());
        }

        // Runs on every path after handling, so the wakeful start that delivered this intent is
        // always completed.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String msg) {

        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Line count drives the choice below; for example "Title\nBody\n42" splits into three
        // parts, giving title Title, content Body and code 42.
        String msgArray[] = msg.split("\n");
        // First line matched ignoring case; the second line becomes the stored title and the show
        // flag is reset to false.
        if (msgArray[0].equalsIgnoreCase("short news")) {
            AppValuesManager.setShortNewsTitle(this, msgArray[1]);
            AppValuesManager.setShortNewsShow(this, false);
            Calendar c = Calendar.getInstance();
            // End time is now plus one hour in epoch milliseconds, so a message received at 10:00
            // stores the 11:00 timestamp.
            c.add(Calendar.HOUR_OF_DAY, 1);
            AppValuesManager.setShortNewsEndTime(this, c.getTimeInMillis());
            if (listenerNews != null)
                listenerNews.onUpdate();
        } else if (msgArray[0].equalsIgnoreCase("breaking news")) {
            AppValuesManager.setBreakingNewsTitle(this, msgArray[1]);
            AppValuesManager.setBreakingNewsShow(this, false);
            Calendar c = Calendar.getInstance();
            c.add(Calendar.HOUR_OF_DAY, 1);
            AppValuesManager.setBreakingNewsEndTime(this, c.getTimeInMillis());
        } else {
            // Duplicate guard: a message equal, ignoring case, to the last posted one is dropped;
            // otherwise the new text is saved before posting.
            String lastPost = AppSettings.getString(this, "lastNotifTitle", "");
            if (!lastPost.equalsIgnoreCase(msg)) {
                AppSettings.setValue(this, "lastNotifTitle", msg);
                if (msgArray.length == 2) {
                    title = msgArray[0];
                    content = msgArray[1];
                    code = "-1";
                } else if (msgArray.length == 3) {
                    title = msgArray[0];
                    content = msgArray[1];
                    code = msgArray[2];
                } else {
                    title = "new notification";
                    content = msg;
                    code = "-1";
                }

                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("alert", "1");
                intent.putExtra("msg", content);
                intent.putExtra("title", title);
                intent.putExtra("code", code);

                // Clear-top plus single-top reuse an existing MainActivity at the top of the task
                // instead of stacking a new one, and hand these extras to it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // FLAG_UPDATE_CURRENT only refreshes extras of a PendingIntent with the same
                // request code, so the per-message id keeps each earlier notification's extras
                // intact.
                PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);


                // Plays the device's default notification sound.
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(getNotificationIcon()).setContentTitle(title)
                                .setSound(notification)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(content))
                                .setContentText(content).setAutoCancel(true).setContentIntent(contentIntent);

                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            }
        }
    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_stat_name : R.drawable.ic_stat_name;
    }

    /**
     * Single-method callback fired after short news state has been stored.
     */
    public interface onUpdateFragmentNews {
        void onUpdate();
    }
}
