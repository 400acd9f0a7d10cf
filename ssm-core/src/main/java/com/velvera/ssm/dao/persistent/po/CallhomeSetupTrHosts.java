/*
 * Entity for table callhome_setup_tr_hosts that holds nothing but its embedded composite key, so
 * each row is identified by its setup and host pair.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "callhome_setup_tr_hosts")
public class CallhomeSetupTrHosts implements Serializable {

	private static final long serialVersionUID = 1L;
	@EmbeddedId
	private CallhomeSetupTrHostsId id;

	public CallhomeSetupTrHosts() {
	}

	public CallhomeSetupTrHosts(CallhomeSetupTrHostsId id) {
		this.id = id;
	}


	public CallhomeSetupTrHostsId getId() {
		return this.id;
	}

	public void setId(CallhomeSetupTrHostsId id) {
		this.id = id;
	}

}
