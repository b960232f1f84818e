package com.app.core

class CancellableCoroutine<T>(
    parentContext: ExecutionContext,
    block: SuspendBlock<CoroutineScopeHost, ContinuationHandle<T>, Any?>
) : BaseCoroutine<T>(parentContext, false) {
    /**
     * The coroutine is created here, and this class starts it in onStart.
     */
    private val continuation: ContinuationHandle<Unit> = createCoroutine(block, this, this)

    override fun onStart() {
        continuation.startCoroutineCancellable(this)
    }
}
