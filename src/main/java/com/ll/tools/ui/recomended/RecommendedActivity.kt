/*
 * Shows a one-screen prompt for a single tool. Each subclass passes a title, description and
 * button text as string resource ids, plus the activity class to open. onCreate fills the three
 * texts from those ids. Tapping the go button starts the target and closes the prompt, while close
 * only finishes. The four concrete subclasses differ only in these arguments.
 */
package com.ll.tools.ui.recomended

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.ll.lib.appclean.cpucool.CpuCoolActivity
import com.ll.lib.appclean.dumpclean.main.SilverActivity
import com.ll.lib.appclean.power.PowerSavingActivity
import com.ll.lib.appclean.speed.SpeedupActivity
import com.ll.tools.R
import com.zt.base.ui.base.BaseActivity

/**
 * A prompt that the main screen's timer opens for a tool not run yet in this session: what it does, a button that
 * opens it, and a close button.
 */
abstract class RecommendedActivity(
    @StringRes private val title: Int,
    @StringRes private val description: Int,
    @StringRes private val action: Int,
    private val target: Class<out Activity>
) : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommended)
        // The safe calls let the prompt open even if the layout lacks a view. setText with an Int
        // treats it as a string resource id, not as text to show.
        findViewById<TextView>(R.id.tv_recommend_title)?.setText(title)
        findViewById<TextView>(R.id.tv_recommend_desc)?.setText(description)
        findViewById<TextView>(R.id.tv_recommend_go)?.apply {
            setText(action)
            setOnClickListener {
                // Finishing right after starting the target drops the prompt from the back stack,
                // so leaving the tool does not return here.
                startActivity(Intent(this@RecommendedActivity, target))
                finish()
            }
        }
        findViewById<View>(R.id.tv_recommend_close)?.setOnClickListener { finish() }
    }
}

/** Junk clean. */
class RecommendedCTActivity : RecommendedActivity(
    R.string.recommend_ct_title, R.string.recommend_ct_desc, R.string.recommend_ct_go, SilverActivity::class.java
)

/** Power saving. */
class RecommendedPTActivity : RecommendedActivity(
    R.string.recommend_pt_title, R.string.recommend_pt_desc, R.string.recommend_pt_go, PowerSavingActivity::class.java
)

/** Speed-up. */
class RecommendedSTActivity : RecommendedActivity(
    R.string.recommend_st_title, R.string.recommend_st_desc, R.string.recommend_st_go, SpeedupActivity::class.java
)

/** CPU cooling. */
class RecommendedCpuTActivity : RecommendedActivity(
    R.string.recommend_cpu_title, R.string.recommend_cpu_desc, R.string.recommend_cpu_go, CpuCoolActivity::class.java
)
