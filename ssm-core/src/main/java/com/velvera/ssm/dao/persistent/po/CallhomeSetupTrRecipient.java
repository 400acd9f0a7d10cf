/*
 * Entity for table callhome_setup_tr_recipient whose only state is its embedded composite key.
 * Each row is identified by its setup and recipient pair.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "callhome_setup_tr_recipient")
public class CallhomeSetupTrRecipient implements Serializable {

	private static final long serialVersionUID = 1L;
	@EmbeddedId
	private CallhomeSetupTrRecipientId id;

	public CallhomeSetupTrRecipient() {
	}

	public CallhomeSetupTrRecipient(CallhomeSetupTrRecipientId id) {
		this.id = id;
	}


	public CallhomeSetupTrRecipientId getId() {
		return this.id;
	}

	public void setId(CallhomeSetupTrRecipientId id) {
		this.id = id;
	}

}
