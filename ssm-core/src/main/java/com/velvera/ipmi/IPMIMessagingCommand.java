/*
 * Sends application net function requests to a BMC and sorts BMC firmware into IPMIGUIDType values
 * by the leading bytes of its system GUID. Class initialization builds TABLE once from BUILT_IN
 * plus the optional resource. getIPMIGUIDType then scans TABLE for the first code the GUID starts
 * with, and each isXxx helper and isBeforeX12 goes through that one lookup. The GUID comes either
 * from the open session (getSystemGUID) or from a sessionless RMCP+ request to an address. The
 * user methods build the request data for Set/Get User Name, Set User Password and Set User Access
 * on the LAN channel, and getUserIDByName combines Get User Access with repeated Get User Name
 * calls.
 */
package com.velvera.ipmi;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Application net function (06h) commands of IPMI v2.0 section 22 (user accounts, system GUID,
 * Master Write-Read) and the classification of BMC firmware by its system GUID.
 * <p>
 * BMC firmware of the supported boards puts a six-character ASCII family code ("nnnnMS") at the
 * start of the system GUID. The family codes of each firmware type are read from the resource
 * {@code /com/velvera/ipmi/guid-types.properties} (key = type name, value = comma-separated
 * codes); the families listed in {@link #BUILT_IN} are always known.
 */
public class IPMIMessagingCommand extends IPMICommand {
    /**
     * Application net function; getSystemGUIDByIP shifts it left two bits into the net function
     * field of netFnLun with LUN 0, giving 18h.
     */
    private static final int NETFN_APP = 0x06;
    /** LAN channel the user access commands apply to. */
    private static final byte LAN_CHANNEL = 0x01;

    /** Firmware types that a system GUID identifies. */
    public enum IPMIGUIDType {
        /**
         * Constant names, not display names, are the keys of BUILT_IN and of the resource, because
         * loadTable resolves keys with valueOf; UNKNOWN is what getIPMIGUIDType returns when no
         * code matches.
         */
        ATEN("ATEN"), ATEN_SUPERBLADE("ATEN SuperBlade"), ATEN_RENESAS("ATEN Renesas"),
        ATEN_RENESAS_ADDON("ATEN Renesas Add-on"), PEPPERCON("Peppercon"), PEPPERCON_NONE_KVM("Peppercon (no KVM)"),
        OSA("OSA"), SIMBL("SIMBL"), AMI("AMI"), AMI_SIMBL("AMI SIMBL"), AMI_X9("AMI X9"), AMI_ASPEED("AMI Aspeed"),
        AMI_ADDON("AMI Add-on"), AMI_ONBOARD("AMI On-board"), CMM("CMM"), MICROBLADE_CMM("MicroBlade CMM"),
        MICROBLADE_CMM_64MB("MicroBlade CMM 64MB"), MICROBLADE_CMM_AST2600("MicroBlade CMM AST2600"),
        MICROBLADE_NODE("MicroBlade Node"), NORMAL_BLADE_CMM("Blade CMM"), OFFICE_BLADE_CMM("OfficeBlade CMM"),
        TWIN_BLADE_CMM("TwinBlade CMM"), CB3("CB3"), ATEN_ASPEED("ATEN Aspeed"), SAS3_946E90("SAS3 946E90"),
        AST2400("AST2400"), P8DTU("P8DTU"), SUPERBLADE_8U("8U SuperBlade"), POWER9("POWER9"), X12("X12 AST2600"), X12_ROT("X12 AST2600 RoT"),
        X12_AST2600_NON_ROT("X12 AST2600 non-RoT"), X12_AST2600_NON_ROT_HW1("X12 AST2600 non-RoT HW1"), X12_ROT_HW1("X12 AST2600 RoT HW1"),
        X12_DGO("X12DGO"), X12_DGQ("X12DGQ"), X12_DGU("X12DGU"), X12_DSC("X12DSC"), X12_SPT("X12SPT"),
        H12("H12"), H12_ROT("H12 AST2600 RoT"), H12_DSG("H12DSG"), H12_SSFF("H12SSFF"), H12_SSFR("H12SSFR"), H12_SSG("H12SSG"),
        HGI_MEZZ("HGI MEZZ"), M12("M12"), B12_AST2600("B12 AST2600"), B12_AST2600_MAC1("B12 AST2600 MAC1"),
        B12_ROT_HW1("B12 RoT HW1"), B13_AST2600_ROT("B13 AST2600 RoT"), B3_ST1("B3 ST1"), AST2600("AST2600"),
        AST2600_HW1("AST2600 HW1"), AST2600_HW1_ROT20("AST2600 HW1 ROT20"), X13_ROT("X13 AST2600 ROT20"),
        X13_ROT_MAC1("X13 AST2600 ROT20 MAC1"), X13_ROT_HW1("X13 AST2600 ROT20 HW1"),
        X13_ROT_8WAYS("X13 AST2600 ROT20 8-way"), X13_NON_ROT("X13 AST2600 non-RoT"), H13_ROT("H13 AST2600 ROT20"),
        R12_OPENBMC("R12 OpenBMC"), UNKNOWN("Unknown");

        /**
         * Text for display only: toString returns it, so printing X12_ROT gives "X12 AST2600 RoT"
         * while name() still gives X12_ROT.
         */
        private final String displayName;

        IPMIGUIDType(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }

    /** Family codes known without the resource. */
    private static final String[][] BUILT_IN = { { "X13_ROT", "2501MS" }, { "X13_NON_ROT", "1501MS,0501MS" },
            { "H13_ROT", "E401MS" }, { "AST2600_HW1_ROT20", "4501MS,3501MS,D401MS" } };

    /**
     * Rows of {IPMIGUIDType, code bytes}, built once at class initialization. It must stay
     * declared after BUILT_IN: static fields initialize in text order, and loadTable reads
     * BUILT_IN, which would still be null if this line came first.
     */
    private static final List<Object[]> TABLE = loadTable();

    /**
     * Merges the built-in codes and the resource into one Properties, then expands each entry into
     * one row per code. A key present in both keeps both lists: built-in "1501MS,0501MS" plus a
     * resource value with one more code becomes three codes and three rows.
     */
    private static List<Object[]> loadTable() {
        List<Object[]> table = new ArrayList<>();
        Properties p = new Properties();
        for (String[] e : BUILT_IN) {
            p.setProperty(e[0], e[1]);
        }
        try (InputStream in = IPMIMessagingCommand.class.getResourceAsStream("/com/velvera/ipmi/guid-types.properties")) {
            // A missing resource is not an error; the table then holds only the BUILT_IN rows.
            if (in != null) {
                Properties extra = new Properties();
                extra.load(in);
                for (String k : extra.stringPropertyNames()) {
                    String old = p.getProperty(k);
                    p.setProperty(k, old == null ? extra.getProperty(k) : old + "," + extra.getProperty(k));
                }
            }
        } catch (IOException e) {
            // load throws before any merging happens, so a read failure leaves p with the built-in
            // codes only and class initialization still completes.
            MessageCenter.getInstance().put("Cannot read the GUID type table: " + e.getMessage());
        }
        for (String k : p.stringPropertyNames()) {
            IPMIGUIDType type;
            try {
                // Keys must be constant names; trim tolerates spaces around them, and a key naming
                // no constant is skipped together with its codes instead of failing the whole
                // table.
                type = IPMIGUIDType.valueOf(k.trim());
            } catch (IllegalArgumentException e) {
                continue;
            }
            for (String code : p.getProperty(k).split(",")) {
                // Empty pieces from doubled or trailing commas are dropped, and each code is
                // trimmed before it is turned into US-ASCII bytes for startsWith.
                if (!code.trim().isEmpty()) {
                    table.add(new Object[] { type, code.trim().getBytes(StandardCharsets.US_ASCII) });
                }
            }
        }
        return table;
    }

    public IPMIMessagingCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    // ------------------------------------------------------------------ GUID

    /** Get System GUID (cmd 37h); null when the BMC gave none. */
    public byte[] getSystemGUID() {
        // Get System GUID takes no request data; the 16 GUID bytes come back as the response data.
        IPMIMessage response = sendCommand(NETFN_APP, 0x37);
        // A failed completion or a reply shorter than 16 bytes gives null; longer data is cut to
        // its first 16 bytes by copyOf.
        if (!isOK(response) || response.data.length < 16) {
            return null;
        }
        return Arrays.copyOf(response.data, 16);
    }

    /** Get System GUID outside a session; null when the BMC did not answer (as getSystemGUID). */
    public static byte[] getSystemGUIDByIP(String ip) {
        // Defaults: 3 seconds per attempt and the retry count from GlobalDefine.
        return getSystemGUIDByIP(ip, 3, GlobalDefine.retryCount);
    }

    /**
     * @param timeout seconds to wait for each attempt
     */
    public static byte[] getSystemGUIDByIP(String ip, int timeout, int retry) {
        try {
            // 623 is the RMCP port. The timeout becomes milliseconds with a floor of one second,
            // so a timeout of 0 or less still waits 1000 ms per attempt.
            IPMIMessage response = RMCPPlus.sendSessionless(InetAddress.getByName(ip), 623, Math.max(1, timeout) * 1000,
                    retry, new IPMIMessage((byte) (NETFN_APP << 2), (byte) 0x37, new byte[0]));
            if (!isOK(response) || response.data.length < 16) {
                return null;
            }
            return Arrays.copyOf(response.data, 16);
        } catch (UnknownHostException e) {
            // An address that cannot be resolved surfaces as a bad argument, not as null, which
            // stays reserved for a BMC that gave no usable reply.
            throw new IllegalArgumentException("Unknown host " + ip, e);
        }
    }

    /**
     * For a GUID beginning with the six bytes of "2501MS" the built-in row gives X13_ROT; a null
     * GUID or one matching no row gives UNKNOWN.
     */
    public static IPMIGUIDType getIPMIGUIDType(byte[] guid) {
        if (guid != null) {
            for (Object[] row : TABLE) {
                if (startsWith(guid, (byte[]) row[1])) {
                    return (IPMIGUIDType) row[0];
                }
            }
        }
        return IPMIGUIDType.UNKNOWN;
    }

    private static boolean startsWith(byte[] guid, byte[] prefix) {
        // A GUID shorter than the code cannot match, and this check also keeps the loop below
        // inside guid's bounds.
        if (guid.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (guid[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every public isXxx helper comes through here, so each call rescans TABLE.
     */
    private static boolean is(byte[] guid, IPMIGUIDType type) {
        return getIPMIGUIDType(guid) == type;
    }

    public static boolean isATENGUID(byte[] guid) { return is(guid, IPMIGUIDType.ATEN); }
    public static boolean isATENSuperBladeGUID(byte[] guid) { return is(guid, IPMIGUIDType.ATEN_SUPERBLADE); }
    public static boolean isRenesasATENGUID(byte[] guid) { return is(guid, IPMIGUIDType.ATEN_RENESAS); }
    public static boolean isRenesasAddOnATENGUID(byte[] guid) { return is(guid, IPMIGUIDType.ATEN_RENESAS_ADDON); }
    public static boolean isPepperconGUID(byte[] guid) { return is(guid, IPMIGUIDType.PEPPERCON); }
    public static boolean isPepperconNoneKVMGUID(byte[] guid) { return is(guid, IPMIGUIDType.PEPPERCON_NONE_KVM); }
    public static boolean isOSAGUID(byte[] guid) { return is(guid, IPMIGUIDType.OSA); }
    public static boolean isSIMBL(byte[] guid) { return is(guid, IPMIGUIDType.SIMBL); }
    public static boolean isAMIGUID(byte[] guid) { return is(guid, IPMIGUIDType.AMI); }
    public static boolean isAMISIMBLGUID(byte[] guid) { return is(guid, IPMIGUIDType.AMI_SIMBL); }
    public static boolean isAMIX9GUID(byte[] guid) { return is(guid, IPMIGUIDType.AMI_X9); }
    public static boolean isAMIAspeedGUID(byte[] guid) { return is(guid, IPMIGUIDType.AMI_ASPEED); }
    public static boolean isAMIAddOnGUID(byte[] guid) { return is(guid, IPMIGUIDType.AMI_ADDON); }
    public static boolean isAMIOnBoardGUID(byte[] guid) { return is(guid, IPMIGUIDType.AMI_ONBOARD); }
    public static boolean isCMMGUID(byte[] guid) { return is(guid, IPMIGUIDType.CMM); }
    public static boolean isMicroBladeCMMGUID(byte[] guid) { return is(guid, IPMIGUIDType.MICROBLADE_CMM); }
    public static boolean isMicroBladeCMM64MBGUID(byte[] guid) { return is(guid, IPMIGUIDType.MICROBLADE_CMM_64MB); }
    public static boolean isMicroBladeCMMAST2600GUID(byte[] guid) { return is(guid, IPMIGUIDType.MICROBLADE_CMM_AST2600); }
    public static boolean isMicroBladeNodeGUID(byte[] guid) { return is(guid, IPMIGUIDType.MICROBLADE_NODE); }
    public static boolean isNormalBladeCMMGUID(byte[] guid) { return is(guid, IPMIGUIDType.NORMAL_BLADE_CMM); }
    public static boolean isOfficeBladeCMMGUID(byte[] guid) { return is(guid, IPMIGUIDType.OFFICE_BLADE_CMM); }
    public static boolean isTwinBladeCMMGUID(byte[] guid) { return is(guid, IPMIGUIDType.TWIN_BLADE_CMM); }
    public static boolean isCB3GUID(byte[] guid) { return is(guid, IPMIGUIDType.CB3); }
    public static boolean isATENAspeedGUID(byte[] guid) { return is(guid, IPMIGUIDType.ATEN_ASPEED); }
    public static boolean isSAS3_946E90GUID(byte[] guid) { return is(guid, IPMIGUIDType.SAS3_946E90); }
    public static boolean isAST2400GUID(byte[] guid) { return is(guid, IPMIGUIDType.AST2400); }
    public static boolean isP8DTUGUID(byte[] guid) { return is(guid, IPMIGUIDType.P8DTU); }
    public static boolean is8USuperBladeGUID(byte[] guid) { return is(guid, IPMIGUIDType.SUPERBLADE_8U); }
    public static boolean isPOWER9GUID(byte[] guid) { return is(guid, IPMIGUIDType.POWER9); }
    public static boolean isX12RoTHW1GUID(byte[] guid) { return is(guid, IPMIGUIDType.X12_ROT_HW1); }
    public static boolean isH12GUID(byte[] guid) { return is(guid, IPMIGUIDType.H12); }
    public static boolean isX12GUID(byte[] guid) { return is(guid, IPMIGUIDType.X12); }
    public static boolean isX12RoTGUID(byte[] guid) { return is(guid, IPMIGUIDType.X12_ROT); }
    public static boolean isX12AST2600NonRoT(byte[] guid) { return is(guid, IPMIGUIDType.X12_AST2600_NON_ROT); }
    public static boolean isX12AST2600NonRoTHW1(byte[] guid) { return is(guid, IPMIGUIDType.X12_AST2600_NON_ROT_HW1); }
    public static boolean isX12DGOGUID(byte[] guid) { return is(guid, IPMIGUIDType.X12_DGO); }
    public static boolean isX12DGQGUID(byte[] guid) { return is(guid, IPMIGUIDType.X12_DGQ); }
    public static boolean isX12DGUGUID(byte[] guid) { return is(guid, IPMIGUIDType.X12_DGU); }
    public static boolean isX12DSCGUID(byte[] guid) { return is(guid, IPMIGUIDType.X12_DSC); }
    public static boolean isX12SPTGUID(byte[] guid) { return is(guid, IPMIGUIDType.X12_SPT); }
    public static boolean isH12RoTGUID(byte[] guid) { return is(guid, IPMIGUIDType.H12_ROT); }
    public static boolean isH13ROTGUID(byte[] guid) { return is(guid, IPMIGUIDType.H13_ROT); }
    public static boolean isH12DSGGUID(byte[] guid) { return is(guid, IPMIGUIDType.H12_DSG); }
    public static boolean isH12SSFFGUID(byte[] guid) { return is(guid, IPMIGUIDType.H12_SSFF); }
    public static boolean isH12SSFRGUID(byte[] guid) { return is(guid, IPMIGUIDType.H12_SSFR); }
    public static boolean isH12SSGGUID(byte[] guid) { return is(guid, IPMIGUIDType.H12_SSG); }
    public static boolean isHGIMEZZGUID(byte[] guid) { return is(guid, IPMIGUIDType.HGI_MEZZ); }
    public static boolean isM12GUID(byte[] guid) { return is(guid, IPMIGUIDType.M12); }
    public static boolean isB12AST2600GUID(byte[] guid) { return is(guid, IPMIGUIDType.B12_AST2600); }
    public static boolean isB12AST2600MAC1GUID(byte[] guid) { return is(guid, IPMIGUIDType.B12_AST2600_MAC1); }
    public static boolean isB12RoTHW1GUID(byte[] guid) { return is(guid, IPMIGUIDType.B12_ROT_HW1); }
    public static boolean isB13AST2600RoTGUID(byte[] guid) { return is(guid, IPMIGUIDType.B13_AST2600_ROT); }
    public static boolean isB3ST1GUID(byte[] guid) { return is(guid, IPMIGUIDType.B3_ST1); }
    public static boolean isAST2600GUID(byte[] guid) { return is(guid, IPMIGUIDType.AST2600); }
    public static boolean isAST2600HW1GUID(byte[] guid) { return is(guid, IPMIGUIDType.AST2600_HW1); }
    public static boolean isAST2600HW1ROT20GUID(byte[] guid) { return is(guid, IPMIGUIDType.AST2600_HW1_ROT20); }
    public static boolean isX13ROTGUID(byte[] guid) { return is(guid, IPMIGUIDType.X13_ROT); }
    public static boolean isX13ROTMAC1GUID(byte[] guid) { return is(guid, IPMIGUIDType.X13_ROT_MAC1); }
    public static boolean isX13ROTHW1GUID(byte[] guid) { return is(guid, IPMIGUIDType.X13_ROT_HW1); }
    public static boolean isX13ROT8WAYSGUID(byte[] guid) { return is(guid, IPMIGUIDType.X13_ROT_8WAYS); }
    public static boolean isR12OpenBMCGUID(byte[] guid) { return is(guid, IPMIGUIDType.R12_OPENBMC); }

    /**
     * True for the firmware generations before X12 (ATEN, Peppercon, OSA, AMI, SIMBL, blade CMMs);
     * an unknown GUID counts as X12 or later.
     */
    public static boolean isBeforeX12(byte[] guid) {
        // Types not listed, such as UNKNOWN, MICROBLADE_CMM_AST2600 and all the X12, H12 and X13
        // types, reach default and give false.
        switch (getIPMIGUIDType(guid)) {
        case ATEN: case ATEN_SUPERBLADE: case ATEN_RENESAS: case ATEN_RENESAS_ADDON: case PEPPERCON:
        case PEPPERCON_NONE_KVM: case OSA: case SIMBL: case AMI: case AMI_SIMBL: case AMI_X9: case AMI_ASPEED:
        case AMI_ADDON: case AMI_ONBOARD: case CMM: case MICROBLADE_CMM: case MICROBLADE_CMM_64MB:
        case MICROBLADE_NODE: case NORMAL_BLADE_CMM: case OFFICE_BLADE_CMM: case TWIN_BLADE_CMM: case CB3:
        case ATEN_ASPEED: case SAS3_946E90: case AST2400: case P8DTU: case SUPERBLADE_8U: case POWER9:
            return true;
        default:
            return false;
        }
    }

    // ------------------------------------------------------------------ users

    /** Get User Name (cmd 46h). */
    public IPMIMessage getUserNameCommand(byte userID) {
        // The user ID is the only request byte; getUserIDByName trims the returned name bytes
        // before comparing them.
        return sendCommand(NETFN_APP, 0x46, userID);
    }

    /** Set User Name (cmd 45h); the name is padded with zeros to 16 bytes. */
    public boolean setUserNameByID(byte userID, String userName) {
        // Byte 0 is the user ID and bytes 1..16 the name. The array starts zeroed, so a
        // 5-character name leaves 11 zero bytes and a name over 16 bytes is cut to 16; characters
        // outside US-ASCII are encoded as '?'.
        byte[] data = new byte[17];
        data[0] = userID;
        byte[] name = userName.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(name, 0, data, 1, Math.min(16, name.length));
        return isOK(sendCommand(NETFN_APP, 0x45, data));
    }

    /** Sets the user name to 16 bytes of FFh, which some firmware takes as "no name". */
    public boolean clearUserNameByFill0XFF(byte userID) {
        byte[] data = new byte[17];
        // Fill first, then overwrite byte 0, so only the 16 name bytes keep FFh.
        Arrays.fill(data, (byte) 0xFF);
        data[0] = userID;
        return isOK(sendCommand(NETFN_APP, 0x45, data));
    }

    /**
     * Set User Password (cmd 47h).
     *
     * @param operation 0 disable user, 1 enable user, 2 set password, 3 test password
     */
    public IPMIMessage setUserPasswordCommand(byte userID, byte operation, String password) {
        // A null password, as enable and disable pass, sends no password bytes.
        byte[] pw = password == null ? new byte[0] : password.getBytes(StandardCharsets.US_ASCII);
        // More than 16 bytes selects the 20-byte password form, flagged by bit 7 of the user ID
        // byte.
        boolean twenty = pw.length > 16;
        byte[] data;
        // Only set (2) and test (3) carry a password field, zero-padded to 16 or 20 bytes: a
        // 10-byte password gives 18 data bytes, and a 25-byte one is cut to 20, giving 22.
        if (operation == 2 || operation == 3) {
            data = new byte[2 + (twenty ? 20 : 16)];
            System.arraycopy(pw, 0, data, 2, Math.min(pw.length, data.length - 2));
        } else {
            data = new byte[2];
        }
        // The user ID is kept to bits 5:0; user 3 gives 83h with a 17-byte password and 03h with
        // an 8-byte one.
        data[0] = (byte) ((userID & 0x3F) | (twenty ? 0x80 : 0));
        data[1] = operation;
        return sendCommand(NETFN_APP, 0x47, data);
    }

    public boolean setUserPasswordByID(byte userID, String password) {
        return isOK(setUserPasswordCommand(userID, (byte) 2, password));
    }

    public boolean setEnableUserByID(byte userID) {
        return isOK(setUserPasswordCommand(userID, (byte) 1, null));
    }

    public boolean setDisableUserByID(byte userID) {
        return isOK(setUserPasswordCommand(userID, (byte) 0, null));
    }

    /** Set User Access (cmd 43h) on the LAN channel: privilege limit only. */
    public boolean setUserPrivilegeByID(byte userID, byte privilege) {
        // Byte 1 is just the channel with bit 7 clear, so the callback, link authentication and
        // messaging bits stay as they are. The privilege keeps its low four bits, and the trailing
        // 0 fills the session limit byte.
        return isOK(sendCommand(NETFN_APP, 0x43, LAN_CHANNEL, userID, (byte) (privilege & 0x0F), (byte) 0));
    }

    /**
     * Set User Access on the LAN channel with IPMI messaging and link authentication enabled and the
     * given privilege limit.
     */
    public boolean setEnableUserPlusByID(byte userID, byte privilege) {
        // Byte 1 = 80h (apply this byte's bits) | 20h link authentication | 10h IPMI messaging |
        // channel 1, i.e. B1h; bit 6, callback only, stays clear.
        return isOK(sendCommand(NETFN_APP, 0x43, (byte) (0x80 | 0x20 | 0x10 | LAN_CHANNEL), userID,
                (byte) (privilege & 0x0F), (byte) 0));
    }

    /**
     * Set User Access on the LAN channel with IPMI messaging and link authentication disabled.
     */
    public boolean setDisableUserPlusByID(byte userID, byte privilege) {
        // Byte 1 is 81h: bit 7 applies the byte, and bits 5 and 4 clear turn link authentication
        // and IPMI messaging off on channel 1 while the privilege limit is still set.
        return isOK(sendCommand(NETFN_APP, 0x43, (byte) (0x80 | LAN_CHANNEL), userID, (byte) (privilege & 0x0F), (byte) 0));
    }

    /**
     * Looks the name up among the user IDs the LAN channel has (Get User Access, Get User Name).
     *
     * @return the user ID, or -1 when no user has that name
     */
    public byte getUserIDByName(String userName) {
        // Get User Access for user 1 is sent only to learn the number of user IDs, which sits in
        // bits 5:0 of the first response byte.
        IPMIMessage access = sendCommand(NETFN_APP, 0x44, LAN_CHANNEL, (byte) 1);
        // When that fails or returns no data, IDs 1..15 are scanned; a reported count of 10 scans
        // 1..10, and the mask caps the scan at 63.
        int max = isOK(access) && access.data.length > 0 ? access.data[0] & 0x3F : 15;
        for (int id = 1; id <= max; id++) {
            IPMIMessage name = getUserNameCommand((byte) id);
            // String.trim drops every char up to U+0020 at both ends, zeros included, so a name
            // stored as "admin" plus zero padding matches "admin". IDs whose name read fails are
            // skipped.
            if (isOK(name) && new String(name.data, StandardCharsets.US_ASCII).trim().equals(userName)) {
                return (byte) id;
            }
        }
        // A found ID is 1..63, so -1 cannot be confused with a real ID.
        return -1;
    }

    // ------------------------------------------------------------------ I2C

    /**
     * Master Write-Read (cmd 52h).
     *
     * @param busID bus ID byte (bit 0 private bus, bits 3:1 bus ID, bits 7:4 channel)
     * @param slaveAddress 8-bit slave address
     */
    public IPMIMessage masterWriteReadCommand(byte busID, byte slaveAddress, byte readCount, byte[] dataToWrite) {
        // Request data: bus ID, slave address, read count, then the bytes to write; a null or
        // empty dataToWrite sends three bytes, a read with no write.
        byte[] data = new byte[3 + (dataToWrite == null ? 0 : dataToWrite.length)];
        data[0] = busID;
        data[1] = slaveAddress;
        data[2] = readCount;
        if (dataToWrite != null) {
            System.arraycopy(dataToWrite, 0, data, 3, dataToWrite.length);
        }
        return sendCommand(NETFN_APP, 0x52, data);
    }
}
