/*
 * Shows the screen that follows a clean: it reads a scan type, a size and a unit from the
 * launching intent, fills a list of clean suggestions, and plays either a two-stage Lottie
 * sequence (cleaning, then result) alongside a counting-down size, or the result animation alone.
 * Both paths end by hiding the overlay and passing the list built by loadItems to the adapter
 * again. The companion holds flags that outlive any single instance. Of these, this class reads
 * only keepSelected, which is set when an item is tapped and read when a later instance builds its
 * items.
 */
package com.ll.lib.appclean.similar

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.ll.lib.appclean.R
import com.ll.lib.appclean.base.ImmersiveActivity
import com.ll.lib.appclean.databinding.AecpctivityCecpleanResultBinding
import com.app.core.AdLoader
import com.app.core.AdSlot2
import com.app.core.AnimEvaluators.LongTypeEvaluator
import com.app.core.AppContext
import com.app.core.DisplayUtil
import com.app.core.ItemClickListener
import com.app.core.JunkItem
import com.app.core.SizeFormatter

class CecpleanResultActivity : ImmersiveActivity() {
    /**
     * These flags live in the companion, so every instance shares them and they keep their values
     * after this activity finishes, until they are set again or resetAll runs.
     */
    companion object {
        private var startupDone: Boolean = false
        private var loadingDone: Boolean = false
        private var resultShown: Boolean = false
        private var keepSelected = false
        fun setStartupDone(done: Boolean) { startupDone = done }
        fun isStartupDone(): Boolean = startupDone
        fun setLoadingDone(done: Boolean) { loadingDone = done }
        fun isLoadingDone(): Boolean = loadingDone
        fun setResultShown(shown: Boolean) { resultShown = shown }
        fun isResultShown(): Boolean = resultShown
        fun setKeepSelected(select: Boolean) {
            keepSelected = select
        }

        /**
         * Sets all seven companion flags back to false, including keepSelected, so the next
         * instance builds its items unselected.
         */
        fun resetAll() {
            setKeepSelected(false)
            setResultShown(false)
            setScanRequested(false)
            setStartupDone(false)
            setLoadingDone(false)
            setExitPending(false)
            setIsReturning(false)
        }

        fun isKeepSelected(): Boolean {
            return keepSelected
        }

        private var scanRequested: Boolean = false
        private var exitPending: Boolean = false
        private var isReturning: Boolean = false
        fun isExiting(): Boolean = isReturning
        fun setIsReturning(returning: Boolean) {
            isReturning = returning
        }

        fun setScanRequested(requested: Boolean) {
            scanRequested = requested
        }

        fun isScanRequested(): Boolean {
            return scanRequested
        }

        fun setExitPending(pending: Boolean) {
            exitPending = pending
        }

        fun isExitPending(): Boolean {
            return exitPending
        }

        /**
         * Intent extra keys; when an extra is absent, onCreate falls back to type 0, size 0 and an
         * empty unit.
         */
        private const val KEYECP_SCAN_TYPE = "keyecp_scan_type"
        private const val KEYECP_SCAN_SIZE = "keyecp_scan_size"
        private const val KEYECP_SCAN_UNIT = "keyecp_scan_unit"
    }

    private lateinit var binding: AecpctivityCecpleanResultBinding
    private var adapter: CecpleanItemListAdapter? = null
    private var scanType: Int = 0
    private var resultReady: Boolean = false
    private var currentItem: JunkItem? = null
    private var selectedSize: Long = 0

    /**
     * Only ids 0 to 6 exist here, so scan types 7, 8, 10 and 11 never match in loadItems and get
     * the fallback title.
     */
    private val typeIds: List<Int> = listOf(0, 1, 2, 3, 4, 5, 6)

    private var items: MutableList<JunkItem> = mutableListOf()
    private var sizeUnit: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AecpctivityCecpleanResultBinding.inflate(layoutInflater)
        setStatusBarColor(R.color.similar_bar_bg_color)
        setContentView(binding.root)

        scanType = intent.getIntExtra(KEYECP_SCAN_TYPE, 0)
        selectedSize = intent.getLongExtra(KEYECP_SCAN_SIZE, 0)
        sizeUnit = intent.getStringExtra(KEYECP_SCAN_UNIT) ?: ""

        // setupViews must run first: loadItems calls adapter?.updateItems, which does nothing
        // while the adapter is still null.
        setupViews()
        loadItems()

        updateDescription()

        // The count-down runs only when there is a size to show and the type is in this set, which
        // must stay in step with updateDescription. For example, type 3 with size 2048 or type 5
        // with size 0 goes straight to the result animation.
        if (selectedSize > 0) {
            if (scanType == 0 || scanType == 6 || scanType == 5 || scanType == 4 || scanType == 11 || scanType == 8 || scanType == 10 || scanType == 7) {
                // Both start together; the 3 s counter runs beside the cleaning Lottie and does
                // not wait for its end.
                animateSelectedSize()
                playCleanAnimation()
            } else {
                playResultAnimation()
            }
        } else {
            playResultAnimation()
        }
        AdLoader.load(this, binding.flAdContainer, AdSlot2.slot, DisplayUtil.getScreenWidth(this).toInt(), -1)

        // Posted so the scroll reset runs after the first layout pass and the screen opens at the
        // top.
        binding.scrollView.post { binding.scrollView.scrollTo(0, 0) }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun updateDescription() {
        // Uses the same type set as onCreate but ignores selectedSize, so type 0 with size 0 still
        // gets the first text.
        val txt = when (scanType) {
            0, 6, 5, 4, 11, 8, 10, 7 -> "清理完成"
            else -> "欢迎继续使用..."
        }
        binding.tvCleanDesc.text = txt
    }

    /**
     * Chains two one-shot Lottie animations: when the cleaning one ends, the result one starts,
     * and its end reveals the refreshed list.
     */
    private fun playCleanAnimation() {
        // Shows the raw intent values at first; the size animator's updates replace these texts
        // while it runs.
        binding.tvSelectedSize.setText("${selectedSize}")
        binding.tvSelectedUnit.setText("${sizeUnit}")
        binding.llCleanning.visibility = View.VISIBLE

        binding.lottieCleanning.setImageAssetsFolder("aecpnim/cecplean/images")
        binding.lottieCleanning.setAnimation("aecpnim/cecplean/data.json")
        binding.lottieCleanning.repeatCount = 0

        binding.lottieCleanning.addAnimatorListener(object : android.animation.Animator.AnimatorListener {
            override fun onAnimationStart(animation: android.animation.Animator) {}
            override fun onAnimationEnd(animation: android.animation.Animator) {
                binding.flLottieResult.visibility = View.VISIBLE
                binding.lottieResult.visibility = View.VISIBLE
                binding.lottieResult.setImageAssetsFolder("aecpnim/cecpleanup/images")
                binding.lottieResult.setAnimation("aecpnim/cecpleanup/data.json")
                binding.lottieResult.repeatCount = 0

                binding.lottieResult.addAnimatorListener(object : android.animation.Animator.AnimatorListener {
                    // The cleaning layout stays visible until the result animation has actually
                    // started, so the two stages hand over without a gap.
                    override fun onAnimationStart(animation: android.animation.Animator) {
                        binding.llCleanning.visibility = View.GONE
                    }
                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        binding.lottieResult.visibility = View.GONE
                        binding.flLottieResult.visibility = View.GONE
                        // The same items list from loadItems is passed again; nothing in this
                        // class changes it after onCreate.
                        adapter?.updateItems(items)
                        resultReady = true
                    }
                    override fun onAnimationCancel(animation: android.animation.Animator) {}
                    override fun onAnimationRepeat(animation: android.animation.Animator) {}
                })

                binding.lottieResult.playAnimation()
            }
            override fun onAnimationCancel(animation: android.animation.Animator) {}
            override fun onAnimationRepeat(animation: android.animation.Animator) {}
        })

        binding.lottieCleanning.playAnimation()
    }

    private fun setupViews() {
        binding.ivBack.setOnClickListener { onBackPressed() }

        adapter = CecpleanItemListAdapter(this)
        adapter?.setOnItemClickListener(object :
            ItemClickListener<JunkItem> {
            // Ignores the tapped item and position: every tap opens the scanning screen with scan
            // type 0.
            override fun onItemClick(item: JunkItem, position: Int) {
                val intent = Intent(
                    this@CecpleanResultActivity,
                    com.ll.lib.appclean.scan.ScanningActivity::class.java
                ).apply {
                    putExtra(KEYECP_SCAN_TYPE, 0)
                }
                startActivity(intent)
                // Because the flag is in the companion, a later instance of this screen reads it
                // in loadItems and marks every item selected.
                setKeepSelected(true)
                finish()
            }
        })
        binding.rvList.layoutManager = LinearLayoutManager(this)
        binding.rvList.adapter = adapter
    }

    private fun loadItems() {
        // Each id yields an identical item (type 0, same texts); the id only decides which one
        // becomes currentItem. For example, scanType 3 picks the fourth item, while scanType 8
        // matches none.
        for (id in typeIds) {
            val item = JunkItem().apply {
                this.title = "Clean"
                this.desc = "junk has been found. Clean now to release more space."
                this.iconRes = R.drawable.iecpcon_clean
                this.type = 0
                this.buttonText = "CLEAN NOW"
                this.isSelected = keepSelected
            }

            if (id == scanType) {
                currentItem = item
            }
            // An item is checked for the match before the isHidden filter, so a hidden item can
            // still become currentItem and supply the title.
            if (!item.isHidden) items.add(item)
        }
        adapter?.updateItems(items)

        // Reached when scanType is outside 0 to 6; the title then comes from the
        // similar_file_title string resource.
        if (currentItem == null) {
            currentItem = JunkItem().apply {
                this.title =
                    AppContext.getContext().getString(R.string.similar_file_title)
            }
        }

        binding.tvTitle.setText(currentItem?.title)
    }

    private fun animateSelectedSize() {
        // Counts down from selectedSize + 1 to 0. For example, a size of 500 runs from 501 to 0
        // over 3000 ms.
        val animator = android.animation.ValueAnimator.ofObject(
            LongTypeEvaluator(),
            (selectedSize + 1), 0L
        )
        animator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Long
            // split gives the number text as first and the unit text as second; both views are
            // overwritten on every frame.
            val formatted = SizeFormatter.split(animatedValue)
            binding.tvSelectedSize.setText(formatted.first)
            binding.tvSelectedUnit.setText(formatted.second)
            // typeId=5 特殊处理：动画过程隐藏单位
            if (scanType == 5) {
                binding.tvSelectedUnit.setText("")
                binding.tvSelectedSize.setText("${animatedValue}")
            } else {
                // 若剩余为0，确保显示为 "B"
                if (animatedValue <= 0L) {
                    binding.tvSelectedUnit.setText("B")
                }
            }
        }
        animator.setDuration(3000L) // 动画时长3s
        animator.start()
    }

    private fun playResultAnimation() {
        // Same as the second stage of playCleanAnimation, used alone when there is no size to
        // count down.
        binding.flLottieResult.visibility = View.VISIBLE
        binding.lottieResult.visibility = View.VISIBLE
        binding.lottieResult.setImageAssetsFolder("aecpnim/cecpleanup/images")
        binding.lottieResult.setAnimation("aecpnim/cecpleanup/data.json")
        binding.lottieResult.repeatCount = 0

        binding.lottieResult.addAnimatorListener(object : android.animation.Animator.AnimatorListener {
            override fun onAnimationStart(animation: android.animation.Animator) {}
            override fun onAnimationEnd(animation: android.animation.Animator) {
                binding.lottieResult.visibility = View.GONE
                binding.flLottieResult.visibility = View.GONE
                adapter?.updateItems(items)
                resultReady = true
            }
            override fun onAnimationCancel(animation: android.animation.Animator) {}
            override fun onAnimationRepeat(animation: android.animation.Animator) {}
        })

        binding.lottieResult.playAnimation()
    }
}
