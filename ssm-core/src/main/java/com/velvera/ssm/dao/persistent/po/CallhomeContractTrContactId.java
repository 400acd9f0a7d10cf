/*
 * Composite key embedded in CallhomeContractTrContact, pairing the CONTRACT_ID and
 * CONTACT_OBJECT_ID columns. Identity rests on both ints together: equals compares the two values
 * and hashCode mixes the same two, so equal keys always hash alike.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class CallhomeContractTrContactId implements Serializable {
    private static final long serialVersionUID = 1L;

    @Column(name = "CONTRACT_ID")
    private int contractId;

    @Column(name = "CONTACT_OBJECT_ID")
    private int contactObjectId;

    /**
     * The no-argument constructor leaves both ids at 0; JPA needs it to create the key before
     * filling its columns.
     */
    public CallhomeContractTrContactId() {
    }

    public CallhomeContractTrContactId(int contractId, int contactObjectId) {
        this.contractId = contractId;
        this.contactObjectId = contactObjectId;
    }

    public int getContractId() {
        return contractId;
    }

    public void setContractId(int contractId) {
        this.contractId = contractId;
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
        if (!(other instanceof CallhomeContractTrContactId)) {
            return false;
        }
        CallhomeContractTrContactId castOther = (CallhomeContractTrContactId) other;

        return (this.getContractId() == castOther.getContractId())
                && (this.getContactObjectId() == castOther.getContactObjectId());
    }

    @Override
    public int hashCode() {
        // Starts at 17 and folds in each id times 37, e.g. contractId 5 and contactObjectId 8 give
        // 37*17+5 = 634, then 37*634+8 = 23466; large ids wrap silently in int arithmetic.
        int result = 17;

        result = 37 * result + this.getContractId();
        result = 37 * result + this.getContactObjectId();
        return result;
    }
}
