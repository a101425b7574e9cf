/*
 * Holds one news row as plain mutable fields, each filled by a setter; no field is checked, parsed
 * or derived from another, so a caller sees only what was last set.
 */
package ir.velvotia.banifilm.model;

/**
 * One row of a news list, built from the server's reply or the database.
 */
public class NewsListModel {

    private int id;
    private String title;
    private String content;
    /**
     * The date is kept as the string it was given; nothing here parses it or converts its zone.
     */
    private String date;
    private String thumb;
    private String category_name;
    /**
     * The counts are separate from the liked and disliked flags below, and no method keeps the two
     * in step.
     */
    private int like_count;
    private int dislike_count;
    private boolean liked;
    private boolean disliked;
    /**
     * These four fields have setters but no getters here, so this class alone gives no way to read
     * them back.
     */
    private String modified;
    private String post_date_gmt;
    private int category_id;
    private boolean post_read;
    /**
     * Both are ints, not booleans, and their is-getters return the stored int unchanged, so a
     * caller compares the number itself.
     */
    private int hasImage;
    private int hasVideo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getDislike_count() {
        return dislike_count;
    }

    public void setDislike_count(int dislike_count) {
        this.dislike_count = dislike_count;
    }

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean getDisliked() {
        return disliked;
    }

    public void setDisliked(boolean disliked) {
        this.disliked = disliked;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setPost_date_gmt(String post_date_gmt) {
        this.post_date_gmt = post_date_gmt;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setPost_read(boolean post_read) {
        this.post_read = post_read;
    }

    public int isHasImage() {
        return hasImage;
    }

    public void setHasImage(int hasImage) {
        this.hasImage = hasImage;
    }

    public int isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }
}
