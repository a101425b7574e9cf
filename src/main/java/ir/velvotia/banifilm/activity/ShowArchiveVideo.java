/*
 * Plays the video whose address comes in the "link" intent extra. A loading overlay shows until
 * the player is prepared, and a panel with repeat and back buttons appears after an error or at
 * the end. Taps on the content or on the video toggle the system UI through SystemUiHider, and a
 * handler hides it again after a delay. Each resume with a connection rebuilds the views and sets
 * the video again; without a connection a no-connection dialog is shown.
 */
package ir.velvotia.banifilm.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.utils.SystemUiHider;
import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.app.ParentToolbarActivity;

public class ShowArchiveVideo extends ParentToolbarActivity implements MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, View.OnClickListener {

    private VideoView liveVideoView;
    ProgressBar ivLoading;
    private RelativeLayout rlLoading, rlBtns;
    Uri uri;
    ImageView imgCancle, imgRepeat;
    Button btnRepeat,btnCancle;
    //full screen
    private final boolean AUTO_HIDE = true;
    private final int AUTO_HIDE_DELAY_MILLIS = 3000;
    private SystemUiHider mSystemUiHider;
    /**
     * Touch listener to use for in-layout UI controls to delay hiding the
     * system UI. This is to prevent the jarring behavior of controls going away
     * while interacting with activity UI.
     */
    View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Each touch pushes the hide back to 3000 ms from now. Returning false lets the touch
            // go on to the view's own handling.
            if (AUTO_HIDE) {
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
            }
            return false;
        }
    };
    private final boolean TOGGLE_ON_CLICK = true;
    /**
     * Passed unchanged to SystemUiHider.getInstance in initForm.
     */
    private final int HIDER_FLAGS = 6;
    private FrameLayout flContent;
    /**
     * Guards the automatic start: only the first onPrepared starts playback. Later preparations,
     * after a resume or a repeat, only hide the loading views.
     */
    boolean isPlay = false;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Trigger the initial hide() shortly after the activity has been
        // created, to briefly hint to the user that UI controls
        // are available.
        delayedHide(100);
    }

    /**
     * Hides run on this handler, and delayedHide cancels any pending hide before posting, so only
     * the latest request counts. A touch at 0 ms and another at 2000 ms give a single hide at 5000
     * ms.
     */
    Handler mHideHandler = new Handler();
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            mSystemUiHider.hide();
        }
    };

    private void delayedHide(int delayMillis) {
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        rlLoading.setVisibility(View.GONE);
        ivLoading.setVisibility(View.GONE);
        if (!isPlay) {
            liveVideoView.start();
            isPlay = true;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(context, getResources().getString(R.string.showError), Toast.LENGTH_LONG).show();
        rlLoading.setVisibility(View.GONE);
        rlBtns.setVisibility(View.VISIBLE);
        // Returning true marks the error as handled, so the player does not go on to call
        // onCompletion and VideoView shows no error dialog of its own. The repeat and back panel
        // is shown instead.
        return true;
    }

    @Override
    protected void onResume() {
        // With a connection, the views and video are set up again on every resume, including the
        // first. Otherwise a no-connection dialog appears and nothing is played.
        if (Utils.isConnected(context)) {
            initForm(null);
        } else {
            Utils.showNoInternetConnectionDialog(context, true);
        }
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_show_archive_video;
    }

    @Override
    protected void initForm(Bundle savedInstanceState) {
        // The link extra is parsed as given, and the repeat button reuses this uri.
        uri = Uri.parse(getIntent().getStringExtra("link"));
        ivLoading = (ProgressBar)findViewById(R.id.ivLoading);
        //loading view
        rlLoading = (RelativeLayout) findViewById(R.id.rlLoading);
        rlBtns = (RelativeLayout) findViewById(R.id.rlBtns);
        // The button panel stays hidden until an error or the end of playback.
        rlBtns.setVisibility(View.GONE);
        flContent = (FrameLayout) findViewById(R.id.flContent);
        imgCancle = (ImageView) findViewById(R.id.imgBack);
        imgCancle.setOnClickListener(this);
        imgRepeat = (ImageView) findViewById(R.id.imgRepeat);
        imgRepeat.setOnClickListener(this);
        //player
        liveVideoView = (VideoView) findViewById(R.id.liveVideoView);
        liveVideoView.setMediaController(new MediaController(this));
        // SystemUiHider controls flContent. setup is called right after getInstance, before the
        // tap listeners below can toggle it.
        mSystemUiHider = SystemUiHider.getInstance(this, flContent, HIDER_FLAGS);
        mSystemUiHider.setup();
        //full screen / normal screen
        flContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TOGGLE_ON_CLICK) {
                    mSystemUiHider.toggle();
                }
            }
        });

        liveVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TOGGLE_ON_CLICK) {
                    mSystemUiHider.toggle();
                }
            }
        });

        //show loading
        rlLoading.setVisibility(View.VISIBLE);
        ivLoading.setVisibility(View.VISIBLE);
        // Listeners are attached before setVideoURI so that preparation, error and completion
        // events reach this activity.
        liveVideoView.setOnPreparedListener(this);
        liveVideoView.setOnErrorListener(this);
        liveVideoView.setOnCompletionListener(this);
        liveVideoView.setVideoURI(uri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ivLoading.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back finishes the screen directly instead of using the default handling, and the back
        // image goes through here too.
        finish();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end of playback the loading views are hidden and the repeat and back panel
        // appears.
        rlLoading.setVisibility(View.GONE);
        rlBtns.setVisibility(View.VISIBLE);
        ivLoading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.imgRepeat:
                // The video is set again, so after an error it loads anew, and after completion it
                // plays again from the beginning.
                liveVideoView.setVideoURI(uri);
                liveVideoView.start();
                rlBtns.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
