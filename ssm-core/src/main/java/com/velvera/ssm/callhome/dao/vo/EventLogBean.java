/*
 * Holds one event record: host and group details, command output and exit code, the device and
 * setup beans, trigger and item lists, recorded errors and notification logs keyed by level. Code
 * fills it through setters and through the chaining addLog and addError methods. It travels as
 * JSON: toString writes it with the shared static gson, and fromJson reads it back, using a custom
 * deserializer to choose the concrete ITrigger class and DeviceStatus.JSON_DESERIALIZER for Item
 * entries. Identity rests on eventLogId alone.
 */
package com.velvera.ssm.callhome.dao.vo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.velvera.ssm.callhome.core.DeviceStatus;
import com.velvera.ssm.callhome.core.DeviceStatus.Item;
import com.velvera.ssm.callhome.core.notification.NotificationLog;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventLogBean implements Serializable
{
    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(EventLogBean.class);
    
    /**
     * One recorded failure: a numeric level, an optional message and an optional Throwable, all
     * fixed at construction.
     */
    public static class ErrorResult implements Serializable
    {
        private static final long serialVersionUID = 1L;
        
        private int level;
        private String message;
        private Throwable exception;
        
        public ErrorResult(int aLevel, String aMessage, Throwable aException)
        {
            level = aLevel;
            message = aMessage;
            exception = aException;
        }

        public int getLevel(){
            return level;
        }

        public String getMessage(){
            return message;
        }

        public Throwable getException(){
            return exception;
        }
    }

    private String eventLogId;
    private long datetime;
    private String datetimeStr;
    private Integer iid;
    private Integer hostObjectId;
    private String hostName;
    private String groupName;
    private String output;
    private String exitCode;
    private String source;
    private boolean isNotified = false;
    private SetupBean setup;
    private DeviceBean device;
    private List<ITrigger> problemTriggers;
    private List<ITrigger> recoverTriggers;
    private List<ITrigger> triggerSettings;
    private String handlerStage;
    private Integer handlerOrder;
    private Long duration;
    private List<ErrorResult> errors;
    private Map<String,NotificationLog> notifications;
    private List<Item> recoverItems;
    private List<Item> problemItems;
    private List<Item> totalItems;

    /**
     * Never returns null: before the first addError it returns Collections.emptyList(), which is
     * immutable, so callers must add through addError, not into the returned list; after that it
     * returns the live backing list.
     */
    public List<ErrorResult> getErrors(){
        if(errors == null){
            return Collections.emptyList();
        }
        return errors;
    }
    /**
     * Equal exactly when eventLogId values match through Objects.equals, so two beans that both
     * lack an ID are equal whatever their content.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (!(obj instanceof EventLogBean))
        {
            return false;
        }
        EventLogBean other = (EventLogBean) obj;
        if (Objects.equals(eventLogId, other.eventLogId))
        {
            return true;
        }
        return false;
    }

    /**
     * Hashes the ID alone, in line with equals; a null eventLogId gives 31, shared by every bean
     * without an ID.
     */
    @Override
    public int hashCode()
    {
        return Arrays.hashCode(new Object[] {eventLogId});
    }

    public String getEventLogId()
    {
        return eventLogId;
    }

    public void setEventLogId(String aEventLogId)
    {
        eventLogId = aEventLogId;
    }

    public long getDatetime()
    {
        return datetime;
    }

    /**
     * Also refreshes datetimeStr, the only place this class writes it, in the JVM default time
     * zone, so 0 reads 1970-01-01 00:00:00.000 only on a UTC JVM. Gson fills fields directly, so
     * after fromJson datetimeStr is whatever the JSON carried.
     */
    public void setDatetime(long aDatetime)
    {
        datetime = aDatetime;
        // A new formatter per call keeps concurrent callers from sharing one SimpleDateFormat.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        datetimeStr = sdf.format(new Date(aDatetime));
    }

    public String getDatetimeStr()
    {
        return datetimeStr;
    }
    
    public Integer getIid()
    {
        return iid;
    }

    public void setIid(Integer aIid)
    {
        iid = aIid;
    }

    public Integer getHostObjectId()
    {
        return hostObjectId;
    }

    public void setHostObjectId(Integer aHostObjectId)
    {
        hostObjectId = aHostObjectId;
    }

    public String getHostName()
    {
        return hostName;
    }

    public void setHostName(String aHostName)
    {
        hostName = aHostName;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public void setGroupName(String aGroupName)
    {
        groupName = aGroupName;
    }

    public String getOutput()
    {
        return output;
    }

    public void setOutput(String aOutput)
    {
        output = aOutput;
    }

    public String getExitCode()
    {
        return exitCode;
    }

    public void setExitCode(String aExitCode)
    {
        exitCode = aExitCode;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String aSource)
    {
        source = aSource;
    }

    public boolean isNotified()
    {
        return isNotified;
    }

    public void setNotified(boolean aIsNotified)
    {
        isNotified = aIsNotified;
    }

    public SetupBean getSetup()
    {
        return setup;
    }

    public void setSetup(SetupBean aSetup)
    {
        setup = aSetup;
    }

    public DeviceBean getDevice()
    {
        return device;
    }

    public void setDevice(DeviceBean aDevice)
    {
        device = aDevice;
    }

    public List<ITrigger> getProblemTriggers()
    {
        return problemTriggers;
    }

    public void setProblemTriggers(List<ITrigger> aTriggers)
    {
        problemTriggers = aTriggers;
    }

    public List<ITrigger> getRecoverTriggers()
    {
        return recoverTriggers;
    }

    public void setRecoverTriggers(List<ITrigger> aTriggers)
    {
        recoverTriggers = aTriggers;
    }

    public Map<String,NotificationLog> getNotifications(){
        return notifications;
    }
    /**
     * Looks up the key "level" followed by the number, so level 2 reads "level2"; it returns null
     * when no log was ever added or none is stored under that key, and it finds only logs whose
     * getLevel() string has that same form.
     */
    public NotificationLog getNotificationLog(int aLevel){
        if(notifications == null){
            return null;
        }
        return notifications.get("level" + aLevel);
    }
    /**
     * Creates the map on first use and keys each log by its own getLevel() string, so a second log
     * with the same level replaces the first; returns this for chaining.
     */
    public EventLogBean addLog(NotificationLog aNotificationLog){
        if(notifications == null){
            notifications = new HashMap<String,NotificationLog>();
        }
        notifications.put(aNotificationLog.getLevel(),aNotificationLog);
        return this;
    }
    /**
     * Creates the list on first use and appends in call order, keeping duplicates; returns this
     * for chaining.
     */
    public EventLogBean addError(ErrorResult aErrorResult){
        if(errors == null){
            errors = new ArrayList<ErrorResult>();
        }
        errors.add(aErrorResult);
        return this;
    }
    /**
     * This overload and the two below all record level 0 with whichever of message and throwable
     * they receive, leaving the other null.
     */
    @Deprecated
    public EventLogBean addError(String aMessage, Throwable aError){
        if(errors == null){
            errors = new ArrayList<ErrorResult>();
        }
        errors.add(new ErrorResult(0,aMessage,aError));
        return this;
    }
    @Deprecated
    public EventLogBean addError(Throwable aError){
        if(errors == null){
            errors = new ArrayList<ErrorResult>();
        }
        errors.add(new ErrorResult(0,null,aError));
        return this;
    }
    @Deprecated
    public EventLogBean addError(String aMessage){
        if(errors == null){
            errors = new ArrayList<ErrorResult>();
        }
        errors.add(new ErrorResult(0,aMessage,null));
        return this;
    }
    /**
     * Writes single-line JSON with the shared gson instance.
     */
    @Override
    public String toString()
    {
        return gson.toJson(this);
    }
    // Picks the concrete trigger class from the members present in the JSON object
    private static final JsonDeserializer<ITrigger> valueDeser = new JsonDeserializer<ITrigger>(){
        // Reads the chosen subclass with a plain Gson that has none of this class's adapters; the
        // outer gson would send the subclass back into this deserializer, because it is registered
        // for the whole ITrigger hierarchy.
        private Gson g = new Gson();
        @Override
        public ITrigger deserialize(JsonElement aJson, Type aType, JsonDeserializationContext aContext) throws JsonParseException {
            JsonObject wrapper = aJson.getAsJsonObject();
            // The checks run in order, so an object carrying both sensorTypeKey and sensorName
            // becomes a SELTriggerBean and one with only name becomes a DefaultDeviceTriggerBean;
            // an object with none of the three throws JsonParseException.
            if(wrapper.has("sensorTypeKey")){
                return g.fromJson(wrapper, SELTriggerBean.class);
            }else if(wrapper.has("sensorName")){
                return g.fromJson(wrapper, SensorTriggerBean.class);
            }else if(wrapper.has("name")){
                return g.fromJson(wrapper, DefaultDeviceTriggerBean.class);
            }else{
                throw new JsonParseException("no sensorTypeKey or sensorName member found in what was expected to be an interface wrapper");
            }
        }
    };
    /**
     * Shared by toString and both fromJson methods; the ITrigger adapter covers every ITrigger
     * subtype, and Item values go through DeviceStatus.JSON_DESERIALIZER.
     */
    public static Gson gson = new GsonBuilder()
            .registerTypeHierarchyAdapter(ITrigger.class, valueDeser)
            .registerTypeAdapter(Item.class, DeviceStatus.JSON_DESERIALIZER)
            .create();

    private static JsonParser parser = new JsonParser();
    /**
     * Parses the text into a tree first; malformed JSON is logged and yields null, as does any
     * failure in the element overload, so callers must check for null.
     */
    public static EventLogBean fromJson(String aJson){
        try{
            return fromJson(parser.parse(aJson));
        }catch(Exception ex){
            logger.error("",ex);
        }
        return null;
    }
    /**
     * Any mapping error, including the JsonParseException from the trigger deserializer, is logged
     * with its stack trace and becomes a null result instead of propagating.
     */
    public static EventLogBean fromJson(JsonElement aJson){
        try{
            return gson.fromJson(aJson,EventLogBean.class);
        }catch(Exception ex){
            logger.error("",ex);
        }
        return null;
    }
    public void setTriggerSetting(List<ITrigger> aTriggerSettings){
        triggerSettings = aTriggerSettings;
    }
    public List<ITrigger> getTriggerSetting(){
        return triggerSettings;
    }
    public String getHandlerStage(){
        return handlerStage;
    }
    public void setHandlerStage(String aHandlerStage){
        handlerStage = aHandlerStage;
    }
    public Integer getHandlerOrder(){
        return handlerOrder;
    }

    public void setHandlerOrder(Integer aHandlerOrder){
        handlerOrder = aHandlerOrder;
    }

    public void setDuration(Long aDuration)
    {
        duration = aDuration;
    }

    public Long getDuration()
    {
        return duration;
    }

    public List<Item> getProblemItems(){ return problemItems; }

    public void setProblemItems(List<Item> aProblemItems) { problemItems = aProblemItems; }

    public List<Item> getRecoverItems(){ return recoverItems; }

    public void setRecoverItems(List<Item> aRecoverItems) { recoverItems = aRecoverItems; }

    public List<Item> getTotalItems(){ return totalItems; }

    public void setTotalItems(List<Item> aTotalItems) { totalItems = aTotalItems;}
}
