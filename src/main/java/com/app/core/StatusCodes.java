/*
 * Integer constants, each named after its own value: 0 through 7, 10 through 15, 30 and 300. The
 * class holds no logic, and as compile-time constants the values are inlined wherever they are
 * used.
 */
package com.app.core;

public class StatusCodes {

    public static final int CONST_0 = 0;
    public static final int CONST_1 = 1;
    public static final int CONST_2 = 2;
    public static final int CONST_3 = 3;
    public static final int CONST_4 = 4;
    public static final int CONST_5 = 5;
    public static final int CONST_6 = 6;
    public static final int CONST_7 = 7;
    public static final int CONST_10 = 10;
    public static final int CONST_11 = 11;
    public static final int CONST_12 = 12;
    public static final int CONST_13 = 13;
    public static final int CONST_14 = 14;
    public static final int CONST_15 = 15;
    
    public static final int CONST_30 = 30;

    public static final int CONST_300 = 300;
}
