package com.velvera.ssm.domain.actionlog;

/**
 * Kind of the target an action-log entry is about. The index is what the action-log tables store.
 */
public enum TargetTypeEnum {
    SYSTEM("System", 0), HOST("Host", 1);

    private final String mDisplayName;
    private final int mIndex;

    TargetTypeEnum(String displayName, int index) {
        mDisplayName = displayName;
        mIndex = index;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public int getIndex() {
        return mIndex;
    }
}
