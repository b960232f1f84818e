package com.app.core;

import com.ll.lib.appclean.phonespace.PhoneSpaceFragment;

import kotlin.jvm.functions.Function0;

public final class PermissionCallback implements Function0 {
    public final PhoneSpaceFragment fragment;

    public PermissionCallback(PhoneSpaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // Shows the fragment's permission tips while the request runs; there is no result.
        fragment.onShowPermissionTips();
        return null;
    }
}
