/*
 * Success callback delivering an ArrayList of CommentDBModel entries; failures arrive through the
 * inherited onError string.
 */
package ir.velvotia.banifilm.network.model.listeners;

import ir.velvotia.banifilm.model.CommentDBModel;

import java.util.ArrayList;

public interface GetCommentsInterface extends BaseInterface {
    void onSuccess(ArrayList<CommentDBModel> commentList);
}
