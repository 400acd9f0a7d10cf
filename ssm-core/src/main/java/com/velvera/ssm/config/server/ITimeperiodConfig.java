/*
 * Declares the accessors a time-period configuration object must offer: mandatory type, name and
 * alias, optional strings for each weekday, an optional excludes string and an optional
 * string-to-string exceptions map. Each getter and setter carries a Necessity level that marks it
 * as mandatory or optional. Besides the accessors, an implementation must provide a typed clone
 * and a conversion into a SchedulePeriod.
 */
package com.velvera.ssm.config.server;

import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.annotation.Necessity;

import java.util.Map;

public interface ITimeperiodConfig extends IRootConfig {
    @Necessity(Necessity.Level.Mandatory)
    String getTimeperiodType();
    
    @Necessity(Necessity.Level.Mandatory)
    String getTimeperiodName();

    @Necessity(Necessity.Level.Mandatory)
    public void setTimeperiodName(String timeperiodName);

    @Necessity(Necessity.Level.Mandatory)
    public void setTimeperiodType(String timeperiodType);

    @Necessity(Necessity.Level.Mandatory)
    public String getAlias();

    @Necessity(Necessity.Level.Mandatory)
    public void setAlias(String alias);
    
    /**
     * All seven weekday accessors are Optional, so a time period may leave any or all days unset.
     */
    @Necessity(Necessity.Level.Optional)
    public String getSunday();  

    @Necessity(Necessity.Level.Optional)
    public void setSunday(String sunday); 

    @Necessity(Necessity.Level.Optional)
    public String getMonday();  

    @Necessity(Necessity.Level.Optional)
    public void setMonday(String monday); 

    @Necessity(Necessity.Level.Optional)
    public String getTuesday(); 

    @Necessity(Necessity.Level.Optional)
    public void setTuesday(String tuesday);

    @Necessity(Necessity.Level.Optional)
    public String getWednesday();   

    @Necessity(Necessity.Level.Optional)
    public void setWednesday(String wednesday); 

    @Necessity(Necessity.Level.Optional)
    public String getThursday();    

    @Necessity(Necessity.Level.Optional)
    public void setThursday(String thursday);   

    @Necessity(Necessity.Level.Optional)
    public String getFriday();  
    
    @Necessity(Necessity.Level.Optional)
    public void setFriday(String friday);   

    @Necessity(Necessity.Level.Optional)
    public String getSaturday();    

    @Necessity(Necessity.Level.Optional)
    public void setSaturday(String saturday);   

    @Necessity(Necessity.Level.Optional)
    public String getExcludes();    

    @Necessity(Necessity.Level.Optional)
    public void setExcludes(String excludes);

    /**
     * Exceptions are read back as one map but added one pair at a time through addException, not
     * set as a whole map.
     */
    @Necessity(Necessity.Level.Optional)
    public Map<String, String> getExceptions();
          
    @Necessity(Necessity.Level.Optional)
    public void addException(String date, String time_ranges);

    /**
     * The return type is narrowed to ITimeperiodConfig, so callers get the copy without a cast.
     */
    @Override
    public ITimeperiodConfig clone();

    /**
     * Unlike every accessor above, this method carries no Necessity level.
     */
    public SchedulePeriod toSchedulePeriod();    
}
