/*
 * Turns SEL records into lookup keys and display text. getSELRecordKey joins hex byte values with
 * colons, choosing the columns from the event type and from a config item found in a mapping table
 * loaded once at class initialization. isProblematicSELRecord uses the same config lookup: it
 * judges event-pair items by severity and all others by the event direction bit. fetchSelEventType
 * trims the event description produced by GlobalDefine and appends a sensor name, and the
 * timestamp helper picks between the NTP display time and the raw time stamp.
 */
package com.velvera.ssm.bmc.sel;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.SELRecord;
import com.velvera.ssm.bmc.utilities.DateUtil;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.ipmi.SELSeverityProvider;
import com.velvera.ssm.ipmi.SelConfigItem;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;

import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility methods for SEL record keys, anomaly detection and event type parsing.
 */
public class CheckSelUtil {
    /**
     * Throwing here keeps the class from being instantiated, even through reflection.
     */
    private CheckSelUtil() {
        throw new IllegalStateException("Utility class");
    }
    
    /**
     * Fetched once and shared by every config lookup in getConfigItem.
     */
    private static final Map<String, Object> CONFIG_ITEM_MAPPING_TABLE =
            SELSeverityProvider.getFilterProvider().getSelConfigItemMappingTable();
    /**
     * Used only by refineECCRawEventType, which removes a processor prefix such as "P1-" and a
     * suffix such as "(CPU1)".
     */
    private static final String PROCESSOR_PREFIX_PATTERN = "P[0-9]-";
    private static final String CPU_POSTFIX_PATTERN = "\\(CPU[0-9]\\)";
    /**
     * Matches " - Assertion" and " - Deassertion", so fetchSelEventType can keep only the text
     * before them.
     */
    private static final Pattern ASSERTION_PATTERN = Pattern.compile(" - [DA](ea)?ssertion");

    // =================================================================================================================
    // Generate a SELRecord key. A key is a string composed by several columns split by colon.
    // =================================================================================================================

    public static String getSELRecordKey(SELRecord selRecord) {
        // Bit 7 is cleared, so a type byte of 0x81 is treated as 0x01.
        byte eventType = (byte) (selRecord.getEventType() & 0x7f);

        // event types [01h, 0Ch]: sensor type, offset in event data 1 and sensor number
        if (eventType >= 0x01 && eventType <= 0x0c) {
            // Only the low nibble of event data 1 is kept. For example, sensor type 0x01, event
            // data 1 0x57 and sensor number 0x30 join the values 0x01, 0x07 and 0x30.
            return ByteUtil.getHexStrWithNo0x(
                    ':',
                    selRecord.getSensorType(),
                    (byte) (selRecord.getEventData1() & 0x0f),
                    selRecord.getSensorNumber());
        }

        // The config table is consulted only for event types outside 01h to 0Ch.
        SelConfigItem selConfigItem = getConfigItem(selRecord);

        if (isPresent(selConfigItem) && isEventPair(selConfigItem)) {
            return buildEventPairKey(selRecord, selConfigItem);
        }

        // With no config item, or one that is not an event pair, the key is the five record
        // columns without the event type.
        return buildKey(selRecord, false);
    }



    /**
     * An "@" sensor type key in the config item puts the event type into the key. Recovery items
     * (event pairs of INFO severity) take their leading columns from the configured deassert key;
     * other pair items take them from the record.
     */
    private static String buildEventPairKey(SELRecord selRecord, SelConfigItem selConfigItem) {
        boolean isCombinEventType = isSensorTypeKeycontainsEventType(selConfigItem);

        if (isRecoverPairEvent(selConfigItem)) {
            return buildDeassertKey(selRecord, selConfigItem, isCombinEventType);
        }

        return buildKey(selRecord, isCombinEventType);
    }

    /**
     * The deassert key is parsed as '_'-separated bytes. In the "@" form it holds three bytes
     * (event type, sensor type, event data 1), and its "@" is stripped before parsing and put back
     * in front of the key; otherwise it holds two (sensor type, event data 1). Event data 2 and 3
     * and the sensor number still come from the record, and a deassert key with too few bytes
     * throws ArrayIndexOutOfBoundsException.
     */
    private static String buildDeassertKey(SELRecord selRecord, SelConfigItem selConfigItem, boolean isCombinEventType) {
        if (isCombinEventType) {
            byte[] deassertBytes = ByteUtil.parseBytesStringToUnboxingBytes('_', selConfigItem.getDeassertKey().replace("@", ""));
            final byte deassertEventType = deassertBytes[0];
            final byte deassertSensorType = deassertBytes[1];
            final byte deassertEventData1 = deassertBytes[2];

            return "@" + ByteUtil.getHexStrWithNo0x(
                    ':',
                    deassertEventType,
                    deassertSensorType,
                    deassertEventData1,
                    selRecord.getEventData2(),
                    selRecord.getEventData3(),
                    selRecord.getSensorNumber());
        }

        byte[] deassertBytes = ByteUtil.parseBytesStringToUnboxingBytes('_', selConfigItem.getDeassertKey());
        final byte deassertSensorType = deassertBytes[0];
        final byte deassertEventData1 = deassertBytes[1];
        return ByteUtil.getHexStrWithNo0x(
                ':',
                deassertSensorType,
                deassertEventData1,
                selRecord.getEventData2(),
                selRecord.getEventData3(),
                selRecord.getSensorNumber());
    }

    /**
     * Builds six columns prefixed by "@" when the event type is included, otherwise five. Event
     * data 1 is kept whole here, unlike in the 01h-0Ch key.
     */
    private static String buildKey(SELRecord selRecord, boolean isCombinEventType) {
        if (isCombinEventType) {
            return "@" + ByteUtil.getHexStrWithNo0x(
                    ':',
                    selRecord.getEventType(),
                    selRecord.getSensorType(),
                    selRecord.getEventData1(),
                    selRecord.getEventData2(),
                    selRecord.getEventData3(),
                    selRecord.getSensorNumber());
        }
        return ByteUtil.getHexStrWithNo0x(
                ':',
                selRecord.getSensorType(),
                selRecord.getEventData1(),
                selRecord.getEventData2(),
                selRecord.getEventData3(),
                selRecord.getSensorNumber());
    }

    // =================================================================================================================
    // anomaly detection
    // =================================================================================================================

    // determine whether SELRecord is problematic
    public static boolean isProblematicSELRecord(SELRecordBean selRecord) {
        // Pair items are decided by severity alone, ignoring the direction bit.
        final SelConfigItem selConfigItem = getConfigItem(selRecord);
        if (isPresent(selConfigItem) && isEventPair(selConfigItem)) {
            return isProblematicPairEvent(selConfigItem);
        }

        byte eventDir = selRecord.getEventDir();
        int failureValue = 0;
        String key = selRecord.getSensorEventKey();

        // For keys starting with these three prefixes the failing direction is inverted: bit 7 set
        // counts as the problem instead of bit 7 clear.
        if (key.startsWith("2b:06") || key.startsWith("2b:07") || key.startsWith("29:02")) {
            failureValue = 1;
        }

        // The shift sign-extends a negative byte, but masking with 1 still isolates bit 7.
        // eventDir 0x80 gives 1, so it is problematic only for the three prefixes above, while
        // 0x00 gives 0 and is problematic for all other keys.
        return failureValue == ((eventDir >> 7) & 1);
    }

    /**
     * Any severity other than INFO counts as a problem. The severity is parsed with the
     * SeverityEnum of com.velvera.ssm.common.enums, not the one in this package.
     */
    private static boolean isProblematicPairEvent(SelConfigItem selConfigItem) {
        return !com.velvera.ssm.common.enums.SeverityEnum.INFO.equals(com.velvera.ssm.common.enums.SeverityEnum.valueOf(selConfigItem.getSeverity()));
    }

    private static boolean isRecoverPairEvent(SelConfigItem selConfigItem) {
        return isEventPair(selConfigItem) && !isProblematicPairEvent(selConfigItem);
    }

    /**
     * Match type text is compared case-insensitively via SelMatchTypeEnum.parse, so a null match
     * type is never a pair.
     */
    private static boolean isEventPair(SelConfigItem selConfigItem) {
        return SelMatchTypeEnum.EVENT_PAIR == SelMatchTypeEnum.parse(selConfigItem.getMatchType());
    }

    private static boolean isSensorTypeKeycontainsEventType(SelConfigItem selConfigItem) {
        return selConfigItem.getSensorTypeKey().startsWith("@");
    }

    /**
     * Callers treat a null result as no config item for the record.
     */
    private static SelConfigItem getConfigItem(SELRecord selRecord) {
        return (SelConfigItem) SeveritySearcher.searchObject(CONFIG_ITEM_MAPPING_TABLE, selRecord, false);
    }

    /**
     * Parse and return sensor type.
     *
     * @param selRecord {@link SELRecord} of IPMI command response.
     * @return Parsed sensor type.
     */
    public static String getSensorType(SELRecord selRecord) {
        // The sensor type is widened as unsigned, and any description ending in "CMM" collapses to
        // just "CMM".
        String sensorStr = GlobalDefine.getSensorType(selRecord.getSensorType() & 0xff, selRecord.getEventData1());

        if (sensorStr.endsWith("CMM")) {
            return "CMM";
        }

        return sensorStr;
    }

    /**
     * Parse and return string describing SEL event type.
     *
     * @param selRecord         {@link SELRecord} of IPMI command response.
     * @param productID         product id.
     * @param sdrRecordSupplier Supplier provides optional of sensor name.
     * @param isMultiCPU        a flag determines whether the system has multiple CPUs or not.
     * @return String describing SEL event type.
     */
    public static String fetchSelEventType(
            SELRecord selRecord,
            byte[] productID,
            Supplier<Optional<String>> sdrRecordSupplier,
            boolean isMultiCPU) {
        // ORing direction and type gives GlobalDefine one byte holding both.
        byte typeCode = (byte) (selRecord.getEventDir() | selRecord.getEventType());
        byte sType = selRecord.getSensorType();
        byte eData1 = selRecord.getEventData1();
        byte eData2 = selRecord.getEventData2();
        byte eData3 = selRecord.getEventData3();
        byte sensorNumber = selRecord.getSensorNumber();
        String rawEventType = GlobalDefine.getEventType(typeCode, sType, eData1, eData2, eData3, productID, sensorNumber, isMultiCPU);

        // For sensor type 0x0C, the processor prefix and CPU suffix are trimmed according to
        // isMultiCPU.
        if (isECCSensorType(sType)) {
            rawEventType = refineECCRawEventType(rawEventType, isMultiCPU);
        }

        // Special records (event data 1 C0h-C3h with sensor type C1h-C5h) get the text between
        // "tion:" and "|" appended instead of a sensor name.
        boolean isSpecialSensorType = isSpecialSensorType(eData1, sType & 0xff);

        final StringBuilder eventTypeSB = new StringBuilder();

        final Matcher assertionMacher = ASSERTION_PATTERN.matcher(rawEventType);

        // The first matching rule wins: text after "Event =", else text after "tion:", else text
        // before an assertion suffix, else the whole string. For example, "Fan - Deassertion"
        // yields "Fan".
        if (rawEventType.contains("Event =")) {
            eventTypeSB.append(
                    rawEventType.substring(rawEventType.indexOf("Event =") + "Event =".length()));

            if (isSpecialSensorType) {
                final Matcher matcher = Pattern.compile(".*tion:\\s*(.*)\\s*\\|.*").matcher(rawEventType);
                if (matcher.matches()) {
                    eventTypeSB.append("@").append(matcher.group(1));
                }
            }
        } else if (rawEventType.contains("tion:")) {
            eventTypeSB.append(
                    rawEventType.substring(rawEventType.indexOf("tion:") + "tion:".length()));
        } else if (assertionMacher.find()) {
            eventTypeSB.append(
                    rawEventType.substring(0, assertionMacher.start()));
        } else {
            eventTypeSB.append(rawEventType);
        }

        if (!isSpecialSensorType) {
            // The supplier is called only for non-special records, and an absent or empty name
            // adds nothing. For example, "Event = Over temp" with sensor name "CPU Temp" returns
            // "Over temp@CPU Temp" after the final trim.
            Optional<String> sensorNameOpt = sdrRecordSupplier.get();

            if (sensorNameOpt.isPresent() && !sensorNameOpt.get().isEmpty()) {
                eventTypeSB.append("@").append(sensorNameOpt.get());
            }
        }

        return eventTypeSB.toString().trim();
    }

    /**
     * Format the timestamp of a SEL record, using the display timestamp when NTP is enabled.
     *
     * @param selRecord SELRecordBean.
     * @return A String of the formatted timestamp.
     */
    public static String getDisplayTimestampFromSELRecordBean(SELRecordBean selRecord) {
        // A null or disabled NTP setting falls back to the record's raw time stamp.
        OEM0x68SetsCommand.NTPSetting ntpSetting = selRecord.getNTPSetting();
        if (ntpSetting != null && ntpSetting.isEnable()) {
            byte[] displayTimestamp = selRecord.getDisplayTimestamp();
            return DateUtil.displayTimestampToUTCFormat(displayTimestamp, ntpSetting);
        } else {
            return ByteUtility.fourByteToDateFormat2(selRecord.getTimeStamp());
        }
    }


    /**
     * The casts are needed because bytes are signed: 0xc0 as a byte is -64, so comparing it with
     * the int 0xc0 would never match. typeCode arrives already masked to 0..255.
     */
    private static boolean isSpecialSensorType(byte eventData1, int typeCode) {
        if (eventData1 == (byte) 0xc0 ||
                eventData1 == (byte) 0xc1 ||
                eventData1 == (byte) 0xc2 ||
                eventData1 == (byte) 0xc3) {
            switch (typeCode) {
                case 0xc1:
                case 0xc2:
                case 0xc3:
                case 0xc4:
                case 0xc5:
                    return true;
                default:
                    break;
            }
        }

        return false;
    }

    private static boolean isECCSensorType(byte sensorType) {
        return sensorType == 0x0c;
    }

    /**
     * With a single CPU, both prefix and suffix are removed, so "P1-X(CPU1)" becomes "X". With
     * multiple CPUs, text without a prefix is returned unchanged, keeping any "(CPU1)", while text
     * with one keeps the prefix and loses only the suffix, so "P1-X(CPU1)" becomes "P1-X".
     */
    private static String refineECCRawEventType(String rawEventType, boolean isMultiCPU) {
        if (!isMultiCPU) {
            return rawEventType.replaceAll(PROCESSOR_PREFIX_PATTERN, "")
                    .replaceAll(CPU_POSTFIX_PATTERN, "");
        }

        final String newRawEventType = rawEventType.replaceAll(PROCESSOR_PREFIX_PATTERN, "");

        if (newRawEventType.equals(rawEventType)) {
            return newRawEventType;
        }

        return rawEventType.replaceAll(CPU_POSTFIX_PATTERN, "");
    }

    private static boolean isPresent(SelConfigItem selConfigItem) {
        return selConfigItem != null;
    }
}
