/*
 * Database name, schema version number and, in nested classes, the table and column name strings
 * for favorites, post-category links, posts, categories, images, videos and comments. Each nested
 * class holds one TABLE_NAME plus the column names of that table. The nested classes are inner
 * rather than static, but their members are static compile-time constants, so they are read as
 * DBConstant.DBPost.TITLE with no instance needed. The post_id column name recurs in the
 * favorites, post_category, images, videos and comments tables, where it refers to a post's id.
 */
package ir.velvotia.banifilm.db;

public class DBConstant {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "DBnews";

    /**
     * Here ID is the column "post_id", not "id" as in most other tables, so a favorite row is
     * keyed by the post's own id and carries the is_favorite, viewed and readed columns for that
     * post.
     */
    public class DBFavorite {
        public static final String TABLE_NAME = "favorites";
        public static final String ID = "post_id";
        public static final String IS_FAVORITE = "is_favorite";
        public static final String VIEWED = "viewed";
        public static final String READED = "readed";
    }

    /**
     * Join table between posts and categories, with its own id column besides post_id and
     * category_id; the category name is stored here as well as in the categories table.
     */
    public class DBPostCategory {
        public static final String TABLE_NAME = "post_category";
        public static final String ID = "id";
        public static final String POST_ID = "post_id";
        public static final String CATEGORY_ID = "category_id";
        public static final String CATEGORY_NAME = "category_name";
    }

    public class DBPost {
        public static final String TABLE_NAME = "posts";
        public static final String ID = "id";
        public static final String URL_SHARE = "url_share";
        /**
         * The column is "p_date", while DBComment.DATE maps to "c_date", so the two DATE constants
         * name different columns; both tables also have a separate gmt_date column.
         */
        public static final String DATE = "p_date";
        public static final String TIMEAGO = "timeago";
        public static final String THUMB = "thumb";
        public static final String AUTHOR_NAME = "author_name";
        public static final String TITLE = "title";
        public static final String CONTENT = "content";
        public static final String HAS_IMAGE = "has_image";
        public static final String HAS_VIDEO = "has_video";
        public static final String LIKE_COUNT = "like_count";
        public static final String DISLIKE_COUNT = "dislike_count";
        public static final String COMMENT_COUNT = "comment_count";
        public static final String IS_POPULAR = "is_popular";
        public static final String USER_MOOD = "user_mood";
        public static final String LIKED = "liked";
        public static final String DISLIKED = "disliked";
        public static final String MODIFIED = "modified";
        public static final String AUTHOR_VISIBILITY = "author_visibility";
        public static final String SHOCKED = "shocked";
        public static final String BORED = "bored";
        public static final String SAD = "sad";
        public static final String HAPPY = "happy";
        public static final String ANGRY = "angry";
        public static final String POST_VIEW = "post_view";
        public static final String GMT_DATE = "gmt_date";
    }

    public class DBCategory {
        public static final String TABLE_NAME = "categories";
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String SLUG = "slug";
        public static final String COUNT = "count";
        public static final String DESCRIPTION = "description";
    }

    public class DBImage {
        public static final String TABLE_NAME = "images";
        public static final String ID = "id";
        public static final String POST_ID = "post_id";
        public static final String CAPTION = "caption";
        public static final String IMAGE = "image";
    }

    public class DBVideo {
        public static final String TABLE_NAME = "videos";
        public static final String ID = "id";
        public static final String POST_ID = "post_id";
        public static final String COVER = "cover";
        public static final String VIDEO = "video";
    }


    public class DBComment {
        public static final String TABLE_NAME = "comments";
        public static final String ID = "id";
        public static final String POST_ID = "post_id";
        public static final String USER_ID = "user_id";
        public static final String COMMENT_PARENT = "comment_parent";
        public static final String PARENT_SAY = "parent_say";
        public static final String CHILD_COUNT = "child_count";
        public static final String AUTHOR = "author";
        public static final String USER_NAME = "user_name";
        public static final String CONTENT = "content";
        /**
         * These two map to "userlike" and "userdislike" without an underscore, unlike the likes
         * and dislikes columns below them.
         */
        public static final String USER_LIKE = "userlike";
        public static final String USER_DISLIKE = "userdislike";
        public static final String LIKES = "likes";
        public static final String DISLIKES = "dislikes";
        public static final String GMT_DATE = "gmt_date";
        public static final String DATE = "c_date";
        public static final String AVATAR = "avatar";

    }

}
