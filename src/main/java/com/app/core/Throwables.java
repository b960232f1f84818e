package com.app.core;

import com.facebook.common.internal.Preconditions;

import com.facebook.infer.annotation.Nullsafe;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/**
 * 异常处理。
 */

@Nullsafe(Nullsafe.Mode.STRICT)
public final class Throwables {
  private Throwables() {}
  
    //返回由该异常及其所有cause组成的列表
  public static List<Throwable> getCausalChain(Throwable t) {
    // The chain starts with t itself and follows getCause until null, so a throwable with no cause
    // gives a list of one.
    Preconditions.checkNotNull(t);
    List<Throwable> chain = new ArrayList<Throwable>(4);
    while (t != null) {
      chain.add(t);
      t = t.getCause();
    }
    // Callers get a read-only view and cannot change the chain.
    return Collections.unmodifiableList(chain);
  }
  
  /**
   * 检查而且抛出异常类。
   *
   * <p>如果“throwable”是类“declaredType”的一个对象，就抛出它。
   */
  public static <X extends Throwable> void throwIfInstanceOf(
      @Nullable Throwable throwable, Class<X> declaredType) throws X {
    // A null throwable is a no-op, so callers can pass a possibly missing cause without checking
    // it.
    if (throwable != null && declaredType.isInstance(throwable)) {
      throw declaredType.cast(throwable);
    }
  }

  /**
   * 检查而且抛出异常类。
   *
   * <ul>
   *   <li>如果throwable是RuntimeException，抛出这个异常。
   *   <li>如果“throwable”是一个“错误”，抛出这个异常。
   * </ul>
   */
  public static void throwIfUnchecked(@Nullable Throwable throwable) {
    // Both types are unchecked, so rethrowing them needs no throws clause.
    throwIfInstanceOf(throwable, Error.class);
    throwIfInstanceOf(throwable, RuntimeException.class);
  }

  /**
   * Returns a string containing the result of {@link Throwable#printStackTrace()} run on
   * the given {@code Throwable}.
   */
  public static String getStackTraceAsString(Throwable throwable) {
    StringWriter stringWriter = new StringWriter();
    throwable.printStackTrace(new PrintWriter(stringWriter));
    return stringWriter.toString();
  }

  /**
   * Returns the innermost cause of {@code throwable}. The first throwable in a chain provides
   * context from when the error or exception was initially detected. Example usage:
   *
   * <pre>
   * assertEquals("Unable to assign a customer id", Throwables.getRootCause(e).getMessage());
   * </pre>
   */
  public static Throwable getRootCause(Throwable throwable) {
    Throwable cause;
    // Returns the argument itself when it has no cause.
    while ((cause = throwable.getCause()) != null) {
      throwable = cause;
    }
    return throwable;
  }

  /**
   * Propagates {@code throwable} exactly as-is, if it is an instance of
   * {@code declaredType}, {@link RuntimeException} or {@link Error}.
   */
  public static <X extends Throwable> void propagateIfPossible(
      @Nullable Throwable throwable, Class<X> declaredType) throws X {
    throwIfInstanceOf(throwable, declaredType);
    throwIfUnchecked(throwable);
  }

  /**
   * Propagates {@code throwable} exactly as-is, if it is an instance of
   * {@code declaredType1}, {@code declaredType2}, {@link RuntimeException} or {@link Error}.
   */
  public static <X1 extends Throwable, X2 extends Throwable> void propagateIfPossible(
      @Nullable Throwable throwable, Class<X1> declaredType1, Class<X2> declaredType2) throws X1, X2 {
    // declaredType1 is tested first, so a throwable matching both types is thrown as X1.
    Preconditions.checkNotNull(declaredType2);
    throwIfInstanceOf(throwable, declaredType1);
    propagateIfPossible(throwable, declaredType2);
  }

  /**
   * Propagates {@code throwable} as-is if it is an instance of {@link
   * RuntimeException} or {@link Error}, otherwise wraps it in a {@link RuntimeException}.
   */
  public static RuntimeException propagate(Throwable throwable) {
    // Never returns normally. The return type lets callers write "throw propagate(e)" so the
    // compiler sees the branch end. Checked throwables are wrapped, keeping the original as the
    // cause.
    throwIfUnchecked(Preconditions.checkNotNull(throwable));
    throw new RuntimeException(throwable);
  }
}
