/*
 * Collects zones by name in insertion order, in a map that is created when first needed. Adding a
 * zone whose name is already present removes the old entry first, so the new zone replaces it and
 * moves to the end, and removal also matches by name. Zones can be looked up by name or by a wide
 * port they contain. getZones returns a new list holding the stored zone objects, so changes to
 * those zones show up in the config.
 */
package com.velvera.ssm.dao.storage.jbod.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZoneConfig implements Serializable {
    /**
     * Name of the zone for unzoned members; ZoningTool946S maps zone permission 1 to it.
     */
    public static final String UNZONE_NAME = "UZ";
    
    private static Logger logger = LoggerFactory.getLogger(ZoneConfig.class);
    
    private static final long serialVersionUID = 1L;
    
    private Map<String, Zone> zones;

    /**
     * 
     * @param name
     * @return null if zone doesn't exist
     */
    public Zone getZone(String name) {
        initZones();
        return zones.get(name);
    }
    
    /**
     * Get zone via target port.
     * 
     * @param targetWidePort
     * @return null if zone doesn't exist
     */
    public Zone getZone(WidePort targetWidePort) {
        initZones();
        // Walks the zones and returns one whose port list contains the given port by
        // WidePort.equals, or null when no zone holds it.
        return zones.values().stream()
            .filter(zone -> {
                final boolean matchFlag = zone.getPorts().contains(targetWidePort);
                final Integer[] portIndexs = zone.getPorts().stream()
                        .map(ISASPort::getIndex)
                        .toArray(Integer[]::new);
                final List<ISASPort> phys = zone.getPorts().stream()
                        .filter(port -> port instanceof WidePort)
                        .map(port -> (WidePort) port)
                        .flatMap(port -> port.getPorts().stream())
                        .collect(Collectors.toList());
                
                return matchFlag;
            })
            .findAny()
            .orElse(null);
    }
    
    private void initZones() {
        if (this.zones == null) {
            this.zones = new LinkedHashMap<String, Zone>();
        }
    }
        
    public List<Zone> getZones() {
        initZones();
        return new ArrayList<Zone>(this.zones.values());
    }
    
    /**
     * Add zone, replacing any existing zone with the same name.
     * 
     * @param zone
     * @return this
     */
    public ZoneConfig addZone(Zone zone) {
        initZones();
        if (zones.containsKey(zone.getName())) {
            zones.remove(zone.getName());
        }
        zones.put(zone.getName(), zone);
        return this;
    }
    
    public ZoneConfig addZones(Zone... zones) {
        Stream.of(zones).forEach(this::addZone);
        return this;
    }
    
    public ZoneConfig addZones(Collection<Zone> zones) {
        zones.forEach(this::addZone);
        return this;
    }
    
    /**
     * Matching is by name alone, so any zone object with the same name removes the stored one.
     */
    public ZoneConfig removeZones(Zone... zones) {
        initZones();
        Stream.of(zones).forEach(z->{
            Zone zone = this.zones.remove(z.getName());
        });
        return this;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ZoneConfig)) {
            return false;
        }
        ZoneConfig other = (ZoneConfig) obj;
        // Zones compare by name only, so two configs with the same zone names are equal whatever
        // ports or bays those zones hold.
        if (!Objects.equals(zones, other.zones)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { zones });
    }
}
