/*
 * Turns database rows, each a map from column name to value, into event log, history view and
 * report view beans. Rows that share an event id are merged into one bean, and each row that
 * carries a level adds one notification log to that bean. Each conversion builds its own
 * ObjectMapper, which parses the JSON columns, picks a concrete trigger class from the fields
 * present and reads dates in two English formats. An IOException on a row is logged and only that
 * row's remaining work is skipped. Other runtime exceptions leave the method and end the whole
 * conversion.
 */
package com.velvera.ssm.callhome.dao.internal;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.velvera.ssm.callhome.core.notification.NotificationLog;
import com.velvera.ssm.callhome.core.notification.SensorItemBean;
import com.velvera.ssm.callhome.dao.internal.mixin.ContactDataMixin;
import com.velvera.ssm.callhome.dao.internal.mixin.ContactRefMixin;
import com.velvera.ssm.callhome.dao.internal.mixin.CustomerBeanMixin;
import com.velvera.ssm.callhome.dao.internal.mixin.DeviceBeanMixin;
import com.velvera.ssm.callhome.dao.internal.mixin.ErrorResultMixin;
import com.velvera.ssm.callhome.dao.internal.mixin.HostGroupRefMixin;
import com.velvera.ssm.callhome.dao.internal.mixin.HostRefMixin;
import com.velvera.ssm.callhome.dao.internal.mixin.RecipientBeanMixin;
import com.velvera.ssm.callhome.dao.internal.mixin.SensorItemBeanMixin;
import com.velvera.ssm.callhome.dao.internal.mixin.SetupBeanMixin;
import com.velvera.ssm.callhome.dao.internal.mixin.TopLevelLogMixin;
import com.velvera.ssm.callhome.dao.vo.ContactData;
import com.velvera.ssm.callhome.dao.vo.ContactRef;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.dao.vo.DefaultDeviceTriggerBean;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.EventLogBean;
import com.velvera.ssm.callhome.dao.vo.HistoryViewBean;
import com.velvera.ssm.callhome.dao.vo.ITrigger;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.dao.vo.ReportViewBean;
import com.velvera.ssm.callhome.dao.vo.SELTriggerBean;
import com.velvera.ssm.callhome.dao.vo.SensorTriggerBean;
import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.dao.persistent.po.TopLevelLog;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers for the history DAO, with a private constructor and no instance state.
 */
public class HistoryDaoPostgresUtil {
	/**
	 * Keys expected in each row map, matching the column names or aliases in the queries that
	 * produce the rows.
	 */
	static final String COL_SETUP = "setup";
	static final String COL_DEVICE = "device";
	static final String COL_EVENT_ID = "event_id";
	static final String COL_IS_NOTIFIED = "is_notified";
	static final String COL_TOPLEVEL_LOG = "toplevel_log";
	static final String COL_DATETIME = "datetime";
	static final String COL_HANDLER_STAGE = "handler_stage";
	static final String COL_GROUP_NAME = "group_name";
	static final String COL_HOST_NAME = "host_name";
	static final String COL_ADDTIONAL_ITEMS = "addtional_items";
	static final String COL_RECOVER_ITEMS = "recover_items";
	static final String COL_PROBLEM_ITEMS = "problem_items";
	static final String COL_LEVEL = "level";
	static final String COL_ERRORS = "errors";
	static final String COL_TRIGGER_SETTINGS = "trigger_settings";
	static final String COL_RECIPIENT_NAMES = "recipientNames";
	static final String COL_CUSTOMER_NAME = "customerName";
	static final String COL_SETUP_NAME = "setupName";
	private static final String MSG_FAILD_TO_CONVERT_REPORT_VIEW_BEAN = "Faild to convert to ReportViewBean";
	private static final String MSG_FAILED_TO_CONVERT_HISTORY_VIEW_BEAN = "Failed to convert to HistoryViewBean";
	private static final String MSG_FAILED_TO_CONVERT_EVENT_LOG_BEAN = "Failed to convert to EventLogBean";
	private static Logger logger = LoggerFactory.getLogger(HistoryDaoPostgresUtil.class);
	private static final String EMPTY_STRING = "";
	private static final String JSON_NODE_MUST_BE_NOT_NULL = "The JsonNode must be not null.";
	
	/**
	 * Prevents instantiation, because every member is static.
	 */
	private HistoryDaoPostgresUtil() {
		
	}
	
	/**
	 * Builds full event log beans in the order their event ids first appear, one bean per id. For
	 * example, rows with ids A, A, B, each having a level, give two beans: A with two notification
	 * logs and B with one.
	 */
	static List<EventLogBean> convertToEventLogBeanByJackson(List<Map<String, Object>> logList) {
    	List<EventLogBean> eventLogBeanList = new ArrayList<>();
    	List<String> idList = new ArrayList<>();
    	ObjectMapper mapper = createHistoryObjectMapper();
    	for(Map<String, Object> map : logList) {
    		try {
	    		// The event_id column must be present, because a null here throws
	    		// NullPointerException, which the IOException handler does not catch.
	    		String eventId = map.get(COL_EVENT_ID).toString();
	    		// idList runs parallel to eventLogBeanList, so the index found here is the
	    		// position of the existing bean. Because indexOf scans linearly, cost grows with
	    		// the square of the number of distinct ids.
	    		int index = idList.indexOf(eventId);
	    		EventLogBean logBean;
	    		if(index == -1) {
	    			logBean = new EventLogBean();
	    			logBean.setEventLogId(eventId);
	    			// The column must hold a Boolean if present; when the key is absent the row
	    			// counts as not notified.
	    			logBean.setNotified((Boolean)map.getOrDefault(COL_IS_NOTIFIED, false));
	    			logBean.setHostName(map.getOrDefault(COL_HOST_NAME, EMPTY_STRING).toString());
	    			logBean.setGroupName(map.getOrDefault(COL_GROUP_NAME, EMPTY_STRING).toString());
	    			logBean.setHandlerStage(map.getOrDefault(COL_HANDLER_STAGE, EMPTY_STRING).toString());
	    			// The datetime column is read as a Timestamp and stored as epoch milliseconds.
	    			logBean.setDatetime(((Timestamp)map.getOrDefault(COL_DATETIME, 0)).getTime());
	    			// set Toplevel log item
	    			Object toplevel_log = map.get(COL_TOPLEVEL_LOG);
	    			if(toplevel_log != null) {
	    				// JSON columns are parsed from the value's toString, so any column type
	    				// whose string form is the JSON text works.
	    				TopLevelLog topLog = mapper.readValue(toplevel_log.toString(), TopLevelLog.class);
	    				logBean.setIid(topLog.getIid());
	    				logBean.setOutput(topLog.getOutput());
	    				logBean.setExitCode(topLog.getExitCode());
	    				logBean.setDuration(topLog.getDuration());
	    			}
	    			// Get device
	    			Object device = map.get(COL_DEVICE);
	    			if(device != null) {
	    				DeviceBean deviceBean = mapper.readValue(device.toString(), DeviceBean.class);
	    				logBean.setDevice(deviceBean);
	    			}
	    			// Get setup
	    			Object setup = map.get(COL_SETUP);
	    			if(setup != null) {
	    				SetupBean setupBean = mapper.readValue(setup.toString(), SetupBean.class);
	    				logBean.setSetup(setupBean);
	    			}
	    			// Get trigger_settings infs
	    			Object trigger_settings = map.get(COL_TRIGGER_SETTINGS);
	    			if(trigger_settings != null) {
		    			// The TypeReference keeps the generic element type for Jackson, so each
		    			// element goes through TriggerDeserilizer and becomes a concrete trigger
		    			// class.
		    			List<ITrigger> triggerSettings = mapper.readValue(trigger_settings.toString(), new TypeReference<List<ITrigger>>(){});
		    			logBean.setTriggerSetting(triggerSettings);
	    			}
	    			// Problem and recover triggers always start as immutable empty lists in this
	    			// conversion, whatever the row holds.
	    			logBean.setProblemTriggers(Collections.emptyList());
	    			logBean.setRecoverTriggers(Collections.emptyList());
	    			// Get errors
	    			if(map.get(COL_ERRORS) != null) {
	    				List<EventLogBean.ErrorResult> errors = mapper.readValue(map.get(COL_ERRORS).toString(), 
	    				        new TypeReference<List<EventLogBean.ErrorResult>>(){});
	    				// Each parsed error is appended through addError rather than replacing the
	    				// bean's error collection.
	    				errors.forEach(error -> logBean.addError(error));
	    			}
	    			// The bean is added before the notification step, so an IOException there
	    			// keeps the bean and loses only that row's log.
	    			eventLogBeanList.add(logBean);
	    			// Appending the id right after the bean keeps both lists aligned index for
	    			// index.
	    			idList.add(logBean.getEventLogId());
	    		} else {
	    			// A repeated event id reuses the earlier bean. Every other column of this row
	    			// is ignored, and the row can only add a notification log.
	    			logBean = eventLogBeanList.get(index);
	    		}
	    		// Setup NotificationLog
	    		if(map.get(COL_LEVEL) != null) {
	    			NotificationLog notiLog = setupNotificationLog(mapper, map);
	    			// Add this notification log into logBean
	    			logBean.addLog(notiLog);
	    		}
    		} catch(IOException e) {
    			logger.error(MSG_FAILED_TO_CONVERT_EVENT_LOG_BEAN, e);
    		}
    	}
    	return eventLogBeanList;
	}

	/**
	 * Builds one notification log from a row's level and item columns. The level gets a "level"
	 * prefix, so a level value of 2 becomes "level2". A missing item column leaves that list as
	 * NotificationLog sets it by default, and malformed JSON throws IOException to the caller.
	 */
	private static NotificationLog setupNotificationLog(ObjectMapper mapper, Map<String, Object> map) throws IOException {
		NotificationLog notiLog = new NotificationLog();
		notiLog.setLevel("level" + map.get(COL_LEVEL).toString());
		Object problemItem = map.get(COL_PROBLEM_ITEMS);
		if(problemItem != null) {
			List<SensorItemBean> problemItems = mapper.readValue(problemItem.toString(), new TypeReference<List<SensorItemBean>>(){});
			notiLog.setProblemItems(problemItems);
		}
		Object recoverItem = map.get(COL_RECOVER_ITEMS);
		if(recoverItem != null) {
			List<SensorItemBean> recoverItems = mapper.readValue(recoverItem.toString(), new TypeReference<List<SensorItemBean>>(){});
			notiLog.setRecoverItems(recoverItems);
		}
		return notiLog;
	}
	
	/**
	 * Same merge-by-event-id flow as the event log conversion, but it fills fewer fields. It
	 * leaves out group name, exit code, setup and trigger settings, and does not set problem or
	 * recover triggers.
	 */
	static List<HistoryViewBean> convertToHistoryViewBeanByJackson(List<Map<String, Object>> logList) {
    	List<HistoryViewBean> eventLogBeanList = new ArrayList<>();
    	List<String> idList = new ArrayList<>();
    	ObjectMapper mapper = createHistoryObjectMapper();
    	for(Map<String, Object> map : logList) {
    		try {
	    		String eventId = map.get(COL_EVENT_ID).toString();
	    		int index = idList.indexOf(eventId);
	    		HistoryViewBean logBean;
	    		if(index == -1) {
	    			logBean = new HistoryViewBean();
	    			logBean.setEventLogId(eventId);
	    			logBean.setNotified((Boolean)map.getOrDefault(COL_IS_NOTIFIED, false));
	    			logBean.setHostName(map.getOrDefault(COL_HOST_NAME, EMPTY_STRING).toString());
	    			logBean.setHandlerStage(map.getOrDefault(COL_HANDLER_STAGE, EMPTY_STRING).toString());
	    			logBean.setDatetime(((Timestamp)map.getOrDefault(COL_DATETIME, 0)).getTime());
	    			// set Toplevel log item
	    			Object toplevel_log = map.get(COL_TOPLEVEL_LOG);
	    			if(toplevel_log != null) {
	    				TopLevelLog topLog = mapper.readValue(toplevel_log.toString(), TopLevelLog.class);
	    				logBean.setIid(topLog.getIid());
	    				logBean.setOutput(topLog.getOutput());
	    				logBean.setDuration(topLog.getDuration());
	    			}
	    			// Get device
	    			Object device = map.get(COL_DEVICE);
	    			if(device != null) {
	    				DeviceBean deviceBean = mapper.readValue(device.toString(), DeviceBean.class);
	    				logBean.setDevice(deviceBean);
	    			}
	    			// Get errors
	    			if(map.get(COL_ERRORS) != null) {
	    				List<EventLogBean.ErrorResult> errors = mapper.readValue(map.get(COL_ERRORS).toString(), 
	    				        new TypeReference<List<EventLogBean.ErrorResult>>(){});
	    				errors.forEach(error -> logBean.addError(error));
	    			}
	    			eventLogBeanList.add(logBean);
	    			idList.add(logBean.getEventLogId());
	    		} else {
	    			logBean = eventLogBeanList.get(index);
	    		}
	    		// Setup NotificationLog
	    		if(map.get(COL_LEVEL) != null) {
	    			NotificationLog notiLog = setupNotificationLog(mapper, map);
	    			// Add this notification log into logBean
	    			logBean.addLog(notiLog);
	    		}
    		} catch(IOException e) {
    			// The failure only logs; the row's bean, if already added, stays in the result.
    			logger.error(MSG_FAILED_TO_CONVERT_HISTORY_VIEW_BEAN, e);
    		}
    	}
    	return eventLogBeanList;
	}
	
	/**
	 * Same merge-by-event-id flow, for reports. Setup, customer and recipient names come straight
	 * from the setupName, customerName and recipientNames columns, each defaulting to an empty
	 * string. Device and trigger settings are parsed, and it fills no notified flag, handler stage
	 * or top-level log fields.
	 */
	static List<ReportViewBean> convertToReportViewBeanByJackson(List<Map<String, Object>> logList) {
    	List<ReportViewBean> eventLogBeanList = new ArrayList<>();
    	List<String> idList = new ArrayList<>();
    	ObjectMapper mapper = createHistoryObjectMapper();
    	for(Map<String, Object> map : logList) {
    		try {
	    		String eventId = map.get(COL_EVENT_ID).toString();
	    		int index = idList.indexOf(eventId);
	    		ReportViewBean logBean;
	    		if(index == -1) {
	    			logBean = new ReportViewBean();
	    			logBean.setEventLogId(eventId);
	    			logBean.setHostName(map.getOrDefault(COL_HOST_NAME, EMPTY_STRING).toString());
	    			logBean.setDatetime(((Timestamp)map.getOrDefault(COL_DATETIME, 0)).getTime());
	    			logBean.setSetupName(map.getOrDefault(COL_SETUP_NAME, EMPTY_STRING).toString());
	    			logBean.setCustomerName(map.getOrDefault(COL_CUSTOMER_NAME, EMPTY_STRING).toString());
	    			logBean.setRecipientNames(map.getOrDefault(COL_RECIPIENT_NAMES, EMPTY_STRING).toString());
	    			// Get device
	    			Object device = map.get(COL_DEVICE);
	    			// Unlike the other conversions, device is read without a null check, so the
	    			// device column must be non-null for every new event id.
	    			DeviceBean deviceBean = mapper.readValue(device.toString(), DeviceBean.class);
	    			logBean.setDevice(deviceBean);
	    			// Get triggerSetting infs
	    			Object triggerSettings = map.get(COL_TRIGGER_SETTINGS);
	    			if(triggerSettings != null) {
		    			List<ITrigger> triggers = mapper.readValue(triggerSettings.toString(), new TypeReference<List<ITrigger>>(){});
		    			logBean.setTriggerSettings(triggers);
	    			}
	    			// Get errors
	    			if(map.get(COL_ERRORS) != null) {
	    				List<EventLogBean.ErrorResult> errors = mapper.readValue(map.get(COL_ERRORS).toString(), 
	    				        new TypeReference<List<EventLogBean.ErrorResult>>(){});
	    				errors.forEach(error -> logBean.addError(error));
	    			}
	    			eventLogBeanList.add(logBean);
	    			idList.add(logBean.getEventLogId());
	    		} else {
	    			logBean = eventLogBeanList.get(index);
	    		}
	    		// Setup NotificationLog
	    		if(map.get(COL_LEVEL) != null) {
	    			NotificationLog notiLog = setupNotificationLog(mapper, map);
	    			// Add this notification log into logBean
	    			logBean.addLog(notiLog);
	    		}
    		} catch(IOException e) {
    			logger.error(MSG_FAILD_TO_CONVERT_REPORT_VIEW_BEAN, e);
    		}
    	}
    	return eventLogBeanList;
	}

	/**
	 * Each call returns a new mapper, so the conversions share no parser state.
	 */
	private static ObjectMapper createHistoryObjectMapper() {
		ObjectMapper mapper = new ObjectMapper();
		SimpleModule module = new SimpleModule();
		// The two custom deserializers apply wherever an ITrigger or Date is the target type,
		// including inside lists and nested beans.
		module.addDeserializer(ITrigger.class, new TriggerDeserilizer());
		module.addDeserializer(Date.class, new DateDeserializer());
		mapper.registerModule(module);
		// Extra JSON properties are ignored instead of failing the row, so the stored JSON may
		// hold fields the beans do not declare.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// Lets string values contain raw control characters such as unescaped newlines, which
		// strict JSON would reject.
		mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
		// Fields of any visibility are bound directly, so private fields are filled even without
		// setters.
		mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
		// Jackson annotations for the value objects are supplied through mixin classes.
		mapper.addMixIn(DeviceBean.class, DeviceBeanMixin.class);
		mapper.addMixIn(ContactData.class, ContactDataMixin.class);
		mapper.addMixIn(TopLevelLog.class, TopLevelLogMixin.class);
		mapper.addMixIn(SetupBean.class, SetupBeanMixin.class);
		mapper.addMixIn(CustomerBean.class, CustomerBeanMixin.class);
		mapper.addMixIn(RecipientBean.class, RecipientBeanMixin.class);
		mapper.addMixIn(SetupBean.HostRef.class, HostRefMixin.class);
		mapper.addMixIn(SetupBean.HostGroupRef.class, HostGroupRefMixin.class);
		mapper.addMixIn(ContactRef.class, ContactRefMixin.class);
		mapper.addMixIn(SensorItemBean.class, SensorItemBeanMixin.class);
		mapper.addMixIn(EventLogBean.ErrorResult.class, ErrorResultMixin.class);
		return mapper;
	}
	
	/**
	 * Reads a date from a JSON string by trying each formatter in turn and returning the first
	 * successful parse.
	 */
	public static class DateDeserializer extends JsonDeserializer<Date> {
		
		/**
		 * The two patterns differ only by a comma after the year. Both expect English month
		 * abbreviations and a 12-hour clock with an AM/PM marker.
		 */
		private static final SimpleDateFormat[] DATE_FORMATTERS = new SimpleDateFormat[] {
				new SimpleDateFormat("MMM d, yyyy, hh:mm:ss aaa", Locale.ENGLISH),
				new SimpleDateFormat("MMM d, yyyy hh:mm:ss aaa", Locale.ENGLISH)
		};
		
		@Override
		public Date deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
			String date = jsonParser.getText(); 
			for(SimpleDateFormat formatter : DATE_FORMATTERS) {
				try {
					// SimpleDateFormat keeps mutable parse state and these instances are static
					// and shared, so each is locked while parsing.
					synchronized (formatter) {
						return formatter.parse(date);
					}
				} catch (ParseException e) {
					// If the date could not be parsed with this format, try the next one.
				}
			}
			// Reached only when no pattern matched. JsonParseException is an IOException, so the
			// calling conversion logs it and skips the row.
			throw new JsonParseException(jsonParser, "Fail to parse the date format.");
		}
	}
	
	/**
	 * Reads a trigger object as a tree and picks its concrete class by which key it has.
	 */
	public static class TriggerDeserilizer extends StdDeserializer<ITrigger> {
	 
		private static final long serialVersionUID = 1L;

		public TriggerDeserilizer() {
	        // The handled type is left null for Jackson to use.
	        this(null);
	    }
	 
	    protected TriggerDeserilizer(Class<?> vc) {
	        super(vc);
	    }
		
		@Override
		public ITrigger deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
	        ObjectCodec codec = jp.getCodec();
	        // Reads the whole current object into a tree, so its keys can be checked before
	        // binding.
	        JsonNode node = jp.getCodec().readTree(jp);
	        Objects.requireNonNull(node, JSON_NODE_MUST_BE_NOT_NULL);
	        // The order of checks decides the class. An object that has both sensorTypeKey and
	        // sensorName becomes SELTriggerBean, and name is checked only when neither of those
	        // keys is present.
	        if(node.has("sensorTypeKey")) {
	            // Binding goes through the parser's codec, so the chosen bean is built by the same
	            // codec that is reading the trigger.
	            return codec.treeToValue(node, SELTriggerBean.class);
	        }
	        else if(node.has("sensorName")) {
	            return codec.treeToValue(node, SensorTriggerBean.class);
	        }
	        else if(node.has("name")) {
	            return codec.treeToValue(node, DefaultDeviceTriggerBean.class);
	        }
	        else {
	            // An object with none of the three keys fails the whole trigger list, and with it
	            // the row, through the IOException handler in the conversions.
	            throw new JsonParseException(jp, "no sensorTypeKey or sensorName member found in what was expected to be an interface wrapper");
	        }
		}
		
	}
}
