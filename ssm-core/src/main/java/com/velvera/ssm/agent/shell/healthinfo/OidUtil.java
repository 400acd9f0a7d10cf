package com.velvera.ssm.agent.shell.healthinfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers for the SNMP dump text built by the ISNMPPlugin implementations: lines of the form
 * "oid,type,value".
 */
public final class OidUtil {

    /**
     * Orders OIDs part by part as numbers, so "100.1.3.1.10.1" comes after "100.1.3.1.9.1". A part
     * that is not a number is compared as text, after the numeric ones.
     */
    private static final Comparator<String> OID_COMPARATOR = new Comparator<String>() {
        public int compare(String oid1, String oid2) {
            String[] parts1 = oid1.split("\\.");
            String[] parts2 = oid2.split("\\.");
            int n = Math.min(parts1.length, parts2.length);
            for (int i = 0; i < n; i++) {
                int c = compareParts(parts1[i].trim(), parts2[i].trim());
                if (c != 0) {
                    return c;
                }
            }
            return parts1.length - parts2.length;
        }
    };

    private OidUtil() { }

    /**
     * Sorts the lines of an SNMP message by their OID (the text before the first comma). Empty
     * lines are dropped; lines with the same OID keep their order. Each returned line ends with
     * "\n", and an empty or null message gives "".
     *
     * @param message lines "oid,type,value" separated by "\n"
     * @return the same lines in OID order
     */
    public static String toSortedSNMPMessage(String message) {
        if (message == null || message.length() == 0) {
            return "";
        }
        List<String> lines = new ArrayList<String>();
        for (String line : message.split("\r?\n")) {
            if (line.trim().length() > 0) {
                lines.add(line);
            }
        }
        Collections.sort(lines, new Comparator<String>() {
            public int compare(String line1, String line2) {
                return OID_COMPARATOR.compare(getOid(line1), getOid(line2));
            }
        });
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line).append("\n");
        }
        return sb.toString();
    }

    private static String getOid(String line) {
        int comma = line.indexOf(',');
        String oid = comma < 0 ? line : line.substring(0, comma);
        oid = oid.trim();
        // A leading dot (".1.3.6...") does not change the order.
        return oid.startsWith(".") ? oid.substring(1) : oid;
    }

    private static int compareParts(String part1, String part2) {
        Long n1 = toNumber(part1);
        Long n2 = toNumber(part2);
        if (n1 != null && n2 != null) {
            return n1.compareTo(n2);
        }
        if (n1 != null) {
            return -1;
        }
        if (n2 != null) {
            return 1;
        }
        return part1.compareTo(part2);
    }

    private static Long toNumber(String part) {
        try {
            return Long.valueOf(part);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
