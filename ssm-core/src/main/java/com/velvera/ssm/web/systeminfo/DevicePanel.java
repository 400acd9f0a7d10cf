package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.wicket.markup.html.WebComponent;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.value.ValueMap;

/**
 * Base for the system-information widgets. It holds the host identifiers from the request
 * parameters and turns the last check time into text.
 */
public abstract class DevicePanel extends Panel {
    private static final long serialVersionUID = 1L;
    /**
     * Filled in by Wicket's Spring injection under the bean name "systemInfo". Subclasses treat
     * null as "no rows".
     */
    @SpringBean(name="systemInfo") protected ISystemInfo systemInfo;
    private int instanceId = 0;
    /**
     * 0 means no hostObjectId parameter was given. isAvailable relies on that.
     */
    private int hostObjectId = 0;
    private boolean isOOB;
    private TimeZone mTimeZone; 
    
    public DevicePanel(String id) {
        super(id);
    }
    
    /**
     * Reads instanceId, hostObjectId and isOOB from the given parameters when present.
     */
    public DevicePanel(String id, ValueMap aValueMap) {
        super(id);
        // Only a missing key is guarded. A present but non-numeric value makes Integer.parseInt
        // throw NumberFormatException, and a null map throws NullPointerException.
        if (aValueMap.containsKey("instanceId"))
            instanceId = Integer.parseInt(aValueMap.getString("instanceId"));
        
        if (aValueMap.containsKey("hostObjectId"))
            hostObjectId = Integer.parseInt(aValueMap.getString("hostObjectId"));
        
        // Boolean.parseBoolean treats any value other than "true", ignoring case, as false.
        if (aValueMap.containsKey("isOOB"))
            isOOB = Boolean.parseBoolean(aValueMap.getString("isOOB"));
    }
    
    /**
     * Returns the message key of this panel's node. Being package-private, it can only be
     * overridden from this package.
     */
    abstract String getDefaultSelectedNodeName();
    
    public int getInstanceId() {
        return instanceId;
    }
    
    public int getHostObjectId() {
        return hostObjectId;
    }
    
    //-----------------------------------------------------------
    //       DevicePanel Interface
    //-----------------------------------------------------------
    
    public Date getLastCheck() {
        // Null by default. getLastCheckString turns null into "N/A".
        return null;
    }
    
    /**
     * Get the last check date time string, in the configured time zone if one is set.
     * 
     * @see #getLastCheck()
     * 
     * @return Date time string, or "N/A" to indicate the absence of checked date time.
     */
    public final String getLastCheckString() {
        
        final Date kLastCheckDate = getLastCheck();
        
        if (kLastCheckDate == null)
        {
            return "N/A";
        }
        else
        {
            // The time zone overload is used only after setTimeZone has given a non-null zone.
            return (mTimeZone == null) ?
                    DateUtil.toDateTimeString(kLastCheckDate, getLocale()) :
                    DateUtil.toDateTimeString(kLastCheckDate, getLocale(), mTimeZone);
        }
    }
    
    /**
     * Indicates whether data presented by this widget is available.
     * 
     * @return
     *     <tt>true</tt> if data is available for this widget to present.
     */
    public boolean isAvailable() {
        // Without a host id, the panel counts as available without asking the subclass.
        if (hostObjectId == 0) {
            return true;
        }
        
        return isDataAvailable();
    }
    
    /**
     * Indicates whether data presented by this widget is available.
     * 
     * @return
     *     <tt>true</tt> if data is available for this widget to present.
     */
    protected abstract boolean isDataAvailable();
    
    protected boolean isOOB() {
        return isOOB;
    }
    
    /**
     * Set time zone to display time related information on GUI.
     * 
     * @param aTimezone
     *     The time zone to display in.
     */
    protected void setTimeZone(TimeZone aTimezone)
    {
        mTimeZone = aTimezone;
    }
    
    //-----------------------------------------------------------
    //           Helper Methods
    //-----------------------------------------------------------
    /**
     * Hides the component when its value is null, empty or "0".
     */
    WebComponent enclosureContainZero(WebComponent comp) {
        // Visibility is decided once, when called. It is never set back to true, so a component
        // already hidden stays hidden.
        if (comp.getDefaultModelObject() == null || StringUtil.isEmpty(comp.getDefaultModelObjectAsString())) {
            comp.setVisible(false);
        } else {   
            // This is an exact string match: "0.0" or " 0" stay visible.
            if (comp.getDefaultModelObjectAsString().equals("0")) {
                comp.setVisible(false);
            }
        }
        return comp;
    }
    
    /**
     * Hides the component when its value is null or empty.
     */
    WebComponent enclosure(WebComponent comp) {
        // Like enclosureContainZero, this is evaluated once and only ever hides the component.
        if (comp.getDefaultModelObject() == null || StringUtil.isEmpty(comp.getDefaultModelObjectAsString())) {
            comp.setVisible(false);
        }   
        return comp;
    }
    
    /**
     * True if any element has a non-empty string value for the property Key. An empty list gives
     * false.
     */
    boolean hasAnyValue(List<?> mList,String Key) {
        boolean isMatch = mList.stream().anyMatch((e)->{
            String kValue = SSMBeanUtils.getPropertyString(e, Key);
            return (StringUtil.isEmpty(kValue))?false:true;
        });
        
        return isMatch;
    }
    
    /**
     * Same as hasAnyValue, but an exact "0" also counts as no value. For example, values "0" and
     * "" give false, and "0" and "2" give true.
     */
    boolean hasAnyValueWithoutZero(List<?> mList,String Key) {
        boolean isMatch = mList.stream().anyMatch((e)->{
            String kValue = SSMBeanUtils.getPropertyString(e, Key);
            return (StringUtil.isEmpty(kValue)||kValue.equals("0"))?false:true;
        });
    
        return isMatch;
    }
}
