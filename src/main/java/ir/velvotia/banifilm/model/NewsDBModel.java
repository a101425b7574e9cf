/*
 * Holds one stored post for the article screen: its text, dates, links, counts, the user's like
 * and dislike flags, mood counts and view data, each set through its own setter. The fields up to
 * hasVideo can be read back. Those from post_date_gmt on have setters only, so nothing outside the
 * class can read them through this type.
 */
package ir.velvotia.banifilm.model;

/**
 * One stored post as the article screen shows it.
 */
public class NewsDBModel {

    private int id;
    private String title;
    private String content;
    private String date;
    private String thumb;
    private String modified;
    /**
     * The field is named uRL, but its accessors are getURL and setURL.
     */
    private String uRL;
    /**
     * Counts are stored as given; the setters do not tie like_count to liked or dislike_count to
     * disliked.
     */
    private int comment_count;
    private int like_count;
    private int dislike_count;
    /**
     * liked and disliked are independent flags; setting one does not clear the other.
     */
    private boolean liked;
    private boolean disliked;
    /**
     * Stored as an int rather than a boolean, and read through isHasImage and isHasVideo, which
     * return the stored number unchanged.
     */
    private int hasImage;
    private int hasVideo;
    private String post_date_gmt;
    private String author_name;
    /**
     * A stored flag only; nothing here hides author_name when it is false.
     */
    private boolean author_visibility;
    /**
     * The same five mood counts as MoodModel, kept here as separate fields with no link to that
     * type.
     */
    private int angry;
    private int sad;
    private int shocked;
    private int happy;
    private int bored;
    private int post_view;
    /**
     * Stored text beside date and post_date_gmt; nothing here derives it from either.
     */
    private String timeago;
    /**
     * Any string is accepted, as in MoodModel.
     */
    private String user_mood;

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

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getURL() {
        return uRL;
    }

    public void setURL(String uRL) {
        this.uRL = uRL;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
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

    public void setPost_date_gmt(String post_date_gmt) {
        this.post_date_gmt = post_date_gmt;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public void setAuthor_visibility(boolean author_visibility) {
        this.author_visibility = author_visibility;
    }

    public void setAngry(int angry) {
        this.angry = angry;
    }

    public void setSad(int sad) {
        this.sad = sad;
    }

    public void setShocked(int shocked) {
        this.shocked = shocked;
    }

    public void setHappy(int happy) {
        this.happy = happy;
    }

    public void setBored(int bored) {
        this.bored = bored;
    }

    public void setPost_view(int post_view) {
        this.post_view = post_view;
    }

    public void setTimeago(String timeago) {
        this.timeago = timeago;
    }

    public void setUser_mood(String user_mood) {
        this.user_mood = user_mood;
    }
}
