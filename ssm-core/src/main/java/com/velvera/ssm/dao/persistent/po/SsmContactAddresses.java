/*
 * Holds one numbered address of a contact as a serializable bean, with a getter and setter per
 * field and no validation.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so serialization derives one from the class shape, and that
 * value changes whenever a member is added or altered.
 */
public class SsmContactAddresses implements Serializable {

    /**
     * No constructor assigns contactAddressId, so it reads 0 until setContactAddressId is called.
     */
    private int contactAddressId;
    private int contactId;
    private int addressNumber;
    private String address;
    /**
     * This field is an Integer so it can be null; the no-arg and three-argument constructors leave
     * it null.
     */
    private Integer instanceId;

    public SsmContactAddresses() {
    }

    public SsmContactAddresses(int contactId, int addressNumber, String address) {
        this.contactId = contactId;
        this.addressNumber = addressNumber;
        this.address = address;
    }

    public SsmContactAddresses(int contactId, int addressNumber, String address, Integer instanceId) {
        this.contactId = contactId;
        this.addressNumber = addressNumber;
        this.address = address;
        this.instanceId = instanceId;
    }

    public int getContactAddressId() {
        return this.contactAddressId;
    }

    public void setContactAddressId(int contactAddressId) {
        this.contactAddressId = contactAddressId;
    }

    public int getContactId() {
        return this.contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public int getAddressNumber() {
        return this.addressNumber;
    }

    public void setAddressNumber(int addressNumber) {
        this.addressNumber = addressNumber;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getInstanceId() {
        return this.instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

}
