/*
 * Holds a video's own id, the id of its post, and the video and cover strings; being Serializable,
 * it can be put into an Intent or Bundle extra.
 */
package ir.velvotia.banifilm.model;

import java.io.Serializable;

/**
 * One video of a post with its cover image.
 */
public class VideoDBModel implements Serializable {

    private int id;
    private int post_id;
    private String video;
    private String cover;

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

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
