/*
 * Shows a swipeable full-screen gallery of image file paths taken from the launching intent,
 * opening at a requested index. The pager callback keeps currentPosition and the one-based
 * "n/total" title in step with the visible page. The info button reads that same position to build
 * file details for the shown path and display them in a dialog that is created once and reused.
 */
package com.ll.lib.appclean.similar

import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import com.app.core.FileInfo
import com.app.core.InfoDialog
import com.ll.lib.appclean.R
import com.ll.lib.appclean.base.ImmersiveActivity
import com.ll.lib.appclean.databinding.AecpctivityPhotoPreviewBinding
import java.io.File

class PecphotoPreviewActivity : ImmersiveActivity() {

    companion object {
        const val KEY_TARGET_POSITION = "key_target_position"
        const val KEY_PREVIEW_LIST = "key_preview_list"
    }

    private lateinit var binding: AecpctivityPhotoPreviewBinding
    private var currentPosition: Int = 0
    private var infoDialog: InfoDialog? = null
    private var previewList: List<String>? = null
    private var fileInfo: FileInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AecpctivityPhotoPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setStatusBarColor(R.color.black)
        // Paths come from KEY_PREVIEW_LIST and the start index from KEY_TARGET_POSITION; a missing
        // index defaults to 0, and a missing list leaves previewList null so no pages are loaded.
        previewList = intent.getStringArrayListExtra(KEY_PREVIEW_LIST)
        currentPosition = intent.getIntExtra(KEY_TARGET_POSITION, 0)
        initViews()
    }

    private fun initViews() {
        binding.backButton.setOnClickListener {
            onBackPressed()
        }
        binding.infoButton.setOnClickListener {
            showFileInfo()
        }
        // The callback is registered before the adapter is set, so the jump made by setCurrentItem
        // below also goes through it.
        binding.vpPhoto.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                this@PecphotoPreviewActivity.currentPosition = position
                // The title is one-based: page index 2 of a 5-item list reads "3/5".
                binding.tvTitle.text = "${position + 1}/${previewList?.size}"
            }
        })

        val adapter = PecphotoPreviewAdapter(this)
        binding.vpPhoto.adapter = adapter
        previewList?.let {
            if (it.isNotEmpty()) {
                // A start index past the end falls back to the first page; index 7 with 5 paths
                // shows "1/5".
                if (currentPosition >= it.size) {
                    currentPosition = 0
                }
                adapter.setPhotos(it)
                // Passing false jumps straight to the page without a scroll animation.
                binding.vpPhoto.setCurrentItem(currentPosition, false)
                binding.tvTitle.text = "${currentPosition + 1}/${previewList?.size}"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun showFileInfo() {
        val previewList = previewList ?: return
        // The dialog is built on the first tap and reused on later ones.
        if (infoDialog == null) {
            infoDialog = InfoDialog(this)
        }
        if (currentPosition < 0 || currentPosition >= previewList.size) {
            return
        }
        val path = previewList[currentPosition]

        // Only rebuild the info when a different file is shown
        if (fileInfo == null || fileInfo?.path != path) {
            // Name, date and size are read from the file system for the path alone.
            val file = File(path)
            fileInfo = FileInfo().apply {
                name = file.name
                lastModified = file.lastModified()
                size = file.length()
                this.path = path
                try {
                    val options = BitmapFactory.Options()
                    // Only the image header is read, so outWidth and outHeight are filled without
                    // decoding pixels; a 4000 by 3000 image gives "4000x3000px".
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    resolution =
                        options.outWidth.toString() + "x" + options.outHeight + "px"
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // fileInfo is set here, either just built or kept from a tap on the same path.
        infoDialog?.setInfo(fileInfo!!)
        infoDialog?.show()
    }
}
