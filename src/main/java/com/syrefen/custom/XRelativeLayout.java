package com.syrefen.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The RelativeLayout that holds the sliding bottom banner.
 */
public class XRelativeLayout extends RelativeLayout {

    public XRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
