/*
 * Entity for table callhome_setup_tr_hostgroups whose only state is its embedded composite key, so
 * each row is identified, and stored, as just a setup and hostgroup pair.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "callhome_setup_tr_hostgroups")
public class CallhomeSetupTrHostgroups implements Serializable {

	private static final long serialVersionUID = 1L;
	@EmbeddedId
	private CallhomeSetupTrHostgroupsId id;

	public CallhomeSetupTrHostgroups() {
	}

	public CallhomeSetupTrHostgroups(CallhomeSetupTrHostgroupsId id) {
		this.id = id;
	}


	public CallhomeSetupTrHostgroupsId getId() {
		return this.id;
	}

	public void setId(CallhomeSetupTrHostgroupsId id) {
		this.id = id;
	}

}
