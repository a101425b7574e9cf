/*
 * A TextView that sets the YEKAN typeface from the FontFace singleton in each of its three
 * constructors. Code-created views and inflated views get the same face.
 */
package ir.velvotia.karinautils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ir.velvotia.karinautils.font.FontFace;

public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
        setTypeface(FontFace.getInstance(context).getYEKAN());
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontFace.getInstance(context).getYEKAN());
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setTypeface runs after super, so a typeface from XML attributes is replaced.
        setTypeface(FontFace.getInstance(context).getYEKAN());
    }
}
