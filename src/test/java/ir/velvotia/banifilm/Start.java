/*
 * Runs the app's launcher under Robolectric against the replacement server and waits for the first
 * news list. It then saves the window as target/start-screen.png and prints every tab title and
 * the post titles of the current tab.
 */
package ir.velvotia.banifilm;

import static ir.velvotia.banifilm.Stub.await;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import ir.velvotia.banifilm.activity.MainActivity;

/**
 * The host's part of the README's start command: starts the replacement server, then the app's
 * launcher under Robolectric, lets it load, writes target/start-screen.png and prints what the
 * screen lists. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // The server starts before the activity, so the first requests get answers.
        Stub.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        await(() -> Stub.newsList(pager) != null);
        // An extra second for images and other late loads to arrive.
        Thread.sleep(1000);
        await(() -> true);
        View screen = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view at 360 by 640 dp, with xhdpi giving 2 px per dp.
        // NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/start-screen.png");
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== tabs:");
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
            System.out.println("  " + pager.getAdapter().getPageTitle(i));
        System.out.println("== " + pager.getAdapter().getPageTitle(pager.getCurrentItem()) + ":");
        // The first RecyclerView below the pager that has an adapter.
        RecyclerView list = Stub.newsList(pager);
        for (String title : Stub.texts(list, R.id.tvTitle))
            System.out.println("  " + title);
        System.out.println("== screenshot: target/start-screen.png");
    }
}
