/*
 * Builds a new empty-state view on each call by inflating its layout binding with the given
 * activity's layout inflater. It keeps no state of its own.
 */
package com.bytedance.sdk.d

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.d.databinding.AdapterProtectNetEmptyViewBinding

class ProtectNetViewModel: BaseViewModel() {

    fun createEmptyView(context: FragmentActivity): ConstraintLayout {
        return AdapterProtectNetEmptyViewBinding.inflate(context.layoutInflater).root
    }
}
