package com.ll.lib.appclean.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The text of the big size numbers on the cleaning headers. */
public class SGTextView extends AppCompatTextView {
    public SGTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
