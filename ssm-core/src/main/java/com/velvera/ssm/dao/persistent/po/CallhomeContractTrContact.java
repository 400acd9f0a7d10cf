/*
 * Maps one row of callhome_contract_tr_contact as a JPA entity whose only state is its composite
 * key, a CallhomeContractTrContactId pairing a contract id with a contact object id.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "callhome_contract_tr_contact")
public class CallhomeContractTrContact implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both key columns come from this embedded id, so two rows are the same entity exactly when
     * the two ids are equal.
     */
    @EmbeddedId
    private CallhomeContractTrContactId id;

    public CallhomeContractTrContact() {
    }

    public CallhomeContractTrContact(CallhomeContractTrContactId id) {
        this.id = id;
    }

    public CallhomeContractTrContactId getId() {
        return id;
    }

    public void setId(CallhomeContractTrContactId id) {
        this.id = id;
    }


}
