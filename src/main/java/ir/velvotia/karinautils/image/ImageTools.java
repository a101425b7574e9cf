package ir.velvotia.karinautils.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Bitmap transformations: circles, ellipses, rounded corners and grey scale.
 */
public class ImageTools {

    /** Cuts the bitmap to the ellipse that fills it. */
    public static Bitmap getElipseImage(Bitmap bitmap) {
        return clip(bitmap, -1);
    }

    /** Cuts the centred square of the bitmap to a circle. */
    public static Bitmap getFullyCircledImage(Bitmap bitmap) {
        return clip(square(bitmap), -1);
    }

    /** A circle as getFullyCircledImage, with a white ring around it. */
    public static Bitmap getFullyCircledImageWithWhiteBorder(Bitmap bitmap) {
        Bitmap circle = getFullyCircledImage(bitmap);
        int size = circle.getWidth();
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        float border = Math.max(2, size / 25f);
        paint.setStrokeWidth(border);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - border / 2, paint);
        return circle;
    }

    /** The bitmap in shades of grey. */
    public static Bitmap getMonoChromeImage(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(output).drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /** Corners rounded by a tenth of the shorter side. */
    public static Bitmap getWallRoundedImage(Bitmap bitmap) {
        return getRoundedCornerBitmap(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10);
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        return clip(bitmap, pixels);
    }

    private static Bitmap square(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }

    /** Keeps the part of the bitmap inside the oval (radius < 0) or rounded rectangle that fills it. */
    private static Bitmap clip(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF bounds = new RectF(rect);
        if (radius < 0)
            canvas.drawOval(bounds, paint);
        else
            canvas.drawRoundRect(bounds, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
