/*
 * Holds a named group of child shape contents plus a hidden flag. On createContent it hands itself
 * to a GroupContent bound to the given drawable and layer.
 */
package com.app.core;

import com.airbnb.lottie.LottieDrawable;

import java.util.Arrays;
import java.util.List;

public class ShapeGroup implements ShapeContent {
  private final String name;
  /**
   * The constructor stores the list instance it is given and getShapes returns that same instance,
   * so callers share it.
   */
  private final List<ShapeContent> shapes;
  private final boolean hidden;

  public ShapeGroup(String name, List<ShapeContent> shapes, boolean hidden) {
    this.name = name;
    this.shapes = shapes;
    this.hidden = hidden;
  }

  @Override
  public String toString() {
    // Arrays.toString on the list's array prints each child's own toString inside brackets.
    return StringBuilders.of("ShapeGroup{name='")
            .append(name)
        .append("' Shapes: ")
        .append(Arrays.toString(shapes.toArray()))
        .append('}')
            .toString();
  }

  @Override
  public DrawableContent createContent(LottieDrawable drawable, Layer layer) {
    return new GroupContent(drawable, layer, this);
  }

  public String getName() {
    return name;
  }

  public List<ShapeContent> getShapes() {
    return shapes;
  }

  public boolean isHidden() {
    return hidden;
  }
}
