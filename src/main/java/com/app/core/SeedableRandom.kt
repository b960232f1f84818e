/*
 * Marker interface extending RandomSource, with no members of its own.
 */
package com.app.core

interface SeedableRandom : RandomSource
