package com.app.core;

import com.ll.lib.appclean.fragment.CleanFragment;

import kotlin.jvm.functions.Function0;

/** Shows the home clean tab's storage tips while a storage request before a scan runs. */
public final class PermissionResultCallback implements Function0 {
    public final CleanFragment fragment;

    public PermissionResultCallback(CleanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        return fragment.onStorageTipsRequested();
    }
}
