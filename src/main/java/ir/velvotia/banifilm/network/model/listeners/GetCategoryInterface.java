/*
 * Success callback delivering a GetCategoryResponse; failures arrive through the inherited onError
 * message.
 */
package ir.velvotia.banifilm.network.model.listeners;

import ir.velvotia.banifilm.network.model.responses.GetCategoryResponse;

public interface GetCategoryInterface extends BaseInterface {
    void onSuccess(GetCategoryResponse getCategoryResponse);
}
