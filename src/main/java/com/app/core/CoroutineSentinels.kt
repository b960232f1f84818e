/*
 * Holds one shared marker object built from Symbol, plus a no-op function.
 */
package com.app.core

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

public object CoroutineSentinels {
  @JvmField
  public val removePreparedMarker: Any = Symbol("REMOVE_PREPARED")

  @JvmStatic
  public fun noOp(): Unit {
  }
}
