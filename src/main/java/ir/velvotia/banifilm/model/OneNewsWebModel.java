/*
 * Holds one news post as flat data: every field is private and has a plain getter and setter that
 * store or return it as is. Unlike NewsWebModel.News it is a top-level class, so it can be built
 * with new directly, and it keeps categories as two separate arrays, category_id and
 * category_name, instead of Category objects. It also carries further post fields such as guid,
 * post_status, post_type, post_excerpt and the filtered content. Unset ints read 0, and unset
 * strings and arrays read null.
 */
package ir.velvotia.banifilm.model;

public class OneNewsWebModel {

    /**
     * Seven int fields declared together; all default to 0, and the setters accept any int,
     * negatives included.
     */
    private int ID, menu_order, post_parent, likes, post_view, dislike,
    comment_count;

    /**
     * Two int arrays held by reference, so a caller that edits a returned array edits the array
     * this object holds. Nothing here keeps category_id and category_name the same length, so code
     * that pairs them by index must check both.
     */
    private int[] author_visibility, category_id;

    /**
     * All of these are raw strings, including the dates and the mood fields sad through user_mood;
     * there is no parsing, trimming or validation, so any conversion to dates or numbers happens
     * in callers.
     */
    private String guid, URL, thumb, post_date_gmt, sad, bored, angry, shocked, happy, user_mood,
            post_modified_gmt, post_title, post_date, author_name, timeago, filter, post_excerpt,
            post_name, post_type, post_modified, post_author, post_status;

    /**
     * videos and videocover are separate arrays, and nothing here checks that each video has a
     * cover at the same index.
     */
    private String[] videos, videocover;

    private String[] category_name, images, images_caption;

    /**
     * post_content and post_content_filtered are stored separately, and setting one never updates
     * the other.
     */
    private String post_content, post_mime_type, post_content_filtered;

    public String getPost_status() {
        return post_status;
    }

    public void setPost_status(String post_status) {
        this.post_status = post_status;
    }

    /**
     * Returns the array itself, or null if it was never set.
     */
    public String[] getVideocover() {
        return videocover;
    }

    public void setVideocover(String[] videocover) {
        this.videocover = videocover;
    }

    public String getPost_content_filtered() {
        return post_content_filtered;
    }

    public void setPost_content_filtered(String post_content_filtered) {
        this.post_content_filtered = post_content_filtered;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public String getPost_mime_type() {
        return post_mime_type;
    }

    public void setPost_mime_type(String post_mime_type) {
        this.post_mime_type = post_mime_type;
    }

    public String getTimeago() {
        return timeago;
    }

    public void setTimeago(String timeago) {
        this.timeago = timeago;
    }

    public String getPost_excerpt() {
        return post_excerpt;
    }

    public void setPost_excerpt(String post_excerpt) {
        this.post_excerpt = post_excerpt;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public String getPost_name() {
        return post_name;
    }

    public void setPost_name(String post_name) {
        this.post_name = post_name;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getPost_modified_gmt() {
        return post_modified_gmt;
    }

    public void setPost_modified_gmt(String post_modified_gmt) {
        this.post_modified_gmt = post_modified_gmt;
    }

    public String[] getVideos() {
        return videos;
    }

    public void setVideos(String[] videos) {
        this.videos = videos;
    }

    /**
     * Returns the stored array, which is null when unset and so differs from an empty array; loops
     * over it must check for null.
     */
    public int[] getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int[] category_id) {
        this.category_id = category_id;
    }

    public int getPost_parent() {
        return post_parent;
    }

    public void setPost_parent(int post_parent) {
        this.post_parent = post_parent;
    }

    public int[] getAuthor_visibility() {
        return author_visibility;
    }

    public void setAuthor_visibility(int[] author_visibility) {
        this.author_visibility = author_visibility;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getPost_date_gmt() {
        return post_date_gmt;
    }

    public void setPost_date_gmt(String post_date_gmt) {
        this.post_date_gmt = post_date_gmt;
    }

    public int getMenu_order() {
        return menu_order;
    }

    public void setMenu_order(int menu_order) {
        this.menu_order = menu_order;
    }

    /**
     * Names are kept apart from ids, and no code in this class links an entry here to the entry at
     * the same index in category_id.
     */
    public String[] getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String[] category_name) {
        this.category_name = category_name;
    }

    /**
     * likes and dislike are plain counts with no userlike or userdislike partner in this class,
     * unlike NewsWebModel.News.
     */
    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getDislike() {
        return dislike;
    }

    public void setDislike(int dislike) {
        this.dislike = dislike;
    }

    public String getPost_author() {
        return post_author;
    }

    public void setPost_author(String post_author) {
        this.post_author = post_author;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public String[] getImages_caption() {
        return images_caption;
    }

    public void setImages_caption(String[] images_caption) {
        this.images_caption = images_caption;
    }

    public String getPost_modified() {
        return post_modified;
    }

    public void setPost_modified(String post_modified) {
        this.post_modified = post_modified;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getPost_date() {
        return post_date;
    }

    public void setPost_date(String post_date) {
        this.post_date = post_date;
    }

    public int getPost_view() {
        return post_view;
    }

    public void setPost_view(int post_view) {
        this.post_view = post_view;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getSad() {
        return sad;
    }

    public void setSad(String sad) {
        this.sad = sad;
    }

    public String getBored() {
        return bored;
    }

    public void setBored(String bored) {
        this.bored = bored;
    }

    public String getAngry() {
        return angry;
    }

    public void setAngry(String angry) {
        this.angry = angry;
    }

    public String getShocked() {
        return shocked;
    }

    public void setShocked(String shocked) {
        this.shocked = shocked;
    }

    public String getHappy() {
        return happy;
    }

    public void setHappy(String happy) {
        this.happy = happy;
    }

    /**
     * The last field pair; like the other mood strings, user_mood is returned exactly as it was
     * set, null included.
     */
    public String getUser_mood() {
        return user_mood;
    }

    public void setUser_mood(String user_mood) {
        this.user_mood = user_mood;
    }
}
