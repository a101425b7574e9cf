/*
 * Pairs one post id with one category id and that category's name, so a post in several categories
 * needs one object for each category.
 */
package ir.velvotia.banifilm.model;

/**
 * Links a post to one of its categories.
 */
public class PostCategoryDBModel {

    private int category_id;
    private int post_id;
    private String category_name;

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
}
