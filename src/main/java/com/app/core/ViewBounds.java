/*
 * Mutable holder for a view's edges, size and end margin, with one getter and setter per field.
 * The values are independent: setting left and right does not change width, and top and bottom do
 * not set height, so callers must keep them consistent. Every field starts at zero.
 */
package com.app.core;

public class ViewBounds {
    private int width;
    /**
     * Kept separate from left and right; nothing here adds it to either edge.
     */
    private int marginEnd;
    private int top;
    private int height;
    private int left;
    private int right;
    private int bottom;

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getTop() {
        return this.top;
    }

    public int getBottom() {
        return this.bottom;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setMarginEnd(int marginEnd) {
        this.marginEnd = marginEnd;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getLeft() {
        return this.left;
    }

    public int getWidth() {
        return this.width;
    }

    public int getMarginEnd() {
        return this.marginEnd;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getRight() {
        return this.right;
    }
}
