/*
 * Maps one row of callhome_recipient_tr_contact as a JPA entity whose only state is its embedded
 * composite key of type CallhomeRecipientTrContactId.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "callhome_recipient_tr_contact")
public class CallhomeRecipientTrContact implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The whole row is this embedded id, so its equality decides which entity a row is.
     */
    @EmbeddedId
    private CallhomeRecipientTrContactId id;

    public CallhomeRecipientTrContact() {
    }

    public CallhomeRecipientTrContact(CallhomeRecipientTrContactId id) {
        this.id = id;
    }

    public CallhomeRecipientTrContactId getId() {
        return id;
    }

    public void setId(CallhomeRecipientTrContactId id) {
        this.id = id;
    }
}
