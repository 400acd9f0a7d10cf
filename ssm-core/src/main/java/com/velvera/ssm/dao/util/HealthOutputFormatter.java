/*
 * Turns health items and RAID adapter, virtual drive and physical drive beans into text for
 * notifications, event log lines, syslog lines, one-line summaries, CSV rows, performance data and
 * threshold pairs. Every method is static and keeps no state beyond the shared number formatter.
 * Each method reads the sensor type through MonitorItemOperatorEnum.valueOf and words FAN, TEMP,
 * SWITCH, STORAGE and the ECC types differently. The notify message is the shared core: the event
 * log and syslog item formats both prefix it with a severity name, and the event log also adds a
 * timestamp and quotes.
 */
package com.velvera.ssm.dao.util;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.storage.StorageItemBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.tmhealth.chip.ThermalTextEnum;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HealthOutputFormatter
{

    static Logger logger = LoggerFactory.getLogger(HealthOutputFormatter.class);
    /**
     * Formats readings and limits in most outputs: at most three decimals, no trailing zeros, no
     * grouping, default locale. So 85.0 prints as "85", 1.23456 as "1.235" and 13000.0 as "13000".
     */
    private static NumberFormat nf = new DecimalFormat("#.###");

    /**
     * Readings with up to three decimals, in the default locale (for pages shown to the user).
     */
    public static final NumberFormat READING_FORMATTER = new DecimalFormat("#.###");

    /**
     * Readings with up to three decimals and a "." separator whatever the default locale (for
     * messages and logs).
     */
    public static final NumberFormat READING_FORMATTER_EN =
            new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    /**
     * A fan has only a low limit, so its performance-data max is this fixed value. The constants
     * below give the min and max that toPerfFormat uses for temperatures, switches and
     * thermal-text levels.
     */
    public final static String PERF_FAN_HIGH = "13000";
    public final static String PERF_TEMP_LOW = "0";
    public final static String PERF_SWITCH_LOW = "-1";
    public final static String PERF_SWITCH_HIGH = "2";
    public final static String PERF_TERMAL_LOW = "1";
    public final static String PERF_TERMAL_HIGH = "5";

    /**
     * Yields "name(desc)", for example "Fan1(OK)" for an item named "Fan1" whose desc is "OK".
     */
    public static String toSummaryItemFormt(ItemBean item) {
    	return String.format("%s(%s)", item.getName(), item.getDesc());
    }

    /**
     * Builds the threshold suffix for toSingleItemFormat. Fans show only the low limit, numeric
     * temperatures only the high limit, thermal-text temperatures and switches nothing, and every
     * other type both. The unit follows the number with no space: a fan with low limit 500.0 and
     * unit "RPM" gives "; threshold: low=500RPM".
     */
    private static String getSingleItemThresholdMessage(ItemBean item) {
        MonitorItemOperatorEnum operator = MonitorItemOperatorEnum.valueOf(item.getSensorType());
        if (operator.equals(MonitorItemOperatorEnum.FAN)) {
            return String.format("; threshold: low=%s%s", nf.format(item.getLowLimit()), item.getUnit());
        }
        else if (operator.equals(MonitorItemOperatorEnum.TEMP) && !item.isThermalText()) {
            return String.format("; threshold: high=%s%s", nf.format(item.getHighLimit()), item.getUnit());
        }
        else if(operator.equals(MonitorItemOperatorEnum.TEMP) || operator.equals(MonitorItemOperatorEnum.SWITCH)){
            return "";
        }
        return String.format("; threshold: high=%s%s, low=%s%s", nf.format(item.getHighLimit()), item.getUnit(), nf.format(item.getLowLimit()), item.getUnit());
    }

    /**
     * The limit phrase is either empty or starts with ", ", so it needs no separator of its own. A
     * CECC item named "DIMM" with reading 3.0, high limit 10.0 and unit "x" gives "DIMM has
     * encountered 3 cecc error(s), high limit = 10 x".
     */
    public static String toNotifyMessageFormat(ItemBean item) {
    	final String FORMAT = "%s %s%s";
    	
    	String reading = getReading(item);
    	String limit = getHighLowLimit(item);
    	
    	return String.format(FORMAT, item.getName(), reading, limit);
    }

    /**
     * Builds a CSV-style line. The date pattern puts a comma between date and time, so the
     * timestamp fills two fields. Then come the severity name taken from the item state and the
     * notify message in double quotes, so commas inside the message stay in one field. A new
     * SimpleDateFormat is made on each call.
     */
    public static String toEventLogFormat(ItemBean item) {
    	StringBuffer tempBuffer = new StringBuffer();
    	SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss");
		tempBuffer.append(sdFormat.format(new Date()) + ",");	//the Date
		tempBuffer.append(ExitCodeEnum.valueOf(item.getState()).getFullName() + ",");	//the Event Level
		tempBuffer.append("\"" + toNotifyMessageFormat(item) + "\"");	//the Event Message
		return tempBuffer.toString();
    }
    
    /**
     * Severity comes from the BBU status, while the text depends only on whether the BBU string
     * equals "absent" in any case. getBbu() must not be null, since toLowerCase is called on it.
     * Absent gives a quoted "<name> is Absent"; otherwise the four BBU details are listed.
     */
    public static String toRaidAdapterEventLog(AdapterBean iteam, String name){
    	StringBuffer tempBuffer = new StringBuffer();
    	SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss");
    	String bbuInfo = "";
    	String FORMAT_ABSENT = "\"%s is Absent\"";
    	String FORMAT_BBU_INFO = "\"%s: Status Info is %s, Change Time is %s, Capacity is %s, Properties is %s\"";
    	tempBuffer.append(sdFormat.format(new Date()) + ",");	//the Date
		tempBuffer.append(ExitCodeEnum.valueOf(iteam.getBbuStatus()).getFullName() + ",");	//the Event Level
		if(iteam.getBbu().toLowerCase().equals("absent")){
			bbuInfo = String.format(FORMAT_ABSENT, name);
		}
		else{
			bbuInfo = String.format(FORMAT_BBU_INFO, name, iteam.getBbuStatusInfo(), iteam.getBbuChargeTime(), iteam.getBbuCapacityInfo(), iteam.getBbuProperties());
		}
		tempBuffer.append(bbuInfo);
		return tempBuffer.toString();
    }
    
    /**
     * Severity comes from the drive's status value, but the quoted text shows its state string, so
     * the two are read from different fields.
     */
    public static String toRaidVDEventLog(VirtualDriveBean iteam, String name){
    	StringBuffer tempBuffer = new StringBuffer();
    	SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss");
    	ExitCodeEnum exitCode = ExitCodeEnum.valueOf(iteam.getStatus());
    	String FORMAT_VD_INFO = "\"%s is %s\"";
    	tempBuffer.append(sdFormat.format(new Date()) + ",");
    	tempBuffer.append(exitCode.getFullName() + ",");
    	String state = iteam.getState();
    	String vdInfo = String.format(FORMAT_VD_INFO, name, state);
    	tempBuffer.append(vdInfo);
    	return tempBuffer.toString();
    }

    /**
     * The phrase is "is OK" only when the status maps to ExitCodeEnum.OK; every other level reads
     * "needs attention". The eight values fill the message in the order the format lists them.
     */
    public static String toRaidPDEventLog(PhysicalDeviceBean iteam, String name){
    	StringBuffer tempBuffer = new StringBuffer();
    	ExitCodeEnum exitCode = ExitCodeEnum.valueOf(iteam.getStatus());
    	String pdAttention = exitCode == ExitCodeEnum.OK ? "is OK" : "needs attention";
    	SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss");
    	String FORMAT_PD_INFO = "\"%s %s; Port Status is %s, Media Error is %s, Other Error is %s, Predictive Failure is %s, Last Predictive Failure Number is %s, Firmware State is %s\"";
    	String pdInfo = "";
    	tempBuffer.append(sdFormat.format(new Date()) + ",");
    	tempBuffer.append(exitCode.getFullName() + ",");
    	pdInfo = String.format(FORMAT_PD_INFO,	name, pdAttention, iteam.getPort0Status(), iteam.getMediaErrorCount(), 
    			iteam.getOtherErrorCount(), iteam.getPredictiveFailureCount(), iteam.getLpfeSeqNumber(), iteam.getFirmwareState());
    	tempBuffer.append(pdInfo);
    	return tempBuffer.toString();
    }
        
    /**
     * The event log item format without the timestamp and without quotes: "<severity>,<notify
     * message>".
     */
    public static String toSyslogFormat(ItemBean item) {
    	StringBuffer temp = new StringBuffer();
    	temp.append(ExitCodeEnum.valueOf(item.getState()).getFullName() + ",");
    	temp.append(toNotifyMessageFormat(item));
    	return temp.toString();
    }
    
    /**
     * Syslog form of toRaidAdapterEventLog: the same absent check and fields, with no date and no
     * quotes.
     */
    public static String toRaidAdapterSyslog(AdapterBean iteam, String name){
    	StringBuffer tempBuffer = new StringBuffer();
    	String bbuInfo = "";
    	String FORMAT_ABSENT = "%s is Absent";
    	String FORMAT_BBU_INFO = "%s: Status Info is %s, Change Time is %s, Capacity is %s, Properties is %s";
    	tempBuffer.append(ExitCodeEnum.valueOf(iteam.getBbuStatus()).getFullName() + ",");	//the Event Level
		if(iteam.getBbu().toLowerCase().equals("absent")){
			bbuInfo = String.format(FORMAT_ABSENT, name);
		}
		else{
			bbuInfo = String.format(FORMAT_BBU_INFO, name, iteam.getBbuStatusInfo(), iteam.getBbuChargeTime(), iteam.getBbuCapacityInfo(), iteam.getBbuProperties());
		}
		tempBuffer.append(bbuInfo);
		
		return tempBuffer.toString();	
    }

    public static String toRaidVDSyslog(VirtualDriveBean iteam, String name){
    	StringBuffer tempBuffer = new StringBuffer();
    	ExitCodeEnum exitCode = ExitCodeEnum.valueOf(iteam.getStatus());
    	String FORMAT_VD_INFO = "%s is %s";
    	tempBuffer.append(exitCode.getFullName() + ",");
    	String state = iteam.getState();
    	String vdInfo = String.format(FORMAT_VD_INFO, name, state);
    	tempBuffer.append(vdInfo);

    	return tempBuffer.toString();
    }

    /**
     * Syslog form of toRaidPDEventLog, with the same OK test, no date and no quotes.
     */
    public static String toRaidPDSyslog(PhysicalDeviceBean iteam, String name){
    	StringBuffer tempBuffer = new StringBuffer();
    	ExitCodeEnum exitCode = ExitCodeEnum.valueOf(iteam.getStatus());
    	String pdAttention = exitCode == ExitCodeEnum.OK ? "is OK" : "needs attention";
    	String FORMAT_PD_INFO = "%s %s; Port Status is %s, Media Error is %s, Other Error is %s, Predictive Failure is %s, Last Predictive Failure Number is %s, Firmware State is %s";
    	String pdInfo = "";
    	tempBuffer.append(exitCode.getFullName() + ",");
    	pdInfo = String.format(FORMAT_PD_INFO,	name, pdAttention, iteam.getPort0Status(), iteam.getMediaErrorCount(), 
    			iteam.getOtherErrorCount(), iteam.getPredictiveFailureCount(), iteam.getLpfeSeqNumber(), iteam.getFirmwareState());
    	tempBuffer.append(pdInfo);
    	return tempBuffer.toString();    	
    }
    
    /**
     * Result is "[index]name is desc(severity)threshold", and switches leave out the severity. The
     * threshold suffix and the severity are both computed before the switch check, so
     * ExitCodeEnum.valueOf must accept the state even for switches.
     */
    public static String toSingleItemFormat(ItemBean item, int index, boolean isTempText) {
    	final String SINGLE_FORMAT = "[%d]%s is %s(%s)%s"; 
    	final String SINGLE_FORMAT_SWITCH = "[%d]%s is %s%s";
    	
    	String thresholdMessage = getSingleItemThresholdMessage(item);
    	ExitCodeEnum exitCode = ExitCodeEnum.valueOf(item.getState());
    	
        MonitorItemOperatorEnum operator = MonitorItemOperatorEnum.valueOf(item.getSensorType());
    	if (operator.equals(MonitorItemOperatorEnum.SWITCH)) {
    		return String.format(SINGLE_FORMAT_SWITCH, index, item.getName(), item.getDesc(), thresholdMessage);
    	}
    	
        return String.format(SINGLE_FORMAT, index, item.getName(), item.getDesc(), exitCode.getFullName(), thresholdMessage);
    }

    /**
     * Gives "[index]name", value, min, max and unit separated by delim. delim must not be '%',
     * because String.format would read it as a specifier.
     */
    public static String toCSVFormat(ItemBean item, int index, char delim) {
    	// the delimiter is written directly into the format string
    	String format = StringUtil.apendStrings("[%d]%s", delim, "%s", delim, "%s", delim, "%s", delim, "%s");
    	String value = null;
    	String min = null;
    	String max = null;
    	String unit = null;
            
    	// Switches and thermal-text items report text rather than numbers, so desc stands in for
    	// the value and both limits read "NA".
    	if (item.getSensorType() == MonitorItemOperatorEnum.SWITCH.getValue() || item.isThermalText()) {
    		value = item.getDesc();
    		min = "NA";
    		max = "NA";
    		unit = "";
    	}
    	else {
        	value = nf.format(item.getReading());
        	min = nf.format(item.getLowLimit());
        	max = nf.format(item.getHighLimit());
        	unit = item.getUnit();
    	}
    	
        return String.format(format, index, item.getName(), value, min, max, unit);
    }

    /**
     * STORAGE items are cast to StorageItemBean to get the serial, so any item with that sensor
     * type must be one. ECC counts are cast to int, which truncates: a reading of 3.9 prints as 3.
     */
    private static String getReading(ItemBean item) {
    	StringBuilder sb = new StringBuilder();
    	MonitorItemOperatorEnum operator = MonitorItemOperatorEnum.valueOf(item.getSensorType());
    	switch(operator) {
    	case STORAGE:
    		sb.append("(" + ((StorageItemBean)item).getSN() + ") ").append("is ").append(item.getDesc());
    		break;
    	case CECC:
    		sb.append("has encountered ");
    		sb.append((int)item.getReading());
    		sb.append(" cecc error(s)");
    		break;
    	case UECC:
    		sb.append("has encountered ");
     		sb.append((int)item.getReading());
     		sb.append(" uecc error(s)");
    		break;
    	default: 
    		sb.append("is ").append(item.getDesc());
    		break;
    	}
    	
		return sb.toString();
    }
    
    /**
     * Appends raw doubles instead of using nf, so a limit of 85.0 prints as "85.0". The ECC limits
     * are the exception and are cast to int. TEMP decides text versus number here by parsing the
     * unit through UnitEnum, while the other methods call isThermalText().
     */
    private static String getHighLowLimit(ItemBean item) {
    	StringBuilder sb = new StringBuilder();
    	MonitorItemOperatorEnum operator = MonitorItemOperatorEnum.valueOf(item.getSensorType());
    	switch(operator) {
    	case CECC:
    	case UECC:
        	sb.append(", high limit = ").append((int)item.getHighLimit()).append(" " + item.getUnit());
    		break;
    	case FAN:
    		sb.append(", low limit = ").append(item.getLowLimit()).append(" " + item.getUnit());
    		break;
    	case TEMP:
    		if (UnitEnum.ThermalText != UnitEnum.parseString(item.getUnit())) {
            	sb.append(", high limit = ").append(item.getHighLimit()).append(" " + item.getUnit());	
    		}
    		break;    	
    	case STORAGE:
    	case POWER:
    	case SWITCH:
    		break;
    	default:
        	sb.append(", high limit = ").append(item.getHighLimit()).append(" " + item.getUnit());
        	sb.append(", low limit = ").append(item.getLowLimit()).append(" " + item.getUnit());
    		break;
    	}
    	
		return sb.toString();
    }

    /**
     * Yields "name=valueunit;0;0;min;max". A fan "FAN 1" with reading 4500.0, low limit 500.0 and
     * unit "RPM" gives "FAN_1=4500RPM;0;0;500;13000".
     */
    public static String toPerfFormat(ItemBean item) {
    	String name ="";
    	String value ="";
    	String min ="";
    	String max ="";
    	String unit;
    	String format = "%s=%s%s;0;0;%s;%s";
    	boolean trim = true;
    	final String trimKey = " "; 

        MonitorItemOperatorEnum operator = MonitorItemOperatorEnum.valueOf(item.getSensorType());
        // replaceAll takes a regex, and a single space matches only literal spaces, so tabs in a
        // name stay.
        name = trim ? item.getName().replaceAll(trimKey, "_") : item.getName();
        value = nf.format(item.getReading());
        unit = item.getUnit();

        if (operator.equals(MonitorItemOperatorEnum.FAN)) {
        	min = nf.format(item.getLowLimit()); 
        	max = PERF_FAN_HIGH;
        }
        else if (operator.equals(MonitorItemOperatorEnum.SWITCH)) {
        	min = PERF_SWITCH_LOW; 
        	max = PERF_SWITCH_HIGH;
        	// The unit is replaced by "SWITCH", while the value stays the formatted reading,
        	// bounded by -1 and 2.
        	unit = "SWITCH";
        }
        else if (operator.equals(MonitorItemOperatorEnum.TEMP) && item.isThermalText()) {
        	// The level comes from desc, not the reading: its ThermalTextEnum index plus one,
        	// placed on the 1 to 5 scale.
        	value = String.valueOf(ThermalTextEnum.parseString(item.getDesc()).getIndex() + 1);
            min = PERF_TERMAL_LOW;
            max = PERF_TERMAL_HIGH;
        }
        else if (operator.equals(MonitorItemOperatorEnum.TEMP)) {
        	min = PERF_TEMP_LOW; 
        	max = nf.format(item.getHighLimit());
        }
        else {
        	max = nf.format(item.getHighLimit());        	
        	min = nf.format(item.getLowLimit());
        }

        return String.format(format, name, value, unit, min, max);
    }

    /**
     * Returns (high, low) as text, each empty where the item type has no such limit. With hasUnit
     * the unit is added after a space: a TEMP item with high limit 85.0 and unit "C" gives ("85
     * C", ""), and without the unit ("85", ""). When hasUnit is true the unit must not be null,
     * because isEmpty is called on it.
     */
    public static Pair<String, String> getThresholdStrPair(ItemBean item, boolean hasUnit) {	
        MonitorItemOperatorEnum operator = MonitorItemOperatorEnum.valueOf(item.getSensorType());
        
        String u = null;
        String high = null;
        String low = null;
        
        u = hasUnit ? item.getUnit(): "";
        if (!u.isEmpty()) 
        	u = StringUtil.apendStrings(" ", u);
        
        if (operator.equals(MonitorItemOperatorEnum.FAN)) {
        	high = "";
        	low = StringUtil.apendStrings(nf.format(item.getLowLimit()), u);
        }
        else if (item.isThermalText() || operator.equals(MonitorItemOperatorEnum.SWITCH)){
        	high = "";
        	low = "";       	
        }
        else if (operator.equals(MonitorItemOperatorEnum.TEMP)) {
        	high = StringUtil.apendStrings(nf.format(item.getHighLimit()), u);
        	low = "";
        }
        else {
        	high = StringUtil.apendStrings(nf.format(item.getHighLimit()), u);
        	low = StringUtil.apendStrings(nf.format(item.getLowLimit()), u);
        }
		
		return new Pair<String, String>(high, low);
    }    
}
