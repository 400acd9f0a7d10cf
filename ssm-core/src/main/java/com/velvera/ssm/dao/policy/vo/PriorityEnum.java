package com.velvera.ssm.dao.policy.vo;

/**
 * priority enum .
 *
 */
public enum PriorityEnum {

	/**
	 * PolicyBean compares these indexes with PolicyPriorityBean priorities.
	 */
	LOW(1), MEDIUM(2), HIGH(3), CRITICAL(4);

	private int mIndex;

	/**
	 * Get the index value of this priority.
	 *
	 * @return index
	 */
	public int getIndex() {
		return mIndex;
	}

	PriorityEnum(int aIndex) {
		this.mIndex = aIndex;
	}
	
	/**
	 * This method will return the enum with the specific value.
	 * @param value specific index value.
	 * @return enum value.
	 */
	public static PriorityEnum valueOf(int value) {
		// This is the reverse of getIndex. Any value outside 1–4 returns null, so callers must
		// check.
		switch(value) {
		case 1:
			return LOW;
		case 2:
			return MEDIUM;
		case 3:
			return HIGH;
		case 4:
			return CRITICAL;
		default:
			return null;
		}
	}
}
