/*
 * Named integer constants whose names repeat their own values. Each is a multiple of 4 from 0 to
 * 56, listed out of numeric order.
 */
package com.app.core;

public final class Offsets {
    public static final int OFFSET_48 = 48;
    public static final int OFFSET_0 = 0;
    public static final int OFFSET_24 = 24;
    public static final int OFFSET_32 = 32;
    public static final int OFFSET_8 = 8;
    public static final int OFFSET_4 = 4;
    public static final int OFFSET_40 = 40;
    public static final int OFFSET_44 = 44;
    public static final int OFFSET_56 = 56;
    public static final int OFFSET_16 = 16;
}
