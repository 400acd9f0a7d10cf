/*
 * Turns the data bytes of one BIOS event log entry, given as a hex string, into a small JSON
 * description that depends on the entry's error type. getHandleString splits a 12-character string
 * into a DIMM part and a handle part. ECC entries are then resolved to a memory slot either by
 * SMBIOS Type 17 handle or by decoding the DIMM part against the board model. POST errors map to
 * PostErrorEnum names, and CPU faults go to the subclass. Lookups read the tables from
 * SystemSmBiosProvider on every call, and each instance keeps the last DIMM part in a field, so
 * concurrent calls on one instance share it.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.google.gson.Gson;
import com.velvera.ssm.common.bioslog.LogErrorTypeEnum;
import com.velvera.ssm.common.bioslog.PostErrorEnum;
import com.velvera.ssm.sysinfo.element.bioslog.IDimmMapping;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.platform.SystemSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type17;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractLogDataDecoder {
    private static Logger logger =
            LoggerFactory.getLogger(AbstractLogDataDecoder.class);

    /**
     * "FFFFFFFF" means no DIMM data. It is set on every call, and any data string that is not
     * 12 characters long resets it to "FFFFFFFF".
     */
    private String mDimmData = "FFFFFFFF";

    /**
     * Splits the data by position: for a 12-character string, characters 0-7 become the DIMM part
     * and 4-11 the handle part, so the middle four characters appear in both. Any other length is
     * used whole as the handle part, and the DIMM part becomes FFFFFFFF. Example: "000011002203"
     * gives DIMM part "00001100" and handle part "11002203". Returns an empty string for system
     * boot and unsupported types.
     */
    public String getHandleString(int type, String handle, String model) {
        StringBuilder sb = new StringBuilder();
        String handleData = (handle.length() == 12) ? handle.substring(4, 12) :
                handle;
        mDimmData = (handle.length() == 12) ? handle.substring(0, 8) :
                "FFFFFFFF";
        logger.debug("LogData = {}, handleData = {}, mDimmData = {}",
                handle,
                handleData,
                mDimmData);
        LogErrorTypeEnum lTypeEnum = LogErrorTypeEnum.valueOf(type);
        switch (lTypeEnum) {
            case SINGLE_BIT_ECC:
                // ECC entries without a DIMM part fall back to the SMBIOS handle lookup; otherwise
                // the DIMM part and the board model decide the slot.
                if (mDimmData.equals("FFFFFFFF")) {
                    // we can not know the DIMM name              
                    sb.append(getCECCStringByHandle(handleData));
                } else {
                    sb.append(getCECCStringByDimm(mDimmData, model));
                }
                break;
            case MULTI_BIT_ECC:
                if (mDimmData.equals("FFFFFFFF")) {
                    sb.append(getUECCStringByHandle(handleData));
                } else {
                    sb.append(getUECCStringByDimm(mDimmData, model));
                }
                break;
            // POST and CPU entries use only the handle part, whatever the DIMM part holds.
            case POST_ERROR:
                sb.append(getPostErrorString(handleData));
                break;
            case CPU_FAILURE:
                sb.append(getCPUFaultString(handleData));
                break;
            case SYSTEM_BOOT:
                sb.append("");
                break;
            default:
                sb.append("");
                logger.warn("Unsupported BIOS type = {}",
                        LogErrorTypeEnum.valueOf(type).getFullName());
                logger.warn("Unsupported BIOS byte 11-8 = {}", handleData);
                break;
        }
        return sb.toString();
    }

    /**
     * Each subclass decides how the handle part of a CPU failure becomes its JSON text.
     */
    protected abstract String getCPUFaultString(String str);

    /**
     * Reads the last four hex characters of an 8-character input as a 16-bit SMBIOS handle (other
     * lengths are parsed whole) and returns a JSON object with the BankLocator and DeviceLocator
     * of the matching Type 17 slot. Example: "11002203" uses "2203", which is handle 8707. A
     * handle of zero or less, a non-hex string or an unknown handle leaves type17 null, so both
     * fields become "NA". A slot that is found but has no size or a zero size still reports its
     * locators and logs a warning.
     */
    protected String getCECCStringByHandle(String handle) {
        int handleDecimal = -1;
        StringBuilder sb = new StringBuilder();
        Map<String, String> infoMap = new HashMap<String, String>();
        String handleData =
                (handle.length() == 8) ? handle.substring(4, 8) : handle;
        Type17 type17 = null;
        try {
            // convert 2 byte handle data to integer
            handleDecimal = Integer.valueOf(handleData, 16);
            // Zero is skipped without a warning, unlike a handle that parses but is not found.
            if (0 < handleDecimal) {
                // get smbios type 17 table based on the handle data         
                type17 = getMemorySlotByHandle(handleDecimal);
                if (null != type17) {
                    // if DIMM's size is 0, there is no DIMM installed on the slot
                    infoMap.put("BankLocator", type17.getBankLocator());
                    infoMap.put("DeviceLocator", type17.getDeviceLocator());
                    if (null == type17.getSize() ||
                            "0MB".equals(type17.getSize())) {
                        warnNotExistDimm(handleDecimal + "",
                                type17.getDeviceLocator());
                    }
                } else {
                    // not found 
                    warnNotExistDimm(handleDecimal + "", "NA");
                }
            }
        } catch (NumberFormatException e) {
            // A string that is not valid hex or does not fit an int is logged as given and ends
            // with both fields "NA".
            warnNotExistDimm(handleData + "", "NA");
        }
        // reset "NA" if not find the DIMM to avoid JSON object parsing error  
        if (null == type17) {
            infoMap.put("BankLocator", "NA");
            infoMap.put("DeviceLocator", "NA");
        }
        sb.append(new Gson().toJson(infoMap));
        return sb.toString();
    }

    /**
     * Resolves the slot from an 8-character DIMM part and the board model rather than from a
     * handle, and returns the same JSON shape as getCECCStringByHandle, with "NA" in both fields
     * when no slot matches. There is no handle here, so the warnings log -1 as the handle.
     */
    protected String getCECCStringByDimm(String dimmStr, String model) {
        int handleDecimal = -1;
        StringBuilder sb = new StringBuilder();
        Map<String, String> infoMap = new HashMap<String, String>();
        Type17 type17 = getMemorySlotByDimm(dimmStr, model);
        if (null != type17) {
            // if DIMM's size is 0, there is no DIMM installed on the slot         
            infoMap.put("BankLocator", type17.getBankLocator());
            infoMap.put("DeviceLocator", type17.getDeviceLocator());
            if (null == type17.getSize() ||
                    "0MB".equals(type17.getSize())) {
                warnNotExistDimm(handleDecimal + "",
                        type17.getDeviceLocator());
            }
        } else {
            warnNotExistDimm(handleDecimal + "", "NA");
            // reset "NA" if not find the DIMM to avoid JSON object parsing error    
            infoMap.put("BankLocator", "NA");
            infoMap.put("DeviceLocator", "NA");
        }
        sb.append(new Gson().toJson(infoMap));
        return sb.toString();
    }

    private void warnNotExistDimm(String handle, String deviceLocator) {
        logger.warn("DIMM handle = {} or locator = {} does not exist in system.",
                handle, deviceLocator);
    }

    /**
     * Linear scan of the Type 17 tables that returns the first one whose handle equals handleNum,
     * or null when none matches or the provider has no Type 17 list. Every entry is cast to
     * Type17, so the list must hold only that type.
     */
    private Type17 getMemorySlotByHandle(int handleNum) {
        List<ISmBiosTable> tables = SystemSmBiosProvider.getInstance()
                .getTablesByType(17);
        if (null == tables) {
            return null;
        }
        Type17 type17 = null;
        for (int i = 0; i < tables.size(); i++) {
            type17 = (Type17) tables.get(i);
            int handle = type17.getHandle();
            if (handle == handleNum) {
                return type17;
            }
        }
        return null;
    }

    /**
     * Returns null unless both inputs are present and dimmStr has exactly 8 characters. The DIMM
     * part is decoded twice: once by a decoder chosen from the model prefix (X10QBL or X10DBT,
     * otherwise X9NX10DimmDecoder) and always by X10qbiDimmDecoder, and both results must be
     * non-null. A slot matches when its DeviceLocator is a substring of either decoded name, or of
     * the first name with '_' turned into '-'. The first match in table order wins.
     */
    private Type17 getMemorySlotByDimm(String dimmStr, String model) {
        if (dimmStr == null || model == null) {
            return null;
        }
        if (dimmStr.length() != 8) {
            return null;
        }
        Type17 type17 = null;
        IDimmMapping dimmDecoder = null;
        IDimmMapping exDimmDecoder = new X10qbiDimmDecoder();
        if (model.startsWith("X10QBL") || model.startsWith("X10DBT")) {
            dimmDecoder = new X10qblNdbtDimmDecoder();
        } else {
            dimmDecoder = new X9NX10DimmDecoder();
        }
        String referenceDimm = dimmDecoder.decodeDimmData(dimmStr);
        String exReferenceDimm = exDimmDecoder.decodeDimmData(dimmStr);
        if (referenceDimm != null && exReferenceDimm != null) {
            // pattern is P1-DIMMxxx, it's not consistent with log DIMM location such as P2_DIMMxxx.
            String referenceDimm2 = referenceDimm.replace('_', '-');
            List<ISmBiosTable> tables = SystemSmBiosProvider.getInstance()
                    .getTablesByType(17);
            if (null == tables) {
                return null;
            }
            // peek only logs each candidate slot at debug level.
            type17 = tables.stream().map(p -> (Type17) p)
                    .peek(t -> logger.debug("dimmName = {}, alterDimmName={}, exDimmName={}, deviceLocator = {}",
                            referenceDimm,
                            referenceDimm2,
                            exReferenceDimm,
                            t.getDeviceLocator()))
                    .filter(t -> referenceDimm.contains(t.getDeviceLocator()) ||
                            referenceDimm2.contains(t.getDeviceLocator()) ||
                            exReferenceDimm.contains(t.getDeviceLocator()))
                    .findFirst().orElse(null);
        }
        return type17;
    }

    /**
     * Parses the whole handle part as hex and turns it into POST error names from
     * PostErrorEnum.valuesOf, joined by " and " and returned as the Msg field. A failed parse
     * leaves -1 and gives Msg "NA"; "FFFFFFFF", for instance, exceeds the int range and ends
     * there. Names A and B give "A and B", and an empty array gives an empty message.
     */
    private static String getPostErrorString(String eventLogData) {
        int handleNum = -1;
        StringBuilder sb = new StringBuilder();
        Map<String, String> infoMap = new HashMap<String, String>();
        try {
            handleNum = Integer.valueOf(eventLogData, 16);
        } catch (NumberFormatException e) {
        }
        if (-1 == handleNum) {
            infoMap.put("Msg", "NA");
            return new Gson().toJson(infoMap);
        }
        PostErrorEnum[] pErrorEnums = PostErrorEnum.valuesOf(handleNum);
        int index = 0;
        int size = pErrorEnums.length;
        for (PostErrorEnum pe : pErrorEnums) {
            index++;
            if (index < size) {
                sb.append(pe.getFullName() + " and ");
            } else {
                sb.append(pe.getFullName());
            }
        }
        infoMap.put("Msg", sb.toString());
        return new Gson().toJson(infoMap);
    }

    /**
     * Uncorrectable ECC entries resolve exactly like correctable ones unless a subclass overrides
     * these methods.
     */
    protected String getUECCStringByHandle(String eventLogData) {
        return getCECCStringByHandle(eventLogData);
    }

    protected String getUECCStringByDimm(String dimmStr, String model) {
        return getCECCStringByDimm(dimmStr, model);
    }
}
