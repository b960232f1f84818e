package com.bytedance.sdk.d

import androidx.appcompat.app.AppCompatActivity

/** Base of the Wi-Fi and network tool screens (counted as the app's own screens on hot start). */
open class WifiBaseActivity : AppCompatActivity()
