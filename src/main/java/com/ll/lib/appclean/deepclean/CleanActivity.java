/*
 * Hosts the clean fragment full-screen in a FrameLayout made in code, which is given an id so the
 * fragment transaction can target it.
 */
package com.ll.lib.appclean.deepclean;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.ll.lib.appclean.base.BaseActivity;
import com.ll.lib.appclean.fragment.CleanFragment;

/** The home clean tab as a screen of its own. */
public class CleanActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.custom);
        setContentView(content);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.custom, new CleanFragment(null, 1)).commit();
        }
    }
}
