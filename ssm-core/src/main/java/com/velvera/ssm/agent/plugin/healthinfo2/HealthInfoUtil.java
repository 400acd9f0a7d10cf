/*
 * Turns the items reported by an IMonitorItem into plugin results, each an exit code plus message
 * text, for health checks. Most public methods fetch items, skip unmonitored ones and tally the
 * rest by state value (0 ok, 1 warning, 2 critical, as the case comments mark). The summary checks
 * share generateSummaryResult for the text and getExitCodeByCheckResult for the code.
 * getDefinitionJSON instead emits one JSON service definition for each monitored item that passes
 * its filter. The class holds no state besides its logger, so calls need no particular order.
 */
package com.velvera.ssm.agent.plugin.healthinfo2;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.health.IMonitorItem;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.util.HealthOutputFormatter;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HealthInfoUtil {
    private static Logger logger = LoggerFactory.getLogger(HealthInfoUtil.class);

    /**
     * An unrecognized type returns UNKNOWN without querying the IMonitorItem. Otherwise the result
     * is always OK, and the message is the item count. For example, three items give "3", while an
     * empty list gives a fixed sentence instead of "0".
     */
    public static IPluginState getMonitorItemNumber(IMonitorItem aMonitorItemReason, String aType) {
        MonitorItemOperatorEnum typeEnum = MonitorItemOperatorEnum.parseString(aType);
        IPluginState state = null;

        if (MonitorItemOperatorEnum.Unknown.equals(typeEnum)) {
            state = new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Unknown type " + aType);
        } else {
            List<ItemBean> sensors = aMonitorItemReason.getMonitorItems(aType, true);
            String message = "There is no detected monitor items.";
            if (sensors.size() > 0) {
                message = String.valueOf(sensors.size());
            }
            state = new PluginStateImpl(ExitCodeEnum.OK, message);
        }
        return state;
    }

    /**
     * Parses a comma-separated list such as " 1, 3" into {1, 3}, trimming each entry; null or
     * blank input gives an empty set. Every entry must be an integer from 0 to aBound-1, otherwise
     * an Exception naming that entry is thrown at the first bad one. Duplicates collapse into one
     * set member.
     */
    private static Set<Integer> createExcludeIndexSet(String aExcludeIndex, int aBound) throws Exception {
        Set<Integer> excludeSet = new HashSet<Integer>();
        if (null != aExcludeIndex && aExcludeIndex.trim().length() > 0) {
            String[] indexs = aExcludeIndex.split(",");
            Integer value = null;
            for (String s : indexs) {
                s = s.trim();
                if (null == (value = StringUtil.getIntegerValue(s))) {
                    throw new Exception("Invalid -x option value:" + s + ". It must be integer.");
                }
                if (value < 0) {
                    throw new Exception("Invalid -x option value:" + s + ". It must be positive integer.");
                }
                if (value >= aBound) {
                    throw new Exception("Invalid -x option value:" + s + ". Index is out of bound.");
                }
                excludeSet.add(value);
            }
        }
        return excludeSet;
    }

    /**
     * Exclude indices are bounded by the size of the full item list, unmonitored items included.
     * So with 5 items, "-x 5" is rejected while "-x 4" is accepted.
     */
    public static IPluginState checkAllInOne(IMonitorItem aMonitorItemReason, String aExcludeIndex,
            boolean aFilterInactive) {
        logger.debug("checkAllInOne with aExcludeIndex={}, aFilterInactive={}", aExcludeIndex, aFilterInactive);
        if (null != aExcludeIndex && aExcludeIndex.equalsIgnoreCase("$ARG1$")) {
            aExcludeIndex = null; // an unsubstituted $ARG1$ macro means no exclude index was given
        }
        List<ItemBean> totalSensors = aMonitorItemReason.getAllMonitorItems(true);
        Set<Integer> excludeSet = new HashSet<Integer>();
        try {
            excludeSet = createExcludeIndexSet(aExcludeIndex, totalSensors.size());
        } catch (Exception e) {
            // A bad exclude list ends the check with UNKNOWN and the parse message, before any
            // item is examined.
            return new PluginStateImpl(ExitCodeEnum.UNKNOWN, e.getMessage());
        }
        int excludeNum = 0;
        logger.debug("Exclude set = {}", excludeSet);

        int warning = 0;
        int critical = 0;
        int checkedNum = 0;
        int noMonitorNum = 0;
        int skipPSNum = 0;
        StringBuilder perfData = new StringBuilder();
        StringBuilder criticalItems = new StringBuilder();
        StringBuilder warningItems = new StringBuilder();

        // The filters run in order: unmonitored items first, then user exclusions, then the
        // inactive filter, then non-built-in non-switch items. Only the two middle filters add to
        // excludeNum, which is the only skip count shown in the summary. The other two counts go
        // only to the debug log.
        for (ItemBean item : totalSensors) {
            if (!item.isMonitored()) {
                noMonitorNum++;
                continue;
            }
            if (excludeSet.contains(item.getIndex())) {
                logger.debug("[{}]{} is in exlude set for user selected.", item.getIndex(), item.getName());
                excludeNum++;
                continue;
            }
            if (aFilterInactive && item.getState() != 0) {
                logger.debug("[{}]{} is in exlude set for the state != 0..", item.getIndex(), item.getName());
                excludeNum++;
                continue;
            }
            // A non-built-in item is kept only when its sensor type maps to SWITCH. Built-in
            // sensors pass regardless of type.
            if (!item.isBuiltinSensor()
                    && (!MonitorItemOperatorEnum.valueOf(item.getSensorType())
                            .equals(MonitorItemOperatorEnum.SWITCH))) {
                skipPSNum++;
                continue;
            }

            // Non-built-in names are cut at the first space for the item lists, e.g. "PS1 Status"
            // becomes "PS1".
            String sensorShortName = (item.isBuiltinSensor() ? item.getName()
                    : (getNameSplitAtFirst((item.getName()))));
            // A state other than 0, 1 or 2 is added to neither list, but it still gets perf data
            // and counts in checkedNum. Because the OK figure is derived as checkedNum - critical
            // - warning, such an item is reported as OK.
            switch (item.getState()) {
                case 0: // ok
                {
                    break;
                }
                case 1: // warning
                {
                    warningItems.append(sensorShortName).append("(").append(item.getDesc()).append("), ");
                    warning++;
                    break;
                }
                case 2: // critical
                {
                    critical++;
                    criticalItems.append(sensorShortName).append("(").append(item.getDesc()).append("), ");
                    break;
                }
            }
            perfData.append(HealthOutputFormatter.toPerfFormat(item)).append(" ");
            checkedNum++;
        }
        // Each list ends with ", ", so the last two characters are dropped. This runs only when
        // its count is positive, which guarantees the builder is not empty.
        String strCriticalItems = "", strWarningItems = "";
        if (critical > 0) {
            String originalVal = criticalItems.toString();
            strCriticalItems = originalVal.substring(0, originalVal.length() - 2);
        }
        if (warning > 0) {
            String originalVal = warningItems.toString();
            strWarningItems = originalVal.substring(0, originalVal.length() - 2);
        }
        // If every item was skipped or excluded, the result is WARNING rather than an empty OK
        // summary.
        if (checkedNum == 0) {
            return new PluginStateImpl(ExitCodeEnum.WARNING, "No sensor data.");
        }
        logger.debug("No monitored item num={}, skip PS item num={}", noMonitorNum, skipPSNum);
        String statusInfo = generateSummaryResult(checkedNum, critical, warning, (checkedNum) - critical - warning,
                excludeNum, strCriticalItems, strWarningItems);
        ExitCodeEnum rc = getExitCodeByCheckResult(critical, warning);
        // The "|" separates the status text from the space-separated perf data that follows on the
        // next line.
        String message = StringUtil.apendStrings(statusInfo, "|\n", perfData.toString());
        return new PluginStateImpl(rc, message);
    }

    /**
     * Returns the first space-separated word when there are several, e.g. "CPU Fan 1" gives "CPU".
     * A single-word name is returned unchanged.
     */
    private static String getNameSplitAtFirst(String aName) {
        String[] words = aName.split(" ");
        if (words.length > 1) {
            aName = words[0];
        }
        return aName;
    }

    /**
     * Passing "ALL" makes every entry use the "health_compare" template. The JSON array text
     * becomes the message of an always-OK result.
     */
    public static IPluginState getDefinition(IMonitorItem aMonitorItemReason, String aHost, boolean aFilterInactive) {
        JSONArray array = getDefinitionJSON(aMonitorItemReason, aHost, aFilterInactive, "ALL");
        return new PluginStateImpl(ExitCodeEnum.OK, array.toString());
    }

    /**
     * A null IMonitorItem gives an empty array rather than an exception. Any aUse other than "ALL"
     * is copied into "use" as given.
     */
    public static JSONArray getDefinitionJSON(IMonitorItem aMonitorItemReason, String aHost, boolean aFilterInactive,
            String aUse) {
        JSONArray objs = new JSONArray();
        if (aMonitorItemReason == null) {
            return objs;
        }
        int skipNum = 0;
        for (ItemBean item : aMonitorItemReason.getAllMonitorItems(true)) {
            logger.debug("item={},monitored={},state={}", item.getName(), item.isMonitored(), item.getState());
            if (!item.isMonitored()) {
                skipNum++;
                continue;
            }
            if (aFilterInactive && item.getState() != 0) {
                skipNum++;
                continue;
            }

            JSONObject aservice = new JSONObject();
            aservice.put("use", "ALL".equals(aUse) ? "health_compare" : aUse);
            aservice.put("host_name", aHost);
            aservice.put("service_description", item.getName());
            // The command has the form "jcheck_health!!a!<index>!<high>!<low>", with 0 standing in
            // for a limit the type does not use. For example, TEMP at index 2 with high limit 70
            // gives "jcheck_health!!a!2!70!0". A type not listed here gets no check_command at
            // all.
            switch (MonitorItemOperatorEnum.valueOf(item.getSensorType())) {
                case TEMP:
                    aservice.put("check_command", "jcheck_health!!a!" + item.getIndex() + "!" + item.getHighLimit() + "!"
                            + 0);
                    break;
                case FAN:
                    aservice.put("check_command", "jcheck_health!!a!" + item.getIndex() + "!" + 0 + "!"
                            + item.getLowLimit());
                    break;
                case VOLTAGE:
                case CURRENT:
                case POWER:
                    aservice.put("check_command", "jcheck_health!!a!" + item.getIndex() + "!" + item.getHighLimit() + "!"
                            + item.getLowLimit());
                    break;
                case SWITCH:
                    aservice.put("check_command", "jcheck_health!!a!" + item.getIndex() + "!" + 0
                            + "!" + 0);
                    break;
            }
            // Every entry gets the same fixed scheduling, notification and contact settings,
            // whatever its sensor type.
            aservice.put("check_interval", 60);
            aservice.put("retry_interval", 1);
            aservice.put("check_period", "24x7");
            aservice.put("notifications_enabled", 1);
            aservice.put("notification_interval", 120);
            aservice.put("notification_period", "24x7");
            aservice.put("notification_options", "w,u,c,r,f");
            aservice.put("contacts", "admin");
            aservice.put("contact_groups", "admins");
            objs.add(aservice);
        }
        logger.debug("Skip sensor num={}", skipNum);
        return objs;
    }

    /**
     * Delegates with both thresholds null, so the plain lookup without thresholds is used.
     */
    public static IPluginState checkMonitorItem(IMonitorItem aMonitorItemReason, String aType, int aIndex,
            boolean aShowAll) {
        return checkMonitorItem(aMonitorItemReason, aType, aIndex, null, null, aShowAll);
    }

    /**
     * The threshold lookup is chosen when either bound is given, and a missing bound is passed on
     * as null. A missing item yields CRITICAL, and any exception yields UNKNOWN. Otherwise the
     * exit code is mapped from the item's state, and aShowAll picks the '!'-separated CSV output
     * over the single-item format.
     */
    public static IPluginState checkMonitorItem(IMonitorItem aMonitorItemReason, String aType, int aIndex, Double aHigh,
            Double aLow, boolean aShowAll) {
        String detailInfo = "";
        ItemBean item = null;
        try {
            boolean isCheckWithThreshold = ((null != aHigh) || (null != aLow)) ? true : false;
            logger.debug("Check monitor item with threshold: high={}, low={}", aHigh, aLow);
            item = (!isCheckWithThreshold) ? aMonitorItemReason.getMonitorItem(aType, aIndex)
                    : aMonitorItemReason.getMonitorItem(aType, aIndex, aHigh, aLow);
            if (item == null) {
                String msg = "Can't find the sensor with type[%s] and index[%d].";
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, String.format(msg, aType, aIndex));
            }
            detailInfo = (aShowAll == true) ? HealthOutputFormatter.toCSVFormat(item, aIndex, '!')
                    : HealthOutputFormatter.toSingleItemFormat(item, aIndex, isCheckWithThreshold);
            return new PluginStateImpl(ExitCodeEnum.valueOf(item.getState()), detailInfo);
        } catch (Exception e) {
            return new PluginStateImpl(ExitCodeEnum.UNKNOWN, e.getMessage());
        }
    }

    public static IPluginState checkMonitorItemsReading(IMonitorItem aMonitorItemReason, String aType) {
        int critical = 0;
        int warning = 0;
        int okItem = 0;
        int totalNum = 0;
        StringBuffer criticalItems = new StringBuffer();
        StringBuffer warningItems = new StringBuffer();
        List<ItemBean> sensors = null;

        try {
            sensors = aMonitorItemReason.getMonitorItemsForCheck(aType);
        } catch (Exception e) {
            // A failed lookup here yields CRITICAL, whereas checkAllInOne reports a bad exclude
            // list as UNKNOWN.
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }

        for (ItemBean item : sensors) {
            if (!item.isMonitored()) {
                continue;
            }

            totalNum++;
            // States outside 0 to 2 raise totalNum but no bucket, so Checked can exceed the sum of
            // Critical, Warning and OK.
            switch (item.getState()) {
                case 0: // ok
                {
                    okItem++;
                    break;
                }
                case 1: // warning
                {
                    // The comma is added before every entry except the first, so no trailing
                    // separator needs trimming.
                    if (warning != 0) {
                        warningItems.append(",");
                    }
                    warningItems.append(HealthOutputFormatter.toSummaryItemFormt(item));
                    warning++;
                    break;
                }
                case 2: // critical
                {
                    if (critical != 0) {
                        criticalItems.append(",");
                    }
                    criticalItems.append(HealthOutputFormatter.toSummaryItemFormt(item));
                    critical++;
                    break;
                }
            }
        }

        // An exclude count of 0 keeps the "Excluded" prefix out of this summary.
        String detailInfo = generateSummaryResult(totalNum, critical, warning, okItem, 0, criticalItems.toString(),
                warningItems.toString());
        ExitCodeEnum rc = getExitCodeByCheckResult(critical, warning);
        return new PluginStateImpl(rc, detailInfo);
    }

    /**
     * Critical outranks warning: 1 critical and 4 warnings give CRITICAL, and only zero of both
     * gives OK.
     */
    private static ExitCodeEnum getExitCodeByCheckResult(int aCritical, int aWarning) {
        ExitCodeEnum rc = ExitCodeEnum.OK;
        if (aCritical > 0) {
            rc = ExitCodeEnum.CRITICAL;
        } else if (aWarning > 0) {
            rc = ExitCodeEnum.WARNING;
        }
        return rc;
    }

    /**
     * Zero critical, warning and exclude counts are left out, while Checked and OK always appear.
     * For example, total 10, critical 1, ok 9, excluded 2 and items "FAN1(x)" give "Excluded: 2,
     * Checked: 10, Critical: 1, OK: 9; Critical items: FAN1(x). ".
     */
    private static String generateSummaryResult(int aTotalNum, int aCritical, int aWarning, int aOkItem,
            int aExcludeNum, String aCriticalItems, String aWarningItems) {
        StringBuffer detailInfo = new StringBuffer();
        if (aExcludeNum > 0) {
            detailInfo.append("Excluded: ").append(aExcludeNum).append(", ");
        }
        detailInfo.append("Checked: ").append(aTotalNum);
        if (aCritical > 0) {
            detailInfo.append(", Critical: ").append(aCritical);
        }
        if (aWarning > 0) {
            detailInfo.append(", Warning: ").append(aWarning);
        }
        detailInfo.append(", OK: ").append(aOkItem);

        if (aCritical > 0) {
            detailInfo.append("; Critical items: ");
            detailInfo.append(aCriticalItems.trim());
        }
        if (aWarning > 0) {
            detailInfo.append("; Warning items: ");
            detailInfo.append(aWarningItems.trim());
        }
        detailInfo.append(". ");
        return detailInfo.toString();
    }

    /**
     * A failed reset is logged with its stack trace and reported as WARNING, with the exception
     * message in parentheses.
     */
    public static IPluginState resetSwitch(IMonitorItem aMonitorItemReason) {
        IPluginState state = null;

        try {
            aMonitorItemReason.reset();
            state = new PluginStateImpl(ExitCodeEnum.OK, "Switch [Chassis Intrustion] reset successsful.");
        } catch (Exception e) {
            logger.error("Reset switch fail.", e);
            state = new PluginStateImpl(ExitCodeEnum.WARNING, "Switch [Chassis Intrustion] reset fail. ("
                    + e.getMessage()
                    + ")");
        }
        return state;
    }
}
