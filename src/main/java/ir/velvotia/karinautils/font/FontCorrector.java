/*
 * Wraps a string in a SpannableString whose TypefaceSpan uses a typeface from the FontFace
 * singleton, picked by the FontNames value. underliner builds on corrector and adds an
 * UnderlineSpan over the same whole range.
 */
package ir.velvotia.karinautils.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

/**
 * Wraps text in a span of one of FontFace's typefaces, for places that take no Typeface.
 */
public class FontCorrector {

    public static CharSequence corrector(Context ctx, String text, FontNames font) {
        SpannableString s = new SpannableString(text);
        Typeface typeface = typeface(ctx, font);
        // When FontFace has no typeface for the value, the text comes back with no span.
        if (typeface != null)
            s.setSpan(new TypefaceSpan(typeface), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static CharSequence underliner(Context ctx, String text, FontNames font) {
        // The cast holds because corrector always returns the SpannableString it built.
        SpannableString s = (SpannableString) corrector(ctx, text, font);
        s.setSpan(new UnderlineSpan(), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    private static Typeface typeface(Context ctx, FontNames font) {
        FontFace f = FontFace.getInstance(ctx);
        switch (font) {
            case OPENSANS: return f.getOPENSANS();
            case AWESOME: return f.getAWESOME();
            case COMBINED: return f.getCOMBINED();
            case IRANSANS: return f.getIRANSANS();
            // Any FontNames value not listed above falls back to YEKAN.
            default: return f.getYEKAN();
        }
    }
}
