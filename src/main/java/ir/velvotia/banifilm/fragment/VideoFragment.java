/*
 * Plays one video in a VideoView behind a loading overlay, with one button that goes back and one
 * that plays again, and lets taps toggle the system UI through a SystemUiHider. The video model
 * must be given through setVideo before the view is created, because initForm parses its URI at
 * once. initForm wires the views and registers this fragment as the player's prepared, error and
 * completion listener. Those callbacks hide the loading overlay, and completion or error also
 * shows the button bar. The hide handler and runnable are built in the constructor, but they call
 * into the hider that only initForm creates.
 */
package ir.velvotia.banifilm.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.model.VideoDBModel;
import ir.velvotia.banifilm.utils.SystemUiHider;

public class VideoFragment extends Fragment implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, View.OnClickListener {

    View v;
    Context ctx;
    VideoDBModel vdo;
    Uri uri;
    private RelativeLayout rlLoading, rlBtns;
    private VideoView liveVideoView;
    ImageView imgCancle;
    ImageView imgRepeat;

    private SystemUiHider mSystemUiHider;

    ProgressBar ivLoading;
    TextView tvWaiting;
    private final boolean AUTO_HIDE = true;
    private final int AUTO_HIDE_DELAY_MILLIS = 3000;
    /**
     * Returns false so the touch is not consumed and still reaches the view's own handling; each
     * touch only restarts the hide countdown.
     */
    View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            delayedHide(AUTO_HIDE_DELAY_MILLIS);
            return false;
        }
    };
    private final boolean TOGGLE_ON_CLICK = true;
    private final int HIDER_FLAGS = 6;

    /**
     * Removing the pending runnable first makes repeated calls restart the countdown: two calls
     * 1000 ms apart with a 3000 ms delay hide once, 4000 ms after the first call, not twice.
     */
    private void delayedHide(int delayMillis) {
        this.mHideHandler.removeCallbacks(this.mHideRunnable);
        Handler handler = this.mHideHandler;
        Runnable runnable = this.mHideRunnable;
        handler.postDelayed(runnable, delayMillis);
    }

    private FrameLayout flContent;
    /**
     * Set once onPrepared has started playback, so any later preparation leaves starting to the
     * user.
     */
    boolean isPlay = false;

    public VideoDBModel getVideo() {
        return vdo;
    }

    public void setVideo(VideoDBModel vdo) {
        this.vdo = vdo;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.activity_show_archive_video, null);
        ctx = getActivity();
        initForm();
        // The URI reaches the VideoView only from this click on the root view; preparation, and so
        // onPrepared, follows that call, so until then the loading overlay set up in initForm
        // stays shown.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveVideoView.setVideoURI(uri);
            }
        });
        return v;
    }

    private void initForm() {

        // vdo is dereferenced here, so a fragment whose setVideo was never called throws
        // NullPointerException while creating its view.
        uri = Uri.parse(vdo.getVideo());

        ivLoading = (ProgressBar) v.findViewById(R.id.ivLoading);
        tvWaiting = (TextView) v.findViewById(R.id.tvWaiting);
        rlLoading = (RelativeLayout) v.findViewById(R.id.rlLoading);
        rlBtns = (RelativeLayout) v.findViewById(R.id.rlBtns);
        // The button bar starts hidden and is shown only by onCompletion or onError.
        rlBtns.setVisibility(View.GONE);
        flContent = (FrameLayout) v.findViewById(R.id.flContent);
        imgCancle = (ImageView) v.findViewById(R.id.imgBack);
        imgCancle.setOnClickListener(this);
        imgRepeat = (ImageView) v.findViewById(R.id.imgRepeat);
        imgRepeat.setOnClickListener(this);

        liveVideoView = (VideoView) v.findViewById(R.id.liveVideoView);

        liveVideoView.setMediaController(new MediaController(ctx));



        // The hider is created only here, after the views exist; the constructor's hide runnable
        // reads it and needs it to be set.
        mSystemUiHider = SystemUiHider.getInstance(getActivity(), flContent, HIDER_FLAGS);
        mSystemUiHider.setup();
        flContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSystemUiHider.toggle();
            }
        });
        liveVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSystemUiHider.toggle();
            }
        });

        // The overlay stays up until onPrepared, onCompletion or onError hides it.
        rlLoading.setVisibility(View.VISIBLE);
        tvWaiting.setVisibility(View.VISIBLE);
        ivLoading.setVisibility(View.VISIBLE);

        liveVideoView.setOnPreparedListener(this);
        liveVideoView.setOnErrorListener(this);
        liveVideoView.setOnCompletionListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                getActivity().onBackPressed();
                break;
            case R.id.imgRepeat:
                // Calls start() again on the same VideoView and hides the bar until the next
                // completion or error shows it.
                liveVideoView.start();
                rlBtns.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        rlLoading.setVisibility(View.GONE);
        tvWaiting.setVisibility(View.GONE);
        rlBtns.setVisibility(View.VISIBLE);
        ivLoading.setVisibility(View.GONE);
    }

    Handler mHideHandler;
    Runnable mHideRunnable;


    public VideoFragment() {
        this.mHideHandler = new Handler();
        // new Handler() binds to the looper of the thread that constructs the fragment, so the
        // runnable runs there; it dereferences mSystemUiHider, which stays null until initForm
        // runs.
        this.mHideRunnable = new Runnable() {
            public void run() {
                VideoFragment.this.mSystemUiHider.hide();
            }
        };
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(ctx, getResources().getString(R.string.showError), Toast.LENGTH_LONG).show();
        rlLoading.setVisibility(View.GONE);
        tvWaiting.setVisibility(View.GONE);
        rlBtns.setVisibility(View.VISIBLE);
        // Returning true marks the error as handled, so the MediaPlayer does not also call
        // onCompletion.
        return true;
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        rlLoading.setVisibility(View.GONE);
        tvWaiting.setVisibility(View.GONE);
        ivLoading.setVisibility(View.GONE);
        // Only the first preparation starts playback automatically, because isPlay stays true for
        // the rest of the fragment's life.
        if (!isPlay) {
            liveVideoView.start();
            isPlay = true;
        }
    }

}
