/*
 * Sets optional result and error callbacks; either may be null.
 */
package com.app.core;

import androidx.annotation.Nullable;

public interface ListenerHolder {

    void setCallback(@Nullable ResultCallback callback);

    void setErrorCallback(@Nullable ItemTouchUiCallback errorCallback);
}
