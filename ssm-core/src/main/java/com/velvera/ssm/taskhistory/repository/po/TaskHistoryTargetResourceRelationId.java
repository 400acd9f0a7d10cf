/*
 * Composite key class for task-to-target relation rows, pairing the owning task history record
 * with a target oid; equality and hashing use both parts so JPA can tell relation rows apart.
 */
package com.velvera.ssm.taskhistory.repository.po;

import java.io.Serializable;
import java.util.Objects;

@SuppressWarnings("unused")
public class TaskHistoryTargetResourceRelationId implements Serializable {

    private static final long serialVersionUID = 1L;

    // Composite key: fields match the @Id attributes of TaskHistoryTargetResourceRelationPo

    private TaskHistoryPo taskHistoryPo;
    private Integer oid;

    /**
     * JPA needs a no-argument constructor to create key instances.
     */
    public TaskHistoryTargetResourceRelationId() {
    }

    public TaskHistoryTargetResourceRelationId(TaskHistoryPo taskHistoryPo, Integer oid) {
        this.taskHistoryPo = taskHistoryPo;
        this.oid = oid;
    }

    /**
     * Two keys match only when both the record and the oid are equal; a null part matches only
     * null.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TaskHistoryTargetResourceRelationId)) {
            return false;
        }

        TaskHistoryTargetResourceRelationId other = (TaskHistoryTargetResourceRelationId) obj;
        return Objects.equals(this.taskHistoryPo, other.taskHistoryPo) &&
            Objects.equals(this.oid, other.oid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.taskHistoryPo, this.oid);
    }
}
