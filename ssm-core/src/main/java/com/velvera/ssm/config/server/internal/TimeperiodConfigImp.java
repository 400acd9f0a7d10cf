package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.common.scheduleperiod.SchedulePeriodFormatException;
import com.velvera.ssm.common.scheduleperiod.TimeRange;
import com.velvera.ssm.common.scheduleperiod.TimeRangeFormatException;
import com.velvera.ssm.common.scheduleperiod.TimeUtil;
import com.velvera.ssm.common.scheduleperiod.WeekdayEnum;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.annotation.IntegerType;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.server.ITimeperiodConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.Formatter;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A timeperiod object. Each weekday property holds comma-separated time ranges, and so does every
 * unknown keyword; unknown keywords are kept as exceptions whose keyword must itself be a date or
 * a date range. timeperiod_name and alias are required; ALL_PROPERTIES_LIST is a fixed-size view
 * of ALL_PROPERTIES, so add or remove on it throws UnsupportedOperationException.
 */
public class TimeperiodConfigImp extends RootConfigImp implements ITimeperiodConfig
{
	private Logger logger = LoggerFactory.getLogger(TimeperiodConfigImp.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Require property names.
	 */
	private static final String[] REQUIRE_PROPERTIES = new String[] { "timeperiod_name", "alias" };

	/**
	 * All property names.
	 */
	private static final String[] ALL_PROPERTIES = new String[] { "timeperiod_type", "timeperiod_name", "alias", "sunday", "monday", "tuesday", "wednesday",
			"thursday", "friday", "saturday", "excludes" };

	/** All properties list */
	public static final List<String> ALL_PROPERTIES_LIST = Arrays.asList(ALL_PROPERTIES);

	/** All properties set */
	private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(ALL_PROPERTIES_LIST);

	private String mTimeperiodType;

	/** Stores value of property OBJ_TIMEPERIOD_NAME */
	private String mTimeperiodName;
	/** Stores value of property OBJ_TIMEPERIOD_ALIAS */
	private String mAlias;
	/** Stores value of property OBJ_TIMEPERIOD_SUNDAY */
	private String mSunday;
	/** Stores value of property OBJ_TIMEPERIOD_MONDAY */
	private String mMonday;
	/** Stores value of property OBJ_TIMEPERIOD_TUESDAY */
	private String mTuesday;
	/** Stores value of property OBJ_TIMEPERIOD_WEDNESDAY */
	private String mWednesday;
	/** Stores value of property OBJ_TIMEPERIOD_THURSDAY */
	private String mThursday;
	/** Stores value of property OBJ_TIMEPERIOD_FRIDAY */
	private String mFriday;
	/** Stores value of property OBJ_TIMEPERIOD_SATURDAY */
	private String mSaturday;

	/** Stores value of property OBJ_TIMEPERIOD_EXCLUDES */
	private String mExcludes;

	/** Stores the exceptions not in ALL_PROPERTIES */
	private Map<String, String> mExceptions;

	/**
	 * Default construct
	 */
	public TimeperiodConfigImp()
	{
	}

	/**
	 * Construct with array of config string.
	 * 
	 * @param objectDefinition
	 *            array of config string.
	 */
	public TimeperiodConfigImp(String[] objectDefinition)
	{
		super(objectDefinition, ALL_PROPERTIES_SET);
	}

	/**
	 * Construct with one config string.
	 * 
	 * @param aStrDefinition
	 *            one config string.
	 */
	public TimeperiodConfigImp(String aStrDefinition)
	{
		super(aStrDefinition, ALL_PROPERTIES_SET);
	}

	/**
	 * Parses definition lines one at a time. Trailing ';' and '#' comments are stripped before the
	 * line is split at its first space into keyword and value. A line whose value comes back null
	 * is ignored and is not recorded in mPropertiesInSource.
	 */
	@Override
	protected void fillConfigOjbect(String[] objectDefinition, Set<String> aAllProperty)
    {
    	// count is the 1-based position among all lines, not just comment lines, so a comment on
    	// the third line is stored as "#comment3=<line>" and two identical comment lines stay
    	// distinct entries.
    	int count = 0;
		for(String line : objectDefinition){
		    	count++;
			if(StringUtil.isComment(line)){
				mPropertiesInSource.add("#comment"+count+"="+line);
			}else{
				line = StringUtil.removeComment(line, ';');
			    line = StringUtil.removeComment(line, '#');
			    if(null != line){
				String keyword = StringUtil.getFirst(line, " ");
				String value = StringUtil.getKeywordValue(line, keyword);
				if(null != value){
				    // use, register and name are root attributes, so they are set here even though
				    // they are not timeperiod properties.
				    if("use".equals(keyword) || "register".equals(keyword) || "name".equals(keyword) || aAllProperty.contains(keyword)){
						    RootConfigUtil.setValue(this, keyword, value);
						    // Removing before adding records a keyword that appears twice only
						    // once.
						    if (mPropertiesInSource.contains(keyword)) mPropertiesInSource.remove(keyword);
						    mPropertiesInSource.add(keyword);
						}
				    // Any keyword outside both property sets becomes an exception, keyed by the
				    // keyword with its value as the time ranges. It is validated in
				    // executeValidation and passed on by toSchedulePeriod.
				    if( ! aAllProperty.contains(keyword) && ! ROOT_CONFIG_PROPERTIES.contains(keyword)){
						addException(keyword, value);
						if (mPropertiesInSource.contains(keyword)) mPropertiesInSource.remove(keyword);
						mPropertiesInSource.add(keyword);
				    }
					
				}
        }
	}
}
    }

	/**
	 * A register of 0 marks a template, which is keyed by its name; any other register keys by
	 * timeperiod_name. A null register, or a template without a name, throws
	 * InternalErrorException. A registered object with no timeperiod_name returns null.
	 */
	public String getKey(){
		if(null == getRegister()){
			throw new InternalErrorException("The 'register' attribute in Timeperiod '" + getTimeperiodName() + "' is not correct.");
    }
		if((0 == getRegister()) && (null == getName())){
			throw new InternalErrorException("Timeperiod '"+ getTimeperiodName() + "' is a template but its 'name' attribute is not defined.");
    }
		if(0 == getRegister()){
			return getName();
		}else{
			return getTimeperiodName();
    }
    }

	/**
	 * This method returns the value of property OBJ_TIMEPERIOD_NAME.
	 * 
	 * @return the value of property OBJ_TIMEPERIOD_NAME
	 */
	public String getTimeperiodName()
	{
		return mTimeperiodName;
	}

	/**
	 * This method sets the value to property OBJ_TIMEPERIOD_NAME.
	 * 
	 * @param timeperiodName
	 *            new value of property OBJ_TIMEPERIOD_NAME
	 */
	public void setTimeperiodName(String timeperiodName)
	{
		mTimeperiodName = timeperiodName;
	}

	/**
	 * This method returns the value of property OBJ_TIMEPERIOD_ALIAS.
	 * 
	 * @return the value of property OBJ_TIMEPERIOD_ALIAS
	 */
	public String getAlias()
	{
		return mAlias;
	}

	/**
	 * This method sets the value to property OBJ_TIMEPERIOD_ALIAS.
	 * 
	 * @param alias
	 *            new value of property OBJ_TIMEPERIOD_ALIAS
	 */
	public void setAlias(String alias)
	{
		mAlias = alias;
	}

	/**
	 * This method returns the value of property OBJ_TIMEPERIOD_SUNDAY.
	 * 
	 * @return the value of property OBJ_TIMEPERIOD_SUNDAY
	 */
	public String getSunday()
	{
		return mSunday;
	}

	/**
	 * This method sets the value to property OBJ_TIMEPERIOD_SUNDAY.
	 * 
	 * @param sunday
	 *            new value of property OBJ_TIMEPERIOD_SUNDAY
	 */
	public void setSunday(String sunday)
	{
		mSunday = sunday;
	}

	/**
	 * This method returns the value of property OBJ_TIMEPERIOD_MONDAY.
	 * 
	 * @return the value of property OBJ_TIMEPERIOD_MONDAY
	 */
	public String getMonday()
	{
		return mMonday;
	}

	/**
	 * This method sets the value to property OBJ_TIMEPERIOD_MONDAY.
	 * 
	 * @param monday
	 *            new value of property OBJ_TIMEPERIOD_MONDAY
	 */
	public void setMonday(String monday)
	{
		mMonday = monday;
	}

	/**
	 * This method returns the value of property OBJ_TIMEPERIOD_TUESDAY.
	 * 
	 * @return the value of property OBJ_TIMEPERIOD_TUESDAY
	 */
	public String getTuesday()
	{
		return mTuesday;
	}

	/**
	 * This method sets the value to property OBJ_TIMEPERIOD_TUESDAY.
	 * 
	 * @param tuesday
	 *            new value of property OBJ_TIMEPERIOD_TUESDAY
	 */
	public void setTuesday(String tuesday)
	{
		mTuesday = tuesday;
	}

	/**
	 * This method returns the value of property OBJ_TIMEPERIOD_WEDNESDAY.
	 * 
	 * @return the value of property OBJ_TIMEPERIOD_WEDNESDAY
	 */
	public String getWednesday()
	{
		return mWednesday;
	}

	/**
	 * This method sets the value to property OBJ_TIMEPERIOD_WEDNESDAY.
	 * 
	 * @param wednesday
	 *            new value of property OBJ_TIMEPERIOD_WEDNESDAY
	 */
	public void setWednesday(String wednesday)
	{
		mWednesday = wednesday;
	}

	/**
	 * This method returns the value of property OBJ_TIMEPERIOD_THURSDAY.
	 * 
	 * @return the value of property OBJ_TIMEPERIOD_THURSDAY
	 */
	public String getThursday()
	{
		return mThursday;
	}

	/**
	 * This method sets the value to property OBJ_TIMEPERIOD_THURSDAY.
	 * 
	 * @param thursday
	 *            new value of property OBJ_TIMEPERIOD_THURSDAY
	 */
	public void setThursday(String thursday)
	{
		mThursday = thursday;
	}

	/**
	 * This method returns the value of property OBJ_TIMEPERIOD_FRIDAY.
	 * 
	 * @return the value of property OBJ_TIMEPERIOD_FRIDAY
	 */
	public String getFriday()
	{
		return mFriday;
	}

	/**
	 * This method sets the value to property OBJ_TIMEPERIOD_FRIDAY.
	 * 
	 * @param friday
	 *            new value of property OBJ_TIMEPERIOD_FRIDAY
	 */
	public void setFriday(String friday)
	{
		mFriday = friday;
	}

	/**
	 * This method returns the value of property OBJ_TIMEPERIOD_SATURDAY.
	 * 
	 * @return the value of property OBJ_TIMEPERIOD_SATURDAY
	 */
	public String getSaturday()
	{
		return mSaturday;
	}

	/**
	 * This method sets the value to property OBJ_TIMEPERIOD_SATURDAY.
	 * 
	 * @param saturday
	 *            new value of property OBJ_TIMEPERIOD_SATURDAY
	 */
	public void setSaturday(String saturday)
	{
		mSaturday = saturday;
	}

	/**
	 * This method returns the value of property OBJ_TIMEPERIOD_EXCLUDES.
	 * 
	 * @return the value of property OBJ_TIMEPERIOD_EXCLUDES
	 */
	public String getExcludes()
	{
		return mExcludes;
	}

	/**
	 * This method sets the value to property OBJ_TIMEPERIOD_EXCLUDES.
	 * 
	 * @param exclude
	 *            new value of property OBJ_TIMEPERIOD_EXCLUDES
	 */
	public void setExcludes(String exclude)
	{
		this.mExcludes = exclude;
	}

	/**
	 * Returns a string representation of this TimeperiodConfig instance.
	 * 
	 * @return String representation of this TimeperiodConfig instance.
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		sb.append(RootConfigUtil.toString(this, ALL_PROPERTIES));
		return sb.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	public ITimeperiodConfig clone()
	{
		ITimeperiodConfig objectConfig = null;

		try
		{
			// cloneBean copies only properties with a getter and setter. Exceptions have no
			// setter, so they are re-added one by one below into the clone's own map. The data map
			// and properties in source are also copied explicitly.
			objectConfig = (ITimeperiodConfig) BeanUtils.cloneBean(this);
			objectConfig.getDataMap().putAll(getDataMap());
			objectConfig.setPropertiesInSource(getPropertiesInSource());

			for (String key : getExceptions().keySet())
				objectConfig.addException(key, getExceptions().get(key));

			return objectConfig;
		}
		catch (Exception e)
		{
			throw new InternalErrorException(e, "Error when cloning an instance of ITimeperiodConfig");
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public Class<? extends IRootConfig> getType()
	{
		return ITimeperiodConfig.class;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ValidationResult createValidationResult()
	{
		return new ValidationResult("timeperiod");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IRootConfig newInstance(String[] aDefinition)
	{
		return new TimeperiodConfigImp(aDefinition);
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] getAllProperties()
	{
		return ALL_PROPERTIES;
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] getRequireProperties()
	{
		return REQUIRE_PROPERTIES;
	}

	/**
	 * Returns the name of this instance of ITimeperiodConfig.
	 * 
	 * @return the name of this instance of ITimeperiodConfig.
	 */
	public String getObjectName()
	{
		return "timeperiod";
	}

	/**
	 * Adds a exception with the specified key and value.
	 * 
	 * @param aKey
	 *            the key of the exception to add.
	 * @param aValue
	 *            the value of the exception to add.
	 */
	public void addException(String aKey, String aValue)
	{
		// Created lazily as a LinkedHashMap so exceptions keep their first-insertion order. Adding
		// an existing key replaces its value but keeps its position.
		if (mExceptions == null)
			mExceptions = new LinkedHashMap<String, String>();

		mExceptions.put(aKey, aValue);
	}

	/**
	 * {@inheritDoc}
	 */
	public Map<String, String> getExceptions()
	{
		// Never returns null, so callers can iterate the result directly.
		if (mExceptions == null)
			mExceptions = new LinkedHashMap<String, String>();

		return mExceptions;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ValidationResult executeValidation()
	{
		ValidationResult result = super.executeValidation();

		// Only weekdays that are set are checked; a missing day is not an error.
		if (null != getSunday())
			validTimeRanges(result, WeekdayEnum.SUN.getLongName(), getSunday());

		if (null != getMonday())
			validTimeRanges(result, WeekdayEnum.MON.getLongName(), getMonday());

		if (null != getTuesday())
			validTimeRanges(result, WeekdayEnum.TUE.getLongName(), getTuesday());

		if (null != getWednesday())
			validTimeRanges(result, WeekdayEnum.WED.getLongName(), getWednesday());

		if (null != getThursday())
			validTimeRanges(result, WeekdayEnum.THU.getLongName(), getThursday());

		if (null != getFriday())
			validTimeRanges(result, WeekdayEnum.FRI.getLongName(), getFriday());

		if (null != getSaturday())
			validTimeRanges(result, WeekdayEnum.SAT.getLongName(), getSaturday());

		// Each exception is checked twice, its value as time ranges and its key as a date or date
		// range, so one bad exception can add two errors.
		Map<String, String> exceptions = getExceptions();
		for (Map.Entry<String, String> entry : exceptions.entrySet())
			validTimeRanges(result, entry.getKey(), entry.getValue());

		for (String key : exceptions.keySet())
			validDateRanges(result, key);

		return result;
	}

	/**
	 * Validates the time range of timeperiod.
	 * 
	 * @param aResult
	 *            ValidationResult result of validation.
	 * @param aAttribute
	 *            the field name of time period.
	 * @param aValue
	 *            the time ranges string of timeperiod.
	 */
	private void validTimeRanges(ValidationResult aResult, String aAttribute, String aValue)
	{
		if (null == aValue)
		{
			aResult.addErrorField(aAttribute, "in timeperiod '" + getTimeperiodName() + "' cannot be null.");
			return;
		}

		List<TimeRange> list = new LinkedList<TimeRange>();
		boolean isAllValid = true;
		// Split on commas only; a value with two commas yields three ranges, each parsed
		// separately.
		String[] timeRanges = aValue.split("[,]");
		TimeRange timerange = null;
		for (String timeRange : timeRanges)
		{
			try
			{
				timerange = new TimeRange(timeRange);
			}
			catch (TimeRangeFormatException e)
			{
				isAllValid = false;
				// One error is added per malformed range, so two bad ranges in one value report
				// twice.
				aResult.addErrorField(aAttribute, "in timeperiod '" + getTimeperiodName() + "' time range format is not correct.");
			}

			list.add(timerange);
		}

		// The overlap check runs only when every range parsed.
		if (isAllValid)
		{
			boolean isIntersection = TimeUtil.isIntersection(list);
			if (isIntersection)
				aResult.addErrorField(aAttribute, "in timeperiod '" + getTimeperiodName() + "' is not correct.");
		}
	}

	private void validDateRanges(ValidationResult aResult, String aAttribute)
	{
		// The key passes if it is either a single date or a date range.
		boolean isValidDate = DateUtil.isValidDate(aAttribute);
		boolean isValidDateRange = DateUtil.isValidDateRange(aAttribute);
		if (!(isValidDate || isValidDateRange))
		{
			aResult.addErrorField(aAttribute, "in timeperiod '" + getTimeperiodName() + "' date format is not correct.");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@IntegerType
	public String getTimeperiodType()
	{
		return mTimeperiodType;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setTimeperiodType(String timeperiodType)
	{
		mTimeperiodType = timeperiodType;
	}

	/**
	 * Returns a single space rather than null when timeperiod_type is unset.
	 */
	public String getName2()
	{
		if (mTimeperiodType == null)
		{
			return " ";
		}
		return mTimeperiodType;
	}

	/**
	 * Builds "keyword value" lines, for example "monday v" from a monday value v. Weekdays come
	 * Sunday to Saturday, followed by exceptions in insertion order. If SchedulePeriod rejects the
	 * lines the error is logged and null is returned, so callers must check for null. An object
	 * with no days and no exceptions passes an empty array.
	 */
	public SchedulePeriod toSchedulePeriod()
	{
		List<String> list = new LinkedList<String>();

		if (getSunday() != null)
		{
			list.add("sunday " + getSunday());
		}
		if (getMonday() != null)
		{
			list.add("monday " + getMonday());
		}
		if (getTuesday() != null)
		{
			list.add("tuesday " + getTuesday());
		}
		if (getWednesday() != null)
		{
			list.add("wednesday " + getWednesday());
		}
		if (getThursday() != null)
		{
			list.add("thursday " + getThursday());
		}
		if (getFriday() != null)
		{
			list.add("friday " + getFriday());
		}
		if (getSaturday() != null)
		{
			list.add("saturday " + getSaturday());
		}

		for (Map.Entry<String, String> entry : getExceptions().entrySet())
		{
			list.add(entry.getKey() + " " + entry.getValue());
		}

		SchedulePeriod sp = null;

		try
		{
			sp = new SchedulePeriod(list.toArray(new String[0]));
		}
		catch (SchedulePeriodFormatException e)
		{
			logger.error("", e);
			return null;
		}
		return sp;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onConfigStringError(Formatter aFormatter, String aKey)
	{
		// For a key with no exception entry the value is null and prints as "null". A missing
		// comment becomes "" so it does not. The key is left-justified in 40 characters.
		String value = getExceptions().get(aKey);
		String comment = getInlineCommentMap().get(aKey);
		if (null == comment)
			comment = "";
		aFormatter.format("\t %-40s %s %s %s", aKey, value, comment, PlatformUtil.newline);
	}
}
