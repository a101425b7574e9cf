/*
 * Success callback delivering an ArrayList of NewsListModel items; failures arrive through the
 * inherited onError.
 */
package ir.velvotia.banifilm.network.model.listeners;

import ir.velvotia.banifilm.model.NewsListModel;

import java.util.ArrayList;

public interface GetLatestNewsInterface extends BaseInterface {
    void onSuccess(ArrayList<NewsListModel> newsListModel);
}
