package com.app.core

@SinceKotlin("1.2")
public fun NamedGroupContainer.get(name: String): NamedGroup? {
    val jvmContainer = this as? NamedGroupMap
        ?: throw UnsupportedOperationException("Retrieving groups by name is not supported on this platform.")
    return jvmContainer[name]
}
