/*
 * Builds each image request through Volley's ImageLoader as usual, then replaces the request's
 * retry policy with the one given at construction; caching and merging of duplicate requests stay
 * with the base class.
 */
package ir.velvotia.banifilm.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's ImageLoader whose image requests all follow one retry policy.
 */
public class KarinaImageLoader extends ImageLoader {

    private final RetryPolicy retryPolicy;

    public KarinaImageLoader(RequestQueue queue, ImageCache imageCache, RetryPolicy retryPolicy) {
        super(queue, imageCache);
        this.retryPolicy = retryPolicy;
    }

    @Override
    protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
                                               ImageView.ScaleType scaleType, String cacheKey) {
        Request<Bitmap> request = super.makeImageRequest(requestUrl, maxWidth, maxHeight, scaleType, cacheKey);
        // The policy is set after the base class builds the request but before ImageLoader adds it
        // to the queue, so it holds from the first attempt.
        request.setRetryPolicy(retryPolicy);
        return request;
    }
}
