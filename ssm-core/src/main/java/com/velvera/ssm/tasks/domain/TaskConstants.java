/*
 * Holds the string keys for task metadata, plus a fixed name and object id that stand for the
 * system.
 */
package com.velvera.ssm.tasks.domain;

public final class TaskConstants {
    
    private TaskConstants() { }
    
    public static final String TASK_META_DATA_HOST_OBJECT_IDS = "selectedHostOids";
    public static final String TASK_META_DATA_USER = "user";

    public static final String SYSTEM = "System";
    public static final String SYSTEM_OID = "-1";
}
