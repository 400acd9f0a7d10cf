/*
 * Declares a named timeperiod with a type, an alias, a string per weekday, other timeperiods it
 * excludes, and a map of exception keys to values.
 */
package com.velvera.ssm.model.server;

import com.velvera.ssm.config.server.ITimeperiodConfig;
import com.velvera.ssm.model.IBaseObject;

import java.util.List;
import java.util.Map;

public interface ITimeperiodObject extends IBaseObject{
	/**
	 * Default value for the timeperiod type, which is itself held as a nullable Integer.
	 */
	final static int DEFAULT_TIMEPERIOD_TYPE = 0;
    
	@Override
	ITimeperiodConfig getConfig();
	
	/**
	 * Covariant override, so shallowCopy returns an ITimeperiodObject.
	 */
	@Override
	ITimeperiodObject shallowCopy();
	
    Integer getTimeperiodType();

    void setTimeperiodType( Integer timeperiodType );
	
	String getTimeperiodName();
	
	void setTimeperiodName( String timeperiodName );
	
	String getAlias();
	
	void setAlias( String alias );
	
	String getSunday();
	
	void setSunday( String sunday );
	
	String getMonday();
	
	void setMonday( String monday );
	
	String getTuesday();
	
	void setTuesday( String tuesday );
	
	String getWednesday();
	
	void setWednesday( String wednesday );
	
	String getThursday();
	
	void setThursday( String thursday );
	
	String getFriday();
	
	void setFriday( String friday );
	
	String getSaturday();
	
	void setSaturday( String saturday );
	
	/**
	 * Excludes are timeperiods added as objects, found by name and removed by name or by object.
	 */
	void addExclude( ITimeperiodObject exclude );
	
	ITimeperiodObject getExclude( String name );
	
	boolean hasExclude( String name );
	
	List<ITimeperiodObject> getExcludes();
	
	ITimeperiodObject removeExclude( String name );
	
	ITimeperiodObject removeExclude( ITimeperiodObject exclude );
	
	void removeAllExcludes();
	
	/**
	 * Exceptions are string key/value pairs, removal takes only the key, and getExceptions returns
	 * them as a Map.
	 */
	void addException( String key, String value );
	
	void removeException( String key );
	
	Map<String, String> getExceptions();
	
	void removeAllExceptions();
}
