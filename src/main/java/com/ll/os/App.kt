/*
 * Sets up the process. After the base class's onCreate, it initialises LitePal with the
 * application and then starts IdentifierBootstrap. The companion holds app-wide string constants.
 */
package com.ll.os

import com.app.core.AppContextHolder
import com.app.core.IdentifierBootstrap
import org.litepal.LitePal

class App : AppContextHolder() {

    override fun onCreate() {
        super.onCreate()
        // LitePal must be initialised before any database access, so this runs first after the
        // base class setup.
        LitePal.initialize(this)
        IdentifierBootstrap.start()
    }


    companion object {
        const val APP_ID_ONE = "YOUR_APP_ID_ONE"
        const val APP_ID_TWO = "YOUR_APP_ID_TWO"
        const val APP_ID_THREE = "YOUR_APP_ID_THREE"
        const val APP_ID_FOUR = "YOUR_APP_ID_FOUR"
        const val APP_ID_FIVE = "YOUR_APP_ID_FIVE"
        const val APP_ID_SIX = "YOUR_APP_ID_SIX"
        const val APP_ID_SEVEN = "YOUR_APP_ID_SEVEN"
        const val APP_ID_EIGHT = "YOUR_APP_ID_EIGHT"
        const val APP_ID_NINE = "YOUR_APP_ID_NINE"
        const val CONFIG_URL = "http://api.example/config/getBaseConfig"
    }
}
