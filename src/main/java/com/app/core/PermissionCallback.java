package com.app.core;

import com.ll.lib.appclean.phonespace.PhoneSpaceFragment;

public final class PermissionCallback implements Function0 {
    public final PhoneSpaceFragment fragment;

    public PermissionCallback(PhoneSpaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // Forwards the grant to the fragment and returns null as there is no result.
        fragment.onPermissionGranted();
        return null;
    }
}
