/*
 * A Runnable whose run method does nothing when executed.
 */
package ir.velvotia.banifilm.utils;

public class ShortNewsTask implements Runnable {

    @Override
    public void run() {
    }
}
