/*
 * Catalogues the DMI fields that can be read or written. Each constant ties a bracketed section
 * header, a field label and a brace-wrapped short token together, and says whether its value is
 * free text or hex of a bounded byte length. Once all constants exist, a static block indexes
 * every constant except USER_DEFINE by section and by (section, label) pair. getDmiItemEnum looks
 * pairs up in that index and falls back to USER_DEFINE, and isValidValue checks a value against
 * its entry's rule, handing hex entries to isHexValue.
 */
package com.velvera.ssm.bmc.dmi;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.map.MultiKeyMap;

public enum DmiItemEnum
{
    /**
     * Each constant passes section header, label and short token; the three-argument form marks
     * the value as free text with no byte length.
     */
    BIVS("[BIOS Information]", "Version", "{BIVS}"),
    BIBD("[BIOS Information]", "Build Date", "{BIBD}"),
    SYMF("[System]", "Manufacturer", "{SYMF}"),
    SYPD("[System]", "Product", "{SYPD}"),
    SYVS("[System]", "Version", "{SYVS}"),
    SYSN("[System]", "Serial Number", "{SYSN}"),
    /**
     * Marked non-string with no byte length, so it relies on its own isValidValue override below
     * rather than the hex check.
     */
    SYUU("[System]", "UUID", "{SYUU}", false) {
        // Five dash-separated hex groups of 8, 4, 4, 4 and 12 digits, anchored at both ends so
        // find() matches only the whole value.
        String patternStr = "^[0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12}$";

        @Override
        public boolean isValidValue(String value) {
            Pattern uuidPattern = Pattern.compile(patternStr);
            Matcher matcher = uuidPattern.matcher(value);
            return matcher.find();

        }

    },
    SYKN("[System]", "SKU Number", "{SYKN}"),
    SYFM("[System]", "Family", "{SYFM}"),

    BBMF("[Base Board]", "Manufacturer", "{BBMF}"),
    BBPD("[Base Board]", "Product", "{BBPD}"),
    BBVS("[Base Board]", "Version", "{BBVS}"),
    BBSN("[Base Board]", "Serial Number", "{BBSN}"),
    BBAT("[Base Board]", "Asset Tag", "{BBAT}"),

    CHMF("[Chassis]", "Manufacturer", "{CHMF}"),
    /**
     * Hex of at most 1 byte, so up to 2 hex digits pass.
     */
    CHTY("[Chassis]", "Type", "{CHTY}", false, 1),
    CHVS("[Chassis]", "Version", "{CHVS}"),
    CHSN("[Chassis]", "Serial Number", "{CHSN}"),
    CHTN("[Chassis]", "Tag Number", "{CHTN}"),
    /**
     * 4 bytes allows up to 8 hex digits; for example "0000ABCD" passes and a 9-digit value fails.
     */
    CHOD("[Chassis]", "OEM-Defined Value", "{CHOD}", false, 4),

    OES1("[OEM String]", "OEM String 1", "{OES1}"),
    OES2("[OEM String]", "OEM String 2", "{OES2}"),

    SCOP("[System Configuration Options]", "Option", "{SCOP}"),

    /**
     * Power supply short tokens put the unit number in parentheses, as in {PS(1)UG}, unlike the
     * constant name PS1UG; the unit group is 1 byte and the last five fields of each unit are 2
     * bytes, up to 4 hex digits.
     */
    PS1UG("[System Power Supply (1)]", "Unit Group", "{PS(1)UG}", false, 1),
    PS1LC("[System Power Supply (1)]", "Location", "{PS(1)LC}"),
    PS1DN("[System Power Supply (1)]", "Device Name", "{PS(1)DN}"),
    PS1MF("[System Power Supply (1)]", "Manufacturer", "{PS(1)MF}"),
    PS1SN("[System Power Supply (1)]", "Serial Number", "{PS(1)SN}"),
    PS1TN("[System Power Supply (1)]", "Asset Tag Number", "{PS(1)TN}"),
    PS1PT("[System Power Supply (1)]", "Model Part Number", "{PS(1)PT}"),
    PS1RL("[System Power Supply (1)]", "Revision Level", "{PS(1)RL}"),
    PS1MC("[System Power Supply (1)]", "Max Power Capacity", "{PS(1)MC}", false, 2),
    PS1CR("[System Power Supply (1)]", "Characteristics", "{PS(1)CR}", false, 2),
    PS1IV("[System Power Supply (1)]", "Input Voltage Probe Handle", "{PS(1)IV}", false, 2),
    PS1CD("[System Power Supply (1)]", "Cooling Device Handle", "{PS(1)CD}", false, 2),
    PS1IC("[System Power Supply (1)]", "Input Current Probe Handle", "{PS(1)IC}", false, 2),

    PS2UG("[System Power Supply (2)]", "Unit Group", "{PS(2)UG}", false, 1),
    PS2LC("[System Power Supply (2)]", "Location", "{PS(2)LC}"),
    PS2DN("[System Power Supply (2)]", "Device Name", "{PS(2)DN}"),
    PS2MF("[System Power Supply (2)]", "Manufacturer", "{PS(2)MF}"),
    PS2SN("[System Power Supply (2)]", "Serial Number", "{PS(2)SN}"),
    PS2TN("[System Power Supply (2)]", "Asset Tag Number", "{PS(2)TN}"),
    PS2PT("[System Power Supply (2)]", "Model Part Number", "{PS(2)PT}"),
    PS2RL("[System Power Supply (2)]", "Revision Level", "{PS(2)RL}"),
    PS2MC("[System Power Supply (2)]", "Max Power Capacity", "{PS(2)MC}", false, 2),
    PS2CR("[System Power Supply (2)]", "Characteristics", "{PS(2)CR}", false, 2),
    PS2IV("[System Power Supply (2)]", "Input Voltage Probe Handle", "{PS(2)IV}", false, 2),
    PS2CD("[System Power Supply (2)]", "Cooling Device Handle", "{PS(2)CD}", false, 2),
    PS2IC("[System Power Supply (2)]", "Input Current Probe Handle", "{PS(2)IC}", false, 2),

    PS3UG("[System Power Supply (3)]", "Unit Group", "{PS(3)UG}", false, 1),
    PS3LC("[System Power Supply (3)]", "Location", "{PS(3)LC}"),
    PS3DN("[System Power Supply (3)]", "Device Name", "{PS(3)DN}"),
    PS3MF("[System Power Supply (3)]", "Manufacturer", "{PS(3)MF}"),
    PS3SN("[System Power Supply (3)]", "Serial Number", "{PS(3)SN}"),
    PS3TN("[System Power Supply (3)]", "Asset Tag Number", "{PS(3)TN}"),
    PS3PT("[System Power Supply (3)]", "Model Part Number", "{PS(3)PT}"),
    PS3RL("[System Power Supply (3)]", "Revision Level", "{PS(3)RL}"),
    PS3MC("[System Power Supply (3)]", "Max Power Capacity", "{PS(3)MC}", false, 2),
    PS3CR("[System Power Supply (3)]", "Characteristics", "{PS(3)CR}", false, 2),
    PS3IV("[System Power Supply (3)]", "Input Voltage Probe Handle", "{PS(3)IV}", false, 2),
    PS3CD("[System Power Supply (3)]", "Cooling Device Handle", "{PS(3)CD}", false, 2),
    PS3IC("[System Power Supply (3)]", "Input Current Probe Handle", "{PS(3)IC}", false, 2),

    PS4UG("[System Power Supply (4)]", "Unit Group", "{PS(4)UG}", false, 1),
    PS4LC("[System Power Supply (4)]", "Location", "{PS(4)LC}"),
    PS4DN("[System Power Supply (4)]", "Device Name", "{PS(4)DN}"),
    PS4MF("[System Power Supply (4)]", "Manufacturer", "{PS(4)MF}"),
    PS4SN("[System Power Supply (4)]", "Serial Number", "{PS(4)SN}"),
    PS4TN("[System Power Supply (4)]", "Asset Tag Number", "{PS(4)TN}"),
    PS4PT("[System Power Supply (4)]", "Model Part Number", "{PS(4)PT}"),
    PS4RL("[System Power Supply (4)]", "Revision Level", "{PS(4)RL}"),
    PS4MC("[System Power Supply (4)]", "Max Power Capacity", "{PS(4)MC}", false, 2),
    PS4CR("[System Power Supply (4)]", "Characteristics", "{PS(4)CR}", false, 2),
    PS4IV("[System Power Supply (4)]", "Input Voltage Probe Handle", "{PS(4)IV}", false, 2),
    PS4CD("[System Power Supply (4)]", "Cooling Device Handle", "{PS(4)CD}", false, 2),
    PS4IC("[System Power Supply (4)]", "Input Current Probe Handle", "{PS(4)IC}", false, 2),

    /**
     * Catch-all returned by getDmiItemEnum for any unlisted section and label pair; the static
     * block skips it, so it is in neither map.
     */
    USER_DEFINE("", "", "");

    private final String category;
    private final String label;
    private final String shortName;
    /**
     * Null for free-text entries and for SYUU; read only by isValidValue when the entry is
     * non-string.
     */
    private final Integer valueByteLength;
    private final boolean isString;
    /**
     * Section header to the set of labels under it; for example "[Chassis]" maps to its six
     * labels.
     */
    private static final HashMap<String, Set<String>> categoryMap = new HashMap<>();
    /**
     * Keyed on both section and label because labels such as "Version" repeat across sections.
     */
    private static final MultiKeyMap<String, DmiItemEnum> dataMap = new MultiKeyMap();
    /**
     * One or more hex digits, anchored at both ends.
     */
    private String hexPatternStr = "^[0-9A-Fa-f]+$";

    static {
        // Enum statics initialise after all constants are built, so values() here already holds
        // every entry.
        for (DmiItemEnum item : values()) {
            if (item == USER_DEFINE)
                continue;
            String category = item.getCategory();
            String label = item.getLabel();
            if (!categoryMap.containsKey(category)) {
                categoryMap.put(category, new HashSet<>());
            }
            categoryMap.get(category).add(label);
            dataMap.put(category, label, item);
        }
    }

    DmiItemEnum(String aCategory, String aLabel, String aShortName) {
        this(aCategory, aLabel, aShortName, true, null);
    }

    DmiItemEnum(String aCategory, String aLabel, String aShortName, boolean aIsString) {
        this(aCategory, aLabel, aShortName, aIsString, null);
    }

    DmiItemEnum(String aCategory, String aLabel, String aShortName, boolean aIsString, Integer length) {
        this.category = aCategory;
        this.label = aLabel;
        this.shortName = aShortName;
        this.isString = aIsString;
        this.valueByteLength = length;
    }

    /**
     * Free-text entries accept any value; otherwise the stored byte length is unboxed into
     * isHexValue.
     */
    public boolean isValidValue(String value) {
        if (!this.isString) {
            return isHexValue(value, valueByteLength);
        } else {
            return true;
        }
    }

    public String getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }

    public String getShortName() {
        return shortName;
    }

    public boolean isString() {
        return isString;
    }

    /**
     * Never returns null: an unknown pair yields USER_DEFINE.
     */
    public static DmiItemEnum getDmiItemEnum(String aCategory, String aLabel) {
        DmiItemEnum dmiItemEnum = dataMap.get(aCategory, aLabel);
        return dmiItemEnum == null ? USER_DEFINE : dmiItemEnum;
    }

    public boolean isHexValue(String value, int byteLength) {
        Pattern uuidPattern = Pattern.compile(hexPatternStr);
        Matcher matcher = uuidPattern.matcher(value);
        // Requires a non-empty all-hex string no longer than two digits per byte; odd lengths
        // pass, so "ABC" is accepted for 2 bytes.
        return matcher.find() && value.length() <= byteLength * 2;

    }

    /**
     * Returns the shared static map itself, so a caller's changes affect every later lookup.
     */
    public static Map<String, Set<String>> getCategoryMap() {
        return categoryMap;
    }

    /**
     * Also the shared instance, not a copy.
     */
    public static MultiKeyMap<String, DmiItemEnum> getDataMap() {
        return dataMap;
    }

}
