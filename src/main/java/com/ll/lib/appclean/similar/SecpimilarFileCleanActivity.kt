/*
 * Shows the scanned groups of similar files from ScanManager2 in a list and lets the user check
 * items. The checked files are deleted on a TaskExecutor task, and then CecpleanResultActivity
 * opens with the freed size. onCreate inflates the binding, and initViews wires the adapter, the
 * select-all switch and the clean button before calling loadFiles. loadFiles applies the selectAll
 * state to every group, fills the adapter and updates the total and selected size labels. The
 * isChecked flags on each GroupItem are the shared state: the row toggle, the switch and the clean
 * button all read or write them, and refreshCleanButton recomputes the checked total after each
 * change.
 */
package com.ll.lib.appclean.similar

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.core.AdLoader
import com.app.core.AdSlot2
import com.app.core.AppContext
import com.app.core.GroupItem
import com.app.core.ScanFile
import com.app.core.ScanManager2
import com.app.core.SimilarFileListener
import com.app.core.SizeFormatter
import com.app.core.TaskExecutor
import com.ll.lib.appclean.R
import com.ll.lib.appclean.base.ImmersiveActivity
import com.ll.lib.appclean.databinding.LecpayoutSimilarFileCleanActivityBinding
import java.io.File

class SecpimilarFileCleanActivity : ImmersiveActivity() {

    private lateinit var binding: LecpayoutSimilarFileCleanActivityBinding
    private var fileAdapter: SecpimilarFileAdapter? = null
    /**
     * Starts true, so the first load checks every item except the first one in each group; the
     * ivSwitch click flips it, and applyFileList reads it.
     */
    private var selectAll = true

    // ---------- init ----------
    private fun initViews() {
        setStatusBarColor(R.color.similar_bar_bg_color)
        binding.back.setOnClickListener { finish() }

        fileAdapter = SecpimilarFileAdapter(this)
        binding.rvSimilarFile.adapter = fileAdapter
        binding.rvSimilarFile.layoutManager = LinearLayoutManager(this)

        fileAdapter?.setListener(object : SimilarFileListener {
            override fun onCleanClick(bean: ScanFile, position: Int) {
                // Collects checked paths and sizes for this group (bean) only; a checked item with
                // a null or empty path is left out of the delete list but still adds its size.
                val all = mutableListOf<String>()
                var allSize = 0L
                for (item: GroupItem in bean.items) {
                    if (item.isChecked) {
                        allSize += item.size
                        if (!item.path.isNullOrEmpty()) {
                            all.add(item.path!!)
                        }
                    }
                }
                // The result of File.delete is not checked, so allSize counts all checked items
                // whether or not their files were removed; startActivity and finish are then
                // called from inside this task.
                TaskExecutor.instance.execute("delete_similar") {
                    for (path in all) {
                        if (path.isNotEmpty()) {
                            File(path).delete()
                        }
                    }
                    try {
                        val pair = SizeFormatter.split(allSize)
                        val result =
                            Intent(this@SecpimilarFileCleanActivity, CecpleanResultActivity::class.java)
                        // Type 7 and the raw byte total go to the result screen together with only
                        // the unit half of SizeFormatter.split(allSize).
                        result.putExtra("keyecp_scan_type", 7)
                        result.putExtra("keyecp_scan_size", allSize)
                        result.putExtra("keyecp_scan_unit", pair.second)
                        startActivity(result)
                        finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // posIndex indexes the group's items, while position is the adapter row that gets
            // redrawn; refreshCleanButton then recomputes the selected total.
            override fun onItemToggle(bean: ScanFile, position: Int, posIndex: Int) {
                // 选中状态取反
                bean.items[posIndex].isChecked = !bean.items[posIndex].isChecked
                fileAdapter?.notifyItemChanged(position)
                refreshCleanButton()
            }
        })
        loadFiles()

        // Makes the switch icon match the initial selectAll value before any click.
        if (selectAll) {
            binding.ivSwitch.setImageResource(R.drawable.iecpcon_similar_open)
        } else {
            binding.ivSwitch.setImageResource(R.drawable.iecpcon_similar_close)
        }
        binding.ivSwitch.setOnClickListener {
            // 点击全选按钮
            selectAll = !selectAll
            if (selectAll) {
                binding.ivSwitch.setImageResource(R.drawable.iecpcon_similar_open)
            } else {
                binding.ivSwitch.setImageResource(R.drawable.iecpcon_similar_close)
            }
            // Select-all checks every item in each non-empty group except index 0, so one file per
            // group is kept; for example, a group of three ends with items 1 and 2 checked.
            // Turning the switch off unchecks all items.
            if (selectAll) {
                fileAdapter?.items?.forEach {
                    if (it.items.isNotEmpty()) {
                        it.items.forEach { e -> e.isChecked = true}
                        it.items[0].isChecked = false
                    }
                }
            } else {
                fileAdapter?.items?.forEach {
                    if (it.items.isNotEmpty()) {
                        it.items.forEach { e -> e.isChecked = false}
                    }
                }
            }
            // A full refresh is used because any group row may have changed.
            fileAdapter?.notifyDataSetChanged()
            refreshCleanButton()
        }

        // 清理按钮
        binding.flClean.setOnClickListener { view ->
            view.isClickable = false
            val all = mutableListOf<String>()
            var allSize = 0L
            // Unlike onCleanClick, this gathers checked items across all groups.
            fileAdapter?.items?.forEach {
                for (item in it.items) {
                    if (item.isChecked) {
                        allSize += item.size
                        if (!item.path.isNullOrEmpty()) {
                            all.add(item.path!!)
                        }
                    }
                }
            }
            // An empty list means no checked item had a usable path, even when checked sizes add
            // up to more than zero.
            if (all.size > 0) {
                TaskExecutor.instance.execute("delete_similar") {
                    for (path in all) {
                        if (path.isNotEmpty()) {
                            File(path).delete()
                        }
                    }
                    try {
                        val pair = SizeFormatter.split(allSize)
                        val result =
                            Intent(this@SecpimilarFileCleanActivity, CecpleanResultActivity::class.java)
                        result.putExtra("keyecp_scan_type", 7)
                        result.putExtra("keyecp_scan_size", allSize)
                        result.putExtra("keyecp_scan_unit", pair.second)
                        startActivity(result)
                        finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                view.postDelayed({ view.isClickable = true }, 1000L)
            }
        }
    }

    /**
     * 赋值一个新的列表给适配器
     */
    private fun applyFileList(fileList: List<ScanFile>?) {
        // A null or empty list leaves the adapter unchanged; loadFiles already returns early in
        // that case.
        if (fileList.isNullOrEmpty()) return
        if (selectAll) {
            fileList.forEach {
                if (it.items.isNotEmpty()) {
                    it.items.forEach { e -> e.isChecked = true }
                    it.items[0].isChecked = false
                }
            }
        } else {
            fileList.forEach {
                if (it.items.isNotEmpty()) {
                    it.items.forEach { e -> e.isChecked = false}
                }
            }
        }
        // The cast requires the list from ScanManager2 to be mutable, and the adapter receives the
        // same list whose flags were just set.
        fileAdapter?.updateItems(fileList as MutableList<ScanFile>)
    }

    private fun loadFiles() {
        val fileList = ScanManager2.similarFiles()
        // The empty state shows llEmpty and greys the clean button, and the size labels are
        // skipped.
        if (null == fileList || fileList.isEmpty()) {
            //显示空页面
            binding.llEmpty.visibility = View.VISIBLE
            binding.flClean.setBackgroundResource(R.drawable.becptn_scan_clean_gray_bg)
            return
        }
        applyFileList(fileList)
        updateTotalSize()
        refreshCleanButton()
    }

    private fun refreshCleanButton() {
        var checkedSize = 0L
        fileAdapter?.items?.forEach {
            for (item in it.items) {
                if (item.isChecked) {
                    checkedSize += item.size
                }
            }
        }
        // The label always shows clean_btn_desc; a positive checked total appends the formatted
        // size in parentheses and switches to the active background.
        if (checkedSize <= 0) {
            binding.tvSelectedSize.text = AppContext.holder.context.getString(R.string.clean_btn_desc)
            binding.flClean.setBackgroundResource(R.drawable.becptn_scan_clean_gray_bg)
        } else {
            binding.tvSelectedSize.text = AppContext.holder.context.getString(R.string.clean_btn_desc) +
                    " (${SizeFormatter.format(checkedSize)})"
            binding.flClean.setBackgroundResource(R.drawable.becptn_scan_clean_bg)
        }
    }

    /**
     * Sums every item's size, checked or not; SizeFormatter.split returns the number and the unit,
     * which go into separate views.
     */
    private fun updateTotalSize() {
        var total = 0L
        fileAdapter?.items?.forEach {
            for (item in it.items) {
                total += item.size
            }
        }
        val pair = SizeFormatter.split(total)
        binding.tvLargeFileSize.text = pair.first
        binding.tvUnit.text = pair.second
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LecpayoutSimilarFileCleanActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        // The banner is loaded after setContentView, so adContainer is already in the layout.
        AdLoader.load(this, binding.adContainer, AdSlot2.banner)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
