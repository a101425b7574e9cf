package ir.velvotia.banifilm.model;

/**
 * The breaking or short news item the server sends: a post id and its title.
 */
public class BreakingNewsModel {

    private int ID;
    private String post_title;

    public int getID() {
        return ID;
    }

    public String getPost_title() {
        return post_title;
    }
}
