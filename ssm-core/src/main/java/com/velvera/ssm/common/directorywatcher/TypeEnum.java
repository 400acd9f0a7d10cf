/*
 * Kinds of file event, each with a name and an int code; watchers put the code into FileEvent.
 */
package com.velvera.ssm.common.directorywatcher;

public enum TypeEnum {
    CREATED("CREATED", 1), /* create file */
    DELETED("DELETED", 2), /* delete file */
    MODIFIED("MODIFIED", 4), /* modified file */
    UNKNOW("UNKNOW", 0); /*unknown*/

    private final String mShortname;
    private final int mValue;

    private TypeEnum(String name, int value) {
        mShortname = name;
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public String getName() {
        return mShortname;
    }

    /**
     * An unmatched code falls back to MODIFIED, not UNKNOW: 3 gives MODIFIED, while 0 gives
     * UNKNOW.
     */
    public static TypeEnum valueOf(int value) {
        TypeEnum[] types = TypeEnum.values();
        TypeEnum retType = TypeEnum.MODIFIED;
        for (TypeEnum type : types) {
            if (type.getValue() == value) {
                retType = type;
                break;
            }
        }
        return retType;
    }

    /**
     * The match is case-sensitive; an unmatched or null string gives MODIFIED.
     */
    public static TypeEnum parseString(String str) {
        TypeEnum[] types = TypeEnum.values();
        TypeEnum retType = TypeEnum.MODIFIED;
        for (TypeEnum type : types) {
            if (type.getName().equals(str)) {
                retType = type;
                break;
            }
        }
        return retType;
    }
}
