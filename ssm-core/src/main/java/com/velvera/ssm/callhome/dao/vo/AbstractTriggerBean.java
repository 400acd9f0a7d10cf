/*
 * Base trigger with an id, a level and two severity sets. The first set holds the severities the
 * trigger is configured for and is edited through the warning, critical and error flags. The
 * second set collects the severities that matchSeverity actually found. Equality and hashing use
 * only id and level, so changing severities never moves a trigger inside a hash set. toString
 * renders the whole object as pretty-printed JSON.
 */
package com.velvera.ssm.callhome.dao.vo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.plugin.SeverityEnum;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Abstract base class for trigger.
 *
 *
 */
public abstract class AbstractTriggerBean implements ITrigger {
	private static final long serialVersionUID = 1L;
	
	/**
	 * One pretty-printing Gson shared by every trigger; toString uses it.
	 */
	protected static Gson gson = new GsonBuilder().setPrettyPrinting().create();

	private int triggerId;
	private int level = 1;
	
	/**
	 * Configured severities; each boolean setter adds or removes exactly one enum value, so
	 * calling setWarning(true) twice still leaves one entry.
	 */
	private Set<SeverityEnum> severitys = new HashSet<SeverityEnum>();
	
	/**
	 * Severities found so far; matchSeverity only adds to this set and never clears it.
	 */
	private Set<SeverityEnum> matchedSeveritys = new HashSet<SeverityEnum>();
	
	public AbstractTriggerBean() {
		// A fresh id comes from UniqueIdUtil; the int constructor uses the caller's id instead.
		triggerId = UniqueIdUtil.getIntId();
	}
	
	public AbstractTriggerBean(int aTriggerId) {
		triggerId = aTriggerId;
	}

	public int getTriggerId() {
		return triggerId;
	}
	
	public void setTriggerId(int aTriggerId) {
		triggerId = aTriggerId;
	}

	@Override
	public int getLevel() {
		return level;
	}
	
	public void setLevel(int aLevel) {
		level = aLevel;
	}
	
	public boolean isWarning() {
		return severitys.contains(SeverityEnum.WARNING);
	}

	public void setWarning(boolean aIsWarning) {
		if (aIsWarning) {
			severitys.add(SeverityEnum.WARNING);
		} else {
			severitys.remove(SeverityEnum.WARNING);
		}
	}

	public boolean isCritical() {
		return severitys.contains(SeverityEnum.CRITICAL);
	}

	public void setCritical(boolean aIsCritical) {
		if (aIsCritical) {
			severitys.add(SeverityEnum.CRITICAL);
		} else {
			severitys.remove(SeverityEnum.CRITICAL);
		}
	}

	public boolean isError() {
		return severitys.contains(SeverityEnum.ERROR);
	}

	public void setError(boolean aIsError) {
		if (aIsError) {
			severitys.add(SeverityEnum.ERROR);
		} else {
			severitys.remove(SeverityEnum.ERROR);
		}
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(
				new Object[] {triggerId, level});
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}
		
		if (!(obj instanceof AbstractTriggerBean)) {
			return false;
		}
		
		AbstractTriggerBean other = (AbstractTriggerBean)obj;
		
		if (triggerId != other.triggerId) {
			return false;
		}
		
		// Both levels are ints and get autoboxed here, so this gives the same result as a plain !=
		// check.
		if (!Objects.equals(level, other.level)) {
			return false;
		}
		
		return true;
	}

	@Override
	public String toString() {
		// The serialization uses Gson's field-based reflection, so both severity sets appear in
		// the output.
		return gson.toJson(this);
	}

	public String getName() {
		return "";
	}
	
	public String getKey() {
		return "";
	}

	/* 
	 * Check and collect severity information for aServerity
	 * return false if the aServerity is not matched with this trigger.
	 */
	protected boolean matchSeverity(String aServerity) {
		if (null == aServerity) {
			return false;
		}
		
		// A null from parse rejects the string, and the default branch rejects any enum value
		// other than the three handled below.
		SeverityEnum severity = SeverityEnum.parse(aServerity);
		if (null == severity) {
			return false;
		}
		
		boolean result = false;
		
		// Example: after only setCritical(true), a CRITICAL input returns true and records
		// CRITICAL, while an ERROR input returns false and records nothing.
		switch (severity) {
			case CRITICAL:
				result = isCritical();
				if (result) {
					matchedSeveritys.add(SeverityEnum.CRITICAL);
				}
				break;
			case ERROR:
				result = isError();
				if (result) {
					matchedSeveritys.add(SeverityEnum.ERROR);
				}
				break;
			case WARNING:
				result = isWarning();
				if (result) {
					matchedSeveritys.add(SeverityEnum.WARNING);
				}
				break;
			default:
				return false;
		}
		
		return result;
	}

	public boolean isMatchedSeverity(SeverityEnum severity) {
		return matchedSeveritys.contains(severity);
	}

	/**
	 * @return Current value of matchedSeveritys
	 */
	public Set<SeverityEnum> getMatchedSeveritys() {
		// Returns the live set, so changes made by a caller show up in isMatchedSeverity.
		return matchedSeveritys;
	}

	/**
	 * @param matchedSeveritys New value of matchedSeveritys
	 */
	public void setMatchedSeveritys(Set<SeverityEnum> matchedSeveritys) {
		// Replaces the reference; the set passed in must be non-null for isMatchedSeverity and
		// matchSeverity to keep working.
		this.matchedSeveritys = matchedSeveritys;
	}

}
