/*
 * Keeps one application-wide Volley request queue and KarinaImageLoader, and offers static helpers
 * that load an image by URL into a KarinaNetworkImageView while a ProgressBar spins. Each helper
 * shows the spinner and percent-encodes the URL. When a response carries a bitmap, it sets the
 * image and hides the spinner; on error it shows a fallback image.
 * loadWithTransformationUsingVolley also reshapes the bitmap through ImageTools according to a
 * TransformationType and sets it on the given Activity's UI thread. The helpers take the loader as
 * an argument, such as the one getImageLoader returns.
 */
package ir.velvotia.banifilm.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import ir.velvotia.banifilm.R;
import ir.velvotia.karinautils.image.ImageTools;
import ir.velvotia.karinautils.image.TransformationType;

public class VolleyDownloader {
    private static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    /**
     * Holds the application context rather than an activity, so the singleton does not keep a
     * screen alive.
     */
    private static Context mCtx;
    private static VolleyDownloader mInstance;
    private RequestQueue mRequestQueue;
    private KarinaImageLoader mImageLoader;

    private VolleyDownloader(Context context) {
        // This must be set before getRequestQueue runs, since that method builds the queue from
        // mCtx. DefaultRetryPolicy takes a 10000 ms initial timeout, up to 3 retries and a backoff
        // multiplier of 1, under which Volley doubles the timeout on each retry (10, 20, 40, 80
        // s).
        mCtx = context.getApplicationContext();
        mRequestQueue = getRequestQueue();
        mImageLoader = new KarinaImageLoader(mRequestQueue,
                new LruBitmapCache(LruBitmapCache.getCacheSize(mCtx)), new DefaultRetryPolicy(10000, 3, 1));
    }

    /**
     * Synchronized so concurrent first calls build a single instance; the application context of
     * the first context passed is the one kept.
     */
    public static synchronized VolleyDownloader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyDownloader(context);
        }
        return mInstance;
    }

    /**
     * Created on the first call; later calls return the same queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Requests of any type share the one queue that the image loader also uses.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public KarinaImageLoader getImageLoader() {
        return mImageLoader;
    }

    public static void loadUsingVolley(KarinaImageLoader mImageLoader, String url,
                                       final KarinaNetworkImageView img, final ProgressBar prg,
                                       final int errorDrawableResource) {
        // The view is cleared first so the previous image is not shown while the new one loads.
        img.setImageBitmap(null);
        prg.setVisibility(View.VISIBLE);
        img.setImageUrl(Uri.encode(url, ALLOWED_URI_CHARS), mImageLoader,
                new KarinaImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        img.setImageResource(errorDrawableResource);
                        prg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(KarinaImageLoader.ImageContainer response, boolean isImmediate) {
                        // A response without a bitmap, such as the loader's immediate answer for
                        // an uncached image, leaves the spinner showing until the real response
                        // arrives.
                        if (response.getBitmap() != null) {
                            img.setImageBitmap(response.getBitmap());
                            prg.setVisibility(View.GONE);
                        }
                    }
                });
    }
    /**
     * Same flow as loadUsingVolley, except that the error drawable is shown with CENTER_CROP
     * scaling.
     */
    public static void loadCenterCropUsingVolley(Boolean isRead, KarinaImageLoader mImageLoader, String url,
                                                 final KarinaNetworkImageView img, final ProgressBar prg,
                                                 final int errorDrawableResource) {
        img.setImageBitmap(null);
        prg.setVisibility(View.VISIBLE);
        img.setImageUrl(Uri.encode(url, ALLOWED_URI_CHARS), mImageLoader,
                new KarinaImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        img.setImageResource(errorDrawableResource);
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        prg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(KarinaImageLoader.ImageContainer response, boolean isImmediate) {
                        if (response.getBitmap() != null) {
                            img.setImageBitmap(response.getBitmap());
                            prg.setVisibility(View.GONE);
                        }
                    }
                });
    }


    /**
     * Loads the image, reshapes it according to type, and sets it on ctx's UI thread. The
     * elliptic, fully circled, wall-rounded and monochrome cases fetch with mImageLoader.get and
     * do not set a URL on the view, while the rounded-corner case binds through setImageUrl. An
     * errorDrawableResource of 0 means no error image, so the view keeps what it showed and only
     * the scale type and spinner change.
     */
    public static void loadWithTransformationUsingVolley(final Activity ctx, final KarinaImageLoader mImageLoader, final String url,
                                                         final KarinaNetworkImageView img, final ProgressBar prg,
                                                         final int errorDrawableResource, TransformationType type) {
        try {


            prg.setVisibility(View.VISIBLE);
            // A null type makes this switch throw NullPointerException, which the catch below
            // handles.
            switch (type) {
                case ELIPSE_IMAGE:
                    // The loader first answers at once without a bitmap while an uncached image
                    // downloads; a later response without a bitmap is handled as an error.
                    mImageLoader.get(Uri.encode(url, ALLOWED_URI_CHARS), new KarinaImageLoader.ImageListener() {
                        @Override

                        public void onErrorResponse(VolleyError error) {
                            if (errorDrawableResource != 0) {
                                img.setImageResource(errorDrawableResource);
                            }
                            // CENTER_CROP is set even when no error drawable is given, so the
                            // current image is cropped too.
                            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            prg.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResponse(KarinaImageLoader.ImageContainer response, boolean isImmediate) {
                            final Bitmap bmp = response.getBitmap();
                            if (bmp != null) {
                                // The transformed bitmap is built and set inside a Runnable posted
                                // to ctx's UI thread.
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getElipseImage(bmp));
                                        prg.setVisibility(View.GONE);
                                    }
                                });

                            } else if (!isImmediate) {
                                if (errorDrawableResource != 0) {
                                    img.setImageResource(errorDrawableResource);
                                }
                                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                prg.setVisibility(View.GONE);
                            }
                        }
                    });
                    break;
                // Same flow as the elliptic case; only the ImageTools shape differs.
                case FULLY_CIRCLED_IMAGE:
                    mImageLoader.get(Uri.encode(url, ALLOWED_URI_CHARS), new KarinaImageLoader.ImageListener() {
                        @Override

                        public void onErrorResponse(VolleyError error) {
                            if (errorDrawableResource != 0) {
                                img.setImageResource(errorDrawableResource);
                            }
                            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            prg.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResponse(KarinaImageLoader.ImageContainer response, boolean isImmediate) {
                            final Bitmap bmp = response.getBitmap();
                            if (bmp != null) {
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getFullyCircledImage(bmp));
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            } else if (!isImmediate) {
                                if (errorDrawableResource != 0) {
                                    img.setImageResource(errorDrawableResource);
                                }
                                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                prg.setVisibility(View.GONE);
                            }
                        }
                    });
                    break;
                // Same flow again, with getWallRoundedImage as the shape.
                case WALL_ROUNDED_IMAGE:
                    mImageLoader.get(Uri.encode(url, ALLOWED_URI_CHARS), new KarinaImageLoader.ImageListener() {
                        @Override

                        public void onErrorResponse(VolleyError error) {
                            if (errorDrawableResource != 0) {
                                img.setImageResource(errorDrawableResource);
                            }
                            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            prg.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResponse(KarinaImageLoader.ImageContainer response, boolean isImmediate) {
                            final Bitmap bmp = response.getBitmap();
                            if (bmp != null) {
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getWallRoundedImage(bmp));
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            } else if (!isImmediate) {
                                if (errorDrawableResource != 0) {
                                    img.setImageResource(errorDrawableResource);
                                }
                                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                prg.setVisibility(View.GONE);
                            }
                        }
                    });
                    break;
                case ROUNHDED_CORNER_IMAGE:
                    // On error this case draws the app's launcher icon with rounded corners
                    // instead of errorDrawableResource. A response without a bitmap is ignored, so
                    // the spinner stays until the real response or an error.
                    img.setImageUrl(Uri.encode(url, ALLOWED_URI_CHARS), mImageLoader,
                            new KarinaImageLoader.ImageListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // The icon is decoded here; it is rounded and set inside the
                                    // posted Runnable.
                                    final Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);

                                    ctx.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The same value 20 is passed here as for a loaded
                                            // image, so the fallback and loaded images get the
                                            // same corners.
                                            img.setImageBitmap(ImageTools.getRoundedCornerBitmap(bmp, 20));
                                            prg.setVisibility(View.GONE);
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(KarinaImageLoader.ImageContainer response, boolean isImmediate) {
                                    final Bitmap bmp = response.getBitmap();
                                    if (bmp != null) {
                                        ctx.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                img.setImageBitmap(ImageTools.getRoundedCornerBitmap(bmp, 20));
                                                prg.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }
                            });
                    break;
                // Same flow as the elliptic case, with getMonoChromeImage as the transform.
                case MONO_CHROME_IMAGE:
                    mImageLoader.get(Uri.encode(url, ALLOWED_URI_CHARS), new KarinaImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (errorDrawableResource != 0) {
                                img.setImageResource(errorDrawableResource);
                            }
                            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            prg.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResponse(KarinaImageLoader.ImageContainer response, boolean isImmediate) {
                            final Bitmap bmp = response.getBitmap();
                            if (bmp != null) {
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getMonoChromeImage(bmp));
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            } else if (!isImmediate) {
                                if (errorDrawableResource != 0) {
                                    img.setImageResource(errorDrawableResource);
                                }
                                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                prg.setVisibility(View.GONE);
                            }
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            // Catches exceptions thrown while starting the load, such as from the switch or the
            // loader call, and resets the view on the UI thread: the spinner is hidden and the
            // error image shown if one is given. Exceptions raised later inside the listeners are
            // outside this try.
            e.printStackTrace();
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prg.setVisibility(View.GONE);
                    if (errorDrawableResource != 0) {
                        img.setImageResource(errorDrawableResource);
                    }
                }
            });


        }
    }

}
