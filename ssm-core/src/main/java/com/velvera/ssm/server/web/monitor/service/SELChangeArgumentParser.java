/*
 * Turns SEL config items and comma-separated key strings into SELRecordBean lists, and then into
 * JSON tuples. getNoneDuplicateSELFromJsonFile groups items by sensor string plus message in a map
 * the caller supplies, and keeps the first item of each group. parseDBSELStringToSELRecordBean
 * matches each key in a comma string against a full item list by sensor-type-key prefix.
 * createTupleList serializes a selection, collapsing a sensor into one "All Events" bean when
 * every item of that sensor is selected. Keys starting with "08_" get "@6F_" prepended on both the
 * parse and tuple paths.
 */
package com.velvera.ssm.server.web.monitor.service;

import com.velvera.ipmi.SELRecord;
import com.velvera.ssm.common.Tuple;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.ipmi.SelConfigItem;
import com.velvera.ssm.web.util.SSMGson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SELChangeArgumentParser {
	private static final Logger LOGGER = LoggerFactory.getLogger(SELChangeArgumentParser.class);
	
	private static final String PREFIX_OF_POWER_SUPPLY_EVENT = "08_";
	private static final String POWER_SUPPLY_EVENT_TYPE = "@6F_";
	private static final String BIOS_OEM = "BIOS OEM";
	
	private static SELChangeArgumentParser parser = null;
	
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static SELChangeArgumentParser getInstance() {
		if(parser == null)
			parser = new SELChangeArgumentParser();
		
		return parser;
	}
	
	private SELChangeArgumentParser() {}
	
	/**
	 * Groups the SEL items by sensor string and message into duplicateMessageMap
	 * and returns only the first item of each group.
	 * 
	 * @param allSelList all SEL config items
	 * @param duplicateMessageMap filled with the items grouped by "sensorStr.message"
	 * @return the SEL items without duplicates
	 */
	List<SELRecordBean> getNoneDuplicateSELFromJsonFile(
			List<SelConfigItem> allSelList, 
			Map<String, List<SELRecordBean>> duplicateMessageMap) {
		
		// The filter below finds these same bean objects in the map lists, so the beans are built
		// once and reused by both passes.
		List<SELRecordBean> allSels = allSelList.stream().
				map(SelConfigItem::toSELRecordBean).
				collect(Collectors.toList());
		
		allSels.stream().forEach(sel ->{
			// Items sharing a key, such as sensor "Fan" with message "Lower Critical" giving
			// "Fan.Lower Critical", append to one list in input order. Entries already in the map
			// are kept and appended to, so a prefilled key changes which item counts as first.
			String key = sel.getSensorStr() + "." + sel.getMessage();
			if(duplicateMessageMap.containsKey(key)){
				duplicateMessageMap.get(key).add(sel);
			}else{
				List<SELRecordBean> list = new ArrayList<SELRecordBean>();
				list.add(sel);
				duplicateMessageMap.put(key, list);
			}
		});
		
		return allSels.stream().filter(sel -> {
			String key = sel.getSensorStr() + "." + sel.getMessage();
			// An item survives only at index 0 of its group list, so of three items sharing a key
			// only the first is returned. Single-item groups are kept without a lookup.
			if(duplicateMessageMap.get(key).size() > 1){
				int index = duplicateMessageMap.get(key).indexOf(sel);
				return index == 0 ? true:false;
			}
			
			return true;
		}).collect(Collectors.toList());
	}
	
	/**
	 * There are maybe some duplicated sel in that string 
	 * (For example, the total number of duplicated items are six 
	 * in "0C_85, 0C_87, 0C_03, 0C_85_00_46, 0C_87_00_46 and 0C_03_00_46").
	 * 
	 * @param exItemStr is String formatted as "0C_85, 0C_87, 0C_03, 0C_85_00_46".
	 * @param selAllItemList all SEL items to match the keys against.
	 * @return List<SELRecordBean>.
	 */
	List<SELRecordBean> parseDBSELStringToSELRecordBean(String exItemStr, List<SELRecordBean> selAllItemList) {
		// For "0C:85, 0C_87_00_46", the split, trim and colon replacement give the keys "0C_85"
		// and "0C_87_00_46". Matching is by prefix, so "0C_85" also picks up "0C_85_00_46".
		// distinct drops beans matched by more than one key and keeps first-encounter order.
		List<SELRecordBean> beans = Stream.of(exItemStr.split(",")).
										map(String::trim).
										map(rec -> rec.replace(":", "_")).
										map(key -> {
											// An "08_" key gets "@6F_" prepended so it is compared
											// in the same form that createTupleList writes.
											String keyWithEventType = addEventTyepForPSEvent(key);
											return selAllItemList.stream().
													filter(s -> s.getSensorTypeKey().startsWith(keyWithEventType)).
													collect(Collectors.toList());
											}).
										flatMap(Collection::stream).
										distinct().
										collect(Collectors.toList());
		
		return beans;
	}
	
	/**
	 * aSelAllCountMap gives the total item count per sensor string, and excludeSelMap counts the
	 * selected items per sensor. Every sensor in aSelList must be a key of aSelAllCountMap,
	 * because a missing one unboxes null at the comparison and throws NullPointerException.
	 */
	List<Tuple> createTupleList(List<SELRecordBean> aSelList, Map<String, Long> aSelAllCountMap) {
		LOGGER.debug("SELRecord size = {}", aSelList.size());
		
		List<Tuple> tupleList = new ArrayList<Tuple>();
		Map<String, Long> excludeSelMap = aSelList.stream().collect(Collectors.groupingBy(SELRecordBean::getSensorStr, Collectors.counting()));
		Set<String> allEventsSet = new HashSet<String>();
		
		for(SELRecordBean s : aSelList) {
			String key = s.getSensorStr();
			Long selAllCount = aSelAllCountMap.get(key);
			Long excludeSelCount = excludeSelMap.get(key);
			// Mutates the caller's bean before the skip check, so every bean is prefixed, skipped
			// ones included. A repeat call cannot double the prefix, because "@6F_08_..." no
			// longer starts with "08_".
			addEventTyepForPSEvent(s);
			
			LOGGER.debug("typeKey={}, typeStr={}, selAllCount={}, excludeSelCount={}", s.getSensorTypeKey(), key, selAllCount, excludeSelCount);
				
			if(allEventsSet.contains(key))
				continue;
				
			// If "Fan" has a total of 3 and 3 are selected, one "All Events" tuple is written and
			// later Fan beans are skipped. With 2 of 3 selected, 2 individual tuples are written.
			// A total of 1 always gives the individual bean.
			if(selAllCount.longValue() == excludeSelCount.longValue() && selAllCount != 1L) {
				SELRecordBean bean = createAllEventSELRecordBean(s.getSensorStr(), s.getSensorTypeKey());
				String json = SSMGson.toJson(bean);
				tupleList.add(Tuple.of(json));
				allEventsSet.add(key);
			} else {
				String json = SSMGson.toJson(s);
				tupleList.add(Tuple.of(json));
			}
		}
		
		LOGGER.debug("Tuple size = {}", tupleList.size());
		return tupleList;
	}
	
	SELRecordBean createAllEventSELRecordBean(String sensorStr, String sensorTypeKey) {
		SELRecordBean bean =  new SELRecordBean(new SELRecord());
		
		bean.setSeverity("");
		bean.setSensorStr(sensorStr);
		
		if(sensorStr.equals("CPLD")) {
			bean.setSensorTypeKey("C2_A0");
		} else if(sensorStr.equals("Power Supply")) {
			bean.setSensorTypeKey("C2");
		} else if(sensorStr.equals(BIOS_OEM)) {
			bean.setSensorTypeKey(getBIOSOEMSensorKeys());
		} else if(sensorStr.contains("Gigabit")) {
			bean.setSensorTypeKey("C3_C0");
		} else if(sensorStr.contains("CPU")) {
			bean.setSensorTypeKey("C3");
		} else if(sensorStr.contains("CMM")) {
			bean.setSensorTypeKey(getCMMSensorKeys());
		} else if(sensorStr.equals("OEM")) {
			bean.setSensorTypeKey(getOEMSensorKeys());
		} else {
			if(sensorTypeKey.startsWith("@")) {
				bean.setSensorTypeKey(sensorTypeKey.substring(0, 6));
			} else {
				bean.setSensorTypeKey(sensorTypeKey.substring(0, 2));
			}
		}
		
		bean.setMessage("All Events");
		
		return bean;
	}
	
	private static String getOEMSensorKeys() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("C7");
		
		return sb.toString();
	}
	
	/**
	 * Returns the keys as one comma-separated string with no trailing comma, the same format
	 * parseDBSELStringToSELRecordBean splits.
	 */
	private static String getCMMSensorKeys() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("EA_01_FF_FF,").
		append("EA_02_FF_FF,").
		append("EA_03_FF_FF,");
		
		sb.append("EB_80,").
		append("EB_81,").
		append("EB_A2,").
		append("EB_A3,").
		append("EB_A4,").
		append("EB_85,");
		
		sb.append("EC_80,").
		append("EC_81,").
		append("EC_82,").
		append("EC_83,").
		append("EC_84,").
		append("EC_85,");
		
		sb.append("ED_80,").
		append("ED_81,").
		append("ED_82,").
		append("ED_83,").
		append("ED_84,").
		append("ED_85,").
		append("ED_87,").
		append("ED_88,");
		
		sb.append("EF_80,").
		append("EF_81,").
		append("EF_82,").
		append("EF_83,").
		append("EF_85,").
		append("EF_87,");
		
		sb.append("EE_01_FF_FF");
		
		return sb.toString();
	}
	
	private static String getBIOSOEMSensorKeys() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("CB,").
			append("CC,").
			append("F0");
		
		return sb.toString();
	}
	
	/**
	 * Rewrites the bean's own sensor-type key in place, using the String overload.
	 */
	private static void addEventTyepForPSEvent(SELRecordBean bean) {
		String sensorTypeKey = bean.getSensorTypeKey();
		bean.setSensorTypeKey(addEventTyepForPSEvent(sensorTypeKey));
	}
	
	/**
	 * Returns the key unchanged unless it starts with "08_".
	 */
	private static String addEventTyepForPSEvent(String sensorTypeKey) {
		String sensorTypeKeyWithEventType = sensorTypeKey;
		
		if(sensorTypeKey.startsWith(PREFIX_OF_POWER_SUPPLY_EVENT)) {
			sensorTypeKeyWithEventType = POWER_SUPPLY_EVENT_TYPE + sensorTypeKey;
		}
		
		return sensorTypeKeyWithEventType;
	}
}
