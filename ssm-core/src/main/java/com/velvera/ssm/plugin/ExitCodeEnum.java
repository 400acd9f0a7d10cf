package com.velvera.ssm.plugin;

/**
 * Enumeration for Exit code of Plugin Status.<br>
 * Hint code:
 * 
 * <table border="1" cellpadding="2px">
 * <tr>
 * <td width="100px">Key</td>
 * <td>Value</td>
 * </tr>
 * <tr>
 * <td>OK</td>
 * <td>0</td>
 * </tr>
 * <tr>
 * <td>WARNING</td>
 * <td>1</td>
 * </tr>
 * <tr>
 * <td>CRITICAL</td>
 * <td>2</td>
 * </tr>
 * <tr>
 * <td>UNKNOWN</td>
 * <td>3</td>
 * </tr>
 * <tr>
 * <td>NULL</td>
 * <td>4</td>
 * </tr>
 * <tr>
 * <td>PENDING</td>
 * <td>5</td>
 * </tr>
 * </table>
 */
public enum ExitCodeEnum {

    /**
     * valueOf and parseString search by value, full name and short name, so each of these must
     * stay unique across constants.
     */
    OK("OK", "o", 0, "status.ok"), WARNING("WARNING", "w", 1, "status.warning"), CRITICAL("CRITICAL", "c", 2, "status.critical"),
    UNKNOWN("UNKNOWN", "u", 3, "status.unknown"), NULL("NULL", "n", 4, "status.null"), PENDING("PENDING", "p", 5, "status.pending");

    private final String mFullname;

    private final String mShortname;

    private final String i18nKey;
    
    private final int mValue;

    ExitCodeEnum(String fullname, String shortname, int value, String i18n) {
        mFullname = fullname;
        mShortname = shortname;
        mValue = value;
        this.i18nKey = i18n;
    }

    /**
     * Return value of Exit code.
     * @return the value of exit code.
     */
    public int getValue() {
        return mValue;
    }

    /**
     * Return full string of Exit code.
     * @return Full string of exit code.
     */
    public String getFullName() {
        return mFullname;
    }

    /**
     * Return short name of Exit code.
     * @return Short name of exit code.
     */
    public String getShortName() {
        return mShortname;
    }
    
    /**
     * Return i18n string key of Exit code.
     * @return i18n string key of exit code.
     */
    public String getI18nKey(){
        return i18nKey;
    }

    /**
     * Return ExitCodeEnum for given integer value.
     * @param value - input value.
     * @return ExitCodeEnum that is corresponding to input value.<br/>
     * if value is <code>null</code> then will return {@link #NULL} for this method.
     */
    public static ExitCodeEnum valueOf(Integer value) {
        if (value == null) {
            return ExitCodeEnum.NULL;
        }

        // intValue() selects the int overload, not this method.
        return ExitCodeEnum.valueOf(value.intValue());
    }

    /**
     * Return ExitCodeEnum for given integer value.
     * @param i - input value.
     * @return ExitCodeEnum that is corresponding to input value.<br/>
     */
    public static ExitCodeEnum valueOf(int i) {
        // An unmatched value yields NULL, so NULL is returned both for 4 and for any unknown code;
        // no exception is thrown.
        ExitCodeEnum result = ExitCodeEnum.NULL;
        for (ExitCodeEnum codeEnum : ExitCodeEnum.values()) {
            if (codeEnum.getValue() == i) {
                result = codeEnum;
                break;
            }
        }

        return result;
    }

    /**
     * Return ExitCodeEnum for given String value.
     * @param code - input value.
     * @return ExitCodeEnum that is corresponding to input value.<br/>
     * if value is <code>null</code> then will return {@link #NULL} for this method.
     */
    public static ExitCodeEnum parseString(String code) {
        // The built-in valueOf(String) still exists and throws for unknown names. This method
        // returns NULL instead.
        if (null == code) {
            return ExitCodeEnum.NULL;
        }

        // Accepts either the full or the short name, case-sensitively: "o" and "OK" give OK, "ok"
        // gives NULL.
        ExitCodeEnum result = ExitCodeEnum.NULL;
        for (ExitCodeEnum codeEnum : ExitCodeEnum.values()) {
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
