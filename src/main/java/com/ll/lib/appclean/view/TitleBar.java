package com.ll.lib.appclean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A screen's title bar: a "‹ title" text at the start, whose tap is the title click (usually
 * back); the layout may add its own views at the end.
 */
public class TitleBar extends RelativeLayout {
    private final TextView titleView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, 0, pad, 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_START);
        addView(titleView, 0, params);
    }

    public void setTitle(CharSequence title) {
        titleView.setText("‹  " + title);
    }

    public void setTitle(int resId) {
        setTitle(getResources().getText(resId));
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }
}
