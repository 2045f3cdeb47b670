// Stand-in for the Kinvey SDK (a backend server; the SDK is not served): a query of field equalities;
// field names are JSON keys, dotted paths such as _acl.creator included.
package com.kinvey.java;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class Query {
    private final Map<String, Object> filter = new LinkedHashMap<>();

    public Query equals(String field, Object value) {
        filter.put(field, value);
        return this;
    }

    /** True when every field of the filter equals the entity's value at that path. */
    public boolean matches(Map<String, Object> entity) {
        for (Map.Entry<String, Object> e : filter.entrySet()) {
            Object v = entity;
            for (String part : e.getKey().split("\\.")) {
                v = v instanceof Map ? ((Map<?, ?>) v).get(part) : null;
            }
            // Exact Java equality: 1 and 1L differ.
            if (!Objects.equals(v, e.getValue())) return false;
        }
        return true;
    }
}
