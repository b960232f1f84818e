/*
 * Routes activity results to one-shot callbacks keyed by request code, and offers a status bar
 * setup for subclasses. startActivityForResult with a listener stores it in a lazily created
 * SparseArray before launching. onActivityResult looks the listener up, calls it once, removes it,
 * then still calls super.
 */
package com.zt.base.ui.base

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import androidx.fragment.app.FragmentActivity
import com.zt.base.util.StatusBarUtil

open class BaseActivity : FragmentActivity() {

    private var resultListeners: SparseArray<ActivityResultListener?>? = null

    fun interface ActivityResultListener {
        fun onActivityResult(activity: BaseActivity, requestCode: Int, resultCode: Int, data: Intent?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 不恢复已保存的状态
        super.onCreate(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null or missing entry skips the callback; otherwise takeIf runs the listener for its
        // side effect and unregisters it, so a repeated result with the same code finds nothing.
        resultListeners?.get(requestCode)?.takeIf {
            it.onActivityResult(this, requestCode, resultCode, data)
            unregisterResultListener(requestCode)
            true
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun startActivityForResult(intent: Intent, requestCode: Int, listener: ActivityResultListener) {
        registerResultListener(requestCode, listener)
        startActivityForResult(intent, requestCode)
    }

    open fun initStatusBar() {
        StatusBarUtil.setFitsSystemWindows(this, false)
        StatusBarUtil.setTranslucentStatus(this)
        StatusBarUtil.setLightMode(this, true)
    }

    /**
     * 注册onActivityResult回调函数, 单独使用requestCode做key即可
     */
    open fun registerResultListener(
        requestCode: Int,
        listener: ActivityResultListener?
    ) {
        if (resultListeners == null) {
            resultListeners = SparseArray()
        }
        // Putting the same request code again replaces the earlier listener.
        resultListeners!!.put(requestCode, listener)
    }

    /**
     * 注销onActivityResult回调函数, 当回调完成时调用
     */
    open fun unregisterResultListener(requestCode: Int) {
        resultListeners?.remove(requestCode)
    }

}
