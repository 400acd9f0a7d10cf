/*
 * Gathers everything one call-home notification needs: the device, its status, the customer, the
 * recipients, and the problem, new-problem and recovered items of one trigger result. createList
 * builds one instance for each pair of setup and trigger result, so a single event can yield
 * several notifications that differ in customer, recipients, items and level. Readers get the raw
 * DeviceStatus.Item lists back as freshly built, severity-sorted SensorItemBean lists, with each
 * problem item flagged as new when it also appears in the new-problem list. createLog takes these
 * lists, counts and a text message and freezes them into a NotificationLog.
 */
package com.velvera.ssm.callhome.core.notification;

import com.velvera.ssm.callhome.core.CallhomeRequest;
import com.velvera.ssm.callhome.core.CallhomeResult;
import com.velvera.ssm.callhome.core.DeviceStatus;
import com.velvera.ssm.callhome.core.TriggerResult;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.plugin.SeverityEnum;
import com.velvera.ssm.server.web.util.TimeZoneUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationData {

    private static Logger logger = LoggerFactory.getLogger(NotificationData.class);
    
    /**
     * Taken from the request; supplies the event id, timestamp and output text.
     */
    private DeviceStatus status;
    private List<DeviceStatus.Item> totalItems;
    private CustomerBean customer;
    private DeviceBean device;
    /**
     * Reported problem items; every severity count and every sensor, SelRecord and Other view is
     * derived from this list.
     */
    private List<DeviceStatus.Item> problemItems = new ArrayList<>();
    /**
     * Read only through contains(), which uses the items' equals, to decide whether a problem item
     * is marked new.
     */
    private List<DeviceStatus.Item> newProblemItems = new ArrayList<>();
    private List<DeviceStatus.Item> recoveredItems = new ArrayList<>();
    /**
     * Stays 1 until createList copies the trigger result's level; level 1 adds the critical and
     * warning counts to the log summary.
     */
    private int level = 1;
    private List<RecipientBean> recipients = new ArrayList<>();
    /**
     * Kept so that a failing notifier can record its error back on the shared result.
     */
    private final CallhomeResult callhomeResult;
    private final CallhomeRequest callhomeRequest;
    private String eventSource;
    private String version;

    /**
     * Package-private; copies only the status and device from the request and the total items from
     * the result, leaving customer, items, level, source and version for createList to fill in.
     */
    NotificationData(CallhomeRequest aRequest, CallhomeResult aResult) {
        this.status = aRequest.getDeviceStatus();
        this.device = aRequest.getDevice();
        this.totalItems = aResult.getTotalItems();
        this.callhomeRequest = aRequest;
        this.callhomeResult = aResult;
    }
    
    public List<RecipientBean> getRecipients() {
        return recipients;
    }
    
    /**
     * Appends rather than replaces, so recipients from repeated calls pile up; returns this for
     * chaining.
     */
    NotificationData addRecipients(List<RecipientBean> aRecipients) {
        recipients.addAll(aRecipients);
        return this;
    }
    
    NotificationData addRecipients(RecipientBean... aRecipients) {
        return addRecipients(Arrays.asList(aRecipients));
    }
    
    public DeviceStatus getDeviceStatus() {
        return status;
    }
    
    public DeviceBean getDevice() {
        return device;
    }
    
    // True when any of the device fields is marked as included.
    public boolean isAnyIncludedFiled() {
        return device.getAssetTagIncluded() || 
                device.getGroupNameIncluded() || 
                device.getHostNameIncluded() || 
                device.getIPAddressIncluded() || 
                device.getLicenseTypeIncluded() || 
                device.getMBModelNumberIncluded() || 
                device.getMBSerialNumberIncluded() || 
                device.getProductKeyIncluded() || 
                device.getSystemModelNumberIncluded() || 
                device.getSystemSerialNumberIncluded() || 
                device.getWarrantyExpirationDateIncluded() || 
                device.getSiteLocationIncluded();
    }
    
    public String getEventId() {
        return status.getId();
    }
    
    /**
     * Uses a fixed placeholder text when no source was copied in; NotificationHandler sets the
     * source on the result before createList runs.
     */
    public String getEventSource() {
        if (eventSource != null) {
            return eventSource;
        }
        return "Unkown host";
    }
    
    public String getVersion() {
        return version;
    }
    
    /**
     * Takes the first field that is both flagged as included and non-empty, in the order host
     * name, IP address, board serial, system serial, board model. For example, with host name and
     * IP not included and board serial "X1" included, the result is "X1". If no field qualifies,
     * the result is "A device".
     */
    private String findDeviceName(DeviceBean deviceBean) {
        if (deviceBean.getHostNameIncluded() && deviceBean.getHostName() != null && !deviceBean.getHostName().isEmpty()) {
            return deviceBean.getHostName();
        }
        if (deviceBean.getIPAddressIncluded() && deviceBean.getIPAddress() != null && !deviceBean.getIPAddress().isEmpty()) {
            return deviceBean.getIPAddress();
        }
        if (deviceBean.getMBSerialNumberIncluded() && deviceBean.getMBSerialNumber() != null && !deviceBean.getMBSerialNumber().isEmpty()) {
            return deviceBean.getMBSerialNumber();
        }
        if (deviceBean.getSystemSerialNumberIncluded() && deviceBean.getSystemSerialNumber() != null && !deviceBean.getSystemSerialNumber().isEmpty()) {
            return deviceBean.getSystemSerialNumber();
        }
        if (deviceBean.getMBModelNumberIncluded() && deviceBean.getMBModelNumber() != null && !deviceBean.getMBModelNumber().isEmpty()) {
            return deviceBean.getMBModelNumber();
        }
        return "A device";
    }
    
    public String getDeviceName() {
        return findDeviceName(device);
    }

    @Override
    public String toString() {
        // Builds a compact log line: class and hash, event id, level, host name with host object
        // id, the company when a customer is set, then the error, critical, warning, new-problem
        // and recovered counts.
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName()).append("@").append(Integer.toHexString(hashCode()));
        sb.append("[").append(getEventId()).append("]");
        sb.append("|level:").append(getLevel()).append("|");
        sb.append(device.getHostName());
        sb.append("(").append(device.getHostObjectId()).append(")");
        if (customer != null) {
            sb.append("@").append(customer.getCompany());
        }
        sb.append("|");
        sb.append("e:").append(getErrorNum()).append(",");
        sb.append("c:").append(getCriticalNum()).append(",");
        sb.append("w:").append(getWarningNum()).append(",");
        // Counts new problems through getProblemItems, which converts and sorts every item on each
        // call.
        sb.append("np:").append(getProblemItems().stream().filter(SensorItemBean::isNew).count()).append(","); //new problems
        sb.append("r:").append(getRecoverItems().size()).append(",");
        return sb.toString();
    }
    
    // Notification Info.
    public String getDate() {
        // Treats the status datetime as epoch milliseconds and formats it with the current time
        // zone from TimeZoneUtils.
        return DateUtil.toUTCDateTimeString(new Date(status.getDatetime()), TimeZoneUtils.getCurrentTimeZone());
    }
    
    public String getOutput() {
        return status.getOutput();
    }
    
    /**
     * Each count parses the severity string with SeverityEnum.parse, and items that parse to any
     * other value fall in no count. For example, items ERROR, ERROR, WARNING give error 2,
     * critical 0, warning 1.
     */
    public int getErrorNum() {
        return (int) problemItems.stream()
                .filter(e -> SeverityEnum.parse(e.getSeverity()) == SeverityEnum.ERROR)
                .count();
    }
    
    public int getCriticalNum() {
        return (int) problemItems.stream()
                .filter(e -> SeverityEnum.parse(e.getSeverity()) == SeverityEnum.CRITICAL)
                .count();
    }
    
    public int getWarningNum() {
        return (int) problemItems.stream()
                .filter(e -> SeverityEnum.parse(e.getSeverity()) == SeverityEnum.WARNING)
                .count();
    }
    
    public int getRecoverNum() {
        return recoveredItems.size();
    }
    
    /**
     * Sorts the raw items with sortEntry, wraps each in a SensorItemBean, marks it new when
     * newProblemItems contains it and attaches the original item; every call returns a newly built
     * list.
     */
    public List<SensorItemBean> getProblemItems() {
        return problemItems
                .stream()
                .sorted(NotificationData::sortEntry)
                .map(e -> {
            SensorItemBean sb = SensorItemBean.create(e);
            sb.setNew(newProblemItems.contains(e));
            sb.setOriginalFullMessage(e);
            return sb;
        })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }
    
    /**
     * Same conversion as getProblemItems, but keeps only DeviceStatus.SelRecord items, sorted by
     * severity before mapping.
     */
    public List<SensorItemBean> getSelProblemItems() {
        return problemItems
                .stream()
                .sorted(NotificationData::sortEntry)
                .filter(i -> i instanceof DeviceStatus.SelRecord)
                .map(e -> {
            SensorItemBean sb = SensorItemBean.create(e);
            sb.setNew(newProblemItems.contains(e));
            sb.setOriginalFullMessage(e);
            return sb;
        })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }
    
    /**
     * Keeps DeviceStatus.Sensor items and sorts after mapping with sortTime, so equal severities
     * come out newest first.
     */
    public List<SensorItemBean> getSensorProblemItems() {
        return problemItems
                .stream()
                .filter(i -> i instanceof DeviceStatus.Sensor)
                .map(e -> {
            SensorItemBean sb = SensorItemBean.create(e);
            sb.setNew(newProblemItems.contains(e));
            sb.setOriginalFullMessage(e);
            return sb;
        })
                .sorted(NotificationData::sortTime)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }
    
    /**
     * Keeps DeviceStatus.Other items, ordered like the sensor view.
     */
    public List<SensorItemBean> getOtherProblemItems() {
        return problemItems
                .stream()
                .filter(i -> i instanceof DeviceStatus.Other)
                .map(e -> {
            SensorItemBean sb = SensorItemBean.create(e);
            sb.setNew(newProblemItems.contains(e));
            sb.setOriginalFullMessage(e);
            return sb;
        })
                .sorted(NotificationData::sortTime)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }
    
    /**
     * Recovered beans are never marked new and are ordered by sortTime.
     */
    public List<SensorItemBean> getRecoverItems() {
        return recoveredItems
                .stream()
                .map(e -> {
                    SensorItemBean sb = SensorItemBean.create(e);
                    sb.setOriginalFullMessage(e);
            return sb;
        })
                .sorted(NotificationData::sortTime)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }
    
    /**
     * True when at least one problem item is a DeviceStatus.Sensor.
     */
    public boolean hasSensorItems() {
        return problemItems
                .stream()
                .filter(i -> i instanceof DeviceStatus.Sensor)
                .collect(Collectors.toList()).size() > 0;
    }
    
    /**
     * True when at least one problem item is a DeviceStatus.SelRecord.
     */
    public boolean hasSelItems() {
        return problemItems
                .stream()
                .filter(i -> i instanceof DeviceStatus.SelRecord)
                .collect(Collectors.toList()).size() > 0;
    }
    
    /**
     * True when at least one problem item is a DeviceStatus.Other.
     */
    public boolean hasOtherItems() {
        return problemItems
                .stream()
                .filter(i -> i instanceof DeviceStatus.Other)
                .collect(Collectors.toList()).size() > 0;
    }
    
    public boolean hasRecover() {
        return recoveredItems.size() > 0;
    }
    
    // Customer
    public CustomerBean getCustomer() {
        return customer;
    }
    
    void setCustomer(CustomerBean aCustomer) {
        customer = aCustomer;
    }
    
    // Orders items by severity in descending enum order.
    private static int sortEntry(DeviceStatus.Item e1, DeviceStatus.Item e2) {
        // A null severity on either side makes the pair count as equal. Otherwise Enum.valueOf
        // needs the exact constant name, and comparing the second item to the first puts later
        // constants first.
        if (e1.getSeverity() == null || e2.getSeverity() == null) {
            return 0;
        }
        
        SeverityEnum severity1 = SeverityEnum.valueOf(e1.getSeverity());
        SeverityEnum severity2 = SeverityEnum.valueOf(e2.getSeverity());
        return severity2.compareTo(severity1);
    }
    
    /**
     * Orders by severity as sortEntry does, then breaks ties by original time with the newest
     * first. For example, two WARNING beans at T1 < T2 give T2 before T1; a null time on either
     * side leaves the pair equal.
     */
    private static int sortTime(SensorItemBean e1, SensorItemBean e2) {
        if (e1.getSeverity() == null || e2.getSeverity() == null) {
            return 0;
        }
        
        SeverityEnum severity1 = SeverityEnum.valueOf(e1.getSeverity());
        SeverityEnum severity2 = SeverityEnum.valueOf(e2.getSeverity());
        int result = severity2.compareTo(severity1);
        if (result != 0) {
            return result;
        }
        if (e1.getOriginalTime() == null || e2.getOriginalTime() == null) {
            return 0;
        }
        
        return e2.getOriginalTime().compareTo(e1.getOriginalTime());
    }
    
    public int getLevel() {
        return level;
    }

    public boolean isLevel1() {
        return getLevel() == 1;
    }
    
    /**
     * Fills every list from the getters, so the log gets its own newly built lists. For level 1
     * the summary reads like "Error items: 2, Critical items: 0, Warning items: 1"; other levels
     * carry only the error count.
     */
    public NotificationLog createLog() {
        NotificationLog log = new NotificationLog();
        log.setProblemItems(getProblemItems());
        log.setRecoverItems(getRecoverItems());
        
        log.setSensorProblemItems(getSensorProblemItems());
        log.setSelProblemItems(getSelProblemItems());
        log.setOtherProblemItems(getOtherProblemItems());
        
        StringBuilder summary = new StringBuilder();
        summary.append("Error items: ").append(getErrorNum());
        if (isLevel1()) {
            summary.append(", ");
            summary.append("Critical items: ").append(getCriticalNum()).append(", ");
            summary.append("Warning items: ").append(getWarningNum());
        }
        log.setProblemSummary(summary.toString());        
        log.setRecoverSummary("Recovered items: " + getRecoverNum());
        
        StringBuilder message = new StringBuilder();
        // Reads the log's list, so the message lines follow the sortEntry order; each line is
        // "severity, time, sensor type" plus the message when it is non-empty.
        for (SensorItemBean item : log.getProblemItems()) {
            message.append(item.getSeverity()).append(", ");
            message.append(item.getTime()).append(", ");
            message.append(item.getSensorType());
            if (item.getMessage() != null && !item.getMessage().isEmpty()) {
                message.append(", ").append(item.getMessage());
            }
            message.append("\n");
        }
        log.setMessage(message.toString());
        
        // NotificationLog.getLevelNum reads the number back out of this string with its level
        // pattern.
        log.setLevel(StringUtil.apendStrings("level", getLevel()));
        
        return log;
    }
    
    /**
     * Setups form the outer loop and trigger results the inner one. For example, 2 setups and 3
     * trigger results give 6 instances that share the request and result but each have their own
     * lists. With no setups or no trigger results the list is empty.
     */
    public static List<NotificationData> createList(CallhomeRequest aRequest, CallhomeResult aResult) {
        List<NotificationData> list = new ArrayList<>();
        aRequest.getSetups().forEach(setup -> {
            for (TriggerResult triggerResult : aResult.getTriggerResults()) {
                NotificationData data = new NotificationData(aRequest, aResult);
                data.customer = setup.getCustomer();
                data.recipients.addAll(setup.getRecipients());
                data.recoveredItems.addAll(triggerResult.getRecoverItems());
                data.newProblemItems.addAll(triggerResult.getNewProblemItems());
                data.problemItems.addAll(triggerResult.getProblemItems());
                data.level = triggerResult.getLevel();
                data.eventSource = aResult.getEventSource();
                data.version = aResult.getVersion();
                        
                list.add(data);
            }
        });
        return list;
    }
    
    /**
     * Returns the instance for the first setup and first trigger result, or null when createList
     * produced none.
     */
    public static NotificationData create(CallhomeRequest aRequest, CallhomeResult aResult) {
        List<NotificationData> list = createList(aRequest, aResult);
        if (!list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }
    
    public boolean hasProblem() {
        return !problemItems.isEmpty();
    }
    
    /**
     * Package-private appenders; each one adds to its list without removing duplicates.
     */
    void addProblemItems(List<DeviceStatus.Item> aProblemItems) {
        problemItems.addAll(aProblemItems);
    }
    
    void addNewProblemItems(List<DeviceStatus.Item> aNewProblemItems) {
        newProblemItems.addAll(aNewProblemItems);
    }
    
    void addRecoveredItems(List<DeviceStatus.Item> aRecoveredItems) {
        recoveredItems.addAll(aRecoveredItems);
    }

    public CallhomeResult getCallhomeResult() {
        return callhomeResult;
    }

    public CallhomeRequest getCallhomeRequest() {
        return callhomeRequest;
    }
    
}
