/*
 * Turns system-information records into Gson JSON and builds the BMC connection objects that
 * supply those records. createSysinfoContent takes BMC credentials from a SUMContext.
 * createSysInfoSupport wraps an RMCP-based IpmiSmbios reader in IpmiSysinfoImpl and
 * SysteinfoCache, and getSysInfoSupport builds it lazily from the sysinfoContent field.
 * setupCategories asks a factory for each element kind and maps its flat key/value records into
 * one JSON object. fetchTasInfo queries TAS details over IPMI, stores them in the content and
 * returns a printable suffix.
 */
package com.velvera.ssm.plugin.sum.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvera.ipmi.IPMITASCommand;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.plugin.sum.SUMContext;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElementInfo;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;
import com.velvera.ssm.sysinfo.oob.smbios.IpmiSmbios;
import com.velvera.ssm.sysinfo.oob.smbios.IpmiSysinfoImpl;
import com.velvera.ssm.sysinfo.oob.smbios.SysteinfoCache;

import java.util.Arrays;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetSystemInfoTools {

    private SUMContext context;

    private SysinfoContent sysinfoContent;

    private ISysInfoSupport sysinfoSupport;

    private static Logger logger = LoggerFactory.getLogger(GetSystemInfoTools.class);

    /**
     * The four storage element kinds as a set, in the shape setupCategories accepts.
     */
    public final Set<SysInfoNameEnum> REDFISH_STORAGE_ELEMENT = Arrays.stream(
            new SysInfoNameEnum[]{SysInfoNameEnum.disk, SysInfoNameEnum.storageAdapter, SysInfoNameEnum.storagePD,
                    SysInfoNameEnum.storageVD}).collect(Collectors.toSet());

    /**
     * A null info yields an empty array, so a category with no provider still appears as an empty
     * list; otherwise each record row becomes one JSON object.
     */
    public JsonArray createJsonArray(IElementInfo aInfo) {

        if (aInfo == null) {
            return new JsonArray();
        }

        String[][] data = aInfo.getRecords();

        JsonArray deviceListArray = new JsonArray();

        stringArray2JsonArray(data, deviceListArray);

        return deviceListArray;
    }


    /**
     * Returns an empty string when the BMC is not alive, when getTASInfo returns null, or when
     * UnhandledException is thrown (logged as a warning). On success it also stores the TASInfo
     * under "tas" in the content and returns text with a leading space, like " (TAS: v1.2 build-7,
     * Status: ..., Last Update Time: ...)", for appending to another label.
     */
    public String fetchTasInfo(SysinfoContent sysinfoContent) {
        StringBuffer tasSb = new StringBuffer();
        SsmIPMI ssmIPMI = sysinfoContent.createSsmIpmi();

        if (ssmIPMI.isAlive()) {
            try {
                IPMITASCommand.TASInfo tasInfo = ssmIPMI.getTASInfo();
                if (tasInfo == null) {
                    return "";
                }
                sysinfoContent.addData("tas", tasInfo);

                tasSb
                        .append(" (TAS: v")
                        .append(tasInfo.version)
                        .append(" build-")
                        .append(tasInfo.build)
                        .append(", Status: ")
                        .append(tasInfo.status)
                        .append(", Last Update Time: ")
                        .append(tasInfo.lastUpdateTime)
                        .append(")");

            } catch (UnhandledException ex) {
                logger.warn("[{}] Fetch TAS Info failed.", sysinfoContent.getAddress(), ex);
            }

        }

        return tasSb.toString();
    }

    /**
     * With no single BMC address set, it uses entry 0 of the BMC address, ID and password lists,
     * which must then be non-empty. Otherwise it uses the single address, ID and password. The
     * protocol comes from the context in both cases.
     */
    public SysinfoContent createSysinfoContent(SUMContext aContext) {
        String ip = null;
        String id = null;
        String passwd = null;

        if (aContext.getBMCAddress() == null) {
            ip = aContext.getBMCList()[0];
            id = aContext.getBMCIDList()[0];
            passwd = aContext.getBMCPasswdList()[0];
        } else {
            ip = aContext.getBMCAddress();
            id = aContext.getBMCId();
            passwd = aContext.getBMCPwd();
        }

        SysinfoContent sysinfoContent = new SysinfoContent(ip, id, passwd, aContext.getBmcProtocol());

        return sysinfoContent;
    }

    /**
     * Keys are String.valueOf(item.getValue()); two items with the same value share a key, and the
     * later add replaces the earlier array.
     */
    public JsonObject setupCategories(IElementInfoFactory factory, Set<SysInfoNameEnum> sysinfoElements) {
        final JsonObject allCategories = new JsonObject();

        for (SysInfoNameEnum item : sysinfoElements) {
            JsonArray deviceListArray = createJsonArray(factory.getObject(item));
            allCategories.add(String.valueOf(item.getValue()), deviceListArray);
        }

        return allCategories;
    }

    /**
     * Collecting into a set drops duplicate elements before they reach the set overload.
     */
    public JsonObject setupCategories(IElementInfoFactory factory, SysInfoNameEnum[] sysinfoElements) {
        return setupCategories(factory, Arrays.stream(sysinfoElements).collect(Collectors.toSet()));
    }

    /**
     * Each row alternates key and value, so {"Name","X","Size","8"} becomes
     * {"Name":"X","Size":"8"}. A row of odd length throws at j + 1. A repeated key in one row
     * keeps the later value.
     */
    private void stringArray2JsonArray(String[][] aIpmiData, JsonArray aJsonArray) {
        for (int i = 0; i < aIpmiData.length; i++) {
            JsonObject DeviceKeyValueMap = new JsonObject();

            for (int j = 0; j < aIpmiData[i].length; j = j + 2) {
                DeviceKeyValueMap.addProperty(aIpmiData[i][j], aIpmiData[i][j + 1]);
            }

            aJsonArray.add(DeviceKeyValueMap);
        }
    }


    public SUMContext getContext() {
        return context;
    }


    public void setContext(SUMContext context) {
        this.context = context;
    }


    public SysinfoContent getSysteminfoContent() {
        return sysinfoContent;
    }


    public void setSysteminfoContent(SysinfoContent systeminfoContent) {
        this.sysinfoContent = systeminfoContent;
    }

    /**
     * Built once and cached; setSysInfoSupport replaces or clears the cache. sysinfoContent must
     * be set first, or createSysInfoSupport fails on content.getAddress().
     */
    public ISysInfoSupport getSysInfoSupport() {
        if (sysinfoSupport != null) {
            return sysinfoSupport;
        }

        sysinfoSupport = createSysInfoSupport(sysinfoContent);
        return sysinfoSupport;
    }


    public void setSysInfoSupport(ISysInfoSupport support) {
        this.sysinfoSupport = support;
    }

    /**
     * Each call opens a new reader and passes a fresh random UUID string as its fourth argument.
     */
    public ISysInfoSupport createSysInfoSupport(SysinfoContent content) {
        String ipmiAddr = content.getAddress();
        String ipmiId = content.getAccound();
        String ipmiPassword = content.getPassword();

        logger.debug("Get SMBIOS through RMCP...");
        IpmiSmbios ipmiSmbios =
                new IpmiSmbios(ipmiAddr, ipmiId, ipmiPassword, UUID.randomUUID().toString());
        return new SysteinfoCache(new IpmiSysinfoImpl(ipmiSmbios));
    }
}
