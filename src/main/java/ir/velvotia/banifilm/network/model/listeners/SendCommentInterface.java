/*
 * Success callback receiving the response as a string; failures arrive through inherited onError.
 */
package ir.velvotia.banifilm.network.model.listeners;

public interface SendCommentInterface extends BaseInterface {

    void onSuccess(String response);

}
