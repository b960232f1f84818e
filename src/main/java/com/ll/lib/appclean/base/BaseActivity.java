package com.ll.lib.appclean.base;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the cleaning screens (counted as the app's own screens on hot start). */
public class BaseActivity extends AppCompatActivity {
    /** Set by a screen once its content is built. */
    public boolean created;
}
