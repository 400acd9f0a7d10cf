/*
 * The two log categories, each with a display name and a numeric index, plus a lookup from index
 * back to the constant through a map built once at class initialisation.
 */
package com.velvera.ssm.domain.actionlog;

import java.util.HashMap;
import java.util.Map;

public enum CategoryTypeEnum {

    AUDIT("Audit", 0),
    HOST_OPERATION("Host Operation", 1);

    private final String mDisplayName;
    private final int mIndex;

    private static Map<Integer, CategoryTypeEnum> categoryTypeEnuMap = new HashMap<>();

    static {
        for (CategoryTypeEnum categoryType : values()) {
            categoryTypeEnuMap.put(categoryType.getIndex(), categoryType);
        }
    }

    CategoryTypeEnum(String displayName, int index) {
        mDisplayName = displayName;
        mIndex = index;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public int getIndex() {
        return mIndex;
    }

    public static CategoryTypeEnum toCategoryTypeEnum(Integer index) {
        // Returns null for any unknown index, e.g. 1 gives HOST_OPERATION and 2 gives null; a null
        // argument also yields null because HashMap accepts null keys.
        return categoryTypeEnuMap.getOrDefault(index, null);
    }


}
