/*
 * Read-only style JPA mapping of the target_resource_view table, exposing a resource name per pair
 * of object id and task setting id. The pair forms a composite key, and the class serves as its
 * own id class. Because JPA keys its entity instances by that id class, equals and hashCode
 * compare only the two key fields, and the class is Serializable.
 */
package com.velvera.ssm.repository.tasks.scheduler.po;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@Table(name = "target_resource_view")
@IdClass(value = TargetResourceViewPo.class)
public class TargetResourceViewPo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Not part of the key, so two instances with the same ids but different names are equal.
     */
    @Column(name = "target_resource_name")
    private String targetResourceName;

    @Id
    @Column(name = "object_id")
    private Integer objectId;

    @Id
    @Column(name = "task_setting_id")
    private Integer taskSettingId;


    public String getTargetResourceName() {
        return targetResourceName;
    }

    public void setTargetResourceName(String targetResourceName) {
        this.targetResourceName = targetResourceName;
    }

    public Integer getObjectId() {
        return objectId;
    }

    public void setObjectId(Integer objectId) {
        this.objectId = objectId;
    }

    public Integer getTaskSettingId() {
        return taskSettingId;
    }

    public void setTaskSettingId(Integer taskSettingId) {
        this.taskSettingId = taskSettingId;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, keeping equal keys in the same hash bucket;
        // null ids hash without error.
        return Objects.hash(objectId, taskSettingId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so an instance never equals a subclass instance even with
        // matching ids.
        if (getClass() != obj.getClass())
            return false;

        TargetResourceViewPo other = (TargetResourceViewPo) obj;

        return Objects.equals(objectId, other.objectId) && Objects.equals(taskSettingId, other.taskSettingId);
    }

}
