/*
 * Declares one callback that receives a result together with an arbitrary data object.
 */
package com.app.core;

public interface ResultCallback
{
    void deliverResult(Result2 result, Object data);
}
