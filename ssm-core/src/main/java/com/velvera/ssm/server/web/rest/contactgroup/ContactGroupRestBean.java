/*
 * Holds a contact group's id, name and description under capitalized JSON keys and converts them
 * into a ContactGroupBean for the data layer. The instance id stays outside JSON, so it must be
 * set through setInstanceId before toContactGroupBean is called if the converted bean should carry
 * it.
 */
package com.velvera.ssm.server.web.rest.contactgroup;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;

/**
 * Serialization applies the Jackson filter registered as fieldsFilter, so which fields appear in
 * the output depends on that filter.
 */
@JsonFilter("fieldsFilter")
public class ContactGroupRestBean {

    @JsonProperty("ContactGroupOID")
    private Integer contactGroupObjectId;

    @JsonProperty("ContactGroupName")
    private String contactGroupName;

    @JsonProperty("Description")
    private String description;

    /**
     * Jackson ignores this field in both directions and it has no getter; only setInstanceId
     * writes it and only toContactGroupBean reads it.
     */
    @JsonIgnore
    private Integer instanceId;

    public ContactGroupRestBean() { }

    public ContactGroupRestBean(Integer contactGroupObjectId, String contactGroupName, String description) {
        this.contactGroupObjectId = contactGroupObjectId;
        this.contactGroupName = contactGroupName;
        this.description = description;
    }

    public Integer getContactGroupObjectId() {
        return contactGroupObjectId;
    }

    public void setContactGroupObjectId(Integer contactGroupObjectId) {
        this.contactGroupObjectId = contactGroupObjectId;
    }

    public String getContactGroupName() {
        return contactGroupName;
    }

    public void setContactGroupName(String contactGroupName) {
        this.contactGroupName = contactGroupName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    /**
     * Description becomes the alias, and the name and instance id are copied as they are; the
     * object id is not copied.
     */
    public ContactGroupBean toContactGroupBean() {
        ContactGroupBean contactGroupBean = new ContactGroupBean();
        contactGroupBean.setAlias(description);
        contactGroupBean.setContactGroupName(contactGroupName);
        contactGroupBean.setInstanceId(instanceId);
        return contactGroupBean;
    }
}
