/*
 * A Button that sets the IRANSANS typeface from FontFace in each constructor and passes every text
 * it is given through Farsi.Convert before display.
 */
package ir.velvotia.karinautils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import ir.velvotia.karinautils.farsi.Farsi;
import ir.velvotia.karinautils.font.FontFace;

/**
 * Custom Button with Iran Sans font
 */
public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
        setTypeface(FontFace.getInstance(context).getIRANSANS());
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontFace.getInstance(context).getIRANSANS());
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontFace.getInstance(context).getIRANSANS());
    }

    /**
     * TextView's own constructor also calls setText, so text from XML layout attributes goes
     * through this conversion too; flattening to a String drops any spans in the CharSequence.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(Farsi.Convert(text.toString()), type);
    }
}
