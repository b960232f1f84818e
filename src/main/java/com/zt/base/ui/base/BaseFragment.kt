/*
 * Starts an activity by class from the fragment's context with FLAG_ACTIVITY_NEW_TASK, printing
 * instead of rethrowing any failure, such as a detached fragment.
 */
package com.zt.base.ui.base

import android.content.Intent
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    
    fun launchActivity(cls: Class<*>) {
        try {
            val intent = Intent(requireContext(), cls).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            requireContext().startActivity(intent)
        } catch (tr: Throwable) {
            tr.printStackTrace()
        }
    }
    
}
