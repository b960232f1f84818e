package com.app.core;

import com.ll.lib.appclean.fragment.CleanFragment;

import kotlin.jvm.functions.Function0;

/** Shows the home clean tab's storage tips while the first storage request runs. */
public final class PermissionDialogCallback implements Function0 {
    public final CleanFragment fragment;

    public PermissionDialogCallback(CleanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        return fragment.onPermissionTipsRequested();
    }
}
