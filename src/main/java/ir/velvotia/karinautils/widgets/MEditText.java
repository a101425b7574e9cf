/*
 * An EditText with the IRANSANS typeface whose hint, at construction, and whose text, on every
 * setText, are converted with Farsi.Convert.
 */
package ir.velvotia.karinautils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import ir.velvotia.karinautils.farsi.Farsi;
import ir.velvotia.karinautils.font.FontFace;

public class MEditText extends EditText {

    public MEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontFace.getInstance(context).getIRANSANS());
        // Only a hint already present when the constructor finishes is converted; later setHint
        // calls bypass Farsi.Convert.
        if (getHint() != null)
            setHint(Farsi.Convert(getHint().toString()));
    }

    public MEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontFace.getInstance(context).getIRANSANS());
        if (getHint() != null)
            setHint(Farsi.Convert(getHint().toString()));
    }

    public MEditText(Context context) {
        super(context);
        setTypeface(FontFace.getInstance(context).getIRANSANS());
        if (getHint() != null)
            setHint(Farsi.Convert(getHint().toString()));
    }

    /**
     * Every setText call, including the one made while the view inflates, replaces the text with
     * its converted String form.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(Farsi.Convert(text.toString()), type);
    }
}
