/*
 * Holds one image of a post with its caption and the post_url text, set field by field with no
 * checks. It is Serializable so a list of them can be put in a Bundle, as the gallery screen does
 * when it opens the images full screen.
 */
package ir.velvotia.banifilm.model;

import java.io.Serializable;

/**
 * One image of a post with its caption.
 */
public class ImageDBModel implements Serializable {

    private int id;
    private int post_id;
    private String image;
    private String caption;
    private String post_url;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getPost_url() {
        return post_url;
    }

    public void setPost_url(String post_url) {
        this.post_url = post_url;
    }
}
