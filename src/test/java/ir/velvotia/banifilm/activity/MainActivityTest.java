package ir.velvotia.banifilm.activity;

import static ir.velvotia.banifilm.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ir.velvotia.banifilm.R;
import ir.velvotia.banifilm.Stub;
import ir.velvotia.banifilm.network.TempDataNetwork;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Stub.server();
        TempDataNetwork.items.clear();
    }

    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    /** The news list of the page shown first: the side list of a tablet has no adapter here. */
    static RecyclerView newsList(View page) {
        for (RecyclerView r : find(page, RecyclerView.class))
            if (r.getAdapter() != null)
                return r;
        return null;
    }

    @Test
    public void startsWithTheLatestNewsFromTheServer() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        await(() -> pager.getAdapter().getCount() == 8 && newsList(pager) != null);
        RecyclerView list = newsList(pager);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("آخرین اخبار", pager.getAdapter().getPageTitle(0).toString());
        List<String> titles = new ArrayList<>();
        for (TextView t : find(list, TextView.class))
            if (t.getId() == R.id.tvTitle)
                titles.add(t.getText().toString());
        assertTrue(titles.toString(), titles.contains("اکران فیلم تازه در تهران"));
    }
}
