/*
 * Provides a fixed, static lookup from a zone permission byte to the zone group letters it covers.
 * The static initializer fills it once, and after that it is only read.
 */
package com.velvera.ssm.dao.storage.jbod.model;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps a zone permission value to the zone groups it covers, e.g.
 * Zone Group -- {A,B,C,D}
 *
 */
public final class DriveGroupTable {

    /**
     * Keys 16 through 30 each map to a different non-empty combination of the letters A to D:
     * single letters first, then pairs, then triples, and all four at 30.
     */
    private static Map<Byte, List<String>> mappingTable = new HashMap<>();

    static {
        mappingTable.put(Byte.valueOf("16"), Arrays.asList(new String[] { "A" }));
        mappingTable.put(Byte.valueOf("17"), Arrays.asList(new String[] { "B" }));
        mappingTable.put(Byte.valueOf("18"), Arrays.asList(new String[] { "C" }));
        mappingTable.put(Byte.valueOf("19"), Arrays.asList(new String[] { "D" }));
        mappingTable.put(Byte.valueOf("20"), Arrays.asList(new String[] { "A", "B" }));
        mappingTable.put(Byte.valueOf("21"), Arrays.asList(new String[] { "A", "C" }));
        mappingTable.put(Byte.valueOf("22"), Arrays.asList(new String[] { "A", "D" }));
        mappingTable.put(Byte.valueOf("23"), Arrays.asList(new String[] { "B", "C" }));
        mappingTable.put(Byte.valueOf("24"), Arrays.asList(new String[] { "B", "D" }));
        mappingTable.put(Byte.valueOf("25"), Arrays.asList(new String[] { "C", "D" }));
        mappingTable.put(Byte.valueOf("26"), Arrays.asList(new String[] { "A", "B", "C" }));
        mappingTable.put(Byte.valueOf("27"), Arrays.asList(new String[] { "A", "B", "D" }));
        mappingTable.put(Byte.valueOf("28"), Arrays.asList(new String[] { "A", "C", "D" }));
        mappingTable.put(Byte.valueOf("29"), Arrays.asList(new String[] { "B", "C", "D" }));
        mappingTable.put(Byte.valueOf("30"), Arrays.asList(new String[] { "A", "B", "C", "D" }));
    }

    private DriveGroupTable() {

    }

    /**
     * @param zonePerm The zone permission value
     * @return a related list of zones on this group.
     */
    public static List<String> getZones(byte zonePerm) {
        // Byte.valueOf boxes the argument so it matches the boxed keys. For example,
        // getZones((byte) 20) returns [A, B], while 5 or any other value outside 16 to 30 has no
        // entry.
        List<String> groups = mappingTable.get(Byte.valueOf(zonePerm));
        if (groups == null) {
            // Unmapped values get a new single-element list holding UZ rather than null, so
            // callers can iterate the result without a null check.
            return Arrays.asList(new String[] { "UZ" });
        }
        return groups;
    }

}
