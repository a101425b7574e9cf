/*
 * Shows one gallery image in a zoomable TouchImageView with its caption and share and download
 * actions. newInstance packs the ids, caption, image URL and post URL into the arguments;
 * onSaveInstanceState copies them into the saved state under "savedState" keys, and onCreateView
 * reads from the arguments on first creation and from those keys when recreated. Full-screen mode
 * is the static ImagesGalleyActivity.isFullImage flag, so all instances share it: taps toggle it,
 * landscape forces it on, and setFullScreenImage hides or shows the llExtra panel to match.
 * Download writes the bitmap as a JPEG under external storage and asks the media scanner to index
 * it.
 */
package ir.velvotia.banifilm.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.activity.ImagesGalleyActivity;
import ir.velvotia.banifilm.utils.TouchImageView;
import ir.velvotia.banifilm.utils.utility;
import ir.velvotia.karinautils.font.FontFace;
import ir.velvotia.karinautils.image.ImageDownloader;
import ir.velvotia.karinautils.image.ImageDownloaderListener;

import java.io.File;
import java.io.FileOutputStream;

public class ImageFragment extends Fragment {
    Context ctx;
    /**
     * Panel hidden while full-screen mode is on.
     */
    LinearLayout llExtra;
    TextView tvDownloadImage, tvShareImage;
    /**
     * Created in onCreateView, shown on a download click and dismissed by SaveBitmapToSDCard or by
     * the click handler's catch.
     */
    ProgressDialog prgDownload;
    View v;

    /**
     * The keys written here are the ones onCreateView and onSaveInstanceState read back, so a
     * renamed key must change in all three places.
     */
    public static ImageFragment newInstance(int id, int post_id, String caption,
                                            String image, String post_url) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString("CAPTION", caption);
        args.putString("IMAGE", image);
        args.putString("POST_URL", post_url);
        args.putInt("ID", id);
        args.putInt("POST_ID", post_id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Landscape hides the share and download buttons and turns full-screen on; portrait shows the
     * buttons but leaves the flag as it was, so the panel stays hidden if full-screen was already
     * on.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tvDownloadImage.setVisibility(View.GONE);
            tvShareImage.setVisibility(View.GONE);
            ImagesGalleyActivity.isFullImage = true;
        } else {
            tvDownloadImage.setVisibility(View.VISIBLE);
            tvShareImage.setVisibility(View.VISIBLE);
        }
        setFullScreenImage();
    }

    /**
     * Reads only the shared static flag, so a toggle made in another ImageFragment takes effect
     * here the next time this runs.
     */
    private void setFullScreenImage() {
        if (ImagesGalleyActivity.isFullImage) {
            llExtra.setVisibility(View.GONE);
        } else {
            llExtra.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The values are copied under separate prefixed keys because the else branch of onCreateView
     * reads them from the saved state, not from the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("savedStateID", getArguments().getInt("ID"));
        outState.putInt("savedStatePOST_ID", getArguments().getInt("POST_ID"));
        outState.putString("savedStateCAPTION", getArguments().getString("CAPTION"));
        outState.putString("savedStateIMAGE", getArguments().getString("IMAGE"));
        outState.putString("savedStatePOST_URL", getArguments().getString("POST_URL"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_image, null);
        ctx = getActivity();
        final Bundle args = getArguments();
        llExtra = (LinearLayout) v.findViewById(R.id.llExtra);
        final ProgressBar prg = (ProgressBar) v.findViewById(R.id.prg);
        FrameLayout frmInner = (FrameLayout) v.findViewById(R.id.frmInner);
        // Created in code and added to frmInner, filling it; it is typed as ImageView but the load
        // callbacks cast it back to TouchImageView to reset the zoom.
        final ImageView imgView = new TouchImageView(ctx);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imgView.setLayoutParams(lp);
        frmInner.addView(imgView);
        TextView tvCaption = (TextView) v.findViewById(R.id.tvCaption);
        tvCaption.setTypeface(FontFace.getInstance(ctx).getYEKAN());
        imgView.invalidate();
        // The image, the root view and the panel get the same toggle, so a tap on any of them
        // flips full-screen mode and updates the panel.
        imgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ImagesGalleyActivity.isFullImage) {
                    ImagesGalleyActivity.isFullImage = false;
                } else {
                    ImagesGalleyActivity.isFullImage = true;
                }
                setFullScreenImage();
            }
        });

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ImagesGalleyActivity.isFullImage) {
                    ImagesGalleyActivity.isFullImage = false;
                } else {
                    ImagesGalleyActivity.isFullImage = true;
                }
                setFullScreenImage();
            }
        });

        llExtra.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ImagesGalleyActivity.isFullImage) {
                    ImagesGalleyActivity.isFullImage = false;
                } else {
                    ImagesGalleyActivity.isFullImage = true;
                }
                setFullScreenImage();
            }
        });
        tvShareImage = (TextView) v.findViewById(R.id.tvShareImage);
        prgDownload = new ProgressDialog(ctx);
        prgDownload.setMessage("Downloading...");
        tvDownloadImage = (TextView) v.findViewById(R.id.tvDownloadImage);

        // Applied before loading so this page starts in the mode left by the flag, which another
        // fragment may have set.
        setFullScreenImage();

        // A null state means first creation, so caption, image URL and the share and download data
        // come from the arguments; otherwise they come from the saved keys. The two branches
        // otherwise do the same work.
        if (savedInstanceState == null) {
            tvCaption.setText(args.getString("CAPTION"));
            try {
                // Loads through the application context with ic_launcher as placeholder and prg as
                // progress; onSuccess resets the zoom to 1 so a new image starts unscaled. If load
                // itself throws, the catch sets the placeholder directly.
                ImageDownloader.load(ctx.getApplicationContext(), args.getString("IMAGE"), imgView,
                        prg, R.mipmap.ic_launcher, new ImageDownloaderListener() {
                    @Override
                    public void onSuccess() {
                        ((TouchImageView) imgView).setZoom(1f);
                    }

                    @Override
                    public void onError() {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                imgView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
            }
            tvShareImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The share text joins caption, post URL and the from_banifilm string, each
                    // followed by a newline and a space; for caption "A" and URL "u" it begins
                    // "A", newline, " u", newline. The image URI comes from the bitmap currently
                    // in imgView.
                    utility.share(
                            ctx,
                            "",
                            args.getString("CAPTION") + "\n "
                                    + args.getString("POST_URL") + "\n "
                                    + getString(R.string.from_banifilm),
                            utility.getLocalBitmapUri(imgView));
                }
            });
            tvDownloadImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    prgDownload.show();
                    try {
                        // The drawable must be a BitmapDrawable; otherwise the cast throws, and
                        // the catch logs it and dismisses the progress dialog, which is otherwise
                        // dismissed inside SaveBitmapToSDCard.
                        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable())
                                .getBitmap();
                        // The numeric ID becomes the file name, so ID 42 is saved as 42.jpg and
                        // saving the same image again replaces that file.
                        SaveBitmapToSDCard(bitmap, args.getInt("ID") + "");

                    } catch (Exception e) {
                        e.printStackTrace();
                        prgDownload.dismiss();
                    }

                }
            });
        } else {
            tvCaption.setText(savedInstanceState.getString("savedStateCAPTION"));
            try {
                ImageDownloader.load(ctx.getApplicationContext(), savedInstanceState.getString("savedStateIMAGE"), (TouchImageView) imgView,
                        prg, R.mipmap.ic_launcher, new ImageDownloaderListener() {
                    @Override
                    public void onSuccess() {
                        ((TouchImageView) imgView).setZoom(1f);
                    }

                    @Override
                    public void onError() {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                imgView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
            }

            tvShareImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    utility.share(
                            ctx,
                            "",
                            savedInstanceState.getString("savedStateCAPTION") + "\n "
                                    + savedInstanceState.getString("savedStatePOST_URL") + "\n "
                                    + getString(R.string.from_banifilm),
                            utility.getLocalBitmapUri(imgView));
                }
            });
            tvDownloadImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    prgDownload.show();
                    try {
                        Bitmap bitmap = ((BitmapDrawable) imgView.getDrawable())
                                .getBitmap();
                        SaveBitmapToSDCard(bitmap, savedInstanceState.getInt("savedStateID") + "");

                    } catch (Exception e) {
                        e.printStackTrace();
                        prgDownload.dismiss();
                    }

                }
            });

        }
        return v;
    }

    /**
     * Writes under the banifilm_images folder of external storage. The name keeps the text before
     * the first dot and adds ".jpg", so "42" and "42.png" both give "42.jpg". The old file is
     * deleted first. A write failure shows the error toast; a media scanner failure is only logged
     * and the success toast still shows.
     */
    private void SaveBitmapToSDCard(Bitmap bitmap, String fileName) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/banifilm_images");
        myDir.mkdirs();
        String fname = fileName.split("\\.")[0] + ".jpg";
        File file = new File(myDir, fname);

        if (file.exists())
            file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG quality 90 on the 0 to 100 scale; flush and close finish before the scan so the
            // scanner sees the whole file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            try {
                MediaScannerConnection.scanFile(ctx,
                        new String[]{file.getPath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            Toast.makeText(ctx, getString(R.string.download_done),
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, getString(R.string.error_download),
                    Toast.LENGTH_LONG).show();
        }
        // Runs after both the success and the error path, so the progress dialog closes either
        // way.
        if (prgDownload != null && prgDownload.isShowing())
            prgDownload.dismiss();

    }


}
