/*
 * Maps one row of callhome_customer_tr_contact as a JPA entity whose only state is its composite
 * key, a CallhomeCustomerTrContactId pairing a customer id with a contact object id.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "callhome_customer_tr_contact")
public class CallhomeCustomerTrContact implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The whole row is this embedded id, so equality of the id decides which entity a row is.
     */
    @EmbeddedId
    private CallhomeCustomerTrContactId id;

    public CallhomeCustomerTrContact() {
    }

    public CallhomeCustomerTrContact(CallhomeCustomerTrContactId id) {
        this.id = id;
    }

    public CallhomeCustomerTrContactId getId() {
        return id;
    }

    public void setId(CallhomeCustomerTrContactId id) {
        this.id = id;
    }
}
