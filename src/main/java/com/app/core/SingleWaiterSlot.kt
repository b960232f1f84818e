package com.app.core

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume

/** Slot that holds at most one parked waiter or a pending wake. */
class SingleWaiterSlot : AbstractWaiterQueue<SlotOwner<*>>() {

    companion object {
        @JvmField
        val slotUpdater: AtomicReferenceFieldUpdater<SingleWaiterSlot, Any> =
            AtomicReferenceFieldUpdater.newUpdater(
                SingleWaiterSlot::class.java,
                Any::class.java,
                "_state"
            )
    }

    /**
     * States: null means free, NO_WAITER means claimed with nobody parked, then WAKE_PENDING, or
     * the parked continuation.
     */
    @JvmField
    @Volatile
    var _state: Any? = null

    /** Frees the slot; there is nothing to resume. */
    override fun collectWaiters(owner: SlotOwner<*>): Array<Continuation<Unit>> {
        _state = null
        return EmptyContinuations.EMPTY
    }

    /**
     * Resumes the parked waiter, or marks a wake as pending when none is parked.
     * Does nothing if the slot is free or a wake is already pending.
     */
    fun wakeWaiter() {
        while (true) {
            val state = _state
            when {
                state == null -> return
                state === WAKE_PENDING -> return
                state === NO_WAITER -> {
                    if (slotUpdater.compareAndSet(this, state, WAKE_PENDING)) return
                    // CAS failed — state changed concurrently, retry loop.
                }
                else -> {
                    // The waiter is cleared before it is resumed, so only the thread that wins the
                    // CAS resumes it.
                    if (slotUpdater.compareAndSet(this, state, NO_WAITER)) {
                        (state as PriorityChannelImpl<Unit>).resume(Unit)
                        return
                    }
                    // CAS failed, retry loop.
                }
            }
        }
    }

    override fun tryClaim(flow: SlotOwner<*>): Boolean {
        // Claims only a free slot; a slot that is already claimed reports false.
        if (_state != null) return false
        _state = NO_WAITER
        return true
    }

    /**
     * Resets the slot to "no waiter". Returns `true` if a wake was pending.
     */
    fun isClaimed(): Boolean {
        // Throws if the slot was never claimed, since the state is then null.
        val prev = slotUpdater.getAndSet(this, NO_WAITER)!!
        return prev === WAKE_PENDING
    }

    /** Parks until [wakeWaiter] is called; returns at once if a wake is already pending. */
    suspend fun awaitSlot(): Unit = suspendCoroutineUninterceptedOrReturn { uCont ->
        val cont = PriorityChannelImpl<Unit>(uCont.intercepted(), 1)
        cont.initCancellability()
        // Any state other than NO_WAITER, such as a pending wake, resumes at once instead of
        // parking; the pending wake stays in place.
        if (!slotUpdater.compareAndSet(this, NO_WAITER, cont)) {
            cont.resume(Unit)
        }
        cont.getResult()
    }
}
