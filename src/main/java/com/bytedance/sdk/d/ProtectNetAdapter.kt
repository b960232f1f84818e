/*
 * Binds each string item to the tvIpName text view of one adapter_protect_net_item row.
 */
package com.bytedance.sdk.d

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProtectNetAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_protect_net_item)  {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvIpName, item)
    }
}
