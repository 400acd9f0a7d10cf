package com.velvera.ssm.tasks;

/**
 * Has no methods. Only the type itself matters.
 */
public interface TaskDiagnosticableAware {
    // Marker interface
}
