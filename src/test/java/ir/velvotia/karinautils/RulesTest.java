/*
 * Checks four app helpers under Robolectric, which supplies the application Context and runs the
 * Android graphics code natively. The helpers map server error codes to string resources, swap
 * Arabic letter forms in Persian text, shift a wall-clock Date from one time zone to another, and
 * reshape avatar bitmaps. Each test builds its own inputs, so the tests share no state and can run
 * in any order.
 */
package ir.velvotia.karinautils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;
import java.util.TimeZone;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.utils.Result;
import ir.velvotia.banifilm.utils.utility;
import ir.velvotia.karinautils.farsi.Farsi;
import ir.velvotia.karinautils.image.ImageTools;

/**
 * Rules the screens rest on: server codes to messages, Persian letters, news times and avatar
 * shapes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

    /**
     * Codes 12, 16 and 22 are the codes the replacement server sends for a wrong password, an
     * unverified user and a failed action.
     */
    @Test
    public void serverCodesBecomeTheirMessages() {
        // Result is built on the Robolectric application, and each expected text is read from that
        // same application's resources. The assertions therefore compare against whatever the
        // resources hold, not against fixed words.
        Result r = new Result(RuntimeEnvironment.getApplication());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_wrong_user_password), r.parse(12));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_user_not_verified), r.parse(16));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.like_failed), r.parse(22));
    }

    @Test
    public void farsiTakesPersianLettersAndLeavesTheRest() {
        // The input is written with the Arabic forms of yeh and kaf, and the output must use the
        // Persian forms.
        assertEquals("علی کریمی", Farsi.Convert("علي كريمي"));
        // Digits, spaces and letters that are already Persian must come back unchanged.
        assertEquals("ورود 1395", Farsi.Convert("ورود 1395"));
    }

    @Test
    public void tehranWallTimeBecomesTheInstantItNames() {
        // 10:00 in Tehran (UTC+3:30 before the summer change of 2016) is 06:30 UTC
        Date wall = new Date(Date.UTC(116, 2, 20, 10, 0, 0));
        // Date.UTC counts years from 1900 and months from 0, so (116, 2, 20) is 20 March 2016. The
        // input stores 10:00 as UTC millis, and converting from Tehran to UTC must take the 3 h 30
        // min offset off those millis.
        Date instant = utility.convertTimeZone(wall, TimeZone.getTimeZone("Asia/Tehran"), TimeZone.getTimeZone("UTC"));
        assertEquals(Date.UTC(116, 2, 20, 6, 30, 0), instant.getTime());
    }

    @Test
    public void avatarShapesKeepTheCentreAndClearTheCorners() {
        // The source is taller than it is wide, so the 40 x 40 size checked below shows that the
        // circle is cut to the shorter side.
        Bitmap blue = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        blue.eraseColor(0xFF1565C0);
        Bitmap circle = ImageTools.getFullyCircledImage(blue);
        assertEquals(40, circle.getWidth());
        assertEquals(40, circle.getHeight());
        // The corner lies outside the circle and must be fully transparent, not just faded.
        assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
        // The centre must keep the exact source colour, alpha included.
        assertEquals(0xFF1565C0, circle.getPixel(20, 20));

        Bitmap bordered = ImageTools.getFullyCircledImageWithWhiteBorder(blue);
        // The top centre pixel touches the circle's edge, where the white border is expected.
        assertEquals(Color.WHITE, bordered.getPixel(20, 0));
        assertEquals(0xFF1565C0, bordered.getPixel(20, 20));

        // With a corner radius of 10, the corner pixel at (0, 0) falls outside the rounded edge.
        assertEquals(0, Color.alpha(ImageTools.getRoundedCornerBitmap(blue, 10).getPixel(0, 0)));
        // The input is a single colour, so any pixel serves for this check. Red, green and blue
        // must come out equal.
        int grey = ImageTools.getMonoChromeImage(blue).getPixel(5, 5);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
    }
}
