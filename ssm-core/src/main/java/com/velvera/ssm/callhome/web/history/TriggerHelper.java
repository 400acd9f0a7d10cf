/*
 * Compares the trigger settings stored with one event-log entry against the problem and recover
 * sensor items logged for a single notification level. The constructor reads that level's
 * notification log once; if the log is absent, both item lists stay null and every match or
 * coloring check answers false or plain text. isProblemTrigger and isRecoverTrigger report whether
 * any logged item matches a trigger by a type-specific key. checkSeverity renders a trigger's
 * enabled severities as HTML, marked red when a problem item matches and green when only a recover
 * item matches. loadTriggerCombineBean groups the entry's device triggers by name into
 * level-1/level-2 pairs.
 */
package com.velvera.ssm.callhome.web.history;

import com.velvera.ssm.callhome.core.ItemType;
import com.velvera.ssm.callhome.core.notification.SensorItemBean;
import com.velvera.ssm.callhome.dao.vo.DefaultDeviceTriggerBean;
import com.velvera.ssm.callhome.dao.vo.DeviceTriggerBean;
import com.velvera.ssm.callhome.dao.vo.EventLogBean;
import com.velvera.ssm.callhome.dao.vo.SELTriggerBean;
import com.velvera.ssm.callhome.dao.vo.SensorTriggerBean;
import com.velvera.ssm.callhome.web.setup.TriggerCombineBean;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.SeverityEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class TriggerHelper implements Serializable {
    private static final long serialVersionUID = 1L;

    private EventLogBean mEventLogBean;


    /**
     * Both lists come from the notification log of mlevel and stay null when that log does not
     * exist.
     */
    private List<SensorItemBean> problemItem;
    private List<SensorItemBean> recoverItem;

    private int mlevel;

    public TriggerHelper(EventLogBean aEventLogBean, int level) {
        mEventLogBean = aEventLogBean;
        mlevel = level;

        if( mEventLogBean.getNotificationLog(mlevel) !=null) {
            problemItem = mEventLogBean.getNotificationLog(mlevel).getProblemItems();
            recoverItem = mEventLogBean.getNotificationLog(mlevel).getRecoverItems();
        }

    }


    public boolean isProblemTrigger( DeviceTriggerBean trigger) {
        if( trigger == null) {
            return false;
        }

        if( problemItem == null) {
            return false;
        }

        // True as soon as one problem item matches; items are tested in list order.
        return problemItem.stream().anyMatch(item -> matchTriggerAndItem(trigger, item));
    }



    public boolean isRecoverTrigger( DeviceTriggerBean trigger) {
        if(trigger == null) {
            return false;
        }

        if(recoverItem == null) {
            return false;
        }

        return recoverItem.stream().anyMatch(item -> matchTriggerAndItem(trigger, item));
    }

    private boolean matchTriggerAndItem(DeviceTriggerBean trigger, SensorItemBean item) {
        // An item with no sensor index, sensor type key or key can never match a trigger.
        if(checkOldVersion(item)){
            return false;
        }

        // The trigger is cast to the subclass for its item type, so the type must agree with the
        // bean class. SDR compares the trigger's sensor name with the item's sensor type exactly,
        // SEL compares sensor type keys ignoring case, and OTHER compares keys exactly. Any other
        // type gives false.
        switch (trigger.getItemType()) {
            case SDR: {
                return ((SensorTriggerBean) trigger).getSensorName().equals( item.getSensorType());
            }
            case SEL: {
                return ((SELTriggerBean) trigger).getSensorTypeKey().equalsIgnoreCase(item.getSensorTypeKey());
            }
            case OTHER: {
                return ((DefaultDeviceTriggerBean) trigger).getKey().equals(item.getKey());
            }
        }

        return false;
    }

    private boolean checkOldVersion(SensorItemBean item){
        if(item.getSensorIndex() == null &&
                item.getSensorTypeKey() == null &&
                item.getKey() == null){
            return true;
        }else{
            return false;
        }
    }

    public List<TriggerCombineBean> loadTriggerCombineBean(){

        // Only DeviceTriggerBean entries take part; other trigger settings are dropped.
        List<DeviceTriggerBean> deviceTriggerSettingList = mEventLogBean.getTriggerSetting()
                .stream()
                .filter(t -> t instanceof DeviceTriggerBean)
                .map(t -> (DeviceTriggerBean) t)
                .collect( Collectors.toList());

        // LinkedHashMap keeps names in first-seen order, so triggers A lv1, B lv2, A lv2 yield
        // [A(lv1, lv2), B(lv2 only)].
        Map<String, TriggerCombineBean> map = new LinkedHashMap<>();

        for( DeviceTriggerBean deviceTriggerBean : deviceTriggerSettingList) {
            if( map.containsKey(deviceTriggerBean.getName())) {
                TriggerCombineBean bean = map.get(deviceTriggerBean.getName());

                // A second trigger with the same name and level replaces the earlier one in that
                // slot.
                switch( deviceTriggerBean.getLevel()) {
                case 1: {
                    bean.setDeviceTriggerBean_lv1(deviceTriggerBean);
                    break;
                    }
                case 2: {
                    bean.setDeviceTriggerBean_lv2(deviceTriggerBean);
                    break;
                    }
                default: {
                    // A level other than 1 or 2 aborts the whole load with UnhandledException, for
                    // new and existing names alike.
                    throw new UnhandledException("Trigger level " + deviceTriggerBean.getLevel() + " is not available.");
                    }
                }
            } else {
                TriggerCombineBean bean = new TriggerCombineBean();
                bean.setName(deviceTriggerBean.getName());
                switch( deviceTriggerBean.getLevel()) {
                    case 1: {
                        bean.setDeviceTriggerBean_lv1(deviceTriggerBean);
                        break;
                        }
                    case 2: {
                        bean.setDeviceTriggerBean_lv2(deviceTriggerBean);
                        break;
                        }
                    default: {
                        throw new UnhandledException("Trigger level " + deviceTriggerBean.getLevel() + " is not available.");
                        }
                    }
                map.put(deviceTriggerBean.getName(), bean);
            }
        }

        return map.values().stream().collect( Collectors.toList() );
    }

    /**
     * Severities are listed in the fixed order error, critical, warning and joined with ", ". A
     * null trigger, or one with none enabled, gives an empty string.
     */
    public String checkSeverity(DeviceTriggerBean trigger) {
        if( trigger == null) {
            return "";
        }

        List<String> strList = new ArrayList<>();

        if( trigger.isError()) {
            strList.add( checkSeverityColor(trigger, SeverityEnum.ERROR));
        }

        if( trigger.isCritical()) {
            strList.add( checkSeverityColor(trigger, SeverityEnum.CRITICAL));
        }

        if( trigger.isWarning()) {
            strList.add( checkSeverityColor(trigger, SeverityEnum.WARNING));
        }

        return StringUtil.arrayToDelimitedString( strList.toArray( new String[ 0 ]) , ", ");
    }

    private String checkSeverityColor( DeviceTriggerBean trigger, SeverityEnum severity) {
        String severityString = getFirstLetterCapitalized(severity.getName());
        // A problem match is checked first, so a severity found in both lists is shown red, not
        // green.
        if( isMatchedSeverity( problemItem, trigger, severity)) {
            return StringUtil.apendStrings(new Object[]{"<b><font color=red>", severityString, "</font></b>"});
        } else if( isMatchedSeverity(recoverItem, trigger, severity)) {
            return StringUtil.apendStrings(new Object[]{"<b><font color=#00aa00>", severityString, "</font></b>"});
        } else {
            return severityString;
        }
    }

    private String getFirstLetterCapitalized( String name) {
        // Turns a name such as "ERROR" into "Error"; the name must be non-empty or substring
        // fails.
        return name.substring(0, 1) + name.substring(1).toLowerCase(Locale.ENGLISH);
    }

    /**
     * Matches the severity of an SDR trigger, first by sensor index among SDR items,
     * then by sensor name among SEL items.
     */
    private boolean isMatchedSDRItemSeverity(List<SensorItemBean> items, DeviceTriggerBean trigger, SeverityEnum severity) {
        // Only called for SDR triggers, so this cast holds; the boxed index is unboxed into an int
        // here.
        SensorTriggerBean sensorTriggerBean = (SensorTriggerBean) trigger;
        int sensorIndex = sensorTriggerBean.getSensorIndex();

        // First pass: SDR items with the same sensor index whose original severity equals
        // severity.toString().
        boolean ret = items.stream()
                .filter(t -> t.getItemType() == ItemType.SDR)
                .anyMatch(t -> t.getSensorIndex().equals(sensorIndex)
                        && t.getOriginalSeverity().equals(severity.toString()));

        if(ret){
            return ret;
        }

        // Fallback: SEL items whose sensor type equals the trigger's name, with the same severity
        // condition.
        String sensorName = sensorTriggerBean.getName();
        return items.stream()
                .filter(t -> t.getItemType() == ItemType.SEL)
                .anyMatch(t -> t.getSensorType().equals(sensorName)
                        && t.getOriginalSeverity().equals(severity.toString()));

    }


    private boolean isMatchedSeverity( List<SensorItemBean> items, DeviceTriggerBean trigger, SeverityEnum severity) {

        // No items, for example when the level's notification log was absent, means no color.
        if( items == null || items.isEmpty())
            return false;

        // Unlike matchTriggerAndItem, which skips such items one by one, a single item lacking all
        // three identifiers disables severity matching for the whole list.
        if(items.stream().anyMatch(t -> checkOldVersion(t))){
            return false;
        }

        // Each branch only looks at items of the trigger's own type and also requires their
        // original severity to equal severity.toString().
        if(trigger.getItemType() == ItemType.SDR){
            return isMatchedSDRItemSeverity(items, trigger, severity);
        }else if(trigger.getItemType() == ItemType.SEL){
            SELTriggerBean selTriggerBean = (SELTriggerBean) trigger;
            String sensorTypeKey = selTriggerBean.getSensorTypeKey();

            return items.stream()
                    .filter(t -> t.getItemType() == ItemType.SEL)
                    .anyMatch(t -> t.getSensorTypeKey().equalsIgnoreCase(sensorTypeKey)
                            && t.getOriginalSeverity().equals(severity.toString()));

        }else if(trigger.getItemType() == ItemType.OTHER){
            DefaultDeviceTriggerBean defaultTriggerBean = (DefaultDeviceTriggerBean) trigger;
            String key = defaultTriggerBean.getKey();

            return items.stream()
                    .filter(t -> t.getItemType() == ItemType.OTHER)
                    .anyMatch(t -> t.getKey().equals(key)
                            && t.getOriginalSeverity().equals(severity.toString()));

        }


        return false;
    }

}
