/*
 * Collects the parameters of one REST query: filter key/value pairs, a list of object ids and the
 * path they apply to, keys excluded from substring matching, paging, a Duration, a display map,
 * the servlet request and a URL prefix. Callers fill it through the add and set methods and read
 * it back through the getters. The getters return the live internal list and set, so changes made
 * through them alter this object.
 */
package com.velvera.ssm.server.web.rest;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.interactor.host.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.springframework.data.domain.Pageable;

public class QueryRequest {

    /**
     * Keeps insertion order and duplicates, so the same key can appear more than once. Values
     * added by key are one-element lists, but addQuery(Pair) stores the pair's value as given.
     */
    private List<Pair<String, Object>> queries = new ArrayList<>();
    private List<Integer> objectIdList = new ArrayList<>();
    private Set<String> disableLikeSearchKey = new HashSet<>();

    private String objectIdPath;

    private Pageable pageable;

    private Duration duration;

    private Map<String, String> restDisplayMap;

    private HttpServletRequest request;
    
    private String restPrefix;

    public List<Pair<String, Object>> getQueries() {
        return queries;
    }

    public void addQuery(Pair<String, Object> queries) {
        this.queries.add(queries);
    }

    public void addQueries(List<Pair<String, Object>> queries) {
        this.queries.addAll(queries);
    }

    /**
     * Each entry becomes a pair whose value is a one-element list. Because the value's static type
     * is Object, even an array value is wrapped as a single element. Pairs are appended in the
     * map's iteration order.
     */
    public void addQueries(Map<String, Object> queries) {
        queries.entrySet().stream().forEach(en -> {
            Pair<String, Object> pair = new Pair<String, Object>(en.getKey(), Arrays.asList(en.getValue()));
            this.queries.add(pair);
        });
    }

    public void addQuery(String key, Object value) {
        queries.add(new Pair<>(key, Arrays.asList(value)));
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

    public Map<String, String> getRestDisplayMap() {
        return restDisplayMap;
    }

    public void setRestDisplayMap(Map<String, String> restDisplayMap) {
        this.restDisplayMap = restDisplayMap;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    public String getRestPrefix() {
		return restPrefix;
	}

	public void setRestPrefix(String restPrefix) {
		this.restPrefix = restPrefix;
	}

	/**
	 * Replaces rather than appends: earlier ids are cleared first, so a second call keeps only its
	 * own ids. A null list makes addAll throw after the path is set and the ids cleared.
	 */
	public void setObjectId(String aHostObjectIdPath, List<Integer> aHostObjectIds) {
        this.objectIdPath = aHostObjectIdPath;
        this.objectIdList.clear();
        this.objectIdList.addAll(aHostObjectIds);
    }

    /**
     * Same replace semantics as the list overload, leaving exactly one id, which may be null.
     */
    public void setObjectId(String aHostObjectIdPath, Integer aHostObjectId) {
        this.objectIdPath = aHostObjectIdPath;
        this.objectIdList.clear();
        this.objectIdList.add(aHostObjectId);
    }

    public List<Integer> getObjectIdList() {
        return objectIdList;
    }

    public String getObjectIdPath() {
        return this.objectIdPath;
    }
    
    /**
     * Keys are lower-cased with the English locale so differently cased keys collapse into one set
     * entry. A null key throws from toLowerCase.
     */
    public void addDisableLikeSearchKey(String...keys) {
        for(String key : keys) {
            disableLikeSearchKey.add(key.toLowerCase(Locale.ENGLISH));
        }
    }
    
    public Set<String> getDisableLikeSearchKey() {
        return disableLikeSearchKey;
    }

}
