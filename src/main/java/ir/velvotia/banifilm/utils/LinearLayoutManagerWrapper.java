/*
 * LinearLayoutManager that behaves like its parent, except that both accessibility event
 * initializers catch a NullPointerException thrown by the parent. They log it together with the
 * arguments and return instead of crashing.
 */
package ir.velvotia.banifilm.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

public class LinearLayoutManagerWrapper extends LinearLayoutManager {
    private static final String TAG = "LinearLayoutManagerWrapper";

    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        // Only NullPointerException is caught; any other exception from the parent still
        // propagates, and the event keeps whatever the parent filled in before failing.
        try {
            super.onInitializeAccessibilityEvent(event);
        } catch (final NullPointerException e) {
            Log.e("LinearLayoutManagerWrapper", "NullPointerException in onInitializeAccessibilityEvent(" + event + ")", e);
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(RecyclerView.Recycler recycler, RecyclerView.State state, AccessibilityEvent event) {
        // Same guard for the recycler-aware overload, logging the recycler, state and event.
        try {
            super.onInitializeAccessibilityEvent(recycler, state, event);
        } catch (final NullPointerException e) {
            Log.e("LinearLayoutManagerWrapper", "NullPointerException in onInitializeAccessibilityEvent(" + recycler + ", " + state + ", " + event + ")", e);
        }
    }

}
