/*
 * Accepts the JSON body for creating a host group and turns it, through toHostGroupBean, into the
 * HostGroupBean used for saving. Name and instance are copied across, and Description becomes the
 * alias. The textual HostGroupType is converted to the numeric index of the matching
 * IHostgroupObject.GroupType constant. Fields absent from the body stay null and are passed on as
 * null. A null HostGroupType is skipped, so the new bean's group type is left as HostGroupBean
 * sets it by default.
 */
package com.velvera.ssm.server.web.rest.hostgroup;

import java.util.Locale;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.model.server.IHostgroupObject;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body of the REST API: create host group, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class CreateHostGroupRestBean {
    @JsonProperty("InstanceId")
    private Integer instanceId;

    @JsonProperty("Description")
    private String description;

    @JsonProperty("HostGroupType")
    private String hostGroupType;

    @JsonProperty("HostGroupName")
    private String hostGroupName;

    public Integer getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHostGroupType() {
        return hostGroupType;
    }

    public void setHostGroupType(String hostGroupType) {
        this.hostGroupType = hostGroupType;
    }

    public String getHostGroupName() {
        return hostGroupName;
    }

    public void setHostGroupName(String hostGroupName) {
        this.hostGroupName = hostGroupName;
    }

    /**
     * The group to save: name, description (as alias), instance and the type named by
     * HostGroupType ("LOGICAL" or "PHYSICAL", in any case).
     */
    public HostGroupBean toHostGroupBean() {
        HostGroupBean bean = new HostGroupBean();
        bean.setHostgroupName(hostGroupName);
        bean.setAlias(description);
        bean.setInstanceId(instanceId);
        if (hostGroupType != null) {
            // Trimming and upper-casing with Locale.ENGLISH make the match ignore case and the
            // default locale: " logical " becomes "LOGICAL". Under a Turkish default locale,
            // toUpperCase() would turn i into a dotted capital İ, and valueOf would fail. Any name
            // with no matching constant makes valueOf throw IllegalArgumentException.
            bean.setHostgroupType(IHostgroupObject.GroupType.valueOf(hostGroupType.trim().toUpperCase(Locale.ENGLISH)).getIndex());
        }
        return bean;
    }

}
