/*
 * An image view that fetches an ad for its zone, shows it as a still image or an animated GIF,
 * opens the ad's click link, and schedules the next fetch. Control starts at attach through
 * startLoadingAds, or at setZoneId, and goes to initAdsView, which asks NetworkHelper for an ad.
 * On a reply, the creative URL's extension picks the type. loadAds then downloads and decodes the
 * creative on a worker thread, and loadAdsImage hands the result to an AdsImageLoaderRunnable,
 * which sends the view log and posts frames through mHandler. A Timer calls initAdsView again
 * after the ad's refresh time, or after a retry delay on error, but only while mIsOnPause is
 * false. Detaching clears that flag and cancels the timer and the wifi receiver, and the log level
 * is shared by all instances.
 */
package ir.velvotia.ads.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import ir.velvotia.ads.R;
import ir.velvotia.ads.widget.gif.GifDecoder;
import ir.velvotia.ads.widget.model.Ads;
import ir.velvotia.ads.widget.network.NetworkHelper;
import ir.velvotia.ads.widget.utils.AdsType;
import ir.velvotia.ads.widget.utils.Consts;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifDrawable;

public class AdsView extends ImageView {

    /**
     * Picked from the creative URL's extension in onReceivedAds and read by both loadAds and the
     * loader runnable, so it must be set before either runs.
     */
    public AdsType mAdsType = AdsType.UNKNOWN;
    final static String TAG = AdsView.class.getName();
    /**
     * Static, so a log_level attribute on any one view, or a call to setLogLevel, changes logging
     * for every AdsView; both BASIC and ALL turn on the verbose logs here.
     */
    static LogLevel sLogLevel = LogLevel.NONE;
    /**
     * is this view's Activity on pause
     */
    volatile boolean mIsOnPause = true;
    /**
     * Bound to the looper of the thread that builds the view, so mUpdateResults, which worker
     * threads post, runs on that thread where setImageBitmap may be called.
     */
    final Handler mHandler = new Handler();
    /**
     * Stays 0 until the zoneid attribute or setZoneId sets it, and is sent to NetworkHelper both
     * for loading and for the view log.
     */
    @IntRange(from = 0)
    int mZoneId = 0;
    Context mContext;
    Ads ads;
    /**
     * Written by the download thread in loadAds; the loader copies it into mTmpGifDecoder before
     * walking the frames.
     */
    GifDecoder mGifDecoder;
    GifDecoder mTmpGifDecoder;
    /**
     * Decoded JPG or PNG from loadAds, which the loader copies into mTmpBitmap for display.
     */
    Bitmap mBitmap;
    /**
     * Filled in by onMeasure and passed to setMeasuredDimension.
     */
    int calcWidth;
    int calcHeight;
    GifDrawable mGifDrawable;
    long mMovieStart;
    /**
     * Frame handed to the main thread: the loader thread writes it and mUpdateResults reads it.
     */
    Bitmap mTmpBitmap;
    Thread mAdsImageLoaderThread;
    /**
     * The pending reload: each answer replaces it, so one view runs one reload chain.
     */
    Timer mReloadTimer;
    /**
     * The null and isRecycled checks skip a frame that was never set or has been freed, since
     * drawing a recycled bitmap fails.
     */
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            if (mTmpBitmap != null && !mTmpBitmap.isRecycled()) {
                setImageBitmap(mTmpBitmap);
            }
        }
    };
    private AdsImageLoaderRunnable mAdsImageLoaderRunnable;
    /**
     * Non-null only while registered; stopLoadingAds clears it so that registerNetworkStateChange
     * can register a new one on the next start.
     */
    private NetworkBroadcastReceiver mNetworkBroadcastReceiver;

    /**
     * No attributes are read here, so the zone id stays 0 until setZoneId is called.
     */
    public AdsView(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public AdsView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setAttributes(attrs);
    }

    public AdsView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setAttributes(attrs);
    }


    public static void setLogLevel(@NonNull LogLevel logLevel) {
        sLogLevel = logLevel;
    }

    public int getZoneId() {
        return mZoneId;
    }

    /**
     * Each call starts a fetch at once through initAdsView, even before the view is attached.
     */
    public void setZoneId(@IntRange(from = 0) int zoneId) {
        mZoneId = zoneId;
        initAdsView();
    }

    private void setAttributes(AttributeSet attrs) {
        // getIndex lists only the attributes that are actually given, so a missing zoneid keeps
        // the field default of 0.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.AdsView);
        for (int i = 0, n = a.getIndexCount(); i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.AdsView_zoneid) {
                mZoneId = a.getInt(attr, 0);
            } else if (attr == R.styleable.AdsView_log_level) {
                String logLevel = a.getString(attr);
                // valueOf needs the exact constant name, for example "ALL"; any other string
                // throws IllegalArgumentException out of the constructor.
                sLogLevel = LogLevel.valueOf(logLevel);
            }
        }
        a.recycle();
    }

    /**
     * A disabled view skips the fetch. Timers, network broadcasts, configuration changes and
     * loader errors all call this method again, so it runs on any of those threads.
     */
    private void initAdsView() {
        if (isEnabled()) {
            if (sLogLevel == LogLevel.BASIC || sLogLevel == LogLevel.ALL)
                Log.v(TAG, "initAdsView, zoneID:" + mZoneId);
            // Registers only once per start, because the method checks the receiver field for
            // null.
            registerNetworkStateChange();
            NetworkHelper.getInstance(getContext(), sLogLevel).loadAds(mZoneId, new NetworkHelper.OnAdsReceived() {
                @Override
                public void onReceivedAds(Ads responseAds) {
                    ads = responseAds;
                    String imageUrl = ads.getCreativeUrl();
                    if (imageUrl != null) {
                        // Example: ".../banner.gif" splits on dots and ends in "gif", which is
                        // then looked up with getAdsTypeByValue; a URL with no dot makes the whole
                        // URL the extension.
                        String[] imageUrlParts = imageUrl.split("\\.");
                        String extension = imageUrlParts[imageUrlParts.length - 1];
                        mAdsType = AdsType.getAdsTypeByValue(extension);
                        // An unknown type hides the view and schedules no reload, so nothing more
                        // happens until a broadcast, a configuration change or a restart calls
                        // initAdsView.
                        if (mAdsType != AdsType.UNKNOWN) {
                            loadAds(ads.getCreativeUrl());
                            setupAdsClick();
                            setVisibility(View.VISIBLE);
                            // Given in seconds; for example, a refresh of 30 schedules the next
                            // fetch after 30 * 1000 = 30000 ms.
                            final int adsRefresh = ads.getRefresh();
                            // Cancelling the old Timer also ends its background thread; otherwise
                            // every reply would leave another timer that fires its own
                            // initAdsView.
                            if (mReloadTimer != null)
                                mReloadTimer.cancel();
                            mReloadTimer = new Timer();
                            mReloadTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // Runs on the Timer's thread; while the view is paused the
                                    // chain simply ends here, and startLoadingAds begins a new
                                    // one.
                                    if (!mIsOnPause) {
                                        if (sLogLevel == LogLevel.BASIC || sLogLevel == LogLevel.ALL)
                                            Log.v(TAG, "loading next Ads after:" + adsRefresh);
                                        initAdsView();
                                    }
                                }

                            }, adsRefresh * 1000);
                        } else setVisibility(View.GONE);
                    } else {
                        if (sLogLevel == LogLevel.BASIC || sLogLevel == LogLevel.ALL)
                            Log.v(TAG, "null Ads image url, check zoneID!");
                        setVisibility(View.GONE);
                    }
                }

                @Override
                public void onErrorReceivingAds(Throwable throwable) {
                    // On error the retry waits Consts.RETRY_SECONDS instead of the ad's refresh
                    // time, and the view stays hidden meanwhile.
                    if (mReloadTimer != null)
                        mReloadTimer.cancel();
                    mReloadTimer = new Timer();
                    mReloadTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (!mIsOnPause) {
                                if (sLogLevel == LogLevel.BASIC || sLogLevel == LogLevel.ALL)
                                    Log.v(TAG, "retry after connection error...");
                                initAdsView();
                            }
                        }

                    }, Consts.RETRY_SECONDS * 1000);
                    setVisibility(View.GONE);
                }

                @Override
                public void onNoInternetConnection() {
                    // No retry is scheduled here; a new fetch comes only when the wifi receiver or
                    // another caller runs initAdsView.
                    if (sLogLevel == LogLevel.BASIC || sLogLevel == LogLevel.ALL)
                        Log.v(TAG, "No internet connection...");
                    setVisibility(View.GONE);
                }
            });
        }
    }

    private void setupAdsClick() {
        final String clickUrl = ads.getClickUrl();


        if (isEnabled()) {
            if (sLogLevel == LogLevel.BASIC || sLogLevel == LogLevel.ALL)
                Log.v(TAG, "setupAdsClick: " + clickUrl);
            // When the new ad has no click URL, any listener set for an earlier ad stays in place.
            if (clickUrl != null) {
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (sLogLevel == LogLevel.BASIC || sLogLevel == LogLevel.ALL)
                            Log.v(TAG, "onClick: " + clickUrl);

                        // The URL from the ad opens in whatever activity handles ACTION_VIEW for
                        // it.
                        Intent clickIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                        getContext().startActivity(clickIntent);
                    }
                });
            }
        }
    }

    private void loadAds(final String img) {
        if (isEnabled()) {
            final URL url;
            try {
                // The URL is parsed on the calling thread, so a malformed one is caught below
                // before any thread starts.
                url = new URL(img);
                Thread runner = new Thread(new Runnable() {

                    public void run() {
                        try {

                            // Each call downloads on its own new thread, so overlapping fetches
                            // can download at the same time; loadAdsImage orders their hand-off.
                            URLConnection con = url.openConnection();
                            InputStream inputStream = con.getInputStream();
                            // mAdsType is set in onReceivedAds before loadAds is called. An
                            // UNKNOWN type never reaches this switch.
                            switch (mAdsType) {
                                case JPG:
                                case PNG:
                                    if (sLogLevel == LogLevel.BASIC || sLogLevel == LogLevel.ALL)
                                        Log.v(TAG, "loading Bitmap: " + img);

                                    // decodeStream returns null for data it cannot decode; the
                                    // loader then posts null, which mUpdateResults skips.
                                    mBitmap = BitmapFactory.decodeStream(inputStream);
                                    loadAdsImage();
                                    break;
                                case GIF:
                                    if (sLogLevel == LogLevel.BASIC || sLogLevel == LogLevel.ALL)
                                        Log.v(TAG, "loading Gif: " + img);
                                    mGifDecoder = new GifDecoder();
                                    // The whole GIF is read and decoded into the decoder before
                                    // the loader is started.
                                    mGifDecoder.read(inputStream);
                                    loadAdsImage();
                                    break;
                            }
                            inputStream.close();

                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.v(TAG, img);

                        }
                    }
                });
                runner.start();
            } catch (MalformedURLException e) {
                if (sLogLevel == LogLevel.BASIC || sLogLevel == LogLevel.ALL)
                    e.printStackTrace();
            }

        }
    }

    private void registerNetworkStateChange() {
        try {
            if (mNetworkBroadcastReceiver == null) {
                if (sLogLevel == LogLevel.BASIC || sLogLevel == LogLevel.ALL)
                    Log.v(TAG, "registerNetworkStateChange");
                mNetworkBroadcastReceiver = new NetworkBroadcastReceiver();
                IntentFilter filters = new IntentFilter();
                // Listens for both the wifi on/off state and wifi network connection changes.
                filters.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                filters.addAction("android.net.wifi.STATE_CHANGE");
                mContext.registerReceiver(mNetworkBroadcastReceiver, filters);
            }
        } catch (Exception e) {
            if (sLogLevel == LogLevel.BASIC || sLogLevel == LogLevel.ALL)
                e.printStackTrace();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (sLogLevel == LogLevel.BASIC || sLogLevel == LogLevel.ALL)
            Log.v(TAG, "onConfigurationChanged()");
        // Refetches the ad before the base ImageView handles the new configuration.
        initAdsView();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The width is the smaller spec size and the height follows the ad's aspect ratio. For
        // example, specs of 1080x400 with a 320x50 ad give calcWidth 400 and calcHeight 400*50/320
        // = 62 after integer division.
        if (width > height) {
            calcWidth = height;
        } else calcWidth = width;
        // With no ad, or an ad width of 0, calcHeight keeps its previous value, which starts at 0.
        if (ads != null && ads.getWidth() != 0)
            calcHeight = (calcWidth * ads.getHeight()) / ads.getWidth();
        setMeasuredDimension(calcWidth, calcHeight);
    }

    private synchronized void loadAdsImage() {
        // The old runnable is flagged to stop and then joined, so only one loader thread writes
        // mTmpBitmap at a time; two downloads finishing together take turns here. The join blocks
        // the caller, a download thread, until the old thread leaves its current frame sleep or
        // network call.
        stopImageLoaderThread();

        // Each call makes a new runnable, since a terminated one cannot be restarted.
        mAdsImageLoaderRunnable = new AdsImageLoaderRunnable();
        mAdsImageLoaderThread = new Thread(mAdsImageLoaderRunnable);
        mAdsImageLoaderThread.start();
    }

    private void stopImageLoaderThread() {

        if (sLogLevel == LogLevel.BASIC || sLogLevel == LogLevel.ALL)
            Log.v(TAG, "stopImageLoaderThread");
        try {
            if (mAdsImageLoaderRunnable != null)
                mAdsImageLoaderRunnable.terminate();
            // join waits for the old loader to leave its frame loop; an InterruptedException from
            // it is caught below and only logged.
            if (mAdsImageLoaderThread != null)
                mAdsImageLoaderThread.join();
        } catch (Exception e) {
            if (sLogLevel == LogLevel.BASIC || sLogLevel == LogLevel.ALL)
                e.printStackTrace();
        }
    }

    public void stopLoadingAds() {
        // Set first so that any timer already queued, and the GIF loop, see the pause and stop.
        mIsOnPause = true;
        if (mReloadTimer != null)
            mReloadTimer.cancel();
        if (mNetworkBroadcastReceiver != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered; that is caught, and
                // the field is cleared either way.
                getContext().unregisterReceiver(mNetworkBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // allow the receiver to be registered again on the next start
            mNetworkBroadcastReceiver = null;
        }

        // The loader is only flagged to stop: joining it here would hold the main thread while it
        // is in its view-log network call.
        if (mAdsImageLoaderRunnable != null)
            mAdsImageLoaderRunnable.terminate();
        setVisibility(GONE);
    }

    public void startLoadingAds() {
        // Cleared before initAdsView so that the reload timers and the GIF loop it starts are
        // allowed to run.
        mIsOnPause = false;
        initAdsView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sLogLevel == LogLevel.BASIC || sLogLevel == LogLevel.ALL)
            Log.v(TAG, "onDetachedFromWindow");
        // Leaving the window stops reloads, the receiver and the animation; attaching again starts
        // over.
        stopLoadingAds();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (sLogLevel == LogLevel.BASIC || sLogLevel == LogLevel.ALL)
            Log.v(TAG, "onAttachedToWindow");
        startLoadingAds();
    }

    public class AdsImageLoaderRunnable implements Runnable {
        private volatile boolean running = true;

        /**
         * This only clears the flag. run() checks it, and the view's pause, before each frame and
         * after each pass, so stopping is cooperative.
         */
        public void terminate() {
            running = false;
        }

        public void run() {
            try {
                //update ads view log
                if (running)
                    NetworkHelper.getInstance(getContext(), sLogLevel).updateAdsViewLog(ads, mZoneId);
                switch (mAdsType) {
                    case JPG:
                    case PNG:
                        mTmpBitmap = mBitmap;
                        mHandler.post(mUpdateResults);
                        break;
                    case GIF:
                        mTmpGifDecoder = mGifDecoder;
                        int nTotalFrames = mTmpGifDecoder.getFrameCount();
                        // Example: with nTimes 0 the counter never moves, so the GIF replays until
                        // it is stopped or paused. With nTimes 2 the counter goes 1, 2, 3, which
                        // gives three passes.
                        int nTimes = mTmpGifDecoder.getLoopCount();

                        int repetitionCounter = 0;
                        do {
                            // Checked before each frame, so a stop or a pause takes effect within
                            // one frame's delay.
                            for (int i = 0; i < nTotalFrames && running && !mIsOnPause; i++) {
                                mTmpBitmap = mTmpGifDecoder.getFrame(i);
                                int delay = mTmpGifDecoder.getDelay(i);
                                mHandler.post(mUpdateResults);
                                try {
                                    // Sleeps on the loader thread, so the main thread only
                                    // receives posts and is never blocked by the frame timing.
                                    Thread.sleep(delay);
                                } catch (Exception e) {
                                    if (sLogLevel == LogLevel.BASIC || sLogLevel == LogLevel.ALL)
                                        e.printStackTrace();
                                }
                            }
                            if (nTimes != 0) {
                                repetitionCounter++;
                            }
                        } while (repetitionCounter <= nTimes && running && !mIsOnPause);
                        if (sLogLevel == LogLevel.BASIC || sLogLevel == LogLevel.ALL)
                            Log.v(TAG, "Gif Interrupted!!!");
                        break;
                }
            } catch (Exception e) {
                if (sLogLevel == LogLevel.BASIC || sLogLevel == LogLevel.ALL)
                    e.printStackTrace();
                // Any failure, such as a missing decoder, starts a fresh fetch from this loader
                // thread.
                initAdsView();
            }

        }

    }


    /**
     * Registered in registerNetworkStateChange; every matching wifi broadcast starts a new fetch
     * through initAdsView.
     */
    public class NetworkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (sLogLevel == LogLevel.BASIC || sLogLevel == LogLevel.ALL)
                Log.v(TAG, "NetworkBroadcastReceiver, onReceive");
            initAdsView();
        }
    }
}
