package com.app.core

import com.bytedance.sdk.d.BaseViewModel
import org.koin.core.Koin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.scope.Scope
import org.koin.dsl.module

/** The app's Koin container, with its scopes by name. */
@OptIn(KoinInternalApi::class)
class DependencyContainer(val koin: Koin) {
    val scopes = Scopes(koin.scopeRegistry.rootScope)

    class Scopes(val root: Scope)
}

private val appModule = module {
    factory { BaseViewModel() }
}

/** The app's Koin container, started on first use. */
fun dependencyContainer(): DependencyContainer = synchronized(appModule) {
    DependencyContainer(GlobalContext.getOrNull() ?: startKoin { modules(appModule) }.koin)
}
