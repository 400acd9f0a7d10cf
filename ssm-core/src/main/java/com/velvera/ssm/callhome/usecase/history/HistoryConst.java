package com.velvera.ssm.callhome.usecase.history;

/**
 * The history constants
 *
 */
public class HistoryConst {

    /**
     * The level LOCAL_ADMINISTRATOR
     */
    public static final int LOCAL_ADMINISTRATOR_LEVEL = 1;

    /**
     * The level VELVERA_SERVICE
     */
    public static final int VELVERA_SERVICE_LEVEL = 2;

    /**
     * The event log not found error message.
     */
    public static final String EVENT_LOG_NOT_FOUND =
            "Resource not found (Unknown EventLogID)";

    /**
     * Private constructor because the class only holds constants and is never instantiated.
     */
    private HistoryConst(){
    }
}
