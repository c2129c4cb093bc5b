// Stand-in for Firebase Realtime Database (not the real SDK): one in-memory tree per process, seeded
// from firebase-seed.json on the class path. Listeners get a copy of their node on the main thread,
// once on registration and after each write that changes it. Beans are mapped through their public
// getters and setters; children are ordered integer keys first, then the others as strings.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    static final Comparator<String> ORDER = (a, b) -> {
        Long x = intKey(a), y = intKey(b);
        if (x != null && y != null) return Long.compare(x, y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    private Object root;
    private final List<Map.Entry<List<String>, ValueEventListener>> listeners = new ArrayList<>();
    private long lastPushTime, pushCount;
    private static long latency;

    private FirebaseDatabase() {
        root = toTree(new Gson().fromJson(new InputStreamReader(FirebaseDatabase.class.getClassLoader()
                .getResourceAsStream("firebase-seed.json"), StandardCharsets.UTF_8), Object.class));
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    // Not in the real SDK: lets a test start again from the seed, with no listeners.
    public static synchronized void resetForTest() {
        instance = null;
        latency = 0;
    }

    // Not in the real SDK: lets a test answer every read this many milliseconds late, as a slow network would.
    public static synchronized void setLatencyForTest(long millis) {
        latency = millis;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return copy(node);
    }

    synchronized void write(List<String> path, Object value) {
        Object tree = toTree(value);
        List<Object[]> touched = new ArrayList<>();
        for (Map.Entry<List<String>, ValueEventListener> l : listeners) {
            List<String> p = l.getKey();
            int n = Math.min(p.size(), path.size());
            if (p.subList(0, n).equals(path.subList(0, n))) touched.add(new Object[]{l, read(p)});
        }
        root = put(root, path, 0, tree);
        for (Object[] t : touched) {
            Map.Entry<List<String>, ValueEventListener> l = (Map.Entry<List<String>, ValueEventListener>) t[0];
            Object now = read(l.getKey());
            if (!Objects.equals(t[1], now)) deliver(l.getValue(), now);
        }
    }

    synchronized void listen(List<String> path, ValueEventListener listener, boolean keep) {
        if (keep) listeners.add(new AbstractMap.SimpleEntry<>(path, listener));
        deliver(listener, read(path));
    }

    synchronized void unlisten(List<String> path, ValueEventListener listener) {
        listeners.removeIf(l -> l.getKey().equals(path) && l.getValue() == listener);
    }

    synchronized String pushKey() {
        long time = Math.max(System.currentTimeMillis(), lastPushTime);
        lastPushTime = time;
        // The last twelve characters come from a running counter here, while the real client fills
        // them with random characters and increments them only within the same millisecond.
        return encode(time, 8) + encode(pushCount++, 12);
    }

    private static void deliver(ValueEventListener listener, Object value) {
        DataSnapshot snapshot = new DataSnapshot(value);
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onDataChange(snapshot), latency);
    }

    private static String encode(long n, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--, n >>>= 6) chars[i] = PUSH_CHARS.charAt((int) (n & 63));
        return new String(chars);
    }

    private static Long intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long n = Long.parseLong(key);
        return n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE ? n : null;
    }

    /**
     * Keys are not checked here, so '.', '#', '$', '[' and ']' are accepted, whereas the real SDK
     * throws DatabaseException for such paths.
     */
    static List<String> split(String path) {
        List<String> keys = new ArrayList<>(Arrays.asList(path.split("/")));
        keys.removeIf(String::isEmpty);
        return keys;
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>(ORDER);
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) map.remove(path.get(i));
        else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = new TreeMap<>(ORDER);
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) map.put(e.getKey(), copy(e.getValue()));
        return map;
    }

    // Java value -> tree: Map/List/bean become nodes, whole numbers Long, others Double; empty is null.
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (value instanceof Double || value instanceof Float) return d == Math.rint(d) && Math.abs(d) < 9e15 ? (Object) (long) d : (Object) d;
            return ((Number) value).longValue();
        }
        Map<String, Object> map = new TreeMap<>(ORDER);
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) map.put(e.getKey().toString(), toTree(e.getValue()));
            } else if (value instanceof Collection) {
                int i = 0;
                for (Object o : (Collection<?>) value) map.put(String.valueOf(i++), toTree(o));
            } else {
                // Only public getXxx methods are read here. The real mapper also reads public
                // fields and isXxx boolean getters and honours @Exclude.
                for (Method m : value.getClass().getMethods()) {
                    String name = m.getName();
                    if (name.startsWith("get") && name.length() > 3 && m.getParameterCount() == 0
                            && !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class) {
                        map.put(property(name.substring(3)), toTree(m.invoke(value)));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        map.values().removeIf(Objects::isNull);
        return map.isEmpty() ? null : map;
    }

    // Tree -> Java value of the given class: String, int, long, double, Object or a bean.
    static Object fromTree(Object value, Class<?> cls) {
        if (value == null || cls == Object.class) return value;
        if (cls == int.class || cls == Integer.class) return ((Number) value).intValue();
        if (cls == long.class || cls == Long.class) return ((Number) value).longValue();
        if (cls == double.class || cls == Double.class) return ((Number) value).doubleValue();
        if (cls == String.class) {
            if (!(value instanceof String)) {
                throw new RuntimeException("Failed to convert value of type " + value.getClass().getName() + " to String");
            }
            return value;
        }
        // Boolean, float, enum and List targets reach this point and throw, whereas the real
        // mapper converts them.
        if (!(value instanceof Map)) {
            throw new RuntimeException("Can't convert object of type " + value.getClass().getName() + " to type " + cls.getName());
        }
        Map<String, Object> node = (Map<String, Object>) value;
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Method m : cls.getMethods()) {
                String name = m.getName();
                if (name.startsWith("set") && name.length() > 3 && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())) {
                    String key = property(name.substring(3));
                    if (node.containsKey(key)) m.invoke(bean, fromTree(node.get(key), m.getParameterTypes()[0]));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    // "ResID" -> "resID", "URL" -> "url": the leading run of upper-case letters in lower case.
    private static String property(String name) {
        int i = 0;
        while (i < name.length() && Character.isUpperCase(name.charAt(i))) i++;
        return name.substring(0, i).toLowerCase() + name.substring(i);
    }
}
