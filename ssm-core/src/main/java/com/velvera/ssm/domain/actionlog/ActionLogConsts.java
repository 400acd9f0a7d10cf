/*
 * Shared constants for action logs: sentinel values meaning no target, and string keys prefixed
 * QUERY_; the class only holds statics and cannot be instantiated.
 */
package com.velvera.ssm.domain.actionlog;

public class ActionLogConsts {

    /**
     * Pairs with NO_TARGET_ID_STR, which holds the same -1 as text; change both together.
     */
    public static final int NO_TARGET_ID = -1;

    public static final String NO_TARGET_ID_STR = "-1";

    public static final String NO_TARGET_NAME = "";

    public static final String QUERY_START_DATE = "startDate";
    public static final String QUERY_END_DATE = "endDate";
    public static final String QUERY_CREATE_TIME = "createTime";
    public static final String QUERY_CATEGORY = "category";
    public static final String QUERY_EVENT_TYPE = "eventType";
    public static final String QUERY_TARGET = "target";
    public static final String QUERY_USER_LIKE = "userLike";
    public static final String QUERY_USER_EQUAL = "userEqual";
    public static final String QUERY_USER_TYPE = "userType";
    public static final String QUERY_USER_NAME = "username";
    public static final String QUERY_TARGET_NAME = "targetName";

    public static final String QUERY_LATEST_TARGET_NAME = "latestTargetName";

    private ActionLogConsts() {
    }

}
