package com.ll.lib.appclean.dumpclean.main;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.BaseActivity;

/**
 * Base of the junk screens whose header colour follows the size found: low (blue to green), mid
 * (green to orange) and high (orange to red) transitions, one copy each for the title (1), the
 * head (2) and the status bar mask (3). currentDrawable is the title transition last started.
 */
public class BaseCleanActivity extends BaseActivity {
    public TransitionDrawable currentDrawable;
    public TransitionDrawable lowDrawable1, lowDrawable2, lowDrawable3;
    public TransitionDrawable midDrawable1, midDrawable2, midDrawable3;
    public TransitionDrawable highDrawable1, highDrawable2, highDrawable3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lowDrawable1 = load(R.drawable.drawable_blue2green);
        lowDrawable2 = load(R.drawable.drawable_blue2green);
        lowDrawable3 = load(R.drawable.drawable_blue2green);
        midDrawable1 = load(R.drawable.drawable_green2orange);
        midDrawable2 = load(R.drawable.drawable_green2orange);
        midDrawable3 = load(R.drawable.drawable_green2orange);
        highDrawable1 = load(R.drawable.drawable_oragle2red);
        highDrawable2 = load(R.drawable.drawable_oragle2red);
        highDrawable3 = load(R.drawable.drawable_oragle2red);
    }

    private TransitionDrawable load(int res) {
        return (TransitionDrawable) ContextCompat.getDrawable(this, res);
    }
}
