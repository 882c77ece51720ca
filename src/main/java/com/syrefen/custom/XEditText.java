/*
 * Sets the typeface of an AppCompatEditText from two XML attributes, a font family and a style,
 * which are read once at inflation time. The constructor stores the attribute set and calls init.
 * init maps the pair to a font asset path and loads it through FontCache. setText(int, int) does
 * the same mapping at runtime, but with its own paths and without FontCache. Both switches compare
 * against the nested XTextViewAttr constants.
 */
package com.syrefen.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.syrefen.R;

public class XEditText extends AppCompatEditText {

    /**
     * Kept only so init can read the styled attributes.
     */
    private AttributeSet attrs;

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init reads this field, so the assignment has to come before the call.
        this.attrs = attrs;
        init();
    }

    private void init(){
        // Indexes 0 and 1 are the first two entries of the XTextView styleable. When either
        // attribute is missing it falls back to roboto or regular, so a plain XEditText gets
        // Roboto-Regular.ttf.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.XTextView);
        int fontFamily = arr.getInt(0, XTextViewAttr.roboto);
        int fontStyle = arr.getInt(1, XTextViewAttr.regular);
        // Both values are already copied into locals, so the array can be recycled before the
        // switch.
        arr.recycle();
        String font = null;

        // Any family or style outside these constants leaves font null. The fj family maps both
        // bold and regular to the same FjallaOne file.
        switch (fontFamily){
            case XTextViewAttr.roboto:
            {
                switch (fontStyle){
                    case XTextViewAttr.bold:{
                        font = "fonts/Roboto/Roboto-Bold.ttf";
                        break;
                    }

                    case XTextViewAttr.regular:{
                        font = "fonts/Roboto/Roboto-Regular.ttf";
                        break;
                    }
                }
                break;
            }
            case XTextViewAttr.fj:
            {
                switch (fontStyle){
                    case XTextViewAttr.bold:{
                        font = "fonts/FjallaOne/FjallaOne-Regular.ttf";
                        break;
                    }
                    case XTextViewAttr.regular:{
                        font = "fonts/FjallaOne/FjallaOne-Regular.ttf";
                        break;
                    }
                }
                break;
            }
        }

        // The font is looked up even on API 11-13, where the result is then not applied.
        Typeface typeface = FontCache.get(font, getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // the typeface is not applied on API 11-13
        } else {
            // just set typeface as usual
            this.setTypeface(typeface);
        }
    }

    /**
     * Changes only the typeface, not the text. It maps the same constants to a different set of
     * asset files and loads a new Typeface from assets on every call instead of going through
     * FontCache.
     */
    public void setText(int fontFamily, int fontStyle){
        String font = null;

        switch (fontFamily){
            case XTextViewAttr.roboto:
            {
                switch (fontStyle){
                    case XTextViewAttr.bold:{
                        font = "fonts/BebasNeue Bold.ttf";
                        break;
                    }

                    case XTextViewAttr.regular:{
                        font = "fonts/BebasNeue Regular.ttf";
                        break;
                    }
                }
                break;
            }
            case XTextViewAttr.fj:
            {
                switch (fontStyle){
                    case XTextViewAttr.bold:{
                        font = "fonts/lato-bold.ttf";
                        break;
                    }
                    case XTextViewAttr.regular:{
                        font = "fonts/lato-regular.ttf";
                        break;
                    }
                }
                break;
            }
        }


        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), font);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // the typeface is not applied on API 11-13
        } else {
            // just set typeface as usual
            this.setTypeface(typeface);
        }
    }

    /**
     * bold and regular are style values, while roboto and fj are family values. regular and roboto
     * share the value 1 but are compared in separate switches, so they never clash.
     */
    public static class XTextViewAttr{
        public static final int bold = 0;
        public static final int regular = 1;

        public static final int roboto = 1;
        public static final int fj = 2;
    }
}
