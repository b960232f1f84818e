/*
 * Supplies ViewPager2 pages, one per image path, and each page loads its file into an ImageView
 * through Glide. The activity fills it with setPhotos, which copies the paths into its own list.
 */
package com.ll.lib.appclean.similar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide as ImageLoader2
import com.ll.lib.appclean.R

class PecphotoPreviewAdapter(context: Context) :
    RecyclerView.Adapter<PecphotoPreviewAdapter.PecphotoViewHolder>() {

    private var photoPaths: MutableList<String> = mutableListOf<String>()
    var context: Context = context
    private var inflater: LayoutInflater? = null

    override fun getItemCount(): Int {
        return photoPaths.size
    }

    override fun onBindViewHolder(holder: PecphotoViewHolder, position: Int) {
        val photo = photoPaths[position]
        // Glide loads the path in the background, bound to the context's lifecycle.
        ImageLoader2.with(context).load(photo)
            .into(holder.imageView)
    }

    fun setPhotos(values: List<String>) {
        photoPaths.clear()
        photoPaths.addAll(values)
        // The whole list is replaced, so every page is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PecphotoViewHolder {
        // The inflater is made on the first page and reused for later pages.
        if (inflater == null) inflater = LayoutInflater.from(context)
        return PecphotoViewHolder(
            inflater!!.inflate(R.layout.lecpayout_photo_preview_item, parent, false)
        )
    }

    class PecphotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView = view.findViewById(R.id.iv_photo)
    }
}
