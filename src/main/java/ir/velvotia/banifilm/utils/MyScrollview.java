/*
 * Passes each scroll position change to one optional listener after ScrollView has handled it.
 */
package ir.velvotia.banifilm.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener each time it scrolls.
 */
public class MyScrollview extends ScrollView {

    /**
     * Only one listener is kept; setting another replaces it, and null stops the calls.
     */
    private OnScrollViewListener listener;

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewListener(OnScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // l and t are the new offsets and oldl and oldt the previous ones, so t of 120 after 100
        // means 20 px downward.
        if (listener != null)
            listener.onScrollChanged(this, l, t, oldl, oldt);
    }

    public interface OnScrollViewListener {
        void onScrollChanged(MyScrollview v, int l, int t, int oldl, int oldt);
    }
}
