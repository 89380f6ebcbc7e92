// Part of the stand-in for the Firebase Realtime Database, written for this project (not a class
// of the real library). It turns the app's objects into the tree the stand-in stores, the way
// Firebase does, and builds them back:
//  - to the tree: String and Boolean as they are, whole numbers as Long, other numbers as Double,
//    Maps with their values converted, and any other object as a bean: each public getter getX()
//    gives the key "x" (first letter lower-cased). Null values are left out.
//  - back from the tree: beans through their no-arg constructor and public setters setX(...), with
//    numbers converted to the setter's type, and Maps with values of their declared type. Keys
//    without a setter are ignored.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

final class ValueMapper {

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return value instanceof Double || value instanceof Float
                    ? (Object) ((Number) value).doubleValue() : (Object) ((Number) value).longValue();
        }
        Map<String, Object> node = new TreeMap<>();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    putIfSet(node, (String) e.getKey(), toTree(e.getValue()));
                }
            } else {
                for (Method m : value.getClass().getMethods()) {
                    if (m.getName().startsWith("get") && m.getName().length() > 3
                            && m.getParameterTypes().length == 0
                            && m.getDeclaringClass() != Object.class) {
                        putIfSet(node, property(m), toTree(m.invoke(value)));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return node;
    }

    static Object fromTree(Object node, Type type) {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType
                ? ((ParameterizedType) type).getRawType() : type);
        if (node == null || raw == String.class || raw == Boolean.class || raw == boolean.class) {
            return node;
        }
        if (raw == int.class || raw == Integer.class) {
            return ((Number) node).intValue();
        }
        if (raw == long.class || raw == Long.class) {
            return ((Number) node).longValue();
        }
        if (raw == double.class || raw == Double.class) {
            return ((Number) node).doubleValue();
        }
        try {
            if (Map.class.isAssignableFrom(raw)) {
                Type valueType = ((ParameterizedType) type).getActualTypeArguments()[1];
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                    map.put((String) e.getKey(), fromTree(e.getValue(), valueType));
                }
                return map;
            }
            Object bean = raw.getConstructor().newInstance();
            for (Method m : raw.getMethods()) {
                if (m.getName().startsWith("set") && m.getName().length() > 3
                        && m.getParameterTypes().length == 1) {
                    Object child = ((Map<?, ?>) node).get(property(m));
                    if (child != null) {
                        m.invoke(bean, fromTree(child, m.getGenericParameterTypes()[0]));
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void putIfSet(Map<String, Object> node, String key, Object value) {
        if (value != null) {
            node.put(key, value);
        }
    }

    /** "getSymptom_ID" or "setSymptom_ID" -> "symptom_ID". */
    private static String property(Method m) {
        String name = m.getName().substring(3);
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
