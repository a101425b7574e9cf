/*
 * Holds one category's term id, count, name, slug and description exactly as set, with no checks;
 * a string field never set stays null.
 */
package ir.velvotia.banifilm.network.model.responses;

/**
 * One category as the server sends it.
 */
public class GetCategoryResponseValues {

    /**
     * term_id is the number that identifies the category, while name and slug are separate
     * strings.
     */
    private int term_id;
    private int count;
    private String name;
    private String slug;
    private String description;

    public int getTerm_id() {
        return term_id;
    }

    public void setTerm_id(int term_id) {
        this.term_id = term_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
