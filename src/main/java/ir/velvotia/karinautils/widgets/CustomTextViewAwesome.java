/*
 * A TextView that uses the AWESOME typeface from FontFace and passes each text through
 * Farsi.Convert before showing it.
 */
package ir.velvotia.karinautils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ir.velvotia.karinautils.farsi.Farsi;
import ir.velvotia.karinautils.font.FontFace;

public class CustomTextViewAwesome extends TextView {


    public CustomTextViewAwesome(Context context) {
        super(context);
        setTypeface(FontFace.getInstance(context).getAWESOME());
    }

    public CustomTextViewAwesome(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontFace.getInstance(context).getAWESOME());
    }

    public CustomTextViewAwesome(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontFace.getInstance(context).getAWESOME());
    }

    /**
     * Text from layout attributes also arrives through this override during construction, and the
     * toString conversion loses any spans in a CharSequence.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(Farsi.Convert(text.toString()), type);
    }


}
