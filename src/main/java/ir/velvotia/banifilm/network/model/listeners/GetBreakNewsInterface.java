/*
 * Success callback delivering one BreakingNewsModel; failures arrive through the inherited
 * onError.
 */
package ir.velvotia.banifilm.network.model.listeners;

import ir.velvotia.banifilm.model.BreakingNewsModel;

public interface GetBreakNewsInterface extends BaseInterface {
    void onSuccess(BreakingNewsModel breakingNewsModel);
}
