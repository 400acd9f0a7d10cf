/*
 * Composite key embedded in CallhomeCustomerTrContact, pairing the CUSTOMER_ID and
 * CONTACT_OBJECT_ID columns. equals compares both ints and hashCode mixes the same two, so keys
 * that are equal always hash alike in sets, maps and the persistence context.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class CallhomeCustomerTrContactId implements Serializable {
    private static final long serialVersionUID = 1L;

    @Column(name = "CUSTOMER_ID")
    private int customerId;

    @Column(name = "CONTACT_OBJECT_ID")
    private int contactObjectId;

    /**
     * Leaves both ids at 0; JPA uses this constructor to create the key before setting its
     * columns.
     */
    public CallhomeCustomerTrContactId() {
    }

    public CallhomeCustomerTrContactId(int customerId, int contactObjectId) {
        this.customerId = customerId;
        this.contactObjectId = contactObjectId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getContactObjectId() {
        return contactObjectId;
    }

    public void setContactObjectId(int contactObjectId) {
        this.contactObjectId = contactObjectId;
    }

    @Override
    public boolean equals(Object other) {
        if ((this == other)) {
            return true;
        }
        if ((other == null)) {
            return false;
        }
        if (!(other instanceof CallhomeCustomerTrContactId)) {
            return false;
        }
        CallhomeCustomerTrContactId castOther = (CallhomeCustomerTrContactId) other;

        return (this.getCustomerId() == castOther.getCustomerId())
                && (this.getContactObjectId() == castOther.getContactObjectId());
    }

    @Override
    public int hashCode() {
        // Seeds 17, then multiplies by 37 and adds each id, e.g. customerId 3 and contactObjectId
        // 4 give 37*17+3 = 632, then 37*632+4 = 23388; big ids overflow and wrap in int.
        int result = 17;

        result = 37 * result + this.getCustomerId();
        result = 37 * result + this.getContactObjectId();
        return result;
    }
}
