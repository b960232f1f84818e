/*
 * Describes a node with a mutable index and nullable prev segment.
 */
package com.app.core

import kotlinx.coroutines.InternalCoroutinesApi

@InternalCoroutinesApi
public interface IndexedNode {
  public var prev: Segment<*>?

  public var index: Int
}
