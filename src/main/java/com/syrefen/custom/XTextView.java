/*
 * TextView that picks one of three asset fonts at construction from its styleable font family and
 * style, loading it through FontCache so each font file is read once.
 */
package com.syrefen.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.syrefen.R;
import com.syrefen.custom.XEditText.XTextViewAttr;

/**
 * TextView that sets its typeface from the XTextView styleable attributes, with the same fonts as
 * XEditText.
 */
public class XTextView extends AppCompatTextView {

    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.XTextView);
        // Index 0 is read as the family and index 1 as the style; an unset attribute falls back to
        // Roboto and regular.
        int fontFamily = arr.getInt(0, XTextViewAttr.roboto);
        int fontStyle = arr.getInt(1, XTextViewAttr.regular);
        arr.recycle();

        String font;
        // Fjalla One has only a regular file here, so the style is ignored for it; any Roboto
        // style other than bold gets the regular file.
        if (fontFamily == XTextViewAttr.fj) {
            font = "fonts/FjallaOne/FjallaOne-Regular.ttf";
        } else if (fontStyle == XTextViewAttr.bold) {
            font = "fonts/Roboto/Roboto-Bold.ttf";
        } else {
            font = "fonts/Roboto/Roboto-Regular.ttf";
        }
        setTypeface(FontCache.get(font, context));
    }
}
