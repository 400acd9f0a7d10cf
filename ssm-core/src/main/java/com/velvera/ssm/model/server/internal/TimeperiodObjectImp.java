/*
 * Models a time period as per-weekday strings plus a name, alias and type, all held in this
 * object's own fields. It also keeps an ordered set of excluded time periods and an ordered map of
 * exception entries. The constructors that take a config pass it to
 * ModelUtils.setTimeperiodObjectExceptions, and updateConfigStrings pushes the exceptions back
 * into the config. fillConfigObject copies source properties into the config through
 * RootConfigUtil, skipping bookkeeping keywords. shallowCopy rebuilds the object over a cloned
 * config and copies its fields, excludes and exceptions.
 */
package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.server.ITimeperiodConfig;
import com.velvera.ssm.config.server.internal.TimeperiodConfigImp;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.internal.BaseObjectImpl;
import com.velvera.ssm.model.server.ITimeperiodObject;
import com.velvera.ssm.model.utils.ModelUtils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeperiodObjectImp extends BaseObjectImpl implements ITimeperiodObject {
	private final static Logger logger = LoggerFactory.getLogger(TimeperiodObjectImp.class);

    private static final long serialVersionUID = 1L;
    
    private String mAlias;
    private String mFriday;
    private String mMonday;
    private String mSaturday;
    private String mSunday;
    private String mThursday;
    private String mTimeperiodName;
    private Integer mTimeperiodType;
    private String mTuesday;
    private String mWednesday;
    /**
     * Excludes keyed by the exclude object itself, so adding an equal object again replaces it
     * instead of duplicating it. Neither map has an initialiser; both are created only in
     * setDefaultValue, so any method touching them needs that to have run first.
     */
    private Map<IRootObject, ITimeperiodObject> mExcludes;
    /**
     * Exception entries kept in insertion order; getExceptions hands this map out directly.
     */
    private Map<String, String> mExceptions;

	public TimeperiodObjectImp (ITimeperiodConfig aConfig) {
		super(aConfig, null);
		// Runs after the super constructor, with this object as its target.
		ModelUtils.setTimeperiodObjectExceptions(this, aConfig);
	}

	public TimeperiodObjectImp() {
		// Unlike the constructors that take a config, this one does not call
		// ModelUtils.setTimeperiodObjectExceptions.
		super(new TimeperiodConfigImp(), null);
	}

	public TimeperiodObjectImp(ITimeperiodConfig aConfig, IModelContext aContext) {
        super(aConfig, aContext);
        ModelUtils.setTimeperiodObjectExceptions(this, aConfig);
    }
	
	@Override
    public ITimeperiodConfig getConfig() {
        return (ITimeperiodConfig) super.getConfig();
    }

	@Override
	protected void setDefaultValue() {
		// Both maps are replaced with new empty ones, so any entries held before are dropped.
		mExceptions = new LinkedHashMap<String, String>();
        mExcludes = new LinkedHashMap<IRootObject, ITimeperiodObject>();
        // Checks the config's type but sets this object's field, so a config with no type gives
        // mTimeperiodType 0 while the config's own type is left null here.
        if (null == getConfig().getTimeperiodType()) {
        	setTimeperiodType(0);
        }
	}

	@Override
    public String getKey() {
        // Register 0 keys by the config name; any other register value keys by mTimeperiodName,
        // which is null if it was never set.
        if (0 == this.getRegister()) {
            return this.getConfig().getName();
        } else return this.getTimeperiodName();
    }

	@Override
	public ITimeperiodObject shallowCopy() {
		ITimeperiodConfig cloneConfig = (ITimeperiodConfig) mConfig.clone();
        // The constructor passes the cloned config to ModelUtils.setTimeperiodObjectExceptions
        // before the entries below are added, so an exception copied from this object replaces any
        // entry with the same key already in the clone.
        ITimeperiodObject cloneObject = new TimeperiodObjectImp(cloneConfig);
        
        // Excluded time periods are shared by reference, not copied.
        for (ITimeperiodObject aExclude: mExcludes.values()) {
            cloneObject.addExclude(aExclude);
        }
        for (Map.Entry<String, String> entry:  mExceptions.entrySet()) {
            cloneObject.addException(entry.getKey(), entry.getValue());
        }
        cloneObject.setAlias(getAlias());
        cloneObject.setTimeperiodType(getTimeperiodType());
        cloneObject.setTimeperiodName(getTimeperiodName());
        cloneObject.setSunday(getSunday());
        cloneObject.setMonday(getMonday());
        cloneObject.setTuesday(getTuesday());
        cloneObject.setWednesday(getWednesday());
        cloneObject.setThursday(getThursday());
        cloneObject.setFriday(getFriday());
        cloneObject.setSaturday(getSaturday());
        
        cloneObject.setId(getId());
        cloneObject.setInstance(getInstance());
        cloneObject.setContext(getContext());
        return cloneObject;
	}

	@Override
	public String getAlias() {
		return this.mAlias;
	}

	@Override
	public String getFriday() {
		return this.mFriday;
	}

	@Override
	public String getMonday() {
		return this.mMonday;
	}

	@Override
	public String getSaturday() {
		return this.mSaturday;
	}

	@Override
	public String getSunday() {
		return this.mSunday;
	}

	@Override
	public String getThursday() {
		return this.mThursday;
	}

	@Override
	public String getTimeperiodName() {
		return this.mTimeperiodName;
	}

	@Override
	public String getTuesday() {
		return this.mTuesday;
	}

	@Override
	public String getWednesday() {
		return this.mWednesday;
	}

	@Override
	public void setAlias(String alias) {
		this.mAlias = alias;
	}

	@Override
	public void setFriday(String friday) {
		this.mFriday = friday;
	}

	@Override
	public void setMonday(String monday) {
		this.mMonday = monday;
	}

	@Override
	public void setSaturday(String saturday) {
		this.mSaturday = saturday;

	}

	@Override
	public void setSunday(String sunday) {
		this.mSunday = sunday;
	}

	@Override
	public void setThursday(String thursday) {
		this.mThursday = thursday;
	}

	@Override
	public void setTimeperiodName(String timeperiodName) {
		this.mTimeperiodName = timeperiodName;
	}

	@Override
	public void setTuesday(String tuesday) {
		this.mTuesday = tuesday;
	}

	@Override
	public void setWednesday(String wednesday) {
		this.mWednesday = wednesday;
	}

	@Override
	public String getTypeName() {
		return ITimeperiodObject.class.getName();
	}

	@Override
	public void addExclude(ITimeperiodObject aExclude) {
		if (null == aExclude) {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        // Key and value are the same object; removeExclude(ITimeperiodObject) relies on this by
        // removing with the object as the key.
        mExcludes.put(aExclude, aExclude);
	}

	@Override
	public List<ITimeperiodObject> getExcludes() {
		 // Returns a new list in insertion order; changing it does not change this object.
		 return new LinkedList<ITimeperiodObject> (mExcludes.values());
	}

	@Override
	public Integer getTimeperiodType() {
		return this.mTimeperiodType;
	}

	@Override
	public void setTimeperiodType(Integer timeperiodType) {
		this.mTimeperiodType = timeperiodType;
	} 

	@Override
    public ITimeperiodObject getExclude(String aKey) {
        return getObject(mExcludes, ITimeperiodObject.class, aKey);
    }

	@Override
    public boolean hasExclude(String aKey) {
        return hasObject(mExcludes, ITimeperiodObject.class, aKey);
    }

	@Override
	public void addException(String aKey, String aValue) {
		mExceptions.put(aKey, aValue);
	}

	@Override
	public Map<String, String> getExceptions() {
		// Returns the live map, so a caller's edits change this object's exceptions directly.
		return this.mExceptions;
	}

	@Override
	public void removeException(String aKey) {
		mExceptions.remove(aKey);
		
	}

	@Override
	public void removeAllExceptions() {
		mExceptions.clear();
	}

	@Override
	public ITimeperiodObject removeExclude(String aKey) {
		if (null == aKey) {
            return null;
        }

		// Resolves the key with getExclude, then removes through the object overload, which
		// returns null when handed null.
		return this.removeExclude(getExclude(aKey));
	
	}

	@Override
	public ITimeperiodObject removeExclude(ITimeperiodObject aExclude) {
		if (null == aExclude) {
            return null;
        }
        // Returns the removed exclude, or null if it was not present.
        return mExcludes.remove(aExclude);
	}

	@Override
	public void removeAllExcludes() {
		mExcludes.clear();
	}

	@Override
    protected void finalize() throws Throwable {
        try {
            dispose();
        } finally {
            super.finalize(); 
        }
    }

	@Override
    public void dispose() {
        try {
            // Both maps are closed before super.dispose runs, and the finally block makes the base
            // cleanup run even if closing throws.
            Cleaner.close(mExcludes);
            Cleaner.close(mExceptions);
        } finally {
            super.dispose();
        }
    }

	@Override
    public void updateConfigStrings() {
		// After the base update, each exception is written into the config; entries are only added
		// or overwritten, and nothing is removed from the config here.
		super.updateConfigStrings();
		Map<String, String> exceptions = this.getExceptions();

		for (Map.Entry<String, String> entry:exceptions.entrySet()) {
			this.getConfig().addException(entry.getKey(), entry.getValue());
		}
        
    }
	
	@Override
    protected void fillConfigObject() {
        // A keyword is skipped if it is missing from TimeperiodConfigImp.ALL_PROPERTIES_LIST,
        // starts with "#comment" (e.g. "#comment1", where indexOf gives 0), or is use, register or
        // name. Every other keyword is read with getValue and written to the config.
        for (String keyword: mConfig.getPropertiesInSource()) {
            if (!TimeperiodConfigImp.ALL_PROPERTIES_LIST.contains(keyword) 
                    || keyword.indexOf("#comment") == 0
                    || "use".equals(keyword)
                    || "register".equals(keyword)
                    || "name".equals(keyword)
                    ) continue;

            String value = getValue(keyword);
            logger.debug("keyword = {}, value = {}", keyword, value);
            // A null value leaves the config's current setting untouched.
            if (null != value) {
			RootConfigUtil.setValue(getConfig(), keyword, value);
			}
        }
    }
}
