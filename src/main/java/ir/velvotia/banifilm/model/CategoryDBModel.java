/*
 * Holds one news category as read from the database: plain fields with a getter and setter each,
 * no checks, and no defaults beyond Java's 0 and null.
 */
package ir.velvotia.banifilm.model;

/**
 * One stored news category.
 */
public class CategoryDBModel {

    private int id;
    private String name;
    /**
     * Stored as given; nothing here counts or checks it.
     */
    private int count;
    private String description;
    private String slug;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }
}
