package com.velvera.ssm.bmc.swfru;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SWFRU data model.
 */
public class SWFRUData implements Serializable {

    /**
     * Version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Store all SWFRU.
     */
    private Map<Integer, byte[]> dataMap = new LinkedHashMap<>();

    public SWFRUData() {
        // Nothing.
    }

    /**
     * Entry i of the list becomes index i. A list longer than 256 fails at index 256, and any
     * entry whose length is not 256 fails too.
     */
    public SWFRUData(List<byte[]> data) {
        for (int i = 0; i < data.size(); i++) {
            put(i, data.get(i));
        }
    }

    /**
     * Get SWFRU data.
     *
     * @param aIndex SWFRU index (0 - 255).
     * @return copy of the SWFRU data (256 bytes), or null if absent.
     */
    public byte[] get(int aIndex) {
        byte[] data = dataMap.get(aIndex);
        if (data == null) {
            return null;
        }
        return Arrays.copyOf(data, 256);
    }

    /**
     * Put SWFRU bytes to map.
     *
     * @param aIndex SWFRU index. 0 - 255
     * @param aData  SWFRU bytes.
     * @return SWFRUData.
     */
    public SWFRUData put(int aIndex, byte[] aData) {
        // Byte.MAX_VALUE - Byte.MIN_VALUE + 1 is 127 + 128 + 1 = 256.
        if (aData.length != Byte.MAX_VALUE - Byte.MIN_VALUE + 1) {
            throw new IllegalArgumentException("One SWFRU bytes length must be 256.");
        }
        if (!(aIndex >= 0 && aIndex <= 255)) {
            throw new IllegalArgumentException("SWFRU index can't be less than 0 and greater than 255.");
        }
        // The array is stored as a copy, and get also returns a copy, so arrays passed to put or
        // returned by get are not shared with the map.
        dataMap.put(aIndex, Arrays.copyOf(aData, 256));
        return this;
    }

    /**
     * Get SWFRU Data Map.
     *
     * @return SWFRU Data Map.
     */
    public Map<Integer, byte[]> getData() {
        // The map is new, but its values are the stored arrays themselves.
        return new LinkedHashMap<>(dataMap);
    }

    /**
     * Get SWFRU data list.
     *
     * @return SWFRU data list.
     */
    public List<byte[]> getDataList() {
        // The list follows the order of first put, not index order: put(5) followed by put(1)
        // lists index 5 first.
        return new ArrayList<>(dataMap.values());
    }

    /**
     * Get SWFRU size.
     *
     * @return SWFRU size.
     */
    public int size() {
        return dataMap.size();
    }
}
