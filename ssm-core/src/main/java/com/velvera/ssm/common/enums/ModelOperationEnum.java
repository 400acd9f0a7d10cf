package com.velvera.ssm.common.enums;

/**
 * The model operation enum.<br>
 * 
 */
public enum ModelOperationEnum {
    /**
     * ADD, UPDATE and DELETE are logged as model changes and the rest as command requests. Codes
     * run from 0 to 6 and must stay unique for valueOf(int).
     */
    ADD("ADD", 0, EventLogType.MODEL_CHANGE_TYPE),
    UPDATE("UPDATE", 1, EventLogType.MODEL_CHANGE_TYPE),
    DELETE("DELETE", 2, EventLogType.MODEL_CHANGE_TYPE),
    CHECK_NOW("CHECK_NOW", 3, EventLogType.CMD_REQUEST_TYPE),
    SYNC_SUBSCRIPTION("SYNC_SUBSCRIPTION", 4, EventLogType.CMD_REQUEST_TYPE),
    CHECK_FW_COMPLIANCE("CHECK_FW_COMPLIANCE", 5, EventLogType.CMD_REQUEST_TYPE),
    UPDATE_FW_NOTIFICATION_SETTING("UPDATE_FW_NOTIFICATION_SETTING", 6, EventLogType.CMD_REQUEST_TYPE);

    private String mName = null;
    private int mCode;
    private EventLogType eventLogType;
    
    // Constructor
    ModelOperationEnum(String name, int code, EventLogType eventLogType){
        mName = name;
        mCode = code;
        this.eventLogType = eventLogType;
    }

    public int getValue() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    public EventLogType getEventLogType() {
        return eventLogType;
    }

    /**
     * Unlike MacroEnum.valueOf, an unknown code, such as 7, throws a RuntimeException carrying the
     * code instead of returning a default.
     */
    public static ModelOperationEnum valueOf(int code) {
        ModelOperationEnum operationType = ADD;

        boolean isInEnumRange = false;
        ModelOperationEnum[] operationTypes = ModelOperationEnum.values();
        for(ModelOperationEnum moe: operationTypes){
            if(moe.getValue() == code ){
                operationType = moe;
                isInEnumRange = true;
                break;
            }
        }
        if(isInEnumRange == false){
            throw new RuntimeException("Operation type is out of range, code = " + code);
        }

        return operationType;
    }
}
