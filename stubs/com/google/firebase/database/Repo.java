/*
 * Part of the Firebase Realtime Database stand-in (firebase-database is not served): the in-memory
 * tree shared by every reference, and the value listeners registered on it. Writes are applied at
 * once; each listener gets a snapshot on the main thread when it is added and after each write
 * under (or above) its location.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

class Repo {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private long lastPushTime;
    private final int[] lastRandomChars = new int[12];

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    /** A copy of the value at the path, or null when nothing is stored there. */
    synchronized Object getValue(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    /** Applies every write (a null value deletes), then tells the listeners whose data it touched. */
    @SuppressWarnings("unchecked")
    void update(Map<List<String>, Object> writes) {
        synchronized (this) {
            for (Map.Entry<List<String>, Object> write : writes.entrySet()) {
                Object value = normalize(write.getValue());
                if (write.getKey().isEmpty()) {
                    root.clear();
                    // A String, number or Boolean written at the root is dropped and leaves the
                    // tree empty, while Firebase would store it as the root value.
                    if (value instanceof Map) {
                        root.putAll((Map<String, Object>) value);
                    }
                } else {
                    set(root, write.getKey(), 0, value);
                }
            }
        }
        // Every overlapping write notifies the listener, even one that leaves the data unchanged,
        // while Firebase raises no value event when the data stays the same.
        for (Registration registration : registrations) {
            for (List<String> path : writes.keySet()) {
                if (overlaps(path, registration.query.path)) {
                    deliver(registration.query, registration.listener, registration);
                    break;
                }
            }
        }
    }

    void addListener(Query query, ValueEventListener listener, boolean keep) {
        Registration registration = keep ? new Registration(query, listener) : null;
        if (keep) {
            registrations.add(registration);
        }
        deliver(query, listener, registration);
    }

    void removeListener(ValueEventListener listener) {
        for (Registration registration : registrations) {
            if (registration.listener == listener) {
                registrations.remove(registration);
            }
        }
    }

    /** A key that sorts after every key pushed before it: 8 characters of time, 12 random. */
    synchronized String generatePushKey() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            int i = 11;
            while (i >= 0 && lastRandomChars[i] == 63) {
                lastRandomChars[i--] = 0;
            }
            lastRandomChars[i]++;
        } else {
            for (int i = 0; i < 12; i++) {
                lastRandomChars[i] = random.nextInt(64);
            }
        }
        lastPushTime = now;
        StringBuilder key = new StringBuilder();
        for (int i = 7; i >= 0; i--, now /= 64) {
            key.insert(0, PUSH_CHARS.charAt((int) (now % 64)));
        }
        for (int c : lastRandomChars) {
            key.append(PUSH_CHARS.charAt(c));
        }
        return key.toString();
    }

    private void deliver(Query query, ValueEventListener listener, Registration registration) {
        DataSnapshot snapshot = query.snapshot();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (registration == null || registrations.contains(registration)) {
                listener.onDataChange(snapshot);
            }
        });
    }

    private static boolean overlaps(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    @SuppressWarnings("unchecked")
    private static void set(Map<String, Object> node, List<String> path, int index, Object value) {
        String key = path.get(index);
        if (index == path.size() - 1) {
            if (value == null) {
                node.remove(key);
            } else {
                node.put(key, value);
            }
            return;
        }
        Object child = node.get(key);
        if (!(child instanceof Map)) {
            if (value == null) {
                return;
            }
            child = new TreeMap<String, Object>();
            node.put(key, child);
        }
        set((Map<String, Object>) child, path, index + 1, value);
        if (((Map<?, ?>) child).isEmpty()) {
            node.remove(key);
        }
    }

    /** Stores numbers as Long (whole) or Double, drops null children and empty maps. */
    private static Object normalize(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        } else if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d;
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        // Lists and beans are refused here, while Firebase's setValue also accepts Lists and
        // beans, turning beans into maps through their getters.
        throw new IllegalArgumentException("Can't store a value of type " + value.getClass().getName());
    }

    private static Object copy(Object node) {
        if (node instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                map.put((String) entry.getKey(), copy(entry.getValue()));
            }
            return map;
        }
        return node;
    }
}
