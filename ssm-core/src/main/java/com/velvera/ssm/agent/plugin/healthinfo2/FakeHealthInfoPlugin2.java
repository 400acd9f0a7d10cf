/*
 * Simulates a hardware health sensor plugin over a fixed set of 15 items (fans, voltages,
 * temperatures and two status switches) and returns random readings drawn between configured
 * limits. execute reads the command line and takes the first matching mode: an item count, a check
 * of all items with optional exclusions, JSON service definitions, one item's reading, or the
 * backend name. The arrays itemNames, itemTypes and localIndexOffset run in parallel by global
 * item index, and highLowLimitsMap supplies default limits by item name. Paths that finish
 * normally sleep a random delay while holding the lock on itemNames, and getConfigArray builds
 * definitions for configuration generation.
 */
package com.velvera.ssm.agent.plugin.healthinfo2;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.observation.IQuantity;
import com.velvera.ssm.observation.IRange;
import com.velvera.ssm.observation.NullNumber;
import com.velvera.ssm.observation.internal.QuantityImpl;
import com.velvera.ssm.observation.internal.RangeImpl;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tmhealth.TMHealthConstants;
import com.velvera.ssm.tmhealth.ipmi.HealthInfoConfigHelper;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fake health info plugin that returns random readings.
 *      + fake_jcheck_health!!a!index!high!low
 *      - fake_jcheck_health_allinone
 */
public class FakeHealthInfoPlugin2 implements IPlugin, TMHealthConstants {
    private static Logger logger = LoggerFactory.getLogger(FakeHealthInfoPlugin2.class);
    /**
     * Array position is the item's global index, used by -x, by the index in each generated
     * check_command and by the "[n]" prefix in -a output. Lower-cased substrings of these names
     * ("fan", "temperature", "voltage", "intrusion", "failure", "power") choose the type filter,
     * unit and comparison, so renaming an item changes its behaviour. The array object is also the
     * monitor that execute locks on.
     */
    private static String[] itemNames = new String[] {
            "[Fake]Fan1/CPU Fan Speed",
            "[Fake]Fan2 Fan Speed",
            "[Fake]Fan3 Fan Speed",
            "[Fake]Fan4 Fan Speed",
            "[Fake]Fan5 Fan Speed",
            "[Fake]CPU Core Voltage",
            "[Fake]-12V Voltage",
            "[Fake]+12V Voltage",
            "[Fake]+3.3V Voltage",
            "[Fake]DIMM Voltage",
            "[Fake]+5V Voltage",
            "[Fake]System Temperature",
            "[Fake]CPU Temperature",
            "[Fake]Chassis Intrusion",
            "[Fake]Power Supply Failure" };
    // monitor item types.
    private static MonitorItemOperatorEnum[] itemTypes = new MonitorItemOperatorEnum[] {
            MonitorItemOperatorEnum.FAN,
            MonitorItemOperatorEnum.FAN,
            MonitorItemOperatorEnum.FAN,
            MonitorItemOperatorEnum.FAN,
            MonitorItemOperatorEnum.FAN,
            MonitorItemOperatorEnum.VOLTAGE,
            MonitorItemOperatorEnum.VOLTAGE,
            MonitorItemOperatorEnum.VOLTAGE,
            MonitorItemOperatorEnum.VOLTAGE,
            MonitorItemOperatorEnum.VOLTAGE,
            MonitorItemOperatorEnum.VOLTAGE,
            MonitorItemOperatorEnum.TEMP,
            MonitorItemOperatorEnum.TEMP,
            MonitorItemOperatorEnum.SWITCH,
            MonitorItemOperatorEnum.SWITCH };
    // Index of the first item of the same type, used to compute the local index
    private static int[] localIndexOffset = new int[] { 0, 0, 0, 0, 0, 5, 5, 5, 5, 5, 5, 11, 11, 13, 13 };
    // Internal structure for storing high & low limit. <high,low>
    private static Map<String, IRange> highLowLimitsMap = new HashMap<String, IRange>();
    /**
     * One shared generator feeds both the response delay and every simulated reading.
     */
    private static Random random;
    static {
        /**
         * Init a map for storing low limit and high limit.
         */
        RangeImpl r = new RangeImpl(NullNumber.NullObject, 71 + 641);
        // Fan ranges have no high side and a low side of 712 (71 + 641). getReading pairs that low
        // with a fixed upper bound of 10000 RPM.
        highLowLimitsMap.put(itemNames[0], r);
        r = new RangeImpl(NullNumber.NullObject, 71 + 641);
        highLowLimitsMap.put(itemNames[1], r);
        r = new RangeImpl(NullNumber.NullObject, 71 + 641);
        highLowLimitsMap.put(itemNames[2], r);
        r = new RangeImpl(NullNumber.NullObject, 71 + 641);
        highLowLimitsMap.put(itemNames[3], r);
        r = new RangeImpl(NullNumber.NullObject, 71 + 641);
        highLowLimitsMap.put(itemNames[4], r);

        // Voltage limits are in millivolts, the unit getUnit reports, so this range is 1.1 V to
        // 1.5 V. For the negative rail below, "high" (-11500) is the numerically larger value.
        r = new RangeImpl(1500, 1100);
        highLowLimitsMap.put(itemNames[5], r);
        r = new RangeImpl(-11500, -12500);
        highLowLimitsMap.put(itemNames[6], r);
        r = new RangeImpl(12500, 11500);
        highLowLimitsMap.put(itemNames[7], r);
        r = new RangeImpl(3500, 3100);
        highLowLimitsMap.put(itemNames[8], r);
        r = new RangeImpl(5250, 4750);
        highLowLimitsMap.put(itemNames[9], r);
        r = new RangeImpl(5250, 4750);
        highLowLimitsMap.put(itemNames[10], r);
        // Temperatures keep only a high limit, and only the high side is compared for them.
        r = new RangeImpl(80, NullNumber.NullObject);
        highLowLimitsMap.put(itemNames[11], r);

        r = new RangeImpl(80, NullNumber.NullObject);
        highLowLimitsMap.put(itemNames[12], r);

        // Status items have no range. getReading returns 0 for them, getDef writes 0 for both
        // limits, and -a passes null limits so they always report "normal".
        highLowLimitsMap.put(itemNames[13], null);
        highLowLimitsMap.put(itemNames[14], null);

        random = new Random();
    }

    @Override
    public Options getOptions() {
        Options options = new Options();
        // Single-value options are checked as "high" and "low" in execute while the rest use short
        // names; commons-cli resolves either form.
        options.addOption(new Option("mn", "number", true, "number of specific monitor item type"));
        options.addOption(new Option("d", "definition", true, "generate definitions"));
        options.addOption(new Option("t", "type", true, "monitor item type"));
        options.addOption(new Option("n", "index", true, "monitor item index"));
        options.addOption(new Option("h", "high", true, "high limit"));
        options.addOption(new Option("l", "low", true, "low limit"));
        options.addOption(new Option("csv", "csv", false, "Display the query in CSV format"));
        options.addOption(new Option("a", "all", false, "Check all monitor items"));
        options.addOption(new Option("x", "exclude", true, "Exclude monitor item(s) with indexes (separated by comma) specified"));
        options.addOption(new Option("f", "filter", true, "0:do not filter,1:filter inactive items"));
        options.addOption(new Option("impl", false, "get internal implementation of health"));
        
        return options;
    }

    @Override
    public void preload(IPluginExecutionContext executionContext) {
        return;
    }

    @Override
    public IPluginState execute(IPluginExecutionContext executionContext) {
        CommandLine cl = executionContext.getCommandLine();
        IPluginState state = null;
        boolean csv=false;
        // The CSV flag only affects the -a and -t outputs, which become
        // "[i]name!value!low!high!unit" lines.
        if(cl.hasOption("csv")) {
                csv = true;
        }

        /**
         * Executions are serialized on a shared static lock.
         */

        synchronized (itemNames) {
            // Modes are tested in this order and the first present one wins, so -a together with
            // -t runs only the all-item check.
            if (cl.hasOption("mn")) {
                /**
                 * Return number of specific monitor item.
                 */
                String monitorItemType = cl.getOptionValue("mn").trim();
                MonitorItemOperatorEnum operator = MonitorItemOperatorEnum.parseString(monitorItemType);
                if (!operator.equals(MonitorItemOperatorEnum.Unknown)) { // Valid
                    // The count is a fixed string from getNumberOfMonitorItems, not a count of
                    // itemNames.
                    state = new PluginStateImpl(ExitCodeEnum.OK, getNumberOfMonitorItems(operator));
                } else {
                    state = new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Unknown type " + monitorItemType);
                }

            } else if (cl.hasOption("a")) {
                /**
                 * Return reading of all monitor item.
                 */
                String exclude = cl.getOptionValue("x");
                // exclude is null when -x is absent, which checkReadingOfAllMonitorItems treats as
                // no exclusions.
                state = checkReadingOfAllMonitorItems(exclude, csv);

            } else if (cl.hasOption("d")) {
                // The -d value becomes host_name in every definition, and the group "ALL" makes
                // each "use" field fake_health_compare.
                JSONArray defArray = getDef(cl.getOptionValue("d").trim(), "ALL");
                state = new PluginStateImpl(ExitCodeEnum.OK, defArray.toString());

            } else if (cl.hasOption("t")) {
                /**
                 * Return reading of a specific monitor item.
                 */
                String type = cl.getOptionValue("t").trim();
                MonitorItemOperatorEnum operator = MonitorItemOperatorEnum.parseString(type);
                if (!operator.equals(MonitorItemOperatorEnum.Unknown)) {
                    // -t also needs -n. Without it, the usage message is returned.
                    if (!cl.hasOption("n")) {
                        // This and the other early returns below leave before delay(), so invalid
                        // -t requests answer without the simulated wait.
                        return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Option:[-d|-t -n|-t -n -high -low|-mn]");
                    }
                    String localIndex = cl.getOptionValue("n").trim();
                    IQuantity high = null;
                    IQuantity low = null;
                    Integer index;
                    // No matter what the format of $ARG1$ is, as long as it is not a numerical value.
                    // It will become null
                    if (null == (index = StringUtil.getIntegerValue(localIndex))) {
                        return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Invalid option format. -n option '"
                                + cl.getOptionValue("n") + "' must be numeric.");
                    }
                    if (cl.hasOption("high")) {
                        // A null result from parse is treated as a non-numeric limit and rejects
                        // the request.
                        high = new QuantityImpl().parse(cl.getOptionValue("high").trim());
                        if (null == high) {
                            return new PluginStateImpl(ExitCodeEnum.UNKNOWN,
                                    "Invalid option format. -high option must be numeric.");
                        }
                    }
                    if (cl.hasOption("low")) {
                        low = new QuantityImpl().parse(cl.getOptionValue("low").trim());
                        if (null == low) {
                            return new PluginStateImpl(ExitCodeEnum.UNKNOWN,
                                    "Invalid option format. -low option must be numeric.");
                        }
                    }
                    // The per-type index is passed as both indexes, so the prefix shows it rather
                    // than the global index. For example, -t VOLTAGE -n 2 reports "[2]" for "+12V
                    // Voltage", which -a labels "[7]".
                    state = getReadingOfMonitorItem(operator, index, index, high, low, csv);
                } else {
                    state = new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Unknown type " + type);
                }
            } else if (cl.hasOption("impl")) {
                // The reported name depends only on what HealthInfoConfigHelper says about IPMI
                // availability; no reading is made.
                state = new PluginStateImpl(ExitCodeEnum.OK,
                        (HealthInfoConfigHelper.isIPMIAvailable() ? "IPMI" : "TMHealth2"));
            }
            else {
                state = new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Option:[-d|-t -n|-t -n -high -low|-mn]");
            }

            /////////////////////////
            /// Simulate a random response delay
            /////////////////////////
            delay();
            // delay() ran inside the synchronized block, so each call holds the lock for up to 999
            // ms and concurrent calls queue behind each other's sleep.
            return state;
        }
    }
    
    @Override
    public void dispose() {
        return;
    }

    /**
     * Emits one service definition per item in global index order. Each check_command is
     * "fake_jcheck_health!!a!" followed by the index, high and low separated by "!", which lets
     * the generated check request that item with its default limits.
     */
    private JSONArray getDef(String hostname, String group) {
        JSONArray JA = new JSONArray();
        int index=0;
        for(String item:itemNames){
                JSONObject me = new JSONObject();
                me.put("use", "ALL".equals(group) ? "fake_health_compare" : group);
                me.put("host_name", hostname);
                me.put("service_description", item);
                IRange limit = highLowLimitsMap.get(item);

                if(null != limit){
                    // For fans the high side, and for temperatures the low side, is
                    // NullNumber.NullObject, so the command carries whatever its intValue returns.
                    me.put("check_command", "fake_jcheck_health" + "!!a!" + index + "!" +  limit.getHigh().intValue() + "!" +  limit.getLow().intValue());
                }else{
                    // Status items have no range and get 0 for both limits.
                    me.put("check_command", "fake_jcheck_health" + "!!a!" + index + "!" +  0 + "!" +  0);
                }

                JA.add(me);
                index++;
        }

        return JA;
    }

    /**
     * Collects the item names that match the type by lower-cased substring, in itemNames order,
     * and takes the localIndex-th one. It then draws a value and formats a text or CSV result. The
     * result is CRITICAL only when a supplied limit is crossed or the index is missing. CURRENT
     * finds no names, and POWER excludes "Power Supply Failure", so both leave the list empty. So
     * does any enum value without a case here.
     */
    private PluginStateImpl getReadingOfMonitorItem(MonitorItemOperatorEnum operator, Integer allIndex, Integer localIndex,
            IQuantity high, IQuantity low,boolean csv) {
        PluginStateImpl state = null;
        List<String> itemNameList = new LinkedList<String>();
        String name = null;
        int value = 0;

        switch (operator) {
        case FAN:
            for (String item : itemNames) {
                if (item.toLowerCase().indexOf("fan") >= 0) {
                    itemNameList.add(item);
                }
            }
            break;
        case TEMP:
            for (String item : itemNames) {
                if (item.toLowerCase().indexOf("temperature") >= 0) {
                    itemNameList.add(item);
                }
            }
            break;
        case VOLTAGE:
            for (String item : itemNames) {
                if (item.toLowerCase().indexOf("voltage") >= 0) {
                    itemNameList.add(item);
                }
            }
            break;
        case CURRENT:
            for (String item : itemNames) {
                if (item.toLowerCase().indexOf("current") >= 0) {
                    itemNameList.add(item);
                }
            }
            break;
        case POWER:
            for (String item : itemNames) {
                if (item.toLowerCase().indexOf("power") >= 0 && item.toLowerCase().indexOf("failure") < 0) {
                    itemNameList.add(item);
                }
            }
            break;
        case SWITCH:
            for (String item : itemNames) {
                if (item.toLowerCase().indexOf("intrusion") >= 0 || item.toLowerCase().indexOf("failure") >= 0) {
                    itemNameList.add(item);
                }
            }
            break;
        case ALL:
            for (String item : itemNames) {
                itemNameList.add(item);
            }
            break;
        }

        if (null == itemNameList || null == localIndex) {
            return state;
        }

        /**
         * Process results.
         */
        try {
            // An empty list, an index past the end or a negative index all throw here. The result
            // is CRITICAL, not UNKNOWN.
            name = itemNameList.get(localIndex);
        } catch (IndexOutOfBoundsException ex) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                    "There is no such index.");
        }

        /**
         * Monitor item found.
         */
        value = getReading(name, high, low);
        String unit = getUnit(name);
        // With no limits the result is always OK. The -t path still draws the value from the
        // default limits in highLowLimitsMap.
        if (high == null && low == null) {
            // Status items never show their drawn value; they always read "normal".
            if (name.toLowerCase().indexOf("intrusion") >= 0 || name.toLowerCase().indexOf("failure") >= 0){        
	            if(csv)
	            {
	                state = new PluginStateImpl(ExitCodeEnum.OK, "[" + allIndex + "]" + name + "!"
	                                + "normal" + "!" + "NA" + "!" + "NA" + "!"+ unit);
	            }
	            else
	            {
	                state = new PluginStateImpl(ExitCodeEnum.OK, "[" + allIndex + "]" + name + " is "
	                        + "normal" + ".");
	            }
            }else{
		        if(csv)
		        {    	            
                    state = new PluginStateImpl(ExitCodeEnum.OK, "[" + allIndex + "]" + name + "!"
                        + value + "!" + "NA" + "!" + "NA" + "!"+ unit);
		        }
		        else
		        {
		            state = new PluginStateImpl(ExitCodeEnum.OK, "[" + allIndex + "]" + name + " is "
		                    + value+ " " + unit + ".");
		        }
            }
        } else {
            // The comparison is chosen by the item's name, not by the operator. When the outer
            // else is reached, at least one of high and low is non-null.
            if (name.toLowerCase().indexOf("fan") >= 0) {
                /**
                 * Fan.
                 */
                if (null != low && value < low.intValue()) {
                	// Only the low limit is compared for fans. Values are drawn from [low, 10000),
                	// so a low limit at or below 10000 cannot fail. A limit of -low 12000 swaps
                	// the bounds, so a value in [10000, 12000) is always below 12000 and the
                	// result is CRITICAL.
                	if(csv)
                	{
						 state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "[" + allIndex + "]" + name + "!"
							    + value + "!" + low.intValue() + "!" + "NA"+ "!"+unit);
                	}
                	else
                	{
                		state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "[" + allIndex + "]" + name + " exceeds low limit(" + value + unit + "<" + low.intValue()
                                + ")");
                	}
                } else {
                	if(csv)
                	{
						 state = new PluginStateImpl(ExitCodeEnum.OK, "[" + allIndex + "]" + name + "!"
							    + value + "!" + (null == low ? "NA" : low.intValue()) + "!" + "NA"+ "!"+unit);
                		
                	}
                	else
                	{
						state = new PluginStateImpl(ExitCodeEnum.OK, "[" + allIndex + "]" + name + " is normal(" + value + unit + (null == low ? "" : ">=" + low.intValue())
                                + ")");
                	}
                }
            } else if (name.toLowerCase().indexOf("temperature") >= 0) {
                /**
                 * Temperature.
                 */
                if (null != high && value > high.intValue()) {
                	// Only the high limit is compared for temperatures. With -high 80 -low 20 the
                	// value lies in [20, 80) and never exceeds 80.
                	if(csv)
                	{
						state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "[" + allIndex + "]" + name + "!"
							    + value + "!" + "NA" + "!" + high.intValue() + "!" + unit);
                	}
                	else
                	{
						state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "[" + allIndex + "]" + name + " exceeds high limit(" + value + unit + ">"
                                + high.intValue() + ")");
                	}
                } else {
                	if(csv)
					{						  
						  state = new PluginStateImpl(ExitCodeEnum.OK, "[" + allIndex + "]" + name + "!"
							    + value + "!" + "NA" + "!" + (null == high ? "NA" : high.intValue()) + "!" + unit);
					}
					else
					{
						state = new PluginStateImpl(ExitCodeEnum.OK, "[" + allIndex + "]" + name + " is normal(" + value + unit + (null == high ? "" : "<=" + high.intValue())
                                + ")");
					}
                }
            } else if (name.toLowerCase().indexOf("voltage") >= 0 || name.toLowerCase().indexOf("current") >= 0
                    || name.toLowerCase().indexOf("power") >= 0) {

                /**
                 * Voltage, current and power.
                 */
                if ((null != high) && value > high.floatValue()) {
                	// The high limit is checked before the low one, as floats. A missing side
                	// falls back to the default limit. For example, CPU Core Voltage with only
                	// -high 1000 draws from [1000, 1100) after the swap, so any value above 1000
                	// is CRITICAL.
                	if(csv)
                	{
						state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "[" + allIndex + "]" + name + "!"
							    + value + "!" + (null == low ? "NA" : low.intValue()) + "!" + high.intValue() + "!" + unit);
                	}
                	else
                	{
						state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "[" + allIndex + "]" + name + " exceeds high limit(" + value + unit + ">"
                                + high.floatValue() + ")");
                	}
                } else if ((null != low) && value < low.floatValue()) {
                	if(csv)
                	{
						  state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "[" + allIndex + "]" + name + "!"
							    + value + "!" + low.intValue() + "!" + (null == high ? "NA" : high.intValue()) + "!"+ unit);
                	}
                	else
                	{
                		state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "[" + allIndex + "]" + name + " exceeds low limit(" + value + unit + "<" + low.floatValue()
                                + ")");
                	}
                } else {
                		                	
                	if(csv)
                	{
                 			                    
                    // When low is null, high must be set, because at least one limit is present on
                    // this path.
                    if(low == null){
                        state = new PluginStateImpl(ExitCodeEnum.OK, "[" + allIndex + "]" + name + "!"
                                + value + "!" + "NA" + "!" + high.intValue() + "!" + unit);
                    }
                    if(low != null){
	                    state = new PluginStateImpl(ExitCodeEnum.OK, "[" + allIndex + "]" + name + "!"
	                                + value + "!" + low.intValue() + "!" + (null == high ? "NA" : high.intValue()) + "!" + unit);		                    
						}						
					}
                	else
                	{
	                	// The text form lists the bounds as "high>=value>=low", leaving out any
	                	// side that is null.
	                	state = new PluginStateImpl(ExitCodeEnum.OK, "[" + allIndex + "]" + name + " is normal(" + (null == high ? "" : high.floatValue() + ">=") + value + unit
	                                + (null == low ? "" : ">=" + low.floatValue()) + ")");
                	}
					}

            } else if (name.toLowerCase().indexOf("intrusion") >= 0 || name.toLowerCase().indexOf("failure") >= 0) {
                /**
                 * Status.
                 */
             	if(csv)
               	{
                    // Status items with limits supplied still report "normal"; the limits are
                    // ignored for them.
                    state = new PluginStateImpl(ExitCodeEnum.OK, "[" + allIndex + "]"+ name + "!" + "normal" + "!" + "NA" + "!"+ "NA" + "!" + unit);
                } else {
                    state = new PluginStateImpl(ExitCodeEnum.OK, "[" + allIndex + "]" + "Status of " + name + " is " + "normal" + ".");
                }
            }
        }
        return state;
    }

    /**
     * The counts are hard-coded and must be kept in step with itemNames and the substring filters.
     * Fan, voltage, temperature and switch counts add up to the 15 items. Enum values not listed
     * yield "0".
     */
    private String getNumberOfMonitorItems(MonitorItemOperatorEnum type) {
        String number = "0";
        switch (type) {
        case ALL:
            number = "15";
            break;
        case FAN:
            number = "5";
            break;
        case TEMP:
            number = "2";
            break;
        case VOLTAGE:
            number = "6";
            break;
        case CURRENT:
            number = "0";
            break;
        case POWER:
            number = "0";
            break;
        case SWITCH:
            number = "2";
            break;
        }
        return number;
    }

    private static void delay() {
        // nextInt(1000) gives a delay of 0 to 999 ms, which is also printed to standard output.
        int intRandom = random.nextInt(1000);
        System.out.println("Sleep " + intRandom + " mSec.");
        try {
            // An interrupt ends the sleep early. Its stack trace is printed and the method returns
            // normally.
            Thread.sleep(intRandom);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bounds may come in either order and are swapped first. The result lies in [low, high), upper
     * bound excluded. Equal bounds return that bound.
     */
    private static int getRandomValue(int low, int high) {
        if (high < low) {
            int t = high;
            high = low;
            low = t;
        }
        // For example, with bounds (1500, 1100) they swap to low 1100 and high 1500, and the value
        // is 1100 + nextInt(400), so it falls in [1100, 1499].
        int i = (high == low) ? low : low + random.nextInt(high - low);
        logger.debug("getRandomValue(" + high + ", " + low + ")=" + i);
        return i;
    }

    /**
     * Each side of the range comes from the caller's limit if given, otherwise from the item's
     * default limit. Items without a map entry return 0 whatever limits are passed. For fans, the
     * caller's high limit is ignored and the upper bound is 10000. So -t FAN -n 0 without limits
     * draws from [712, 10000).
     */
    private static int getReading(String item, IQuantity high, IQuantity low) {
        IRange limit = highLowLimitsMap.get(item);
        if (null == limit)
            return 0;
        if (item.toLowerCase().indexOf("fan") >= 0) {
            return getRandomValue((null == low ? limit.getLow().intValue() : low.intValue()), 10000);
        } else {
            return getRandomValue(
                    (null == low ? limit.getLow().intValue() : low.intValue()),
                    (null == high ? limit.getHigh().intValue() : high.intValue()));
        }
    }

    private static String getUnit(String item) {
        // The first matching substring wins, in the order fan, temperature, voltage, current,
        // power. "Power Supply Failure" contains "power" and so gets "mW", while "Chassis
        // Intrusion" falls through to "NA".
        if (item.toLowerCase().indexOf("fan") >= 0) {
            /**
             * Fan.
             */
            return "RPM";
        } else if (item.toLowerCase().indexOf("temperature") >= 0) {
            /**
             * Temperature.
             */
            return "C";
        } else if (item.toLowerCase().indexOf("voltage") >= 0) {
            /**
             * Voltage.
             */
            return "mV";
        } else if (item.toLowerCase().indexOf("current") >= 0) {
            /**
             * Current
             */
            return "mA";
        } else if (item.toLowerCase().indexOf("power") >= 0) {
            /**
             * Power.
             */
            return "mW";
        } else {
            /**
             * Status.
             */
            return "NA";
        }
    }

    /**
     * Parses the exclusions, then reads every remaining item with its default limits and splits
     * the results into critical and OK text. It returns one state whose summary starts with a
     * count header, with the critical lines listed before the OK ones. The overall state is
     * CRITICAL if any item is.
     */
    public IPluginState checkReadingOfAllMonitorItems(String optExclude, boolean optCSV) {
        logger.debug("Enter checkReadingOfAllMonitorItems()...");
        PluginStateImpl state = null;
        String exclude = optExclude;
        // Starts at -1 because the loop increments the index before using it, so the first item is
        // index 0.
        int itemIndex = -1;
        int criticalItemNumber = 0;
        int allItemNumber = itemNames.length;
        int excludedItemNumber = 0;
        Set<String> excludeSet = new HashSet<String>();
        StringBuilder result = new StringBuilder();
        StringBuilder okReading = new StringBuilder();
        StringBuilder criticalReading = new StringBuilder();
        IPluginState reading = null;
        IQuantity high = null;
        IQuantity low = null;
        
        // An unsubstituted $ARG1$ macro means nothing is excluded.
        if("$ARG1$".equalsIgnoreCase(exclude)) {
            exclude = null;
        }
        if (null != exclude) {
            // Any bad entry aborts the whole check with UNKNOWN before any reading. An empty value
            // or an empty middle entry such as "1,,2" fails integer parsing, while 0 is accepted.
            // Trailing empty entries are dropped by split.
            String[] excludeItemAry = exclude.split(",");
            logger.debug(excludeItemAry.length + " monitor item(s) will be excluded.");
            for (String i : excludeItemAry) {
                try {
                    i = i.trim();
                    int index = Integer.parseInt(i);
                    if (index < 0) {
                        return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Invalid -x option value:" + i
                                        + ". It must be positive integer.");
                    } else if (index >= itemNames.length) {
                        return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Invalid -x option value:" + i
                                        + ". Index is out of bound.");
                    }
                    // The decimal form of the index is stored, so "03" and "+3" match item 3.
                    // Duplicates collapse, so an item is skipped once.
                    excludeSet.add(String.valueOf(index));
                } catch (NumberFormatException e) {
                    return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Invalid -x option value:" + i
                                    + ". It must be integer.");
                }
            }// end for loop for exclude parse
        }
        for (String item : itemNames) {
            itemIndex++;
            logger.debug("Check:" + item);
            if (excludeSet.contains(itemIndex + "")) {
                excludedItemNumber += 1;
                continue;
            }
            IRange limit = highLowLimitsMap.get(item);
            high = null;
            low = null;
            if (null != limit) {
                // Both sides are wrapped even when one side is NullNumber.NullObject. Fans and
                // temperatures therefore get non-null high and low and take the limit-comparison
                // path.
                high = new QuantityImpl(limit.getHigh());
                low = new QuantityImpl(limit.getLow());
            }
            // Converts the global index to a position within its type. For example, item 7 ("+12V
            // Voltage") gives 7 - 5 = 2, the third voltage match. This relies on itemTypes and
            // localIndexOffset agreeing with the order of the substring filter.
            int localIndex = itemIndex - localIndexOffset[itemIndex];
            reading = getReadingOfMonitorItem(itemTypes[itemIndex], itemIndex, localIndex, high, low,optCSV);
            if (reading.getExitCode() == ExitCodeEnum.CRITICAL) {
                criticalItemNumber += 1;
                criticalReading.append(reading.getSummary()).append("\n");
            } else {
                okReading.append(reading.getSummary()).append("\n");
            }
        }

        // allItemNumber is itemNames.length, so excluded items are subtracted from it for
        // "Checked" and the OK count.
        if (criticalItemNumber > 0) {
        /**
                 * Not normal at all.
                 */
            if (excludedItemNumber > 0) {
            // With -x "0,3" and one critical item the header reads "Excluded:2, Checked:13,
            // Critical:1, OK:12".
            result.append("Excluded:").append(excludedItemNumber).append(", ");
            }
            result.append("Checked:").append(allItemNumber - excludedItemNumber).append(", Critical:").append(criticalItemNumber).append(", OK:")
                            .append(allItemNumber - excludedItemNumber - criticalItemNumber).append("\n");
            result.append(criticalReading).append(okReading);
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, result.toString());
        } else {
        /**
                 * All items are normal.
                 */
            if (excludedItemNumber > 0) {
            result.append("Excluded:").append(excludedItemNumber).append(", ");
            }
            // criticalItemNumber is 0 here, so the OK count equals the checked count.
            result.append("Checked:").append(allItemNumber - excludedItemNumber).append(", OK:").append(allItemNumber - excludedItemNumber - criticalItemNumber).append("\n");
            result.append(okReading);
            state = new PluginStateImpl(ExitCodeEnum.OK, result.toString());
        }
        return state;
    }

    @Override
    public List<JSONArray> getConfigArray(String hostname) {
    	// The argument is compared as a template name. A null argument throws NullPointerException
    	// from equals.
    	List<JSONArray> JAlist = new ArrayList<JSONArray>();
    	
    	// Per-item definitions get a null host_name, and their "use" is the given name.
    	if(hostname.equals("fake_health_compare")){
    		JAlist.add(getDef(null, hostname));
    	}
    	else if(hostname.equals("fake_health_all")){
    		JAlist.add(getHealthAllConfig(hostname));
    	}
    	else{
    		// Any other name yields both arrays. With "ALL", the per-item "use" becomes
    		// fake_health_compare and the all-in-one "use" becomes fake_health_all.
    		JAlist.add(getDef(null, hostname));
    		JAlist.add(getHealthAllConfig(hostname));
    	}
    	
        return JAlist;
    }

	private JSONArray getHealthAllConfig(String hostname) {
		JSONArray JA = new JSONArray();
		
		JSONObject me = new JSONObject();
		// Only the exact string "ALL" maps to fake_health_all; any other value, including
		// "fake_health_all" itself, is used unchanged.
		me.put("use", "ALL".equals(hostname) ? "fake_health_all" : hostname);
		me.put("service_description", "Fake All-in-one health info");
		me.put("check_command", "fake_jcheck_health_allinone");
		
		JA.add(me);

		return JA;
	}

}
