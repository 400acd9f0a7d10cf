/*
 * Builds a history report from event log beans by grouping them per device, ordering the device
 * sections by host name, and turning each device's events into display strings. The Report
 * constructor calls configDeviceReports, which creates one DeviceReport per device. Each
 * DeviceReport takes the setup, device and trigger settings from the last event of its group to
 * build a ReportItem. A ReportItem merges trigger beans into TriggerSetting rows keyed by name and
 * wraps every log entry in an Event, which formats that entry's problem and recovery items per
 * notification level into newline-separated text. All state is filled in constructors and
 * afterwards only read through getters.
 */
package com.velvera.ssm.callhome.web.history.report;

import com.velvera.ssm.callhome.core.ItemType;
import com.velvera.ssm.callhome.core.notification.SensorItemBean;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.DeviceTriggerBean;
import com.velvera.ssm.callhome.dao.vo.EventLogBean;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.server.web.util.TimeZoneUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Holds the date range strings exactly as given and the per-device sections. deviceReports stays
 * null when no events are passed.
 */
public class Report {

    private String startDate;
    private String endDate;
    private List<DeviceReport> deviceReports;

    /**
     * The dates are stored without parsing. All derived state comes from configDeviceReports, so a
     * Report is complete once it is constructed.
     */
    public Report(String startDate, String endDate, List<EventLogBean> eventLogBeans) {
        
        this.startDate = startDate;
        this.endDate = endDate;
        configDeviceReports(eventLogBeans);
    }

    public String getStartDate() {
        
        return this.startDate;
    }

    public String getEndDate() {

        return this.endDate;
    }


    public List<DeviceReport> getDeviceReports() {
        
        return this.deviceReports;
    }

    /**
     * Groups the events by device id, builds one DeviceReport per group, then sorts the groups by
     * host name. It returns early on null or empty input, which leaves deviceReports null rather
     * than an empty list, so callers must handle null.
     */
    private void configDeviceReports(List<EventLogBean> eventLogBeans) {

        if (eventLogBeans == null || eventLogBeans.isEmpty()) { 

            return;
        }

        // HashMap iteration order is unspecified, so the sort below is the only thing that gives
        // the sections a predictable order. Within a group, events keep their input order.
        Map<Integer, List<EventLogBean>> map = new HashMap<>();
        for (EventLogBean bean : eventLogBeans) {

            // Every bean must carry a device here, because its id is the grouping key.
            Integer deviceId = bean.getDevice().getDeviceId();
            if (map.containsKey(deviceId)) {

                map.get(deviceId).add(bean);
                continue;
            }

            List<EventLogBean> list = new ArrayList<>();
            list.add(bean);
            map.put(deviceId, list);
        }

        List<DeviceReport> tmpReports = new ArrayList<>();
        // The section's host name comes from the last bean of each group. If a device's host name
        // differs across its events, the last one in input order wins: beans for device 7 named
        // "a" then "b" give a section titled "b".
        map.forEach((deviceId, beans) -> 
            tmpReports.add(new DeviceReport(deviceId, beans.get(beans.size() - 1).getHostName(), beans)));

        // String.compareTo orders by character code, so uppercase names sort before lowercase ones
        // ("Zeta" comes before "alpha"). Host names must be non-null for this comparison.
        this.deviceReports = tmpReports.stream()
            .sorted(
                new Comparator<DeviceReport>() {
                    @Override
                    public int compare(DeviceReport dr1, DeviceReport dr2) {

                        return dr1.getHostName().compareTo(dr2.getHostName());
                    }
                })
            .collect(Collectors.toList());
    }



    /**
     * One section per device, holding its id, host name and the report items built from that
     * device's events.
     */
    static class DeviceReport {

        private int deviceId;
        private String hostName;
        private List<ReportItem> reportItems;

        public DeviceReport(int deviceId, String hostName, List<EventLogBean> eventsOfSpecificHost) {

            this.deviceId = deviceId;      
            this.hostName = hostName;
            configReportItem(eventsOfSpecificHost);     
        }

        public int getDeviceId() {
    
            return this.deviceId;
        }

        public String getHostName() {
            
            return this.hostName;
        }

        public List<ReportItem> getReportItems() {

            return this.reportItems;
        }

        /**
         * Uses the last event of the group as the source of setup, device and trigger settings,
         * and passes the whole group on as the event list. reportItems ends up as an empty list
         * when that event has no trigger settings, and stays null when the group is empty.
         */
        private void configReportItem(List<EventLogBean> eventsOfSpecificHost) {

            if (eventsOfSpecificHost == null || eventsOfSpecificHost.isEmpty()) {

                return;
            } 

            this.reportItems = new ArrayList<ReportItem>();
            EventLogBean eventLog = eventsOfSpecificHost.get(eventsOfSpecificHost.size() - 1);

            if (eventLog.getTriggerSetting() == null) {

                return;           
            }

            // Only DeviceTriggerBean entries are kept and other trigger setting types are dropped.
            // The cast cannot fail after the instanceof filter.
            List<DeviceTriggerBean> triggers = eventLog.getTriggerSetting().stream()
            .filter(t -> t instanceof DeviceTriggerBean)
            .map(t -> ((DeviceTriggerBean)t))
            .collect(Collectors.toList());

            this.reportItems.add(
                new ReportItem(
                    eventLog.getSetup(),
                    eventLog.getDevice(), 
                    triggers,
                    eventsOfSpecificHost));
        }
    }

    /**
     * Combines the setup, device, merged trigger settings and formatted events for one device.
     * Customer, recipients and contract are not stored; they are read through setup and device on
     * each call.
     */
    static class ReportItem {

        private SetupBean setup;
        private DeviceBean device;
        private List<TriggerSetting> triggers;
        private List<Event> events;

        public ReportItem(
            SetupBean setup, 
            DeviceBean device,
            List<DeviceTriggerBean> deviceTriggerBeanList,
            List<EventLogBean> eventsOfSpecificConfig) {

            this.setup = setup;
            this.device = device;
            // deviceTriggerBeanList must be non-null, because configTriggers iterates it directly.
            // When called from DeviceReport it is always a freshly collected list.
            configTriggers(deviceTriggerBeanList);
            configEvents(eventsOfSpecificConfig);
        }

        public SetupBean getSetup() {
            
            return this.setup;
        }

        public DeviceBean getDevice() {

            return this.device;
        }

        public List<TriggerSetting> getTriggers() {

            return this.triggers;
        }

        /**
         * True only when at least one trigger row was built.
         */
        public boolean getHasTriggers() {

            if (this.triggers == null || this.triggers.isEmpty()) {

                return false;
            }

            return true;
        }

        /**
         * Merges trigger beans by name so each name becomes one row holding its level 1 and level
         * 2 severities, and LinkedHashMap keeps the rows in first-seen order. A later bean with
         * the same name and level overwrites the earlier severity. For example, ("Temp", level 1,
         * error) followed by ("Temp", level 2, warning) gives a single Temp row whose lv1 holds
         * the error label and whose lv2 holds the warning label.
         */
        private void configTriggers(List<DeviceTriggerBean> deviceTriggerBeanList) {

            Map<String, TriggerSetting> map = new LinkedHashMap<>();
            for (DeviceTriggerBean bean : deviceTriggerBeanList) {

                if (map.containsKey(bean.getName())) {
                    
                    TriggerSetting setting = map.get(bean.getName());
                    // For a name that already has a row, a level other than 1 or 2 matches no case
                    // and is ignored.
                    switch(bean.getLevel()) {

                        case 1:
                            setting.setLv1Setting(bean);
                            break;
                        case 2:    
                            setting.setLv2Setting(bean);
                            break;
                    }

                    continue;
                }

                TriggerSetting setting = new TriggerSetting(bean.getName());
                switch(bean.getLevel()) {

                    case 1:
                        setting.setLv1Setting(bean);
                        break;
                    case 2:    
                        setting.setLv2Setting(bean);
                        break;
                    // When the first bean for a name has a level other than 1 or 2, continue skips
                    // the map.put below, so no row is created. A later bean of that name with
                    // level 1 or 2 still starts a new row.
                    default:
                        continue; 
                }

                map.put(bean.getName(), setting);
            }

            this.triggers = map.values()
                .stream()
                .collect(Collectors.toList());
        }

        public List<Event> getEvents() {

            return this.events;
        }

        public boolean getHasEvents() {

            if (this.events == null || this.events.isEmpty()) {

                return false;
            }

            return true;
        }

        /**
         * Number of formatted events, or 0 when events was never set.
         */
        public int getEventTotal() {

            if (this.events == null) {

                return 0;                
            }

            return this.events.size();
        }        

        /**
         * Builds one Event per log entry in input order. The list must be non-null.
         */
        private void configEvents(List<EventLogBean> eventsOfSpecificConfig) {

            this.events = eventsOfSpecificConfig.stream()
                .map(Event::new)
                .collect(Collectors.toList());            
        }

        public CustomerBean getCustomer() {

            return this.setup.getCustomer();
        }

        /**
         * Returns only the setup's level 1 recipients, as a new filtered list on each call.
         */
        public List<RecipientBean> getRecipients() {

            return this.setup.getRecipients().stream()
                .filter(r -> r.getLevel() == 1)
                .collect(Collectors.toList());
        }

        public ContractBean getContractor() {

            return this.device.getContract();
        }
    }
    
    /**
     * Holds, for one trigger name, the severity labels configured for levels 1 and 2. Both getters
     * return "" when the matching label is null or empty.
     */
    static class TriggerSetting {

        private String triggerName;
        private String lv1Setting;
        private String lv2Setting;

        public TriggerSetting(String triggerName) {

            this.triggerName = triggerName;
        }

        public String getTriggerName() {
            
            return this.triggerName;
        }

        public String getLv1Setting() {

            if (this.lv1Setting == null || this.lv1Setting.isEmpty()) {

                return "";
            }

            return this.lv1Setting;
        }

        public void setLv1Setting(DeviceTriggerBean lv1Trigger) {

            this.lv1Setting = getSeverity(lv1Trigger);
        }

        public String getLv2Setting() {

            if (this.lv2Setting == null || this.lv2Setting.isEmpty()) {

                return "";
            }

            return this.lv2Setting;
        }

        public void setLv2Setting(DeviceTriggerBean lv2Trigger) {

            this.lv2Setting = getSeverity(lv2Trigger);
        }
        
        /**
         * Collects labels in the fixed order Error, Critical, Warning, whatever order the flags
         * were set in. A trigger flagged critical and warning therefore passes ["Critical",
         * "Warning"] to StringUtil.arrayToDelimitedString with ", " as the delimiter. A null
         * trigger gives "".
         */
        private String getSeverity(DeviceTriggerBean trigger) {

            if (trigger == null) {

                return "";
            }

            List<String> strList = new ArrayList<>();

            if (trigger.isError()) {

                strList.add("Error");
            }

            if (trigger.isCritical()) {

                strList.add("Critical");
            }

            if (trigger.isWarning()) {

                strList.add("Warning");
            }

            return StringUtil.arrayToDelimitedString(strList.toArray(new String[] {}), ", ");
        }
    }

    /**
     * Flattens one event log entry into strings: its id, its formatted date and, for levels 1 and
     * 2, the problem item text in total and by item type, plus the recovered item text.
     */
    static class Event {

        private String eventId;
        private String date;
        private String lv1ProblemItems;
        private String lv2ProblemItems;
        private String lv1SensorProblemItems;
        private String lv2SensorProblemItems;
        private String lv1SelProblemItems;
        private String lv2SelProblemItems;
        private String lv1OtherProblemItems;
        private String lv2OtherProblemItems;        
        private String lv1RecoverItems;
        private String lv2RecoverItems;

        public Event(EventLogBean eventLogBean) {

            this.eventId = String.valueOf(eventLogBean.getEventLogId());
            // Date(long) treats getDatetime as epoch milliseconds, and the value is formatted
            // against the zone returned by TimeZoneUtils.getCurrentTimeZone.
            this.date = DateUtil.toUTCDateTimeString(new Date(eventLogBean.getDatetime()), TimeZoneUtils.getCurrentTimeZone());           
            // Each pair of calls reads the notification log for level 1 and then level 2. A level
            // without a log yields "", so the matching getHas flag is false.
            this.lv1ProblemItems = getProblemItems(eventLogBean, 1);
            this.lv2ProblemItems = getProblemItems(eventLogBean, 2);
            this.lv1SensorProblemItems = getSensorProblemItems(eventLogBean, 1);
            this.lv2SensorProblemItems = getSensorProblemItems(eventLogBean, 2);
            this.lv1SelProblemItems = getSelProblemItems(eventLogBean, 1);
            this.lv2SelProblemItems = getSelProblemItems(eventLogBean, 2);
            this.lv1OtherProblemItems = getOtherProblemItems(eventLogBean, 1);
            this.lv2OtherProblemItems = getOtherProblemItems(eventLogBean, 2);
            this.lv1RecoverItems = getRecoverItems(eventLogBean, 1);
            this.lv2RecoverItems = getRecoverItems(eventLogBean, 2);
        }

        public String getEventId() {
    
            return this.eventId;
        }

        public String getDate() {
    
            return this.date;
        }

        public String getLv1ProblemItems() {
        
            return this.lv1ProblemItems;
        }

        public String getLv2ProblemItems() {
        
            return this.lv2ProblemItems;
        }

        public String getLv1SensorProblemItems() {
            
            return this.lv1SensorProblemItems;
        }

        public String getLv2SensorProblemItems() {
            
            return this.lv2SensorProblemItems;
        }

        public String getLv1SelProblemItems() {
            
            return this.lv1SelProblemItems;
        }

        public String getLv2SelProblemItems() {
            
            return this.lv2SelProblemItems;
        }

        public String getLv1OtherProblemItems() {
            
            return this.lv1OtherProblemItems;
        }

        public String getLv2OtherProblemItems() {
            
            return this.lv2OtherProblemItems;
        }
        
        public String getLv1RecoverItems() {
        
            return this.lv1RecoverItems;
        }

        public String getLv2RecoverItems() {

            return this.lv2RecoverItems;
        }

        /**
         * Each getHas method only tests whether the matching string is non-empty. The strings are
         * built by methods that return "" for missing data, so an empty string is how "nothing at
         * this level" is signalled.
         */
        public boolean getHasLevel1Problem() {
            
            if (this.lv1ProblemItems != null && !this.lv1ProblemItems.isEmpty()) {

                return true;
            }

            return false;
        }

        public boolean getHasLevel2Problem() {
            
            if (this.lv2ProblemItems != null && !this.lv2ProblemItems.isEmpty()) {

                return true;
            }

            return false;
        }

        public boolean getHasLevel1SensorProblem() {

            if (this.lv1SensorProblemItems != null && !this.lv1SensorProblemItems.isEmpty()) {

                return true;
            }

            return false;
        }

        public boolean getHasLevel2SensorProblem() {

            if (this.lv2SensorProblemItems != null && !this.lv2SensorProblemItems.isEmpty()) {

                return true;
            }

            return false;
        }

        public boolean getHasLevel1SelProblem() {
            
            if (this.lv1SelProblemItems != null && !this.lv1SelProblemItems.isEmpty()) {

                return true;
            }

            return false;
        }

        public boolean getHasLevel2SelProblem() {
            
            if (this.lv2SelProblemItems != null && !this.lv2SelProblemItems.isEmpty()) {

                return true;
            }

            return false;
        }

        public boolean getHasLevel1OtherProblem() {
            
            if (this.lv1OtherProblemItems != null && !this.lv1OtherProblemItems.isEmpty()) {

                return true;
            }

            return false;
        }

        public boolean getHasLevel2OtherProblem() {
            
            if (this.lv2OtherProblemItems != null && !this.lv2OtherProblemItems.isEmpty()) {

                return true;
            }

            return false;
        }

        public boolean getHasLevel1Recover() {
            
            if (this.lv1RecoverItems != null && !this.lv1RecoverItems.isEmpty()) {

                return true;
            }

            return false;
        }

        public boolean getHasLevel2Recover() {
            
            if (this.lv2RecoverItems != null && !this.lv2RecoverItems.isEmpty()) {

                return true;
            }

            return false;
        }

        /**
         * Includes every problem item for the level regardless of type, so this text overlaps with
         * the SDR, SEL and OTHER texts built below.
         */
        private String getProblemItems(EventLogBean eventLogBean, int level) {

            // getNotifications is checked before getNotificationLog(level). A missing log for the
            // level gives "".
            if (eventLogBean.getNotifications() == null || eventLogBean.getNotificationLog(level) == null) {

                return "";
            }

            boolean isRecoverItem = false;
            return covertItems(eventLogBean.getNotificationLog(level).getProblemItems(), isRecoverItem);
        }

        private String getSensorProblemItems(EventLogBean eventLogBean, int level) {

            if (eventLogBean.getNotifications() == null || eventLogBean.getNotificationLog(level) == null) {

                return "";
            }

            boolean isRecoverItem = false;
            // Keeps only SDR items. getProblemItems must be non-null on this path, unlike the
            // unfiltered path, where covertItems accepts a null list.
            List<SensorItemBean> sensorList = eventLogBean.getNotificationLog(level).getProblemItems()
                .stream()
                .filter(item -> item.getItemType() == ItemType.SDR)
                .collect(Collectors.toList());

            return covertItems(sensorList, isRecoverItem);
        }

        private String getSelProblemItems(EventLogBean eventLogBean, int level) {

            if (eventLogBean.getNotifications() == null || eventLogBean.getNotificationLog(level) == null) {

                return "";
            }
            
            boolean isRecoverItem = false;
            // Same as above, keeping only SEL items.
            List<SensorItemBean> selList = eventLogBean.getNotificationLog(level).getProblemItems()
                .stream()
                .filter(item -> item.getItemType() == ItemType.SEL)
                .collect(Collectors.toList());

            return covertItems(selList, isRecoverItem);
        }

        private String getOtherProblemItems(EventLogBean eventLogBean, int level) {

            if (eventLogBean.getNotifications() == null || eventLogBean.getNotificationLog(level) == null) {

                return "";
            }
           
            boolean isRecoverItem = false;
            // Keeps only OTHER items. Items whose type is not SDR, SEL or OTHER appear only in the
            // unfiltered text from getProblemItems.
            List<SensorItemBean> otherList = eventLogBean.getNotificationLog(level).getProblemItems()
                .stream()
                .filter(item -> item.getItemType() == ItemType.OTHER)
                .collect(Collectors.toList());

            return covertItems(otherList, isRecoverItem);
        }        

        /**
         * Reads the recover item list and sets the flag so each line is prefixed with the id of
         * the event it recovered from.
         */
        private String getRecoverItems(EventLogBean eventLogBean, int level) {

            if (eventLogBean.getNotifications() == null || eventLogBean.getNotificationLog(level) == null) {

                return "";
            }

            boolean isRecoverItem = true;
            return covertItems(eventLogBean.getNotificationLog(level).getRecoverItems(), isRecoverItem);
        }        

        /**
         * Writes one line per item: an optional recovered-from prefix, then the full message, then
         * either a "[time, reading]" suffix for items that have a reading and are not new, or "
         * [NEW]" for new items, which never show their reading. For example, a recovered item from
         * event 42 that is not new and has reading 55 at time T yields "[#Recovered from Event ID:
         * 42] <message> [T, 55]". Null or empty input gives "".
         */
        private String covertItems(List<SensorItemBean> items, boolean isRecoverItem) {
            
            if (items == null || items.isEmpty()) {

                return "";
            }

            StringBuffer message = new StringBuffer();
            for (SensorItemBean item : items) {

                if (isRecoverItem) {

                    message.append("[#Recovered from Event ID: ")
                        .append(item.getSourceEventId())
                        .append("] ");
                }

                message.append(item.getOriginalFullMessage());

                if (item.getSensorReading() != null && !item.isNew()) {

                    message.append(" [")
                        .append(item.getTime())
                        .append(", ")
                        .append(item.getSensorReading())
                        .append("]");
                }

                if (item.isNew()) {

                    message.append(" [NEW]");
                }

                message.append("\n");
            }
                                  
            // Removes the final "\n" written by the loop, so lines are separated but the text does
            // not end with a newline. Here the buffer always holds at least that one newline,
            // because items is non-empty at this point.
            return (message.toString() == null || message.toString().isEmpty() ? "" : message.toString().substring(0, message.toString().length() - 1));
        }
    }
}
