/*
 * Declares an empty marker interface restricted to use within its own library.
 */
package com.app.core;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface ScopedMarker {
}
