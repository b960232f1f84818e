/*
 * A horizontal tab bar that gives each child view an equal share of its width and tracks one
 * selected item. setItems builds a view for each BottomBarItem, stores its index in a view tag,
 * and records the item by its tag string in insertion order. It also attaches a shared click
 * listener that forwards the item's tag and position to OnItemClickListener. setSelectedItemView,
 * called by tag or by index, clears the previous selection and marks the new one, and the click
 * listener ignores the view recorded as selected. setItems must run before
 * setSelectedItemView(String), which relies on itemMap being created there.
 */
package com.ll.tools.ui.bottom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.app.core.BottomBarItem
import com.ll.tools.R

/**
 * desc   : 底部 Tab 布局
 */
open class BottomTabLayout : ViewGroup {
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Items keyed by tag, with a null tag stored as an empty string. A duplicate tag replaces the
     * earlier map entry, while itemTags keeps both.
     */
    private var itemMap: LinkedHashMap<String, BottomBarItem>? = null
    /**
     * Tags in the order they were added, so an index can be turned back into a tag by
     * setSelectedItemView(Int).
     */
    private var itemTags: MutableList<String>? = null
    private var selectedItem: BottomBarItem? = null

    /**
     * View of the selected item. Clicks on it are dropped in handleClick.
     */
    private var selectedView: View? = null
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Places children side by side in equal slots inside the padding, each spanning from the top
     * padding to the bottom padding. Example: width 1080, no padding and 4 children give slots of
     * 270 px starting at 0, 270, 540 and 810. Any remainder from the integer division stays empty
     * at the right.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = childCount
        val totalPadding = paddingRight + paddingLeft
        // Dividing by 1 when there are no children avoids a division by zero; the loop then does
        // nothing.
        val perWidth = (measuredWidth - totalPadding) / (if (childCount == 0) 1 else childCount)
        var preRight = paddingLeft
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childLeft = preRight
            preRight = preRight + perWidth
            child.layout(
                childLeft,
                paddingTop,
                preRight,
                measuredHeight - paddingBottom
            )
        }
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        // The bar always takes the full width from the spec, and its height is the tallest child
        // plus the vertical padding.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val measureHorizontalPadding = paddingRight + paddingLeft
        val measuredVerticalPadding = paddingBottom + paddingTop
        val widthWithoutPadding = width - measureHorizontalPadding
        val childCount = childCount
        var maxHeight = 0

        if (childCount != 0) {
            val perWidth = widthWithoutPadding / childCount
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // This cast needs MarginLayoutParams, which the generateLayoutParams overrides
                // below supply.
                val childMarginLp = child.layoutParams as MarginLayoutParams
                //考虑 padding，子 View 平分宽度
                val childWidthSpec = getChildMeasureSpec(
                    widthMeasureSpec, measureHorizontalPadding, perWidth
                )
                val childHeightSpec = getChildMeasureSpec(
                    heightMeasureSpec, measuredVerticalPadding, childMarginLp.height
                )
                child.measure(childWidthSpec, childHeightSpec)
                val childHeight = child.measuredHeight
                if (maxHeight < childHeight) {
                    maxHeight = childHeight
                }
            }
        }
        // resolveSize keeps the result within an AT_MOST limit, or replaces it with an EXACTLY
        // size.
        val measuredWidth = resolveSize(width, widthMeasureSpec)
        val measuredHeight = resolveSize(maxHeight + measuredVerticalPadding, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    fun setItems(items: List<BottomBarItem>?) {
        if (items == null) return
        val clickListener: OnClickListener = object : OnClickListener {
            override fun onClick(v: View) {
                handleClick(v)
            }

            fun handleClick(v: View) {//选中BottomBarItem 逻辑处理

                if(selectedView == v){
                    return
                }
                // 1 秒内禁止重复点击
                v.isClickable = false
                v.postDelayed(object : Runnable {
                    override fun run() {
                        v.isClickable = true
                    }
                }, 1000)
                // The view's tag holds its BottomBarItem, and the item's own tag is the command
                // passed to the listener.
                val barItem = v.tag as BottomBarItem
                val cmd = barItem.tag
                if (onItemClickListener != null) {
                    // Position stored by setItems under R.id.bottom_position.
                    val position = v.getTag(R.id.bottom_position) as Int
                    onItemClickListener!!.onItemClick(cmd, v, position)
                }
            }
        }
        // Both collections are created only once, so further setItems calls append. resetItems
        // sets itemMap to null so that both are recreated here.
        if (itemMap == null) {
            itemMap = LinkedHashMap(5)
            itemTags = ArrayList(5)
        }
        val size = items.size
        for (i in 0 until size) {
            val item = items[i]
            val view = item.createView(this)

            // Index within this call's list, later read by the click listener as the position.
            view?.setTag(R.id.bottom_position, i)

            view?.setOnClickListener(clickListener)

            // 重新应用当前的选中状态
            item.selected = item.selected

            // A null tag is stored as an empty string so the map and list never hold null keys.
            val tag = if (item.tag == null) "" else item.tag!!
            itemMap!![tag] = item
            itemTags!!.add(tag)
            addView(view)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Deselects the previous item, then selects the item with this tag. An unknown tag leaves no
     * item selected.
     */
    fun setSelectedItemView(cmd: String?) {
        if(cmd == null) return

        if (selectedItem != null) {
            selectedItem!!.selected = false
            selectedItem = null
        }
        val item: BottomBarItem? = itemMap!![cmd]
        if (item != null) {
            item.selected = true
            selectedItem = item
            // Recorded so the click handler ignores further clicks on this view.
            selectedView = item.view
            item!!.notifySelected()
        }

        if(context.packageName == "com.android.lltq"){
            if("tab_weather" == cmd){
                setBackgroundResource(R.drawable.home_tab_bottom_bg)
            }else{
                setBackgroundResource(R.drawable.home_tab_bottom_bg)
            }
        }
    }

    fun setSelectedItemView(position: Int) {
        // An index at or beyond the number of stored tags is ignored.
        if (itemTags != null && itemTags!!.size > position) {
            val cmd: String = itemTags!!.get(position)
            this.setSelectedItemView(cmd)
        }
    }

    /**
     * These overrides make every child carry MarginLayoutParams, which onMeasure casts to.
     */
    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): LayoutParams? {
        return LayoutParams(p)
    }

    override fun generateDefaultLayoutParams(): LayoutParams? {
        return LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams? {
        return LayoutParams(context, attrs)
    }


    class LayoutParams : MarginLayoutParams {
        constructor(c: Context?, attrs: AttributeSet?) : super(c, attrs) {}
        constructor(width: Int, height: Int) : super(width, height) {}
        constructor(source: ViewGroup.LayoutParams?) : super(source) {}
        constructor(source: MarginLayoutParams?) : super(source) {}
    }

    /**
     * Removes every child view and clears the item map before building the bar again from the new
     * list.
     */
    fun resetItems(list: List<BottomBarItem>?) {
        if (list == null) return
        removeAllViews()
        itemMap = null
        setItems(list)
    }


    interface OnItemClickListener {
        /**
         * cmd is the clicked item's tag, and position is its index in the list given to setItems.
         */
        fun onItemClick(cmd: String?, v: View?, position: Int)
    }
}
