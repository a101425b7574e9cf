/*
 * A TextView with the IRANSANS typeface whose text is replaced by the result of
 * FontCorrector.underliner, called with the view's context and FontNames.YEKAN.
 */
package ir.velvotia.karinautils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ir.velvotia.karinautils.font.FontCorrector;
import ir.velvotia.karinautils.font.FontFace;
import ir.velvotia.karinautils.font.FontNames;

public class UnderLinedTextView extends TextView {

    /**
     * Stored so that setText can pass it on to FontCorrector.underliner.
     */
    private Context ctx;

    public UnderLinedTextView(Context context) {
        super(context);
        ctx = context;
        setTypeface(FontFace.getInstance(context).getIRANSANS());
    }

    public UnderLinedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ctx = context;
        setTypeface(FontFace.getInstance(context).getIRANSANS());
    }

    public UnderLinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        setTypeface(FontFace.getInstance(context).getIRANSANS());
    }

    /**
     * Only the String form of the text is passed on, so any spans in the incoming CharSequence are
     * replaced by whatever underliner returns.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(FontCorrector.underliner(ctx, text.toString(), FontNames.YEKAN), type);
    }
}
