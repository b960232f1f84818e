/*
 * Holds fixed tab titles and their channel ids: a one-entry default set and an eight-entry full
 * set. Each title list is paired with a map from the same titles to ids, and all are built lazily
 * on first access.
 */
package com.dorreno.news

import androidx.lifecycle.ViewModel

class NewsViewModel : ViewModel() {

    val defaultTabIds by lazy {
        hashMapOf(
            "推荐" to 1022
        )
    }

    val defaultCategories by lazy {
        arrayListOf(
            "推荐"
        )
    }

    val categories by lazy {
        arrayListOf(
            "推荐",
            "娱乐",
            "本地",
            "健康",
            "房产",
            "财经",
            "生活",
            "文化"
        )
    }

    val tabIds by lazy {
        hashMapOf(
            "推荐" to 1022,
            "娱乐" to 1001,
            "本地" to 1080,
            "健康" to 1043,
            "房产" to 1008,
            "财经" to 1006,
            "生活" to 1035,
            "文化" to 1036
        )
    }
}
