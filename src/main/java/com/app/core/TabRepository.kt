package com.app.core

/** The main screen's bottom tabs, in order: the tab keys the remote config stored, else [DEFAULT_TABS]. */
class TabRepository {
    val tabs: List<BottomBarItem>
        get() = (PrefsStore.getString(PrefKeys.tabsKey(), DEFAULT_TABS).takeUnless { it.isNullOrBlank() } ?: DEFAULT_TABS)
            .split(",").map { it.trim() }.filter { it.isNotEmpty() }
            .mapIndexed { position, key -> BottomBarItem(key, position) }

    val items: List<BottomBarItem>
        get() = tabs

    companion object {
        /** Tabs shown until a config names others (server down, or privacy mode where config tabs are not stored). */
        const val DEFAULT_TABS = "tab_clean,tab_space,tab_font,tab_setting"

        @JvmStatic
        val config = TabRepository()
    }
}
