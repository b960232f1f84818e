/*
 * Adds a "✕" text view at the bar's end after TitleBar's constructor has placed the title at child
 * index 0, styling it with the same white 18sp text and 12dp side padding.
 */
package com.ll.lib.appclean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A TitleBar with a close mark at its end; the title and the mark both take the title click. */
public class TitleBarWithClose extends TitleBar {
    private final TextView closeView;

    public TitleBarWithClose(Context context) {
        this(context, null);
    }

    public TitleBarWithClose(Context context, AttributeSet attrs) {
        super(context, attrs);
        closeView = new TextView(context);
        closeView.setText("✕");
        closeView.setGravity(Gravity.CENTER);
        closeView.setTextColor(0xFFFFFFFF);
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // 12dp in pixels, e.g. 36 at density 3; the int cast drops any fraction.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        closeView.setPadding(pad, 0, pad, 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        addView(closeView, params);
    }

    @Override
    public void setOnTitleClickListener(View.OnClickListener listener) {
        // Both views get the same listener object, so passing null clears both.
        super.setOnTitleClickListener(listener);
        closeView.setOnClickListener(listener);
    }
}
