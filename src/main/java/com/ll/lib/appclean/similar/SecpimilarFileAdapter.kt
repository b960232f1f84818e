/*
 * Lists ScanFile entries in a RecyclerView. Each row is bound through SimilarFileHolder with its
 * entry, its index, whether it is the last row, and the listener given to setListener. updateItems
 * swaps in a new list and empties the shared cache first.
 */
package com.ll.lib.appclean.similar

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.core.ScanFile
import com.app.core.SimilarFileListener
import com.ll.lib.appclean.R

class SecpimilarFileAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * The cache lives in the companion object, so all adapters share it and it outlives any
         * one of them.
         */
        var cache: MutableMap<Int, Int> = HashMap()
    }

    /**
     * Stays null until setListener is called, and holders get it as it is at bind time.
     */
    private var listener: SimilarFileListener? = null

    var items= mutableListOf<ScanFile>()
        private set

    override fun getItemCount(): Int = items.size

    /**
     * Only the last row gets true; with 4 items, only position 3 does.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SimilarFileHolder).bind(items[position], position == items.size - 1, position ,listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SimilarFileHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.lecpayout_similar_file_item_container, parent, false)
        )
    }

    fun setListener(tempListener: SimilarFileListener) {
        listener = tempListener
    }

    fun updateItems(items: MutableList<ScanFile>) {
        cache.clear()
        this.items.clear()
        // The adapter now holds the caller's list object rather than a copy, so the caller's later
        // edits appear on the next rebind.
        this.items = items
        notifyDataSetChanged()
    }
}
