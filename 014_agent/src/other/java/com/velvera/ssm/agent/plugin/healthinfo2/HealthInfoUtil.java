/*
 * Turns the monitor items supplied by an IMonitorItem DAO into plugin check results: item counts,
 * single-item checks, per-type and all-in-one health summaries, service definitions and a switch
 * reset. Most check methods fetch items from the DAO, skip unmonitored ones, and count state 1 as
 * warning and state 2 as critical. The shared helpers then build the summary text from those
 * counts and choose the exit code, with any critical result outranking any warning. checkAllInOne
 * is the only method that wraps its result as a JSON object carrying output, perf data and
 * entries. The static logger is the only state shared between calls.
 */
package com.velvera.ssm.agent.plugin.healthinfo2;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.dao.health.IMonitorItem;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.util.HealthOutputFormatter;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.JsonPluginStateImpl;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.plugin.SeverityEnum;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This utility class is to serve all of the necessary function with 
 * the input of IMonitorItem instances. 
 */
public class HealthInfoUtil 
{
	private static Logger logger = LoggerFactory.getLogger(HealthInfoUtil.class);

	/**
	 * Parses the type first, so an Unknown type never reaches the DAO and returns UNKNOWN. For a
	 * known type the output is the number of items from getMonitorItems(type, true), or a fixed
	 * message when that list is empty, and the exit code is OK either way.
	 */
	public static IPluginState getMonitorItemNumber(IMonitorItem aMonitorItemDAO , String aMonitorItemType)
	{
		IPluginState num = null;
		
		MonitorItemOperatorEnum type = MonitorItemOperatorEnum.parseString(aMonitorItemType);
		
		if(!MonitorItemOperatorEnum.Unknown.equals(type))
		{
			List<ItemBean>  items = aMonitorItemDAO.getMonitorItems(aMonitorItemType, true);

			String r = "There is no detected monitor items.";
			if(items.size()>0)
			{
				r = String.valueOf(items.size());
			}
			num = new PluginStateImpl(ExitCodeEnum.OK, r);
			
		}
		else
		{
			num = new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Unknown type " + aMonitorItemType);
		}
		
		return num;
	}
	
	/**
	 * Parses the comma-separated -x value, and null or blank input gives an empty set. Each
	 * trimmed entry must be an integer from 0 to aListLen-1, or an Exception is thrown whose
	 * message the caller reports. With 5 items, "1, 3" gives {1, 3}, while "5" fails as out of
	 * bound. A repeated index is stored once.
	 */
	private static Set<Integer> createExcludeIndexSet(String aExcludeIndex,int aListLen) throws Exception
	{
		Set<Integer> set = new HashSet<Integer>();
		if(null != aExcludeIndex && aExcludeIndex.trim().length()>0)
		{
			String []array = aExcludeIndex.split(",");
			for(String av : array)
			{
				Integer k = null;
				av = av.trim();
				if(null == (k=StringUtil.getIntegerValue(av)))
				{
					throw new Exception("Invalid -x option value:"+av + ". It must be integer.");
				}
				else if(k.intValue()<0)
				{
					throw new Exception("Invalid -x option value:"+av + ". It must be positive integer.");
				}
				else if (k.intValue()>=aListLen)
				{
					throw new Exception("Invalid -x option value:"+av + ". Index is out of bound.");
				}
				set.add(k);
			}
		}
		return set;
	}
	
	/**
	 * Each entry holds the item's runtime class name, its severity name and the whole bean
	 * serialised by Gson. Severity is read here, so callers set it first.
	 */
	private static void addItemBean(JsonArray aArray, ItemBean aItemBean)
	{
		Gson gson = new Gson();
		JsonObject obj = new JsonObject();
		obj.addProperty("type", aItemBean.getClass().getName());	
		obj.addProperty("severity", aItemBean.getSeverity().getName());
		obj.add("value", gson.toJsonTree(aItemBean));
		
		aArray.add(obj);
	}
	
	public static IPluginState checkAllInOne(IMonitorItem aMonitorItemDAO , String aExcludeIndex
										  , boolean aFilterInactive)
	{
		logger.debug("checkAllInOne with aExcludeIndex={}, aFilterInactive={}", aExcludeIndex, aFilterInactive);
		// The literal placeholder "$ARG1$", in any letter case, is treated as if no exclude list
		// were given.
		if(null != aExcludeIndex && aExcludeIndex.equalsIgnoreCase("$ARG1$")){
			aExcludeIndex = null;
		}	
		List<ItemBean> items = aMonitorItemDAO.getAllMonitorItems(true);
		Set<Integer> excludeIndexSet = new HashSet<Integer>();
		try
		{
			// An invalid exclude list ends the whole check with UNKNOWN and the parser's message,
			// before any item is examined.
			excludeIndexSet = createExcludeIndexSet(aExcludeIndex, items.size());
		}
		catch(Exception ex)
		{
			return createJsonPluginStateImpl(ex.getMessage(), ExitCodeEnum.UNKNOWN);
		}
		int numOfExclude  = 0;
		logger.debug("Exclude set = {}",excludeIndexSet);
		int numOfCritical = 0;
		int numOfWarning  = 0;
		int numOfChecked  = 0;
		int numOfNOTMonitored = 0;
		int numOfSkippedPS    = 0;
		StringBuilder builder  = new StringBuilder();
		StringBuilder cStr = new StringBuilder();
		StringBuilder wStr = new StringBuilder();
		JsonArray array = new JsonArray();
		// The order of the tests matters. An unmonitored item is counted only as not monitored,
		// even if its index is excluded. Excluded items, and with aFilterInactive any item in a
		// non-zero state, never reach the severity tally.
		for (ItemBean item : items)
		{
			if(!item.isMonitored())
			{
				numOfNOTMonitored++;
				continue;
			}
			else if(excludeIndexSet.contains(item.getIndex()))
			{
				logger.debug("[{}]{} is in exlude set for user selected.",item.getIndex(),item.getName());
				numOfExclude++;
				continue;
			}
			else if(aFilterInactive && item.getState() != 0 )
			{
				logger.debug("[{}]{} is in exlude set for the state != 0..",item.getIndex(),item.getName());
				numOfExclude++;
				continue;
			}
			// Only builtin sensors and switches are reported; other items (power supplies) are skipped.
			else if(item.isBuiltinSensor() || MonitorItemOperatorEnum.valueOf(item.getSensorType()).equals(MonitorItemOperatorEnum.SWITCH) )
			{		
				// Builtin sensors keep their full name, and switches are reported by the text
				// before the first space.
				String name = item.isBuiltinSensor()?item.getName():getNameSplitAtFirst(item.getName());
				// Only states 1 and 2 set a severity, and any other state leaves the item's
				// severity as it was and counts it as OK. Every item reaching this branch is added
				// to the entries and the perf data.
				switch(item.getState())
				{
					case 1:
						numOfWarning ++;
						wStr.append(name).append("(").append(item.getDesc()).append("), ");
						item.setSeverity(SeverityEnum.WARNING);
						break;
					case 2:
						numOfCritical ++;
						cStr.append(name).append("(").append(item.getDesc()).append("), ");
						item.setSeverity(SeverityEnum.CRITICAL);
						break;
					default:
						break;
				}
				addItemBean(array, item);
				builder.append(HealthOutputFormatter.toPerfFormat(item)).append(" ");
				numOfChecked ++;
			}
			else{
				numOfSkippedPS++;
			}

		}

		String cStrResult = "";
		String wStrResult = "";
		if(numOfCritical>0)
		{
			// Removes the trailing ", " left by the last append. The count guard keeps this from
			// running on an empty builder.
			cStrResult = cStr.substring(0, cStr.length()-2);
		}
		if(numOfWarning>0)
		{
			wStrResult = wStr.substring(0, wStr.length()-2);
		}
		// When every item was filtered or skipped, the result is a WARNING with no perf data or
		// entries.
		if(numOfChecked == 0)
		{
			return createJsonPluginStateImpl("No sensor data.", ExitCodeEnum.WARNING);
		}
		logger.debug("No monitored item num={}, skip PS item num={}",numOfNOTMonitored,numOfSkippedPS);
		// For example, 10 checked with 1 critical and 2 warnings gives 7 OK.
		int numOfOK = (numOfChecked-numOfCritical-numOfWarning);
		String summaryResult = generateSummaryResult(numOfChecked, numOfCritical,
				numOfWarning, numOfOK, numOfExclude, cStrResult, wStrResult);
		
		ExitCodeEnum code = getExitCodeByCheckResult(numOfCritical, numOfWarning);
		return createJsonPluginStateImpl(summaryResult, builder.toString(), array, code);
	}
	
	/**
	 * For example, "PS1 Status" becomes "PS1", and a name with no space is returned whole.
	 */
	private static String getNameSplitAtFirst(String aName)
	{
         String tname = aName;
		 String[] sname = aName.split(" ");

		if(sname.length > 1)
		{
			tname = sname[0];
		}
		return tname;
	}
	
	/**
	 * Uses "ALL" so each definition gets the "health_compare" template, and always exits OK.
	 */
	public static IPluginState getDefinition(IMonitorItem aMonitorItemDAO,String aHostName,boolean onlyMonitored)
	{
		JSONArray array = getDefinitionJSON(aMonitorItemDAO,aHostName,onlyMonitored,"ALL");
		return new PluginStateImpl(ExitCodeEnum.OK, array.toString());
	}
	
	/**
	 * Builds one service-definition object for each monitored item. With onlyMonitored set, items
	 * in a non-zero state are dropped as well. A null DAO yields an empty array without any
	 * lookup.
	 */
	public static JSONArray getDefinitionJSON(IMonitorItem aMonitorItemDAO,String aHostName,boolean onlyMonitored,String aUse)
	{

		JSONArray array = new JSONArray();
		JSONObject result;
		
		if(null==aMonitorItemDAO)
		{
			return array;
		}
		List<ItemBean> items = aMonitorItemDAO.getAllMonitorItems(true);

		int skippedOne = 0;
		for (ItemBean item : items) {
			logger.debug("item={},monitored={},state={}",item.getName(),item.isMonitored(),item.getState());
			if(!item.isMonitored()){
				skippedOne++;
				continue;
			} else if (onlyMonitored && item.getState() != 0) {
				skippedOne++;
				continue;
			}
			result = new JSONObject();
			result.put("use",
					"ALL".equals(aUse)?"health_compare":aUse);
			result.put("host_name", aHostName);
			result.put("service_description", item.getName());
			// The command arguments are the index followed by two thresholds. FAN uses 0 and the
			// low limit, TEMP uses the high limit and 0, VOLTAGE, CURRENT and POWER use the high
			// and low limits, and SWITCH uses 0 and 0. For example, a TEMP item with index 3 and
			// high limit 70 gives "jcheck_health!!a!3!70!0". Other types get no check_command.
			switch (MonitorItemOperatorEnum.valueOf(item.getSensorType())) {
				case FAN:
					result.put("check_command", "jcheck_health!!a!" + item.getIndex() + "!0!"
							+ item.getLowLimit());
					break;
				case TEMP:
					result.put("check_command", "jcheck_health!!a!" + item.getIndex() + "!"
							+ item.getHighLimit() + "!0");
					break;
				case VOLTAGE:
				case CURRENT:
				case POWER:
					result.put("check_command", "jcheck_health!!a!" + item.getIndex() + "!"
							+ item.getHighLimit() + "!" + item.getLowLimit());
					break;
				case SWITCH:
					result.put("check_command", "jcheck_health!!a!" + item.getIndex() + "!0!0");
					break;
				default:
					break;
			}
			// The scheduling and notification fields below are the same fixed values for every
			// item.
			result.put("check_interval", 60);
			result.put("retry_interval", 1);
			result.put("check_period", "24x7");
			result.put("notifications_enabled", 1);
			result.put("notification_interval", 120);
			result.put("notification_period", "24x7");
			result.put("notification_options", "w,u,c,r,f");
			result.put("contacts", "admin");
			result.put("contact_groups", "admins");
			array.add(result);
		}
		logger.debug("Skip sensor num={}",skippedOne);
		return array;
	}
	
	/**
	 * Checks an item with no custom thresholds by passing null for both.
	 */
	public static IPluginState checkMonitorItem(IMonitorItem aMonitorItemDAO
			                 , String aMonitorItemType , int aIndex , boolean aIsAll)
	{
		return checkMonitorItem(aMonitorItemDAO, aMonitorItemType, aIndex,
				null, null, aIsAll);
	}
	
	public static IPluginState checkMonitorItem(IMonitorItem aMonitorItemDAO
            , String aMonitorItemType , int aIndex, Double aWarning, Double atCritical, boolean aIsAll)
	{
		ItemBean item;
		try {
			// Giving either threshold selects the DAO overload that applies them and changes how
			// the single-item output is formatted.
			boolean customerCheck = aWarning != null || atCritical != null;
			logger.debug("Check monitor item with threshold: high={}, low={}", aWarning, atCritical);
			item = !customerCheck ? aMonitorItemDAO.getMonitorItem(aMonitorItemType, aIndex) : aMonitorItemDAO.getMonitorItem(aMonitorItemType, aIndex, aWarning, atCritical);
			String msg;
			if(item ==  null)
			{
				msg = String.format("Can't find the sensor with type[%s] and index[%d].", aMonitorItemType,aIndex);
				// A missing item is reported as CRITICAL, not UNKNOWN.
				return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
			}
			// Without custom thresholds, an unmonitored item is forced to state 0, so it reports
			// OK whatever its reading.
			if(!item. isMonitored() && !customerCheck){
			    item.setState(0);
			}
			msg = aIsAll? HealthOutputFormatter.toCSVFormat(item,aIndex,'!'):HealthOutputFormatter.toSingleItemFormat(item,aIndex, customerCheck);
			// The exit code comes straight from the item's state. Any exception in the lookup or
			// formatting becomes UNKNOWN with its message.
			return new PluginStateImpl(ExitCodeEnum.valueOf(item.getState()), msg);
		} catch (Exception e) {
			return new PluginStateImpl(ExitCodeEnum.UNKNOWN, e.getMessage());
		}
		
	}

	/**
	 * Tallies the monitored items of one type. A failed fetch returns CRITICAL, and items whose
	 * state is not 0, 1 or 2 count toward Checked without falling into any bucket.
	 */
	public static IPluginState checkMonitorItemsReading(IMonitorItem aMonitorItemDAO , String aMonitorItemType)
	{
		int numOfCritical=0, 
			numOfWarning=0, 
			numOfOk=0, 
			numOfMonitored=0; 

		StringBuffer cStr = new StringBuffer();
		StringBuffer wStr = new StringBuffer();

		List<ItemBean> items = null;
		try{
			items  = aMonitorItemDAO.getMonitorItemsForCheck(aMonitorItemType);
		}
		catch(Exception ex){
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, ex.getMessage());
		}
		for(ItemBean item : items) {
			if(!item.isMonitored()){
				continue;
			}
			numOfMonitored++;
			switch(item.getState()) {
				case 0:
					numOfOk++;
					break;
				case 1:
					// A comma is written before every entry except the first, so unlike
					// checkAllInOne no trailing separator has to be trimmed.
					if(numOfWarning != 0) {
						wStr.append(",");
					}
					wStr.append(HealthOutputFormatter.toSummaryItemFormt(item));
					numOfWarning++;
					break;
				case 2:
					if(numOfCritical != 0){
						cStr.append(",");
					}
					cStr.append(HealthOutputFormatter.toSummaryItemFormt(item));
					numOfCritical++;
					break;
				default:
					break;
			}
		}

		String summaryResult = generateSummaryResult(numOfMonitored, numOfCritical,
				numOfWarning, numOfOk, 0, cStr.toString(), wStr.toString());
		
		ExitCodeEnum code = getExitCodeByCheckResult(numOfCritical, numOfWarning);
		return new PluginStateImpl(code, summaryResult);
	}
	
	/**
	 * Any critical result outranks warnings, and zero of both gives OK.
	 */
	private static ExitCodeEnum getExitCodeByCheckResult(int aNumOfCritical , int aNumOfWarning)
	{
		ExitCodeEnum code = ExitCodeEnum.OK;
		
		if(aNumOfCritical>0)
		{
			code = ExitCodeEnum.CRITICAL;
		}
		else if (aNumOfWarning>0)
		{
			code = ExitCodeEnum.WARNING;
		}
		return code;
	}
	
	/**
	 * The item strings are read only when their count is positive. For example, checked 5,
	 * critical 1, warning 0, OK 4, excluded 2 and "FAN1(low)" give "Excluded: 2, Checked: 5,
	 * Critical: 1, OK: 4; Critical items: FAN1(low). ".
	 */
	private static String generateSummaryResult(int aNumOfChecked
			, int aNumOfCritical , int aNumOfWarning , int aNumOfOk 
			, int aNumOfExclude , String aCritical , String aWarning)
	{

		StringBuffer v = new StringBuffer();
		if(aNumOfExclude>0){
			v.append("Excluded: ").append(aNumOfExclude).append(", ");
		}
		
		v.append("Checked: ").append(aNumOfChecked);
		if(aNumOfCritical>0){
			v.append(", Critical: ").append(aNumOfCritical);
		}
		
		if(aNumOfWarning>0){
			v.append(", Warning: ").append(aNumOfWarning);
		}
		
		v.append(", OK: ").append(aNumOfOk);
		if(aNumOfCritical>0){
			v.append("; Critical items: ");
			v.append(aCritical.trim());
		}
		
		if(aNumOfWarning>0){
			v.append("; Warning items: ");
			v.append(aWarning.trim());
		}
		v.append(". ");
		return v.toString();
	}
	
	/**
	 * A failed reset is logged and returned as WARNING with the exception message appended.
	 */
	public static IPluginState resetSwitch(IMonitorItem aMonitorItemDAO)
	{
		try {
			aMonitorItemDAO.reset();
			return new PluginStateImpl(ExitCodeEnum.OK, "Switch [Chassis Intrusion] is reset successfully.");
		} catch (Exception e) {
			logger.error("Reset switch failed.", e);
			return new PluginStateImpl(ExitCodeEnum.WARNING,
					"Failed to reset switch [Chassis Intrusion]. (" + e.getMessage() + ")");
		}
	}
	
	private static IPluginState createJsonPluginStateImpl(String aOutput
			, ExitCodeEnum aStateEnum)
	{
		return createJsonPluginStateImpl(aOutput, null, null, aStateEnum);
	}
	
	/**
	 * Every object gets a fresh id from UniqueIdUtil. Null output, perf data or entries are left
	 * out, and the exit code is set only when one is given.
	 */
	private static IPluginState createJsonPluginStateImpl(String aOutput
			, String aPerfData, JsonArray aEntries , ExitCodeEnum aStateEnum)
	{
		JsonObject obj;
		obj = new JsonObject();
		obj.addProperty("id", UniqueIdUtil.getLongId());
		if(null != aOutput){
			obj.addProperty("output", aOutput);
		}
		if(null != aPerfData){
			obj.addProperty("perfData", aPerfData);
		}
		if(null != aEntries){
			obj.add("entries", aEntries);
		}
		IPluginState jsonImpl = new JsonPluginStateImpl(obj.toString());
		if(null != aStateEnum){
			jsonImpl.setExitCode(aStateEnum);
		}
		return jsonImpl;
	}
}
