/*
 * Mirrors the contact group REST bean, with its id field named contactGroupOID but producing the
 * same ContactGroupOID, ContactGroupName and Description JSON keys. It also converts to a
 * ContactGroupBean for the data layer. The instance id stays out of JSON and reaches the converted
 * bean only if setInstanceId was called first.
 */
package com.velvera.ssm.server.web.rest.contactgroup;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;

/**
 * Output fields are subject to the Jackson filter registered under fieldsFilter.
 */
@JsonFilter("fieldsFilter")
public class GetContactGroupRestBean {

    @JsonProperty("ContactGroupOID")
    private Integer contactGroupOID;

    @JsonProperty("ContactGroupName")
    private String contactGroupName;

    @JsonProperty("Description")
    private String description;

    /**
     * Has no getter and is ignored by Jackson; it is written only by setInstanceId and read only
     * by toContactGroupBean.
     */
    @JsonIgnore
    private Integer instanceId;

    public GetContactGroupRestBean() { }

    public GetContactGroupRestBean(Integer contactGroupObjectId, String contactGroupName, String description) {
        this.contactGroupOID = contactGroupObjectId;
        this.contactGroupName = contactGroupName;
        this.description = description;
    }

    public String getContactGroupName() {
        return contactGroupName;
    }

    public Integer getContactGroupOID() {
        return contactGroupOID;
    }

    public void setContactGroupOID(Integer contactGroupOID) {
        this.contactGroupOID = contactGroupOID;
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
     * Copies the name, the instance id and the description, which becomes the alias; the OID is
     * not carried over.
     */
    public ContactGroupBean toContactGroupBean() {
        ContactGroupBean contactGroupBean = new ContactGroupBean();
        contactGroupBean.setAlias(description);
        contactGroupBean.setContactGroupName(contactGroupName);
        contactGroupBean.setInstanceId(instanceId);
        return contactGroupBean;
    }
}
