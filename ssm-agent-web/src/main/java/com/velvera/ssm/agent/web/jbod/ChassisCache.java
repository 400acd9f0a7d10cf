/*
 * Keeps the detected JBOD chassis in one process-wide map, keyed by chassis key and kept in
 * detection order. The map is created lazily. getMap runs detection only while the map has never
 * been created, and both read methods return copies. detectLatest replaces every entry with a
 * fresh result from JBODSystem, while updateExpander changes expander data in place on the cached
 * chassis objects.
 */
package com.velvera.ssm.agent.web.jbod;

import com.velvera.ssm.dao.storage.jbod.JBODSystem;
import com.velvera.ssm.dao.storage.jbod.model.Expander;
import com.velvera.ssm.dao.storage.jbod.model.ExpanderModule;
import com.velvera.ssm.dao.storage.jbod.model.JBODChassis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ChassisCache {
    private static Logger logger = LoggerFactory.getLogger(ChassisCache.class);
    @Inject
    private static volatile ChassisCache instance;

    public static ChassisCache get() {
        if (instance == null) {
            instance = new ChassisCache();
        }
        return instance;
    }

    private Map<String, JBODChassis> chassisMap;

    @Inject
    private ChassisCache() {
    }

    /**
     * Once the map exists, it is returned as is, even if empty; call detectLatest to refresh it.
     */
    public Map<String, JBODChassis> getMap() {
        if (chassisMap == null) {
            detectLatest();
        }
        return new LinkedHashMap<>(chassisMap);
    }

    public List<JBODChassis> getList() {
        return new ArrayList<>(getMap().values());
    }

    /**
     * A failing JBODSystem call is logged and leaves the old entries untouched. A successful one,
     * even with an empty result, clears the map and refills it. For duplicate keys, the later
     * chassis wins.
     */
    public Map<String, JBODChassis> detectLatest() {
        initCache();
        List<JBODChassis> jbods = null;
        try {
            jbods = JBODSystem.getJBODChassis();
        } catch (Exception e) {
            logger.error("", e);
        }
        if (jbods != null) {
            chassisMap.clear();
            jbods.stream().forEach(ch -> {
                chassisMap.put(ch.getKey(), ch);
            });
        }
        return new LinkedHashMap<>(chassisMap);
    }

    /**
     * Returns this so that calls can be chained.
     */
    public ChassisCache updateExpander(Collection<Expander> collection) {
        collection.forEach(this::updateExpanderInternal);
        return this;
    }

    public ChassisCache updateExpander(Expander... collection) {
        return updateExpander(Arrays.asList(collection));
    }

    /**
     * Every module in every cached chassis that holds an expander with the same WWN receives the
     * new data, so more than one module can be updated.
     */
    private void updateExpanderInternal(Expander exp) {
        initCache();
        Iterator<JBODChassis> iter = chassisMap.values().iterator();
        while (iter.hasNext()) {

            JBODChassis chassis = iter.next();
            for (ExpanderModule module : chassis.getExpanderModules()) {
                boolean match = module.getExpanders().stream().anyMatch(ep -> ep.getWWN().equals(exp.getWWN()));
                if (match) {
                    module.updateExpanderData(exp);
                }
            }
        }
    }

    private void initCache() {
        if (chassisMap == null) {
            // synchronizedMap makes single calls atomic; LinkedHashMap keeps insertion order.
            chassisMap = Collections.synchronizedMap(new LinkedHashMap<>());
        }
    }

}
