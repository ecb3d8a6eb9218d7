/*
 * Stand-in for Firebase Realtime Database's Query (firebase-database is not served): a location
 * with an order and filters, run against the in-memory tree. Ordered by a child, children sort
 * as Firebase sorts them (missing first, then booleans, numbers, strings, nodes; ties by key).
 */
package com.google.firebase.database;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final Repo repo;
    final List<String> path;
    private String orderByChild;
    private Object startAt;
    private Object endAt;
    private Object equalTo;
    private int limitToLast;

    Query(Repo repo, List<String> path) {
        this.repo = repo;
        this.path = path;
    }

    /**
     * Calling this twice just replaces the order here, while Firebase throws when a query is given
     * a second orderBy.
     */
    public Query orderByChild(@NonNull String path) {
        Query query = copy();
        query.orderByChild = path;
        return query;
    }

    public Query equalTo(String value) {
        Query query = copy();
        query.equalTo = value;
        return query;
    }

    public Query startAt(double value) {
        Query query = copy();
        query.startAt = value;
        return query;
    }

    public Query endAt(double value) {
        Query query = copy();
        query.endAt = value;
        return query;
    }

    /**
     * A limit of zero or below is treated as no limit here, while Firebase throws for any limit
     * that is not positive.
     */
    public Query limitToLast(int limit) {
        Query query = copy();
        query.limitToLast = limit;
        return query;
    }

    /** Everything is held in memory, so the data is always in step. */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(@NonNull ValueEventListener listener) {
        repo.addListener(this, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(@NonNull ValueEventListener listener) {
        repo.addListener(this, listener, false);
    }

    public void removeEventListener(@NonNull ValueEventListener listener) {
        repo.removeListener(listener);
    }

    DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        Object value = repo.getValue(path);
        // With no orderByChild and no limitToLast, any startAt, endAt or equalTo is ignored and
        // the whole value is returned, while Firebase applies these bounds to priorities.
        if (!(value instanceof Map) || (orderByChild == null && limitToLast == 0)) {
            return new DataSnapshot(key, value);
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, Object> child = (Map.Entry<String, Object>) entry;
            Object sortValue = sortValue(child);
            if ((equalTo == null || compare(sortValue, equalTo) == 0)
                    && (startAt == null || compare(sortValue, startAt) >= 0)
                    && (endAt == null || compare(sortValue, endAt) <= 0)) {
                children.add(child);
            }
        }
        children.sort((a, b) -> {
            int order = compare(sortValue(a), sortValue(b));
            return order != 0 ? order : a.getKey().compareTo(b.getKey());
        });
        if (limitToLast > 0 && children.size() > limitToLast) {
            children = children.subList(children.size() - limitToLast, children.size());
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            result.put(child.getKey(), child.getValue());
        }
        return new DataSnapshot(key, result.isEmpty() ? null : result);
    }

    private Object sortValue(Map.Entry<String, Object> child) {
        return orderByChild == null ? null : new DataSnapshot(child.getKey(), child.getValue()).child(orderByChild).getValue();
    }

    private static int compare(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        } else if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        } else if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        } else if (value instanceof Boolean) {
            return 1;
        } else if (value instanceof Number) {
            return 2;
        } else if (value instanceof String) {
            return 3;
        }
        return 4;
    }

    private Query copy() {
        Query query = new Query(repo, path);
        query.orderByChild = orderByChild;
        query.startAt = startAt;
        query.endAt = endAt;
        query.equalTo = equalTo;
        query.limitToLast = limitToLast;
        return query;
    }
}
