/*
 * Two event sources, System with index 0 and User with index 1; unlike its sibling enums it offers
 * no lookup from index to constant.
 */
package com.velvera.ssm.domain.actionlog;

public enum SourceTypeEnum {
    SYSTEM("System", 0), USER("User", 1);

    private final String mDisplayName;
    private final int mIndex;

    SourceTypeEnum(String displayName, int index) {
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
