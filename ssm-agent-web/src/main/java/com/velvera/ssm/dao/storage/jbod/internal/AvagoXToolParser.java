/*
 * Turns text output from g3Xflash and from StoreLib dumps into model data: SAS address lists,
 * fields on an Expander, NarrowPorts with their attached devices, and zone-permission maps. Each
 * parser is a static regex scan, and a missing field becomes "Unknown" or "N/A" instead of an
 * error. Phy tables are tokenized into PhyDevice rows by column position. parseExpanderPhy creates
 * ports from those rows, while updateExpanderZperm only updates the zone group on ports that
 * already exist.
 */
package com.velvera.ssm.dao.storage.jbod.internal;

import com.velvera.ssm.dao.storage.jbod.model.Expander;
import com.velvera.ssm.dao.storage.jbod.model.ISASPort;
import com.velvera.ssm.dao.storage.jbod.model.Initiator;
import com.velvera.ssm.dao.storage.jbod.model.NarrowPort;
import com.velvera.ssm.dao.storage.jbod.model.TargetDisk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AvagoXToolParser
{
    private static Logger logger = LoggerFactory
            .getLogger(AvagoXToolParser.class);

    public static List<String> parseSASAddreses(String output)
    {
        List<String> addresses = new ArrayList<>();
        // Matches two eight-character alphanumeric halves joined by a colon, such as
        // "5000ABCD:12345678". Every match is kept in output order, duplicates included.
        Pattern pattern = Pattern.compile("[a-zA-Z0-9]{8}:[a-zA-Z0-9]{8}");
        Matcher matcher = pattern.matcher(output);
        while (matcher.find())
            addresses.add(matcher.group());

        // When nothing matches, the method returns the shared immutable empty list. Otherwise it
        // returns the mutable list it built.
        if (addresses.isEmpty())
            return Collections.emptyList();

        return addresses;
    }

    public static void parseExpanderInfo(Expander expander, String output)
    {
        Pattern pattern = Pattern
                .compile("Enclosure Logical Id: [a-zA-Z0-9]*:[a-zA-Z0-9]*");
        Matcher matcher = pattern.matcher(output);
        String enclosureId = null;
        if (matcher.find())
            enclosureId = matcher.group(0).split(":\\s")[1].trim();
        else
            enclosureId = "Unknown";

        expander.setEnclosureId(enclosureId);
    }

    public static void parseExpanderMfg(Expander expander, String str)
    {
        // Within one line, this matches text that has whitespace, a colon, whitespace, then an
        // alphanumeric value, as in "Name : value". Lines mentioning Product Id or Platform Id are
        // then skipped.
        Pattern pattern = Pattern.compile(".[\\D].*.[\\s]:[\\s][a-zA-Z0-9].*");
        Matcher matcher = pattern.matcher(str);
        List<String> mfgStr = new ArrayList<>();
        while (matcher.find())
            if (!matcher.group().contains("Product Id")
                    && !matcher.group().contains("Platform Id"))
                mfgStr.add(matcher.group());

        if (mfgStr.isEmpty())
        {
            expander.setMFGFWVersion("N/A");
            expander.setMFGVersion("N/A");
            expander.setPlatformVersion("N/A");
            expander.setProductName("N/A");
            expander.setPlatformName("N/A");
            return;
        }

        List<String> tmpVerList = new ArrayList<>();
        // Takes the text after the first colon-plus-whitespace of each line, trimmed. The value is
        // cut at any later ": " in the same line.
        mfgStr.forEach(v -> tmpVerList.add(v.split(":\\s")[1].trim()));
        // Pads the list to five entries so the fixed indexes below stay in bounds. For example,
        // three matched lines leave the product and platform names as "N/A", and lines beyond the
        // fifth are ignored.
        while (tmpVerList.size() < 5)
            tmpVerList.add("N/A");
        String[] verList = tmpVerList.toArray(new String[tmpVerList.size()]);
        // Values are assigned purely by the order of the matched lines in the output.
        expander.setMFGFWVersion(verList[0]);
        expander.setMFGVersion(verList[1]);
        expander.setPlatformVersion(verList[2]);
        expander.setProductName(verList[3]);
        expander.setPlatformName(verList[4]);
    }

    public static void parseExpanderRegionVer(Expander expander, int region,
            String output)
    {
        // Needs a digit right after "Firmware Region Version: ". When no line matches, "N/A" is
        // still recorded for the region.
        Pattern pattern = Pattern.compile("Firmware Region Version: [\\d].*");
        String ver = "N/A";
        Matcher matcher = pattern.matcher(output);
        if (matcher.find())
        {
            ver = matcher.group(0).split(":\\s")[1].trim();
        }
        expander.addRegionVersion(region, ver);
    }

    public static List<PhyDevice> parsePhyDevice(String str)
    {
        // Each match is one line that holds a colon between alphanumerics and ends in a whitespace
        // character, which can be its newline.
        Pattern pattern = Pattern.compile(".*[a-zA-Z0-9]:[a-zA-Z0-9].*[\\s]");
        Matcher matcher = pattern.matcher(str);
        List<String> phyInfoList = new ArrayList<>();

        while (matcher.find())
        {
            phyInfoList.add(matcher.group());
        }

        List<PhyDevice> pdList = new ArrayList<>();
        // Rows containing "*" are dropped. StringTokenizer treats runs of spaces as a single
        // separator, so column numbers equal token positions.
        phyInfoList.stream().filter(p -> !p.contains("*")).forEach(p -> {
            List<String> phyInfo = new ArrayList<>();
            StringTokenizer st = new StringTokenizer(p, " ");
            while (st.hasMoreTokens())
            {
                phyInfo.add(st.nextToken());
            }
            pdList.add(new PhyDevice(phyInfo));
        });

        return pdList;
    }

    public static void updateExpanderZperm(Expander expander, String output)
    {
        List<PhyDevice> phyDevices = parsePhyDevice(output);

        phyDevices.forEach(p -> {
            // Only an existing NarrowPort at the row's index is updated. A missing port or a port
            // of another type is logged and skipped.
            ISASPort port = expander.getPort(p.index);
            if (port != null && port instanceof NarrowPort)
            {
                NarrowPort np = (NarrowPort) port;
                np.setZperm(p.zoneGroup);
            }
            else
            {
                logger.warn("Invalid port index: {} of {}", p.index,
                        expander.getAddress());
            }
        });
    }

    /**
     * The attached device is left for the caller to set.
     */
    private static NarrowPort initNarrowPort(PhyDevice phyDevice,
            Expander parent)
    {
        NarrowPort port = new NarrowPort();
        port.setIndex(phyDevice.index);
        port.setZperm(phyDevice.zoneGroup);
        port.setParentDevice(parent);
        return port;
    }

    public static void parseExpanderPhy(Expander expander,
            Map<String, Expander> expanders, String output)
    {
        List<PhyDevice> phyDevices = parsePhyDevice(output);

        phyDevices.forEach(phyDevice -> {
            NarrowPort port = initNarrowPort(phyDevice, expander);
            // Every row adds exactly one port. A port with an attached Expander points at the
            // scanned Expander when its WWN is in the map, and at a placeholder holding only WWN
            // and address when it is not. Any other attached device becomes an Initiator or a
            // TargetDisk, depending on isInitiator.
            if (phyDevice.hasAttachedDevice())
            {
                if (phyDevice.deviceType.equals("Expander"))
                {
                    // The lookup succeeds only when the attached-device column equals a map key
                    // exactly.
                    if (expanders.get(phyDevice.attachedDevice) != null)
                    {
                        Expander ex = expanders.get(phyDevice.attachedDevice);
                        port.setAttachedDevice(ex);
                        expander.addPorts(port);
                    }
                    else
                    {
                        Expander ex = new Expander();
                        ex.setWWN(phyDevice.attachedDevice);
                        ex.setAddress(phyDevice.attachedDevice);
                        port.setAttachedDevice(ex);
                        expander.addPorts(port);
                    }
                }
                else
                {
                    if (phyDevice.isInitiator())
                    {
                        Initiator init = new Initiator();
                        init.setWWN(phyDevice.attachedDevice);
                        init.setAddress(phyDevice.attachedDevice);
                        port.setAttachedDevice(init);
                        expander.addPorts(port);
                    }
                    else
                    {
                        TargetDisk drive = new TargetDisk();
                        drive.setWWN(phyDevice.attachedDevice);
                        drive.setAddress(phyDevice.attachedDevice);
                        port.setAttachedDevice(drive);
                        expander.addPorts(port);
                    }
                }
            }
            else
            {
                // A phy with no link still gets a port, with a null attached device.
                port.setAttachedDevice(null);
                expander.addPorts(port);
            }
        });
    }

    public static Map<Byte, Set<Byte>> parseExpanderZperm(String str)
    {
        // Both null input and input with no "Permissions:" marker give an empty immutable map.
        if (str == null)
        {
            return Collections.emptyMap();
        }

        Map<Byte, Set<Byte>> ret = new LinkedHashMap<>();
        Set<Byte> groups = new LinkedHashSet<>();
        // temp[0] is the text before the first marker and belongs to no group.
        String[] temp = str.split("Permissions:");
        Pattern pattern = Pattern.compile("Zone Group \\d+");

        if (temp.length == 1)
        {
            return Collections.emptyMap();
        }

        // Section i+1 of the split belongs to group i, and up to 256 groups are read. The (byte) cast
        // wraps keys 128 to 255 to negative values, e.g. 200 becomes -56.
        for (int i = 0; i < 256 && i + 1 < temp.length; i++)
        {
            Matcher matcher = pattern.matcher(temp[i + 1]);
            while (matcher.find())
            {
                // For example, "Zone Group 12" splits into "Zone", "Group" and "12", and the third
                // token is parsed.
                String[] ZPMStr = matcher.group().split("\\s");
                groups.add((byte) Integer.parseInt((ZPMStr[2].trim())));
            }
            // A section with no "Zone Group" match still gets an entry with an empty set. A fresh
            // set is created after each put so no two groups share a set.
            ret.put((byte) i, groups);
            groups = new LinkedHashSet<>();
        }
        return ret;
    }

    /**
     * Holds one tokenized phy row. Only token positions 1, 3, 4, 7, 9 and 10 are read, and all
     * other tokens are ignored.
     */
    private static class PhyDevice
    {

        String attachedDevice;
        int index;
        String linkSpeed;
        byte zoneGroup;
        String deviceType;
        String capabilities;

        public PhyDevice(List<String> phy)
        {
            // A row with fewer tokens leaves the later fields at their defaults: index 0,
            // zoneGroup 0, and null strings.
            for (int i = 0; i < phy.size(); i++)
            {
                switch (i)
                {
                case 1:
                    this.index = Integer.parseInt(phy.get(i));
                    break;
                case 3:
                    this.linkSpeed = phy.get(i);
                    break;
                case 4:
                    this.zoneGroup = getZGP(phy.get(i));
                    break;
                case 7:
                    this.attachedDevice = phy.get(i);
                    break;
                case 9:
                    this.deviceType = phy.get(i);
                    break;
                case 10:
                    this.capabilities = phy.get(i);
                    break;
                }
            }
        }

        /**
         * "UZ" maps to zone group 1. Any other value is cast to a byte as parseExpanderZperm does,
         * so 128 to 255 wrap to negative values.
         */
        private static byte getZGP(String zone)
        {
            if (zone.equals("UZ"))
            {
                return 1;
            }
            else
            {
                return (byte) Integer.parseInt(zone);
            }
        }

        public boolean hasAttachedDevice()
        {
            // A link speed of "-" means nothing is attached to the phy.
            return !linkSpeed.equals("-");
        }

        public boolean isInitiator()
        {
            // parseExpanderPhy treats a capabilities value starting with "111" as an Initiator and
            // any other value as a TargetDisk.
            return capabilities.startsWith("111");
        }
    }
}
