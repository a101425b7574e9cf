package ir.velvotia.banifilm.network;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

import ir.velvotia.banifilm.db.DBHelper;
import ir.velvotia.banifilm.model.NewsListModel;
import ir.velvotia.banifilm.network.model.listeners.GetCategoryNewsInterface;
import ir.velvotia.banifilm.network.model.listeners.GetLatestNewsInterface;

/**
 * The news lists in memory, keyed by the title of their tab. Each loader fills its list from the
 * server or from the database, then broadcasts NEWS_INTENT with the title as "cat_name", from the
 * main looper after the current step, so that a screen that registers in onResume gets it.
 * A first page replaces the list, a further page is appended to it.
 */
public class TempDataNetwork {

    public static HashMap<String, ArrayList<NewsListModel>> items = new HashMap<String, ArrayList<NewsListModel>>();
    public static String NEWS_INTENT = "ir.velvotia.banifilm.NEWS_INTENT";

    public static void getLastNews(Context ctx, String title) {
        NetworkController.getLatestNews(ctx, "1", new Loaded(ctx, title, false));
    }

    public static void getMoreLastNews(Context ctx, int lastID, String title, int page) {
        NetworkController.getLatestNews(ctx, String.valueOf(page), new Loaded(ctx, title, true));
    }

    public static void getHotNews(Context ctx, String title) {
        NetworkController.getPopularNews(ctx, "1", new Loaded(ctx, title, false));
    }

    public static void getMoreHotNews(Context ctx, String title, int page, int lastID) {
        NetworkController.getPopularNews(ctx, String.valueOf(page), new Loaded(ctx, title, true));
    }

    public static void getCategoryNews(Context ctx, String title, int catID) {
        NetworkController.getNewsByCategory(ctx, catID, "1", new Loaded(ctx, title, false));
    }

    public static void getMoreCategoryNews(Context ctx, String title, int catID, int lastID, int page) {
        NetworkController.getNewsByCategory(ctx, catID, String.valueOf(page), new Loaded(ctx, title, true));
    }

    public static void getLastNewsFromDB(Context ctx, String title) {
        put(ctx, title, DBHelper.getInstance(ctx).selectLastNews(), false);
    }

    public static void getMoreLastNewsFromDB(Context ctx, String title, int lastID) {
        put(ctx, title, DBHelper.getInstance(ctx).selectMoreLastNews(lastID), true);
    }

    public static void getHotNewsFromDB(Context ctx, String title) {
        put(ctx, title, DBHelper.getInstance(ctx).selectPopularNews(), false);
    }

    public static void getMoreHotNewsFromDB(Context ctx, String title, int lastID) {
        put(ctx, title, DBHelper.getInstance(ctx).selectMorePopularNews(lastID), true);
    }

    public static void getCategoryNewsFromDB(Context ctx, String title, int catID) {
        put(ctx, title, DBHelper.getInstance(ctx).selectLastNews(catID), false);
    }

    public static void getMoreCategoryNewsFromDB(Context ctx, String title, int catID, int lastID) {
        put(ctx, title, DBHelper.getInstance(ctx).selectMoreLastNews(catID, lastID), true);
    }

    private static void put(Context ctx, String title, ArrayList<NewsListModel> list, boolean more) {
        if (more && items.get(title) != null)
            items.get(title).addAll(list);
        else
            items.put(title, list);
        broadcast(ctx, title);
    }

    private static void broadcast(final Context ctx, final String title) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ctx.sendBroadcast(new Intent(NEWS_INTENT).putExtra("cat_name", title));
            }
        });
    }

    /**
     * Takes a page from the server. A page that fails leaves the list as it was; the broadcast
     * still tells the fragment, which offers to connect when it has nothing to show.
     */
    private static class Loaded implements GetLatestNewsInterface, GetCategoryNewsInterface {
        private final Context ctx;
        private final String title;
        private final boolean more;

        Loaded(Context ctx, String title, boolean more) {
            this.ctx = ctx;
            this.title = title;
            this.more = more;
        }

        @Override
        public void onSuccess(ArrayList<NewsListModel> list) {
            put(ctx, title, list, more);
        }

        @Override
        public void onError(String message) {
            broadcast(ctx, title);
        }
    }
}
