/*
 * Looks up a regex match group by name, and throws UnsupportedOperationException when the
 * collection cannot resolve group names.
 */
package com.app.core

@SinceKotlin("1.2")
public fun MatchGroupCollection.get(name: String): MatchGroup? {
    val jvmContainer = this as? MatchNamedGroupCollection
        ?: throw UnsupportedOperationException("Retrieving groups by name is not supported on this platform.")
    return jvmContainer[name]
}
