/*
 * Defines three module-internal Symbol values used as sentinel markers.
 */
package com.app.core

// Sentinel marker symbols.

@JvmField
internal val NULL = Symbol("NULL")

@JvmField
internal val UNINITIALIZED = Symbol("UNINITIALIZED")

@JvmField
internal val DONE = Symbol("DONE")
