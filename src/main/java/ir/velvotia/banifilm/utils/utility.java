package ir.velvotia.banifilm.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.TimeZone;

import ir.velvotia.banifilm.AppUpdate.onUpdateListener;
import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.activity.ProfileActivity;

/**
 * Helpers of the app's screens: device kind, time zones, sharing, pictures and downloads.
 */
public class utility {

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * A date parsed as wall time of the device's zone, though it was written in zone from, moved
     * to the instant it names, seen from zone to.
     */
    public static Date convertTimeZone(Date date, TimeZone from, TimeZone to) {
        long time = date.getTime();
        return new Date(time + to.getOffset(time) - from.getOffset(time));
    }

    /**
     * The picture an ImageView shows, written to a file; null when it shows no bitmap.
     */
    public static Uri getLocalBitmapUri(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable))
            return null;
        try {
            File file = writeBitmap(new File(imageView.getContext().getExternalCacheDir(),
                    "share_image_" + System.currentTimeMillis() + ".png"), ((BitmapDrawable) drawable).getBitmap(), Bitmap.CompressFormat.PNG);
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Offers the text, and the image when there is one, to the apps that share.
     */
    public static void share(Context context, String title, String text, Uri image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.setType("image/*");
        } else {
            intent.setType("text/plain");
        }
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Saves the picture as a JPEG under banifilm_images on external storage, where the image
     * pages save theirs, and tells the user.
     */
    public static void saveBitmapToSDCard(Context context, Bitmap bitmap, String name) {
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "banifilm_images");
            dir.mkdirs();
            writeBitmap(new File(dir, name + ".jpg"), bitmap, Bitmap.CompressFormat.JPEG);
            Toast.makeText(context, R.string.download_done, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.error_download, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the bitmap to a file of its own and returns the file's path.
     */
    public static String getRealPathFromURI(Context context, Bitmap bitmap) {
        try {
            return writeBitmap(new File(context.getCacheDir(), "avatar_" + System.currentTimeMillis() + ".png"), bitmap, Bitmap.CompressFormat.PNG).getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static File writeBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, 90, out);
        } finally {
            out.close();
        }
        return file;
    }

    public static void initProgressDialog(Context context, ProgressDialog dialog) {
        dialog.setMessage(context.getString(R.string.connecting_server));
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        dialog.show();
    }

    /**
     * Asks a cropping app for a 256 px square of the picture, returned as a bitmap in "data".
     */
    public static void performCrop(ProfileActivity activity, Uri picUri, int requestCode) {
        Intent crop = new Intent("com.android.camera.action.CROP");
        crop.setDataAndType(picUri, "image/*");
        crop.putExtra("crop", "true");
        crop.putExtra("aspectX", 1);
        crop.putExtra("aspectY", 1);
        crop.putExtra("outputX", 256);
        crop.putExtra("outputY", 256);
        crop.putExtra("return-data", true);
        activity.startActivityForResult(crop, requestCode);
    }

    public static void takePhotoFromCamera(ProfileActivity activity, Uri picUri, int requestCode) {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
        activity.startActivityForResult(capture, requestCode);
    }

    public static void takePhotoFromGallery(ProfileActivity activity, int requestCode) {
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(pick, requestCode);
    }

    /**
     * Downloads a video to storage, showing its progress in a notification.
     */
    public static void DownloadVideoInBackground(Context context, String url, String id, onUpdateListener listener) {
        VideoDownloadHelper.getInstance(context).addVideoDownload(url, id + url.substring(url.lastIndexOf('.')),
                context.getString(R.string.app_name), url.substring(url.lastIndexOf('/') + 1));
    }
}
