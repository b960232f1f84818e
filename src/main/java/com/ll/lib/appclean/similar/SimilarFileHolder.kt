/*
 * Binds one group of similar files to a RecyclerView row. It sizes the row, the clean label and
 * the horizontal scroller as fractions of the screen size, adds one SimilarFileItemView per item,
 * and adds up the sizes of the checked items for the clean label. Bottom clicks on an item and
 * clicks on the clean label go to the SimilarFileListener along with the row position. Top clicks
 * open PecphotoPreviewActivity with the item paths. SecpimilarFileAdapter.cache keeps scroll
 * offsets by position and is shared by all holders, so a recycled holder brings back the offset of
 * the row it now shows.
 */
package com.ll.lib.appclean.similar

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.core.AppContext
import com.app.core.OnSimilarItemClickListener
import com.app.core.ScanFile
import com.app.core.ScreenSize
import com.app.core.SimilarFileItemView
import com.app.core.SimilarFileListener
import com.app.core.StorageFormatter
import com.app.core.TimeFormatter
import com.app.core.scale
import com.ll.lib.appclean.R

@SuppressLint("SetTextI18n")
class SimilarFileHolder(view: View) : RecyclerView.ViewHolder(view) {
    var timeText: TextView? = view.findViewById(R.id.tv_time)
    var picContainer: LinearLayout? = view.findViewById(R.id.ll_similar_pic)
    var dividerLine: View? = view.findViewById(R.id.v_line)
    var cleanText: TextView? = view.findViewById(R.id.tv_clean)
    var scrollView: HorizontalScrollView? = view.findViewById(R.id.scroll_view)
    var rootLayout  : RelativeLayout?= view.findViewById(R.id.rl_root)
    var containerView: View? = view


    /**
     * Call this on every reuse of the holder. It clears the old children and the old scroll
     * listener before rebuilding, so nothing from the previous row stays behind.
     */
    fun bind(bean: ScanFile, isLast: Boolean, position: Int, listener: SimilarFileListener?) {
        //设置布局高度
        (rootLayout?.layoutParams as RecyclerView.LayoutParams).apply {
            // The row height is 18% of the scaled screen height. For example, a scaled height of
            // 2000 gives 360.
            height = (scale(AppContext.context, ScreenSize.heightOf(AppContext.context)) * 0.18f).toInt()
            rootLayout?.layoutParams = this
        }

        //设置清理布局
        (cleanText?.layoutParams as RelativeLayout.LayoutParams).apply {
            width = (scale(AppContext.context, ScreenSize.widthOf(AppContext.context)) * 0.3f).toInt()
            height = (scale(AppContext.context, ScreenSize.heightOf(AppContext.context)) * 0.03f).toInt()
            cleanText?.layoutParams = this
        }

        //设置滚动布局
        (scrollView?.layoutParams as RelativeLayout.LayoutParams).apply {
            height = (scale(AppContext.context, ScreenSize.heightOf(AppContext.context)) * 0.11f).toInt()
            scrollView?.layoutParams = this
        }

        // The old listener still holds the previous row's position. It is removed first so the
        // scroll restore below can't write this row's offset under that position.
        scrollView?.setOnScrollChangeListener(null)
        picContainer?.removeAllViews()
        if (isLast) dividerLine?.visibility = View.GONE else dividerLine?.visibility = View.VISIBLE

        var checkSize: Long = 0
        for (i in bean.items.indices) {
            val view = SimilarFileItemView(AppContext.context, null)
            view.bind(bean.items[i])
            picContainer?.addView(view)
            // Each listener captures its own i, so preview and selection both point to this item's
            // index in bean.items.
            view.setListener(object : OnSimilarItemClickListener {
                override fun onBottomClick() {
                    listener?.onPictureSelected(bean, position, i)
                }

                override fun onTopClick() {
                    // Only non-empty paths are put in the preview list.
                    val pathList = ArrayList<String>()
                    for (item in bean.items) {
                        if (!item.path.isNullOrEmpty()) pathList.add(item.path!!)
                    }
                    try {
                        val intent = Intent(
                            AppContext.context,
                            PecphotoPreviewActivity::class.java
                        )
                        // Android needs this flag when startActivity is called from a context that
                        // is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        //传预览图集合
                        intent.putStringArrayListExtra(
                            "key_preview_list",
                            ArrayList(pathList)
                        )
                        //点击的图片的位置
                        intent.putExtra(
                            "key_target_position",
                            i
                        )
                        AppContext.context.startActivity(intent)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            })
            // For example, checked items of 2000 and 3000 bytes plus one unchecked item give a
            // checkSize of 5000.
            checkSize += if (bean.items[i].isChecked) bean.items[i].size else 0
        }
        // INVISIBLE keeps the label's space in the layout, so the row doesn't shift when nothing
        // is checked.
        if (checkSize <= 0) {
            cleanText?.visibility = View.INVISIBLE
        } else {
            cleanText?.visibility = View.VISIBLE
        }
        cleanText?.text = "清理 " + StorageFormatter.format(checkSize)
        timeText?.text = TimeFormatter.format(bean.time)

        //恢复滚动位置
        if (SecpimilarFileAdapter.cache.containsKey(position)) {
            // post delays the scroll until the new children are laid out. A missing cache entry
            // falls back to 0.
            scrollView?.post { scrollView?.scrollTo(SecpimilarFileAdapter.cache[position] ?: 0, 0) }
        } else {
            scrollView?.post { scrollView?.scrollX = 0 }
        }
        //滚动监听
        scrollView?.post {
            scrollView?.setOnScrollChangeListener { _, scrollX, _, _, _ ->
                SecpimilarFileAdapter.cache[position] = scrollX
            }
        }

        cleanText?.setOnClickListener {
            listener?.onCleanClick(bean, position)
        }
    }
}
