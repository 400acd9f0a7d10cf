package com.velvera.ipmi;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;

/**
 * Board-level requests: product (board) ID and model from Get Device ID, and the vendor requests
 * of the BMC firmware (UID LED, chassis intrusion, BIOS version, CPLD version, factory defaults)
 * through {@link OEMCommandTable}.
 */
public class IPMIOEMCommand extends IPMICommand {
    private static final Properties BOARD_MODELS = loadBoardModels();

    private static Properties loadBoardModels() {
        Properties p = new Properties();
        try (InputStream in = IPMIOEMCommand.class.getResourceAsStream("/com/velvera/ipmi/board-models.properties")) {
            if (in != null) {
                p.load(in);
            }
        } catch (IOException e) {
            MessageCenter.getInstance().put("Cannot read the board model table: " + e.getMessage());
        }
        return p;
    }

    public IPMIOEMCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * Model name of a board ID (two bytes, MS byte first) from the resource
     * {@code /com/velvera/ipmi/board-models.properties} (key = four hex digits); null when unknown.
     */
    public static String getBoardModel(byte[] boardId) {
        if (boardId == null || boardId.length < 2) {
            return null;
        }
        String key = ByteUtility.byteToHex(boardId[0]) + ByteUtility.byteToHex(boardId[1]);
        String model = BOARD_MODELS.getProperty(key);
        if (model == null) {
            model = BOARD_MODELS.getProperty(key.toLowerCase());
        }
        return model;
    }

    /** Model of this board; null when the board ID is unknown or could not be read. */
    public String getBoardModel() {
        return getBoardModel(getProductID());
    }

    /** Product ID of Get Device ID, MS byte first; null when it could not be read. */
    public byte[] getProductID() {
        IPMIMessage response = sendCommand(0x06, 0x01);
        if (!isOK(response) || response.data.length < 11) {
            return null;
        }
        return new byte[] { response.data[10], response.data[9] };
    }

    public boolean enableUIDLED() {
        return isOK(OEMCommandTable.send(ipmiInterface, "uid.led.on"));
    }

    public boolean disableUIDLED() {
        return isOK(OEMCommandTable.send(ipmiInterface, "uid.led.off"));
    }

    public boolean clearChassisIntrusion() {
        return isOK(OEMCommandTable.send(ipmiInterface, "chassis.intrusion.clear"));
    }

    /** BIOS version text bytes; null on failure. */
    public byte[] getBiosVer() {
        IPMIMessage response = OEMCommandTable.send(ipmiInterface, "bios.version");
        return isOK(response) ? response.data : null;
    }

    /** BIOS build date text bytes; null on failure. */
    public byte[] getBiosDate() {
        IPMIMessage response = OEMCommandTable.send(ipmiInterface, "bios.date");
        return isOK(response) ? response.data : null;
    }

    /** Version of the root-of-trust CPLD as text; null on failure. */
    public String getRotCPLDversion() {
        IPMIMessage response = OEMCommandTable.send(ipmiInterface, "rot.cpld.version");
        if (!isOK(response)) {
            return null;
        }
        byte[] d = response.data;
        boolean printable = d.length > 0;
        for (byte b : d) {
            printable &= (b >= 0x20 && b < 0x7F) || b == 0;
        }
        return printable ? new String(d, StandardCharsets.US_ASCII).trim() : ByteUtility.bytesToHex(d);
    }

    /**
     * Resets the BMC configuration to its defaults.
     *
     * @param option firmware-defined option (e.g. whether user accounts are kept)
     * @return the completion code (FFh when there was no response)
     */
    public byte resetToDefault(int option) {
        IPMIMessage response = OEMCommandTable.send(ipmiInterface, "bmc.reset.default", (byte) option);
        return response == null ? (byte) 0xFF : response.completionCode;
    }

    /** Resets the BMC to its factory defaults, older firmware form. */
    public void resetToFactoryDefaultsCommand() throws IPMIException {
        OEMCommandTable.sendChecked(ipmiInterface, "bmc.reset.factory");
    }

    static byte[] trimZeros(byte[] d) {
        int end = d.length;
        while (end > 0 && d[end - 1] == 0) {
            end--;
        }
        return Arrays.copyOf(d, end);
    }
}
