package com.app.core

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** The vertical list that holds the nearby Wi-Fi networks. */
class WifiListView(context: Context) : RecyclerView(context) {
    init {
        layoutManager = LinearLayoutManager(context)
    }
}
