// Part of the stand-in for the Firebase Realtime Database, written for this project (not a class
// of the real library). It turns Java objects into the tree the stand-in stores, the way Firebase
// does, and builds objects back from it:
//  - to the tree: String and Boolean as they are, integral numbers as Long, other numbers as
//    Double (a whole-valued Double becomes Long), enums by name, Maps with String keys, Lists and
//    other Collections as maps keyed "0", "1", ..., and any other object as a bean: each public
//    getter getX()/isX() (and public field) gives the key "x" (first letter lower-cased). Null
//    values are left out and empty maps are not stored.
//  - back from the tree: beans through their no-arg constructor and public setters setX(...)
//    (or public fields), with numbers converted to the parameter's type; Maps and Lists with their
//    generic element types converted the same way. Keys without a setter are ignored.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

final class ValueMapper {

    private static final int MAX_DEPTH = 500;

    private ValueMapper() {
    }

    // ---------------------------------------------------------------- keys and their order

    /** Throws for a key Firebase would refuse. */
    static void checkKey(String key) {
        if (key.isEmpty()) {
            throw new IllegalArgumentException("Invalid Firebase Database key: empty");
        }
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c == '/' || c < 0x20
                    || c == 0x7f) {
                throw new IllegalArgumentException("Invalid Firebase Database key: '" + key
                        + "' (keys may not contain '.', '#', '$', '[', ']', '/' or control characters)");
            }
        }
    }

    /** The key as a 32-bit integer when it is written like one ("0", "-12", not "007"), else null. */
    static Integer asIntKey(String key) {
        int n = key.length();
        if (n == 0 || n > 11) {
            return null;
        }
        int start = key.charAt(0) == '-' ? 1 : 0;
        if (start == n) {
            return null;
        }
        for (int i = start; i < n; i++) {
            char c = key.charAt(i);
            if (c < '0' || c > '9') {
                return null;
            }
        }
        if (key.charAt(start) == '0' && (n - start > 1 || start == 1)) {
            return null; // leading zero, or "-0"
        }
        long v = Long.parseLong(key);
        if (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE) {
            return null;
        }
        return (int) v;
    }

    /** Firebase's key order: integer keys first, numerically, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asIntKey(a);
            Integer ib = asIntKey(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    static List<String> sortedKeys(Map<?, ?> map) {
        List<String> keys = new ArrayList<>();
        for (Object k : map.keySet()) {
            keys.add((String) k);
        }
        Collections.sort(keys, KEY_ORDER);
        return keys;
    }

    // ---------------------------------------------------------------- tree copies

    /** A deep copy of a stored node (maps copied, leaves shared: they are immutable). */
    static Object copy(Object node) {
        if (node instanceof Map) {
            Map<String, Object> out = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                out.put((String) e.getKey(), copy(e.getValue()));
            }
            return out;
        }
        return node;
    }

    /** A node as plain values; maps whose keys are array indices become Lists, as in Firebase. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        int size = arrayLikeSize(map);
        if (size >= 0) {
            List<Object> list = new ArrayList<>(Collections.nCopies(size, null));
            for (Map.Entry<?, ?> e : map.entrySet()) {
                list.set(asIntKey((String) e.getKey()), toPlain(e.getValue()));
            }
            return list;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : sortedKeys(map)) {
            out.put(k, toPlain(map.get(k)));
        }
        return out;
    }

    /**
     * For a map whose keys are all array indices ("0", "1", ...) and at least half filled, the
     * length of the list it stands for; otherwise -1.
     */
    static int arrayLikeSize(Map<?, ?> map) {
        if (map.isEmpty()) {
            return -1;
        }
        int max = -1;
        for (Object k : map.keySet()) {
            Integer i = asIntKey((String) k);
            if (i == null || i < 0) {
                return -1;
            }
            max = Math.max(max, i);
        }
        return max < 2 * map.size() ? max + 1 : -1;
    }

    // ---------------------------------------------------------------- Java -> tree

    static Object toTree(Object value) {
        return toTree(value, 0);
    }

    private static Object toTree(Object value, int depth) {
        if (depth > MAX_DEPTH) {
            throw new IllegalArgumentException("Exceeded maximum depth of " + MAX_DEPTH
                    + ", which likely indicates there's an object cycle");
        }
        if (value == null) {
            return null;
        }
        if (value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Number) {
            return number((Number) value);
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            Map<String, Object> out = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new IllegalArgumentException(
                            "Maps with non-string keys are not supported");
                }
                String key = (String) e.getKey();
                checkKey(key);
                put(out, key, toTree(e.getValue(), depth + 1));
            }
            return out.isEmpty() ? null : out;
        }
        if (value instanceof Collection) {
            Map<String, Object> out = new TreeMap<>(KEY_ORDER);
            int i = 0;
            for (Object element : (Collection<?>) value) {
                put(out, Integer.toString(i++), toTree(element, depth + 1));
            }
            return out.isEmpty() ? null : out;
        }
        if (value.getClass().isArray()) {
            throw new IllegalArgumentException(
                    "Serializing Arrays is not supported, please use Lists instead");
        }
        return beanToTree(value, depth);
    }

    private static void put(Map<String, Object> out, String key, Object converted) {
        if (converted != null) {
            out.put(key, converted);
        }
    }

    private static Object number(Number n) {
        if (n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte) {
            return n.longValue();
        }
        if (n instanceof BigInteger) {
            return ((BigInteger) n).longValue();
        }
        double d = (n instanceof BigDecimal) ? n.doubleValue() : n.doubleValue();
        if (!Double.isNaN(d) && !Double.isInfinite(d) && d == Math.rint(d)
                && Math.abs(d) <= 9007199254740992.0) {
            return (long) d;
        }
        return d;
    }

    private static Object beanToTree(Object bean, int depth) {
        Map<String, Object> out = new TreeMap<>(KEY_ORDER);
        Class<?> cls = bean.getClass();
        for (Method m : cls.getMethods()) {
            String property = getterProperty(m);
            if (property == null) {
                continue;
            }
            Object v;
            try {
                trySetAccessible(m);
                v = m.invoke(bean);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Getter " + m + " threw", e.getCause());
            }
            put(out, property, toTree(v, depth + 1));
        }
        for (Field f : cls.getFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || out.containsKey(f.getName())) {
                continue;
            }
            try {
                put(out, f.getName(), toTree(f.get(bean), depth + 1));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return out.isEmpty() ? null : out;
    }

    /** "getSymptom_ID" -> "symptom_ID", "isActive" (boolean) -> "active"; null if not a getter. */
    private static String getterProperty(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                || m.isBridge() || m.isSynthetic() || m.getDeclaringClass() == Object.class
                || m.getReturnType() == void.class) {
            return null;
        }
        String name = m.getName();
        if (name.startsWith("get") && name.length() > 3) {
            return decapitalize(name.substring(3));
        }
        if (name.startsWith("is") && name.length() > 2
                && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            return decapitalize(name.substring(2));
        }
        return null;
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    // ---------------------------------------------------------------- tree -> Java

    static Object fromTree(Object node, Type type) {
        if (node == null) {
            return null;
        }
        Class<?> raw = rawClass(type);
        if (raw == Object.class) {
            return toPlain(node);
        }
        if (raw == String.class) {
            if (node instanceof String) {
                return node;
            }
            throw cannotConvert(node, raw);
        }
        if (raw == Boolean.class || raw == boolean.class) {
            if (node instanceof Boolean) {
                return node;
            }
            throw cannotConvert(node, raw);
        }
        if (raw == Character.class || raw == char.class) {
            if (node instanceof String && ((String) node).length() == 1) {
                return ((String) node).charAt(0);
            }
            throw cannotConvert(node, raw);
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            if (node instanceof Number) {
                return toNumber((Number) node, raw);
            }
            throw cannotConvert(node, raw);
        }
        if (raw.isEnum()) {
            if (node instanceof String) {
                for (Object constant : raw.getEnumConstants()) {
                    if (((Enum<?>) constant).name().equals(node)) {
                        return constant;
                    }
                }
                throw new IllegalArgumentException("Could not find enum value of " + raw.getName()
                        + " for value \"" + node + "\"");
            }
            throw cannotConvert(node, raw);
        }
        if (raw.isArray() || type instanceof GenericArrayType) {
            throw new IllegalArgumentException(
                    "Converting to Arrays is not supported, please use Lists instead");
        }
        if (Map.class.isAssignableFrom(raw)) {
            if (!(node instanceof Map)) {
                throw cannotConvert(node, raw);
            }
            return toMap((Map<?, ?>) node, type, raw);
        }
        if (Collection.class.isAssignableFrom(raw)) {
            return toCollection(node, type, raw);
        }
        if (!(node instanceof Map)) {
            throw cannotConvert(node, raw);
        }
        return toBean((Map<?, ?>) node, raw);
    }

    private static Object toNumber(Number n, Class<?> raw) {
        if (raw == Double.class || raw == double.class) {
            return n.doubleValue();
        }
        if (raw == Float.class || raw == float.class) {
            return n.floatValue();
        }
        if (raw == Number.class) {
            return n;
        }
        if (n instanceof Double) {
            throw cannotConvert(n, raw); // a fractional value into an integral type
        }
        long v = n.longValue();
        if (raw == Long.class || raw == long.class) {
            return v;
        }
        if (raw == Integer.class || raw == int.class) {
            if (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE) {
                throw outOfRange(v, raw);
            }
            return (int) v;
        }
        if (raw == Short.class || raw == short.class) {
            if (v < Short.MIN_VALUE || v > Short.MAX_VALUE) {
                throw outOfRange(v, raw);
            }
            return (short) v;
        }
        if (raw == Byte.class || raw == byte.class) {
            if (v < Byte.MIN_VALUE || v > Byte.MAX_VALUE) {
                throw outOfRange(v, raw);
            }
            return (byte) v;
        }
        if (raw == BigInteger.class) {
            return BigInteger.valueOf(v);
        }
        if (raw == BigDecimal.class) {
            return BigDecimal.valueOf(v);
        }
        throw cannotConvert(n, raw);
    }

    @SuppressWarnings("unchecked")
    private static Object toMap(Map<?, ?> node, Type type, Class<?> raw) {
        Type keyType = typeArgument(type, 0);
        if (keyType != null && rawClass(keyType) != String.class && rawClass(keyType) != Object.class) {
            throw new IllegalArgumentException("Only Maps with string keys are supported, but "
                    + type + " was found");
        }
        Type valueType = typeArgument(type, 1);
        Map<String, Object> out;
        if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) {
            out = SortedMap.class.isAssignableFrom(raw) ? new TreeMap<String, Object>(KEY_ORDER)
                    : new LinkedHashMap<String, Object>();
        } else {
            out = (Map<String, Object>) newInstance(raw);
        }
        for (String k : sortedKeys(node)) {
            out.put(k, fromTree(node.get(k), valueType == null ? Object.class : valueType));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Object toCollection(Object node, Type type, Class<?> raw) {
        if (!(node instanceof Map)) {
            throw cannotConvert(node, raw);
        }
        Map<?, ?> map = (Map<?, ?>) node;
        List<Object> stored;
        int size = arrayLikeSize(map);
        if (size >= 0) {
            // Index keys: elements by index, gaps as null.
            stored = new ArrayList<>(Collections.nCopies(size, null));
            for (Map.Entry<?, ?> e : map.entrySet()) {
                stored.set(asIntKey((String) e.getKey()), e.getValue());
            }
        } else {
            stored = new ArrayList<>();
            for (String k : sortedKeys(map)) {
                stored.add(map.get(k));
            }
        }
        Type elementType = typeArgument(type, 0);
        Collection<Object> out;
        if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) {
            out = Set.class.isAssignableFrom(raw) ? new LinkedHashSet<Object>()
                    : new ArrayList<Object>();
        } else {
            out = (Collection<Object>) newInstance(raw);
        }
        for (Object element : stored) {
            out.add(fromTree(element, elementType == null ? Object.class : elementType));
        }
        return out;
    }

    private static Object toBean(Map<?, ?> node, Class<?> cls) {
        Object bean = newInstance(cls);
        for (String key : sortedKeys(node)) {
            Object child = node.get(key);
            Method setter = findSetter(cls, key);
            try {
                if (setter != null) {
                    trySetAccessible(setter);
                    setter.invoke(bean, fromTree(child, setter.getGenericParameterTypes()[0]));
                    continue;
                }
                Field field = findField(cls, key);
                if (field != null) {
                    field.set(bean, fromTree(child, field.getGenericType()));
                }
                // No setter and no public field: the value is ignored, as Firebase does.
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Setter " + setter + " threw", e.getCause());
            }
        }
        return bean;
    }

    private static Method findSetter(Class<?> cls, String property) {
        for (Method m : cls.getMethods()) {
            String name = m.getName();
            if (!Modifier.isStatic(m.getModifiers()) && !m.isBridge() && !m.isSynthetic()
                    && name.startsWith("set") && name.length() > 3
                    && m.getParameterTypes().length == 1
                    && decapitalize(name.substring(3)).equals(property)) {
                return m;
            }
        }
        return null;
    }

    private static Field findField(Class<?> cls, String property) {
        for (Field f : cls.getFields()) {
            int mod = f.getModifiers();
            if (f.getName().equals(property) && !Modifier.isStatic(mod) && !Modifier.isFinal(mod)
                    && !Modifier.isTransient(mod)) {
                return f;
            }
        }
        return null;
    }

    private static Object newInstance(Class<?> cls) {
        try {
            Constructor<?> c = cls.getDeclaredConstructor();
            trySetAccessible(c);
            return c.newInstance();
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Class " + cls.getName()
                    + " does not define a no-argument constructor.");
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Constructor of " + cls.getName() + " threw",
                    e.getCause());
        }
    }

    /** Lets reflection reach public members of non-public classes; harmless when refused. */
    private static void trySetAccessible(java.lang.reflect.AccessibleObject member) {
        try {
            member.setAccessible(true);
        } catch (RuntimeException ignored) {
            // e.g. a class of a module that is not opened: use it as it is
        }
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof WildcardType) {
            Type[] upper = ((WildcardType) type).getUpperBounds();
            return upper.length > 0 ? rawClass(upper[0]) : Object.class;
        }
        if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            return bounds.length > 0 ? rawClass(bounds[0]) : Object.class;
        }
        if (type instanceof GenericArrayType) {
            return Object[].class;
        }
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) {
                return args[index];
            }
        }
        return null;
    }

    private static IllegalArgumentException cannotConvert(Object node, Class<?> target) {
        return new IllegalArgumentException("Failed to convert value of type "
                + node.getClass().getName() + " to " + target.getName());
    }

    private static IllegalArgumentException outOfRange(long v, Class<?> target) {
        return new IllegalArgumentException("Numeric value out of range of "
                + target.getName() + ": " + v);
    }
}
