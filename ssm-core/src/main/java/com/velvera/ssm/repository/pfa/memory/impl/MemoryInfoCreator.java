/*
 * Builds MemoryInfo objects from two sources. The first is a JSON dump, where every module gets
 * the host start time as its onboard time. The second is a persisted physical memory row, whose
 * onboard time comes from the first one-day onboard_time metric returned for the service and
 * location. Both paths turn the device locator into a dotted socket.channel.slot location with one
 * regex. JSON keys are found through the injected display-name mapping.
 */
package com.velvera.ssm.repository.pfa.memory.impl;

import com.google.gson.reflect.TypeToken;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostStatusBean;
import com.velvera.ssm.dao.perfdata.IServicePerfData;
import com.velvera.ssm.dao.perfdata.vo.ServicePerfData1DayBean;
import com.velvera.ssm.dao.persistent.po.SysteminfoPhysicalmemory;
import com.velvera.ssm.repository.pfa.memory.MemoryInfo;
import com.velvera.ssm.repository.pfa.memory.MetricType;
import com.velvera.ssm.repository.pfa.memory.SystemInfoMemoryDisplayName;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoryInfoCreator {

    private static final Logger logger = LoggerFactory.getLogger(MemoryInfoCreator.class);

    private static final String HOST_STATUS_MUST_NOT_BE_NULL = "HostStatusBean must not be null.";
    /**
     * This is the metric name that MemoryInfoRepositoryImpl writes, so saved onboard times are
     * read back here.
     */
    private static final String ONBOARD_TIME_METRIC_NAME = "onboard_time";
    private static final int METRIC_TYPE = MetricType.MEMORY.getIndex();
    /**
     * Capture group numbers in LOCATION_REGEX: group 1 is the whole optional P<n>- prefix, so the
     * socket digits are group 2, the channel letter group 3 and the slot digits group 4.
     */
    private static final int SOCKET_INDEX = 2;
    private static final int CHANNEL_INDEX = 3;
    private static final int SLOT_INDEX = 4;
    private static final String LOCATION_REGEX = "(P(\\d+)-)?DIMM([A-Z])(\\d+)";
    private static final Pattern LOCATION_PATTERN = Pattern.compile(LOCATION_REGEX);
    /**
     * Type token for a list of string-to-string maps, one map per memory module in the dump.
     */
    private static final Type JSON_MAP_TYPE = new TypeToken<List<Map<String, String>>>(){}.getType();

    private final Map<SystemInfoMemoryDisplayName, String> memoryInfoColumnMapping;
    private final IHostDao hostStatusDao;
    private final IServicePerfData servicePerfDataDao;


    public MemoryInfoCreator(IHostDao hostStatusDao, IServicePerfData servicePerfDataDao,
        Map<SystemInfoMemoryDisplayName, String> memoryInfoColumnMapping) {
        this.hostStatusDao = hostStatusDao;
        this.servicePerfDataDao = servicePerfDataDao;
        this.memoryInfoColumnMapping = memoryInfoColumnMapping;
    }

    /**
     * Every module in the dump shares the host start time. Throws NullPointerException with the
     * HostStatusBean message when no host status exists.
     */
    public List<MemoryInfo> createDataWithDumpSysinfo(int hostOid, String memoryJson) {
        Date onboardTime = getHostOnboardTime(hostOid);

        return genMemoryInfos(hostOid, memoryJson, onboardTime);
    }

    /**
     * The location is parsed first because it is also the key for the onboard-time lookup. An
     * empty lookup result leaves the onboard time null.
     */
    public MemoryInfo createDataWithSysinfoPo(int serviceOid, SysteminfoPhysicalmemory systeminfoMemory) {
        String location = parseLocation(systeminfoMemory.getHostObjectId(), systeminfoMemory.getDeviceLocator());

        return new MemoryInfo(systeminfoMemory.getDeviceLocator(),
            systeminfoMemory.getSerialNumber(),
            systeminfoMemory.getPartNumber(),
            location,
            getServiceOnboardTime(serviceOid, location),
            systeminfoMemory.getCapacity()
        );
    }

    private Date getHostOnboardTime(int hostOid) {
        HostStatusBean hostStatus = hostStatusDao.getHostStatus(hostOid);
        Objects.requireNonNull(hostStatus, HOST_STATUS_MUST_NOT_BE_NULL);

        return hostStatus.getStartTime();
    }

    private Date getServiceOnboardTime(int serviceOid, String location) {
        List<ServicePerfData1DayBean> latestOneOnboardTimeMetric = servicePerfDataDao.getServicePerfData1DayLatestOne(
            serviceOid, METRIC_TYPE, location, ONBOARD_TIME_METRIC_NAME);

        return latestOneOnboardTimeMetric.isEmpty() ? null : getOnboardTime(latestOneOnboardTimeMetric.get(0));
    }

    private Date getOnboardTime(ServicePerfData1DayBean onboardTimeMetric) {
        // The stored value is epoch milliseconds held as a double, and longValue drops any
        // fraction, e.g. 1.5E12 becomes 1500000000000.
        long onboardTimestamp = BigDecimal.valueOf(onboardTimeMetric.getCurrentValue()).longValue();

        return new Date(onboardTimestamp);
    }

    private List<MemoryInfo> genMemoryInfos(int hostOid, String memoryJson, Date onboardTime) {
        List<Map<String, String>> memoryMaps = JsonUtil.fromJson(memoryJson, JSON_MAP_TYPE);

        return memoryMaps.stream()
            .map(memoryMap -> genMemoryInfo(hostOid, memoryMap, onboardTime))
            .collect(Collectors.toList());
    }

    private MemoryInfo genMemoryInfo(int hostOid, Map<String, String> memoryMap, Date onboardTime) {
        String deviceLocator = getMemoryValue(memoryMap, SystemInfoMemoryDisplayName.DEVICE_LOCATOR);
        String serialNumber = getMemoryValue(memoryMap, SystemInfoMemoryDisplayName.SERIAL_NUMBER);
        // Long.valueOf below throws NumberFormatException when this column is absent or not a
        // decimal integer.
        String capacity = getMemoryValue(memoryMap,SystemInfoMemoryDisplayName.CAPACITY);
        String partNumber = getMemoryValue(memoryMap,SystemInfoMemoryDisplayName.PART_NUMBER);
        return new MemoryInfo(deviceLocator, serialNumber, partNumber,
            parseLocation(hostOid, deviceLocator),
            onboardTime,
            Long.valueOf(capacity)
        );
    }

    /**
     * Finds the first P<n>-DIMM<letter><n> match anywhere in the locator and makes it zero-based,
     * e.g. 'P2-DIMMB3' gives '1.1.2', and both 'DIMMA1' and 'P1-DIMMA1' give '0.0.0'. A locator
     * with no match logs a warning naming the bank-label column and yields an empty string.
     */
    private String parseLocation(int hostOid, String deviceLocator) {
        Matcher matcher = LOCATION_PATTERN.matcher(deviceLocator);
        if (!matcher.find()) {
            logger.warn("{} format is invalid. hostOid: {}, value: '{}'",
                memoryInfoColumnMapping.get(SystemInfoMemoryDisplayName.BANK_LABEL), hostOid, deviceLocator);
            return "";
        }

        String socketMatcher = matcher.group(SOCKET_INDEX);
        String socket = socketConverter(socketMatcher);
        String channelMatcher = matcher.group(CHANNEL_INDEX);
        String channel = channelConverter(channelMatcher);
        String slotMatcher = matcher.group(SLOT_INDEX);
        String slot = slotConverter(slotMatcher);

        return String.join(".", socket, channel, slot);
    }

    /**
     * P numbering is one-based, so P1 maps to socket 0, the same as an absent prefix.
     */
    private String socketConverter(String pattern) {
        Integer socket = 0 ;
        if(null == pattern) {
            socket = 0;
        } else {
            socket = Integer.valueOf(pattern) - 1;
        }
        return socket.toString();
    }

    private String channelConverter(String pattern) {
        char c = pattern.charAt(0);
        // 65 is the code of 'A', so channels A to Z become 0 to 25.
        Integer channel = c - 65;
        return channel.toString();
    }

    private String slotConverter(String pattern) {
        // Slot digits are one-based, so DIMMx0 gives -1, and a digit run beyond int range throws
        // NumberFormatException.
        Integer slot = Integer.valueOf(pattern) - 1;
        return slot.toString();
    }

    /**
     * An unmapped display name or an absent key returns null.
     */
    private String getMemoryValue(Map<String, String> memoryMap, SystemInfoMemoryDisplayName displayName) {
        return memoryMap.get(memoryInfoColumnMapping.get(displayName));
    }
}
