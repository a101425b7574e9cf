package ir.velvotia.banifilm.utils;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Hides and shows the system bars (and the activity's action bar) over a full-screen view.
 * Flag 2 hides the status bar, flag 4 the navigation bar too.
 */
public class SystemUiHider {

    public static final int FLAG_FULLSCREEN = 0x2;
    public static final int FLAG_HIDE_NAVIGATION = 0x4;

    private final Activity activity;
    private final View anchorView;
    private final int flags;
    private boolean visible = true;

    private SystemUiHider(Activity activity, View anchorView, int flags) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.flags = flags;
    }

    public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
        return new SystemUiHider(activity, anchorView, flags);
    }

    /**
     * Lets the view lie under the system bars, so hiding them does not move it.
     */
    public void setup() {
        anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public void hide() {
        int ui = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if ((flags & FLAG_FULLSCREEN) != 0)
            ui |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        if ((flags & FLAG_HIDE_NAVIGATION) != 0)
            ui |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        anchorView.setSystemUiVisibility(ui);
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null)
            ((AppCompatActivity) activity).getSupportActionBar().hide();
        visible = false;
    }

    public void show() {
        setup();
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null)
            ((AppCompatActivity) activity).getSupportActionBar().show();
        visible = true;
    }

    public void toggle() {
        if (visible)
            hide();
        else
            show();
    }
}
