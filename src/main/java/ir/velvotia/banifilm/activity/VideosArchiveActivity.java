/*
 * Plays one archived video, looked up in the local database by the intent's "id" extra, in a
 * VideoView with a MediaController attached. initForm binds the views, shows the loading overlay,
 * registers this activity as the player's prepared, error and completion listener, and then sets
 * the video URI. onPrepared hides the overlay and starts playback once. onCompletion and onError
 * show the button bar with repeat and back, and onError also shows a toast. The share and download
 * labels pass the first row's video address to utility helpers, and taps on the content or the
 * video toggle the system UI through SystemUiHider.
 */
package ir.velvotia.banifilm.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import ir.velvotia.banifilm.AppUpdate.onUpdateListener;
import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.db.DBHelper;
import ir.velvotia.banifilm.model.VideoDBModel;
import ir.velvotia.banifilm.utils.SystemUiHider;
import ir.velvotia.banifilm.utils.utility;
import ir.velvotia.karinautils.app.ParentToolbarActivity;

import java.util.ArrayList;

public class VideosArchiveActivity extends ParentToolbarActivity implements

        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, View.OnClickListener {
    /**
     * Parsed from the first database row's video string and handed to the VideoView, so it is the
     * address that gets played.
     */
    Uri uri;
    /**
     * First row of the query result, the same row whose address is shared and downloaded.
     */
    VideoDBModel vdo;

    private VideoView liveVideoView;
    private RelativeLayout rlLoading;
    private SystemUiHider mSystemUiHider;
    /**
     * With AUTO_HIDE_DELAY_MILLIS, this controls whether touches passing through
     * mDelayHideTouchListener schedule a system UI hide 3000 ms later.
     */
    private final boolean AUTO_HIDE = true;
    private final int AUTO_HIDE_DELAY_MILLIS = 3000;
    /**
     * Stays GONE while loading and playing, and becomes VISIBLE only when playback completes or
     * fails.
     */
    private RelativeLayout rlBtns;
    ImageView imgCancle;
    ImageView imgRepeat;
    TextView tvDownloadVideo;
    TextView tvShareVideo;

    @Override
    protected int getContentView() {
        return R.layout.activity_show_archive_video;
    }

    @Override
    protected void initForm(Bundle savedInstanceState) {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing "id" extra queries with -1. The result must have at least one row, because
        // get(0) on an empty ArrayList throws IndexOutOfBoundsException.
        final ArrayList<VideoDBModel> arr = DBHelper.getInstance(context).selectVideosPost(getIntent().getIntExtra("id", -1));
        vdo = arr.get(0);
        uri = Uri.parse(arr.get(0).getVideo());
        // These views are bound before the visibility calls and listeners below, which dereference
        // them.
        ivLoading = (ProgressBar) findViewById(R.id.ivLoading);
        tvWaiting = (TextView) findViewById(R.id.tvWaiting);
        rlLoading = (RelativeLayout) findViewById(R.id.rlLoading);
        rlBtns = (RelativeLayout) findViewById(R.id.rlBtns);
        rlBtns.setVisibility(View.GONE);
        flContent = (FrameLayout) findViewById(R.id.flContent);
        imgCancle = (ImageView) findViewById(R.id.imgBack);
        imgCancle.setOnClickListener(this);
        imgRepeat = (ImageView) findViewById(R.id.imgRepeat);
        imgRepeat.setOnClickListener(VideosArchiveActivity.this);
        liveVideoView = (VideoView) findViewById(R.id.liveVideoView);
        MediaController mController = new MediaController(context);
        liveVideoView.setMediaController(mController);

        // SystemUiHider is set up on flContent before the click listeners, because those listeners
        // call toggle on it.
        mSystemUiHider = SystemUiHider.getInstance(this, flContent, HIDER_FLAGS);
        mSystemUiHider.setup();
        flContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSystemUiHider.toggle();
            }
        });

        // The video view gets its own toggle listener as well, so a tap on either the video or the
        // surrounding container shows or hides the system UI.
        liveVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSystemUiHider.toggle();
            }
        });


        // The loading overlay stays up until onPrepared or onError hides it.
        rlLoading.setVisibility(View.VISIBLE);
        tvWaiting.setVisibility(View.VISIBLE);
        ivLoading.setVisibility(View.VISIBLE);

        // The listeners are registered before setVideoURI, which starts preparing the video, so
        // the prepare, error and completion callbacks all reach this activity.
        liveVideoView.setOnPreparedListener(this);
        liveVideoView.setOnErrorListener(this);
        liveVideoView.setOnCompletionListener(this);

        liveVideoView.setVideoURI(uri);
        tvShareVideo = (TextView) findViewById(R.id.tvShareVideo);
        tvShareVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shares the video address followed by a line with the app's signature string. The
                // final arr is captured so the click always uses the row loaded here.
                utility.share(context, "", arr.get(0).getVideo() + "\n " + getString(R.string.from_banifilm), null);
            }
        });
        tvDownloadVideo = (TextView) findViewById(R.id.tvDownloadVideo);
        tvDownloadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a background download, with the row's id turned into a string as the
                // second argument. The update listener's callback is left empty.
                utility.DownloadVideoInBackground(context, arr.get(0).getVideo(), arr.get(0).getId() + "", new onUpdateListener() {
                    @Override
                    public void onUpdateNotExist() {

                    }
                });
            }
        });
    }

    /**
     * The pending hide is removed before it is reposted, so only one hide is ever queued and
     * repeated calls keep pushing it later.
     */
    private void delayedHide(int delayMillis) {
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (AUTO_HIDE) {
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
            }
            // Returning false leaves the touch unconsumed, so the view's normal handling still
            // runs.
            return false;
        }
    };

    private final boolean TOGGLE_ON_CLICK = true;
    private final int HIDER_FLAGS = 6;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            // After completion the player is in its completed state, where start() plays again
            // from the beginning. The button bar is hidden again for playback.
            case R.id.imgRepeat:

                liveVideoView.start();
                rlBtns.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Posts mHideRunnable for delayedHide.
     */
    Handler mHideHandler = new Handler();
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            mSystemUiHider.hide();
        }
    };
    ProgressBar ivLoading;
    TextView tvWaiting;
    private FrameLayout flContent;

    @Override
    public void onCompletion(MediaPlayer mp) {
        rlLoading.setVisibility(View.GONE);
        tvWaiting.setVisibility(View.GONE);
        rlBtns.setVisibility(View.VISIBLE);
        ivLoading.setVisibility(View.GONE);
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(context, getResources().getString(R.string.showError), Toast.LENGTH_LONG).show();
        rlLoading.setVisibility(View.GONE);
        tvWaiting.setVisibility(View.GONE);
        rlBtns.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        rlLoading.setVisibility(View.GONE);
        tvWaiting.setVisibility(View.GONE);
        ivLoading.setVisibility(View.GONE);
        // Auto-start only on the first prepare
        if (!isPlay) {
            liveVideoView.start();
            isPlay = true;
        }

    }

    /**
     * Set true on the first prepare and never reset, so any later prepare leaves starting playback
     * to the user.
     */
    boolean isPlay = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the activity, and super still gets the event.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private VideoDBModel getVideo() {
        return vdo;
    }

    private void setVideo(VideoDBModel vdo) {
        this.vdo = vdo;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
