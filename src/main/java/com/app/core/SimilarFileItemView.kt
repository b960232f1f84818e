/*
 * Inflates a list item for one similar file and fills it from a SimilarFileBean, showing its
 * formatted size, a best tag, a selection icon and an image loaded with Glide. The layout is
 * inflated and its views looked up once, at construction, so bind can run again whenever the view
 * is reused. Each bind also resizes the containers from screen dimensions, so the final geometry
 * comes from code rather than from the layout file. Click handling is separate: setListener sends
 * taps on the top and bottom areas to the listener.
 */
package com.app.core

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide as ImageLoader2
import com.bumptech.glide.RequestBuilder as ImageRequestBuilder

import com.ll.lib.appclean.R

class SimilarFileItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    private lateinit var ivImg: ImageView
    private lateinit var ivSelectState: ImageView
    private lateinit var fileSizeView: TextView
    private lateinit var ivBestTag: ImageView
    private lateinit var container: FrameLayout
    private lateinit var cardContainer: CardView
    private lateinit var bottomContainer: RelativeLayout

    private lateinit var root: View
    /**
     * All lateinit fields are set here, before any other method can run, so bind and setListener
     * never see them uninitialized.
     */
    init {
        bindViews()
    }

    private fun bindViews() {
        // With this view passed as the root, the layout is attached to it and inflate returns this
        // view, so the lookups below search its new children.
        root = inflate(context, R.layout.lecpayout_similar_file_item, this)
        ivImg = root.findViewById(R.id.iv_img)
        fileSizeView = root.findViewById(R.id.tv_file_size)
        ivSelectState = root.findViewById(R.id.iv_select_state)
        ivBestTag = root.findViewById(R.id.iv_bset_tag)
        container = root.findViewById(R.id.fl_root)
        cardContainer = root.findViewById(R.id.card_container)
        bottomContainer = root.findViewById<RelativeLayout>(R.id.rl_bottom)
    }

    fun setListener(listener: OnSimilarItemClickListener?) {
        // This is the same rl_bottom view already held in bottomContainer; a null listener leaves
        // taps with no effect.
        root.findViewById<RelativeLayout>(R.id.rl_bottom).setOnClickListener {
            listener?.onBottomClick()
        }

        root.findViewById<RelativeLayout>(R.id.rl_top).setOnClickListener {
            listener?.onTopClick()
        }

    }

    fun bind(bean: SimilarFileBean) {
        fileSizeView.text = SizeFormatter2.format(bean.fileSize())
        if (bean.isBest()) {
            ivBestTag.visibility = View.VISIBLE
        } else {
            // GONE also removes the tag's space from the layout, which INVISIBLE would keep.
            ivBestTag.visibility = View.GONE
        }
        if (bean.isSelected()) {
            ivSelectState.setImageResource(R.drawable.iecpcon_scan_selected)
        } else {
            ivSelectState.setImageResource(R.drawable.iecpcon_scan_unselected)
        }
        // The request uses the application context, so it follows the application's lifecycle and
        // not the hosting screen's.
        val imageRequestBuilder: ImageRequestBuilder<Drawable> = ImageLoader2.with(AppContext.getContext()).load(bean.imagePath())
        imageRequestBuilder.into(ivImg)
        // Item sizes are derived from the screen dimensions
        val layoutParams = container.layoutParams as RelativeLayout.LayoutParams
        // Width is 11% of the screen width: a 720 px wide screen gives 79.2, truncated to
        // 79.
        val width =
            (scale(
                AppContext.getContext(),
                ScreenUtils.getScreenWidth(AppContext.getContext())
            ) * 0.11f).toInt()
        // This is 3% of the screen height: 1280 px gives 38.4, truncated to 38.
        val topMargin =
            (scale(
                AppContext.getContext(),
                ScreenUtils.getScreenHeight(AppContext.getContext())
            ) * 0.03f).toInt()
        // The container is wider than it is tall by topMargin, so with 79 and 38 it is 117 by 79.
        val realWidth = width + topMargin
        // The height reuses width, so the container stays wider than tall by exactly topMargin.
        val realHeight = width
        layoutParams.width = realWidth
        layoutParams.height = realHeight
        // Assigning layoutParams back requests a new layout; changing the fields alone would not.
        container.layoutParams = layoutParams

        val cardContainerLayoutParams = cardContainer.layoutParams as FrameLayout.LayoutParams
        // The card is a square whose side is the container height, so with the numbers above it is
        // 79 by 79 inside the 117 by 79 container.
        cardContainerLayoutParams.width = realHeight
        cardContainerLayoutParams.height = realHeight
        cardContainer.layoutParams = cardContainerLayoutParams
        // This cast needs bottomContainer's parent to be a FrameLayout; any other parent throws
        // ClassCastException.
        val bottomContainerParams = bottomContainer.layoutParams as FrameLayout.LayoutParams
        // The strip is 2.3% of the screen width: 720 px gives 16.56, truncated to 16.
        bottomContainerParams.height =
            (0.023f * scale(
                AppContext.getContext(),
                ScreenUtils.getScreenWidth(AppContext.getContext())
            )).toInt()
        bottomContainer.layoutParams = bottomContainerParams


    }
}
