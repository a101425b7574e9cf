/*
 * Shows an ad zone inside a WebView by loading the ad server's delivery page for the configured
 * zone ID, scaled to the display width. initView is the one routine that loads or reloads the ad.
 * The constructors, setZoneID, configuration changes, Wi‑Fi broadcasts, reattachment and the error
 * retry timer all call it. A custom WebViewClient keeps delivery-page navigation inside the view
 * and sends other links to an external viewer. When a load fails, the client hides the view and
 * schedules another initView. The network receiver and the retry timer live only while the view is
 * attached: onDetachedFromWindow tears both down and onAttachedToWindow rebuilds them.
 */
package ir.velvotia.ads.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ir.velvotia.ads.R;
import ir.velvotia.ads.widget.utils.Consts;

import java.util.Timer;
import java.util.TimerTask;

@Deprecated
public class AdsWebView extends WebView {

    /**
     * Upper bound, in percent, passed to setInitialScale; wider displays are capped at this value.
     */
    private static final int MAX_SCALE = 120;
    /**
     * Delivery page template whose %s slot receives the zone ID as text, so a zone of -1 yields
     * "zoneid=-1".
     */
    private final String ADS_URL = "http://ads.example:8080/www/delivery/afr.php?refresh=15&zoneid=%s&cb=&ct0=";
    /**
     * Prefix that decides, in shouldOverrideUrlLoading, whether a navigation stays in this view or
     * opens outside it.
     */
    private final String START_WITH_URL = "http://ads.example:8080/www/delivery/afr.php";

    /**
     * Set by onReceivedError and read by onPageFinished to choose visibility; each initView resets
     * it to false so a fresh load starts clean.
     */
    private boolean doneWithError = false;

    static final String TAG = AdsWebView.class.getName();

    /* Zone ID of the ad slot */
    int zoneID;

    /**
     * Holds the plain client set at the start of initView; the client that handles errors and
     * links is installed later in initView and is not stored here.
     */
    WebViewClient webViewClient;

    /* Reloads on network changes while the view is attached */
    private BroadcastReceiver networkReceiver;

    /* The pending retry after an error; a new error or a detach cancels it */
    private Timer retryTimer;

    /**
     * Without layout attributes the zone starts at -1 until setZoneID supplies one.
     */
    public AdsWebView(Context context) {
        super(context);
        zoneID = -1;
        registerNetworkStateChange(context);
        initView(context);
    }

    /**
     * setAdsID runs before initView so the first load already uses the zone from XML.
     */
    public AdsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdsID(context, attrs);
        registerNetworkStateChange(context);
        initView(context);
    }

    /**
     * Same order as the two-argument constructor: the XML zone is read before the first load.
     */
    public AdsWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAdsID(context, attrs);
        registerNetworkStateChange(context);
        initView(context);
    }

    /**
     * Check network connection state, Connected or not
     * */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so the result is false.
        if (info != null && info.isConnected()) return true;
        return false;
    }

    /**
     * Get Ads zone ID of this AdsWebView
     * @return zoneID
     * */
    public int getAdsID() {
        return zoneID;
    }

    /**
     * Set Custom Ads zone ID
     * @param zoneID
     * */
    public void setZoneID(int zoneID) {
        // Reloads at once so the new zone takes effect without waiting for another trigger.
        this.zoneID = zoneID;
        initView(getContext());
    }

    /**
     * Set this AdsWebView setting from layout.xml
     * @param context App context
     * @param attrs views Attrs
     * */
    private void setAdsID(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdsView);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            // Only the zoneid attribute is read; if the layout omits it the loop never assigns,
            // and zoneID keeps the int default 0 rather than the -1 of the one-argument
            // constructor.
            if (attr == R.styleable.AdsView_zoneid) {
                zoneID = a.getInt(attr, 0);
            }
        }
        // A TypedArray must be recycled once it has been read.
        a.recycle();
    }

    /**
     * Init and Initiate webView
     * */
    @SuppressWarnings("deprecation")
    private void initView(Context context) {
        Log.d(TAG, "initView");
        try {

            doneWithError = false;

            // init the webview client
            webViewClient = new WebViewClient();

            // Set the webview client
            setWebViewClient(webViewClient);

            // Check network is connected
            if (!isConnected(context))
                throw new Exception("No internet connection...");

            // Reached only when connected; the throw above jumps straight to the catch, which
            // hides the view.
            loadUrl(String.format(ADS_URL, zoneID + ""));

            getSettings().setPluginState(WebSettings.PluginState.ON);
            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);
            setScrollbarFadingEnabled(false);

            getSettings().setUserAgentString(Consts.USER_AGENT);
            setPadding(0, 0, 0, 0);

            // A fully transparent background lets the host layout show through blank parts of the
            // ad.
            setBackgroundColor(Color.parseColor("#00000000"));

            // Scale view
            setupAdsScale();

            // Replaces the plain client set earlier; this one handles visibility, links and
            // retries until the next initView installs a fresh one.
            setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.i(TAG, "onPageFinished:" + url + "with error? " + doneWithError);
                    // The flag set by onReceivedError decides visibility here: hidden after an
                    // error, shown and redrawn otherwise.
                    if (doneWithError) {
                        setVisibility(GONE);
                    } else {
                        setVisibility(VISIBLE);
                        invalidate();
                    }
                    super.onPageFinished(view, url);
                }


                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d(TAG, "shouldOverrideUrlLoading:" + url);
                    boolean b;
                    // Links outside the delivery page, such as an ad's click target, go to
                    // whatever app handles ACTION_VIEW, and returning true stops the WebView from
                    // loading them; delivery-page URLs load in this view.
                    if (!url.startsWith(START_WITH_URL)) {
                        // open ad url in browser
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(i);
                        b = true;
                    } else {
                        view.loadUrl(url);
                        b = super.shouldOverrideUrlLoading(view, url);
                    }
                    return b;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Log.e(TAG, "onReceivedError: (" + errorCode + ") " + description);
                    setVisibility(GONE);
                    doneWithError = true;
                    // retry after 10 seconds
                    if (retryTimer != null)
                        retryTimer.cancel();
                    // Only one retry is pending at a time, because a newer error cancels the older
                    // timer before scheduling its own.
                    retryTimer = new Timer();
                    // The delay is Consts.RETRY_SECONDS converted to milliseconds.
                    retryTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Log.d(TAG, "retry after connection timeout error...");
                            // The TimerTask runs on the Timer's own thread, so initView is posted
                            // back to the view's UI thread, where WebView calls must run.
                            view.post(new Runnable() {
                                public void run() {
                                    initView(getContext());
                                }
                            });
                        }
                    }, Consts.RETRY_SECONDS * 1000);
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });

        } catch (Exception e) {
            // Any failure during setup, including no connectivity, leaves the view hidden until a
            // later trigger calls initView again.
            Log.e(TAG, e.getMessage());
            setVisibility(GONE);
        }
    }

    private void setupAdsScale() {
        int scale = getAdsScale();
        // For example, a 720 px wide display gives 150, which is capped to 120, while a 360 px
        // display gives 75 and is used as is.
        if (scale > MAX_SCALE)
            scale = MAX_SCALE;
        setInitialScale(scale);
    }

    // Network state changed register
    private void registerNetworkStateChange(Context context) {
        IntentFilter filters = new IntentFilter();
        // Only Wi‑Fi state broadcasts are registered, so a change in mobile data alone does not
        // trigger a reload.
        filters.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filters.addAction("android.net.wifi.STATE_CHANGE");
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every matching broadcast reloads the ad, using the receiver's context parameter
                // rather than the view's.
                initView(context);
            }
        };
        // From here until detach the field is non-null, and onAttachedToWindow relies on that.
        context.registerReceiver(networkReceiver, filters);
    }

    // A view detached from its window stops listening and retrying; attached again, it loads anew
    @Override
    protected void onDetachedFromWindow() {
        // Clearing the field marks the receiver as gone, so the next attach registers a new one
        // and reloads.
        getContext().unregisterReceiver(networkReceiver);
        networkReceiver = null;
        if (retryTimer != null)
            retryTimer.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already registered a receiver, so the first attach does nothing; only an
        // attach that follows a detach rebuilds the receiver and reloads.
        if (networkReceiver == null) {
            registerNetworkStateChange(getContext());
            initView(getContext());
        }
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged()");
        // Reloads so the scale is recomputed for the new display width, for example after
        // rotation.
        initView(getContext());
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The body is empty, so WebView's own onScrollChanged is never called.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    // Scale in percent, relative to a 480px wide display
    private int getAdsScale() {
        int width = getDisplayWidth(getContext());
        // The percentage is truncated by intValue, so a 500 px width gives 104 from 104.17.
        Double val = (Double.valueOf(width) / 480.0);
        val = val * 100d;

        return val.intValue();
    }

    @SuppressLint("NewApi")
    private int getDisplayWidth(Context context) {
        int r = 0;
        try {
            // The cast fails for a non-Activity context; the exception is caught and 0 is
            // returned, which makes getAdsScale yield 0.
            Activity activity = (Activity) context;
            // Display.getSize does not exist below API 13, so the older getWidth is used there.
            if (android.os.Build.VERSION.SDK_INT < 13) {
                Display d = activity.getWindowManager().getDefaultDisplay();
                r = d.getWidth();
            } else {
                Display d = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                d.getSize(size);
                r = size.x;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    @SuppressLint("NewApi")
    private int getDisplayHeight(Context context) {
        // Works the same way as getDisplayWidth but returns the height, or 0 when the context is
        // not an Activity.
        int r = 0;

        try {
            Activity activity = (Activity) context;
            if (android.os.Build.VERSION.SDK_INT < 13) {
                Display d = activity.getWindowManager().getDefaultDisplay();
                r = d.getHeight();
            } else {
                Display d = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                d.getSize(size);
                r = size.y;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return r;
    }
}
