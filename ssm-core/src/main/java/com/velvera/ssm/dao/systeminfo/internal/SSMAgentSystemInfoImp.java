/*
 * Reads system-information records for one device category from SysInfoMain and turns them into
 * lists of beans. getSystemInfoArrayByElementValue converts each record, a flat array of
 * alternating keys and values, into one JSONObject. getDeviceVO then copies each object into a new
 * bean: keys are renamed through a lookup map fetched from ServiceLocator, values matching the
 * date pattern are set as Date, and the rest go through BeanUtils conversion. The interface
 * getters pair a bean class with a DeviceEnum and delegate to the two-argument getDeviceVO, so the
 * id argument they receive does not select which records are read.
 */
package com.velvera.ssm.dao.systeminfo.internal;

import com.google.inject.Module;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.vo.AccountBean;
import com.velvera.ssm.dao.systemInfo.vo.BaseboardBean;
import com.velvera.ssm.dao.systemInfo.vo.BiosBean;
import com.velvera.ssm.dao.systemInfo.vo.CdromBean;
import com.velvera.ssm.dao.systemInfo.vo.ChassisBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerDetailBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerSummaryBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerSystemBean;
import com.velvera.ssm.dao.systemInfo.vo.DesktopMonitorBean;
import com.velvera.ssm.dao.systemInfo.vo.DiskDriveBean;
import com.velvera.ssm.dao.systemInfo.vo.FRUBean;
import com.velvera.ssm.dao.systemInfo.vo.FloppyBean;
import com.velvera.ssm.dao.systemInfo.vo.IPMIBean;
import com.velvera.ssm.dao.systemInfo.vo.KeyboardBean;
import com.velvera.ssm.dao.systemInfo.vo.LogicalDiskBean;
import com.velvera.ssm.dao.systemInfo.vo.NetworkBean;
import com.velvera.ssm.dao.systemInfo.vo.OSBean;
import com.velvera.ssm.dao.systemInfo.vo.OemStringBean;
import com.velvera.ssm.dao.systemInfo.vo.ParallelPortBean;
import com.velvera.ssm.dao.systemInfo.vo.PhysicalMemoryBean;
import com.velvera.ssm.dao.systemInfo.vo.PointingDeviceBean;
import com.velvera.ssm.dao.systemInfo.vo.PortConnectorBean;
import com.velvera.ssm.dao.systemInfo.vo.PowerSupplyBean;
import com.velvera.ssm.dao.systemInfo.vo.PrinterBean;
import com.velvera.ssm.dao.systemInfo.vo.ProcessBean;
import com.velvera.ssm.dao.systemInfo.vo.ProcessorBean;
import com.velvera.ssm.dao.systemInfo.vo.SerialPortBean;
import com.velvera.ssm.dao.systemInfo.vo.ServiceBean;
import com.velvera.ssm.dao.systemInfo.vo.ShareBean;
import com.velvera.ssm.dao.systemInfo.vo.StartupCommandBean;
import com.velvera.ssm.dao.systemInfo.vo.SystemCfgOptionBean;
import com.velvera.ssm.dao.systemInfo.vo.SystemSlotBean;
import com.velvera.ssm.dao.systemInfo.vo.TimeZoneBean;
import com.velvera.ssm.dao.systemInfo.vo.VideoControllerBean;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.cli.SysInfoMain;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.impl.SD5InjectModule;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSMAgentSystemInfoImp implements ISystemInfo {

    private static Logger logger = LoggerFactory.getLogger(SSMAgentSystemInfoImp.class);
    /**
     * The only pattern DateUtils.parseDate tries when a value is mapped; a string it cannot parse
     * raises ParseException, which sends that value to the BeanUtils path in getDeviceVO instead
     * of becoming a Date.
     */
    private String[] parsePatterns = {"yyyy-MM-dd HH:mm:ss.SS"};
    /**
     * When true, getDeviceVO records each array it receives in mCacheListForTesting before mapping
     * it.
     */
    private boolean isTesting = false;
    /**
     * Holds the last array passed to getDeviceVO while testing mode is on, and stays null until
     * such a call; it is overwritten on each call.
     */
    private JSONArray mCacheListForTesting = null;

    static {
        // Runs once at class load, so SysInfoNameEnum has its module injected before any
        // SysInfoNameEnum.valueOf or getRecord call made by this class.
        SysInfoNameEnum.inject(new Module[]{SD5InjectModule.get()});
    }

    public void setTesting(boolean isTesting) {
        this.isTesting = isTesting;
    }

    public boolean isTesting() {
        return isTesting;
    }

    /**
     * Supplied through setSysInfoMain or, if still null, created on the first call to
     * getSystemInfoArrayByElementValue and reused afterwards.
     */
    private SysInfoMain sysInfoMain;

    public void setSysInfoMain(SysInfoMain sysInfoMain) {
        this.sysInfoMain = sysInfoMain;
    }

    public JSONArray getCacheListForTesting() {
        return mCacheListForTesting;
    }

    /**
     * Converts the records for the category with this enum value into a JSONArray, one JSONObject
     * per record, in record order, and logs the elapsed time.
     */
    public JSONArray getSystemInfoArrayByElementValue(int value) {

        Date b = new Date();

        if (null == sysInfoMain) {
            sysInfoMain = new SysInfoMain();
        }

        // Each row returned is read as key, value, key, value; the two extra arguments are passed
        // as null.
        String[][] list = sysInfoMain.getRecord(SysInfoNameEnum.valueOf(value), null, null);
        for (String[] row : list) {
            logger.trace("sysInfoMain.getRecord()={}", (Object[]) row);
        }
        JSONArray jArray = new JSONArray();

        // A row must have an even length, because the inner loop reads list[i][j + 1] for every
        // even j; a row {"A","1","B","2"} becomes {"A":"1","B":"2"}, and a repeated key keeps its
        // last value since JSONObject is a HashMap.
        for (int i = 0; i < list.length; i++) {
            JSONObject jObject = new JSONObject(); //It must be here, otherwise data will be replaced
            for (int j = 0; j < list[i].length; j += 2) {
                jObject.put(list[i][j], list[i][j + 1]);
            }
            jArray.add(jObject);

        }

        // The difference between the two Date readings is the elapsed wall-clock time in
        // milliseconds, which is written at debug level together with the category name.
        Date a = new Date();
        logger.debug(SysInfoNameEnum.valueOf(value).getName() + " System Info Spend Time={}", a.getTime() - b.getTime() + "ms");

        return jArray;
    }

    /**
     * Creates one bean of clz per JSON object, sets the properties named by the category's lookup
     * map, and returns the beans in array order; a null or empty array yields an empty list.
     */
    public <V> List<V> getDeviceVO(Class<V> clz, JSONArray jArray, DeviceEnum deviceEnum) {
        List<V> VOList = new ArrayList<V>();
        if (isTesting) {
            mCacheListForTesting = jArray;
        }
        logger.debug("Device Json array:{}", jArray);
        if (null != jArray && jArray.size() > 0) {
            for (Object value : jArray) {
                V v;
                JSONObject json = (JSONObject) value;
                try {
                    // clz needs an accessible no-argument constructor; a failure here is rethrown
                    // as UnhandledException and stops the whole mapping.
                    v = clz.newInstance();
                } catch (InstantiationException e) {
                    throw new UnhandledException(e);
                } catch (IllegalAccessException e) {
                    throw new UnhandledException(e);
                }

                // The map is fetched under the category name plus "Lookup" and translates JSON
                // keys into bean property names; JSON keys without an entry are skipped, so only
                // mapped keys reach the bean.
                Map<String, String> map = (Map<String, String>) ServiceLocator.getInstance().getService(deviceEnum.getName() + "Lookup");
                Set<String> keySet = json.keySet();
                logger.debug("row={}", json.toJSONString());
                for (String key : keySet) {
                    String rename = map.get(key);

                    // if there is a lookup for this key, use it
                    if (null != rename) {
                        Object obj = null;
                        try {

                            // values that parse as a date are set as Date, others fall back to BeanUtils below
                            if (json.get(key) != null) {
                                // Succeeds only for text in the pattern above; other values, such
                                // as plain numbers or names, throw ParseException here, so the
                                // catch block is the usual path for non-date data.
                                Date dateTime = DateUtils.parseDate(json.get(key).toString(), parsePatterns);
                                obj = dateTime;
                                try {
                                    // PropertyUtils performs no type conversion, so the target
                                    // property must accept a Date; reflection errors are logged at
                                    // debug level and the key is then left unset.
                                    PropertyUtils.setProperty(v, rename, obj);
                                } catch (IllegalAccessException e) {
                                    logger.debug(e.getMessage());
                                } catch (InvocationTargetException e) {
                                    logger.debug(e.getMessage());
                                } catch (NoSuchMethodException e) {
                                    logger.debug(e.getMessage());
                                }
                            }
                        } catch (ParseException e) {
                            // An empty string leaves obj null, so the property keeps the value the
                            // bean's constructor gave it rather than receiving "".
                            if (null != rename && StringUtils.isNotEmpty(json.get(key).toString())) {
                                obj = json.get(key);
                            }
                            try {
                                logger.trace("bean:{}, name:{}, obj:{}", v, rename, obj);
                                if (obj != null) {
                                    // BeanUtils converts the string to the property's type, for
                                    // example "42" to an int; conversion and reflection errors are
                                    // logged, and the remaining keys are still processed.
                                    BeanUtils.setProperty(v, rename, obj);
                                }
                            } catch (IllegalAccessException e1) {
                                logger.debug(e1.getMessage());
                            } catch (InvocationTargetException e1) {
                                logger.debug(e1.getMessage());
                            } catch (IllegalArgumentException e1) {
                                logger.debug(e1.getMessage());
                            } catch (ConversionException e1) {
                                logger.debug(e1.getMessage());
                            }
                        }

                    }
                }
                // The bean is added even when no key matched, so the result always has one entry
                // per JSON object.
                VOList.add(v);
            }
        }
        return VOList;
    }

    /**
     * Fetches the category's records with the enum's value and maps them using the same enum's
     * lookup map.
     */
    public <V> List<V> getDeviceVO(Class<V> clz, DeviceEnum deviceEnum) {
        return getDeviceVO(clz, getSystemInfoArrayByElementValue(deviceEnum.getValue()), deviceEnum);
    }

    @Override
    public void deleteAllOfSystemInfoData(int nodeId) {
    }

    @Override
    public List<AccountBean> getAccountsById(int nodeId) {
        return getDeviceVO(AccountBean.class, DeviceEnum.account);
    }

    @Override
    public List<BaseboardBean> getBaseboardsById(int nodeId) {
        return getDeviceVO(BaseboardBean.class, DeviceEnum.baseboard);
    }

    @Override
    public List<BiosBean> getBiosesById(int nodeid) {
        return getDeviceVO(BiosBean.class, DeviceEnum.bios);
    }

    @Override
    public List<CdromBean> getCdromsById(int nodeid) {
        return getDeviceVO(CdromBean.class, DeviceEnum.cdrom);
    }

    @Override
    public List<ChassisBean> getChassisById(int nodeid) {
        return getDeviceVO(ChassisBean.class, DeviceEnum.chassis);
    }

    @Override
    public List<ComputerBean> getComputersById(int nodeid) {
        return getDeviceVO(ComputerBean.class, DeviceEnum.computer);
    }

    @Override
    public List<DesktopMonitorBean> getDesktopMonitorsById(int nodeid) {
        return getDeviceVO(DesktopMonitorBean.class, DeviceEnum.monitor);
    }

    @Override
    public List<DiskDriveBean> getDiskDrivesById(int nodeid) {
        return getDeviceVO(DiskDriveBean.class, DeviceEnum.disk);
    }

    /**
     * The drives among the disk drives whose controller name is "NVMe" (any case).
     */
    @Override
    public List<DiskDriveBean> getNvmeDrivesById(int nodeid) {
        // Drives with a null controller name are dropped, and uppercasing with Locale.ENGLISH
        // keeps the comparison independent of the default locale.
        return getDiskDrivesById(nodeid).stream()
                .filter(disk -> disk.getControllerName() != null
                        && disk.getControllerName().toUpperCase(Locale.ENGLISH).equals("NVME"))
                .collect(Collectors.toList());
    }

    @Override
    public List<FloppyBean> getFloppyById(int nodeid) {
        return getDeviceVO(FloppyBean.class, DeviceEnum.floppy);
    }

    @Override
    public List<KeyboardBean> getKeyboardsById(int nodeid) {
        return getDeviceVO(KeyboardBean.class, DeviceEnum.keyboard);
    }

    @Override
    public List<LogicalDiskBean> getLogicalDisksById(int nodeid) {
        return getDeviceVO(LogicalDiskBean.class, DeviceEnum.logicaldisk);
    }

    @Override
    public List<NetworkBean> getNetworksById(int nodeid) {
        return getDeviceVO(NetworkBean.class, DeviceEnum.network);
    }

    @Override
    public List<OSBean> getOSesById(int nodeid) {
        return getDeviceVO(OSBean.class, DeviceEnum.os);
    }

    @Override
    public List<ParallelPortBean> getParallelPortsById(int nodeid) {
        return getDeviceVO(ParallelPortBean.class, DeviceEnum.parallelport);
    }

    @Override
    public List<PhysicalMemoryBean> getPhysicalMemoriesById(int nodeid) {
        return getDeviceVO(PhysicalMemoryBean.class, DeviceEnum.memory);
    }

    @Override
    public List<PointingDeviceBean> getPointingDevicesById(int nodeid) {
        return getDeviceVO(PointingDeviceBean.class, DeviceEnum.pointingdevice);
    }

    @Override
    public List<PortConnectorBean> getPortConnectorsById(int nodeid) {
        return getDeviceVO(PortConnectorBean.class, DeviceEnum.portconnector);
    }

    @Override
    public List<PrinterBean> getPrintersById(int nodeid) {
        return getDeviceVO(PrinterBean.class, DeviceEnum.printer);
    }

    @Override
    public List<ProcessBean> getProcessesById(int nodeid) {
        return getDeviceVO(ProcessBean.class, DeviceEnum.process);
    }

    @Override
    public List<ProcessorBean> getProcessorsById(int nodeid) {
        return getDeviceVO(ProcessorBean.class, DeviceEnum.processor);
    }

    @Override
    public List<SerialPortBean> getSerialPortsById(int nodeid) {
        return getDeviceVO(SerialPortBean.class, DeviceEnum.serialport);
    }

    @Override
    public List<ServiceBean> getServicesById(int nodeid) {
        return getDeviceVO(ServiceBean.class, DeviceEnum.service);
    }

    @Override
    public List<ShareBean> getSharesById(int nodeid) {
        return getDeviceVO(ShareBean.class, DeviceEnum.share);
    }

    @Override
    public List<SystemSlotBean> getSystemSlotsById(int nodeid) {
        return getDeviceVO(SystemSlotBean.class, DeviceEnum.systemslot);
    }

    @Override
    public List<TimeZoneBean> getTimeZonesById(int nodeid) {
        return getDeviceVO(TimeZoneBean.class, DeviceEnum.timezone);
    }

    @Override
    public List<VideoControllerBean> getVideoControllersById(int id) {
        return getDeviceVO(VideoControllerBean.class, DeviceEnum.videocontroller);
    }

    @Override
    public List<ComputerSummaryBean> getComputerSummaryById(int id) {
        return getDeviceVO(ComputerSummaryBean.class, DeviceEnum.summary);
    }

    @Override
    public <V> void save(V vo) {

    }

    public List<ComputerDetailBean> getComputerDetailById(int id) {
        return null;
    }

    @Override
    public List<IPMIBean> getIPMIById(int id) {
        return getDeviceVO(IPMIBean.class, DeviceEnum.ipmi);
    }

    @Override
    public List<AdapterBean> getLsiAdapterById(int id) {

        return getDeviceVO(AdapterBean.class, DeviceEnum.lsiAdapter);
    }

    @Override
    public List<VirtualDriveBean> getLsiVirtualDriveById(int id) {

        return getDeviceVO(VirtualDriveBean.class, DeviceEnum.lsiVD);
    }

    @Override
    public List<PhysicalDeviceBean> getLsiPhysicalDeviceById(int id) {

        return getDeviceVO(PhysicalDeviceBean.class, DeviceEnum.lsiPD);
    }

    public List<ComputerSystemBean> getComputerSystemById(int nodeid) {
        // Uses the same computer category as getComputersById, so both read the same records and
        // differ only in the bean class, which decides which mapped properties can be set.
        return getDeviceVO(ComputerSystemBean.class, DeviceEnum.computer);
    }

    public List<StartupCommandBean> getStartupCommandById(int nodeid) {
        return getDeviceVO(StartupCommandBean.class, DeviceEnum.startupcommand);
    }

    @Override
    public String getOS(int id) {

        // Returns the operating system name of the JVM running this code, from a system property
        // rather than from the collected records.
        return System.getProperty("os.name");
    }

    @Override
    public List<FRUBean> getFRUById(int id) {
        return getDeviceVO(FRUBean.class, DeviceEnum.fru);
    }

    @Override
    public List<OemStringBean> getOemStringById(int id) {
        return getDeviceVO(OemStringBean.class, DeviceEnum.oemString);
    }

    @Override
    public List<PowerSupplyBean> getPowerSupplyById(int id) {
        return getDeviceVO(PowerSupplyBean.class, DeviceEnum.powerSupply);
    }

    @Override
    public List<SystemCfgOptionBean> getSystemCfgOptionById(int id) {
        return getDeviceVO(SystemCfgOptionBean.class, DeviceEnum.systemCfgOption);
    }

    @Override
    public <V> void saveSystemInfoData(V dataBean) {

    }

    @Override
    public <V> void deleteSystemInfoData(V beanClass, int nodeId) {
    }

}
