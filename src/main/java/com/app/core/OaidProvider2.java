/*
 * Contract for objects returning the OAID and VAID strings and an integer type.
 */
package com.app.core;

public interface OaidProvider2 {
    String getOaid();

    /**
     * 获取VAID
     */
    String getVaid();

    int getType();
}
