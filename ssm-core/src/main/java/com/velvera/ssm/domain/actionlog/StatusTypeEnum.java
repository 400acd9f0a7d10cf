/*
 * Outcome states of a logged action, with indexes spaced 0, 100 and 200.
 */
package com.velvera.ssm.domain.actionlog;

public enum StatusTypeEnum {
    SUCCESS("Success", 0),
    FAILED("Failed", 100),
    STARTED("Started", 200);

    private final String mDisplayName;
    private final int mIndex;

    StatusTypeEnum(String displayName, int index) {
        mDisplayName = displayName;
        mIndex = index;
    }

    /**
     * Scans values() in order; 200 gives STARTED, while an unmatched index such as 50 gives null.
     */
    public static StatusTypeEnum toStatusTypeEnum(int index) {
        for (StatusTypeEnum value : StatusTypeEnum.values()) {
            if (value.getIndex() == index) {
                return value;
            }
        }
        return null;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public int getIndex() {
        return mIndex;
    }
}
