/*
 * Turns one monitored hardware item (ItemBean) into text for several outputs: summary labels,
 * numbered single-item lines, mail and trap messages, event log entries, CSV report rows,
 * performance data strings and a pair of limit strings. Most methods first resolve the item's
 * numeric sensor type through MonitorItemOperatorEnum.valueOf, then choose which limits to print.
 * In most of them a fan shows only its low limit, a numeric temperature only its high limit, and
 * thermal-text temperatures and switches none. Numbers go through the shared static formatter nf,
 * except in the event log voltage case and the mail limits.
 */
package com.velvera.ssm.dao.util;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.tmhealth.chip.ThermalTextEnum;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HealthOutputFormatter {
    static Logger logger = LoggerFactory.getLogger(HealthOutputFormatter.class);
    /**
     * Prints at most three decimals and drops trailing zeros, so 3.14159 becomes "3.142" and 40.0
     * becomes "40".
     */
    private static NumberFormat nf = new DecimalFormat("#.###");

    // bounds used in the performance data output.
    public static final String PERF_FAN_HIGH = "13000";
    public static final String PERF_TEMP_LOW = "0";
    /**
     * toPerfFormat uses this fixed -1..2 range for every switch item, whatever that item's own
     * limits are.
     */
    public static final String PERF_SWITCH_LOW = "-1";
    public static final String PERF_SWITCH_HIGH = "2";
    /**
     * Bounds the thermal-text perf reading, which toPerfFormat derives as the ThermalTextEnum
     * index plus one, so the first entry maps to this value of 1.
     */
    public static final String PERF_TERMAL_LOW = "1";
    public static final String PERF_TERMAL_HIGH = "5";

    /**
     * Gives "name(desc)", for example "FAN1(Normal)".
     */
    public static String toSummaryItemFormt(ItemBean itemBean) {
        return String.format("%s(%s)", itemBean.getName(), itemBean.getDesc());
    }

    /**
     * Builds the threshold suffix for toSingleItemFormat, which calls it only for items whose
     * state is not OK.
     */
    private static String getSingleItemCriticalMessage(ItemBean item) {
        String message = null;

        MonitorItemOperatorEnum operator = MonitorItemOperatorEnum.valueOf(item.getSensorType());

        if (operator.equals(MonitorItemOperatorEnum.FAN)) {
            message = String.format("; threshold: low=%s%s", nf.format(item.getLowLimit()), item.getUnit());
        } else if (operator.equals(MonitorItemOperatorEnum.TEMP) && !item.isThermalText()) {
            message = String.format("; threshold: high=%s%s", nf.format(item.getHighLimit()), item.getUnit());
        } else if (operator.equals(MonitorItemOperatorEnum.TEMP)
                || operator.equals(MonitorItemOperatorEnum.SWITCH)) {
            message = "";
        } else {
            // For example high 12.6, low 11.4 and unit "V" give "; threshold: high=12.6V,
            // low=11.4V".
            message = String.format("; threshold: high=%s%s, low=%s%s", nf.format(item.getHighLimit()), item.getUnit(),
                    nf.format(item.getLowLimit()), item.getUnit());
        }

        return message;
    }

    /**
     * Joins the name, the reading phrase and the limit phrase; a CECC item with reading 3 and high
     * limit 10 gives "DIMM0 has encountered 3 cecc error(s) high limit = 10".
     */
    public static String toMailAndTrapFormat(ItemBean item) {
        return String.format("%s %s%s", item.getName(), getReading(item), getHighLowLimit(item));
    }

    /**
     * Builds one CRLF-terminated line "date,state name,message"; an item in OK state gets the
     * message "<name> is Recovery" in place of a sensor-specific text.
     */
    public static StringBuffer toEventLogFormat(ItemBean item) {
        StringBuffer sb = new StringBuffer();

        // "HH" is the 0-23 hour field, so half past midnight prints as "00:30:00".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss");
        String date = sdf.format(new Date());

        sb.append(date + ",");
        sb.append(ExitCodeEnum.valueOf(item.getState()).getFullName() + ",");
        if (ExitCodeEnum.valueOf(item.getState()) == ExitCodeEnum.OK) {
            sb.append(item.getName() + " is Recovery\r\n");
        } else {
            String message = null;
            switch (MonitorItemOperatorEnum.valueOf(item.getSensorType())) {
                case FAN:
                    message = String.format("%s (%s) exceeds low limit (%s RPM)", item.getName(), item.getDesc(),
                    item.getLowLimit());
                    break;
                case TEMP:
                    if (item.isThermalText()) {
                        message = String.format("%s (%s) is %s", item.getName(), item.getDesc(),
                        ExitCodeEnum.valueOf(item.getState()).getFullName());
                    } else {
                        // Unlike the VOLTAGE case, the reading and limit are not passed through a
                        // number formatter here.
                        message = String.format("%s (%s 'C/F') exceeds high limit (%s 'C/F')", item.getName(), item.getReading(),
                        item.getHighLimit());
                    }
                    break;
                case VOLTAGE:
                    // This local two-decimal format hides the static nf within this case, so
                    // 11.999 prints as "12".
                    DecimalFormat nf = new DecimalFormat("#.##");
                    message = String.format("%s (%s V) exceeds High/Low limits (%s/ %s V)", item.getName(), nf.format(item.getReading()),
                    nf.format(item.getHighLimit()), nf.format(item.getLowLimit()));
                    break;
                case SWITCH:
                    message = String.format("%s is %s", item.getName(), item.getDesc());
                    break;
                case STORAGE:
                    message = String.format("%s is Bad", item.getName());
                    break;
                case CECC:
                    message = String.format("%s (%s cecc error(s) ) exceeds high limit (%s)", item.getName(), item.getReading(),
                    item.getHighLimit());
                    break;
                case UECC:
                    message = String.format("%s (%s uecc error(s) ) exceeds high limit (%s)", item.getName(), item.getReading(),
                    item.getHighLimit());
                    break;
                default:
                    // Types without a case, such as POWER, still get this placeholder appended to
                    // the log line.
                    message = "Unknown how to handle yet.";
                    logger.debug(message);
                    break;
            }
            sb.append(message).append("\r\n");
        }

        return sb;
    }

    /**
     * Gives "[index]name is desc" and adds the threshold suffix only when asked and the state is
     * not OK; index 2, desc "Critical", low 2000 and unit "RPM" give "[2]FAN1 is Critical;
     * threshold: low=2000RPM".
     */
    public static String toSingleItemFormat(ItemBean item, int index, boolean withCriticalMessage) {
        String message = null;
        if (withCriticalMessage && !ExitCodeEnum.valueOf(item.getState()).equals(ExitCodeEnum.OK)) {
            message = getSingleItemCriticalMessage(item);
        } else {
            message = "";
        }
        return String.format("[%d]%s is %s%s", index, item.getName(), item.getDesc(), message);
    }
    /**
     * To format report CSV files: [Index],Item Name,Value,Low Limit,High Limit,Unit
     *
     * @param item
     * @param index                     number for every item
     * @param separator                 the separator in CSV file
     * @return                          string fit the format
     */
    public static String toCSVFormat(ItemBean item, int index, char separator) {
        // The separator sits between the name, reading, low, high and unit fields, while index and
        // name share the first field as "[index]name".
        String formatString = StringUtil.apendStrings("[%d]%s", separator, "%s", separator, "%s", separator, "%s", separator, "%s");
        String reading = null;
        String lowLimit = null;
        String highLimit = null;
        String unit = null;

        // Switches and thermal-text items report a textual state, so the description stands in as
        // the reading, both limits print "NA" and the unit is left empty.
        if (item.getSensorType() == MonitorItemOperatorEnum.SWITCH.getValue() || item.isThermalText()) {
            reading = item.getDesc();
            lowLimit = "NA";
            highLimit = "NA";
            unit = "";
        } else {
            reading = nf.format(item.getReading());
            lowLimit = nf.format(item.getLowLimit());
            highLimit = nf.format(item.getHighLimit());
            unit = item.getUnit();
        }
        return String.format(formatString, index, item.getName(), reading, lowLimit, highLimit, unit);
    }

    /**
     * Storage reads "Bad" for any positive reading and "Good" for zero or below; error counts are
     * cut to whole numbers, and every other type reuses the description.
     */
    private static String getReading(ItemBean item) {
        StringBuilder sb = new StringBuilder();
        switch (MonitorItemOperatorEnum.valueOf(item.getSensorType())) {
            case STORAGE:
                sb.append("is ");
                if (0 < item.getReading()) {
                    sb.append("Bad");
                } else {
                    sb.append("Good");
                }
                break;
            case CECC:
                sb.append("has encountered ");
                sb.append((int) item.getReading());
                sb.append(" cecc error(s)");
                break;
            case UECC:
                sb.append("has encountered ");
                sb.append((int) item.getReading());
                sb.append(" uecc error(s)");
                break;
            default:
                sb.append("is ");
                sb.append(item.getDesc());
                break;
        }

        return sb.toString();
    }

    /**
     * Limits are appended as raw values here, not through nf.
     */
    private static String getHighLowLimit(ItemBean item) {
        StringBuilder sb = new StringBuilder();

        switch (MonitorItemOperatorEnum.valueOf(item.getSensorType())) {
            case FAN:
                sb.append(" low limit = ").append(item.getLowLimit());
                break;
            case TEMP:
                // Thermal text is detected by parsing the unit, not through isThermalText as in
                // the other methods.
                if (UnitEnum.ThermalText != UnitEnum.parseString(item.getUnit())) {
                    sb.append(" high limit = ").append(item.getHighLimit());
                }
                break;
            case POWER:
            case STORAGE:
            case SWITCH:
                break;
            case CECC:
            case UECC:
                // Error-count limits are cut to whole numbers, so 10.0 prints as "10".
                sb.append(" high limit = ").append((int) item.getHighLimit());
                break;
            default:
                sb.append(" high limit = ").append(item.getHighLimit());
                sb.append(" low limit = ").append(item.getLowLimit());
                break;
        }

        return sb.toString();
    }

    /**
     * Produces "label=readingunit;0;0;low;high" with both middle fields fixed at 0; a fan "CPU
     * Fan" reading 3500 RPM with low limit 1000 gives "CPU_Fan=3500RPM;0;0;1000;13000".
     */
    public static String toPerfFormat(ItemBean item) {
        MonitorItemOperatorEnum type = MonitorItemOperatorEnum.valueOf(item.getSensorType());
        // Spaces become underscores so the label is one token before the "=".
        String name = item.getName().replaceAll(" ", "_");
        String formatString = "%s=%s%s;0;0;%s;%s";

        String hLimit = null;
        String lLimit = null;
        String reading = null;
        String unit = null;
        if (type.equals(MonitorItemOperatorEnum.FAN)) {
            reading = nf.format(item.getReading());
            unit = item.getUnit();
            lLimit = nf.format(item.getLowLimit());
            hLimit = PERF_FAN_HIGH;
        } else if (type.equals(MonitorItemOperatorEnum.SWITCH)) {
            reading = nf.format(item.getReading());
            unit = "SWITCH";
            lLimit = PERF_SWITCH_LOW;
            hLimit = PERF_SWITCH_HIGH;
        } else if (type.equals(MonitorItemOperatorEnum.TEMP) && item.isThermalText()) {
            // Maps the textual state in desc to a number, because the perf value must be numeric.
            reading = String.valueOf(ThermalTextEnum.parseString(item.getDesc()).getIndex() + 1);
            unit = item.getUnit();
            lLimit = PERF_TERMAL_LOW;
            hLimit = PERF_TERMAL_HIGH;
        } else if (type.equals(MonitorItemOperatorEnum.TEMP)) {
            reading = nf.format(item.getReading());
            unit = item.getUnit();
            lLimit = PERF_TEMP_LOW;
            hLimit = nf.format(item.getHighLimit());
        } else {
            reading = nf.format(item.getReading());
            unit = item.getUnit();
            hLimit = nf.format(item.getHighLimit());
            lLimit = nf.format(item.getLowLimit());
        }

        return String.format(formatString, name, reading, unit, lLimit, hLimit);
    }

    /**
     * Returns the high limit first and the low limit second; an empty string means that limit is
     * not shown for this type.
     */
    public static Pair<String, String> getThresholdStrPair(ItemBean item, boolean appendUnit) {
        MonitorItemOperatorEnum type = MonitorItemOperatorEnum.valueOf(item.getSensorType());
        String hwLimitString = null;
        String lwLimitString = null;
        String unit = appendUnit ? item.getUnit() : "";
        // A non-empty unit gets a leading space, so high 12.6 with unit "V" gives "12.6 V".
        unit = unit.isEmpty() ? unit : StringUtil.apendStrings(" ", unit);

        if (type.equals(MonitorItemOperatorEnum.FAN)) {
            lwLimitString = StringUtil.apendStrings(nf.format(item.getLowLimit()), unit);
            hwLimitString = "";
        } else if (item.isThermalText() || type.equals(MonitorItemOperatorEnum.SWITCH)) {
            lwLimitString = "";
            hwLimitString = "";
        } else if (type.equals(MonitorItemOperatorEnum.TEMP)) {
            hwLimitString = StringUtil.apendStrings(nf.format(item.getHighLimit()), unit);
            lwLimitString = "";
        } else {
            hwLimitString = StringUtil.apendStrings(nf.format(item.getHighLimit()), unit);
            lwLimitString = StringUtil.apendStrings(nf.format(item.getLowLimit()), unit);
        }
        return new Pair<String, String>(hwLimitString, lwLimitString);
    }
}
