/*
 * Static helpers that read keyframed animation data from a JSON token reader and wrap the
 * resulting keyframe list in a typed animated value. Every public method funnels into
 * KeyframeListParser.parse. The methods differ only in the per-value parser, the scale factor and
 * the trailing boolean flag. Positions, vectors and floats (by default) are multiplied by
 * DisplayUtils.dpScale(). Colors, integers, text, gradients and shapes are parsed with a scale of
 * 1.
 */
package com.app.core;

import java.io.IOException;
import java.util.List;

public class KeyframeParsers {

  /**
   * The private constructor keeps the class as a holder of static methods only.
   */
  private KeyframeParsers() {}

  /**
   * This is the only path that passes true as the last argument to KeyframeListParser.parse; every
   * other path passes false.
   */
  public static AnimatedPositionValue parsePosition(JsonTokenReader reader, Composition composition)
      throws IOException {
    return new AnimatedPositionValue(KeyframeListParser.parse(reader, composition,
        DisplayUtils.dpScale(), PositionValueParser.INSTANCE, true));
  }

  private static <T> List<AnimationKeyframe<T>> parseKeyframes(JsonTokenReader reader,
      float scale, Composition composition, KeyframeValueParser<T> valueParser) throws IOException {
    return KeyframeListParser.parse(reader, composition, scale, valueParser, false);
  }

  public static AnimatedFloatValue parseFloat(JsonTokenReader reader, Composition composition)
      throws IOException {
    return parseFloatWithScale(reader, composition, true);
  }

  /**
   * With scaled false the keyframes go through a scale of 1f, so values are read as stored;
   * parseFloat always takes the scaled path.
   */
  public static AnimatedFloatValue parseFloatWithScale(JsonTokenReader reader, Composition composition,
      boolean scaled) throws IOException {
    return new AnimatedFloatValue(parseKeyframes(reader, scaled ? DisplayUtils.dpScale() : 1f, composition,
        FloatValueParser.INSTANCE));
  }

  public static AnimatedVectorValue parseVectorKeyframes(JsonTokenReader reader, Composition composition)
      throws IOException {
    return new AnimatedVectorValue(parseKeyframes(reader, DisplayUtils.dpScale(), composition, VectorValueParser.INSTANCE));
  }

  public static AnimatedColorValue parseColor(JsonTokenReader reader, Composition composition)
      throws IOException {
    return new AnimatedColorValue(parseKeyframesUnscaled(reader, composition, ColorValueParser.INSTANCE));
  }

  private static <T> List<AnimationKeyframe<T>> parseKeyframesUnscaled(JsonTokenReader reader,
      Composition composition, KeyframeValueParser<T> valueParser) throws IOException {
    return KeyframeListParser.parse(reader, composition, 1f, valueParser, false);
  }

  /**
   * A fresh IntegerValueParser is built on each call because it carries the count argument,
   * whereas the other value parsers are shared INSTANCE objects.
   */
  public static AnimatedIntegerValue parseInteger(JsonTokenReader reader, Composition composition, int count)
      throws IOException {
    return new AnimatedIntegerValue(parseKeyframesUnscaled(reader, composition, new IntegerValueParser(count)));
  }

  public static AnimatedTextValue parseTextKeyframes(JsonTokenReader reader, Composition composition)
      throws IOException {
    return new AnimatedTextValue(parseKeyframesUnscaled(reader, composition, TextValueParser.INSTANCE));
  }

  public static AnimatedGradientValue parseGradientColor(JsonTokenReader reader, Composition composition)
      throws IOException {
    return new AnimatedGradientValue(parseKeyframesUnscaled(reader, composition, GradientValueParser.INSTANCE));
  }

  public static AnimatedShapeValue parseShapeKeyframes(JsonTokenReader reader, Composition composition)
          throws IOException {
    return new AnimatedShapeValue(parseKeyframesUnscaled(reader, composition, ShapeValueParser.INSTANCE));
  }
}
