package com.velvera.ssm.usecase.actionlog.search.impl;

/**
 * constant variables for action log controller.
 *
 */
public final class ActionLogControllerConst {
    
    /** private constructor for ActionLogControllerConst. */
    private ActionLogControllerConst() {
        
    }

    /** Const string of start date.*/
    public static final String FIELD_START_DATE = "StartDate";

    /** Const string of end date.*/
    public static final String FILED_END_DATE = "EndDate";

    /**  Const string of categories.*/
    public static final String FIELD_CATEGORIES = "Categories";
    
    /**  Const string of event types.*/
    public static final String FIELD_EVENT_TYPES = "EventTypes";
    
    /**  Const string of user.*/
    public static final String FIELD_USER = "User";
    
    /**  Const string of targetType.*/
    public static final String FIELD_TARGET_TYPE = "TargetType";
    
    /**  Const string of createTime.*/
    public static final String FIELD_CREATE_TIME = "createTime";
    
    /**  Const string of targets.*/
    public static final String FIELD_TARGETS = "Targets";
    
    /**  Const string of support category types.*/
    public static final String SUPPORTED_CATEGORY_TYPES = "supportedCategoryTypes";
    
    /**  Const string of support event types.*/
    public static final String SUPPORTED_EVENT_TYPES = "supportedEventTypes";

}
