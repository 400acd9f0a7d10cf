package com.velvera.ipmi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The vendor (OEM) requests of the BMC firmware, by name. Each entry of the resource
 * {@code /com/velvera/ipmi/oem-commands.properties} reads {@code name = NF CC [data bytes...]} in
 * hex (net function not shifted), e.g. {@code smc.rakp.status = 30 72 00}. A request whose name
 * the table lacks is not sent: the reason is put on {@link MessageCenter} and callers see no
 * response (null), as for a BMC that did not answer.
 */
public final class OEMCommandTable {
    private static final Properties TABLE = load();

    private OEMCommandTable() {
    }

    private static Properties load() {
        Properties p = new Properties();
        try (InputStream in = OEMCommandTable.class.getResourceAsStream("/com/velvera/ipmi/oem-commands.properties")) {
            if (in != null) {
                p.load(in);
            }
        } catch (IOException e) {
            MessageCenter.getInstance().put("Cannot read the OEM command table: " + e.getMessage());
        }
        return p;
    }

    public static boolean isDefined(String name) {
        return TABLE.getProperty(name) != null;
    }

    /**
     * Sends the named request with the extra data bytes appended.
     *
     * @return the response, or null when there was none or the name is not in the table
     */
    public static IPMIMessage send(IPMIInterface iface, String name, byte... extra) {
        String def = TABLE.getProperty(name);
        if (def == null) {
            MessageCenter.getInstance().put("OEM command '" + name + "' is not defined for this BMC firmware.");
            return null;
        }
        byte[] head = ByteUtility.hexToBytes(def.trim().replaceAll("\\s+", ""));
        if (head.length < 2) {
            MessageCenter.getInstance().put("OEM command '" + name + "' is malformed: " + def);
            return null;
        }
        byte[] data = new byte[head.length - 2 + extra.length];
        System.arraycopy(head, 2, data, 0, head.length - 2);
        System.arraycopy(extra, 0, data, head.length - 2, extra.length);
        return iface.send(new IPMIMessage((byte) (head[0] << 2), head[1], data));
    }

    /** As {@link #send}, returning the data of a successful response and throwing otherwise. */
    public static byte[] sendChecked(IPMIInterface iface, String name, byte... extra) throws IPMIException {
        IPMIMessage response = send(iface, name, extra);
        if (response == null) {
            String last = MessageCenter.getInstance().getMessage();
            throw new IPMIException(last != null && last.contains(name) ? last : "No response to OEM command " + name);
        }
        if (response.completionCode != 0) {
            throw new IPMIException(response, GlobalDefine.getCompletionCodeString(response.completionCode));
        }
        return response.data;
    }
}
