/*
 * Shows a consent dialog that fills two text views with styled text segments and handles the agree
 * and disagree buttons. In both views, two of the segments open WebViewActivity with a terms page
 * or a privacy page, and before launching they store a link flag and an elapsed-realtime timestamp
 * in SettingsStore. Agreeing stores the agreed-protocol key, dismisses the dialog and then runs
 * clickAgree. Disagreeing dismisses the dialog and shows a CheckProtocolDialog that gets the same
 * callback. setupProtocolText looks up views by id, so it must run after setContentView.
 */
package com.ll.tools.permission

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.app.core.AppContextHolder
import com.app.core.PrefKeys
import com.app.core.SettingsStore
import com.ll.tools.R
import com.ll.tools.ui.activity.WebViewActivity
import com.zt.base.ui.base.BaseDialog
import com.zt.base.view.ShapeView

/**
 * clickAgree defaults to a no-op. It runs only after the agreed flag is stored and the dialog is
 * dismissed, and it is also passed on to CheckProtocolDialog.
 */
class ProtocolDialog(context: Context, val clickAgree: () -> Unit = {}) :
    BaseDialog(context) {

    // Filled in setupProtocolText. It is null until then, and it stays null if the layout has no
    // such id.
    private var descriptionView: ShapeView? = null
    private var endView: ShapeView? = null

    // Created on the first disagree tap and kept, so later taps show the same instance instead of
    // building a new dialog.
    private var checkDialog: CheckProtocolDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_protocol)

        // The attributes are changed and then written back below. Without that write-back the dim
        // amount and full width do not take effect. If there is no window, none of this block
        // runs, including setCancelable.
        window?.attributes?.apply {
            dimAmount = 0.5f
            width = WindowManager.LayoutParams.MATCH_PARENT
            // With zero padding on the decor view, MATCH_PARENT can reach the screen edges.
            window?.decorView?.setPadding(0, 0, 0, 0)

            window?.attributes = this
            // Back presses and outside taps cannot cancel the dialog, so the user has to pick one
            // of the two buttons.
            setCancelable(false)
        }

        setupProtocolText()
    }

    private fun setupProtocolText() {

        descriptionView = findViewById(R.id.tv_description)
        endView = findViewById(R.id.tv_end)
        // A missing description view returns here, before the button listeners below are set, so
        // neither button would respond.
        descriptionView ?: return
        // 描述信息部分配置
        descriptionView?.getConfig()?.let { config ->
            // 关闭文本居中
            config.textCenter = false

            // 应用文本配置
            descriptionView?.applyConfig(config)
            // Gravity is set after applyConfig, together with textCenter being false, so the text
            // is aligned left.
            descriptionView?.gravity = Gravity.LEFT

            // 添加感谢信息文本
            descriptionView?.appendText("    感谢您选择${AppContextHolder.get().getString(R.string.app_name)}App！\n", R.color.protocol_content_gary,16,onClick = {

            })

            // 添加隐私政策描述文本
            descriptionView?.appendText("    我们非常重视您的个人信息和隐私保护。为更好地保障您的个人权益，在使用产品前，请您认真阅读",R.color.protocol_content_gary,16,onClick = {

            })

            // 添加用户服务协议链接
            descriptionView?.appendText("《用户服务协议》", R.color.protocol_content_url,16, onClick = {
                // 记录隐私链接点击状态和时间戳
                SettingsStore.put("privacy_link_status", true)
                SettingsStore.put("privacy_link_stamp", SystemClock.elapsedRealtime())
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("url", "https://www.apptools.example/wifi/user.html")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context?.startActivity(intent)
            })

            // 添加分隔符
            descriptionView?.appendText("、", R.color.protocol_content_gary,16){

            }

            // 添加隐私政策链接
            descriptionView?.appendText("《隐私政策》", R.color.protocol_content_url,16, onClick = {
                // 记录隐私链接点击状态和时间戳
                SettingsStore.put("privacy_link_status", true)
                SettingsStore.put("privacy_link_stamp", SystemClock.elapsedRealtime())
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("url", "https://www.apptools.example/wifi/privacy.html")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context?.startActivity(intent)
            })

            // 添加结束文本
            descriptionView?.appendText("的全部内容",R.color.protocol_content_gary,16){

            }

            // 添加未成年人保护说明

            descriptionView?.appendText("    如果您是未满14周岁的未成年人，请通知您的监护人共同阅读我们的", R.color.protocol_content_gary,16, onClick = {

            })

            // 添加补充说明
            descriptionView?.appendText(
                "，并在您使用我们产品、提交个人信息之前，务必需要他们的同意和知道。\n",
                R.color.protocol_content_gary,16,
                onClick = {

                })

            // 添加权限使用说明
            descriptionView?.appendText(
                "    ${AppContextHolder.get().getString(R.string.app_name)}" + "App将在下列需要的场景下申请并使用如下权限：", R.color.protocol_content_gary,16,onClick = {

                })
        }

        // 结束部分描述信息配置
        endView?.getConfig()?.let { config ->
            // 关闭文本居中
            config.textCenter = false

            // 应用文本配置
            endView?.applyConfig(config)
            // Configured the same way as the description view. The segments it gets are only the
            // lead-in text and the two links.
            endView?.gravity = Gravity.LEFT

            // 添加查看协议的提示文本
            endView?.appendText("    点击查看：", R.color.protocol_content_gary, 16, onClick = {

            })

            // 添加用户服务协议链接
            endView?.appendText("《用户服务协议》", R.color.protocol_content_url,16, onClick = {
                // 记录隐私链接点击状态和时间戳
                SettingsStore.put("privacy_link_status", true)
                SettingsStore.put("privacy_link_stamp", SystemClock.elapsedRealtime())
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("url", "https://www.apptools.example/wifi/user.html")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context?.startActivity(intent)
            })

            // 添加分隔符
            endView?.appendText("、", R.color.protocol_content_gary,16){

            }

            // 添加隐私政策链接
            endView?.appendText("《隐私政策》", R.color.protocol_content_url,16, onClick = {
                // 记录隐私链接点击状态和时间戳
                SettingsStore.put("privacy_link_status", true)
                SettingsStore.put("privacy_link_stamp", SystemClock.elapsedRealtime())
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("url", "https://www.apptools.example/wifi/privacy.html")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context?.startActivity(intent)
            })
        }

        // findViewById can return null here, which is why the listeners below use safe calls.
        val tvAgree = findViewById<TextView>(R.id.tv_Agree)

        val tvUnAgree = findViewById<TextView>(R.id.tv_unAgree)

        // 设置同意按钮点击事件监听器
        tvAgree?.setOnClickListener {
            // 防止重复点击
            it.isClickable = false
            // The flag is written before dismiss and the callback, so code run by clickAgree
            // already sees the agreement.
            SettingsStore.put(PrefKeys.agreedProtocolKey(), true)
            // 关闭对话框
            dismiss()
            // 执行同意后的回调
            clickAgree.invoke()
            // 1000毫秒后恢复点击
            it.postDelayed({
                // Clicks come back 1000 ms later. That only matters if this dialog is shown again,
                // since it has already been dismissed.
                it.isClickable = true
            }, 1000)
        }

        // 设置不同意按钮点击事件监听器
        tvUnAgree?.setOnClickListener {
            // 防止重复点击
            it.isClickable = false
            // 关闭对话框
            dismiss()
            // 如果上下文不为空
            if (context != null) {
                // 初始化检查协议对话框（如果尚未初始化）
                if (checkDialog == null) {
                    // The dialog's own context is used, and clickAgree is forwarded so that
                    // agreeing in the follow-up dialog leads to the same action.
                    checkDialog = CheckProtocolDialog(context, clickAgree)
                }
                // 显示检查协议对话框
                checkDialog?.show()
            }
            // 1000毫秒后恢复点击
            it.postDelayed({
                // Same 1000 ms re-enable as the agree button, so a quick double tap cannot trigger
                // the handler twice.
                it.isClickable = true
            }, 1000)
        }
    }

}
