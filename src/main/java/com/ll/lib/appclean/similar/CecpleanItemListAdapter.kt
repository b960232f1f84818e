/*
 * Binds JunkItem entries to rows inflated from lecpayout_result_page_item, filling in the icon,
 * title, description and button text. The caller replaces the whole data set through updateItems
 * and registers a click handler through setOnItemClickListener. Pressing a row's scan button
 * forwards that item and its position to the handler. Each button disables itself for one second
 * after a click, so repeated taps in that window are dropped.
 */
package com.ll.lib.appclean.similar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ll.lib.appclean.R
import com.ll.lib.appclean.databinding.LecpayoutResultPageItemBinding
import com.app.core.ItemClickListener
import com.app.core.JunkItem

/**
 * 清理项列表适配器
 *
 * 布局复用 lecpayout_result_page_item.xml（显示图标 + 名称 + 描述 + 扫描按钮）。
 *
 * ## 工作原理
 * 1. updateItems() 更新数据列表
 * 2. 用户点击扫描按钮 → 透传给 listener（外层处理跳转），1 秒内防重复点击
 */
class CecpleanItemListAdapter(var context: Context) :
    RecyclerView.Adapter<CecpleanItemListAdapter.CecpleanViewHolder>() {

    // ==================== 状态变量描述 ====================
    // items:       数据列表（每次 updateItems 覆盖）
    // listener:    按钮点击事件回调（由调用方注入）
    // inflater:    布局加载器（懒加载一次）
    // =====================================================
    private val items = mutableListOf<JunkItem>()
    /**
     * This stays null until setOnItemClickListener is called, and the safe call ignores any clicks
     * before then.
     */
    private var listener: ItemClickListener<JunkItem>? = null
    private var inflater: LayoutInflater? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CecpleanViewHolder {
        // The inflater is created from the constructor's context on first use and then reused. The
        // local named context here is actually this LayoutInflater.
        val context = inflater ?: LayoutInflater.from(context)
            .also { inflater = it }
        return CecpleanViewHolder(context.inflate(R.layout.lecpayout_result_page_item, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CecpleanViewHolder, position: Int) {
        val item = items[position]
        holder.binding.ivIcon.setImageResource(item.iconRes)
        holder.binding.tvName.text = item.title
        holder.binding.tvDesc.text = item.desc
        holder.binding.tvScan.text = item.buttonText
        // A new listener is set on every bind, replacing the one from the row's previous item. The
        // click therefore reports the item last bound to this holder, together with the position
        // captured at bind time.
        holder.binding.tvScan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The button is made unclickable, then re-enabled after 1000 ms through
                // postDelayed, so a second tap within that second does nothing.
                v.isClickable = false
                listener?.onItemClick(item, position)
                v.postDelayed({ v.isClickable = true }, 1000L)
            }
        })
    }

    /**
     * The given list's elements are copied into items, so later changes to the caller's list don't
     * appear until updateItems is called again. notifyDataSetChanged then rebinds every row.
     */
    fun updateItems(list: List<JunkItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: ItemClickListener<JunkItem>) {
        this.listener = listener
    }

    class CecpleanViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The binding is created once per holder from the inflated view and reused on every bind.
         */
        var binding = LecpayoutResultPageItemBinding.bind(view)
    }
}
