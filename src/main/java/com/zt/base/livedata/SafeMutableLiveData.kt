/*
 * Lets an observer be registered repeatedly without duplicates, and avoids the LiveData error
 * thrown when one observer is bound to two owners.
 */
package com.zt.base.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class SafeMutableLiveData<T> : MutableLiveData<T>() {
    /**
     * 先移除该 owner 的所有观察者以及该 observer，再重新注册
     */
    fun observeSafely(owner: LifecycleOwner, observer: Observer<T>) {
        removeObservers(owner)
        removeObserver(observer)
        observe(owner, observer)
    }
}
