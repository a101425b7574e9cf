/*
 * Fetches images by URL string through Picasso and either shows them in an ImageView or saves them
 * as JPEG files. The view helpers take one of two paths. One is an asynchronous Picasso request
 * into the view with a Callback, where the private transformation adapter turns a
 * TransformationType into a Picasso Transformation. The other is a new thread that calls Picasso's
 * blocking get() and posts the ImageTools result to the view through Activity.runOnUiThread. A
 * passed ProgressBar is shown before a load starts and hidden from its success and failure paths.
 * The download methods share the static TARGETS set, adding each Target before its request and
 * removing it in its callback.
 */
package ir.velvotia.karinautils.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * we have used Picasso inside this class and also ImageTools
 */

public class ImageDownloader {

    /**
     * Picasso holds a Target only weakly, so the download targets are kept here until their
     * answer arrives.
     */
    private static final Set<Target> TARGETS = new HashSet<>();

    /**
     * Simplest overload: no progress bar, no error image, no resize and no transformation, and it
     * does not call skipMemoryCache. Picasso may therefore serve a bitmap it already holds in
     * memory for the same request instead of decoding again.
     */
    public static void load(Context ctx, String url, final ImageView img) {

        // Picasso.with returns Picasso's shared instance, so every helper here uses the same
        // caches and worker pool. into(img) without a Callback gives the caller no signal when the
        // load finishes or fails.
        Picasso.with(ctx).load(Uri.parse(url)).into(img);
    }


    public static void load(Context ctx, String url, final ImageView img, final ProgressBar prg, TransformationType type) {

        // skipMemoryCache means the decoded bitmap is neither looked up in nor stored to Picasso's
        // memory cache, so each call decodes the image again. The bar shows until the transformed
        // image is set or the load fails.
        prg.setVisibility(View.VISIBLE);
        // The Transformation's key is the type's enum name, so Picasso tells apart requests for
        // the same url that use different types. Two calls with the same type share the key.
        Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().transform(transformation(type)).into(img, new Callback() {
            // Picasso calls these Callback methods on the main thread, so the progress bar can be
            // changed directly, without runOnUiThread.
            @Override
            public void onSuccess() {
                prg.setVisibility(View.GONE);
            }

            // Failure only hides the bar. No error drawable is set on this request, and the cause
            // is not passed on to the caller.
            @Override
            public void onError() {
                prg.setVisibility(View.GONE);

            }
        });
    }


    public static void load(Context ctx, String url, final ImageView img, final ProgressBar prg, int width, int height, TransformationType type) {

        // Picasso's resize takes these two ints as the target pixel width and height, exactly as
        // passed. The transformation is applied to the resized bitmap.
        prg.setVisibility(View.VISIBLE);
        // resize comes before transform in the chain, but Picasso applies the transformation after
        // decoding and resizing. For example, with 200 and 100 the ImageTools call receives a 200
        // by 100 bitmap. Picasso's resize throws IllegalArgumentException for a negative size, and
        // nothing here catches it.
        Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().resize(width, height).transform(transformation(type)).into(img, new Callback() {
            @Override
            public void onSuccess() {
                // Runs on the main thread after Picasso has set the transformed bitmap on img.
                prg.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                // The bar is hidden on failure too, so it does not keep spinning over a view that
                // will get no image from this request.
                prg.setVisibility(View.GONE);

            }
        });
    }

    /**
     * The ImageTools transformation of a type, run by Picasso on its worker thread. Picasso wants
     * the source recycled when a new bitmap is returned.
     */
    private static Transformation transformation(final TransformationType type) {
        // A fresh Transformation object is built per call. Its identity for Picasso's caching
        // comes from key(), not from the object itself.
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                // Set by exactly one branch of the switch, so it is always assigned before the
                // recycle below.
                Bitmap result;
                // Switching on a null type throws NullPointerException here, on Picasso's worker
                // thread rather than in the caller.
                switch (type) {
                    // Each named case hands the decoded source to the matching ImageTools method
                    // and keeps the returned bitmap.
                    case ELIPSE_IMAGE:
                        result = ImageTools.getElipseImage(source);
                        break;
                    case WALL_ROUNDED_IMAGE:
                        result = ImageTools.getWallRoundedImage(source);
                        break;
                    // The constant 20 is the second argument passed to getRoundedCornerBitmap. The
                    // same value is used by every rounded-corner path in this class.
                    case ROUNHDED_CORNER_IMAGE:
                        result = ImageTools.getRoundedCornerBitmap(source, 20);
                        break;
                    case MONO_CHROME_IMAGE:
                        result = ImageTools.getMonoChromeImage(source);
                        break;
                    // FULLY_CIRCLED_IMAGE has no case of its own, so it lands here along with any
                    // other value the enum may hold.
                    default:
                        result = ImageTools.getFullyCircledImage(source);
                }
                // The ImageTools call must run before this line, because it reads pixels from
                // source. Recycling first would hand it a recycled bitmap.
                source.recycle();
                // Picasso places this bitmap into the ImageView and, without skipMemoryCache,
                // could also keep it in memory under the request key.
                return result;
            }

            @Override
            public String key() {
                // Picasso appends this key to the request's cache key. A different type on the
                // same url therefore never reuses a bitmap made for another type.
                return type.name();
            }
        };
    }


    /**
     * Same flow as the resize overload below without the resize, so Picasso decodes the image at
     * its full size.
     */
    public static void load(Context ctx, String url, final ImageView img, final ProgressBar prg) {

        prg.setVisibility(View.VISIBLE);
        // skipMemoryCache makes Picasso neither read nor write its memory cache for this request,
        // so every call decodes the image again.
        Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().into(img, new Callback() {
            @Override
            public void onSuccess() {
                // Success and failure both end the loading state the same way. The caller cannot
                // tell from the view which one happened.
                prg.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                prg.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Resized load with a progress bar and no transformation or error image. The two ints reach
     * Picasso's resize unchanged.
     */
    public static void load(Context ctx, String url, final ImageView img, final ProgressBar prg, int width, int height) {

        prg.setVisibility(View.VISIBLE);
        // Without centerCrop or centerInside, Picasso scales the bitmap to exactly width by
        // height. A 400 by 200 source with 100 by 100 ends up squeezed to a square.
        Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().resize(width, height).into(img, new Callback() {
            @Override
            public void onSuccess() {
                prg.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                prg.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Adds an error drawable to the progress-bar load. Picasso shows that resource in img when the
     * request fails, before onError runs.
     */
    public static void load(Context ctx, String url, final ImageView img, final ProgressBar prg, int errorDrawableResource) {

        prg.setVisibility(View.VISIBLE);
        // Picasso's error() rejects a resource id of zero with IllegalArgumentException. This
        // happens in the caller's thread after the bar has been made visible.
        Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().error(errorDrawableResource).into(img, new Callback() {
            @Override
            public void onSuccess() {
                prg.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                // By the time this runs, Picasso has already set the error drawable on img, so
                // only the bar is left to change.
                prg.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Combines the error drawable with a fixed target size. Both settings apply to this one
     * request only.
     */
    public static void load(Context ctx, String url, final ImageView img, final ProgressBar prg, int errorDrawableResource, int width, int height) {

        prg.setVisibility(View.VISIBLE);
        // The order of error() and resize() in the chain does not change the result. Both are just
        // settings on the request builder before into().
        Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().resize(width, height).error(errorDrawableResource).into(img, new Callback() {
            @Override
            public void onSuccess() {
                prg.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                prg.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Same request as the resized error-image load. CENTER_CROP is set on img only in onError, so
     * a successful image keeps the view's current scale type.
     */
    public static void loadCenterCrop(Context ctx, String url, final ImageView img, final ProgressBar prg, int errorDrawableResource, int width, int height) {

        prg.setVisibility(View.VISIBLE);
        // The chain calls error before skipMemoryCache, unlike load, and the effect is the same.
        Picasso.with(ctx).load(Uri.parse(url)).error(errorDrawableResource).skipMemoryCache().resize(width, height).into(img, new Callback() {
            @Override
            public void onSuccess() {
                prg.setVisibility(View.GONE);
            }

            // Picasso has already set the error drawable, so the scale type set here applies to
            // that error image.
            @Override
            public void onError() {
                prg.setVisibility(View.GONE);
                // This changes img's scale type for good. A later successful load into the same
                // view will also be drawn with CENTER_CROP unless the caller resets it.
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            }
        });
    }

    /**
     * Full-size variant of the center-crop helper. It shares the same rule that the scale type
     * changes only after a failed load.
     */
    public static void loadCenterCrop(Context ctx, String url, final ImageView img, final ProgressBar prg, int errorDrawableResource) {

        prg.setVisibility(View.VISIBLE);
        // No resize here, so the full decoded image goes into img, and the view's scale type
        // decides how it fits.
        Picasso.with(ctx).load(Uri.parse(url)).error(errorDrawableResource).skipMemoryCache().into(img, new Callback() {
            @Override
            public void onSuccess() {
                prg.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                prg.setVisibility(View.GONE);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            }
        });
    }

    /**
     * The request, callbacks and scale-type handling are the same as in the overload just above.
     * Only the first parameter is added.
     */
    public static void loadCenterCrop(Boolean isRead, Context ctx, String url, final ImageView img, final ProgressBar prg, int errorDrawableResource) {

        prg.setVisibility(View.VISIBLE);
        // isRead takes no part in building this request or in the callbacks.
        Picasso.with(ctx).load(Uri.parse(url)).error(errorDrawableResource).skipMemoryCache().into(img, new Callback() {
            @Override
            public void onSuccess() {
                prg.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                prg.setVisibility(View.GONE);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            }
        });
    }


    /**
     * Center-crop variant that also reports the outcome. The listener is optional, and null is
     * checked before each call.
     */
    public static void loadCenterCrop(Context ctx, final String url, final ImageView img, final ProgressBar prg, int errorDrawableResource, final ImageDownloaderListener listener) {

        prg.setVisibility(View.VISIBLE);
        // Picasso calls this Callback on the main thread, so both listener methods also run on the
        // main thread here.
        Picasso.with(ctx).load(Uri.parse(url)).error(errorDrawableResource).skipMemoryCache().into(img, new Callback() {
            @Override
            public void onSuccess() {
                // The bar is hidden before the listener is told. A listener that reads the bar's
                // visibility therefore sees it already gone.
                prg.setVisibility(View.GONE);
                if (listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onError() {
                prg.setVisibility(View.GONE);
                // The scale type is set before listener.onError, so the listener sees the error
                // image already shown with CENTER_CROP.
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (listener != null)
                    listener.onError();
            }
        });
    }


    /**
     * Error-image load with an optional listener and no scale-type change. The listener is told
     * after the bar is hidden, on the main thread.
     */
    public static void load(Context ctx, String url, final ImageView img, final ProgressBar prg, int errorDrawableResource, final ImageDownloaderListener listener) {

        prg.setVisibility(View.VISIBLE);
        Picasso.with(ctx).load(Uri.parse(url)).error(errorDrawableResource).skipMemoryCache().into(img, new Callback() {
            @Override
            public void onSuccess() {
                prg.setVisibility(View.GONE);
                // A null listener is allowed. The view and bar update the same way with or without
                // it.
                if (listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onError() {
                prg.setVisibility(View.GONE);
                if (listener != null)
                    listener.onError();
            }
        });
    }

    /**
     * Adds a fixed target size to the listener overload. The listener is told only after Picasso
     * has finished the resized request.
     */
    public static void load(Context ctx, String url, final ImageView img, final ProgressBar prg, int errorDrawableResource, int width, int height, final ImageDownloaderListener listener) {

        prg.setVisibility(View.VISIBLE);
        // A negative width or height makes resize throw before into() is reached. In that case
        // neither callback nor the listener runs.
        Picasso.with(ctx).load(Uri.parse(url)).error(errorDrawableResource).skipMemoryCache().resize(width, height).into(img, new Callback() {
            @Override
            public void onSuccess() {
                prg.setVisibility(View.GONE);
                if (listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onError() {
                prg.setVisibility(View.GONE);
                if (listener != null)
                    listener.onError();
            }
        });
    }


    /**
     * Saves the image at url as a JPEG at the given full path, on its own thread. The caller gets
     * no result. A failed load is reported nowhere, and a failed write is only printed.
     */
    public static void download(Context ctx, final String url, final String fileFullPathWithName) {
        try {

            // Picasso keeps a Target only weakly, so this anonymous object relies on TARGETS to
            // stay reachable until Picasso answers.
            final Target t = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    // Picasso delivers Target callbacks on the main thread. The strong hold is
                    // dropped as soon as the answer is in, so TARGETS does not grow with finished
                    // downloads.
                    TARGETS.remove(this);
                    // Compressing and writing the file can take a while, so it runs on a new
                    // thread instead of the main thread that delivered the bitmap.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // The path is used as given, so its parent folders must already exist.
                            // Otherwise the calls below throw IOException and the save is only
                            // printed.
                            File file = new File(fileFullPathWithName);

                            try {
                                // createNewFile returns false and leaves the file alone when it
                                // already exists. The FileOutputStream below then truncates it, so
                                // an existing file is replaced.
                                file.createNewFile();
                                FileOutputStream ostream = new FileOutputStream(file);
                                // The image is always written as JPEG at quality 75 on
                                // Bitmap.compress's 0 to 100 scale, whatever extension the path
                                // has. Transparent pixels do not survive this format.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, ostream);
                                // The stream is closed only after compress returns. The listener
                                // overload below signals success only after this point.
                                ostream.close();

                            } catch (Exception e) {
                                // Any failure while creating, writing or closing the file ends
                                // here, and it is only printed to the log.
                                e.printStackTrace();

                            }
                        }
                    }).start();

                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                    // A failed load also releases the hold. Nothing else happens, and whatever
                    // partial file there may be is not touched.
                    TARGETS.remove(this);

                }

                // Picasso calls this before loading starts. There is no placeholder to show when
                // the target is not a view.
                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            };

            // The Target is added before into() so a strong reference exists from the moment
            // Picasso starts holding it weakly.
            TARGETS.add(t);
            // skipMemoryCache makes Picasso decode a fresh bitmap for every download rather than
            // reuse one held in memory.
            Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().noFade().into(t);

        } catch (Exception e) {
            // This only catches what is thrown while building and starting the request. Load
            // failures arrive through onBitmapFailed, which reports nothing in this overload.
            e.printStackTrace();
        }
    }

    /**
     * Same download flow as the overload above, adding a listener that is told when the JPEG has
     * been written or when the load fails.
     */
    public static void download(Context ctx, final String url, final String fileFullPathWithName, final ImageDownloaderListener listener) {
        try {

            // The flow, the hold in TARGETS and the file handling match the plain download. Only
            // the listener calls are added.
            final Target t = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    TARGETS.remove(this);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            File file = new File(fileFullPathWithName);

                            try {
                                file.createNewFile();
                                FileOutputStream ostream = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, ostream);
                                ostream.close();
                                // listener.onSuccess runs on the writer thread, not the main
                                // thread, and only after the stream has closed without an
                                // exception.
                                listener.onSuccess();
                            } catch (Exception e) {
                                // A write failure is only printed, and the listener is not called
                                // here.
                                e.printStackTrace();
                            }
                        }
                    }).start();

                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                    TARGETS.remove(this);
                    // Called on the main thread, since Picasso delivers Target callbacks there.
                    // The listener is used without a null check in this overload.
                    listener.onError();

                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            };

            TARGETS.add(t);
            // As above, the Target is added to TARGETS before Picasso starts the request.
            Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().noFade().into(t);

        } catch (Exception e) {
            // Catches problems while building the request, such as a bad resize or path argument,
            // which happen on the caller's thread.
            e.printStackTrace();
        }
    }


    /**
     * Shows a transformed image without a progress bar. The blocking fetch runs on a new thread,
     * and the ImageTools call plus setImageBitmap run on the UI thread.
     */
    public static void loadWithTransformation(final Activity ctx, final String url, final ImageView img, TransformationType type) {

        // The outer try covers only the switch and the thread start. For example, a null type
        // throws NullPointerException from the switch and is printed here.
        try {
            // The type is read once, on the caller's thread, to pick which background task to
            // start.
            switch (type) {

                case ELIPSE_IMAGE:
                    // Picasso's get() is synchronous and throws IllegalStateException when called
                    // on the main thread. Each case therefore starts its own thread for the fetch.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // get() returns the decoded bitmap or throws IOException on a
                                // failed load. No Callback or Target is needed on this path.
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().noFade().get();
                                // Views may only be touched on the UI thread, so the result is
                                // posted through the Activity. The ImageTools call inside also
                                // runs on the UI thread.
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The shaped bitmap is made from bmp here. bmp itself is
                                        // not recycled, unlike in the transformation adapter.
                                        img.setImageBitmap(ImageTools.getElipseImage(bmp));
                                    }
                                });
                            } catch (IOException e) {
                                // A failed fetch is only printed. img keeps whatever it showed
                                // before the call.
                                e.printStackTrace();
                            }
                        }
                    }).start();


                    // Without break, control would fall into the next case and start a second
                    // thread for the same url.
                    break;
                // Same flow as the ellipse case, applying getWallRoundedImage to the fetched
                // bitmap.
                case WALL_ROUNDED_IMAGE:

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().noFade().get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getWallRoundedImage(bmp));
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();


                    break;
                // FULLY_CIRCLED_IMAGE has its own case here, unlike the Transformation adapter,
                // where it is the default.
                case FULLY_CIRCLED_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().noFade().get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getFullyCircledImage(bmp));
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                    break;
                // The same thread-and-post pattern with the fixed 20 passed to
                // getRoundedCornerBitmap.
                case ROUNHDED_CORNER_IMAGE:

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // This fetch sets neither skipMemoryCache nor noFade. Picasso may
                                // therefore return a bitmap it already holds in memory for this
                                // url.
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getRoundedCornerBitmap(bmp, 20));
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                    break;
                // Monochrome case. It matches the ellipse case apart from the ImageTools call.
                case MONO_CHROME_IMAGE:

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().noFade().get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getMonoChromeImage(bmp));
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();


                    break;
                // Any other type starts no thread, so img is left unchanged.
                default:

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds a progress bar to the thread-based transformation. The bar is hidden on the UI thread
     * once the image is set or the fetch fails.
     */
    public static void loadWithTransformation(final Activity ctx, final String url, final ImageView img, final ProgressBar prg, TransformationType type) {

        try {
            // The bar is shown on the caller's thread before the switch. Callers therefore invoke
            // this from the UI thread.
            prg.setVisibility(View.VISIBLE);
            switch (type) {

                case ELIPSE_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Each case decodes afresh with skipMemoryCache, unlike the
                                // errorDrawable overload that follows.
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().noFade().get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getElipseImage(bmp));
                                        // The bar is hidden only after the image is set, in the
                                        // same UI-thread runnable, so it never disappears before
                                        // the picture appears.
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();

                                // On IOException, a separate runnable hides the bar. img is left
                                // as it was, with no error image in this overload.
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }).start();


                    break;
                case WALL_ROUNDED_IMAGE:

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().noFade().get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getWallRoundedImage(bmp));
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();

                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }).start();


                    break;
                // Same steps as the cases above, with getFullyCircledImage as the ImageTools call.
                case FULLY_CIRCLED_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().noFade().get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getFullyCircledImage(bmp));
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();

                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }).start();


                    break;
                // Unlike the plain overload, this rounded-corner fetch also skips the memory
                // cache.
                case ROUNHDED_CORNER_IMAGE:

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().noFade().get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getRoundedCornerBitmap(bmp, 20));
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();

                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }).start();


                    break;
                case MONO_CHROME_IMAGE:

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().noFade().get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getMonoChromeImage(bmp));
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();

                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }).start();


                    break;
                // No case matches, so no thread starts and nothing hides the bar on this path.
                default:

            }
        } catch (Exception e) {
            // Reached when the switch or a thread start throws, for example for a null type. The
            // bar is then hidden through the Activity.
            e.printStackTrace();

            // runOnUiThread runs the runnable at once when already on the UI thread and posts it
            // otherwise, so this works from any caller thread.
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prg.setVisibility(View.GONE);
                    prg.setVisibility(View.GONE);

                }
            });
        }
    }

    /**
     * errorDrawableResource is shown when the switch or thread start fails, and when a download
     * fails with IOException inside a case.
     */
    public static void loadWithTransformation(final Activity ctx, final String url, final ImageView img, final ProgressBar prg, final int errorDrawableResource, TransformationType type) {

        // The try covers the bar, the switch and the thread starts. Failures inside a started
        // thread are handled by that thread's own catch.
        try {
            prg.setVisibility(View.VISIBLE);
            switch (type) {

                case ELIPSE_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // This overload's fetches do not call skipMemoryCache, so a bitmap
                                // Picasso already holds in memory for the url may come back
                                // without a new download.
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the UI thread. The image replaces the previous
                                        // content, and the bar is hidden right after.
                                        img.setImageBitmap(ImageTools.getElipseImage(bmp));
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();

                                // The error image and the hidden bar are applied together in one
                                // UI-thread runnable.
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        // setImageResource replaces whatever img showed before, so
                                        // a failed fetch never leaves an old image in place.
                                        img.setImageResource(errorDrawableResource);
                                    }
                                });
                            }
                        }
                    }).start();


                    break;
                // Same flow as the ellipse case with getWallRoundedImage. The error handling
                // matches the other cases of this overload.
                case WALL_ROUNDED_IMAGE:

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getWallRoundedImage(bmp));
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();

                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        img.setImageResource(errorDrawableResource);
                                    }
                                });
                            }
                        }
                    }).start();


                    break;
                // Fully circled case. It follows the same flow with getFullyCircledImage and the
                // same error image.
                case FULLY_CIRCLED_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getFullyCircledImage(bmp));
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();

                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        img.setImageResource(errorDrawableResource);
                                    }
                                });
                            }
                        }
                    }).start();


                    break;
                // Rounded-corner case with the fixed 20, and the same failure path showing the
                // error resource.
                case ROUNHDED_CORNER_IMAGE:

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getRoundedCornerBitmap(bmp, 20));
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();

                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        img.setImageResource(errorDrawableResource);
                                    }
                                });
                            }
                        }
                    }).start();


                    break;
                // Monochrome case. On IOException it shows the error resource like the others.
                case MONO_CHROME_IMAGE:

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getMonoChromeImage(bmp));
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();

                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        img.setImageResource(errorDrawableResource);
                                    }
                                });
                            }
                        }
                    }).start();


                    break;
                // An unmatched type starts no fetch and sets no error image here.
                default:

            }
        } catch (Exception e) {
            e.printStackTrace();

            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prg.setVisibility(View.GONE);
                    // The error image is shown when the switch or a thread start throws. For a
                    // null type, for example, the view still gets the error resource.
                    img.setImageResource(errorDrawableResource);
                }
            });
        }
    }


    /**
     * Same flow as the overload with an error image. CENTER_CROP is set only together with the
     * error image, so a successful load keeps the view's current scale type.
     */
    public static void loadWithTransformationCenterCrop(final Activity ctx, final String url, final ImageView img, final ProgressBar prg, final int errorDrawableResource, TransformationType type) {

        // The bar is made visible on the caller's thread. The try also covers the switch and each
        // thread start.
        try {
            prg.setVisibility(View.VISIBLE);
            switch (type) {

                case ELIPSE_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Each case of this overload fetches with skipMemoryCache and
                                // noFade, matching the listener overload below.
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().noFade().get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getElipseImage(bmp));
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();

                                // Only this failure runnable changes the scale type. The success
                                // runnable above leaves it alone.
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        // The scale type is set before the resource is assigned,
                                        // so the error image is first laid out with CENTER_CROP.
                                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        img.setImageResource(errorDrawableResource);
                                    }
                                });
                            }

                        }
                    }).start();

                    break;
                // Wall-rounded case. It uses the same center-crop failure handling as the ellipse
                // case.
                case WALL_ROUNDED_IMAGE:

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().noFade().get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getWallRoundedImage(bmp));
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();

                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        img.setImageResource(errorDrawableResource);
                                    }
                                });
                            }

                        }
                    }).start();

                    break;
                // Fully circled case with the same center-crop failure path.
                case FULLY_CIRCLED_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().noFade().get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getFullyCircledImage(bmp));
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();

                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        img.setImageResource(errorDrawableResource);
                                    }
                                });
                            }

                        }
                    }).start();

                    break;
                // Rounded-corner case with the fixed 20. On failure it center-crops the error
                // resource.
                case ROUNHDED_CORNER_IMAGE:

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().noFade().get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getRoundedCornerBitmap(bmp, 20));
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();

                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        img.setImageResource(errorDrawableResource);
                                    }
                                });
                            }

                        }
                    }).start();

                    break;
                // Monochrome case. Its structure is the same as the four cases above.
                case MONO_CHROME_IMAGE:

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().noFade().get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getMonoChromeImage(bmp));
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();

                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        img.setImageResource(errorDrawableResource);
                                    }
                                });
                            }

                        }
                    }).start();

                    break;
                // An unmatched type starts no thread and changes neither the scale type nor the
                // image.
                default:

            }
        } catch (Exception e) {
            e.printStackTrace();

            // Failure of the switch or a thread start gets the same center-crop error display as a
            // failed fetch.
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prg.setVisibility(View.GONE);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    img.setImageResource(errorDrawableResource);
                }
            });
        }
    }

    /**
     * Error-image transformation that also reports to an optional listener. On success the
     * listener is called on the UI thread; after a failed fetch it is called on the background
     * thread.
     */
    public static void loadWithTransformation(final Activity ctx, final String url, final ImageView img, final ProgressBar prg, final int errorDrawableResource, TransformationType type, final ImageDownloaderListener listener) {

        try {
            // The bar is shown before any thread is started, as in the other progress overloads.
            prg.setVisibility(View.VISIBLE);
            switch (type) {

                case ELIPSE_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().noFade().get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getElipseImage(bmp));
                                        prg.setVisibility(View.GONE);
                                        // onSuccess is called inside the UI runnable after the
                                        // image is set and the bar is hidden. The listener can
                                        // therefore rely on the view already showing the result.
                                        if (listener != null)
                                            listener.onSuccess();
                                    }
                                });
                            } catch (IOException e) {
                                // The error display is posted to the UI thread. The listener call
                                // below does not wait for it.
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        img.setImageResource(errorDrawableResource);
                                    }
                                });
                                e.printStackTrace();

                                // listener.onError runs on the fetch thread right after the post.
                                // It can run before img shows the error image, and code in it must
                                // not touch views directly.
                                if (listener != null)
                                    listener.onError();
                            }

                        }
                    }).start();

                    break;
                // Wall-rounded case. Its success and failure ordering matches the ellipse case.
                case WALL_ROUNDED_IMAGE:

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().noFade().get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getWallRoundedImage(bmp));
                                        prg.setVisibility(View.GONE);
                                        if (listener != null)
                                            listener.onSuccess();
                                    }
                                });
                            } catch (IOException e) {
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        img.setImageResource(errorDrawableResource);
                                    }
                                });
                                e.printStackTrace();

                                if (listener != null)
                                    listener.onError();
                            }

                        }
                    }).start();

                    break;
                // Fully circled case with the same listener timing: success on the UI thread,
                // failure on the fetch thread.
                case FULLY_CIRCLED_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().noFade().get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getFullyCircledImage(bmp));
                                        prg.setVisibility(View.GONE);
                                        if (listener != null)
                                            listener.onSuccess();
                                    }
                                });
                            } catch (IOException e) {
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        img.setImageResource(errorDrawableResource);
                                    }
                                });
                                e.printStackTrace();

                                if (listener != null)
                                    listener.onError();
                            }

                        }
                    }).start();

                    break;
                // Rounded-corner case with the fixed 20. The stack trace is printed before the
                // error post here, which does not change what the view or listener see.
                case ROUNHDED_CORNER_IMAGE:

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().noFade().get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getRoundedCornerBitmap(bmp, 20));
                                        prg.setVisibility(View.GONE);
                                        if (listener != null)
                                            listener.onSuccess();
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();

                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        img.setImageResource(errorDrawableResource);
                                    }
                                });

                                if (listener != null)
                                    listener.onError();
                            }

                        }
                    }).start();

                    break;
                // Monochrome case. The listener is told in the same way as in the other cases.
                case MONO_CHROME_IMAGE:

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().noFade().get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getMonoChromeImage(bmp));
                                        prg.setVisibility(View.GONE);
                                        if (listener != null)
                                            listener.onSuccess();
                                    }
                                });
                            } catch (IOException e) {
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        img.setImageResource(errorDrawableResource);
                                    }
                                });
                                e.printStackTrace();

                                if (listener != null)
                                    listener.onError();
                            }

                        }
                    }).start();

                    break;
                // An unmatched type starts nothing, and the listener is not called on this path.
                default:

            }
        } catch (Exception e) {
            // Reached when the switch or a thread start throws, such as for a null type.
            e.printStackTrace();

            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prg.setVisibility(View.GONE);
                    img.setImageResource(errorDrawableResource);
                }
            });
            // Here listener.onError runs on the caller's thread, synchronously, before this method
            // returns.
            if (listener != null)
                listener.onError();
        }
    }

    /**
     * Always applies getFullyCircledImageWithWhiteBorder, with no type switch. The same thread,
     * fetch and post steps are used as in the progress overloads.
     */
    public static void loadWithTransformationWithWhiteBorder(final Activity ctx, final String url, final ImageView img, final ProgressBar prg) {

        try {
            // The bar is shown on the caller's thread before the fetch thread starts.
            prg.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The fetch uses skipMemoryCache and noFade like most of the thread-based
                        // loaders, so it decodes afresh each time.
                        final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).skipMemoryCache().noFade().get();
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The bordered circle is made on the UI thread, inside the
                                // runnable, and then shown.
                                img.setImageBitmap(ImageTools.getFullyCircledImageWithWhiteBorder(bmp));
                                prg.setVisibility(View.GONE);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();

                        // A failed fetch hides the bar and leaves img unchanged. No error image is
                        // passed to this method.
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                prg.setVisibility(View.GONE);
                            }
                        });
                    }

                }
            }).start();

        } catch (Exception e) {
            // Only a failure to start the thread can land here, because the fetch errors are
            // caught inside the thread.
            e.printStackTrace();

            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prg.setVisibility(View.GONE);
                }
            });
        }
    }
}
