package com.dorreno.news

import androidx.fragment.app.Fragment

/**
 * Base of the news and video tab pages.
 */
open class NewsBaseFragment : Fragment()
