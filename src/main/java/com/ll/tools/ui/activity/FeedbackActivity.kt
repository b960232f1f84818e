/*
 * Shows a feedback form. The back button closes the screen. A text watcher keeps a character
 * counter and the submit button's enabled state in step with the input. Submit either warns about
 * empty input or shows a success toast and finishes.
 */
package com.ll.tools.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Toast
import com.app.core.ToastUtils
import com.ll.tools.databinding.ActivityOpinionFeedbackBinding
import com.zt.base.ui.base.BaseActivity

class FeedbackActivity : BaseActivity() {
    private lateinit var binding: ActivityOpinionFeedbackBinding

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = ActivityOpinionFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {

        binding.titleBar.titleText.text = "问题反馈"

        binding.titleBar.backButton.setOnClickListener {
            it.isClickable = false
            finish()
            it.postDelayed({ it.isClickable = true }, 1000)
        }
        // The watcher below only sets the enabled state after the text first changes, so this
        // handler still checks for empty input itself.
        binding.submitButton.setOnClickListener {
            it.isClickable = false
            val text = binding.feedbackInput.text
            // TextUtils.isEmpty treats null and zero-length text alike, so both take the warning
            // branch.
            if (TextUtils.isEmpty(text)) {
                ToastUtils.show(this, "请输入您的宝贵意见！", Toast.LENGTH_SHORT)
            } else {
                ToastUtils.show(this, "提交成功", Toast.LENGTH_SHORT)
                finish()
            }
            it.postDelayed({ it.isClickable = true }, 1000)
        }

        // Updates the character counter and enables submit only when input is present
        binding.feedbackInput.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The counter is HTML: five typed characters render as "5/80", with the "/80" part
                // greyed.
                val text = "${binding.feedbackInput.text?.length}<font color='#AAAAAA'>/80</font>"
                binding.wordCount.text = Html.fromHtml(text)
                // This runs after every edit, so clearing the field disables submit again.
                binding.submitButton.isEnabled = !TextUtils.isEmpty(binding.feedbackInput.text)
            }
        })
    }
}
