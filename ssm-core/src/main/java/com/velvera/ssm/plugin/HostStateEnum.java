package com.velvera.ssm.plugin;

/**
 * Enumeration for Host Status of Plugin Status.<br>
 * Hint code:
 * 
 * <table border="1" cellpadding="2px">
 * <tr>
 * <td width="100px">Key</td>
 * <td>Value</td>
 * </tr>
 * <tr>
 * <td>UP</td>
 * <td>0</td>
 * </tr>
 * <tr>
 * <td>DOWN</td>
 * <td>1</td>
 * </tr>
 * <tr>
 * <td>UNREACHABLE</td>
 * <td>2</td>
 * </tr>
 * <tr>
 * <td>NULL</td>
 * <td>3</td>
 * </tr>
 * </table>
 */
public enum HostStateEnum {

	/**
	 * UP uses "o" because "u" is already taken by UNREACHABLE. Short names must stay unique for
	 * parseString.
	 */
	UP("UP", "o", 0), DOWN("DOWN", "d", 1), UNREACHABLE("UNREACHABLE", "u", 2), NULL("NULL", "n", 3);

	private final String mFullname;

	private final String mShortname;

	private final int mValue;

	HostStateEnum(String fullname, String shortname, int value) {
		mFullname = fullname;
		mShortname = shortname;
		mValue = value;
	}

	/**
	 * Return value of Host state code.
	 * 
	 * @return the value of Host state code.
	 */
	public int getValue() {
		return mValue;
	}

	/**
	 * Return full string of Host state code.
	 * 
	 * @return Full string of Host state code.
	 */
	public String getFullName() {
		return mFullname;
	}

	/**
	 * Return short name of Host state code.
	 * 
	 * @return Short name of Host state code.
	 */
	public String getShortName() {
		return mShortname;
	}

	/**
	 * Return HostStateEnum for given integer value.
	 * 
	 * @param i
	 *            - input value.
	 * @return HostStateEnum that is corresponding to input value.<br/>
	 * 		   if no state matches then will return {@link #NULL} for this method.
	 */
	public static HostStateEnum valueOf(int i) {

		// An unmatched value yields NULL, the same result as the real value 3.
		HostStateEnum result = HostStateEnum.NULL;
		for (HostStateEnum codeEnum : HostStateEnum.values()) {
			if (codeEnum.getValue() == i) {
				result = codeEnum;
				break;
			}
		}

		return result;
	}

	/**
	 * Return HostStateEnum for given String value.
	 * 
	 * @param code
	 *            - input value.
	 * @return HostStateEnum that is corresponding to input value.<br/>
	 * 		   if value is <code>null</code> then will return {@link #NULL} for this method.
	 */
	public static HostStateEnum parseString(String code) {
		if (null == code) {
			return HostStateEnum.NULL;
		}

		// The match is case-sensitive against full or short name: "u" gives UNREACHABLE, "up"
		// gives NULL.
		HostStateEnum result = HostStateEnum.NULL;
		for (HostStateEnum codeEnum : HostStateEnum.values()) {
			if (codeEnum.getFullName().equals(code)) {
				result = codeEnum;
				break;
			}
			if (codeEnum.getShortName().equals(code)) {
				result = codeEnum;
				break;
			}
		}
		return result;
	}
}
