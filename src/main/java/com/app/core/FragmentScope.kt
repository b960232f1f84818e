/*
 * Gives each fragment a scope held in Koin's ScopeHandlerViewModel from the fragment's
 * viewModelStore, so repeated calls reuse it; the scope id joins the class name and the identity
 * hash.
 */
package com.app.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import org.koin.androidx.scope.ScopeHandlerViewModel

fun <T: Fragment> T.fragmentScope(): ScopeInstance {
    val scopeViewModel: ScopeHandlerViewModel = createViewModelLazy(
        ScopeHandlerViewModel::class, { viewModelStore }
    ).value.apply {
        // Only the first call creates the scope; later calls return the one already stored.
        if (scope == null) {
            scope = getScopeForSource()
        }
    }
    return scopeViewModel.scope!!
}

fun <T: Fragment> T.createQualifier(): ClassQualifier {
    return ClassQualifier(this::class)
}

fun <T: Fragment> T.getScopeId(): String {
    return "${ClassNameUtil.className(this::class)}@${System.identityHashCode(this)}"
}

fun <T: Fragment> T.getScopeForSource(source: Any? = null): ScopeInstance {
    return ScopeRegistry.forComponent(this)
        .getOrCreateScope(getScopeId(), createQualifier(), source)
}
