package ir.velvotia.banifilm.utils;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import ir.velvotia.banifilm.R;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

@ReportsCrashes(
        formKey = "",
        formUri = "https://collector.tracepot.com/YOUR_TRACEPOT_ID",
        mode = ReportingInteractionMode.DIALOG,
        reportType = HttpSender.Type.JSON,
        httpMethod = HttpSender.Method.PUT,
        resToastText = R.string.crash_toast_text,
        resDialogText = R.string.crash_dialog_text,
        resDialogTitle = R.string.crash_dialog_title, // optional. default is your application name
        resDialogCommentPrompt = R.string.crash_dialog_comment_prompt, // optional. when defined, adds a user text field input with this text resource as a label
        resDialogOkToast = R.string.crash_dialog_ok_toast, // optional. displays a Toast message when the user accepts to send a report.
        resDialogIcon = android.R.drawable.ic_dialog_info,
        resDialogEmailPrompt = R.string.crash_user_email_label
)
public class AppRoot extends Application {
    private static final String TAG = "AnalyticsApplication";
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting starts after super.onCreate and uses the @ReportsCrashes settings on
        // this class.
        ACRA.init(this);
    }

    /**
     * Builds the tracker on first use only. It is synchronized so that concurrent callers share
     * one instance.
     */
    synchronized public Tracker getTracker(Context ctx) {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(ctx);
            mTracker = analytics.newTracker(R.xml.analytics_app_tracker);

        }
        return mTracker;
    }
}
