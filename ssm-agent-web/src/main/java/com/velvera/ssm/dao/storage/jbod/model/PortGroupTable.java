/*
 * Holds a per-instance map from port group byte to zone name, filled through addMapping. getZone
 * returns UZ for groups that have no mapping or are mapped to null.
 */
package com.velvera.ssm.dao.storage.jbod.model;

import java.util.HashMap;
import java.util.Map;

public class PortGroupTable {

    private Map<Byte, String> portGroupMapping = new HashMap<Byte, String>();

    public PortGroupTable() {

    }

    public void addMapping(byte group, String groupName) {
        this.portGroupMapping.put(Byte.valueOf(group), groupName);
    }

    public String getZone(byte group) {
        if (this.portGroupMapping.get(Byte.valueOf(group)) != null) {
            return this.portGroupMapping.get(Byte.valueOf(group));
        }
        return "UZ";
    }
}
