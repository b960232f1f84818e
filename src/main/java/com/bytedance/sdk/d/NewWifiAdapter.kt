/*
 * Binds WifiBean rows into a list and turns taps into one callback that carries the row and a
 * flag. The first row is drawn as the current connection when its state is connecting or
 * connected. Other rows show a connect label, an assistance-in-progress label or no label,
 * depending on a saved config, the slot ids and the help keys held in
 * NewWifiViewModel.StateHolder. Taps on the row or on its more icon go to the same listener, with
 * a one-second click lockout. notifyFirstUnconnected picks the next candidate row from the same
 * shared state, clearing a remembered name to retry once.
 */
package com.bytedance.sdk.d

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.app.core.AdSlot2
import com.app.core.WifiConnector
import com.app.core.showToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.core.AppContext

class NewWifiAdapter : BaseQuickAdapter<WifiBean, BaseViewHolder>(R.layout.adapter_wifi_list_view) {

    /**
     * Built on the first findSavedConfig call from the application context, then reused for every
     * bind through the helper property.
     */
    private val helperLazy: Lazy<WifiConnector> = lazy { WifiConnector(AppContext.context.applicationContext) }
    /**
     * The flag is true only for a main-row tap on a row whose name is in helpKeys.
     */
    private var itemActionListener: ((WifiBean, Boolean) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: WifiBean) {

        holder.setText(R.id.tv_wifi_name, item.wifiName)

        // A connecting or connected row at any other position gets the unconnected styling.
        if (holder.adapterPosition == 0 && ("正在连接" == item.state || "已连接" == item.state)) {//当前连接状态
            holder.setVisible(R.id.tv_wifi_connect, true)
            holder.setText(R.id.tv_wifi_connect, item.state.toString())
            holder.setTextColor(R.id.tv_wifi_name, context.resources.getColor(R.color.color_0367FE))
            holder.setImageResource(R.id.im_wifi_status, R.mipmap.icon_wifi_connect)

        } else {
            // The label text is set only for networks with no saved config while at least one slot
            // id is non-empty. Otherwise the label is hidden.
            if (helper.findSavedConfig(item.wifiName) == null && (!TextUtils.isEmpty(AdSlot2.firstSlotId) || !TextUtils.isEmpty(AdSlot2.secondSlotId))
            ) {
                // A name in helpKeys swaps the connect label for the red assistance label.
                if (NewWifiViewModel.StateHolder.helpKeys.contains(item.wifiName)
                ) {
                    holder.setText(R.id.tv_wifi_connect, "专家协助中，点击查看进度")
                    holder.setTextColor(R.id.tv_wifi_connect, Color.RED)
                } else {
                    holder.setText(R.id.tv_wifi_connect, "连接此WIFI")
                    holder.setTextColor(R.id.tv_wifi_connect, context.resources.getColor(R.color.purple_700))
                }

                holder.setVisible(R.id.tv_wifi_connect, true)
            } else {
                holder.setVisible(R.id.tv_wifi_connect, false)
            }
            holder.setTextColor(R.id.tv_wifi_name, context.resources.getColor(R.color.color_1E2022))
            holder.setImageResource(R.id.im_wifi_status, R.mipmap.icon_wifi_unconnect)
        }
        holder.getView<View>(R.id.im_more).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                v.isClickable = false;
                // Always passes false, even for a row in helpKeys.
                itemActionListener?.invoke(item, false);
                v.postDelayed({ v.isClickable = true }, 1000);

            }
        });
        holder.getView<View>(R.id.mainView1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The click stays disabled for 1000 ms, so repeat taps within a second are
                // dropped.
                v.isClickable = false;
                // Connecting or connected rows only show a toast and never reach the listener.
                if ("正在连接" == item.state) {
                    "Wifi正在连接中，请稍等".showToast()
                } else if ("已连接" == item.state) {
                    "已连接此Wifi".showToast()
                } else {
                    if (NewWifiViewModel.StateHolder.helpKeys.contains(item.wifiName)) {
                        itemActionListener?.invoke(item, true)
                    } else {
                        itemActionListener?.invoke(item, false)
                    }
                }
                v.postDelayed({ v.isClickable = true }, 1000);
            }
        });
    }

    fun notifyFirstUnconnected(repeat: Boolean = true) {

        // An empty list returns at once and leaves lastWifiName untouched.
        if (data.size == 0) return

        // Picks the first row that is not in helpKeys and not connected, and whose name is not a
        // substring of lastWifiName; a connecting row can still be picked. For example,
        // lastWifiName "HomeNet5G" also excludes a row named "HomeNet".
        val canClickWifi = data.find {
            !NewWifiViewModel.StateHolder.helpKeys.contains(it.wifiName)
                    && "已连接" != it.state
                    && !NewWifiViewModel.StateHolder.lastWifiName.contains(it.wifiName)
        }
        if (canClickWifi != null) {
            itemActionListener?.invoke(canClickWifi, false)
        } else if (repeat) {
            NewWifiViewModel.StateHolder.lastWifiName = ""
            notifyFirstUnconnected(false)
        }
    }

    fun setOnItemActionListener(mListener: (WifiBean, Boolean) -> Unit) {
        this.itemActionListener = mListener
    }

    private val helper: WifiConnector
        get() = helperLazy.value
}
