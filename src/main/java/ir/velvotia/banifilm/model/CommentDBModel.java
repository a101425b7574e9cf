/*
 * Holds one comment of a post, filled field by field through setters from the server's reply or a
 * database row. Nine fields, from id to username, have getters. The user id, child count, vote and
 * GMT date fields can only be set; no getter reads them back.
 */
package ir.velvotia.banifilm.model;

/**
 * One comment of a post, from the server's reply or the database.
 */
public class CommentDBModel {

    /**
     * CommentsActivity pages offline from the id of the last comment it shows, so this is the id
     * the database query continues after.
     */
    private int id;
    private int post_id;
    private int comment_parent;
    private String author;
    private String avatar;
    private String comment;
    private String date;
    private String parent_say;
    private String username;
    /**
     * Independent of username; setting one does not touch the other.
     */
    private int userId;
    private int child_count;
    /**
     * Counts and the current user's own votes, each stored as an int exactly as given, with no
     * range check.
     */
    private int likes;
    private int dislike;
    private int userlike;
    private int userdislike;
    /**
     * Kept as text beside date; nothing here converts between the two.
     */
    private String comment_date_gmt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public int getComment_parent() {
        return comment_parent;
    }

    public void setComment_parent(int comment_parent) {
        this.comment_parent = comment_parent;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getParent_say() {
        return parent_say;
    }

    public void setParent_say(String parent_say) {
        this.parent_say = parent_say;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setChild_count(int child_count) {
        this.child_count = child_count;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setDislike(int dislike) {
        this.dislike = dislike;
    }

    public void setUserlike(int userlike) {
        this.userlike = userlike;
    }

    public void setUserdislike(int userdislike) {
        this.userdislike = userdislike;
    }

    public void setComment_date_gmt(String comment_date_gmt) {
        this.comment_date_gmt = comment_date_gmt;
    }
}
