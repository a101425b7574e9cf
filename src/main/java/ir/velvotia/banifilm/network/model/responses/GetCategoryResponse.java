/*
 * Holds the categories array of a category response; the getter returns the stored array itself
 * and the setter replaces it.
 */
package ir.velvotia.banifilm.network.model.responses;

public class GetCategoryResponse {

    private GetCategoryResponseValues[] categories;

    public GetCategoryResponseValues[] getCategories() {
        return categories;
    }

    public void setCategories(GetCategoryResponseValues[] categories) {
        this.categories = categories;
    }
}
