/*
 * JPA entity for one row of the target_resource table, holding a generated id, an object id and a
 * many-to-one link to the owning ScheduledTaskSettingPo through the task_setting_id column.
 */
package com.velvera.ssm.repository.tasks.scheduler.po;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "target_resource")
public class TargetResourcePo {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "target_resource_id")
    private Integer id;

    @Column(name = "object_id")
    private Integer objectId;

    /**
     * EAGER fetch loads the linked task setting in the same load as each resource row, so callers
     * can read it after the persistence context closes.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "task_setting_id")
    private ScheduledTaskSettingPo scheduledTaskSettingPo;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getObjectId() {
        return objectId;
    }

    public void setObjectId(Integer objectId) {
        this.objectId = objectId;
    }

    public ScheduledTaskSettingPo getScheduledTaskSettingPo() {
        return scheduledTaskSettingPo;
    }

    public void setScheduledTaskSettingPo(ScheduledTaskSettingPo scheduledTaskSettingPo) {
        this.scheduledTaskSettingPo = scheduledTaskSettingPo;
    }    

}
