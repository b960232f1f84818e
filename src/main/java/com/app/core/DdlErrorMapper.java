/*
 * Maps a DDL result string to the text to report: null becomes "DDL failed", the literal "success"
 * becomes "DDL response data empty", and any other string is returned unchanged.
 */
package com.app.core;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DdlErrorMapper extends Lambda<String> implements Function1<String, String> {
    public static final DdlErrorMapper INSTANCE = new DdlErrorMapper();

    public DdlErrorMapper() {
        super(1);
    }

    @Override
    @NotNull
    public final String invoke(@Nullable String obj) {
        return obj == null ? "DDL failed" : obj.equals("success") ? "DDL response data empty" : obj;
    }
}
