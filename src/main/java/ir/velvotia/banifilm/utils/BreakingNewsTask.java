/*
 * A Runnable whose run method returns immediately without doing anything.
 */
package ir.velvotia.banifilm.utils;

public class BreakingNewsTask implements Runnable {
    @Override
    public void run() {

    }
}
