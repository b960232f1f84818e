package com.bytedance.sdk.d

import android.os.Bundle
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.inject
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

class ProbeActivity : AacActivity<BaseViewModel>() {
    val steps = mutableListOf<String>()
    override val viewModel: BaseViewModel by inject()
    private val text by lazy { TextView(this) }
    override val viewBinding: ViewBinding by lazy { ViewBinding { text } }

    override fun initContent(savedInstanceState: Bundle?) {
        steps += "content"
    }

    override fun onCreateComplete() {
        steps += "complete:" + (viewModel != null)
    }
}

@RunWith(RobolectricTestRunner::class)
class AacActivityTest {
    @Test
    fun showsBindingThenInitsWithAnInjectedViewModel() {
        val a = Robolectric.buildActivity(ProbeActivity::class.java).setup().get()
        assertSame(a.viewBinding.root, a.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0))
        assertEquals(listOf("content", "complete:true"), a.steps)
        assertNotNull(a.viewModel)
    }
}
