/*
 * Extends Renderable with width, height and surface accessors.
 */
package com.app.core;

public interface Sized extends Renderable {
    int getWidth();
    int getHeight();
    Surface getSurface();
}
