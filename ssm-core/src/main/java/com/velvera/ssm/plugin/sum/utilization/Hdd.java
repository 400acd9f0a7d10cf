/*
 * Turns the BMC's list of loading entries into numbered text blocks. On set, the one argument is
 * checked only for its prefix and then passed on unchanged. get picks a layout for each entry by
 * its prefix: three labelled fields for HD; and PT; entries, and the raw entry for anything else.
 */
package com.velvera.ssm.plugin.sum.utilization;

import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads or writes the per-disk loading entries on the BMC. An entry is either a disk,
 * "HD;/dev/sda:Ok:S/N;" (device, status, serial number), or a partition,
 * "PT;/dev/sda1:1024:512000;" (device, used, total).
 */
public class Hdd extends Base implements IUtilization {

    /**
     * Prefixes are matched case-sensitively and include the ';'. So "HD" alone or "hd;" falls to
     * the unlabelled layout in get, and preCheckForSet rejects it.
     */
    private static final String DISK_PREFIX = "HD;";
    private static final String PARTITION_PREFIX = "PT;";

    public Hdd(String aIP, String aId, String aPwd, String[] aCmdArray) {
        super(aIP, aId, aPwd, aCmdArray);
    }

    @Override
    public IPluginState preCheckForGet() throws RuntimeException {
        return super.checkForGet();
    }

    @Override
    public IPluginState preCheckForSet() throws RuntimeException {
        // Needs the command name plus one value, so set() can index element 1.
        if (getCmdArray().length < 2) {
            throw new RuntimeException("Missing arguments. Hdd loading info must be provided.");
        }
        String info = getCmdArray()[1];
        // Only the prefix is checked, so the field count and content reach the BMC exactly as
        // given.
        if (!info.startsWith(DISK_PREFIX) && !info.startsWith(PARTITION_PREFIX)) {
            throw new RuntimeException("Invalid argument. Hdd loading info must start with HD; or PT;");
        }
        return new PluginStateImpl(ExitCodeEnum.OK, "");
    }

    @Override
    public IPluginState get() throws RuntimeException {
        List<String> list = IpmiUtil.getHDDLoadingStrList(getIP(), getId(), getPwd());
        StringBuilder sb = new StringBuilder();
        String[] strArray = list.toArray(new String[0]);
        // i also counts skipped empty entries, so numbers follow list position.
        for (int i = 0; i < strArray.length; i++) {
            String entry = strArray[i];
            if (StringUtils.isEmpty(entry)) {
                continue;
            }
            if (entry.startsWith(DISK_PREFIX)) {
                // Example: "HD;/dev/sda:Ok:S/N;" loses its prefix, then trimLastStr drops its
                // trailing ';', and the split on ':' gives /dev/sda, Ok and S/N.
                String[] fields = trimLastStr(entry.substring(DISK_PREFIX.length())).split(":");
                sb.append("[").append("HDD(").append(i).append(")").append("]").append("\n")
                        .append(eightpaces).append("Device Name: ").append(field(fields, 0)).append("\n")
                        .append(eightpaces).append("Status: ").append(field(fields, 1)).append("\n")
                        .append(eightpaces).append("Serial Number: ").append(field(fields, 2)).append("\n");
            } else if (entry.startsWith(PARTITION_PREFIX)) {
                // A short entry such as "PT;/dev/sda1:1024;" splits into only two fields, so field
                // leaves Total empty instead of throwing.
                String[] fields = trimLastStr(entry.substring(PARTITION_PREFIX.length())).split(":");
                sb.append("[").append("Partition(").append(i).append(")").append("]").append("\n")
                        .append(eightpaces).append("Device Name: ").append(field(fields, 0)).append("\n")
                        .append(eightpaces).append("Used: ").append(field(fields, 1)).append("\n")
                        .append(eightpaces).append("Total: ").append(field(fields, 2)).append("\n");
            } else {
                // An entry with neither prefix is shown whole, after trimLastStr, under an HDD
                // heading with no field labels.
                sb.append("[").append("HDD(").append(i).append(")").append("]").append("\n")
                        .append(eightpaces).append(trimLastStr(entry)).append("\n");
            }
        }
        return new PluginStateImpl(ExitCodeEnum.OK, sb.toString());
    }

    @Override
    public IPluginState set() throws RuntimeException {
        // Passed unparsed as one string, e.g. HD;/dev/sda:Ok:S/N;
        IpmiUtil.setHDDLoading(getIP(), getId(), getPwd(), getCmdArray()[1]);
        return new PluginStateImpl(ExitCodeEnum.OK, "Run " + getCmdArray()[0] + " command completely.");
    }

    /**
     * Returns an empty string for an index past the end of the array. String.split also drops
     * trailing empty fields, so "/dev/sda::" gives a single field and both later labels print
     * empty.
     */
    private static String field(String[] aFields, int aIndex) {
        return (aIndex < aFields.length) ? aFields[aIndex] : "";
    }
}
