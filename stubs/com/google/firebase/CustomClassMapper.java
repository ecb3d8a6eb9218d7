/*
 * Helper shared by the Realtime Database and Cloud Firestore stand-ins (neither library is
 * served): maps stored values (maps, numbers, strings, booleans) onto the app's bean classes
 * through their no-argument constructors and setters, as DataSnapshot.getValue(Class) and
 * DocumentSnapshot.toObject(Class) do. Keys without a setter or field are skipped.
 */
package com.google.firebase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.Map;

public final class CustomClassMapper {

    private CustomClassMapper() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T convertToCustomClass(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number && type != Object.class && !type.isInstance(value)) {
            return (T) convertNumber((Number) value, type);
        }
        if (type.isPrimitive() || type.isInstance(value)) {
            return (T) value;
        }
        if (value instanceof Map) {
            return toBean((Map<String, Object>) value, type);
        }
        // A String never becomes an enum here, and a List only becomes Object or a List type,
        // while Firebase's mapper turns a String into the enum constant of that name.
        throw new IllegalArgumentException("Can't convert " + value.getClass().getName() + " to " + type.getName());
    }

    private static Object convertNumber(Number number, Class<?> type) {
        if (type == long.class || type == Long.class) {
            return number.longValue();
        } else if (type == int.class || type == Integer.class) {
            return number.intValue();
        } else if (type == double.class || type == Double.class) {
            return number.doubleValue();
        } else if (type == float.class || type == Float.class) {
            return number.floatValue();
        }
        throw new IllegalArgumentException("Can't convert a number to " + type.getName());
    }

    private static <T> T toBean(Map<String, Object> values, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                set(bean, entry.getKey(), entry.getValue());
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't map to " + type.getName(), e);
        }
    }

    private static void set(Object bean, String key, Object value) throws ReflectiveOperationException {
        String setterName = "set" + key.substring(0, 1).toUpperCase(Locale.ROOT) + key.substring(1);
        for (Method method : bean.getClass().getMethods()) {
            if (method.getName().equals(setterName) && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                method.invoke(bean, convertToCustomClass(value, method.getParameterTypes()[0]));
                return;
            }
        }
        for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
            // Private and protected fields are filled here too, while Firebase's mapper falls back
            // only to public fields when there is no setter.
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (field.getName().equals(key) && !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                    field.setAccessible(true);
                    field.set(bean, convertToCustomClass(value, field.getType()));
                    return;
                }
            }
        }
    }
}
