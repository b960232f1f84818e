package com.ll.lib.appclean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The root of the web page fragments' layout. */
public class MarketRelativeLayout extends RelativeLayout {
    public MarketRelativeLayout(Context context) {
        super(context);
    }

    public MarketRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
