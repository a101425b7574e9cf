package ir.velvotia.banifilm.network;

/**
 * Settings of the network layer.
 */
public class Consts {

    /**
     * Picks Volley rather than AsyncHttpClient for the news lists and the images shown with them.
     */
    public static boolean iMustUseVolley = true;
}
