package com.velvera.ssm.superdiag;

/**
 * Payload of the property-change events a diagnostic job sends to its listeners: the task the
 * event belongs to and, for summary events, the new console text. The no-argument form carries
 * no data (task 0, empty message).
 */
public class SuperDiagPropertyChangeObject {

    private final long taskId;
    private final String message;

    public SuperDiagPropertyChangeObject() {
        this(0L, "");
    }

    public SuperDiagPropertyChangeObject(long taskId, String message) {
        this.taskId = taskId;
        this.message = message;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getMessage() {
        return message;
    }
}
