/*
 * Gathers search criteria: a map from key to the list of accepted values, optional paging, an
 * optional time window, and the keys for which like-matching is switched off. Callers add values
 * through addQuery or addQueries and read them back with getQueries, and values under a repeated
 * key accumulate rather than replace.
 */
package com.velvera.ssm.interactor.host;

import com.velvera.ssm.common.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.springframework.data.domain.Pageable;

public class QueryRequest {
    private Map<String, List<Object>> queriesMap = new HashMap<>();
    private Pageable pageable;
    private Duration duration;
    /**
     * Keys are stored lower-cased with the English locale, so any lookup must lower-case its key
     * the same way to match.
     */
    private Set<String> disableLikeSearchKey = new HashSet<>();

    public void addDisableLikeSearchKey(String... key) {
        for(String k : key) {
            this.disableLikeSearchKey.add(k.toLowerCase(Locale.ENGLISH));
        }
    }

    /**
     * Returns the live set itself, so changes made by the caller show up in this request.
     */
    public Set<String> getDisableLikeSearchKey() {
        return this.disableLikeSearchKey;
    }

    public Map<String, List<Object>> getQueries() {
        return queriesMap;
    }

    /**
     * Appends to any list already under the key, and a Collection value is flattened into its
     * elements. For example, adding [a, b] and then c under one key yields [a, b, c]. A null value
     * is added as a single null element.
     */
    private void addQuery(String key, Object value) {
        List<Object> values = queriesMap.getOrDefault(key, new ArrayList<>());

        if(value instanceof Collection) {
            values.addAll((Collection) value);
        }
        else {
            values.add(value);
        }

        queriesMap.put(key, values);
    }

    public void addQuery(Pair<String, Object> pair) {
        addQuery(pair.getFirst(), pair.getSecond());
    }

    public void addQueries(List<Pair<String, Object>> pairs) {
        for(Pair<String, Object> kv : pairs) {
            addQuery(kv);
        }
    }

    /**
     * Goes through the same merge as single pairs, so a key in this map adds to values already
     * stored under it.
     */
    public void addQueries(Map<String, Object> queries) {
        queries.entrySet().stream().forEach(en -> {
            addQuery(en.getKey(), en.getValue());
        });
    }

    public Pageable getPageable() {
        return pageable;
    }

    public void setPageable(Pageable pageable) {
        this.pageable = pageable;
    }

    public Duration getDuration() {
        return duration;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }
}
