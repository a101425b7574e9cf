/*
 * Declares void fetch calls for hot, category and latest news, each as a first load and a paged
 * load in plain and FromDB forms, plus one favorites call.
 */
package ir.velvotia.banifilm.model;

public interface NewsFragmentInterface {

    void getHotNews();

    void getMoreHotNews(int page);

    void getCategoryNews(int categoryId);

    void getMoreCategoryNews(int categoryId , int page);

    void getLastNews();

    void getMoreLastNews(int page);

    void getFavoriteNews();

    void getHotNewsFromDB();

    void getMoreHotNewsFromDB(int page);

    void getCategoryNewsFromDB();

    void getMoreCategoryNewsFromDB(int categoryId , int page);

    void getLastNewsFromDB();

    void getMoreLastNewsFromDB(int page);

}
