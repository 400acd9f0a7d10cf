/*
 * Walks the monitor-enabled column with SNMP get-next. For each row whose value is 1 and whose
 * sensor type passes the requested type letters, it fetches the name, unit, reading and limits by
 * row index and builds an item with an OK, WARNING or CRITICAL state. Readings and limits in mV,
 * mA or mW go through UnitConverter's matching methods before the threshold checks. Each fetch
 * helper returns a sentinel instead of throwing: -1 for no response or a null/"NULL" value, and -2
 * for an IOException or unparseable text. These sentinels then take part in the comparisons like
 * real numbers. The walk ends when the agent repeats the OID, leaves the enabled column, returns
 * no response or throws IOException, and the SNMP session is closed on each of those paths.
 */
package com.velvera.ssm.plugin.snmp;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UnitConverter;
import com.velvera.ssm.common.bioslog.BiosLogCondition;
import com.velvera.ssm.common.enums.SNMPSensorTypeEnum;
import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.PDU;

/**
 * a provider to inspect major monitor items like: fan, power supply, voltage, temperature, switch
 *
 */
class HealthInfoProvider extends AbstractSnmpResultProvider {
    private static Logger logger = LoggerFactory.getLogger(HealthInfoProvider.class);

    // type letters ('f', 'v', 'w', 't', 's', 'c', or 'a' for all) used to filter items
    private String mTypes;

    /**
     * Defaults used by getFailLimitedNum and getLimitedDate when the condition map has no entry
     * for the key.
     */
    protected int mDefaultFailNum = 1;
    protected String mDefaultCheckDateLimit = "1d";

    public HealthInfoProvider(CheckSnmpSsm aCheckSnmpSsm, String aTypes)
    {
        super(aCheckSnmpSsm);
        mTypes = aTypes;
    }

    /**
     * Walks the monitor-enabled table and collects the enabled items matching the types.
     */
    @Override
    protected List<ItemBean> getCheckItems()
    {
        List<ItemBean> returnList = new ArrayList<>();
        // Starting at the column OID itself makes the first get-next return the column's first
        // row.
        String currentOID = OidFactory.MONITOR_ENABLED;
        do {
            try {
                // Get-next returns the first OID after currentOID, so each pass advances one row.
                PDU respPDU = mSnmpRequest.nextSnmp(mIp, currentOID);

                if(null==respPDU)
                {
                    logger.warn("fetch monitor enabled null:{}",currentOID);
                    // Closed here because this return skips the close after the loop.
                    mSnmpRequest.closeSnmp();
                    return returnList;
                }
                Pair<String, String> result = mSnmpRequest.getValue(respPDU);

                // A get-next answer equal to the request means the walk cannot advance; without
                // this check the same request would repeat forever.
                if(currentOID.equals(result.getFirst()))
                {
                    logger.debug("[END] fetch monitor enabled:{}={}", result.getFirst(), result.getSecond());
                    break;
                }

                if(logger.isTraceEnabled()) {
                    logger.trace("============================================================");
                    logger.trace("Item enabled:{}={}", result.getFirst(), result.getSecond());
                }
                // currentOID advances to the returned OID. The loop condition then tests that it
                // still contains the enabled-column prefix, so the first OID past the column ends
                // the walk.
                currentOID = result.getFirst();
                String enabledStr = result.getSecond();
                if(currentOID.contains(OidFactory.MONITOR_ENABLED) && isMonitorItemEnabled(enabledStr))
                {
                    // The index is only the text after the last dot, e.g. an OID ending in ".12"
                    // gives "12". That index is appended to the type, name, unit, reading and
                    // limit column OIDs.
                    String index = currentOID.substring(currentOID.lastIndexOf('.')+1, currentOID.length());
                    logger.trace("Add an item index:{}",index);

                    // A failed fetch yields -1 or -2 instead of an exception; when "a" is among
                    // the types, such an item is still built.
                    int sensorType = getMonitorItemType(index);
                    // filter the items by types setting.
                    if(checkTypeMatch(sensorType,mTypes)) {
                        ItemBean ib = newMonitorItem(index, sensorType);

                        if (isDebugMode()) {
                            printHealthInfoDebugMsg(ib);
                        }
                        returnList.add(ib);
                    }
                }
               logger.trace("\n");
            } catch (java.io.IOException ex) {
                logger.error("Get monitor item enabled fail:",ex);
                break;
            }
        }while(currentOID.contains(OidFactory.MONITOR_ENABLED));
        mSnmpRequest.closeSnmp();
        return returnList;
    }

    private boolean checkTypeMatch(int aSensorType, String aParamTypes)
    {
        // "a" accepts any code, including ones SNMPSensorTypeEnum cannot map; otherwise, for
        // example, types "ft" accept only FAN and TEMP items.
        if(aParamTypes.contains("a"))
        {
            return true;
        }
        SNMPSensorTypeEnum type = SNMPSensorTypeEnum.valueOf(aSensorType);
        // An unmapped code, such as a failure sentinel that the enum does not know, is dropped
        // unless "a" was given.
        if(type==null)
        {
            return false;
        }
        switch(type)
        {
            case FAN:
                return aParamTypes.contains("f");
            case VOLTAGE:
                return aParamTypes.contains("v");
            case TEMP:
                return aParamTypes.contains("t");
            case CURRENT:
                return aParamTypes.contains("c");
            case POWER:
                return aParamTypes.contains("w");
            case SWITCH:
                return aParamTypes.contains("s");
            default:
                return false;
        }
    }
    private int getMonitorItemType(String aIndex)
    {
        String oid = StringUtil.joinOIDs(OidFactory.MONITOR_TYPE,aIndex);
        try {
            // A plain get is used here, unlike the get-next walk, because the exact row OID is
            // known.
            PDU respPDU = mSnmpRequest.getSnmp(mIp,oid);
            if(null==respPDU)
            {
                // -1 means no response or an empty value; -2 below means a transport failure or
                // non-integer text.
                return -1;
            }
            Pair<String, String> result = mSnmpRequest.getValue(respPDU);

            String value = result.getSecond();
            if(value==null)
            {
                return -1;
            }
            if(value.toUpperCase(Locale.ENGLISH).equals("NULL"))
            {
                return -1;
            }
            int type = Integer.parseInt(value);
            logger.trace("get monitor type:{}={}",oid,type);
            return type;
        } catch(java.io.IOException ex) {
            logger.error("Get snmp item type fail:",ex);
            return -2;
        }
        catch(NumberFormatException ex)
        {
            logger.error("Snmp item type format fail:",ex);
            return -2;
        }
    }
    /**
     * The reading and limits are filled in first because the state checks below compare against
     * them. The state starts at OK and only moves to CRITICAL or WARNING.
     */
    private ItemBean newMonitorItem(String aIndex, int sensorType)
    {

        ItemBean ib = new ItemBean();

        setupReadingAndUnit(aIndex, ib);

        ib.setKey(aIndex);

        ib.setMonitored(true);
        ib.setName(getMonitorItemName(aIndex));
        ib.setSensorType(sensorType);
        ib.setState(ExitCodeEnum.OK.getValue());
        // A name beginning with "PS" and a digit, e.g. "PS1 Status", returns with OK unless the
        // sensor is a SWITCH, so such non-switch sensors never raise an alert here.
        Pattern pattern = Pattern.compile("^PS[0-9]");
        Matcher matcher = pattern.matcher(ib.getName());

        int ibSensorType = ib.getSensorType();
        if(matcher.find()) {
            if(ibSensorType != SNMPSensorTypeEnum.SWITCH.getValue())
            {
                return ib;
            }
        }
        SNMPSensorTypeEnum typeEnum = SNMPSensorTypeEnum.valueOf(ibSensorType);
        // A type code with no enum constant keeps the OK state. Such a code can
        // reach this point when "a" is among the types.
        if(typeEnum == null)
        {
            return ib;
        }
        Objects.requireNonNull(typeEnum, "SNMPSensorTypeEnum must not be null");
        switch(typeEnum)
        {
            case FAN:
                // Fans only have a lower bound: a reading of 500 with a low limit of 1000 is
                // CRITICAL. A failed reading of -2 against a missing low limit of -1 is also
                // CRITICAL.
                if(ib.getReading() < ib.getLowLimit())
                {
                    ib.setState(ExitCodeEnum.CRITICAL.getValue());
                }
                break;
            case VOLTAGE:
                // The reading must lie within [low, high]. For example, 12.6 V against a high of
                // 12.5 is CRITICAL. If both limits are missing they are -1, so any reading above
                // -1 exceeds the high limit.
                if(ib.getReading() > ib.getHighLimit() || ib.getReading() < ib.getLowLimit())
                {
                    ib.setState(ExitCodeEnum.CRITICAL.getValue());
                }
                break;
            case TEMP:
                double reading = ib.getReading();
                // A high limit above -1 counts as one that was fetched; the -1 and -2 sentinels
                // fall through to the fixed bound of 3.
                if (ib.getHighLimit() > -1)
                {
                    if (reading > ib.getHighLimit())
                    {
                        ib.setState(ExitCodeEnum.CRITICAL.getValue());
                    }
                }
                else
                {
                    // If high limit is not set, set a default high limit as 3.
                    if (reading > 3)
                    {
                        ib.setState(ExitCodeEnum.CRITICAL.getValue());
                    }
                }
                break;
            case CURRENT:
                // Same range rule as voltage, applied after any mA to A conversion.
                if(ib.getReading() > ib.getHighLimit() || ib.getReading() < ib.getLowLimit())
                {
                    ib.setState(ExitCodeEnum.CRITICAL.getValue());
                }
                break;
            case POWER:
                // Same range rule as voltage, applied after any mW to W conversion.
                if(ib.getReading() > ib.getHighLimit() || ib.getReading() < ib.getLowLimit())
                {
                    ib.setState(ExitCodeEnum.CRITICAL.getValue());
                }
                break;
            case SWITCH:
                // A switch reading of 2 is CRITICAL and 1 is WARNING; any other value, including
                // the -1 and -2 sentinels, keeps OK.
                if(ib.getReading()==2.0)
                {
                    ib.setState(ExitCodeEnum.CRITICAL.getValue());
                }else if(ib.getReading()==1.0)
                {
                    ib.setState(ExitCodeEnum.WARNING.getValue());
                }
                break;
            default:
                break;
        }
        return ib;
    }

    private void setupReadingAndUnit(String aIndex, ItemBean ib)
    {
        // Each value is a separate SNMP get on its own column, keyed by the same row index.
        UnitEnum unit = UnitEnum.parseString(getMonitorItemUnit(aIndex));
        double reading = getMonitorItemReading(aIndex);
        double highLimit = getMonitorItemHigh(aIndex);
        double lowLimit = getMonitorItemLow(aIndex);

        // Scaling applies to the limits as well as the reading, so the threshold checks compare
        // values in the same unit.
        if(unit == UnitEnum.mV)
        {
            ib.setReading(UnitConverter.covert_mV2V(reading));
            ib.setHighLimit(UnitConverter.covert_mV2V(highLimit));
            ib.setLowLimit(UnitConverter.covert_mV2V(lowLimit));
        }
        else if(unit == UnitEnum.mA)
        {
            ib.setReading(UnitConverter.covert_mA2A(reading));
            ib.setHighLimit(UnitConverter.covert_mA2A(highLimit));
            ib.setLowLimit(UnitConverter.covert_mA2A(lowLimit));
        }
        else if(unit == UnitEnum.mW)
        {
            ib.setReading(UnitConverter.covert_mW2W(reading));
            ib.setHighLimit(UnitConverter.covert_mW2W(highLimit));
            ib.setLowLimit(UnitConverter.covert_mW2W(lowLimit));
        }
        else
        {
            // For any other unit, the reading and limits are fetched again rather than reused from
            // above, so they come from a second request.
            ib.setReading(getMonitorItemReading(aIndex));
            ib.setHighLimit(getMonitorItemHigh(aIndex));
            ib.setLowLimit(getMonitorItemLow(aIndex));

        }
        // The unit is fetched again here, and the raw text is stored after convertUnit rather than
        // the parsed UnitEnum.
        ib.setUnit(UnitConverter.convertUnit(getMonitorItemUnit(aIndex)));
    }

    private String getMonitorItemName(String aIndex)
    {
        String oid = StringUtil.joinOIDs(OidFactory.MONITOR_NAME,aIndex);;
        try {
            PDU respPDU = mSnmpRequest.getSnmp(mIp,oid);
            if(null==respPDU) {
                // An empty name never matches the power-supply pattern, so the item goes through
                // the normal type checks.
                return "";
            }
            Pair<String, String> result = mSnmpRequest.getValue(respPDU);
            String name = result.getSecond();
            logger.trace("get monitor name:{}={}",oid,name);
            return name;
        } catch(java.io.IOException ex) {
            logger.error("Get snmp item name fail:",ex);
            return "";
        }
    }
    private String getMonitorItemUnit(String aIndex)
    {
        String oid = StringUtil.joinOIDs(OidFactory.MONITOR_UNIT,aIndex);;
        try {
            PDU respPDU = mSnmpRequest.getSnmp(mIp,oid);
            if(null==respPDU)
            {
                return "";
            }
            Pair<String, String> result = mSnmpRequest.getValue(respPDU);
            String name = result.getSecond();
            logger.trace("get monitor unit:{}={}",oid,name);
            // Unlike the other helpers, this test is case-sensitive: only null or exactly "Null"
            // becomes "", so a value of "NULL" is passed on as a unit string.
            if(name == null || name.equals("Null"))
            {
                return "";
            }
            return name;
        } catch(java.io.IOException ex) {
            logger.error("Get snmp item unit fail:",ex);
            return "";
        }
    }
    private double getMonitorItemReading(String aIndex)
    {
        // The value is parsed as a double, e.g. "12.5" gives 12.5; the sentinels are -1 and -2, as
        // in the type fetch.
        String oid = StringUtil.joinOIDs(OidFactory.MONITOR_READING,aIndex);
        try {
            PDU respPDU = mSnmpRequest.getSnmp(mIp,oid);
            if(null==respPDU)
            {
                return -1;
            }
            Pair<String, String> result = mSnmpRequest.getValue(respPDU);

            String value = result.getSecond();
            if(value==null)
            {
                return -1;
            }

            if(value.toUpperCase(Locale.ENGLISH).equals("NULL"))
            {
                return -1;
            }
            double reading = Double.parseDouble(value);
            logger.trace("get monitor reading:{}={}",oid,reading);
            return reading;
        } catch(java.io.IOException ex) {
            logger.error("Get snmp item reading fail:",ex);
            return -2;
        }
        catch(NumberFormatException ex)
        {
            logger.error("Snmp item reading format fail:",ex);
            return -2;
        }
    }
    private double getMonitorItemHigh(String aIndex)
    {
        // A -1 result here is what the TEMP check reads as "no high limit set".
        String oid = StringUtil.joinOIDs(OidFactory.MONITOR_HIGH_LIMIT,aIndex);
        try {
            PDU respPDU = mSnmpRequest.getSnmp(mIp,oid);
            if(null==respPDU)
            {
                return -1;
            }
            Pair<String, String> result = mSnmpRequest.getValue(respPDU);
            String value = result.getSecond();
            if(value==null) {
                return -1;
            }
            if (value.toUpperCase(Locale.ENGLISH).equals("NULL"))
            {
                return -1;
            }
            double reading = Double.parseDouble(value);
            logger.trace("get monitor high:{}={}", oid, reading);
            return reading;
        } catch(java.io.IOException ex) {
            logger.error("Get snmp item high fail:",ex);
            return -2;
        }
        catch(NumberFormatException ex)
        {
            logger.error("Snmp item high format fail:",ex);
            return -2;
        }

    }
    private double getMonitorItemLow(String aIndex)
    {
        // Sentinels from this fetch reach the FAN and range checks directly, since no caller tests
        // for them.
        String oid = StringUtil.joinOIDs(OidFactory.MONITOR_LOW_LIMIT,aIndex);
        try {
            PDU respPDU = mSnmpRequest.getSnmp(mIp,oid);
            if(null==respPDU)
            {
                return -1;
            }
            Pair<String, String> result = mSnmpRequest.getValue(respPDU);
            String value = result.getSecond();
            if(value==null)
            {
                return -1;
            }
            if(value.toUpperCase(Locale.ENGLISH).equals("NULL"))
            {
                return -1;
            }
            double reading = Double.parseDouble(value);
            logger.trace("get monitor low:{}={}", oid, reading);
            return reading;
        } catch(java.io.IOException ex) {
            logger.error("Get snmp item low fail:",ex);
            return -2;
        }
        catch(NumberFormatException ex)
        {
            logger.error("Snmp item low format fail:",ex);
            return -2;
        }
    }
    /**
     * Only the integer 1 counts as enabled. "0", "2", null and non-numeric text give false; the
     * last two raise NumberFormatException, which is logged as a warning.
     */
    private boolean isMonitorItemEnabled(String aValue)
    {
        try
        {
            return (Integer.parseInt(aValue)==1);
        } catch(NumberFormatException ex)
        {
            logger.warn("Fetch Monitor item enabled fail:",ex);
        }
        return false;
    }

    /**
     * Writes to standard output only in debug mode. Limits are shown only for fan, voltage and
     * temperature, the types whose checks use them.
     */
    private void printHealthInfoDebugMsg(ItemBean ib)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(">> Check Health Info ");
        sb.append(SNMPSensorTypeEnum.valueOf(ib.getSensorType())).append("\t");
        sb.append(ExitCodeEnum.valueOf(ib.getState())).append(": ");
        sb.append("Name=").append(ib.getName()).append(", ");

        sb.append("reading=").append(ib.getReading());
        if(null!=ib.getUnit())
        {
            sb.append(" "+ib.getUnit());
        }

        if(ib.getSensorType()==SNMPSensorTypeEnum.FAN.getValue())
        {
            sb.append(", low=").append(ib.getLowLimit());

        } else if(ib.getSensorType()==SNMPSensorTypeEnum.VOLTAGE.getValue())
        {
            sb.append(", high=").append(ib.getHighLimit()).append(", low:").append(ib.getLowLimit());

        } else if(ib.getSensorType()==SNMPSensorTypeEnum.TEMP.getValue())
        {
            sb.append(", high=").append(ib.getHighLimit());

        }
        System.out.println(sb.toString());
    }

    /**
     * Returns failNum from the condition stored under key, or mDefaultFailNum (1) when the map is
     * absent or lacks the key.
     */
    protected int getFailLimitedNum(String key) {
        Map<String, BiosLogCondition> map = getBiosLogConditionMap();
        if(map != null && map.containsKey(key))
        {
            return map.get(key).failNum;
        }
        return mDefaultFailNum;
    }

    /**
     * Gives the start of the check window relative to now, from the key's dateLimitStr, or from
     * "1d" when the map is absent or lacks the key.
     */
    protected Date getLimitedDate(String key) {
        Map<String, BiosLogCondition> map = getBiosLogConditionMap();
        if(map!=null) {
            if (map.containsKey(key)) {
                String dateStr = map.get(key).dateLimitStr;
                return DateUtil.getDistDateFromNow(dateStr);
            }
        }
        return DateUtil.getDistDateFromNow(mDefaultCheckDateLimit);
    }

    /**
     * Reads the map from CheckSnmpSsm on every call; nothing is cached in this provider.
     */
    protected Map<String, BiosLogCondition> getBiosLogConditionMap() {
        return mCheckSnmpSsm.getBiosLogConditionMap();
    }
}
