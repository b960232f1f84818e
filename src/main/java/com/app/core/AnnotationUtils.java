/*
 * Gives annotation instances value-based toString, hashCode and equals, computed by reflection
 * over their declared member methods. annotationToString feeds each no-argument member into an
 * AnnotationBuilder, using a custom ToStringStyle that prefixes '@' and the annotation type name
 * and renders nested annotations recursively. annotationHashCode sums a hash per member.
 * annotationEquals compares members of the same annotation type, sending arrays, primitives and
 * nested annotations to matching helpers. All member access goes through Method.invoke, and
 * checked reflection errors are either wrapped or turned into a false result.
 */
package com.app.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;

public class AnnotationUtils {

    /**
     * One shared style serves every annotationToString call. It is set up for parentheses around
     * the content, ", " between field=value pairs, [ ] around arrays, short class names and
     * identity hash codes.
     */
    private static final ToStringStyle toStringStyle = new ToStringStyle() {
        private static final long serialVersionUID = 1L;  // ToStringStyle需要可序列化

        {
            setUseClassName(true);
            setUseIdentityHashCode(true);
            setUseFieldNames(true);
            setUseShortClassName(true);
            setFullDetail(false);
            setContentStart("(");
            setContentEnd(")");
            setFieldSeparator(", ");
            setArrayStart("[");
            setArrayEnd("]");
        }

        @Override
        public String getClassPrefix(Class<?> clazz) {
            // 使用实现的注解类型名作为前缀
            Class<?> annotationType = null;
            // Takes the first supertype of the runtime class that is an annotation type, in the
            // order ClassHierarchy.getSupertypes yields them. For a proxy implementing Foo the
            // prefix becomes '@' plus Foo's full name, or just '@' if no annotation type is found.
            Iterator<?> iterator = ClassHierarchy.getSupertypes(clazz).iterator();
            while (iterator.hasNext()) {
                Class<?> type = (Class<?>) iterator.next();
                if (Annotation.class.isAssignableFrom(type)) {
                    annotationType = type;
                    break;
                }
            }
            return new StringBuilder(annotationType == null ? "" : annotationType.getName()).insert(0, '@').toString();
        }

        @Override
        public void appendDetail(StringBuffer buffer, String fieldName, Object value) {
            // 如果字段值是注解，递归转换成字符串
            if (value instanceof Annotation) {
                // Without this, a nested annotation would print through its own toString rather
                // than through this style.
                value = annotationToString((Annotation) value);
            }
            super.appendDetail(buffer, fieldName, value);
        }
    };

    // 注解转换为可读字符串
    public static String annotationToString(Annotation annotation) {
        AnnotationBuilder builder = new AnnotationBuilder(annotation, toStringStyle);
        // 遍历注解的所有方法并添加到构建器中
        for (Method method : annotation.annotationType().getDeclaredMethods()) {
            if (method.getParameterTypes().length > 0) {
                // 只添加无参数的方法作为注解字段
                continue;
            }
            try {
                // Runtime exceptions pass through unchanged, while checked ones such as
                // IllegalAccessException are wrapped in RuntimeException, so callers need no
                // throws clause.
                builder.add(method.getName(), method.invoke(annotation));
            } catch (RuntimeException cause) {
                throw cause;
            } catch (Exception cause) {
                throw new RuntimeException(cause);
            }
        }
        return builder.build();
    }

    // 比较两个注解数组是否相等
    private static boolean annotationArraysEqual(Annotation[] first, Annotation[] second) {
        // Both arrays must be non-null. Elements are compared pairwise in order, so the same
        // annotations in another order are unequal.
        if (first.length != second.length) {
            return false;
        }
        for (int i = 0; i < first.length; i++) {
            if (!annotationEquals(first[i], second[i])) {
                return false;
            }
        }
        return true;
    }

    // 计算注解的哈希码
    public static int annotationHashCode(Annotation annotation) {
        // Summing makes the result independent of getDeclaredMethods order, and int overflow
        // simply wraps around.
        int hashCode = 0;
        for (Method method : annotation.annotationType().getDeclaredMethods()) {
            try {
                Object value = method.invoke(annotation);
                if (value == null) {
                    // A member that returns null raises IllegalStateException rather than being
                    // skipped.
                    throw new IllegalStateException(String.format("Annotation method %s returned null", method));
                }
                hashCode += memberHashCode(method.getName(), value);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return hashCode;
    }

    // 计算成员哈希码
    private static int memberHashCode(String memberName, Object value) {
        // Each member contributes (127 * name.hashCode()) XOR the value hash. A member named value
        // holding int 5 gives (127 * "value".hashCode()) ^ 5, because an Integer hashes to itself.
        // Arrays and nested annotations go through their own helpers.
        return (127 * memberName.hashCode()) ^ (value.getClass().isArray()
                ? arrayHashCode(value.getClass().getComponentType(), value)
                : value instanceof Annotation ? annotationHashCode((Annotation) value) : value.hashCode());
    }

    // 计算数组哈希码
    private static int arrayHashCode(Class<?> componentType, Object array) {
        // Primitive arrays need their typed Arrays.hashCode overloads, because casting them to
        // Object[] would throw ClassCastException. The final line covers String, Class, enum and
        // annotation arrays, using each element's hashCode().
        if (componentType.equals(byte.class)) {
            return Arrays.hashCode((byte[]) array);
        }
        if (componentType.equals(short.class)) {
            return Arrays.hashCode((short[]) array);
        }
        if (componentType.equals(int.class)) {
            return Arrays.hashCode((int[]) array);
        }
        if (componentType.equals(char.class)) {
            return Arrays.hashCode((char[]) array);
        }
        if (componentType.equals(long.class)) {
            return Arrays.hashCode((long[]) array);
        }
        if (componentType.equals(float.class)) {
            return Arrays.hashCode((float[]) array);
        }
        if (componentType.equals(double.class)) {
            return Arrays.hashCode((double[]) array);
        }
        if (componentType.equals(boolean.class)) {
            return Arrays.hashCode((boolean[]) array);
        }
        return Arrays.hashCode((Object[]) array);
    }

    // 比较两个数组是否相等
    private static boolean arrayEquals(Class<?> componentType, Object left, Object right) {
        // Annotation arrays are checked first so that their elements go through annotationEquals
        // instead of plain equals. The rest mirrors the dispatch in arrayHashCode.
        if (componentType.isAnnotation()) {
            return annotationArraysEqual((Annotation[]) left, (Annotation[]) right);
        }
        if (componentType.equals(byte.class)) {
            return Arrays.equals((byte[]) left, (byte[]) right);
        }
        if (componentType.equals(short.class)) {
            return Arrays.equals((short[]) left, (short[]) right);
        }
        if (componentType.equals(int.class)) {
            return Arrays.equals((int[]) left, (int[]) right);
        }
        if (componentType.equals(char.class)) {
            return Arrays.equals((char[]) left, (char[]) right);
        }
        if (componentType.equals(long.class)) {
            return Arrays.equals((long[]) left, (long[]) right);
        }
        if (componentType.equals(float.class)) {
            return Arrays.equals((float[]) left, (float[]) right);
        }
        if (componentType.equals(double.class)) {
            return Arrays.equals((double[]) left, (double[]) right);
        }
        if (componentType.equals(boolean.class)) {
            return Arrays.equals((boolean[]) left, (boolean[]) right);
        }
        return Arrays.equals((Object[]) left, (Object[]) right);
    }

    // 判断类型是否为支持的值类型（基本类型、枚举、注解、String、Class）
    public static boolean isSupportedValueType(Class<?> type) {
        if (type == null) {
            return false;
        }
        // Only one array level is unwrapped. int[] and String[] pass, while int[][] fails because
        // its component int[] is neither primitive nor one of the listed types.
        if (type.isArray()) {
            type = type.getComponentType();
        }
        return type.isPrimitive()
                || type.isEnum()
                || type.isAnnotation()
                || String.class.equals(type)
                || Class.class.equals(type);
    }

    // 比较两个值是否相等
    private static boolean valuesEqual(Class<?> type, Object first, Object second) {
        // Checking identity first covers the both-null and same-instance cases before any cast or
        // dispatch.
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        if (type.isArray()) {
            return arrayEquals(type.getComponentType(), first, second);
        }
        if (type.isAnnotation()) {
            return annotationEquals((Annotation) first, (Annotation) second);
        }
        return first.equals(second);
    }

    // 比较两个注解是否相等
    public static boolean annotationEquals(Annotation first, Annotation second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        Class<? extends Annotation> type1 = first.annotationType();
        Class<? extends Annotation> type2 = second.annotationType();
        Preconditions.checkNotNull(type1, "Annotation %s with null annotationType()", first);
        Preconditions.checkNotNull(type2, "Annotation %s with null annotationType()", second);
        // Annotations of different types are never equal, even when their member values match.
        if (!type1.equals(type2)) {
            return false;
        }
        try {
            for (Method method : type1.getDeclaredMethods()) {
                // Members that take parameters or return an unsupported type are skipped, so they
                // can never make two annotations unequal.
                if (method.getParameterTypes().length == 0 && isSupportedValueType(method.getReturnType())) {
                    Object value = method.invoke(first);
                    Object otherValue = method.invoke(second);
                    if (!valuesEqual(method.getReturnType(), value, otherValue)) {
                        return false;
                    }
                }
            }
            return true;
        } catch (IllegalAccessException | InvocationTargetException ignored) {
            return false;
        }
    }
}
