/*
 * Caches news posts, their images, videos, category links, comments, categories and per-post user
 * flags in a local SQLite database, so that lists can be built from disk. One helper instance
 * opens a single writable handle and keeps it in a static field, and most methods read and write
 * through that handle, so getInstance has to run before they are used. Server models come in
 * through the insert methods, which clean the post text, upsert child rows and return list models
 * built from the same data. The select methods later rebuild those models from stored rows, ten at
 * a time, with paging by id. User actions such as favoriting, liking or mood votes are written
 * back through small update methods keyed by post id.
 */
package ir.velvotia.banifilm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ir.velvotia.banifilm.model.CategoryDBModel;
import ir.velvotia.banifilm.model.CommentDBModel;
import ir.velvotia.banifilm.model.CommentObject;
import ir.velvotia.banifilm.model.ImageDBModel;
import ir.velvotia.banifilm.model.LatestNewsWebModel;
import ir.velvotia.banifilm.model.MoodModel;
import ir.velvotia.banifilm.model.NewsDBModel;
import ir.velvotia.banifilm.model.NewsListModel;
import ir.velvotia.banifilm.model.NewsWebModel;
import ir.velvotia.banifilm.model.OneCommentObject;
import ir.velvotia.banifilm.model.OneNewsWebModel;
import ir.velvotia.banifilm.model.PostCategoryDBModel;
import ir.velvotia.banifilm.model.VideoDBModel;
import ir.velvotia.banifilm.network.model.responses.GetCategoryResponseValues;

import java.util.ArrayList;

/**
 * SQLiteOpenHelper calls onCreate the first time the database file is opened and calls onUpgrade
 * when VERSION grows; every other method here is a plain query or write on the shared handle.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * File name of the database in the app's private database directory; changing it makes the
     * helper open a new, empty database file.
     */
    private static final String DATABASE_NAME = "DBnews";
    /**
     * Table names are shared by the create, insert and select methods, but each method spells its
     * own column names locally, so renaming a column means changing every method that repeats that
     * string.
     */
    private static final String TABLE_NEWS = "posts";
    /**
     * Holds one row per cached post, with is_favorite, viewed and readed flags; insertFavorite
     * creates the row when a post is first inserted, and the update methods only change rows that
     * already exist.
     */
    private static final String TABLE_FAVORITES = "favorites";
    private static final String TABLE_CATEGORIES = "categories";
    private static final String TABLE_IMAGES = "images";
    private static final String TABLE_VIDEOS = "videos";
    private static final String TABLE_COMMENTS = "comments";
    /**
     * Links a post id to each of its category ids and keeps a copy of the category name, so
     * category lists can be read without the categories table.
     */
    private static final String TABLE_POST_CATEGORIES = "post_category";
    /**
     * Schema version handed to SQLiteOpenHelper; onUpgrade is empty, so raising this number
     * changes no table by itself.
     */
    private static final int VERSION = 1;
    /**
     * Lazily created helper that getInstance returns; the public constructor can still create more
     * helpers, and those do not set db.
     */
    private static DBHelper instance;
    /**
     * Static writable handle used by most methods; it stays null until getInstance runs, so a
     * query made before that throws NullPointerException.
     */
    private static SQLiteDatabase db;

    /**
     * Passes a null CursorFactory, so queries return the default cursor type; no database is
     * opened until getWritableDatabase is called.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * Creates the helper on the first call only and opens the shared handle once; later calls
     * ignore their context and return the first helper. The first getWritableDatabase call here is
     * what runs onCreate on a fresh install.
     */
    public static DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        if (db == null) {
            db = instance.getWritableDatabase();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createPostTable(db);
        createFavoriteTable(db);
        createCategoryTable(db);
        createImageTable(db);
        createVideoTable(db);
        createCommentTable(db);
        createPostCategoryTable(db);
    }

    /**
     * Rows get an autoincrement id; the table has no constraint on the post/category pair, and
     * insertPostCategory's lookup is what keeps each pair to one row.
     */
    private void createPostCategoryTable(SQLiteDatabase db) {
        final String COL_ID = "id";
        final String COL_POST_ID = "post_id";
        final String COL_CATEGORY_ID = "category_id";
        final String COL_CATEGORY_NAME = "category_name";
        String tbl = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,%s INTEGER,%s INTEGER,%s TEXT)",
                TABLE_POST_CATEGORIES, COL_ID, COL_POST_ID, COL_CATEGORY_ID, COL_CATEGORY_NAME);
        db.execSQL(tbl);
    }

    /**
     * The server's comment id is the primary key, so insertComments can upsert by it; userlike and
     * userdislike are declared BOOLEAN, which SQLite stores with numeric affinity, and they
     * receive 1 or 0.
     */
    private void createCommentTable(SQLiteDatabase db) {
        final String COL_ID = "id";
        final String COL_POST_ID = "post_id";
        final String COL_USERID = "user_id";
        final String COL_USERNAME = "user_name";
        final String COL_AUTHOR = "author";
        final String COL_DATE = "c_date";
        final String COL_GMT_DATE = "gmt_date";
        final String COL_COMMENT = "content";
        final String COL_AVATAR = "avatar";
        final String COL_CHILD_COUNT = "child_count";
        final String COL_LIKE_COUNT = "likes";
        final String COL_DISLIKE_COUNT = "dislikes";
        final String COL_USERLIKE = "userlike";
        final String COL_USERDISLIKE = "userdislike";
        final String COL_COMMENT_PARENT = "comment_parent";
        final String COL_PARENT_SAY = "parent_say";
        // Placeholders are filled in argument order, so the 16 type keywords line up with the 16
        // column names listed after the table name; adding a column means adding to both lists in
        // the same position.
        String tbl = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY NOT NULL,%s INTEGER,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s INTEGER,%s TEXT,%s TEXT, %s INTEGER, %s INTEGER, %s INTEGER, %s BOOLEAN, %s BOOLEAN, %s INTEGER, %s TEXT)",
                TABLE_COMMENTS, COL_ID, COL_POST_ID, COL_AUTHOR, COL_DATE, COL_COMMENT, COL_AVATAR, COL_USERID, COL_USERNAME, COL_GMT_DATE,
                COL_CHILD_COUNT, COL_LIKE_COUNT, COL_DISLIKE_COUNT, COL_USERLIKE, COL_USERDISLIKE, COL_COMMENT_PARENT, COL_PARENT_SAY);
        db.execSQL(tbl);
    }

    /**
     * Ids autoincrement because one post can own several videos; insertVideo finds an existing row
     * by the video string, not by post.
     */
    private void createVideoTable(SQLiteDatabase db) {
        String COL_ID = "id";
        final String COL_POST_ID = "post_id";
        final String COL_VIDEO = "video";
        final String COL_COVER = "cover";
        String tbl = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,%s INTEGER,%s TEXT,%s TEXT)",
                TABLE_VIDEOS, COL_ID, COL_POST_ID, COL_VIDEO, COL_COVER);
        db.execSQL(tbl);
    }

    /**
     * Same layout as the video table, with caption in place of cover; insertImage finds an
     * existing row by the image string.
     */
    private void createImageTable(SQLiteDatabase db) {
        String COL_ID = "id";
        final String COL_POST_ID = "post_id";
        final String COL_IMAGE = "image";
        final String COL_CAPTION = "caption";
        String tbl = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,%s INTEGER,%s TEXT,%s TEXT)",
                TABLE_IMAGES, COL_ID, COL_POST_ID, COL_IMAGE, COL_CAPTION);
        db.execSQL(tbl);
    }

    /**
     * The category id comes from the server and is the primary key, so inserting a known id again
     * conflicts instead of adding a second row.
     */
    private void createCategoryTable(SQLiteDatabase db) {
        final String COL_ID = "id";
        final String COL_NAME = "name";
        final String COL_SLUG = "slug";
        final String COL_COUNT = "count";
        final String COL_DESCRIPTION = "description";
        String tbl = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY NOT NULL,%s TEXT,%s TEXT,%s TEXT,%s INTEGER)",
                TABLE_CATEGORIES, COL_ID, COL_NAME, COL_SLUG, COL_DESCRIPTION, COL_COUNT);
        db.execSQL(tbl);
    }

    /**
     * post_id is the primary key, so each post has at most one flag row; insertFavorite starts all
     * three flags at 0.
     */
    private void createFavoriteTable(SQLiteDatabase db) {
        final String COL_POST_ID = "post_id";
        final String COL_IS_FAVORITE = "is_favorite";
        final String COL_VIEWED = "viewed";
        final String COL_READED = "readed";
        String tbl = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY NOT NULL,%s INTEGER,%s INTEGER,%s INTEGER)",
                TABLE_FAVORITES, COL_POST_ID, COL_IS_FAVORITE, COL_VIEWED, COL_READED);
        db.execSQL(tbl);
    }

    /**
     * Sets is_favorite on one post's flag row; if insertFavorite never created that row, the
     * update matches nothing and nothing is stored. For example, updateFavoritePost(42, 1)
     * followed by isFavorite(42) returns 1. Errors are printed and swallowed, so callers get no
     * signal of failure.
     */
    public void updateFavoritePost(int post_id, int fav) {
        try {
            final String COL_POST_ID = "post_id";
            final String COL_IS_FAVORITE = "is_favorite";
            ContentValues cv = new ContentValues();
            cv.put(COL_IS_FAVORITE, fav);
            db.update(TABLE_FAVORITES, cv, COL_POST_ID + "=" + post_id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for the readed flag; the value is stored exactly as given and isRead returns it
     * unchanged.
     */
    public void updateReadPost(int post_id, int read) {
        try {
            final String COL_POST_ID = "post_id";
            final String COL_READED = "readed";
            ContentValues cv = new ContentValues();
            cv.put(COL_READED, read);
            db.update(TABLE_FAVORITES, cv, COL_POST_ID + "=" + post_id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the viewed flag in the favorites table, which is separate from the post_view count
     * column in the posts table.
     */
    public void updateViewPost(int post_id, int view) {
        try {
            final String COL_POST_ID = "post_id";
            final String COL_VIEW = "viewed";
            ContentValues cv = new ContentValues();
            cv.put(COL_VIEW, view);
            db.update(TABLE_FAVORITES, cv, COL_POST_ID + "=" + post_id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the user's like flag and the caller's count on the posts row; the count is not
     * computed here. For example, updateLikePost(7, 1, 12) leaves post 7 with liked 1 and
     * like_count 12, and isLike(7) then returns 1.
     */
    public void updateLikePost(int post_id, int like, int count) {
        try {
            final String COL_ID = "id";
            final String COL_LIKE = "liked";
            final String COL_COUNT = "like_count";
            ContentValues cv = new ContentValues();
            cv.put(COL_LIKE, like);
            cv.put(COL_COUNT, count);
            db.update(TABLE_NEWS, cv, COL_ID + "=" + post_id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of updateLikePost for disliked and dislike_count; it does not touch liked or
     * like_count, so the two flags change only through their own calls.
     */
    public void updateDislikePost(int post_id, int dislike, int count) {
        try {
            final String COL_ID = "id";
            final String COL_DISLIKE = "disliked";
            final String COL_COUNT = "dislike_count";
            ContentValues cv = new ContentValues();
            cv.put(COL_DISLIKE, dislike);
            cv.put(COL_COUNT, count);
            db.update(TABLE_NEWS, cv, COL_ID + "=" + post_id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the user's mood and all five mood tallies of one post from the model in a single
     * update; a null model throws inside the try, and the error is only printed.
     */
    public void updateMoodPost(int post_id, MoodModel moods) {
        try {
            final String COL_ID = "id";
            final String COL_USER_MOOD = "user_mood";
            final String COL_ANGRY = "angry";
            final String COL_SAD = "sad";
            final String COL_HAPPY = "happy";
            final String COL_SHOCKED = "shocked";
            final String COL_BORED = "bored";
            ContentValues cv = new ContentValues();
            cv.put(COL_USER_MOOD, moods.getUser_mood());
            cv.put(COL_ANGRY, moods.getAngry());
            cv.put(COL_SAD, moods.getSad());
            cv.put(COL_HAPPY, moods.getHappy());
            cv.put(COL_SHOCKED, moods.getShocked());
            cv.put(COL_BORED, moods.getBored());
            db.update(TABLE_NEWS, cv, COL_ID + "=" + post_id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the post's flag row and returns its is_favorite value, or 0 when there is no row; the
     * id is an int, so formatting it into the SQL gives a plain number.
     */
    public int isFavorite(int id) {
        final String COL_POST_ID = "post_id";
        final String COL_IS_FAVORITE = "is_favorite";
        Cursor cur = db.rawQuery(String.format("SELECT * FROM %s WHERE %s = %s",
                TABLE_FAVORITES, COL_POST_ID, id), null);
        cur.moveToFirst();
        return cur != null && cur.getCount() > 0 ? cur.getInt(cur.getColumnIndex(COL_IS_FAVORITE)) : 0;
    }

    /**
     * Same lookup as isFavorite, returning the viewed column; a result of 0 covers both an
     * unviewed post and a post with no flag row.
     */
    public int isView(int id) {
        final String COL_POST_ID = "post_id";
        final String COL_VIEW = "viewed";
        Cursor cur = db.rawQuery(String.format("SELECT * FROM %s WHERE %s = %s",
                TABLE_FAVORITES, COL_POST_ID, id), null);
        cur.moveToFirst();
        return cur != null && cur.getCount() > 0 ? cur.getInt(cur.getColumnIndex(COL_VIEW)) : 0;
    }

    /**
     * Same lookup again for the readed column, with the same 0 for an absent row.
     */
    public int isRead(int id) {
        final String COL_POST_ID = "post_id";
        final String COL_READED = "readed";
        Cursor cur = db.rawQuery(String.format("SELECT * FROM %s WHERE %s = %s",
                TABLE_FAVORITES, COL_POST_ID, id), null);
        cur.moveToFirst();
        return cur != null && cur.getCount() > 0 ? cur.getInt(cur.getColumnIndex(COL_READED)) : 0;
    }

    /**
     * The query itself requires liked = 1, so the result is 1 only for that exact stored value. A
     * post that is not stored, or that has 0 or any other number in liked, returns 0; for example,
     * a row written with liked 2 by an insert method returns 0.
     */
    public int isLike(int id) {
        final String COL_ID = "id";
        final String COL_LIKE = "liked";
        Cursor cur = db.rawQuery(String.format("SELECT * FROM %s WHERE %s = %s AND %s = %s",
                TABLE_NEWS, COL_ID, id, COL_LIKE, 1), null);
        cur.moveToFirst();
        return cur != null && cur.getCount() > 0 ? cur.getInt(cur.getColumnIndex(COL_LIKE)) : 0;
    }

    /**
     * Same as isLike, on the disliked column, and likewise 1 only when exactly 1 is stored.
     */
    public int isDislike(int id) {
        final String COL_ID = "id";
        final String COL_DISLIKE = "disliked";
        Cursor cur = db.rawQuery(String.format("SELECT * FROM %s WHERE %s = %s AND %s = %s",
                TABLE_NEWS, COL_ID, id, COL_DISLIKE, 1), null);
        cur.moveToFirst();
        return cur != null && cur.getCount() > 0 ? cur.getInt(cur.getColumnIndex(COL_DISLIKE)) : 0;
    }

    /**
     * has_image and has_video hold the number of attached media, not just yes or no. is_popular is
     * written only by insertLatestNews, and updateMoodPost rewrites the five mood columns and
     * user_mood.
     */
    private void createPostTable(SQLiteDatabase db) {
        final String COL_ID = "id";
        final String COL_DATE = "p_date";
        final String COL_GMT_DATE = "gmt_date";
        final String COL_MODIFIED = "modified";
        final String COL_CONTENT = "content";
        final String COL_TITLE = "title";
        final String COL_COMMENT_COUNT = "comment_count";
        final String COL_LIKE_COUNT = "like_count";
        final String COL_DISLIKE_COUNT = "dislike_count";
        final String COL_TIME_AGO = "timeago";
        final String COL_HAS_IMAGE = "has_image";
        final String COL_HAS_VIDEO = "has_video";
        final String COL_AUTHOR_VISIBLITY = "author_visibility";
        final String COL_AUTHOR_NAME = "author_name";
        final String COL_LIKED = "liked";
        final String COL_DISLIKED = "disliked";
        final String COL_IS_POPULAR = "is_popular";
        final String COL_VIEW = "post_view";
        final String COL_URL = "url_share";
        final String COL_THUMB = "thumb";
        final String COL_SAD = "sad";
        final String COL_ANGRY = "angry";
        final String COL_HAPPY = "happy";
        final String COL_SHOCKED = "shocked";
        final String COL_BORED = "bored";
        final String COL_USER_MOOD = "user_mood";
        // The 26 type keywords must stay in the same order as the column names passed after
        // TABLE_NEWS; for example, the eleventh column, author_visibility, gets BOOLEAN and the
        // last, disliked, gets BOOLEAN too.
        String command = String.format("CREATE TABLE IF NOT EXISTS %s(" +
                        "%s INTEGER PRIMARY KEY NOT NULL," +
                        "%s TEXT,%s TEXT,%s TEXT,%s TEXT," +
                        "%s INTEGER,%s INTEGER," +
                        "%s TEXT,%s INTEGER,%s INTEGER,%s BOOLEAN,%s TEXT,%s BOOLEAN," +
                        "%s BOOLEAN,%s INTEGER,%s TEXT,%s TEXT,%s TEXT," +
                        "%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s TEXT,%s INTEGER,%s BOOLEAN)",
                TABLE_NEWS, COL_ID,
                COL_DATE, COL_TITLE, COL_MODIFIED, COL_CONTENT, COL_COMMENT_COUNT, COL_LIKE_COUNT,
                COL_TIME_AGO, COL_HAS_IMAGE, COL_HAS_VIDEO, COL_AUTHOR_VISIBLITY, COL_AUTHOR_NAME, COL_LIKED,
                COL_IS_POPULAR, COL_VIEW, COL_URL, COL_GMT_DATE, COL_THUMB,
                COL_SAD, COL_BORED, COL_SHOCKED, COL_ANGRY, COL_HAPPY, COL_USER_MOOD, COL_DISLIKE_COUNT, COL_DISLIKED);
        db.execSQL(command);
    }

    /**
     * Empty, so after a VERSION increase the old tables are opened as they are; only a fresh
     * install runs onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
        // no need to upgrade
    }

    /**
     * Walks the feed items in order. For each one it checks whether the post is stored, writes its
     * category links, cleans the text, stores images and videos, then inserts or updates the posts
     * row and appends a list model, so the result keeps the input order. If an item throws before
     * its model is added, the error is printed and the item is left out of the result, but child
     * rows already written for it stay.
     */
    public ArrayList<NewsListModel> insertLatestNews(LatestNewsWebModel posts, boolean isPopular) {
        ArrayList<NewsListModel> arr = new ArrayList<>();
        for (LatestNewsWebModel.News p : posts.getNews()) {
            NewsListModel newsItem = new NewsListModel();
            // The lookup runs before any write, so the insert-or-update choice at the end reflects
            // the state before this item was processed.
            Cursor cur = selectOneNews(p.getID());
            cur.moveToFirst();
            try {
                final String COL_ID = "id";
                final String COL_DATE = "p_date";
                final String COL_GMT_DATE = "gmt_date";
                final String COL_MODIFIED = "modified";
                final String COL_CONTENT = "content";
                final String COL_TITLE = "title";
                final String COL_COMMENT_COUNT = "comment_count";
                final String COL_LIKE_COUNT = "like_count";
                final String COL_TIME_AGO = "timeago";
                final String COL_HAS_IMAGE = "has_image";
                final String COL_HAS_VIDEO = "has_video";
                final String COL_AUTHOR_VISIBLITY = "author_visibility";
                final String COL_AUTHOR_NAME = "author_name";
                final String COL_LIKED = "liked";
                final String COL_DISLIKED = "disliked";
                final String COL_IS_POPULAR = "is_popular";
                final String COL_VIEW = "post_view";
                final String COL_URL = "url_share";
                final String COL_THUMB = "thumb";
                final String COL_SAD = "sad";
                final String COL_ANGRY = "angry";
                final String COL_HAPPY = "happy";
                final String COL_SHOCKED = "shocked";
                final String COL_BORED = "bored";
                final String COL_USER_MOOD = "user_mood";
                final String COL_DISLIKE_RATE = "dislike_count";
                ContentValues cv = new ContentValues();
                // The id is put as a string; the INTEGER affinity of the id column stores it as a
                // number, so later lookups with a plain integer still match it.
                cv.put(COL_ID, String.valueOf(p.getID()));
                newsItem.setId(p.getID());
                // Category ids and names are read at the same index, so a name array shorter than
                // the id array throws inside the try after the earlier links are written. The
                // first category becomes the category of the list model.
                if (p.getCategory_id() != null && p.getCategory_id().length > 0) {
                    for (int i = 0; i < p.getCategory_id().length; i++) {
                        PostCategoryDBModel pc = new PostCategoryDBModel();
                        pc.setCategory_id(p.getCategory_id()[i]);
                        pc.setCategory_name(p.getCategory_name()[i]);
                        pc.setPost_id(p.getID());
                        insertPostCategory(pc);
                    }
                    newsItem.setCategory_id(p.getCategory_id()[0]);
                    newsItem.setCategory_name(p.getCategory_name()[0]);
                }
                cv.put(COL_COMMENT_COUNT, p.getComment_count());
                cv.put(COL_DATE, p.getPost_date());
                newsItem.setDate(p.getPost_date());
                cv.put(COL_GMT_DATE, p.getPost_date_gmt());
                newsItem.setPost_date_gmt(p.getPost_date_gmt());
                // Normalizes the text before storing it and writes the result back into the input
                // model, so callers also see the cleaned text. For example,
                // "A&nbsp;B\r\n\r\n\r\nC\n\n" becomes "A B\r\n\r\n\r\nC\n\n"; the \r\n\r\n loop
                // reduces the triple break to one \r\n; the \n\n loop leaves "A B\r\nC\n"; and
                // trim gives "A B\r\nC".
                if (p.getPost_content().contains("&nbsp;")) {
                    p.setPost_content(p.getPost_content().replaceAll("&nbsp;", " "));
                }
                // replaceAll repeats until nothing matches because one pass over three breaks
                // leaves two; each pass shortens the text, so the loop ends. These patterns have
                // no regex metacharacters, so they match literally.
                while (p.getPost_content().contains("\r\n\r\n")) {
                    p.setPost_content(p.getPost_content().replaceAll("\r\n\r\n", "\r\n"));
                }
                while (p.getPost_content().contains("\n\n")) {
                    p.setPost_content(p.getPost_content().replaceAll("\n\n", "\n"));
                }
                while (p.getPost_content().startsWith("\r\n\r\n")) {
                    p.setPost_content(p.getPost_content().replaceFirst("\r\n\r\n", ""));
                }
                while (p.getPost_content().startsWith("\r\n\r\n&nbsp;\r\n\r\n")) {
                    p.setPost_content(p.getPost_content().replaceFirst("\r\n\r\n&nbsp;\r\n\r\n", ""));
                }
                while (p.getPost_content().startsWith("\r\n")) {
                    p.setPost_content(p.getPost_content().replaceFirst("\r\n", ""));
                }
                while (p.getPost_content().startsWith("\n\n&nbsp;\n\n")) {
                    p.setPost_content(p.getPost_content().replaceFirst("\n\n&nbsp;\n\n", ""));
                }
                while (p.getPost_content().startsWith("\n\n\n")) {
                    p.setPost_content(p.getPost_content().replaceFirst("\n\n\n", ""));
                }
                // trim removes every leading and trailing character up to and including the space
                // character, which covers any remaining \r, \n and spaces at the edges.
                p.setPost_content(p.getPost_content().trim());
                while (p.getPost_content().endsWith("\r\n\r\n")) {
                    p.setPost_content(replaceLast(p.getPost_content(), "\r\n\r\n", ""));
                }
                while (p.getPost_content().endsWith("\r\n\r\n&nbsp;\r\n\r\n")) {
                    p.setPost_content(replaceLast(p.getPost_content(), "\r\n\r\n&nbsp;\r\n\r\n", ""));
                }
                while (p.getPost_content().endsWith("\r\n")) {
                    p.setPost_content(replaceLast(p.getPost_content(), "\r\n", ""));
                }
                while (p.getPost_content().endsWith("\n\n&nbsp;\n\n")) {
                    p.setPost_content(replaceLast(p.getPost_content(), "\n\n&nbsp;\n\n", ""));
                }
                while (p.getPost_content().endsWith("\n\n\n")) {
                    p.setPost_content(replaceLast(p.getPost_content(), "\n\n\n", ""));
                }
                cv.put(COL_CONTENT, p.getPost_content());
                newsItem.setContent(p.getPost_content());
                cv.put(COL_THUMB, p.getThumb());
                newsItem.setThumb(p.getThumb());
                // An image list counts only when its first entry is a non-empty string. In that
                // case has_image stores the number of entries, so three images store 3, and each
                // entry becomes an images row tied to this post.
                if (p.getImages() != null && p.getImages().length > 0 && p.getImages()[0] != null && !p.getImages()[0].isEmpty()) {
                    cv.put(COL_HAS_IMAGE, p.getImages().length);
                    for (int i = 0; i < p.getImages().length; i++) {
                        ImageDBModel img = new ImageDBModel();
                        img.setImage(p.getImages()[i]);
                        // Captions are matched by index; a null or shorter caption array throws
                        // here, and the caption falls back to the empty string instead of failing
                        // the whole post.
                        try {
                            img.setCaption(p.getImages_caption()[i]);
                        } catch (Exception e) {
                            img.setCaption("");
                        }
                        img.setPost_id(p.getID());
                        insertImage(img);
                    }
                    newsItem.setHasImage(p.getImages().length);
                } else {
                    newsItem.setHasImage(0);
                    cv.put(COL_HAS_IMAGE, 0);
                }
                // Videos use the same first-entry test, but covers are read by index with no
                // fallback, so a cover array shorter than the video array throws and the rest of
                // this item is not written.
                if (p.getVideos() != null && p.getVideos().length > 0 && p.getVideos()[0] != null && !p.getVideos()[0].isEmpty()) {
                    cv.put(COL_HAS_VIDEO, p.getVideos().length);
                    for (int i = 0; i < p.getVideos().length; i++) {
                        VideoDBModel vdo = new VideoDBModel();
                        vdo.setVideo(p.getVideos()[i]);
                        vdo.setCover(p.getVideocover()[i]);
                        vdo.setPost_id(p.getID());
                        insertVideo(vdo);
                    }
                    newsItem.setHasVideo(p.getVideos().length);
                } else {
                    cv.put(COL_HAS_VIDEO, 0);
                    newsItem.setHasVideo(0);
                }
                // Like, dislike and view counts are stored as the server sent them. The list
                // model's liked and disliked are true whenever the server's user values are above
                // 0, while the row keeps the raw numbers.
                cv.put(COL_LIKE_COUNT, p.getLikes());
                newsItem.setLike_count(p.getLikes());
                cv.put(COL_DISLIKE_RATE, p.getDislike());
                newsItem.setDislike_count(p.getDislike());
                cv.put(COL_VIEW, p.getPost_view());
                cv.put(COL_LIKED, p.getUserlike());
                newsItem.setLiked((p.getUserlike() > 0));
                cv.put(COL_DISLIKED, p.getUserdislike());
                newsItem.setDisliked((p.getUserdislike() > 0));
                cv.put(COL_MODIFIED, p.getPost_modified());
                newsItem.setModified(p.getPost_modified());
                cv.put(COL_TIME_AGO, p.getTimeago());
                cv.put(COL_TITLE, p.getPost_title());
                newsItem.setTitle(p.getPost_title());
                cv.put(COL_URL, p.getURL());
                // Only the first visibility entry is kept; a null or empty array, or any error
                // while reading it, stores 0.
                try {
                    if (p.getAuthor_visibility() != null && p.getAuthor_visibility().length > 0)
                        cv.put(COL_AUTHOR_VISIBLITY, p.getAuthor_visibility()[0]);
                    else
                        cv.put(COL_AUTHOR_VISIBLITY, 0);
                } catch (Exception e) {
                    cv.put(COL_AUTHOR_VISIBLITY, 0);
                }
                try {
                    cv.put(COL_AUTHOR_NAME, p.getAuthor_name());
                } catch (Exception e) {
                    cv.put(COL_AUTHOR_NAME, "");
                }
                // Every write from this method overwrites is_popular, so a post first saved as
                // popular and later saved through a call with isPopular false loses the mark.
                // insertCategoryNews and insertOneNewsResultArray do not write this column.
                cv.put(COL_IS_POPULAR, isPopular);
                cv.put(COL_SAD, p.getSad());
                cv.put(COL_ANGRY, p.getAngry());
                cv.put(COL_SHOCKED, p.getShocked());
                cv.put(COL_HAPPY, p.getHappy());
                cv.put(COL_BORED, p.getBored());
                cv.put(COL_USER_MOOD, p.getUser_mood());
                // The model is added before the database write. SQLiteDatabase.insert reports
                // failure through its return value rather than by throwing, so the model is
                // returned even when the row was not stored.
                arr.add(newsItem);
                // A new post also gets its flag row. An existing post is updated in place, and its
                // flag row is left untouched.
                if (cur == null || cur.getCount() == 0) {
                    db.insert(TABLE_NEWS, null, cv);
                    insertFavorite(p.getID());
                } else {
                    final String COL_POST_ID = "id";
                    String where = COL_POST_ID + "=?";
                    // Here the id is passed as a bound argument, while the lookups format it into
                    // the SQL; the column's INTEGER affinity makes both forms compare as the same
                    // number.
                    String[] args = {p.getID() + ""};
                    db.update(TABLE_NEWS, cv, where, args);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return arr;
    }

    /**
     * Replaces only the last occurrence by applying replaceFirst to the tail that starts there;
     * from is read as a regular expression, which is literal for the line breaks and &nbsp; used
     * here. For example, replaceLast("a\r\nb\r\n", "\r\n", "") finds index 4, turns the tail into
     * "" and returns "a\r\nb"; when from is absent, the string is returned unchanged.
     */
    private String replaceLast(String string, String from, String to) {
        int lastIndex = string.lastIndexOf(from);
        if (lastIndex >= 0) {
            String tail = string.substring(lastIndex).replaceFirst(from, to);
            string = string.substring(0, lastIndex) + tail;
        }
        return string;
    }

    /**
     * Creates the flag row for a newly cached post with all three flags false, which SQLite stores
     * as 0; the presence check keeps a second call from inserting a duplicate primary key.
     */
    private void insertFavorite(int id) {
        try {
            final String COL_POST_ID = "post_id";
            final String COL_IS_FAVORITE = "is_favorite";
            final String COL_VIEWD = "viewed";
            final String COL_READ = "readed";
            ContentValues cv = new ContentValues();
            cv.put(COL_POST_ID, id);
            cv.put(COL_IS_FAVORITE, false);
            cv.put(COL_VIEWD, false);
            cv.put(COL_READ, false);
            if (!isOnFavoriteTable(id)) {
                db.insert(TABLE_FAVORITES, COL_POST_ID, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when any row with this post_id exists, whatever its flag values are.
     */
    private boolean isOnFavoriteTable(int id) {
        final String COL_POST_ID = "post_id";
        Cursor cur = db.rawQuery(String.format("SELECT * FROM %s WHERE %s = %s", TABLE_FAVORITES, COL_POST_ID, id), null);
        return cur != null && cur.getCount() > 0;
    }

    /**
     * Same per-item flow as insertLatestNews, used for category feeds: categories arrive as
     * objects that carry an id and a name, and is_popular is not written. The image and video
     * tests only require a non-empty array, so an array holding one empty string still stores a
     * count of 1 and an images row for it.
     */
    public ArrayList<NewsListModel> insertCategoryNews(NewsWebModel posts) {
        ArrayList<NewsListModel> arr = new ArrayList<>();
        for (NewsWebModel.News p : posts.getNews()) {
            NewsListModel newsItem = new NewsListModel();
            Cursor cur = selectOneNews(p.getID());
            try {
                final String COL_ID = "id";
                final String COL_DATE = "p_date";
                final String COL_GMT_DATE = "gmt_date";
                final String COL_MODIFIED = "modified";
                final String COL_CONTENT = "content";
                final String COL_TITLE = "title";
                final String COL_COMMENT_COUNT = "comment_count";
                final String COL_LIKE_COUNT = "like_count";
                final String COL_TIME_AGO = "timeago";
                final String COL_HAS_IMAGE = "has_image";
                final String COL_HAS_VIDEO = "has_video";
                final String COL_AUTHOR_VISIBLITY = "author_visibility";
                final String COL_AUTHOR_NAME = "author_name";
                final String COL_LIKED = "liked";
                final String COL_DISLIKED = "disliked";
                final String COL_VIEW = "post_view";
                final String COL_URL = "url_share";
                final String COL_THUMB = "thumb";
                final String COL_SAD = "sad";
                final String COL_ANGRY = "angry";
                final String COL_HAPPY = "happy";
                final String COL_SHOCKED = "shocked";
                final String COL_BORED = "bored";
                final String COL_USER_MOOD = "user_mood";
                final String COL_DISLIKE_RATE = "dislike_count";
                ContentValues cv = new ContentValues();
                cv.put(COL_ID, String.valueOf(p.getID()));
                newsItem.setId(p.getID());
                // Each category object supplies its own id and name, so the two values cannot get
                // out of step; the first object sets the category of the list model.
                if (p.getCategory() != null && p.getCategory().length > 0) {
                    for (int i = 0; i < p.getCategory().length; i++) {
                        PostCategoryDBModel pc = new PostCategoryDBModel();
                        pc.setCategory_id(p.getCategory()[i].getId());
                        pc.setCategory_name(p.getCategory()[i].getName());
                        pc.setPost_id(p.getID());
                        insertPostCategory(pc);
                    }
                    newsItem.setCategory_id(p.getCategory()[0].getId());
                    newsItem.setCategory_name(p.getCategory()[0].getName());
                }
                cv.put(COL_COMMENT_COUNT, p.getComment_count());
                cv.put(COL_DATE, p.getPost_date());
                newsItem.setDate(p.getPost_date());
                cv.put(COL_GMT_DATE, p.getPost_date_gmt());
                newsItem.setPost_date_gmt(p.getPost_date_gmt());
                // Same cleanup sequence and worked example as in insertLatestNews; each of the
                // three insert methods has its own copy, so a change here affects only this
                // method.
                if (p.getPost_content().contains("&nbsp;")) {
                    p.setPost_content(p.getPost_content().replaceAll("&nbsp;", " "));
                }
                while (p.getPost_content().contains("\r\n\r\n")) {
                    p.setPost_content(p.getPost_content().replaceAll("\r\n\r\n", "\r\n"));
                }
                while (p.getPost_content().contains("\n\n")) {
                    p.setPost_content(p.getPost_content().replaceAll("\n\n", "\n"));
                }
                while (p.getPost_content().startsWith("\r\n\r\n")) {
                    p.setPost_content(p.getPost_content().replaceFirst("\r\n\r\n", ""));
                }
                while (p.getPost_content().startsWith("\r\n\r\n&nbsp;\r\n\r\n")) {
                    p.setPost_content(p.getPost_content().replaceFirst("\r\n\r\n&nbsp;\r\n\r\n", ""));
                }
                while (p.getPost_content().startsWith("\r\n")) {
                    p.setPost_content(p.getPost_content().replaceFirst("\r\n", ""));
                }
                while (p.getPost_content().startsWith("\n\n&nbsp;\n\n")) {
                    p.setPost_content(p.getPost_content().replaceFirst("\n\n&nbsp;\n\n", ""));
                }
                while (p.getPost_content().startsWith("\n\n\n")) {
                    p.setPost_content(p.getPost_content().replaceFirst("\n\n\n", ""));
                }
                p.setPost_content(p.getPost_content().trim());
                while (p.getPost_content().endsWith("\r\n\r\n")) {
                    p.setPost_content(replaceLast(p.getPost_content(), "\r\n\r\n", ""));
                }
                while (p.getPost_content().endsWith("\r\n\r\n&nbsp;\r\n\r\n")) {
                    p.setPost_content(replaceLast(p.getPost_content(), "\r\n\r\n&nbsp;\r\n\r\n", ""));
                }
                while (p.getPost_content().endsWith("\r\n")) {
                    p.setPost_content(replaceLast(p.getPost_content(), "\r\n", ""));
                }
                while (p.getPost_content().endsWith("\n\n&nbsp;\n\n")) {
                    p.setPost_content(replaceLast(p.getPost_content(), "\n\n&nbsp;\n\n", ""));
                }
                while (p.getPost_content().endsWith("\n\n\n")) {
                    p.setPost_content(replaceLast(p.getPost_content(), "\n\n\n", ""));
                }
                cv.put(COL_CONTENT, p.getPost_content());
                newsItem.setContent(p.getPost_content());
                cv.put(COL_THUMB, p.getThumb());
                newsItem.setThumb(p.getThumb());
                // Any non-empty array stores its length as has_image and writes one images row per
                // entry, with the captions matched by index.
                if (p.getImages() != null && p.getImages().length > 0) {
                    cv.put(COL_HAS_IMAGE, p.getImages().length);
                    for (int i = 0; i < p.getImages().length; i++) {
                        ImageDBModel img = new ImageDBModel();
                        img.setImage(p.getImages()[i]);
                        try {
                            img.setCaption(p.getImages_caption()[i]);
                        } catch (Exception e) {
                            img.setCaption("");
                        }
                        img.setPost_id(p.getID());
                        insertImage(img);
                    }
                    newsItem.setHasImage(p.getImages().length);
                } else {
                    newsItem.setHasImage(0);
                    cv.put(COL_HAS_IMAGE, 0);
                }
                if (p.getVideos() != null && p.getVideos().length > 0) {
                    cv.put(COL_HAS_VIDEO, p.getVideos().length);
                    for (int i = 0; i < p.getVideos().length; i++) {
                        VideoDBModel vdo = new VideoDBModel();
                        vdo.setVideo(p.getVideos()[i]);
                        // Covers are read at the video's index with no fallback, so a shorter
                        // cover array throws out of this item after earlier videos were written.
                        vdo.setCover(p.getVideocover()[i]);
                        vdo.setPost_id(p.getID());
                        insertVideo(vdo);
                    }
                    newsItem.setHasVideo(p.getVideos().length);
                } else {
                    cv.put(COL_HAS_VIDEO, 0);
                    newsItem.setHasVideo(0);
                }
                cv.put(COL_LIKE_COUNT, p.getLikes());
                newsItem.setLike_count(p.getLikes());
                cv.put(COL_DISLIKE_RATE, p.getDislike());
                newsItem.setDislike_count(p.getDislike());
                cv.put(COL_VIEW, p.getPost_view());
                cv.put(COL_LIKED, p.getUserlike());
                newsItem.setLiked((p.getUserlike() > 0));
                cv.put(COL_DISLIKED, p.getUserdislike());
                newsItem.setDisliked((p.getUserdislike() > 0));
                cv.put(COL_MODIFIED, p.getPost_modified());
                newsItem.setModified(p.getPost_modified());
                cv.put(COL_TIME_AGO, p.getTimeago());
                cv.put(COL_TITLE, p.getPost_title());
                newsItem.setTitle(p.getPost_title());
                cv.put(COL_URL, p.getURL());
                try {
                    if (p.getAuthor_visibility() != null && p.getAuthor_visibility().length > 0)
                        cv.put(COL_AUTHOR_VISIBLITY, p.getAuthor_visibility()[0]);
                    else
                        cv.put(COL_AUTHOR_VISIBLITY, 0);
                } catch (Exception e) {
                    cv.put(COL_AUTHOR_VISIBLITY, 0);
                }
                try {
                    cv.put(COL_AUTHOR_NAME, p.getAuthor_name());
                } catch (Exception e) {
                    cv.put(COL_AUTHOR_NAME, "");
                }
                cv.put(COL_SAD, p.getSad());
                cv.put(COL_ANGRY, p.getAngry());
                cv.put(COL_SHOCKED, p.getShocked());
                cv.put(COL_HAPPY, p.getHappy());
                cv.put(COL_BORED, p.getBored());
                cv.put(COL_USER_MOOD, p.getUser_mood());
                arr.add(newsItem);
                // In this method the cursor is moved only in the update branch, which reads no
                // column from it, so the choice rests on getCount alone.
                if (cur == null || cur.getCount() == 0) {
                    db.insert(TABLE_NEWS, COL_ID, cv);
                    insertFavorite(p.getID());
                } else {
                    cur.moveToFirst();
                    final String COL_POST_ID = "id";
                    String where = COL_POST_ID + "=?";
                    String[] args = {p.getID() + ""};
                    db.update(TABLE_NEWS, cv, where, args);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return arr;
    }

    /**
     * Stores one full post and returns it as a one-element list. It writes no liked, disliked or
     * is_popular values, so an existing row keeps them and a new row leaves them unset. If a step
     * before the list add throws, the error is printed and the list comes back empty.
     */
    public ArrayList<NewsListModel> insertOneNewsResultArray(OneNewsWebModel p) {
        ArrayList<NewsListModel> arr = new ArrayList<>();
        NewsListModel news = new NewsListModel();
        Cursor cur = selectOneNews(p.getID());
        cur.moveToFirst();
        try {
            final String COL_ID = "id";
            final String COL_DATE = "p_date";
            final String COL_GMT_DATE = "gmt_date";
            final String COL_MODIFIED = "modified";
            final String COL_CONTENT = "content";
            final String COL_TITLE = "title";
            final String COL_COMMENT_COUNT = "comment_count";
            final String COL_LIKE_COUNT = "like_count";
            final String COL_TIME_AGO = "timeago";
            final String COL_HAS_IMAGE = "has_image";
            final String COL_HAS_VIDEO = "has_video";
            final String COL_AUTHOR_VISIBLITY = "author_visibility";
            final String COL_AUTHOR_NAME = "author_name";
            final String COL_VIEW = "post_view";
            final String COL_URL = "url_share";
            final String COL_THUMB = "thumb";
            final String COL_SAD = "sad";
            final String COL_ANGRY = "angry";
            final String COL_HAPPY = "happy";
            final String COL_SHOCKED = "shocked";
            final String COL_BORED = "bored";
            final String COL_USER_MOOD = "user_mood";
            final String COL_DISLIKE_RATE = "dislike_count";
            ContentValues cv = new ContentValues();
            cv.put(COL_ID, String.valueOf(p.getID()));
            news.setId(p.getID());
            // Category ids and names are read at the same index, as in insertLatestNews, and the
            // first pair becomes the category of the returned model.
            if (p.getCategory_id() != null && p.getCategory_id().length > 0) {
                for (int i = 0; i < p.getCategory_id().length; i++) {
                    PostCategoryDBModel pc = new PostCategoryDBModel();
                    pc.setCategory_id(p.getCategory_id()[i]);
                    pc.setCategory_name(p.getCategory_name()[i]);
                    pc.setPost_id(p.getID());
                    insertPostCategory(pc);
                }
                news.setCategory_id(p.getCategory_id()[0]);
                news.setCategory_name(p.getCategory_name()[0]);
            }
            cv.put(COL_COMMENT_COUNT, p.getComment_count());
            cv.put(COL_DATE, p.getPost_date());
            news.setDate(p.getPost_date());
            cv.put(COL_GMT_DATE, p.getPost_date_gmt());
            news.setPost_date_gmt(p.getPost_date_gmt());
            // Same cleanup as the feed insert methods; the cleaned text also replaces the content
            // held by the input model.
            if (p.getPost_content().contains("&nbsp;")) {
                p.setPost_content(p.getPost_content().replaceAll("&nbsp;", " "));
            }
            while (p.getPost_content().contains("\r\n\r\n")) {
                p.setPost_content(p.getPost_content().replaceAll("\r\n\r\n", "\r\n"));
            }
            while (p.getPost_content().contains("\n\n")) {
                p.setPost_content(p.getPost_content().replaceAll("\n\n", "\n"));
            }
            while (p.getPost_content().startsWith("\r\n\r\n")) {
                p.setPost_content(p.getPost_content().replaceFirst("\r\n\r\n", ""));
            }
            while (p.getPost_content().startsWith("\r\n\r\n&nbsp;\r\n\r\n")) {
                p.setPost_content(p.getPost_content().replaceFirst("\r\n\r\n&nbsp;\r\n\r\n", ""));
            }
            while (p.getPost_content().startsWith("\r\n")) {
                p.setPost_content(p.getPost_content().replaceFirst("\r\n", ""));
            }
            while (p.getPost_content().startsWith("\n\n&nbsp;\n\n")) {
                p.setPost_content(p.getPost_content().replaceFirst("\n\n&nbsp;\n\n", ""));
            }
            while (p.getPost_content().startsWith("\n\n\n")) {
                p.setPost_content(p.getPost_content().replaceFirst("\n\n\n", ""));
            }
            p.setPost_content(p.getPost_content().trim());
            while (p.getPost_content().endsWith("\r\n\r\n")) {
                p.setPost_content(replaceLast(p.getPost_content(), "\r\n\r\n", ""));
            }
            while (p.getPost_content().endsWith("\r\n\r\n&nbsp;\r\n\r\n")) {
                p.setPost_content(replaceLast(p.getPost_content(), "\r\n\r\n&nbsp;\r\n\r\n", ""));
            }
            while (p.getPost_content().endsWith("\r\n")) {
                p.setPost_content(replaceLast(p.getPost_content(), "\r\n", ""));
            }
            while (p.getPost_content().endsWith("\n\n&nbsp;\n\n")) {
                p.setPost_content(replaceLast(p.getPost_content(), "\n\n&nbsp;\n\n", ""));
            }
            while (p.getPost_content().endsWith("\n\n\n")) {
                p.setPost_content(replaceLast(p.getPost_content(), "\n\n\n", ""));
            }
            cv.put(COL_CONTENT, p.getPost_content());
            news.setContent(p.getPost_content());
            cv.put(COL_THUMB, p.getThumb());
            news.setThumb(p.getThumb());
            // Unlike the latest feed, any non-empty image array counts here, so an array holding
            // one empty string stores has_image 1.
            if (p.getImages() != null && p.getImages().length > 0) {
                cv.put(COL_HAS_IMAGE, p.getImages().length);
                for (int i = 0; i < p.getImages().length; i++) {
                    ImageDBModel img = new ImageDBModel();
                    img.setImage(p.getImages()[i]);
                    try {
                        img.setCaption(p.getImages_caption()[i]);
                    } catch (Exception e) {
                        img.setCaption("");
                    }
                    img.setPost_id(p.getID());
                    insertImage(img);
                }
                news.setHasImage(p.getImages().length);
            } else {
                news.setHasImage(0);
                cv.put(COL_HAS_IMAGE, 0);
            }
            // Covers are indexed alongside videos with no fallback, so a shorter cover array
            // throws and the post row is not written.
            if (p.getVideos() != null && p.getVideos().length > 0) {
                cv.put(COL_HAS_VIDEO, p.getVideos().length);
                for (int i = 0; i < p.getVideos().length; i++) {
                    VideoDBModel vdo = new VideoDBModel();
                    vdo.setVideo(p.getVideos()[i]);
                    vdo.setCover(p.getVideocover()[i]);
                    vdo.setPost_id(p.getID());
                    insertVideo(vdo);
                }
                news.setHasVideo(p.getVideos().length);
            } else {
                cv.put(COL_HAS_VIDEO, 0);
                news.setHasVideo(0);
            }
            cv.put(COL_LIKE_COUNT, p.getLikes());
            news.setLike_count(p.getLikes());
            cv.put(COL_DISLIKE_RATE, p.getDislike());
            news.setDislike_count(p.getDislike());
            cv.put(COL_VIEW, p.getPost_view());
            cv.put(COL_MODIFIED, p.getPost_modified());
            news.setModified(p.getPost_modified());
            cv.put(COL_TIME_AGO, p.getTimeago());
            cv.put(COL_TITLE, p.getPost_title());
            news.setTitle(p.getPost_title());
            cv.put(COL_URL, p.getURL());
            try {
                if (p.getAuthor_visibility() != null && p.getAuthor_visibility().length > 0)
                    cv.put(COL_AUTHOR_VISIBLITY, p.getAuthor_visibility()[0]);
                else
                    cv.put(COL_AUTHOR_VISIBLITY, 0);
            } catch (Exception e) {
                cv.put(COL_AUTHOR_VISIBLITY, 0);
            }
            try {
                cv.put(COL_AUTHOR_NAME, p.getAuthor_name());
            } catch (Exception e) {
                cv.put(COL_AUTHOR_NAME, "");
            }
            cv.put(COL_SAD, p.getSad());
            cv.put(COL_ANGRY, p.getAngry());
            cv.put(COL_SHOCKED, p.getShocked());
            cv.put(COL_HAPPY, p.getHappy());
            cv.put(COL_BORED, p.getBored());
            cv.put(COL_USER_MOOD, p.getUser_mood());
            arr.add(news);
            // A new row also gets its flag row; an existing row is updated with only the columns
            // put above, so liked, disliked and is_popular keep their values.
            if (cur == null || cur.getCount() == 0) {
                db.insert(TABLE_NEWS, COL_ID, cv);
                insertFavorite(p.getID());
            } else {
                final String COL_POST_ID = "id";
                String where = COL_POST_ID + "=?";
                String[] args = {p.getID() + ""};
                db.update(TABLE_NEWS, cv, where, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Stores one page of comments and returns models in server order. offset 1 marks the first
     * page: every stored comment of that post is deleted first, so the post then holds only this
     * page and any later pages. For other offsets rows are only added or refreshed. Precondition
     * for offset 1: the array holds at least one comment, because element 0 is read outside the
     * try.
     */
    public ArrayList<CommentDBModel> insertComments(CommentObject posts, int offset) {
        ArrayList<CommentDBModel> arr = new ArrayList<>();
        if (offset == 1) {
            // The delete uses the first comment's post id for the whole page.
            int p_id = posts.getComments()[0].getComment_post_ID();
            deletePostComments(p_id);
        }
        for (CommentObject.Comments p : posts.getComments()) {
            CommentDBModel comments = new CommentDBModel();
            // The lookup by comment id decides between insert and update at the end; after a
            // first-page delete, this post's comments are gone, so they are inserted again.
            Cursor cur = selectOneComments(p.getComment_ID());
            cur.moveToFirst();
            try {
                final String COL_ID = "id";
                final String COL_POST_ID = "post_id";
                final String COL_USERID = "user_id";
                final String COL_USERNAME = "user_name";
                final String COL_AUTHOR = "author";
                final String COL_DATE = "c_date";
                final String COL_GMT_DATE = "gmt_date";
                final String COL_COMMENT = "content";
                final String COL_AVATAR = "avatar";
                final String COL_CHILD_COUNT = "child_count";
                final String COL_LIKE_COUNT = "likes";
                final String COL_DISLIKE_COUNT = "dislikes";
                final String COL_USERLIKE = "userlike";
                final String COL_USERDISLIKE = "userdislike";
                final String COL_COMMENT_PARENT = "comment_parent";
                final String COL_PARENT_SAY = "parent_say";
                ContentValues cv = new ContentValues();
                // The comment id is put as a string, and the INTEGER affinity of the primary key
                // stores it as a number, as with post ids.
                cv.put(COL_ID, String.valueOf(p.getComment_ID()));
                comments.setId(p.getComment_ID());
                cv.put(COL_USERID, String.valueOf(p.getUser_id()));
                comments.setUserId(p.getUser_id());
                cv.put(COL_AUTHOR, p.getComment_author());
                comments.setAuthor(p.getComment_author());
                cv.put(COL_AVATAR, p.getUser_avatar());
                comments.setAvatar(p.getUser_avatar());
                cv.put(COL_COMMENT, p.getComment_content());
                comments.setComment(p.getComment_content());
                cv.put(COL_DATE, p.getComment_date());
                comments.setDate(p.getComment_date());
                cv.put(COL_GMT_DATE, p.getComment_date_gmt());
                comments.setComment_date_gmt(p.getComment_date_gmt());
                cv.put(COL_POST_ID, p.getComment_post_ID());
                comments.setPost_id(p.getComment_post_ID());
                cv.put(COL_USERNAME, p.getUser_name());
                comments.setUsername(p.getUser_name());
                cv.put(COL_CHILD_COUNT, p.getChild_count());
                comments.setChild_count(p.getChild_count());
                cv.put(COL_LIKE_COUNT, p.getLikes());
                comments.setLikes(p.getLikes());
                cv.put(COL_DISLIKE_COUNT, p.getDislike());
                comments.setDislike(p.getDislike());
                // The row stores userlike and userdislike as booleans, 1 when the server value is
                // above 0, while the returned model keeps the raw server number.
                cv.put(COL_USERLIKE, p.getUserlike() > 0);
                comments.setUserlike(p.getUserlike());
                cv.put(COL_USERDISLIKE, p.getUserdislike() > 0);
                comments.setUserdislike(p.getUserdislike());
                cv.put(COL_COMMENT_PARENT, p.getComment_parent());
                comments.setComment_parent(p.getComment_parent());
                cv.put(COL_PARENT_SAY, p.getParent_say());
                comments.setParent_say(p.getParent_say());
                arr.add(comments);
                // A new id is inserted and a known id is overwritten in place; an error for one
                // comment is printed, and the loop continues with the next.
                if (cur == null || cur.getCount() == 0) {
                    db.insert(TABLE_COMMENTS, COL_ID, cv);
                } else {
                    String where = COL_ID + "=?";
                    String[] args = {p.getComment_ID() + ""};
                    db.update(TABLE_COMMENTS, cv, where, args);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return arr;
    }

    /**
     * Upserts a single comment without deleting any other, and returns it as a one-element list
     * built the same way as insertComments; if a step throws before the add, the list is empty.
     */
    public ArrayList<CommentDBModel> insertOneComment(OneCommentObject posts) {
        ArrayList<CommentDBModel> arr = new ArrayList<>();
        OneCommentObject.Comments p = posts.getComments();
        CommentDBModel comments = new CommentDBModel();
        Cursor cur = selectOneComments(p.getComment_ID());
        cur.moveToFirst();
        try {
            final String COL_ID = "id";
            final String COL_POST_ID = "post_id";
            final String COL_USERID = "user_id";
            final String COL_USERNAME = "user_name";
            final String COL_AUTHOR = "author";
            final String COL_DATE = "c_date";
            final String COL_GMT_DATE = "gmt_date";
            final String COL_COMMENT = "content";
            final String COL_AVATAR = "avatar";
            final String COL_CHILD_COUNT = "child_count";
            final String COL_LIKE_COUNT = "likes";
            final String COL_DISLIKE_COUNT = "dislikes";
            final String COL_USERLIKE = "userlike";
            final String COL_USERDISLIKE = "userdislike";
            final String COL_COMMENT_PARENT = "comment_parent";
            final String COL_PARENT_SAY = "parent_say";
            ContentValues cv = new ContentValues();
            cv.put(COL_ID, String.valueOf(p.getComment_ID()));
            comments.setId(p.getComment_ID());
            cv.put(COL_USERID, String.valueOf(p.getUser_id()));
            comments.setUserId(p.getUser_id());
            cv.put(COL_AUTHOR, p.getComment_author());
            comments.setAuthor(p.getComment_author());
            cv.put(COL_AVATAR, p.getUser_avatar());
            comments.setAvatar(p.getUser_avatar());
            cv.put(COL_COMMENT, p.getComment_content());
            comments.setComment(p.getComment_content());
            cv.put(COL_DATE, p.getComment_date());
            comments.setDate(p.getComment_date());
            cv.put(COL_GMT_DATE, p.getComment_date_gmt());
            comments.setComment_date_gmt(p.getComment_date_gmt());
            cv.put(COL_POST_ID, p.getComment_post_ID());
            comments.setPost_id(p.getComment_post_ID());
            cv.put(COL_USERNAME, p.getUser_name());
            comments.setUsername(p.getUser_name());
            cv.put(COL_CHILD_COUNT, p.getChild_count());
            comments.setChild_count(p.getChild_count());
            cv.put(COL_LIKE_COUNT, p.getLikes());
            comments.setLikes(p.getLikes());
            cv.put(COL_DISLIKE_COUNT, p.getDislike());
            comments.setDislike(p.getDislike());
            // As in insertComments, the stored like flags are 1 or 0 while the returned model
            // carries the server's raw values.
            cv.put(COL_USERLIKE, p.getUserlike() > 0);
            comments.setUserlike(p.getUserlike());
            cv.put(COL_USERDISLIKE, p.getUserdislike() > 0);
            comments.setUserdislike(p.getUserdislike());
            cv.put(COL_COMMENT_PARENT, p.getComment_parent());
            comments.setComment_parent(p.getComment_parent());
            cv.put(COL_PARENT_SAY, p.getParent_say());
            comments.setParent_say(p.getParent_say());
            arr.add(comments);
            if (cur == null || cur.getCount() == 0) {
                db.insert(TABLE_COMMENTS, COL_ID, cv);
            } else {
                String where = COL_ID + "=?";
                String[] args = {p.getComment_ID() + ""};
                db.update(TABLE_COMMENTS, cv, where, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arr;
    }

    /**
     * Removes every stored comment whose post_id matches, replies included. It gets its handle
     * from getWritableDatabase, which returns the helper's already open database, and any error is
     * only printed.
     */
    private void deletePostComments(int p_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "post_id = ? ";
        String[] whereArgs = {p_id + ""};
        try {
            db.delete(TABLE_COMMENTS, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an unpositioned cursor over the comment with this id; it holds zero or one row
     * because id is the primary key.
     */
    private Cursor selectOneComments(int id) {
        final String COL_ID = "id";
        Cursor cur = db
                .rawQuery(String.format("SELECT * FROM %s WHERE %s = %s",
                        TABLE_COMMENTS, COL_ID, id), null);
        return cur;
    }

    /**
     * Upserts a post-to-category link keyed by the pair of ids. A new pair is inserted; a known
     * pair has its row rewritten through its own autoincrement id, which refreshes the stored
     * category name. Links are never removed here, so a post keeps its earlier links when the
     * server stops sending a category.
     */
    public void insertPostCategory(PostCategoryDBModel pc) {
        Cursor cur = selectOnePostCategory(pc.getCategory_id(), pc.getPost_id());
        // The cursor has to be on its first row before the update branch reads the id column from
        // it.
        cur.moveToFirst();
        try {
            final String COL_ID = "id";
            final String COL_POST_ID = "post_id";
            final String COL_CATEGORY_ID = "category_id";
            final String COL_CATEGORY_NAME = "category_name";
            ContentValues cv = new ContentValues();
            cv.put(COL_POST_ID, pc.getPost_id());
            cv.put(COL_CATEGORY_ID, pc.getCategory_id());
            cv.put(COL_CATEGORY_NAME, pc.getCategory_name());
            if (cur == null || cur.getCount() == 0) {
                db.insert(TABLE_POST_CATEGORIES, COL_ID, cv);
            } else {
                String where = COL_ID + "=?";
                String[] args = {cur.getInt(cur.getColumnIndex(COL_ID)) + ""};
                db.update(TABLE_POST_CATEGORIES, cv, where, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the link for one category and post; both ids are ints, so formatting them into the SQL
     * gives plain numbers.
     */
    private Cursor selectOnePostCategory(int category_id, int post_id) {
        final String COL_CATEGORY_ID = "category_id";
        final String COL_POST_ID = "post_id";
        Cursor cur = db.rawQuery(String.format("SELECT * FROM %s WHERE %s = %s AND %s = %s",
                TABLE_POST_CATEGORIES, COL_CATEGORY_ID, category_id, COL_POST_ID, post_id), null);
        return cur;
    }

    /**
     * Builds a model that holds only the id and the name, and the id is copied from the argument,
     * not from the row. Precondition: the category row exists, because reading name from a cursor
     * that has no row throws.
     */
    public CategoryDBModel selectOneCategory(int id) {
        CategoryDBModel cat = new CategoryDBModel();
        final String COL_ID = "id";
        final String COL_NAME = "name";
        String query = String.format("SELECT * FROM %s WHERE %s = %s",
                TABLE_CATEGORIES, COL_ID, id);
        Cursor cur = db.rawQuery(query, null);
        cur.moveToFirst();
        cat.setId(id);
        cat.setName(cur.getString(cur.getColumnIndex(COL_NAME)));
        return cat;
    }

    /**
     * Returns the raw cursor positioned before its first row, for callers that read more columns
     * than selectOneCategory does.
     */
    public Cursor selectOneCategoryCursor(int id) {
        final String COL_ID = "id";
        String query = String.format("SELECT * FROM %s WHERE %s = %s",
                TABLE_CATEGORIES, COL_ID, id);
        Cursor cur = db.rawQuery(query, null);
        return cur;
    }

    /**
     * Maps each stored category to the network response type and puts id in term_id. There is no
     * ORDER BY, so rows come in whatever order SQLite returns them, and an empty table gives an
     * empty list.
     */
    public ArrayList<GetCategoryResponseValues> selectAllCategories() {
        String query = String.format("SELECT * FROM %s",
                TABLE_CATEGORIES);
        Cursor cur = db.rawQuery(query, null);
        ArrayList<GetCategoryResponseValues> arr = new ArrayList<>();
        // Starting from the position before the first row, moveToNext visits each row once and
        // returns false at once when the table is empty.
        while (cur.moveToNext()) {
            final String COL_ID = "id";
            final String COL_NAME = "name";
            final String COL_SLUG = "slug";
            final String COL_COUNT = "count";
            final String COL_DESCRIPTION = "description";
            GetCategoryResponseValues cat = new GetCategoryResponseValues();
            cat.setCount(cur.getInt(cur.getColumnIndex(COL_COUNT)));
            cat.setDescription(cur.getString(cur.getColumnIndex(COL_DESCRIPTION)));
            cat.setTerm_id(cur.getInt(cur.getColumnIndex(COL_ID)));
            cat.setName(cur.getString(cur.getColumnIndex(COL_NAME)));
            cat.setSlug(cur.getString(cur.getColumnIndex(COL_SLUG)));
            arr.add(cat);
        }
        return arr;
    }

    /**
     * Upserts an image row found by matching the image string with LIKE, where % and _ act as
     * wildcards and ASCII case is ignored. An existing match is rewritten, post_id included, so
     * the image then belongs to the latest post that sent it. A caption of * is stored as empty,
     * and a null caption throws, so the image is skipped after the error is printed.
     */
    public void insertImage(ImageDBModel img) {
        Cursor cur = selectOneImage(img.getImage());
        cur.moveToFirst();
        try {
            ContentValues cv = new ContentValues();
            final String COL_ID = "id";
            final String COL_POST_ID = "post_id";
            final String COL_IMAGE = "image";
            final String COL_CAPTION = "caption";
            cv.put(COL_POST_ID, img.getPost_id());
            cv.put(COL_IMAGE, img.getImage());
            if (img.getCaption().equalsIgnoreCase("*")) {
                cv.put(COL_CAPTION, "");
            } else {
                cv.put(COL_CAPTION, img.getCaption());
            }
            // When nothing matched, a new row gets the next autoincrement id; otherwise the
            // matched row's own id targets the update.
            if (cur == null || cur.getCount() == 0) {
                db.insert(TABLE_IMAGES, null, cv);
            } else {
                String where = COL_ID + "=?";
                String[] args = {cur.getInt(cur.getColumnIndex(COL_ID)) + ""};
                db.update(TABLE_IMAGES, cv, where, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain insert keyed by the server id. SQLiteDatabase.insert reports a primary key conflict by
     * returning -1 rather than throwing, so a known id keeps its old values. deleteAllCategories
     * empties the table, so a later round of inserts stores fresh values.
     */
    public void insertCategory(CategoryDBModel cat) {
        try {
            final String COL_ID = "id";
            final String COL_NAME = "name";
            final String COL_SLUG = "slug";
            final String COL_COUNT = "count";
            final String COL_DESCRIPTION = "description";
            ContentValues cv = new ContentValues();
            cv.put(COL_ID, cat.getId());
            cv.put(COL_COUNT, cat.getCount());
            cv.put(COL_DESCRIPTION, cat.getDescription());
            cv.put(COL_NAME, cat.getName());
            cv.put(COL_SLUG, cat.getSlug());
            db.insert(TABLE_CATEGORIES, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same upsert as insertImage, keyed by the video string with LIKE and storing the post id and
     * the cover; an existing match is rewritten in place, post_id included.
     */
    private void insertVideo(VideoDBModel vdo) {
        Cursor cur = selectOneVideo(vdo.getVideo());
        cur.moveToFirst();
        try {
            ContentValues cv = new ContentValues();
            final String COL_ID = "id";
            final String COL_POST_ID = "post_id";
            final String COL_VIDEO = "video";
            final String COL_COVER = "cover";
            cv.put(COL_POST_ID, vdo.getPost_id());
            cv.put(COL_VIDEO, vdo.getVideo());
            cv.put(COL_COVER, vdo.getCover());
            if (cur == null || cur.getCount() == 0) {
                db.insert(TABLE_VIDEOS, null, cv);
            } else {
                String where = COL_ID + "=?";
                String[] args = {cur.getInt(cur.getColumnIndex(COL_ID)) + ""};
                db.update(TABLE_VIDEOS, cv, where, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unpositioned cursor over the posts row with this id, holding zero or one row because id is
     * the primary key; the insert methods and the single-post reads all start here.
     */
    private Cursor selectOneNews(int id) {
        String query = String.format("SELECT * FROM %s WHERE %s = %s",
                TABLE_NEWS, "id", id);
        Cursor cur = db.rawQuery(query, null);
        return cur;
    }

    /**
     * Reads the whole posts row into a detail model, or returns null when the id is not stored.
     * Integer flag columns become true when above 0, so an author_visibility of 1 gives true and 0
     * gives false.
     */
    public NewsDBModel selectOneNewsModel(int id) {
        Cursor c = selectOneNews(id);
        NewsDBModel p = null;
        if (c != null) {
            if (c.moveToFirst()) {
                p = new NewsDBModel();
                final String COL_ID = "id";
                final String COL_DATE = "p_date";
                final String COL_GMT_DATE = "gmt_date";
                final String COL_MODIFIED = "modified";
                final String COL_CONTENT = "content";
                final String COL_TITLE = "title";
                final String COL_COMMENT_COUNT = "comment_count";
                final String COL_LIKE_COUNT = "like_count";
                final String COL_TIME_AGO = "timeago";
                final String COL_HAS_IMAGE = "has_image";
                final String COL_HAS_VIDEO = "has_video";
                final String COL_AUTHOR_VISIBLITY = "author_visibility";
                final String COL_AUTHOR_NAME = "author_name";
                final String COL_LIKED = "liked";
                final String COL_DISLIKED = "disliked";
                final String COL_VIEW = "post_view";
                final String COL_URL = "url_share";
                final String COL_THUMB = "thumb";
                final String COL_SAD = "sad";
                final String COL_ANGRY = "angry";
                final String COL_HAPPY = "happy";
                final String COL_SHOCKED = "shocked";
                final String COL_BORED = "bored";
                final String COL_USER_MOOD = "user_mood";
                final String COL_DISLIKE_RATE = "dislike_count";
                p.setComment_count(c.getInt(c.getColumnIndex(COL_COMMENT_COUNT)));
                p.setContent(c.getString(c.getColumnIndex(COL_CONTENT)));
                p.setDate(c.getString(c.getColumnIndex(COL_DATE)));
                p.setPost_date_gmt(c.getString(c.getColumnIndex(COL_GMT_DATE)));
                p.setThumb(c.getString(c.getColumnIndex(COL_THUMB)));
                p.setHasImage(c.getInt(c.getColumnIndex(COL_HAS_IMAGE)));
                p.setHasVideo(c.getInt(c.getColumnIndex(COL_HAS_VIDEO)));
                p.setId(c.getInt(c.getColumnIndex(COL_ID)));
                p.setLike_count(c.getInt(c.getColumnIndex(COL_LIKE_COUNT)));
                p.setDislike_count(c.getInt(c.getColumnIndex(COL_DISLIKE_RATE)));
                p.setPost_view(c.getInt(c.getColumnIndex(COL_VIEW)));
                p.setPost_view(c.getInt(c.getColumnIndex(COL_VIEW)));
                p.setLiked((c.getInt(c.getColumnIndex(COL_LIKED)) > 0));
                p.setDisliked((c.getInt(c.getColumnIndex(COL_DISLIKED)) > 0));
                p.setModified(c.getString(c.getColumnIndex(COL_MODIFIED)));
                p.setTimeago(c.getString(c.getColumnIndex(COL_TIME_AGO)));
                p.setTitle(c.getString(c.getColumnIndex(COL_TITLE)));
                p.setURL(c.getString(c.getColumnIndex(COL_URL)));
                p.setAuthor_name(c.getString(c.getColumnIndex(COL_AUTHOR_NAME)));
                p.setAuthor_visibility((c.getInt(c.getColumnIndex(COL_AUTHOR_VISIBLITY)) > 0));
                p.setSad(c.getInt(c.getColumnIndex(COL_SAD)));
                p.setAngry(c.getInt(c.getColumnIndex(COL_ANGRY)));
                p.setShocked(c.getInt(c.getColumnIndex(COL_SHOCKED)));
                p.setHappy(c.getInt(c.getColumnIndex(COL_HAPPY)));
                p.setBored(c.getInt(c.getColumnIndex(COL_BORED)));
                p.setUser_mood(c.getString(c.getColumnIndex(COL_USER_MOOD)));
            }
        }
        return p;
    }

    /**
     * The image string is bound as an argument, so its characters are not parsed as SQL, but LIKE
     * pattern rules still apply to it.
     */
    private Cursor selectOneImage(String image) {
        final String COL_IMAGE = "image";
        Cursor cur = db.rawQuery(String.format("SELECT * FROM %s WHERE %s LIKE ?",
                TABLE_IMAGES, COL_IMAGE), new String[]{String.valueOf(image)});
        return cur;
    }

    /**
     * Returns the first image row of a post, in whatever order SQLite gives with no ORDER BY.
     * Precondition: the post has at least one image row; otherwise reading from the unpositioned
     * cursor throws.
     */
    public ImageDBModel selectOneImageByPostID(int post_id) {
        final String COL_POST_ID = "post_id";
        Cursor cur = db.rawQuery(String.format("SELECT * FROM %s WHERE %s = %s",
                TABLE_IMAGES, COL_POST_ID, post_id), null);
        cur.moveToFirst();
        final String COL_ID = "id";
        final String COL_IMAGE = "image";
        final String COL_CAPTION = "caption";
        ImageDBModel img = new ImageDBModel();
        img.setId(cur.getInt(cur.getColumnIndex(COL_ID)));
        img.setImage(cur.getString(cur.getColumnIndex(COL_IMAGE)));
        img.setCaption(cur.getString(cur.getColumnIndex(COL_CAPTION)));
        img.setPost_id(cur.getInt(cur.getColumnIndex(COL_POST_ID)));
        return img;
    }

    /**
     * Same bound LIKE lookup as selectOneImage, applied to video strings.
     */
    private Cursor selectOneVideo(String video) {
        final String COL_VIDEO = "video";
        Cursor cur = db.rawQuery(String.format("SELECT * FROM %s WHERE %s LIKE ?",
                TABLE_VIDEOS, COL_VIDEO), new String[]{String.valueOf(video)});
        return cur;
    }

    /**
     * First page of a category: takes up to 10 links of the category with the highest post ids,
     * then loads each post. Links whose post row is absent are skipped, so fewer than 10 models
     * can come back. The category name shown is the post's first stored link, which need not be
     * catID.
     */
    public ArrayList<NewsListModel> selectLastNews(int catID) {
        ArrayList<NewsListModel> arr = new ArrayList<>();
        final String COL_CATEGORY_ID = "category_id";
        final String COL_POST_ID = "post_id";
        // Ordering is by post id, not by date, which lets selectMoreLastNews(catID, id) continue
        // with post_id below the last one shown; for example, links for posts 50, 48 and 47 come
        // back in that order.
        Cursor cur = db.rawQuery(String.format("SELECT * FROM %s WHERE %s = %s ORDER BY %s DESC LIMIT %s",
                TABLE_POST_CATEGORIES, COL_CATEGORY_ID, catID, COL_POST_ID, 10), null);
        while (cur.moveToNext()) {
            NewsListModel news = new NewsListModel();
            final String COL_ID = "id";
            final String COL_DATE = "p_date";
            final String COL_GMT_DATE = "gmt_date";
            final String COL_MODIFIED = "modified";
            final String COL_CONTENT = "content";
            final String COL_TITLE = "title";
            final String COL_LIKE_COUNT = "like_count";
            final String COL_DISLIKE_COUNT = "dislike_count";
            final String COL_HAS_IMAGE = "has_image";
            final String COL_HAS_VIDEO = "has_video";
            final String COL_LIKED = "liked";
            final String COL_DISLIKED = "disliked";
            final String COL_THUMB = "thumb";
            Cursor curNews = selectOneNews(cur.getInt(cur.getColumnIndex(COL_POST_ID)));
            if (curNews.moveToFirst()) {
                final String COL_CATEGORY_NAME = "category_name";
                Cursor curCat = selectCategoriesOnePost(curNews.getInt(curNews.getColumnIndex(COL_ID)));
                // Only the first link row is used; a post reached through a link always has at
                // least that link, so a name is set for every model in this list.
                if (curCat.moveToNext()) {
                    news.setCategory_name(curCat.getString(curCat.getColumnIndex(COL_CATEGORY_NAME)));
                }
                news.setId(curNews.getInt(curNews.getColumnIndex(COL_ID)));
                news.setContent(curNews.getString(curNews.getColumnIndex(COL_CONTENT)));
                news.setDate(curNews.getString(curNews.getColumnIndex(COL_DATE)));
                news.setPost_date_gmt(curNews.getString(curNews.getColumnIndex(COL_GMT_DATE)));
                news.setThumb(curNews.getString(curNews.getColumnIndex(COL_THUMB)));
                news.setHasImage(curNews.getInt(curNews.getColumnIndex(COL_HAS_IMAGE)));
                news.setHasVideo(curNews.getInt(curNews.getColumnIndex(COL_HAS_VIDEO)));
                news.setLike_count(curNews.getInt(curNews.getColumnIndex(COL_LIKE_COUNT)));
                news.setDislike_count(curNews.getInt(curNews.getColumnIndex(COL_DISLIKE_COUNT)));
                news.setLiked((curNews.getInt(curNews.getColumnIndex(COL_LIKED)) > 0));
                news.setDisliked((curNews.getInt(curNews.getColumnIndex(COL_DISLIKED)) > 0));
                news.setModified(curNews.getString(curNews.getColumnIndex(COL_MODIFIED)));
                news.setTitle(curNews.getString(curNews.getColumnIndex(COL_TITLE)));
                arr.add(news);
            }
        }
        return arr;
    }

    /**
     * All link rows of one post, in the order SQLite returns them; callers take the first suitable
     * row as the name to show.
     */
    private Cursor selectCategoriesOnePost(int p_id) {
        final String COL_POST_ID = "post_id";
        Cursor cur = db.rawQuery(String.format("SELECT * FROM %s WHERE %s = %s",
                TABLE_POST_CATEGORIES, COL_POST_ID, p_id), null);
        return cur;
    }

    /**
     * First page of the general feed: the 10 posts with the greatest p_date. p_date is TEXT, so
     * rows are ordered by comparing the strings character by character.
     */
    public ArrayList<NewsListModel> selectLastNews() {
        ArrayList<NewsListModel> arr = new ArrayList<>();
        final String COL_DATE = "p_date";
        Cursor cur = db.rawQuery(String.format("SELECT * FROM %s ORDER BY %s DESC LIMIT %s",
                TABLE_NEWS, COL_DATE, 10), null);
        while (cur.moveToNext()) {
            NewsListModel news = new NewsListModel();
            final String COL_ID = "id";
            final String COL_GMT_DATE = "gmt_date";
            final String COL_MODIFIED = "modified";
            final String COL_CONTENT = "content";
            final String COL_TITLE = "title";
            final String COL_LIKE_COUNT = "like_count";
            final String COL_DISLIKE_COUNT = "dislike_count";
            final String COL_HAS_IMAGE = "has_image";
            final String COL_HAS_VIDEO = "has_video";
            final String COL_LIKED = "liked";
            final String COL_DISLIKED = "disliked";
            final String COL_THUMB = "thumb";
            final String COL_CATEGORY_ID = "category_id";
            Cursor curCat = selectCategoriesOnePost(cur.getInt(cur.getColumnIndex(COL_ID)));
            // The name shown is that of the first link whose category_id is not 171; if every link
            // has 171, or there are none, the name stays unset. For example, links 171 and then 12
            // give category 12's name.
            while (curCat.moveToNext()) {
                if (curCat.getInt(curCat.getColumnIndex(COL_CATEGORY_ID)) != 171) {
                    final String COL_CATEGORY_NAME = "category_name";
                    news.setCategory_name(curCat.getString(curCat.getColumnIndex(COL_CATEGORY_NAME)));
                    break;
                }
            }
            news.setId(cur.getInt(cur.getColumnIndex(COL_ID)));
            news.setContent(cur.getString(cur.getColumnIndex(COL_CONTENT)));
            news.setDate(cur.getString(cur.getColumnIndex(COL_DATE)));
            news.setPost_date_gmt(cur.getString(cur.getColumnIndex(COL_GMT_DATE)));
            news.setThumb(cur.getString(cur.getColumnIndex(COL_THUMB)));
            news.setHasImage(cur.getInt(cur.getColumnIndex(COL_HAS_IMAGE)));
            news.setHasVideo(cur.getInt(cur.getColumnIndex(COL_HAS_VIDEO)));
            news.setLike_count(cur.getInt(cur.getColumnIndex(COL_LIKE_COUNT)));
            news.setDislike_count(cur.getInt(cur.getColumnIndex(COL_DISLIKE_COUNT)));
            news.setLiked((cur.getInt(cur.getColumnIndex(COL_LIKED)) > 0));
            news.setDisliked((cur.getInt(cur.getColumnIndex(COL_DISLIKED)) > 0));
            news.setModified(cur.getString(cur.getColumnIndex(COL_MODIFIED)));
            news.setTitle(cur.getString(cur.getColumnIndex(COL_TITLE)));
            arr.add(news);
        }
        return arr;
    }

    /**
     * Up to 10 posts with is_popular = 1, the stored form of true, ordered by post_view from
     * highest. The category name comes from each post's first link, without the 171 check used in
     * the date-ordered lists.
     */
    public ArrayList<NewsListModel> selectPopularNews() {
        ArrayList<NewsListModel> arr = new ArrayList<>();
        final String COL_IS_POPULAR = "is_popular";
        final String COL_VIEW = "post_view";
        Cursor cur = db.rawQuery(String.format("SELECT * FROM %s WHERE %s = %s ORDER BY %s DESC LIMIT %s",
                TABLE_NEWS, COL_IS_POPULAR, 1, COL_VIEW, 10), null);
        while (cur.moveToNext()) {
            NewsListModel news = new NewsListModel();
            final String COL_ID = "id";
            final String COL_DATE = "p_date";
            final String COL_GMT_DATE = "gmt_date";
            final String COL_MODIFIED = "modified";
            final String COL_CONTENT = "content";
            final String COL_TITLE = "title";
            final String COL_LIKE_COUNT = "like_count";
            final String COL_DISLIKE_COUNT = "dislike_count";
            final String COL_HAS_IMAGE = "has_image";
            final String COL_HAS_VIDEO = "has_video";
            final String COL_LIKED = "liked";
            final String COL_DISLIKED = "disliked";
            final String COL_THUMB = "thumb";
            Cursor curCat = selectCategoriesOnePost(cur.getInt(cur.getColumnIndex(COL_ID)));
            // The loop breaks after its first row, so it acts as a single-row read that also copes
            // with a post that has no links.
            while (curCat.moveToNext()) {
                final String COL_CATEGORY_NAME = "category_name";
                news.setCategory_name(curCat.getString(curCat.getColumnIndex(COL_CATEGORY_NAME)));
                break;
            }
            news.setId(cur.getInt(cur.getColumnIndex(COL_ID)));
            news.setContent(cur.getString(cur.getColumnIndex(COL_CONTENT)));
            news.setDate(cur.getString(cur.getColumnIndex(COL_DATE)));
            news.setPost_date_gmt(cur.getString(cur.getColumnIndex(COL_GMT_DATE)));
            news.setHasImage(cur.getInt(cur.getColumnIndex(COL_HAS_IMAGE)));
            news.setHasVideo(cur.getInt(cur.getColumnIndex(COL_HAS_VIDEO)));
            news.setLike_count(cur.getInt(cur.getColumnIndex(COL_LIKE_COUNT)));
            news.setDislike_count(cur.getInt(cur.getColumnIndex(COL_DISLIKE_COUNT)));
            news.setLiked((cur.getInt(cur.getColumnIndex(COL_LIKED)) > 0));
            news.setDisliked((cur.getInt(cur.getColumnIndex(COL_DISLIKED)) > 0));
            news.setModified(cur.getString(cur.getColumnIndex(COL_MODIFIED)));
            news.setTitle(cur.getString(cur.getColumnIndex(COL_TITLE)));
            news.setThumb(cur.getString(cur.getColumnIndex(COL_THUMB)));
            arr.add(news);
        }
        return arr;
    }

    /**
     * Up to 10 top-level comments of a post (comment_parent 0), highest comment id first.
     */
    public ArrayList<CommentDBModel> selectLastComments(int id) {
        ArrayList<CommentDBModel> arr = new ArrayList<>();
        final String COL_POST_ID = "post_id";
        final String COL_COMMENT_PARENT = "comment_parent";
        final String COL_ID = "id";
        // comment_parent 0 selects top-level comments, and the formatted ints produce literal
        // numbers in the SQL.
        Cursor cur = db.rawQuery(String.format("SELECT * FROM %s WHERE %s = %s AND %s = %s ORDER BY %s DESC LIMIT %s",
                TABLE_COMMENTS, COL_POST_ID, id, COL_COMMENT_PARENT, 0, COL_ID, 10), null);
        while (cur.moveToNext()) {
            CommentDBModel news = new CommentDBModel();
            final String COL_DATE = "c_date";
            final String COL_GMT_DATE = "gmt_date";
            final String COL_AUTHOR = "author";
            final String COL_AVATAR = "avatar";
            final String COL_COMMENT = "content";
            final String COL_USERNAME = "user_name";
            final String COL_CHILD_COUNT = "child_count";
            final String COL_LIKE_COUNT = "likes";
            final String COL_DISLIKE = "dislikes";
            final String COL_USERID = "user_id";
            final String COL_USERLIKE = "userlike";
            final String COL_USERDISLIKE = "userdislike";
            final String COL_PARENT = "comment_parent";
            final String COL_PARENT_SAY = "parent_say";
            // The fields are read from a second lookup by the row's id rather than from cur;
            // because id is the primary key, that lookup returns the same row.
            Cursor curNews = selectOneComments(cur.getInt(cur.getColumnIndex(COL_ID)));
            curNews.moveToFirst();
            news.setId(curNews.getInt(curNews.getColumnIndex(COL_ID)));
            news.setUserId(curNews.getInt(curNews.getColumnIndex(COL_USERID)));
            news.setDate(curNews.getString(curNews.getColumnIndex(COL_DATE)));
            news.setComment_date_gmt(curNews.getString(curNews.getColumnIndex(COL_GMT_DATE)));
            news.setAuthor(curNews.getString(curNews.getColumnIndex(COL_AUTHOR)));
            news.setAvatar(curNews.getString(curNews.getColumnIndex(COL_AVATAR)));
            news.setComment(curNews.getString(curNews.getColumnIndex(COL_COMMENT)));
            news.setPost_id(curNews.getInt(curNews.getColumnIndex(COL_POST_ID)));
            news.setUsername(curNews.getString(curNews.getColumnIndex(COL_USERNAME)));
            news.setChild_count(curNews.getInt(curNews.getColumnIndex(COL_CHILD_COUNT)));
            news.setLikes(curNews.getInt(curNews.getColumnIndex(COL_LIKE_COUNT)));
            news.setDislike(curNews.getInt(curNews.getColumnIndex(COL_DISLIKE)));
            // Here userlike and userdislike come back as 1 or 0, because the insert methods stored
            // booleans, whereas the models those methods returned carried the raw server numbers.
            news.setUserlike(curNews.getInt(curNews.getColumnIndex(COL_USERLIKE)));
            news.setUserdislike(curNews.getInt(curNews.getColumnIndex(COL_USERDISLIKE)));
            news.setComment_parent(curNews.getInt(curNews.getColumnIndex(COL_PARENT)));
            news.setParent_say(curNews.getString(curNews.getColumnIndex(COL_PARENT_SAY)));
            arr.add(news);
        }
        return arr;
    }

    /**
     * Next page of a post's top-level comments (comment_parent 0): ids below id, highest first, at
     * most 10. Pass the smallest id of the page already shown.
     */
    public ArrayList<CommentDBModel> selectMoreLastComments(int post_id, int id) {
        ArrayList<CommentDBModel> arr = new ArrayList<>();
        final String COL_POST_ID = "post_id";
        final String COL_COMMENT_PARENT = "comment_parent";
        final String COL_ID = "id";
        // For example, with ids 95 down to 86 on screen, passing 86 returns ids 85 and below, at
        // most 10; an empty list means no older top-level comments are stored.
        Cursor cur = db.rawQuery(String.format("SELECT * FROM %s WHERE %s = %s AND %s = 0 AND %s < %s ORDER BY %s DESC LIMIT %s",
                TABLE_COMMENTS, COL_POST_ID, post_id, COL_COMMENT_PARENT, COL_ID, id, COL_ID, 10), null);
        while (cur.moveToNext()) {
            CommentDBModel news = new CommentDBModel();
            final String COL_DATE = "c_date";
            final String COL_GMT_DATE = "gmt_date";
            final String COL_AUTHOR = "author";
            final String COL_AVATAR = "avatar";
            final String COL_COMMENT = "content";
            final String COL_USERNAME = "user_name";
            final String COL_CHILD_COUNT = "child_count";
            final String COL_LIKE_COUNT = "likes";
            final String COL_DISLIKE = "dislikes";
            final String COL_USERID = "user_id";
            final String COL_USERLIKE = "userlike";
            final String COL_USERDISLIKE = "userdislike";
            final String COL_PARENT = "comment_parent";
            final String COL_PARENT_SAY = "parent_say";
            // Same second lookup by id as in selectLastComments, giving the same row.
            Cursor curNews = selectOneComments(cur.getInt(cur.getColumnIndex(COL_ID)));
            curNews.moveToFirst();
            news.setId(curNews.getInt(curNews.getColumnIndex(COL_ID)));
            news.setUserId(curNews.getInt(curNews.getColumnIndex(COL_USERID)));
            news.setDate(curNews.getString(curNews.getColumnIndex(COL_DATE)));
            news.setComment_date_gmt(curNews.getString(curNews.getColumnIndex(COL_GMT_DATE)));
            news.setAuthor(curNews.getString(curNews.getColumnIndex(COL_AUTHOR)));
            news.setAvatar(curNews.getString(curNews.getColumnIndex(COL_AVATAR)));
            news.setComment(curNews.getString(curNews.getColumnIndex(COL_COMMENT)));
            news.setPost_id(curNews.getInt(curNews.getColumnIndex(COL_POST_ID)));
            news.setUsername(curNews.getString(curNews.getColumnIndex(COL_USERNAME)));
            news.setChild_count(curNews.getInt(curNews.getColumnIndex(COL_CHILD_COUNT)));
            news.setLikes(curNews.getInt(curNews.getColumnIndex(COL_LIKE_COUNT)));
            news.setDislike(curNews.getInt(curNews.getColumnIndex(COL_DISLIKE)));
            news.setUserlike(curNews.getInt(curNews.getColumnIndex(COL_USERLIKE)));
            news.setUserdislike(curNews.getInt(curNews.getColumnIndex(COL_USERDISLIKE)));
            news.setComment_parent(curNews.getInt(curNews.getColumnIndex(COL_PARENT)));
            news.setParent_say(curNews.getString(curNews.getColumnIndex(COL_PARENT_SAY)));
            arr.add(news);
        }
        return arr;
    }

    /**
     * Filters on post_id equal to the argument, with no comment_parent condition and no limit, so
     * every stored comment with that post_id comes back, highest id first. parent_say is not read,
     * so it stays unset in these models.
     */
    public ArrayList<CommentDBModel> selectChildComments(int parent_id) {
        ArrayList<CommentDBModel> arr = new ArrayList<>();
        final String COL_POST_ID = "post_id";
        final String COL_ID = "id";
        Cursor cur = db.rawQuery(String.format("SELECT * FROM %s WHERE %s = %s ORDER BY %s DESC",
                TABLE_COMMENTS, COL_POST_ID, parent_id, COL_ID), null);
        while (cur.moveToNext()) {
            final String COL_DATE = "c_date";
            final String COL_GMT_DATE = "gmt_date";
            final String COL_AUTHOR = "author";
            final String COL_AVATAR = "avatar";
            final String COL_COMMENT = "content";
            final String COL_USERNAME = "user_name";
            final String COL_CHILD_COUNT = "child_count";
            final String COL_LIKE_COUNT = "likes";
            final String COL_DISLIKE = "dislikes";
            final String COL_USERID = "user_id";
            final String COL_USERLIKE = "userlike";
            final String COL_USERDISLIKE = "userdislike";
            final String COL_PARENT = "comment_parent";
            CommentDBModel news = new CommentDBModel();
            Cursor curNews = selectOneComments(cur.getInt(cur.getColumnIndex(COL_ID)));
            curNews.moveToFirst();
            news.setId(curNews.getInt(curNews.getColumnIndex(COL_ID)));
            news.setUserId(curNews.getInt(curNews.getColumnIndex(COL_USERID)));
            news.setDate(curNews.getString(curNews.getColumnIndex(COL_DATE)));
            news.setComment_date_gmt(curNews.getString(curNews.getColumnIndex(COL_GMT_DATE)));
            news.setAuthor(curNews.getString(curNews.getColumnIndex(COL_AUTHOR)));
            news.setAvatar(curNews.getString(curNews.getColumnIndex(COL_AVATAR)));
            news.setComment(curNews.getString(curNews.getColumnIndex(COL_COMMENT)));
            news.setPost_id(curNews.getInt(curNews.getColumnIndex(COL_POST_ID)));
            news.setUsername(curNews.getString(curNews.getColumnIndex(COL_USERNAME)));
            news.setChild_count(curNews.getInt(curNews.getColumnIndex(COL_CHILD_COUNT)));
            news.setLikes(curNews.getInt(curNews.getColumnIndex(COL_LIKE_COUNT)));
            news.setDislike(curNews.getInt(curNews.getColumnIndex(COL_DISLIKE)));
            news.setUserlike(curNews.getInt(curNews.getColumnIndex(COL_USERLIKE)));
            news.setUserdislike(curNews.getInt(curNews.getColumnIndex(COL_USERDISLIKE)));
            news.setComment_parent(curNews.getInt(curNews.getColumnIndex(COL_PARENT)));
            arr.add(news);
        }
        return arr;
    }

    /**
     * Next page of a category after selectLastNews(catID): links with post_id below id, highest
     * first, at most 10. Pass the smallest post id shown; for example, 47 gives posts 46 and
     * lower. Unlike the first page, the name shown skips category 171.
     */
    public ArrayList<NewsListModel> selectMoreLastNews(int catID, int id) {
        ArrayList<NewsListModel> arr = new ArrayList<>();
        final String COL_CATEGORY_ID = "category_id";
        final String COL_POST_ID = "post_id";
        Cursor cur = db.rawQuery(String.format("SELECT * FROM %s WHERE %s = %s AND %s < %s ORDER BY %s DESC LIMIT %s",
                TABLE_POST_CATEGORIES, COL_CATEGORY_ID, catID, COL_POST_ID, id, COL_POST_ID, 10), null);
        while (cur.moveToNext()) {
            NewsListModel news = new NewsListModel();
            final String COL_ID = "id";
            final String COL_DATE = "p_date";
            final String COL_GMT_DATE = "gmt_date";
            final String COL_MODIFIED = "modified";
            final String COL_CONTENT = "content";
            final String COL_TITLE = "title";
            final String COL_LIKE_COUNT = "like_count";
            final String COL_DISLIKE_COUNT = "dislike_count";
            final String COL_HAS_IMAGE = "has_image";
            final String COL_HAS_VIDEO = "has_video";
            final String COL_LIKED = "liked";
            final String COL_DISLIKED = "disliked";
            final String COL_THUMB = "thumb";
            final String COL_CATEGORY_NAME = "category_name";
            Cursor curNews = selectOneNews(cur.getInt(cur.getColumnIndex(COL_POST_ID)));
            // As in selectLastNews, a link whose post row is absent is passed over.
            if (!curNews.moveToFirst())
                continue;
            Cursor curCat = selectCategoriesOnePost(curNews.getInt(curNews.getColumnIndex(COL_ID)));
            while (curCat.moveToNext()) {
                if (curCat.getInt(curCat.getColumnIndex(COL_CATEGORY_ID)) != 171) {
                    news.setCategory_name(curCat.getString(curCat.getColumnIndex(COL_CATEGORY_NAME)));
                    break;
                }
            }
            news.setId(curNews.getInt(curNews.getColumnIndex(COL_ID)));
            news.setContent(curNews.getString(curNews.getColumnIndex(COL_CONTENT)));
            news.setDate(curNews.getString(curNews.getColumnIndex(COL_DATE)));
            news.setPost_date_gmt(curNews.getString(curNews.getColumnIndex(COL_GMT_DATE)));
            news.setHasImage(curNews.getInt(curNews.getColumnIndex(COL_HAS_IMAGE)));
            news.setHasVideo(curNews.getInt(curNews.getColumnIndex(COL_HAS_VIDEO)));
            news.setLike_count(curNews.getInt(curNews.getColumnIndex(COL_LIKE_COUNT)));
            news.setDislike_count(curNews.getInt(curNews.getColumnIndex(COL_DISLIKE_COUNT)));
            news.setLiked((curNews.getInt(curNews.getColumnIndex(COL_LIKED)) > 0));
            news.setDisliked((curNews.getInt(curNews.getColumnIndex(COL_DISLIKED)) > 0));
            news.setModified(curNews.getString(curNews.getColumnIndex(COL_MODIFIED)));
            news.setTitle(curNews.getString(curNews.getColumnIndex(COL_TITLE)));
            news.setThumb(curNews.getString(curNews.getColumnIndex(COL_THUMB)));
            arr.add(news);
        }
        return arr;
    }

    /**
     * Next page of the general feed. It filters on id below the argument but orders by p_date, so
     * a page holds the 10 latest-dated posts among those with smaller ids; when ids rise with
     * dates, passing the smallest id shown continues the list.
     */
    public ArrayList<NewsListModel> selectMoreLastNews(int id) {
        ArrayList<NewsListModel> arr = new ArrayList<>();
        final String COL_ID = "id";
        final String COL_DATE = "p_date";
        Cursor cur = db.rawQuery(String.format("SELECT * FROM %s WHERE %s < %s ORDER BY %s DESC LIMIT %s",
                TABLE_NEWS, COL_ID, id, COL_DATE, 10), null);
        while (cur.moveToNext()) {
            NewsListModel news = new NewsListModel();
            final String COL_GMT_DATE = "gmt_date";
            final String COL_MODIFIED = "modified";
            final String COL_CONTENT = "content";
            final String COL_TITLE = "title";
            final String COL_LIKE_COUNT = "like_count";
            final String COL_DISLIKE_COUNT = "dislike_count";
            final String COL_HAS_IMAGE = "has_image";
            final String COL_HAS_VIDEO = "has_video";
            final String COL_LIKED = "liked";
            final String COL_DISLIKED = "disliked";
            final String COL_THUMB = "thumb";
            final String COL_CATEGORY_ID = "category_id";
            // Same choice of name as selectLastNews(): the first link whose category id is not
            // 171, and no name if none qualifies.
            Cursor curCat = selectCategoriesOnePost(cur.getInt(cur.getColumnIndex(COL_ID)));
            while (curCat.moveToNext()) {
                if (curCat.getInt(curCat.getColumnIndex(COL_CATEGORY_ID)) != 171) {
                    final String COL_CATEGORY_NAME = "category_name";
                    news.setCategory_name(curCat.getString(curCat.getColumnIndex(COL_CATEGORY_NAME)));
                    break;
                }
            }
            news.setId(cur.getInt(cur.getColumnIndex(COL_ID)));
            news.setContent(cur.getString(cur.getColumnIndex(COL_CONTENT)));
            news.setDate(cur.getString(cur.getColumnIndex(COL_DATE)));
            news.setPost_date_gmt(cur.getString(cur.getColumnIndex(COL_GMT_DATE)));
            news.setHasImage(cur.getInt(cur.getColumnIndex(COL_HAS_IMAGE)));
            news.setHasVideo(cur.getInt(cur.getColumnIndex(COL_HAS_VIDEO)));
            news.setLike_count(cur.getInt(cur.getColumnIndex(COL_LIKE_COUNT)));
            news.setDislike_count(cur.getInt(cur.getColumnIndex(COL_DISLIKE_COUNT)));
            news.setLiked((cur.getInt(cur.getColumnIndex(COL_LIKED)) > 0));
            news.setDisliked((cur.getInt(cur.getColumnIndex(COL_DISLIKED)) > 0));
            news.setModified(cur.getString(cur.getColumnIndex(COL_MODIFIED)));
            news.setTitle(cur.getString(cur.getColumnIndex(COL_TITLE)));
            news.setThumb(cur.getString(cur.getColumnIndex(COL_THUMB)));
            arr.add(news);
        }
        return arr;
    }

    /**
     * Popular posts with an id below the argument, ordered by post_view. The cutoff key differs
     * from the ordering key, so a page holds the 10 most viewed among the posts with smaller ids.
     */
    public ArrayList<NewsListModel> selectMorePopularNews(int id) {
        ArrayList<NewsListModel> arr = new ArrayList<>();
        final String COL_IS_POPULAR = "is_popular";
        final String COL_ID = "id";
        final String COL_VIEW = "post_view";
        Cursor cur = db.rawQuery(String.format("SELECT * FROM %s WHERE %s = %s AND %s < %s ORDER BY %s DESC LIMIT %s",
                TABLE_NEWS, COL_IS_POPULAR, 1, COL_ID, id, COL_VIEW, 10), null);
        while (cur.moveToNext()) {
            NewsListModel news = new NewsListModel();
            final String COL_DATE = "p_date";
            final String COL_GMT_DATE = "gmt_date";
            final String COL_MODIFIED = "modified";
            final String COL_CONTENT = "content";
            final String COL_TITLE = "title";
            final String COL_LIKE_COUNT = "like_count";
            final String COL_DISLIKE_COUNT = "dislike_count";
            final String COL_HAS_IMAGE = "has_image";
            final String COL_HAS_VIDEO = "has_video";
            final String COL_LIKED = "liked";
            final String COL_DISLIKED = "disliked";
            final String COL_THUMB = "thumb";
            Cursor curCat = selectCategoriesOnePost(cur.getInt(cur.getColumnIndex(COL_ID)));
            while (curCat.moveToNext()) {
                final String COL_CATEGORY_NAME = "category_name";
                news.setCategory_name(curCat.getString(curCat.getColumnIndex(COL_CATEGORY_NAME)));
                break;
            }
            news.setId(cur.getInt(cur.getColumnIndex(COL_ID)));
            news.setContent(cur.getString(cur.getColumnIndex(COL_CONTENT)));
            news.setDate(cur.getString(cur.getColumnIndex(COL_DATE)));
            news.setPost_date_gmt(cur.getString(cur.getColumnIndex(COL_GMT_DATE)));
            news.setHasImage(cur.getInt(cur.getColumnIndex(COL_HAS_IMAGE)));
            news.setHasVideo(cur.getInt(cur.getColumnIndex(COL_HAS_VIDEO)));
            news.setLike_count(cur.getInt(cur.getColumnIndex(COL_LIKE_COUNT)));
            news.setDislike_count(cur.getInt(cur.getColumnIndex(COL_DISLIKE_COUNT)));
            news.setLiked((cur.getInt(cur.getColumnIndex(COL_LIKED)) > 0));
            news.setDisliked((cur.getInt(cur.getColumnIndex(COL_DISLIKED)) > 0));
            news.setModified(cur.getString(cur.getColumnIndex(COL_MODIFIED)));
            news.setTitle(cur.getString(cur.getColumnIndex(COL_TITLE)));
            news.setThumb(cur.getString(cur.getColumnIndex(COL_THUMB)));
            arr.add(news);
        }
        return arr;
    }

    /**
     * Lists the posts whose flag row has is_favorite = 1, highest post id first, with no limit.
     * Flag rows whose post is no longer in the posts table, for example after deletePost, are
     * skipped because selectOneNewsItem returns null for them.
     */
    public ArrayList<NewsListModel> getFavoritePost() {
        ArrayList<NewsListModel> lst = new ArrayList<>();
        final String COL_ID = "post_id";
        final String COL_FAVORITE = "is_favorite";
        String query = String.format("SELECT * FROM %s WHERE %s = 1 ORDER BY %s DESC",
                TABLE_FAVORITES, COL_FAVORITE, COL_ID);
        Cursor cur = db.rawQuery(query, null);
        while (cur.moveToNext()) {
            NewsListModel p = selectOneNewsItem(cur.getInt(cur.getColumnIndex(COL_ID)));
            if (p != null) {
                lst.add(p);
            }
        }
        return lst;
    }

    /**
     * Builds a list model from one posts row, or returns null when the row is absent; unlike the
     * feed selects, it does not fill in the category name.
     */
    private NewsListModel selectOneNewsItem(int id) {
        Cursor cur = selectOneNews(id);
        NewsListModel news = new NewsListModel();
        if (cur != null && cur.moveToFirst()) {
            final String COL_ID = "id";
            final String COL_DATE = "p_date";
            final String COL_GMT_DATE = "gmt_date";
            final String COL_MODIFIED = "modified";
            final String COL_CONTENT = "content";
            final String COL_TITLE = "title";
            final String COL_LIKE_COUNT = "like_count";
            final String COL_DISLIKE_COUNT = "dislike_count";
            final String COL_HAS_IMAGE = "has_image";
            final String COL_HAS_VIDEO = "has_video";
            final String COL_LIKED = "liked";
            final String COL_DISLIKED = "disliked";
            final String COL_THUMB = "thumb";
            news.setContent(cur.getString(cur.getColumnIndex(COL_CONTENT)));
            news.setDate(cur.getString(cur.getColumnIndex(COL_DATE)));
            news.setPost_date_gmt(cur.getString(cur.getColumnIndex(COL_GMT_DATE)));
            news.setHasImage(cur.getInt(cur.getColumnIndex(COL_HAS_IMAGE)));
            news.setHasVideo(cur.getInt(cur.getColumnIndex(COL_HAS_VIDEO)));
            news.setId(cur.getInt(cur.getColumnIndex(COL_ID)));
            news.setLike_count(cur.getInt(cur.getColumnIndex(COL_LIKE_COUNT)));
            news.setDislike_count(cur.getInt(cur.getColumnIndex(COL_DISLIKE_COUNT)));
            news.setLiked((cur.getInt(cur.getColumnIndex(COL_LIKED)) > 0));
            news.setDisliked((cur.getInt(cur.getColumnIndex(COL_DISLIKED)) > 0));
            news.setModified(cur.getString(cur.getColumnIndex(COL_MODIFIED)));
            news.setTitle(cur.getString(cur.getColumnIndex(COL_TITLE)));
            news.setThumb(cur.getString(cur.getColumnIndex(COL_THUMB)));
        } else {
            news = null;
        }
        return news;
    }

    /**
     * Returns the stored share url. Precondition: the post row exists, because reading from a
     * cursor with no row throws.
     */
    private String selectPostUrl(int id) {
        Cursor cur = selectOneNews(id);
        cur.moveToFirst();
        final String COL_URL = "url_share";
        String url = cur.getString(cur.getColumnIndex(COL_URL));
        return url;
    }

    /**
     * Lists a post's images and stamps each one with the post's share url, which is read once
     * before the loop. Because of that read, the posts row must exist even when images are stored;
     * a post with no images gives an empty list.
     */
    public ArrayList<ImageDBModel> selectImagesPost(int post_id) {
        ArrayList<ImageDBModel> arr = new ArrayList<>();
        final String COL_POST_ID = "post_id";
        Cursor cur = db.rawQuery(String.format("SELECT * FROM %s WHERE %s = %s",
                TABLE_IMAGES, COL_POST_ID, post_id), null);
        final String COL_ID = "id";
        final String COL_IMAGE = "image";
        final String COL_CAPTION = "caption";
        String postUrl = selectPostUrl(post_id);
        while (cur.moveToNext()) {
            ImageDBModel img = new ImageDBModel();
            img.setId(cur.getInt(cur.getColumnIndex(COL_ID)));
            img.setImage(cur.getString(cur.getColumnIndex(COL_IMAGE)));
            img.setCaption(cur.getString(cur.getColumnIndex(COL_CAPTION)));
            img.setPost_id(cur.getInt(cur.getColumnIndex(COL_POST_ID)));
            img.setPost_url(postUrl);
            arr.add(img);
        }
        return arr;
    }

    /**
     * Every video row of a post, in the order SQLite returns them; a post with no videos gives an
     * empty list.
     */
    public ArrayList<VideoDBModel> selectVideosPost(int post_id) {
        ArrayList<VideoDBModel> arr = new ArrayList<>();
        final String COL_POST_ID = "post_id";
        Cursor cur = db.rawQuery(String.format("SELECT * FROM %s WHERE %s = %s",
                TABLE_VIDEOS, COL_POST_ID, post_id), null);
        while (cur.moveToNext()) {
            VideoDBModel vdo = new VideoDBModel();
            final String COL_ID = "id";
            final String COL_VIDEO = "video";
            final String COL_COVER = "cover";
            vdo.setId(cur.getInt(cur.getColumnIndex(COL_ID)));
            vdo.setVideo(cur.getString(cur.getColumnIndex(COL_VIDEO)));
            vdo.setCover(cur.getString(cur.getColumnIndex(COL_COVER)));
            vdo.setPost_id(cur.getInt(cur.getColumnIndex(COL_POST_ID)));
            arr.add(vdo);
        }
        return arr;
    }

    /**
     * Removes only the posts row; its images, videos, category links, comments and flag row stay.
     * Queries that go back to the post, such as selectLastNews(catID) and getFavoritePost, skip
     * those leftover rows.
     */
    public void deletePost(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "id = ? ";
        String[] whereArgs = {id + ""};
        try {
            db.delete(TABLE_NEWS, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes one comment by id; its replies and all other rows are not touched, and any error is
     * only printed.
     */
    public void deleteComment(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "id = ? ";
        String[] whereArgs = {id + ""};
        try {
            db.delete(TABLE_COMMENTS, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the categories table; the post_category links keep their own copies of the names and
     * are not affected.
     */
    public void deleteAllCategories() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(TABLE_CATEGORIES, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full comment model, parent_say included, or null when the id is not stored.
     */
    public CommentDBModel selectOneCommentModel(int id) {
        CommentDBModel news = null;
        Cursor curNews = selectOneComments(id);
        if (curNews != null) {
            if (curNews.moveToFirst()) {
                news = new CommentDBModel();
                final String COL_ID = "id";
                final String COL_POST_ID = "post_id";
                final String COL_CHILD_COUNT = "child_count";
                final String COL_LIKE_COUNT = "likes";
                final String COL_DISLIKE = "dislikes";
                final String COL_COMMENT = "content";
                final String COL_USERID = "user_id";
                final String COL_USERNAME = "user_name";
                final String COL_DATE = "c_date";
                final String COL_GMT_DATE = "gmt_date";
                final String COL_AUTHOR = "author";
                final String COL_AVATAR = "avatar";
                final String COL_USERLIKE = "userlike";
                final String COL_USERDISLIKE = "userdislike";
                final String COL_PARENT = "comment_parent";
                final String COL_PARENT_SAY = "parent_say";
                news.setId(curNews.getInt(curNews.getColumnIndex(COL_ID)));
                news.setUserId(curNews.getInt(curNews.getColumnIndex(COL_USERID)));
                news.setDate(curNews.getString(curNews.getColumnIndex(COL_DATE)));
                news.setComment_date_gmt(curNews.getString(curNews.getColumnIndex(COL_GMT_DATE)));
                news.setAuthor(curNews.getString(curNews.getColumnIndex(COL_AUTHOR)));
                news.setAvatar(curNews.getString(curNews.getColumnIndex(COL_AVATAR)));
                news.setComment(curNews.getString(curNews.getColumnIndex(COL_COMMENT)));
                news.setPost_id(curNews.getInt(curNews.getColumnIndex(COL_POST_ID)));
                news.setUsername(curNews.getString(curNews.getColumnIndex(COL_USERNAME)));
                news.setChild_count(curNews.getInt(curNews.getColumnIndex(COL_CHILD_COUNT)));
                news.setLikes(curNews.getInt(curNews.getColumnIndex(COL_LIKE_COUNT)));
                news.setDislike(curNews.getInt(curNews.getColumnIndex(COL_DISLIKE)));
                news.setUserlike(curNews.getInt(curNews.getColumnIndex(COL_USERLIKE)));
                news.setUserdislike(curNews.getInt(curNews.getColumnIndex(COL_USERDISLIKE)));
                news.setComment_parent(curNews.getInt(curNews.getColumnIndex(COL_PARENT)));
                news.setParent_say(curNews.getString(curNews.getColumnIndex(COL_PARENT_SAY)));
            }
        }
        return news;
    }
}
