/*
 * Turns cached power-supply FRU data into display rows. Construction reads a properties file, by
 * default the fixed cache path, and takes one comma-separated byte string per slave key. Each
 * string is parsed into an FRUInfo and kept in mFruList; entries that fail to read or parse are
 * logged and dropped. getRecords then builds one row per parsed FRU, with columns in displayFields
 * order. Internal-use and product-info values are copied directly. Each multi-record type becomes
 * a JSON array string with one entry per record, and the lines inside an entry are joined by an
 * HTML line break.
 */
package com.velvera.ssm.sysinfo.element.powersupply.impl;

import com.google.gson.JsonArray;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.health.fru.FRUInfo;
import com.velvera.ssm.common.health.fru.FRU_CompatibilityRecord;
import com.velvera.ssm.common.health.fru.FRU_DCLoadRecord;
import com.velvera.ssm.common.health.fru.FRU_DCOutputRecord;
import com.velvera.ssm.common.health.fru.FRU_Exception;
import com.velvera.ssm.common.health.fru.FRU_InternalUseArea;
import com.velvera.ssm.common.health.fru.FRU_ManagementAccessRecord;
import com.velvera.ssm.common.health.fru.FRU_MultiRecordInfoArea;
import com.velvera.ssm.common.health.fru.FRU_OEMRecord;
import com.velvera.ssm.common.health.fru.FRU_PowerSupplyInfoRecord;
import com.velvera.ssm.common.health.fru.FRU_ProductInfoArea;
import com.velvera.ssm.common.health.fru.FRU_Record;
import com.velvera.ssm.common.health.fru.MultiRecordType;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.powersupply.IPsuFruInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Information of Power Supply FRU.
 *
 */
public class PsuFruInfo extends AbstractElementInfo implements IPsuFruInfo{
    /** Get logger instance. */
    private static Logger logger = LoggerFactory.getLogger(PsuFruInfo.class);

    /** Store table data. */
    protected String[][] mData = null;

    /**
     * Parsed FRUs in the order their slave keys were read, with failed entries left out. Only the
     * constructor fills this list; getRecords reads it and builds one output row per element.
     */
    private List<FRUInfo> mFruList = new LinkedList<>();
    /**
     * Separator between lines inside one record string. It is an HTML tag, so the lines show as
     * separate lines only where the text is rendered as HTML.
     */
    private static final String NEW_LINE = "<br>";

    /** FRU cache file name. */
    public static final String mCacheFile = "./config/fru.properties";

    /**
     * Reads the default cache path. A missing file gives an instance with no FRUs rather than an
     * error.
     */
    public PsuFruInfo() {
        this(load(mCacheFile));
    }

    /**
     * Same as the default constructor but reads the given path; a missing file likewise leaves the
     * FRU list empty.
     */
    public PsuFruInfo(String aCacheFile) {
        this(load(aCacheFile));
    }

    /**
     * Parses each byte array on its own. A FRU_Exception for one array is logged and that entry is
     * skipped, so the list can end up shorter than the input.
     */
    public PsuFruInfo(List<byte[]> aRawdataArray) {
        for (byte[] rawdata : aRawdataArray) {
            try {
                mFruList.add(FRUInfo.fromRaw(rawdata));
            } catch (FRU_Exception e) {
                logger.error("Failed to provide raw data to FRU.", e);
            }
        }
    }

    /**
     * Chains file reading and per-slave extraction. I/O errors and per-slave errors are logged
     * inside each stage instead of being passed to the constructor.
     */
    private static List<byte[]> load(String aCacheFile) {
        return  getRawDataBy4SlaveIds(loadProperty(aCacheFile));
    }

    private static Properties loadProperty(String aCacheFile) {
        Properties prop = new Properties();
        // A missing file returns empty Properties, which leads to an empty raw-data list and so to
        // no FRUs.
        if (!FileUtil.isExist(aCacheFile)) {
            return prop;
        }

        // The reader is opened explicitly as UTF-8 because Properties.load(InputStream) would
        // assume ISO-8859-1. Try-with-resources closes the stream even when loading fails.
        try (BufferedReader br =
                new BufferedReader(new InputStreamReader(new FileInputStream(aCacheFile), StandardCharsets.UTF_8))) {
            prop.load(br);
        } catch (IOException e) {
            // After a read error the Properties may still hold entries loaded before the failure,
            // and those are still returned and used.
            logger.error("Failed to load FRU cache file.", e);
        }

        return prop;
    }

    private static List<byte[]> getRawDataBy4SlaveIds(Properties aProperties) {
        List<byte[]> rawDatas = new LinkedList<>();
        // Guards callers that pass null. loadProperty itself never returns null, so on the
        // constructor path an empty Properties arrives here instead.
        if (null ==aProperties) {
            return  rawDatas;
        }

        // Slave ids come from FRUInfo, so only keys of the form SLAVE_ plus one of these strings
        // are read. Other keys in the file are ignored, and the output order follows this array.
        String[] slaves = FRUInfo.get8BitsSlavesStr();

        for (String slave : slaves) {
            try {
                // Uses get rather than getProperty, so a non-String value throws
                // ClassCastException. The catch below logs it and moves on to the next slave.
                String rawDataStr = (String)aProperties.get("SLAVE_" + slave);
                // Absent or whitespace-only values are skipped silently and are not treated as
                // errors.
                if (null != rawDataStr && !rawDataStr.trim().equals("")) {
                    // The value is parsed as byte tokens separated by commas. A parse failure is
                    // caught for this slave only, so the other slaves are still read.
                    rawDatas.add(ByteUtil.parseBytesStringToUnboxingBytes(',', rawDataStr));
                }
            } catch (Exception e) {
                logger.error("Failed to find FRU by slave id: " + slave, e);
            }
        }

        return rawDatas;
    }

    /**
     * Column headers. Index i names column i of every row built in getRecords, so adding, removing
     * or reordering an entry needs the same change to the values array there; both hold 15
     * entries.
     */
    private static String[] displayFields = {"Firmware Version", "Manufacturer Name",
            "Product Name", "Product Part/Model Number", "Product Version",
            "Product Serial Number", "Asset Tag", "FRU File ID",
            "Power Supply Information", "DC Output",
            "DC Load", "Management Access Record",
            "Base Compatibility Record", "Extended Compatibility Record",
            "OEM Record"};

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getDisplayFields() {
        // Returns a fresh array each call, so callers cannot alter the shared static headers.
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    /**
     * Same copy of the headers, but callable without building an instance, which would read the
     * cache file.
     */
    public static String[] getStaticDisplayFields() {
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new ArrayList<>();
        String[] values = null;

        // One row per parsed FRU; an empty list builds no rows.
        for (FRUInfo fruInfo : mFruList) {
            FRU_InternalUseArea iua = fruInfo.getInterlUseArea();
            FRU_ProductInfoArea pia = fruInfo.getProductInfoArea();
            // Entries 0 to 7 come straight from the internal-use and product-info areas. Entries 8
            // to 14 are JSON array strings built from the multi-record area, and each is "[]" when
            // that record type is absent.
            values = new String[]{
                    // FRUInfo iterNum:0
                    fVal(iua.getFirmwareVersion()),
                    // FRUInfo iterNum:1
                    fVal(pia.getManufacturerName()),
                    // FRUInfo iterNum:2
                    fVal(pia.getProductName()),
                    // FRUInfo iterNum:3
                    fVal(pia.getProductPartModelNumber()),
                    // FRUInfo iterNum:4
                    fVal(pia.getProductVersion()),
                    // FRUInfo iterNum:5
                    fVal(pia.getProductSerialNumber()),
                    // FRUInfo iterNum:6
                    fVal(pia.getAssetTag()),
                    // FRUInfo iterNum:7
                    fVal(pia.getFRUFileID()),
                    // FRUInfo iterNum:8
                    fVal(getPowerSupplyInformation(fruInfo)),
                    // FRUInfo iterNum:9
                    fVal(getDCOutput(fruInfo)),
                    // FRUInfo iterNum:10
                    fVal(getDCLoad(fruInfo)),
                    // FRUInfo iterNum:11
                    fVal(getManagementAccessRecord(fruInfo)),
                    // FRUInfo iterNum:12
                    fVal(getBaseCompatibilityRecord(fruInfo)),
                    // FRUInfo iterNum:13
                    fVal(getExtendedCompatibilityRecord(fruInfo)),
                    // FRUInfo iterNum:14
                    fVal(getOEMRecord(fruInfo))
            };
            combineResult(result, values);
        }
        return result.toArray(new String[result.size()][]);
    }

    /**
     * Get Power Supply Information string by record list.
     *
     * @param aFruInfo FRU Information includes the record list.
     *
     * @return Power Supply Information string.
     */
    private String getPowerSupplyInformation(FRUInfo aFruInfo) {
        // Collects one string per PS_INFO record. The JSON array lets several power-supply records
        // share one column value.
        JsonArray allRecords = new JsonArray();

        StringBuffer sb = null;
        FRU_MultiRecordInfoArea mri = aFruInfo.getMultiRecordInfoArea();
        FRU_PowerSupplyInfoRecord record = null;
        // The cast relies on the multi-record area returning only FRU_PowerSupplyInfoRecord
        // objects for PS_INFO. Any other object would throw ClassCastException out of getRecords.
        for (FRU_Record grecord : mri.getRecords(MultiRecordType.PS_INFO)) {
            record = (FRU_PowerSupplyInfoRecord)grecord;
            // A new buffer per record keeps lines from one record out of the next entry.
            sb = new StringBuffer();

            sb.append("Overall capacity (watts):").append(record.getOverallCapacity()).append(NEW_LINE);
            // 0xFFFF is taken as the not-specified marker for peak VA, and 0xFF on the next line
            // for inrush. Any other value is printed as a number, e.g. a peak VA of 0x0200 prints
            // "Peak VA:512".
            sb.append("Peak VA:").append((record.getPeakVA() == 0xFFFF) ?
                    "Not specified" : record.getPeakVA()).append(NEW_LINE);
            sb.append("Inrush:").append((record.getInrush() == 0xFF) ? "Not specified" : record.getInrush()).append(NEW_LINE);
            sb.append("Inrush interval (ms):").append(record.getInrushInterval()).append(NEW_LINE);
            sb.append("Low end Input voltage range 1 (mV):").append(record.getLowEndInputVoltageRange1()).append(NEW_LINE);
            sb.append("High end Input voltage range 1 (mV):").append(record.getHighEndInputVoltageRange1()).append(NEW_LINE);
            sb.append("Low end Input voltage range 2 (mV):").append(record.getLowEndInputVoltageRange2()).append(NEW_LINE);
            sb.append("High end Input voltage range 2 (mV):").append(record.getHighEndInputVoltageRange2()).append(NEW_LINE);
            sb.append("Low end Input frequency range:").append(record.getLowEndInputFrequencyRange()).append(NEW_LINE);
            sb.append("High end Input frequency range:").append(record.getHighEndInputFrequencyRange()).append(NEW_LINE);
            sb.append("A/C dropout tolerance (ms):").append(record.getACDropoutTolerance()).append(NEW_LINE);

            // Each of the four flags below prints exactly one line, either its name or "No" plus
            // its name, so these lines appear in every record.
            if (record.isHotSwapSupport()) {
                sb.append("Hot Swap Support").append(NEW_LINE);
            } else {
                sb.append("No Hot Swap Support").append(NEW_LINE);
            }

            if (record.isAutoswitch()) {
                sb.append("Autoswitch").append(NEW_LINE);
            } else {
                sb.append("No Autoswitch").append(NEW_LINE);
            }

            if (record.isPowerFactorCorrection()) {
                sb.append("Power factor correction").append(NEW_LINE);
            } else {
                sb.append("No Power factor correction").append(NEW_LINE);
            }

            if (record.isPredictiveFailSupport()) {
                sb.append("Predictive fail support").append(NEW_LINE);
            } else {
                sb.append("No Predictive fail support").append(NEW_LINE);
            }

            sb.append("Hold up time (second):").append(record.getPeakWattageHoldUpTime()).append(NEW_LINE);
            sb.append("Peak capacity (watts):").append(record.getPeakWattageCapacity()).append(NEW_LINE);
            sb.append("Combined Wattage Voltage 1:").append(record.getCombinedWattageVoltage1String()).append(NEW_LINE);
            sb.append("Combined Wattage Voltage 2:").append(record.getCombinedWattageVoltage2String()).append(NEW_LINE);
            sb.append("Total Combined Wattage Voltage:").append(record.getTotalCombinedWattage()).append(NEW_LINE);

            // A lower threshold of 0 changes what the shared boolean means. At 0 the record
            // describes a pass/fail pin and the flag gives the failure polarity. Otherwise the
            // flag gives pulses per rotation, e.g. threshold 1200 with the flag set prints
            // "Predictive fail tachometer lower threshold (rpm):1200(Two pulses per rotation)".
            if (0 == record.getPredictiveFailTachometerLowerThreshold()) {
                // This last part gets no NEW_LINE, so the record string ends without a trailing
                // break.
                sb.append("Predictive fail pin indicates pass/fail.");
                if (record.isTachometerPulsesPerRotationOrPredictiveFailPolarity()) {
                    sb.append("The signal de-asserted (0) indicates failure.");
                } else {
                    sb.append("The signal asserted (1) indicates failure.");
                }
            } else {
                sb.append("Predictive fail tachometer lower threshold (rpm):").append(
                        record.getPredictiveFailTachometerLowerThreshold());
                if (record.isTachometerPulsesPerRotationOrPredictiveFailPolarity()) {
                    sb.append("(Two pulses per rotation)");
                } else {
                    sb.append("(One pulse per rotation)");
                }
            }

            allRecords.add(sb.toString());
        }

        logger.debug("{} record(s) of power supply information are found.", allRecords.size());
        // With no PS_INFO records this returns "[]".
        return allRecords.toString();
    }

    /**
     * Get DC Output string by record list.
     *
     * @param aFruInfo FRU Information includes the record list.
     *
     * @return DC Output string.
     */
    private String getDCOutput(FRUInfo aFruInfo) {
        JsonArray allRecords = new JsonArray();

        StringBuffer sb = null;
        FRU_MultiRecordInfoArea mri = aFruInfo.getMultiRecordInfoArea();
        FRU_DCOutputRecord record = null;

        // Relies on DC_OUTPUT yielding only FRU_DCOutputRecord objects; any other type makes the
        // cast throw.
        for (FRU_Record grecord : mri.getRecords(MultiRecordType.DC_OUTPUT)) {
            record = (FRU_DCOutputRecord)grecord;
            sb = new StringBuffer();

            // The Standby line is written only when the flag is set, so DC output entries can
            // differ in line count.
            if (record.isStandby()) {
                sb.append("Standby").append(NEW_LINE);
            }

            sb.append("Output number:");
            // Output number 0 prints "Unknown"; any other value prints as is, e.g. 3 gives "Output
            // number:3".
            sb.append((record.getOutputNumber() == 0) ? "Unknown" : record.getOutputNumber()).append(NEW_LINE);
            sb.append("Nominal voltage:").append(record.getNominalVoltage()).append("(mV)").append(NEW_LINE);
            sb.append("Maximum negative voltage deviation:").append(record.getMaxNegativeVoltageDeviation()).append("(mV)")
                    .append(NEW_LINE);
            sb.append("Maximum positive voltage deviation:").append(record.getMaxPositiveVoltageDeviation()).append("(mV)")
                    .append(NEW_LINE);
            sb.append("Ripple and Noise pk-pk 10Hz to 30MHz:").append(record.getRippleNoisePKPK()).append("(mV)")
                    .append(NEW_LINE);
            sb.append("Minimum current draw:").append(record.getMinCurrentDraw()).append("(mA)").append(NEW_LINE);
            // The final line has no separator, so the entry ends without a trailing break.
            sb.append("Maximum current draw:").append(record.getMaxCurrentDraw()).append("(mA)");

            allRecords.add(sb.toString());
        }

        logger.debug("{} record(s) of dc output are found.", allRecords.size());
        return allRecords.toString();
    }

    /**
     * Get DC Load string by record list.
     *
     * @param aFruInfo FRU Information includes the record list.
     *
     * @return DC Load string.
     */
    private String getDCLoad(FRUInfo aFruInfo) {
        JsonArray allRecords = new JsonArray();

        StringBuffer sb = null;
        FRU_MultiRecordInfoArea mri = aFruInfo.getMultiRecordInfoArea();
        FRU_DCLoadRecord record = null;
        // Relies on DC_LOAD yielding only FRU_DCLoadRecord objects; any other type makes the cast
        // throw.
        for (FRU_Record grecord : mri.getRecords(MultiRecordType.DC_LOAD)) {
            record = (FRU_DCLoadRecord)grecord;
            sb = new StringBuffer();

            sb.append("Output number:");
            // As in getDCOutput, output number 0 prints "Unknown".
            sb.append((record.getOutputNumber() == 0) ? "Unknown" : record.getOutputNumber()).append(NEW_LINE);
            sb.append("Nominal voltage:").append(record.getNominalVoltage()).append("(mV)").append(NEW_LINE);
            sb.append("Spec'd minimum voltage:").append(record.getSpecdMinVoltage()).append("(mV)").append(NEW_LINE);
            sb.append("Spec'd maximum voltage:").append(record.getSpecdMaxVoltage()).append("(mV)").append(NEW_LINE);
            sb.append("Spec'd Ripple and Noise pk-pk 10Hz to 30MHz:").append(record.getSpecRippleNoisePKPK()).append("(mV)")
                    .append(NEW_LINE);
            sb.append("Minimum current load:").append(record.getMinCurrentLoad()).append("(mA)").append(NEW_LINE);
            // The final line has no separator, so the entry ends without a trailing break.
            sb.append("Maximum current load:").append(record.getMaxCurrentLoad()).append("(mA)");
            allRecords.add(sb.toString());
        }
        logger.debug("{} record(s) of dc output are found.", allRecords.size());
        return allRecords.toString();
    }

    /**
     * Get Management Access string by record list.
     *
     * @param aFruInfo FRU Information includes the record list.
     *
     * @return Management Access string.
     */
    private String getManagementAccessRecord(FRUInfo aFruInfo) {
        JsonArray allRecords = new JsonArray();

        StringBuffer sb = null;
        FRU_MultiRecordInfoArea mri = aFruInfo.getMultiRecordInfoArea();
        FRU_ManagementAccessRecord record = null;

        // Relies on MA yielding only FRU_ManagementAccessRecord objects; any other type makes the
        // cast throw.
        for (FRU_Record grecord : mri.getRecords(MultiRecordType.MA)) {
            record = (FRU_ManagementAccessRecord)grecord;
            sb = new StringBuffer();

            // The sub-record type label goes on the first line and the record's own text after it.
            // Both strings are formatted by FRU_ManagementAccessRecord.
            sb.append(record.getSubRecordTypeString()).append(NEW_LINE);
            sb.append(record.getRecordString());
            allRecords.add(sb.toString());
        }

        logger.debug("{} record(s) of management access record are found.", allRecords.size());
        return allRecords.toString();
    }

    /**
     * Get Compatibility Record Base string by record list.
     *
     * @param aFruInfo FRU Information includes the record list.
     *
     * @return Compatibility Record Base string.
     */
    private String getBaseCompatibilityRecord(FRUInfo aFruInfo) {
        FRU_MultiRecordInfoArea mri = aFruInfo.getMultiRecordInfoArea();
        // Base and extended compatibility share the helper below; only the multi-record type
        // passed in differs.
        return getCompatibilityRecordJsonString(mri.getRecords(MultiRecordType.BASE_CAMP));
    }

    /**
     * Get Compatibility Record Extended String by record list.
     *
     * @param aFruInfo FRU Information includes the record list.
     *
     * @return Compatibility Record Extended string.
     */
    private String getExtendedCompatibilityRecord(FRUInfo aFruInfo) {
        FRU_MultiRecordInfoArea mri = aFruInfo.getMultiRecordInfoArea();
        return getCompatibilityRecordJsonString(mri.getRecords(MultiRecordType.EXT_CAMP));
    }

    /**
     *
     * Get Compatibility Record string by record list.
     *
     * @param aRecords The record list of Compatibility Record.
     *
     * @return Compatibility Record string.
     */
    private String getCompatibilityRecordJsonString(List<FRU_Record> aRecords) {
        JsonArray allRecords = new JsonArray();

        StringBuffer sb = null;
        FRU_CompatibilityRecord record = null;

        // Serves both BASE_CAMP and EXT_CAMP lists, so both types must yield
        // FRU_CompatibilityRecord objects for this cast to succeed.
        for (FRU_Record grecord : aRecords) {
            record = (FRU_CompatibilityRecord)grecord;
            sb = new StringBuffer();

            // The manufacturer and entity ids are printed through the record's own string forms,
            // not as raw numbers.
            sb.append("Manufacturer ID:").append(record.getManufacturerIDString()).append(NEW_LINE);
            sb.append("Entity ID:").append(record.getEntityIDString()).append(NEW_LINE);
            sb.append("Compatibility version(s):").append(record.getCompatibilityString());
            allRecords.add(sb.toString());
        }
        logger.debug("{} record(s) of compatibility record are found.", allRecords.size());
        // An empty list returns "[]", so a missing record type still fills its column.
        return allRecords.toString();
    }

    /**
     * Get OEM Recordstring by record list.
     *
     * @param aFruInfo FRU Information includes the record list.
     *
     * @return OEM Record string.
     */
    private String getOEMRecord(FRUInfo aFruInfo) {
        JsonArray allRecords = new JsonArray();

        StringBuffer sb = null;
        FRU_MultiRecordInfoArea mri = aFruInfo.getMultiRecordInfoArea();
        FRU_OEMRecord record = null;

        // Relies on OEM yielding only FRU_OEMRecord objects; any other type makes the cast throw.
        for (FRU_Record grecord : mri.getRecords(MultiRecordType.OEM)) {
            record = (FRU_OEMRecord)grecord;
            sb = new StringBuffer();

            sb.append("Manufacturer ID:").append(record.getManufacturerIDString()).append(NEW_LINE);
            // The OEM payload is shown through the record's string form after the manufacturer id
            // line, with no trailing separator.
            sb.append("OEM data:").append(record.getOEMDataString());
            allRecords.add(sb.toString());
        }
        logger.debug("{} record(s) of management access record are found.", allRecords.size());
        // Like every multi-record column, this returns "[]" when the FRU has no OEM records.
        return allRecords.toString();
    }

}
