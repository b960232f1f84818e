package com.app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Opens a screen by the path of its @Route annotation. ARouter builds its path table with a code generator that
 * is not run here, so the table below holds the app's two routes.
 */
class Router private constructor() {

    fun build(path: String) = Postcard(path)

    class Postcard(private val path: String) {
        private val extras = Bundle()
        private var enterAnim = -1
        private var exitAnim = -1

        fun withString(key: String, value: String?) = apply { extras.putString(key, value) }

        fun withBoolean(key: String, value: Boolean) = apply { extras.putBoolean(key, value) }

        fun withTransition(enterAnim: Int, exitAnim: Int) = apply {
            this.enterAnim = enterAnim
            this.exitAnim = exitAnim
        }

        /** Starts the screen from the activity on top, or from the application in a new task. */
        fun navigation() {
            val className = ROUTES[path] ?: return
            val from: Context = ActivityStack.top() ?: AppContextHolder.get()
            val intent = Intent().setClassName(from, className).putExtras(extras)
            if (from !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            from.startActivity(intent)
            if (from is Activity && enterAnim >= 0) from.overridePendingTransition(enterAnim, exitAnim)
        }
    }

    companion object {
        private val ROUTES = mapOf(
            "/main/MainActivity" to "com.ll.tools.ui.home.MainActivity",
            "/main/SplashActivity" to "com.ll.tools.ui.splash.SplashActivity"
        )
        private val instance = Router()

        @JvmStatic
        fun getInstance() = instance
    }
}
