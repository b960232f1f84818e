package com.r8;

import android.widget.ListView;

/** Look of the city lists. */
public class ViewHelper {
    public static void initListView(ListView listView) {
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
    }
}
