/*
 * Error callback carrying a message string, shared by the listeners extending it.
 */
package ir.velvotia.banifilm.network.model.listeners;

public interface BaseInterface {
    void onError(String message);
}
