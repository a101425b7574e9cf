/*
 * Lazily creates one shared holder of five typefaces loaded from the app's font assets, which
 * callers reach through getInstance and the per-font getters.
 */
package ir.velvotia.karinautils.font;

import android.content.Context;
import android.graphics.Typeface;

public class FontFace {

    /**
     * Held in a static field, so the loaded typefaces live as long as the process.
     */
    private static FontFace instance = null;
    private Typeface YEKAN = null;
    private Typeface AWESOME = null;
    private Typeface OPENSANS = null;
    private Typeface COMBINED = null;
    private Typeface IRANSANS = null;


    /**
     * Each font loads in its own try, so a missing or broken asset leaves only that field null,
     * and its getter then returns null.
     */
    private FontFace(Context ctx){
        try{
            YEKAN = Typeface.createFromAsset(ctx.getResources().getAssets(), "fonts/yekan.ttf");
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            AWESOME = Typeface.createFromAsset(ctx.getResources().getAssets(), "fonts/awesome.ttf");
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            OPENSANS = Typeface.createFromAsset(ctx.getResources().getAssets(), "fonts/opensans.ttf");
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            COMBINED = Typeface.createFromAsset(ctx.getResources().getAssets(), "fonts/new.ttf");
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            IRANSANS = Typeface.createFromAsset(ctx.getResources().getAssets(), "fonts/IranSans.TTF");
        }catch (Exception e){
            e.printStackTrace();
        }



    }

    public static FontFace getInstance(Context ctx) {

        // The context is used only on the first call to build the fonts; later calls ignore it and
        // return the same instance.
        if (instance == null)
            instance = new FontFace(ctx);

        return instance;
    }

    public Typeface getYEKAN() {
        return YEKAN;
    }

    public Typeface getAWESOME() {
        return AWESOME;
    }

    public Typeface getOPENSANS() {
        return OPENSANS;
    }

    public Typeface getCOMBINED() { return COMBINED; }

    public Typeface getIRANSANS() { return IRANSANS; }
}
