/*
 * Simulates a hardware health-monitoring plugin with fifteen fixed items (fans, voltages,
 * temperatures and two on/off switch items) whose readings are random numbers drawn inside static
 * limits. execute reads the parsed command line, picks one action by option precedence and answers
 * with an exit code and text while holding a lock on the shared item-name array; most paths then
 * sleep a random time before returning. Single-item checks go through getReadingOfMonitorItem,
 * which picks the item by type and type-local index, draws a reading with getReading and compares
 * it to the limits. checkReadingOfAllMonitorItems calls it for every item and builds a summary.
 * getDef and getConfigArray emit JSON service definitions whose check commands refer to the items
 * by global index.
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
import java.util.Locale;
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

public class FakeHealthInfoPlugin2 implements IPlugin, TMHealthConstants {
	private static Logger logger = LoggerFactory.getLogger(FakeHealthInfoPlugin2.class);
	
	/**
	 * Global item order: a position here is the index used by -x, by getDef's check commands and
	 * by checkReadingOfAllMonitorItems. Items of one type must stay contiguous, and
	 * getReadingOfMonitorItem finds items only by the type word inside each name, such as "fan" or
	 * "voltage".
	 */
	private static String[] itemNames = {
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
		"[Fake]Power Supply Failure"
	};
	
	/**
	 * Parallel to itemNames and localIndexOffset: entry i is the type of item i, so all three
	 * arrays must keep the same length and order. The per-type counts must also match the fixed
	 * strings returned by getNumberOfMonitorItems.
	 */
	private static MonitorItemOperatorEnum[] itemTypes = {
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
		MonitorItemOperatorEnum.SWITCH,
	};
	
	// global index of the first item of each item's type
	private static int[] localIndexOffset = {
		0,
		0,
		0,
		0,
		0,
		5,
		5,
		5,
		5,
		5,
		5,
		11,
		11,
		13,
		13
	};
	
	/**
	 * Default limits keyed by item name, filled once in the static block below; a null entry means
	 * the item has no limits.
	 */
	private static Map<String, IRange> highLowLimitsMap = new HashMap<>();
	
	static {
		
		// Fans get a number only in the second bound and temperatures only in the first, with
		// NullNumber.NullObject filling the other; voltage entries hold two numbers in millivolts.
		// getRandomValue orders each pair itself, so the -12V pair (-11500, -12500) yields
		// readings from -12500 up to -11501.
		RangeImpl range;
		range = new RangeImpl(NullNumber.NullObject, 712);
		highLowLimitsMap.put(itemNames[0], range);
		range = new RangeImpl(NullNumber.NullObject, 712);
		highLowLimitsMap.put(itemNames[1], range);
		range = new RangeImpl(NullNumber.NullObject, 712);
		highLowLimitsMap.put(itemNames[2], range);
		range = new RangeImpl(NullNumber.NullObject, 712);
		highLowLimitsMap.put(itemNames[3], range);
		range = new RangeImpl(NullNumber.NullObject, 712);
		highLowLimitsMap.put(itemNames[4], range);
		
		range = new RangeImpl(1500, 1100);
		highLowLimitsMap.put(itemNames[5], range);
		range = new RangeImpl(-11500, -12500);
		highLowLimitsMap.put(itemNames[6], range);
		range = new RangeImpl(12500, 11500);
		highLowLimitsMap.put(itemNames[7], range);
		range = new RangeImpl(3500, 3100);
		highLowLimitsMap.put(itemNames[8], range);
		range = new RangeImpl(5250, 4750);
		highLowLimitsMap.put(itemNames[9], range);
		range = new RangeImpl(5250, 4750);
		highLowLimitsMap.put(itemNames[10], range);

		range = new RangeImpl(80, NullNumber.NullObject);
		highLowLimitsMap.put(itemNames[11], range);
		range = new RangeImpl(80, NullNumber.NullObject);
		highLowLimitsMap.put(itemNames[12], range);
		// Switch items map to null, so getReading returns 0 for them, getDef writes the limits as
		// 0!0, and checkReadingOfAllMonitorItems passes no limits, which reports them as normal.
		highLowLimitsMap.put(itemNames[13], (IRange)null);
		highLowLimitsMap.put(itemNames[14], (IRange)null);
	}
	
	/**
	 * Shared by every instance, both for readings and for the delay length.
	 */
	private static Random random = new Random();
	
	
	public FakeHealthInfoPlugin2() {
		super();
	}

	@Override
	public Options getOptions() {
		Options options = new Options();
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
	public IPluginState execute(IPluginExecutionContext context) {
		IPluginState apr = null;
		CommandLine commandLine = context.getCommandLine();
		String text;
		
		boolean doCSV = false;
		
		if (commandLine.hasOption("csv")) {
			doCSV = true;
		}
		
		// Locking the static array serializes execute across all plugin instances, and the sleep
		// in delay() happens while the lock is held, so one call can block others for up to a
		// second.
		synchronized (itemNames) {
			if (commandLine.hasOption("mn")) {
				text = commandLine.getOptionValue("mn");
				text = text.trim();
				// -mn reports a type's item count as text, e.g. VOLTAGE gives "6"; a type that
				// does not parse yields UNKNOWN.
				MonitorItemOperatorEnum itemType = MonitorItemOperatorEnum.parseString(text);
				if (itemType.equals(MonitorItemOperatorEnum.Unknown)) {
					apr = new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Unknown type " + text);
				} else {
					apr = new PluginStateImpl(ExitCodeEnum.OK, getNumberOfMonitorItems(itemType));
				}
			} else if (commandLine.hasOption("a")) {
				// -x holds the comma-separated global indexes to skip; when absent, null is passed
				// and nothing is excluded.
				text = commandLine.getOptionValue("x");
				apr = checkReadingOfAllMonitorItems(text, doCSV);
			} else if (commandLine.hasOption("d")) {
				// The -d value becomes host_name in every generated definition.
				text = commandLine.getOptionValue("d");
				text = text.trim();
				JSONArray defArray = getDef(text, "ALL");
				apr = new PluginStateImpl(ExitCodeEnum.OK, defArray.toString());
			} else 	if (commandLine.hasOption("t")) {
				text = commandLine.getOptionValue("t");
				text = text.trim();
				MonitorItemOperatorEnum itemType = MonitorItemOperatorEnum.parseString(text);
				if (itemType.equals(MonitorItemOperatorEnum.Unknown)) {
					apr = new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Unknown type " + text);
				} else {
					// -n is required with -t; a missing or non-numeric value returns UNKNOWN at
					// once, skipping the delay below.
					text = commandLine.getOptionValue("n");
					if (null == text) {
						apr = new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Invalid option format. -n option must be numeric.");
						return apr;
					}
					text = text.trim();
					Integer monitorNumber;
					Integer monitorIndex = null;
					// The same number serves as the type-local index and as the [n] label in the
					// output.
					monitorIndex = monitorNumber = StringUtil.getIntegerValue(text);
					if (null == monitorIndex) {
						apr = new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Invalid option format. -n option '" + commandLine.getOptionValue("n") + "' must be numeric.");
						return apr;
					}
					IQuantity highLimit = null;
					if (commandLine.hasOption("high")) {
						// A value that QuantityImpl cannot parse ends the call with UNKNOWN; an
						// absent -h or -l leaves the limit null, so getReading draws with the
						// item's default bound instead.
						highLimit = new QuantityImpl().parse(commandLine.getOptionValue("high").trim());
						if (null == highLimit) {
							apr = new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Invalid option format. -high option must be numeric.");
							return apr;
						}
					}
					IQuantity lowLimit = null;
					if (commandLine.hasOption("low")) {
						lowLimit = new QuantityImpl().parse(commandLine.getOptionValue("low").trim());
						if (null == lowLimit) {
							apr = new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Invalid option format. -low option must be numeric.");
							return apr;
						}
					}
					apr = getReadingOfMonitorItem(itemType, monitorNumber, monitorIndex, highLimit, lowLimit, doCSV);
				}
			}  else if (commandLine.hasOption("impl")) {
				// Reports which health backend applies, based on
				// HealthInfoConfigHelper.isIPMIAvailable().
				text = HealthInfoConfigHelper.isIPMIAvailable() ? "IPMI" : "TMHealth2";
				apr = new PluginStateImpl(ExitCodeEnum.OK, text);
			} else {
				apr = new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Option:[-d|-t -n|-t -n -high -low|-mn]");
			}

			delay();
			return apr;
		}
	}

	/**
	 * Builds one definition per item in itemNames order, so the number in each check command is
	 * the item's global index. A use of "ALL" is written as "fake_health_compare"; any other value
	 * is copied. With a range the command ends in index!high!low from the map; without one it ends
	 * in index!0!0, e.g. "fake_jcheck_health!!a!13!0!0" for the chassis intrusion item.
	 */
	private JSONArray getDef(String hNm, String use) {
		JSONArray defArray = new JSONArray();
		JSONObject def;
		IRange range;
		int index = 0;
		for (String name : itemNames) {
			def = new JSONObject();
			def.put("use", "ALL".equals(use) ? "fake_health_compare" : use);
			def.put("host_name", hNm);
			def.put("service_description", name);
			range = highLowLimitsMap.get(name);
			StringBuilder checkCommand = new StringBuilder();
			if (null != range) {
				checkCommand.append("fake_jcheck_health!!a!");
				checkCommand.append(index).append("!").append(range.getHigh().intValue()).append("!").append(range.getLow().intValue());
				def.put("check_command", checkCommand.toString());
			} else {
				checkCommand.append("fake_jcheck_health!!a!");
				checkCommand.append(index).append("!0!").append("0");
				def.put("check_command", checkCommand.toString());
			}
			defArray.add(def);
			index++;
		}
		return defArray;
	}
	
	
	/**
	 * Collects the names of the requested type in itemNames order by substring match, then takes
	 * the entry at index, so index is local to the type: TEMP with index 1 gives "[Fake]CPU
	 * Temperature". An empty list (CURRENT, Unknown, or POWER, whose only match contains "failure"
	 * and is excluded) or an index outside the list, negatives included, gives CRITICAL "There is
	 * no such index."; a null index returns null.
	 */
	private PluginStateImpl getReadingOfMonitorItem(MonitorItemOperatorEnum type, Integer monitorNumber, Integer index, IQuantity high, IQuantity low, boolean csv) {
		PluginStateImpl apr = null;
		int reading;
		List<String> itemList = new LinkedList<String>();
		switch (type) {
		case ALL:
        for (String item : itemNames) {
    			itemList.add(item);
    		}
    		break;
		case FAN:
	    for (String item : itemNames) {
			if (item.toLowerCase(Locale.ENGLISH).indexOf("fan") >= 0) {
				itemList.add(item);
			}
    		}
            break;
		case TEMP:
	    for (String item : itemNames) {
			if (item.toLowerCase(Locale.ENGLISH).indexOf("temperature") >= 0) {
				itemList.add(item);
			}
    		}
            break;
		case VOLTAGE:
	    for (String item : itemNames) {
			if (item.toLowerCase(Locale.ENGLISH).indexOf("voltage") >= 0) {
				itemList.add(item);
			}
    		}
            break;
		case SWITCH:
	    for (String item : itemNames) {
			if (item.toLowerCase(Locale.ENGLISH).indexOf("intrusion") >= 0 || item.toLowerCase(Locale.ENGLISH).indexOf("failure") >= 0) {
				itemList.add(item);
			}
    		}
            break;
		case CURRENT:
	    for (String item : itemNames) {
			if (item.toLowerCase(Locale.ENGLISH).indexOf("current") >= 0) {
				itemList.add(item);
			}
    		}
            break;
		case POWER:
	    for (String item : itemNames) {
			if (item.toLowerCase(Locale.ENGLISH).indexOf("power") >= 0 && item.toLowerCase(Locale.ENGLISH).indexOf("failure") < 0) {
				itemList.add(item);
			}
    		}
            break;
		default:
			break;
		}
		
		if (null == itemList || null == index) {
			return apr;
		}
		
		
		String itemName = null;
		try {
			itemName = itemList.get(index);
		} catch (IndexOutOfBoundsException e) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "There is no such index.");
		}
		
		// getReading uses the caller's limits where given and the item's defaults otherwise; the
		// unit comes from the name alone.
		reading = getReading(itemName, high, low);
		String unit = getUnit(itemName);
		// With no applicable limit (none at all, no low limit for a fan, no high limit for a
		// temperature) the item is reported without evaluation. Switch items print "normal" and
		// the others print the random reading.
		if ((high == null && low == null) || (low == null && itemName.toLowerCase(Locale.ENGLISH).indexOf("fan") >= 0) || (high == null && itemName.toLowerCase(Locale.ENGLISH).indexOf("temperature") >= 0)) {
			if ((itemName.toLowerCase(Locale.ENGLISH).indexOf("intrusion") < 0) && (itemName.toLowerCase(Locale.ENGLISH).indexOf("failure") < 0)) {
				// CSV fields after the [n]name prefix are reading, low limit, high limit and unit,
				// separated by "!", with NA for a limit not applied; switch items put "normal" in
				// the reading field.
				if (csv) {
					apr = new PluginStateImpl(ExitCodeEnum.OK, "[" + monitorNumber + "]" + itemName + "!" + reading + "!NA!NA!" + unit);
				} else {
					apr = new PluginStateImpl(ExitCodeEnum.OK, "[" + monitorNumber + "]" + itemName + " is " + reading + " " + unit + ".");
				}
			} else {
				if (csv) {
					apr = new PluginStateImpl(ExitCodeEnum.OK, "[" + monitorNumber + "]" + itemName + "!normal!NA!NA!" + unit);
				} else {
					apr = new PluginStateImpl(ExitCodeEnum.OK, "[" + monitorNumber + "]" + itemName + " is normal.");
				}
			}
		} else {
			//Fan
			if (itemName.toLowerCase(Locale.ENGLISH).indexOf("fan") >= 0) {
				// Fans are checked only against the low limit. A caller's low below 10000 makes
				// getReading draw from [low, 10000), so the reading cannot fall below it; a low of
				// 12000 swaps the bounds, draws from [10000, 12000) and always reports CRITICAL.
				if (reading < low.intValue()) {
					if (csv) {
						apr = new PluginStateImpl(ExitCodeEnum.CRITICAL, "[" + monitorNumber + "]" + itemName + "!" + reading + "!" + low.intValue() + "!NA!" + unit);
					} else {
						apr = new PluginStateImpl(ExitCodeEnum.CRITICAL, "[" + monitorNumber + "]" + itemName + " exceeds low limit(" + reading + unit + "<" + low.intValue() + ")");
					}
				} else {
					if (csv) {
						apr = new PluginStateImpl(ExitCodeEnum.OK, "[" + monitorNumber + "]" + itemName + "!" + reading + "!" + low.intValue() + "!NA!" + unit);
					} else {
						apr = new PluginStateImpl(ExitCodeEnum.OK, "[" + monitorNumber + "]" + itemName + " is normal(" + reading + unit + ">=" + low.intValue() + ")");
					}
				}
			} else if (itemName.toLowerCase(Locale.ENGLISH).indexOf("temperature") >= 0) {
				// Temperatures are checked only against the high limit; a reading equal to it is
				// still OK.
				if (reading > high.intValue()) {
					if (csv) {
						apr = new PluginStateImpl(ExitCodeEnum.CRITICAL, "[" + monitorNumber + "]" + itemName + "!" + reading + "!NA!" + high.intValue() + "!" + unit);
					} else {
						apr = new PluginStateImpl(ExitCodeEnum.CRITICAL, "[" + monitorNumber + "]" + itemName + " exceeds high limit(" + reading + unit + ">" + high.intValue() + ")");
					}
				} else {
					if (csv) {
						apr = new PluginStateImpl(ExitCodeEnum.OK, "[" + monitorNumber + "]" + itemName + "!" + reading + "!NA!" + high.intValue() + "!" + unit);
					} else {
						apr = new PluginStateImpl(ExitCodeEnum.OK, "[" + monitorNumber + "]" + itemName + " is normal(" + reading + unit + "<=" + high.intValue() + ")");
					}
				}
			} else if (itemName.toLowerCase(Locale.ENGLISH).indexOf("voltage") >= 0 || itemName.toLowerCase(Locale.ENGLISH).indexOf("current") >= 0 || itemName.toLowerCase(Locale.ENGLISH).indexOf("power") >= 0) {
				// Limits are compared as floats, high first, skipping whichever is null. When the
				// caller gives a low below a high, the reading is drawn from [low, high) and so
				// lands in the OK branch. Reaching this branch means at least one limit is set, so
				// the CSV guard below always holds.
				if (null != high && (reading > high.floatValue())) {
					if (csv) {
						apr = new PluginStateImpl(ExitCodeEnum.CRITICAL, "[" + monitorNumber + "]" + itemName + "!" + reading + "!" + (null == low ? "NA" : low.intValue()) + "!" + high.intValue() + "!" + unit);
					} else {
						apr = new PluginStateImpl(ExitCodeEnum.CRITICAL, "[" + monitorNumber + "]" + itemName + " exceeds high limit(" + reading + unit + ">" + high.floatValue() + ")");
					}
				} else if (null != low && (reading < low.floatValue())) {
					if (csv) {
						apr = new PluginStateImpl(ExitCodeEnum.CRITICAL, "[" + monitorNumber + "]" + itemName + "!" + reading + "!" + low.intValue() + "!" + (null == high ? "NA" : high.intValue()) + "!" + unit);
					} else {
						apr = new PluginStateImpl(ExitCodeEnum.CRITICAL, "[" + monitorNumber + "]" + itemName + " exceeds low limit(" + reading + unit + "<" + low.floatValue() + ")");
					}
				} else {
					if (csv) {
						if (low != null || high != null) {
							apr = new PluginStateImpl(ExitCodeEnum.OK, "[" + monitorNumber + "]" + itemName + "!" + reading + "!" + (null == low ? "NA" : low.intValue()) + "!" + (null == high ? "NA" : high.intValue()) + "!" + unit);
						}
					} else {
						apr = new PluginStateImpl(ExitCodeEnum.OK, "[" + monitorNumber + "]" + itemName + " is normal(" + (null == high ? "NA" : high.floatValue()) + ">=" + reading + unit + ">=" + (null == low ? "NA" : low.floatValue()) + ")");
					}
				}
			} else if (itemName.toLowerCase(Locale.ENGLISH).indexOf("intrusion") >= 0 || itemName.toLowerCase(Locale.ENGLISH).indexOf("failure") >= 0) {
				if (csv) {
					apr = new PluginStateImpl(ExitCodeEnum.OK, "[" + monitorNumber + "]" + itemName + "!normal!NA!NA!" + unit);
				} else {
					apr = new PluginStateImpl(ExitCodeEnum.OK, "[" + monitorNumber + "]Status of " + itemName + " is normal.");
				}
			}
		}
		return apr;
	}
	
	/**
	 * Fixed strings that must equal how many itemNames entries getReadingOfMonitorItem selects for
	 * each type; CURRENT and POWER select none.
	 */
	private String getNumberOfMonitorItems(MonitorItemOperatorEnum type) {
		switch (type) {
		case ALL:
    	return "15";
		case FAN:
    	return "5";
		case TEMP:
    	return "2";
		case VOLTAGE:
    	return "6";
		case SWITCH:
    	return "2";
		case CURRENT:
    	return "0";
		case POWER:
   	return "0";
		default:
   	return "0";
		}
	}

	/**
	 * Sleeps 0 to 999 ms and prints the chosen time to standard output; an interrupt only prints
	 * its stack trace, and the call returns.
	 */
	private static void delay() {
		int sleepTime = random.nextInt(1000);
		System.out.println("Sleep " + sleepTime + " mSec.");
		try {
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a value in [smaller, larger) of the two bounds in either order, e.g. (5250, 4750)
	 * gives 4750 to 5249. The bounds must differ, because Random.nextInt rejects a bound of 0.
	 */
	private static int getRandomValue(int startValue, int endValue) {
		if (endValue < startValue) {
			int tmp = endValue;
			endValue = startValue;
			startValue = tmp;
		}
		int value = startValue + random.nextInt(endValue - startValue);
		logger.debug("getRandomValue(" + endValue + ", " + startValue + ")=" + value);
		return value;
	}
	
	/**
	 * Items without a map entry, the switch items, read 0. Fans draw from the low limit up to the
	 * fixed ceiling 10000 and ignore any high limit. Other items draw between low and high, each
	 * taken from the caller when non-null and from the map otherwise, e.g. +3.3V with no caller
	 * limits reads 3100 to 3499.
	 */
	private static int getReading(String name, IQuantity high, IQuantity low) {
		int reading;
		IRange range = highLowLimitsMap.get(name);
		if (null == range) {
			return 0;
		}
	    if (name.toLowerCase(Locale.ENGLISH).indexOf("fan") >= 0) {
	  		reading = getRandomValue(low == null ? range.getLow().intValue() : low.intValue(), 10000);
	    } else {
			reading = getRandomValue(low == null ? range.getLow().intValue() : low.intValue(), high == null ? range.getHigh().intValue() : high.intValue());
	    }
		return reading;
	}	

	/**
	 * The first matching word wins, in this order, so "[Fake]Power Supply Failure" gets "mW" while
	 * "[Fake]Chassis Intrusion" matches nothing and gets "NA".
	 */
	private static String getUnit(String name) {
	    if (name.toLowerCase(Locale.ENGLISH).indexOf("fan") >= 0) {
			return "RPM";
	    } else if (name.toLowerCase(Locale.ENGLISH).indexOf("temperature") >= 0) {
			return "C";
	    } else if (name.toLowerCase(Locale.ENGLISH).indexOf("voltage") >= 0) {
			return "mV";
	    } else if (name.toLowerCase(Locale.ENGLISH).indexOf("current") >= 0) {
			return "mA";
	    } else if (name.toLowerCase(Locale.ENGLISH).indexOf("power") >= 0) {
			return "mW";
	    } else {
			return "NA";
	    }
	}

	/**
	 * The exclusion list is validated before any item is read: the first negative, out-of-range or
	 * non-integer entry returns UNKNOWN and nothing is checked. The literal "$ARG1$", in any case,
	 * means no exclusions. An empty entry, as in "1,,2", fails as non-integer, while split drops a
	 * trailing comma.
	 */
	public IPluginState checkReadingOfAllMonitorItems(String excludeListStr, boolean doCSV) {
		logger.debug("Enter checkReadingOfAllMonitorItems()...");
		PluginStateImpl apr = null;
		
		if ("$ARG1$".equalsIgnoreCase(excludeListStr)) {
			excludeListStr = null;
		}
		
		Set<String> excludeList = new HashSet<>();
		if (null != excludeListStr) {
			String[] array = excludeListStr.split(",");
			logger.debug(array.length + " monitor item(s) will be excluded.");
			for (String item: array) {
				try {
					item = item.trim();
					int option = Integer.parseInt(item);
					if (option < 0) {
						return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Invalid -x option value:" + item + ". It must be positive integer.");
					}
					if (option < itemNames.length) {
						excludeList.add(String.valueOf(option));
					} else {
						return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Invalid -x option value:" + item + ". Index is out of bound.");
					}
				} catch (NumberFormatException e) {
					return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Invalid -x option value:" + item + ". It must be integer.");
				}
			}
		}
		int index = -1;
		int numAbnoraml = 0;
		int numAllOK = itemNames.length;
		int numExcluded = 0;
		StringBuilder summary = new StringBuilder();
		StringBuilder normalOutput = new StringBuilder();
		StringBuilder criticalOutput  = new StringBuilder();
		IPluginState pluginState = null;
		QuantityImpl mapHigh = null;
		QuantityImpl mapLow = null;
		IRange range = null;
		int typeIndex;
		// Each item is read with its default limits, its global index as the [n] label and a
		// type-local index from localIndexOffset, e.g. item 12 gives 12 - 11 = 1, the second TEMP
		// item.
		for (String name : itemNames) {
			index++;
			logger.debug("Check:" + name);
			// Exclusions are stored in plain decimal form, so "03" and "+3" both match as "3".
			// Duplicate indexes collapse in the set, so each item is excluded and counted once.
			if (excludeList.contains(index + "")) {
				numExcluded++;
				continue;
			}
			range = highLowLimitsMap.get(name);
			if (null != range) {
				// Wrapping the bounds gives non-null limits even where a bound is
				// NullNumber.NullObject, so fans and temperatures take the limit-checking branches
				// rather than the unevaluated one.
				mapHigh = new QuantityImpl(range.getHigh());
				mapLow = new QuantityImpl(range.getLow()); 
			} else {
				mapHigh = null;
				mapLow = null;
			}
			typeIndex = index - localIndexOffset[index];
			pluginState = getReadingOfMonitorItem(itemTypes[index], index, typeIndex, mapHigh, mapLow, doCSV);
			// CRITICAL items are counted and listed first in the output; every other exit code is
			// filed with the normal lines.
			if (pluginState.getExitCode()==ExitCodeEnum.CRITICAL) {
				numAbnoraml++;
				criticalOutput.append(pluginState.getSummary()).append("\n");
			} else {
				normalOutput.append(pluginState.getSummary()).append("\n");
			}
		}
		
		// Checked always shows the full item count, exclusions included, and OK is that count
		// minus the criticals; e.g. two exclusions and one critical give "Excluded:2, Checked:15,
		// Critical:1, OK:14".
		ExitCodeEnum exitCode = ExitCodeEnum.OK;
		if (numAbnoraml > 0) {
			if (numExcluded > 0) {
				summary.append("Excluded:").append(numExcluded).append(", ");
			}
			summary.append("Checked:").append(numAllOK).append(", Critical:").append(numAbnoraml).append(", OK:").append(numAllOK - numAbnoraml).append("\n");
			summary.append(criticalOutput);
			summary.append(normalOutput);
			exitCode = ExitCodeEnum.CRITICAL;
		} else {
			if (numExcluded > 0) {
				summary.append("Excluded:").append(numExcluded).append(", ");
			}
			summary.append("Checked:").append(numAllOK).append(", OK:").append(numAllOK - numAbnoraml).append("\n");
			summary.append(normalOutput);
		}
		apr = new PluginStateImpl(exitCode, summary.toString());
		return apr;
	}
	
	@Override
	public List<JSONArray> getConfigArray(String use) {
		List<JSONArray> array = new ArrayList<>();
		JSONArray subArray = null;
		if (use.equals("fake_health_compare")) {
			subArray = getDef(null, use);
			array.add(subArray);
		} else if (use.equals("fake_health_all")) {
			subArray = getHealthAllConfig(use);
			array.add(subArray);
		} else {
			subArray = getDef(null, use);
			array.add(subArray);
			subArray = getHealthAllConfig(use);
			array.add(subArray);
		} 

		return array;
	}
	
	/**
	 * A single definition for the all-items check; a use of "ALL" is written as "fake_health_all".
	 */
	private JSONArray getHealthAllConfig(String use) {
		JSONArray defArray = new JSONArray();
		JSONObject def;
		def = new JSONObject();
		def.put("use", "ALL".equals(use) ? "fake_health_all" : use);
		def.put("service_description", "Fake All-in-one health info");
		def.put("check_command", "fake_jcheck_health_allinone");
		defArray.add(def);
		return defArray;
	}
}
