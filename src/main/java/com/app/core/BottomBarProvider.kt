package com.app.core

/** Gives the main screen's view model its tab source. */
class BottomBarProvider {
    val repo: TabRepository = TabRepository.config

    companion object {
        @JvmStatic
        val instance = BottomBarProvider()
    }
}
